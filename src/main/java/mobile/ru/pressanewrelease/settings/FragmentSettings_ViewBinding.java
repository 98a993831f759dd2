/*
 * Wires the settings fragment's view fields to the views in its layout and clears them again
 * later. The constructor looks up each id under the source view and assigns the result to the
 * matching field of the target. unbind nulls each of those fields. The binding holds its target
 * only from construction until the first unbind, so unbind may be called once per binding.
 */
package mobile.ru.pressanewrelease.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class FragmentSettings_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a second unbind call is detected.
   */
  private FragmentSettings target;

  @UiThread
  public FragmentSettings_ViewBinding(FragmentSettings target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and to be of the given class. Otherwise
    // ButterKnife throws, with the quoted field description in the message, so a layout that lacks
    // any of these views fails here rather than later inside the fragment.
    target.llLoggedIn = Utils.findRequiredViewAsType(source, R.id.llLoggedIn, "field 'llLoggedIn'", LinearLayout.class);
    target.llSubscribe = Utils.findRequiredViewAsType(source, R.id.llSubscribe, "field 'llSubscribe'", LinearLayout.class);
    target.llGetSubs = Utils.findRequiredViewAsType(source, R.id.llGetSubs, "field 'llGetSubs'", LinearLayout.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", LinearLayout.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.info3 = Utils.findRequiredViewAsType(source, R.id.info3, "field 'info3'", TextView.class);
    target.info5 = Utils.findRequiredViewAsType(source, R.id.info5, "field 'info5'", TextView.class);
    target.tvSubscribed = Utils.findRequiredViewAsType(source, R.id.tvSubscribed, "field 'tvSubscribed'", TextView.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.btSubs = Utils.findRequiredViewAsType(source, R.id.btSubs, "field 'btSubs'", Button.class);
    target.tvLoginInfo = Utils.findRequiredViewAsType(source, R.id.tvLoginInfo, "field 'tvLoginInfo'", TextView.class);
    target.btLogout = Utils.findRequiredViewAsType(source, R.id.btLogout, "field 'btLogout'", Button.class);
    target.btChangePassword = Utils.findRequiredViewAsType(source, R.id.btChangePassword, "field 'btChangePassword'", Button.class);
    target.getSubs = Utils.findRequiredViewAsType(source, R.id.getSubs, "field 'getSubs'", Button.class);
    target.updateSubs = Utils.findRequiredViewAsType(source, R.id.updateSubs, "field 'updateSubs'", Button.class);
    target.cleanCache = Utils.findRequiredViewAsType(source, R.id.cleanCache, "field 'cleanCache'", Button.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.exit, "field 'exit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared before the fields are touched, so
    // any later call hits the IllegalStateException guard.
    FragmentSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the fragment stop holding the view hierarchy. After this the
    // fragment must not use any of these fields until a new binding is made.
    target.llLoggedIn = null;
    target.llSubscribe = null;
    target.llGetSubs = null;
    target.report = null;
    target.info1 = null;
    target.info2 = null;
    target.info3 = null;
    target.info5 = null;
    target.tvSubscribed = null;
    target.rvItems = null;
    target.btSubs = null;
    target.tvLoginInfo = null;
    target.btLogout = null;
    target.btChangePassword = null;
    target.getSubs = null;
    target.updateSubs = null;
    target.cleanCache = null;
    target.exit = null;
  }
}
