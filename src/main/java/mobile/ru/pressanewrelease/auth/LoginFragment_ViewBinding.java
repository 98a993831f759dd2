/*
 * Connects the login fragment's view fields to the views of an inflated layout and later releases
 * them. The constructor looks up each view by id in the source view and assigns it to the matching
 * field of the target. unbind clears the same fields and the stored target, so it can succeed only
 * once per binding.
 */
package mobile.ru.pressanewrelease.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as already cleared.
   */
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, and the
    // quoted text names the field in that error message.
    target.fragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragmentRoot, "field 'fragmentRoot'", LinearLayout.class);
    target.btFb = Utils.findRequiredViewAsType(source, R.id.btFb, "field 'btFb'", Button.class);
    target.btVk = Utils.findRequiredViewAsType(source, R.id.btVk, "field 'btVk'", Button.class);
    target.btGoogle = Utils.findRequiredViewAsType(source, R.id.btGoogle, "field 'btGoogle'", Button.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", TextInputLayout.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'tilPassword'", TextInputLayout.class);
    target.tvRecover = Utils.findRequiredViewAsType(source, R.id.tvRecover, "field 'tvRecover'", TextView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    target.about_conf = Utils.findRequiredViewAsType(source, R.id.about_conf, "field 'about_conf'", TextView.class);
    target.about_policy = Utils.findRequiredViewAsType(source, R.id.about_policy, "field 'about_policy'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentRoot = null;
    target.btFb = null;
    target.btVk = null;
    target.btGoogle = null;
    target.tilEmail = null;
    target.tilPassword = null;
    target.tvRecover = null;
    target.tvRegister = null;
    target.about_conf = null;
    target.about_policy = null;
    target.version = null;
  }
}
