/*
 * Callback from a fragment passing one value of type T.
 */
package mobile.ru.pressanewrelease.base;

public interface OnFragmentInteractionListener<T> {
    void onFragmentInteraction(T uri);
}
