/*
 * Callback that reports which view holder was tapped and at what adapter position.
 */
package mobile.ru.pressanewrelease.pdf.reader.recycler;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderSelectedListener {
    void onItemSelected(RecyclerView.ViewHolder holder, int position);
}
