/*
 * Registers a user either with email and password or through Facebook, VK or Google sign-in
 * buttons. The social flows use the Facebook login manager and Google API client taken from the
 * hosting AuthActivity in onCreate, and their results come back to that activity. For the email
 * form, onStart combines the text and focus streams of the three inputs into one validation pass
 * that updates error messages and the formValid flag. simpleRegister is reached from the Done key
 * on the repeat field or the menu's next action. It sends the request only when that flag is true,
 * then stores the returned token and email before closing the activity.
 */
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
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.vk.sdk.VKSdk;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.model.LoginData;
import mobile.ru.pressanewrelease.network.utils.ApiRespMapper;

public class RegisterFragment extends BaseFragment {

  /**
   * Request code sent with the Google sign-in intent, so the activity's result callback can tell
   * this result apart from others.
   */
  private static final int RC_GOOGLE_SIGN_IN = 26354;
  /**
   * Used with String.matches, so the whole password must be at least six ASCII letters or digits:
   * abc123 passes, abc12 is too short and abc 123 fails on the space.
   */
  private static final String PASS_REGEX = "[A-Za-z0-9]{6,}";

  public static RegisterFragment newInstance() {
    return new RegisterFragment();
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
  @BindView(R.id.tilPasswordRepeat)
  TextInputLayout tilPasswordRepeat;

  private LoginManager fbLoginManager;
  private GoogleApiClient googleApiClient;
  /**
   * Starts false and is only set by the validation pass in onStart; simpleRegister reads it
   * instead of re-checking the strings it receives.
   */
  private boolean formValid = false;

  private void simpleRegister(String email, String pass) {
    Utils.hideKeyboard(getActivity());
    if (!formValid) {
      Utils.showColoredSnackbar(fragmentRoot, getString(R.string.check_data), Snackbar.LENGTH_SHORT,
          getResources().getColor(android.R.color.holo_red_dark));
    } else {
      showLoder();
      addToDisposables(PressHttpService.getApi().register(email, pass).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .map(new ApiRespMapper<>())
          .subscribe(new Consumer<LoginData>() {
            @Override
            public void accept(LoginData loginData) throws Exception {
              hideLoader();
              // On success the token and email returned by the server are saved through AuthPrefs
              // before the activity finishes; on failure the loader is hidden and the error
              // message is shown in a red snackbar.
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBarTitle(R.string.registration);
    setHasOptionsMenu(true);
    // Both casts require the host activity to be an AuthActivity; the returned login manager and
    // client are kept for the button handlers below.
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
    View view = inflater.inflate(R.layout.fragment_register, container, false);
    ButterKnife.bind(this, view);
    btFb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Asks Facebook for the email read permission, with the host activity receiving the login
        // result.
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
        // Started from the activity rather than the fragment, so the result arrives in the
        // activity's onActivityResult with RC_GOOGLE_SIGN_IN unchanged.
        getActivity().startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
      }
    });
    tilPasswordRepeat.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Only the email and the first password are sent; the repeat field matters only through
          // the match check that feeds formValid.
          simpleRegister(tilEmail.getEditText().getText().toString(), tilPassword.getEditText().getText().toString());
        }
        return false;
      }
    });
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_next) {
      simpleRegister(tilEmail.getEditText().getText().toString(), tilPassword.getEditText().getText().toString());
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    Observable<TextViewAfterTextChangeEvent> emailEvents = RxTextView.afterTextChangeEvents(tilEmail.getEditText())
        .startWith(TextViewAfterTextChangeEvent.create(tilEmail.getEditText(), tilEmail.getEditText().getText()));
    Observable<TextViewAfterTextChangeEvent> passEvents = RxTextView.afterTextChangeEvents(tilPassword.getEditText())
        .startWith(TextViewAfterTextChangeEvent.create(tilPassword.getEditText(), tilPassword.getEditText().getText()));
    Observable<TextViewAfterTextChangeEvent> passRepeatEvents = RxTextView.afterTextChangeEvents(tilPasswordRepeat.getEditText())
        .startWith(TextViewAfterTextChangeEvent.create(tilPasswordRepeat.getEditText(), tilPasswordRepeat.getEditText().getText()));
    // combineLatest emits only after every source has emitted once. The text streams start with
    // the current text. focusChanges also emits the current focus state on subscription, which
    // skip(1) drops; skip(2) drops that value and the email field's first real change too. So no
    // errors are shown and formValid stays false until a focus change gets past these skips. From
    // then on any text or focus change re-runs the whole check.
    addToDisposables(
        Observable.combineLatest(
            Observable.merge(
                RxView.focusChanges(tilEmail.getEditText()).skip(2),
                RxView.focusChanges(tilPassword.getEditText()).skip(1),
                RxView.focusChanges(tilPasswordRepeat.getEditText()).skip(1)),
            emailEvents, passEvents, passRepeatEvents,
            new Function4<Boolean, TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent,
                HashMap<TextInputLayout, TextViewAfterTextChangeEvent>>() {
              @Override
              public HashMap<TextInputLayout, TextViewAfterTextChangeEvent> apply(Boolean changed,
                                                                                  TextViewAfterTextChangeEvent emailEvent,
                                                                                  TextViewAfterTextChangeEvent passwordEvent,
                                                                                  TextViewAfterTextChangeEvent passwordRepeatEvent) throws Exception {
                // The focus value is ignored and only triggers a new pass; the layouts serve as
                // keys so the consumer can fetch each field's latest event.
                HashMap<TextInputLayout, TextViewAfterTextChangeEvent> res = new HashMap<>();
                res.put(tilEmail, emailEvent);
                res.put(tilPassword, passwordEvent);
                res.put(tilPasswordRepeat, passwordRepeatEvent);
                return res;
              }
            }).subscribe(new Consumer<HashMap<TextInputLayout, TextViewAfterTextChangeEvent>>() {
          @Override
          public void accept(HashMap<TextInputLayout, TextViewAfterTextChangeEvent> map) throws Exception {
            // Each field sets its error only when invalid, and setErrorEnabled hides it when
            // valid, so all three messages are refreshed on every pass.
            Boolean isValidEmail = Utils.isValidEmail(map.get(tilEmail).editable().toString());
            if (!isValidEmail) {
              tilEmail.setError(getString(R.string.incorrect_email));
            }
            tilEmail.setErrorEnabled(!isValidEmail);
            String password = map.get(tilPassword).editable().toString();
            Boolean isValidPassword = password.matches(PASS_REGEX);
            if (!isValidPassword) {
              tilPassword.setError(getString(R.string.incorrect_password));
            }
            tilPassword.setErrorEnabled(!isValidPassword);
            String repeatPassword = map.get(tilPasswordRepeat).editable().toString();
            // Compared exactly, case included, against the current password text, so editing the
            // first password can also turn the repeat error on or off.
            Boolean passwordsMatch = repeatPassword.equals(password);
            if (!passwordsMatch) {
              tilPasswordRepeat.setError(getString(R.string.passwords_not_match));
            }
            tilPasswordRepeat.setErrorEnabled(!passwordsMatch);
            // All three checks must pass: a valid email with abc123 typed twice makes the form
            // valid, while abc123 and abc124 leave it invalid.
            formValid = isValidEmail && isValidPassword && passwordsMatch;
          }
        })
    );
  }
}
