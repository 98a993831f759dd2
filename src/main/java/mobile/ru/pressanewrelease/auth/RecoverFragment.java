/*
 * Lets the user request a password reset by email. When the fragment starts, every edit of the
 * email field is checked and the result is kept in formValid. The keyboard's Done key and the
 * menu's next action both call recoverPassword. It refuses to send while formValid is false;
 * otherwise it calls the reset endpoint off the main thread and closes the activity on success.
 */
package mobile.ru.pressanewrelease.auth;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.utils.ApiRespMapper;

public class RecoverFragment extends BaseFragment {

  @BindView(R.id.fragmentRoot)
  LinearLayout fragmentRoot;
  @BindView(R.id.tilEmail)
  TextInputLayout tilEmail;

  /**
   * Starts false and is rewritten by the email check subscribed in onStart, so until that check
   * runs any submit only shows the check-data snackbar.
   */
  private boolean formValid = false;

  public static RecoverFragment newInstance() {
    return new RecoverFragment();
  }

  /**
   * The email argument is sent as is; only the cached formValid flag decides whether the request
   * is made, not a fresh check of this string.
   */
  private void recoverPassword(String email) {
    Utils.hideKeyboard(getActivity());
    if (!formValid) {
      Utils.showColoredSnackbar(fragmentRoot, getString(R.string.check_data), Snackbar.LENGTH_SHORT,
          getResources().getColor(android.R.color.holo_red_dark));
    } else {
      showLoder();
      // The request is registered with addToDisposables. Both handlers hide the loader first. The
      // success handler then shows a centered confirmation toast and finishes the host activity,
      // and the error handler shows the throwable's message in a red snackbar.
      addToDisposables(PressHttpService.getApi().resetPassword(email).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .map(new ApiRespMapper<>())
          .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object response) throws Exception {
              hideLoader();
              Toast toast = Toast.makeText(getActivity(), R.string.recover_sent, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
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
    setActionBarTitle(R.string.forgot_password);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.register_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recover, container, false);
    ButterKnife.bind(this, view);
    tilEmail.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          recoverPassword(tilEmail.getEditText().getText().toString());
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs after the request is started.
        return false;
      }
    });
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_next) {
      Utils.hideKeyboard(getActivity());
      recoverPassword(tilEmail.getEditText().getText().toString());
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // startWith feeds the field's current text in first, so the check runs once at subscription
    // without waiting for an edit.
    addToDisposables(RxTextView.afterTextChangeEvents(tilEmail.getEditText())
        .startWith(TextViewAfterTextChangeEvent.create(tilEmail.getEditText(), tilEmail.getEditText().getText()))
        .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
          @Override
          public void accept(TextViewAfterTextChangeEvent event) throws Exception {
            Boolean isValid = Utils.isValidEmail(event.editable().toString());
            // The error text is set only on failure, and setErrorEnabled then hides it when the
            // email is valid, e.g. after the user corrects a typo.
            if (!isValid) {
              tilEmail.setError(getString(R.string.incorrect_email));
            }
            tilEmail.setErrorEnabled(!isValid);
            formValid = isValid;
          }
        })
    );
  }
}
