/*
 * Binds a subscription row's text and radio button fields on its view holder and clears them on
 * unbind. The holder is kept only until the first unbind, and any later call throws.
 */
package mobile.ru.pressanewrelease.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class SubsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubsAdapter.ViewHolder target;

  @UiThread
  public SubsAdapter$ViewHolder_ViewBinding(SubsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both lookups throw if the row layout lacks the id or the view has another class, naming the
    // field from the quoted description.
    target.tvSubsItem = Utils.findRequiredViewAsType(source, R.id.tvSubsItem, "field 'tvSubsItem'", TextView.class);
    target.rbSubsItem = Utils.findRequiredViewAsType(source, R.id.rbSubsItem, "field 'rbSubsItem'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubsAdapter.ViewHolder target = this.target;
    // Clearing this.target before nulling the fields makes any later unbind fail at this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubsItem = null;
    target.rbSubsItem = null;
  }
}
