/*
 * One-button notice showing the fixed favourite-add string; it reads no arguments.
 */
package mobile.ru.pressanewrelease.dialog;

import mobile.ru.pressanewrelease.R;

public class FavoriteAddDialog extends MessageDialog {

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_favorite_add);
    }
}
