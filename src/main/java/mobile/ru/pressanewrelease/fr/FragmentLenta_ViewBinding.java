/*
 * ButterKnife view binding for FragmentLenta. The constructor finds two TextViews in the source
 * view by id and stores them in the fragment's fields, and unbind clears them.
 */
package mobile.ru.pressanewrelease.fr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobile.ru.pressanewrelease.R;

public class FragmentLenta_ViewBinding implements Unbinder {
  private FragmentLenta target;

  @UiThread
  public FragmentLenta_ViewBinding(FragmentLenta target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the string names the field in that
    // message.
    target.art_0_title = Utils.findRequiredViewAsType(source, R.id.art_0_title, "field 'art_0_title'", TextView.class);
    target.art_0_name_edition = Utils.findRequiredViewAsType(source, R.id.art_0_name_edition, "field 'art_0_name_edition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLenta target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.art_0_title = null;
    target.art_0_name_edition = null;
  }
}
