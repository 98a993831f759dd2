/*
 * One-button notice showing the fixed favourite-remove string; it reads no page or arguments.
 */
package mobile.ru.pressanewrelease.dialog;

import mobile.ru.pressanewrelease.R;

public class FavoriteRemoveDialog extends MessageDialog {

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_favorite_remove);
    }
}
