/*
 * Assigns the registration fragment's root layout, three social sign-in buttons and three text
 * inputs from an inflated view, and clears them in unbind. The stored target doubles as the bound
 * state: unbind copies and nulls it before clearing the fields, and a second call throws
 * IllegalStateException.
 */
package mobile.ru.pressanewrelease.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Must run on the UI thread. Each lookup throws if the id is missing or the view is not of the
    // requested type, so a layout lacking any of these ids fails here rather than later.
    target.fragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragmentRoot, "field 'fragmentRoot'", LinearLayout.class);
    target.btFb = Utils.findRequiredViewAsType(source, R.id.btFb, "field 'btFb'", Button.class);
    target.btVk = Utils.findRequiredViewAsType(source, R.id.btVk, "field 'btVk'", Button.class);
    target.btGoogle = Utils.findRequiredViewAsType(source, R.id.btGoogle, "field 'btGoogle'", Button.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", TextInputLayout.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'tilPassword'", TextInputLayout.class);
    target.tilPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.tilPasswordRepeat, "field 'tilPasswordRepeat'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentRoot = null;
    target.btFb = null;
    target.btVk = null;
    target.btGoogle = null;
    target.tilEmail = null;
    target.tilPassword = null;
    target.tilPasswordRepeat = null;
  }
}
