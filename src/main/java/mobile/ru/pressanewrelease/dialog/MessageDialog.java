package mobile.ru.pressanewrelease.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import mobile.ru.pressanewrelease.R;

/**
 * A short notice with one OK button. Subclasses only give the message.
 */
public abstract class MessageDialog extends DialogFragment {

    //region:protected
    protected abstract String getMessage();

    /**
     * The "page" argument (a page number as a String) the reader sets before showing a bookmark
     * dialog; empty when it is missing.
     */
    protected String getPage() {
        Bundle arguments = getArguments();
        String page = arguments == null ? null : arguments.getString("page");
        return page == null ? "" : page;
    }
    //endregion

    //region:override
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getMessage())
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
    //endregion
}
