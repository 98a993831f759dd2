/*
 * Callback for two kinds of item click.
 */
package mobile.ru.pressanewrelease.base;

public interface OnItemClickListener2<T, V> {
    void onClickItem(T item);

    void onClickItem2(V item);

    /**
     * Do-nothing implementation; subclass it and override only the click kind needed.
     */
    class STUB<T, V> implements OnItemClickListener2<T, V>{

        @Override
        public void onClickItem(T item) {

        }

        @Override
        public void onClickItem2(V item) {

        }
    }
}
