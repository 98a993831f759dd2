/*
 * Hosts the settings screen. onCreate sets the layout, puts a FragmentSettings into the
 * setting_content container, starts an in-app billing checkout for this activity and installs the
 * toolbar as the action bar. The checkout runs from onCreate until onDestroy, and getCheckout
 * exposes it. Activity results reach the checkout before the superclass so purchase flows it
 * launched can finish.
 */
package mobile.ru.pressanewrelease.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import mobile.ru.pressanewrelease.PressaApplication;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseActivity;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

public class Setting extends BaseActivity {

  private Toolbar toolbar;
  private ActionBar actionBar;
  private ActivityCheckout mCheckout;

  /**
   * Returns null until onCreate has assigned the checkout.
   */
  public ActivityCheckout getCheckout() {
    return mCheckout;
  }

  @Override
  protected void onActivityResult(int request, int response, Intent data) {
    // Passed to the checkout first so it can handle results of purchase requests it started.
    mCheckout.onActivityResult(request, response, data);
    super.onActivityResult(request, response, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    setFragment(new FragmentSettings());

    // The billing object comes from the application, so the activity only creates and owns this
    // per-activity checkout.
    mCheckout =
        Checkout.forActivity(this, PressaApplication.get(this).getBilling());
    mCheckout.start();
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(true);
  }

  @Override
  protected void onDestroy() {
    // Stops the checkout started in onCreate before the activity is torn down.
    mCheckout.stop();
    super.onDestroy();
  }

  protected void setFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // replace removes whatever fragment occupies setting_content, so a later call swaps the screen
    // rather than stacking it. The transaction is not added to the back stack.
    fragmentTransaction.replace(R.id.setting_content, fragment);
    fragmentTransaction.commit();
  }
}
