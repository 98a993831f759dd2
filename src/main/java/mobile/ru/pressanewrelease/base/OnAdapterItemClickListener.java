/*
 * Callback reporting a clicked adapter item and its position.
 */
package mobile.ru.pressanewrelease.base;

public interface OnAdapterItemClickListener<T, P> {
    void onClick(T item, P position);
}
