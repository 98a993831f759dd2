/*
 * One-button notice showing the fixed notification-remove string; it reads no arguments at all.
 */
package mobile.ru.pressanewrelease.dialog;

import mobile.ru.pressanewrelease.R;

public class NotificationRemoveDialog extends MessageDialog {

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_notification_remove);
    }
}
