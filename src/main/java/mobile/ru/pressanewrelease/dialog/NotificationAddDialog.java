/*
 * One-button notice showing the fixed notification-add string; it reads no arguments at all.
 */
package mobile.ru.pressanewrelease.dialog;

import mobile.ru.pressanewrelease.R;

public class NotificationAddDialog extends MessageDialog {

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_notification_add);
    }
}
