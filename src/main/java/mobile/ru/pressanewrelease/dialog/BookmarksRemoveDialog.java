/*
 * One-button notice: the bookmark-remove string formatted with the page argument, empty if
 * missing.
 */
package mobile.ru.pressanewrelease.dialog;

import mobile.ru.pressanewrelease.R;

public class BookmarksRemoveDialog extends MessageDialog {

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_bookmark_remove, getPage());
    }
}
