/*
 * Callback that passes the newly selected adapter position to a registered receiver.
 */
package mobile.ru.pressanewrelease.pdf.reader.recycler;

public interface OnSelectedListener {
    void onSelected(int selectedPosition);
}
