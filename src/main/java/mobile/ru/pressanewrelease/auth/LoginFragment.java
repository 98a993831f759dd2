package mobile.ru.pressanewrelease.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vk.sdk.VKSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.main.drawer_navigation.FragmentLoader;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.model.LoginData;
import mobile.ru.pressanewrelease.network.utils.ApiRespMapper;

/**
 * Login form with email and password, submitted from the keyboard's Done action or the menu's next
 * item. It links to the register and recover forms, and its Facebook, VK and Google buttons hand
 * off to clients owned by the host activity.
 */
public class LoginFragment extends BaseFragment {

  /**
   * Request code for the Google sign-in intent, the one AuthActivity routes.
   */
  private static final int RC_GOOGLE_SIGN_IN = 26354;

  public static LoginFragment newInstance() {
    return new LoginFragment();
  }

  @BindView(R.id.fragmentRoot)
  LinearLayout fragmentRoot;
  @BindView(R.id.btFb)
  Button btFb;
  @BindView(R.id.btVk)
  Button btVk;
  @BindView(R.id.btGoogle)
  Button btGoogle;
  @BindView(R.id.tilEmail)
  TextInputLayout tilEmail;
  @BindView(R.id.tilPassword)
  TextInputLayout tilPassword;
  @BindView(R.id.tvRecover)
  TextView tvRecover;
  @BindView(R.id.tvRegister)
  TextView tvRegister;
  @BindView(R.id.about_conf)
  TextView about_conf;
  @BindView(R.id.about_policy)
  TextView about_policy;
  @BindView(R.id.version)
  TextView version;

  private LoginManager fbLoginManager;
  private GoogleApiClient googleApiClient;

  /**
   * The fields are checked here, on submit: a valid email and a non-empty password. The server
   * checks the password itself.
   */
  private boolean isFormValid(String email, String pass) {
    boolean isValidEmail = Utils.isValidEmail(email);
    if (!isValidEmail) {
      tilEmail.setError(getString(R.string.incorrect_email));
    }
    tilEmail.setErrorEnabled(!isValidEmail);
    boolean isValidPassword = !pass.isEmpty();
    if (!isValidPassword) {
      tilPassword.setError(getString(R.string.login_password_empty));
    }
    tilPassword.setErrorEnabled(!isValidPassword);
    return isValidEmail && isValidPassword;
  }

  private void loadForm(BaseFragment fragment) {
    ((FragmentLoader) getActivity()).loadFragment(fragment);
  }

  private void login(String email, String pass) {
    Utils.hideKeyboard(getActivity());
    if (!isFormValid(email, pass)) {
      Utils.showColoredSnackbar(fragmentRoot, getString(R.string.check_data), Snackbar.LENGTH_SHORT,
          getResources().getColor(android.R.color.holo_red_dark));
    } else {
      showLoder();
      // Network work runs on io and callbacks on the main thread, so the loader and snackbar can
      // touch views.
      addToDisposables(PressHttpService.getApi().login(email, pass).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .map(new ApiRespMapper<LoginData>())
          .subscribe(new Consumer<LoginData>() {
            @Override
            public void accept(LoginData loginData) throws Exception {
              hideLoader();
              // Token and email are stored before finish(), so the screen below sees the login
              // when it comes back.
              AuthPrefs.setToken(loginData.getToken());
              AuthPrefs.setEmail(loginData.getEmail());
              getActivity().finish();
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              hideLoader();
              Utils.showColoredSnackbar(fragmentRoot, throwable.getMessage(), Snackbar.LENGTH_SHORT,
                  getResources().getColor(android.R.color.holo_red_dark));
            }
          }));
    }
  }

  private void submit() {
    login(tilEmail.getEditText().getText().toString().trim(), tilPassword.getEditText().getText().toString());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Casts the host, so this fragment may only be attached to an AuthActivity.
    fbLoginManager = ((AuthActivity) getActivity()).getFbLoginManager();
    googleApiClient = ((AuthActivity) getActivity()).getGoogleApiClient();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.register_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Set here rather than in onCreate, so the title comes back when the register or recover form
    // is popped off this one.
    setActionBarTitle(R.string.login_title);
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    ButterKnife.bind(this, view);
    btFb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fbLoginManager.logInWithReadPermissions(getActivity(), Arrays.asList("email"));
      }
    });
    btVk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VKSdk.login(getActivity(), "offline");
      }
    });
    btGoogle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        getActivity().startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
      }
    });
    tvRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadForm(RegisterFragment.newInstance());
      }
    });
    tvRecover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadForm(RecoverFragment.newInstance());
      }
    });
    // Done on the password field submits the form. Returning false keeps the editor's default
    // handling.
    tilPassword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          submit();
        }
        return false;
      }
    });
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_next) {
      submit();
    }
    return super.onOptionsItemSelected(item);
  }
}
