package mobile.ru.pressanewrelease.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseActivity;

/**
 * Hosts the login, register and recover forms. Extra "AUTH_ACTION": "CHANGE_PASSWORD" opens the
 * recover form, "LOGIN" or nothing the login form. It owns the Facebook, Google and VK clients the
 * forms' social buttons use and routes their results.
 */
public class AuthActivity extends BaseActivity {

  //region:constants
  public static final String EXTRA_AUTH_ACTION = "AUTH_ACTION";
  public static final String ACTION_CHANGE_PASSWORD = "CHANGE_PASSWORD";
  /**
   * The request code RegisterFragment and LoginFragment start the Google sign-in intent with.
   */
  private static final int RC_GOOGLE_SIGN_IN = 26354;
  private static final String TAG = "AuthActivity";
  //endregion

  //region:variables
  private CallbackManager fbCallbackManager;
  private LoginManager fbLoginManager;
  private GoogleApiClient googleApiClient;
  //endregion

  //region:public
  public LoginManager getFbLoginManager() {
    return fbLoginManager;
  }

  public GoogleApiClient getGoogleApiClient() {
    return googleApiClient;
  }
  //endregion

  //region:override methods
  /**
   * Google sign-in comes back under its own request code, Facebook through its callback manager
   * and VK through VKSdk. No server side exists for social accounts here, so each flow ends with
   * its result: the screen stays as it is.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == RC_GOOGLE_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result == null || !result.isSuccess()) {
        Log.w(TAG, "Google sign-in failed");
      }
      return;
    }

    if (fbCallbackManager.onActivityResult(requestCode, resultCode, data)) {
      return;
    }

    VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
      @Override
      public void onResult(VKAccessToken res) {
        Log.i(TAG, "VK sign-in done");
      }

      @Override
      public void onError(VKError error) {
        Log.w(TAG, "VK sign-in failed");
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The social clients are set up before super.onCreate: after a re-creation the restored forms
    // run their onCreate inside super.onCreate and ask for these clients there. The Facebook SDK
    // must be initialised before LoginManager.getInstance().
    FacebookSdk.sdkInitialize(getApplicationContext());
    fbCallbackManager = CallbackManager.Factory.create();
    fbLoginManager = LoginManager.getInstance();
    fbLoginManager.registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        Log.i(TAG, "Facebook sign-in done");
      }

      @Override
      public void onCancel() {
      }

      @Override
      public void onError(FacebookException error) {
        Log.w(TAG, "Facebook sign-in failed: " + error.getMessage());
      }
    });

    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();
    // The sign-in intent needs no connected client, so the client is only built.
    googleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
        .build();

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth);

    Toolbar toolbar = findViewById(R.id.main_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);

    // After a re-creation the fragment manager restores the shown form by itself.
    if (savedInstanceState == null) {
      if (ACTION_CHANGE_PASSWORD.equals(getIntent().getStringExtra(EXTRA_AUTH_ACTION))) {
        loadFragment(RecoverFragment.newInstance());
      } else {
        loadFragment(LoginFragment.newInstance());
      }
    }
  }

  @Override
  protected void onDestroy() {
    fbLoginManager.unregisterCallback(fbCallbackManager);
    super.onDestroy();
  }

  /**
   * Home goes one form back, and from the first form closes the activity.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  //endregion
}
