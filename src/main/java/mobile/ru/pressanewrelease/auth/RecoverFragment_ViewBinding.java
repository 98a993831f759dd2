/*
 * Binds the recovery fragment's root layout and email input from an inflated view and clears them
 * again in unbind, which throws IllegalStateException if called a second time.
 */
package mobile.ru.pressanewrelease.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class RecoverFragment_ViewBinding implements Unbinder {
  private RecoverFragment target;

  @UiThread
  public RecoverFragment_ViewBinding(RecoverFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.fragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragmentRoot, "field 'fragmentRoot'", LinearLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentRoot = null;
    target.tilEmail = null;
  }
}
