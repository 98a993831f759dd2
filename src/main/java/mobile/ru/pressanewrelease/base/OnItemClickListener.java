/*
 * Callback reporting a single clicked item of type T.
 */
package mobile.ru.pressanewrelease.base;

public interface OnItemClickListener<T> {
    void onClickItem(T item);
}
