/*
 * Shows subscription SKUs as single-choice rows sorted by price, lowest first. The list comes from
 * the constructor, or from onLoaded when the adapter is used as an Inventory callback, which
 * refills it with the SUBSCRIPTION product's SKUs. Clicking either a row's text or its radio
 * button stores that row's position in mSelectedItem and rebinds every row, so only that row shows
 * as checked and accent-coloured. getSelectedItem maps the stored position back to its SKU, or
 * returns null when nothing is chosen.
 */
package mobile.ru.pressanewrelease.settings;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobile.ru.pressanewrelease.R;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Sku;

public class SubsAdapter
    extends RecyclerView.Adapter<SubsAdapter.ViewHolder>
    implements Inventory.Callback {

  private Context mContext;
  private List<Sku> mSubs;
  /**
   * Index into mSubs, with -1 meaning no selection. onLoaded does not reset it.
   */
  public int mSelectedItem = -1;

  public SubsAdapter(Context context, List<Sku> subs) {
    // A non-null list is kept and sorted in place rather than copied, so the caller's list is
    // reordered and is later cleared and refilled by onLoaded.
    mSubs = subs == null ? new ArrayList<Sku>() : subs;
    sortSku(mSubs);
    mContext = context;
  }

  private Context getContext() {
    return mContext;
  }

  /**
   * Cuts the title at its first "(": "Month (Pressa)" becomes "Month ". A title that starts with
   * "(" or has no "(" is returned whole.
   */
  private String getTitle(Sku sku) {
    String ret = sku.title;
    int i = ret.indexOf("(");
    if (i > 0) {
      ret = sku.title.substring(0, i);
    }
    return ret;
  }

  private void sortSku(List<Sku> subs) {
    if (subs != null && !subs.isEmpty()) {
      Collections.sort(subs, new Comparator<Sku>() {
        @Override
        public int compare(Sku s1, Sku s2) {
          // Orders by detailedPrice.amount, so the cheapest SKU comes first. Collections.sort is
          // stable, so SKUs with equal amounts keep their prior order.
          return Long.valueOf(s1.detailedPrice.amount).compareTo(s2.detailedPrice.amount);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return mSubs.size();
  }

  public Sku getSelectedItem() {
    if (mSelectedItem != -1) {
      return mSubs.get(mSelectedItem);
    } else {
      return null;
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.rbSubsItem.setChecked(position == mSelectedItem);
    // The selected row gets colorAccent and every other row colorPrimaryDark, matching the checked
    // state set just above.
    int color = getContext().getResources().getColor(position == mSelectedItem ? R.color.colorAccent : R.color.colorPrimaryDark);
    holder.tvSubsItem.setTextColor(color);
    Sku sku = mSubs.get(position);
    // Rows read as price, " / ", then the trimmed title, for example "99 / Month ".
    holder.tvSubsItem.setText(sku.price + " / " + getTitle(sku));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext).inflate(R.layout.subs_item, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onLoaded(Inventory.Products products) {
    final Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);

    // Cleared and refilled in place, so the list handed to the constructor changes too.
    mSubs.clear();
    for (Sku sku : product.getSkus()) {
      mSubs.add(sku);
    }

    sortSku(mSubs);
    // Refreshes all rows, because both the contents and the order may have changed.
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rbSubsItem) AppCompatRadioButton rbSubsItem;
    @BindView(R.id.tvSubsItem) TextView tvSubsItem;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Records the clicked row's current adapter position so that getSelectedItem and
          // onBindViewHolder agree on it.
          mSelectedItem = getAdapterPosition();
          // Every row is rebound, because the previously selected position is not kept separately
          // and must be unchecked.
          notifyItemRangeChanged(0, mSubs.size());
        }
      };
      tvSubsItem.setOnClickListener(onClickListener);
      rbSubsItem.setOnClickListener(onClickListener);
    }
  }

}
