/*
 * Adapters call itemClicked on a row tap, passing the position and a type string.
 */
package mobile.ru.pressanewrelease.fr.library;

import android.view.View;

public interface ClickListener {

    void itemClicked(View view, int position, String type);

}
