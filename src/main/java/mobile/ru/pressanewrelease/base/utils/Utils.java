/*
 * Static helpers with no shared state: byte-count formatting, freeing a drawable's bitmap, hiding
 * the soft keyboard, checking an email string, and showing snackbars and a progress dialog.
 * Several of them return early on null input rather than throwing.
 */
package mobile.ru.pressanewrelease.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    /**
     * Возвращает красивый размер с суффиксом на основе указанного параметра.
     * К примеру: 10 MB, 10 GB И тому подобное
     */
    public static String byteFormatter(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and ignores null or other drawable types. After
     * this the drawable must not be drawn again, since a recycled bitmap cannot be rendered.
     */
    public static void destroyBitmap(Drawable drawable) {
        if (drawable == null)
            return;

        if (!(drawable instanceof BitmapDrawable))
            return;

        final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

        final Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap != null)
            bitmap.recycle();
    }

    public static void hideKeyboard(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        // With nothing focused, a new View is used so that getWindowToken is never called on null.
        if (view == null)
            view = new View(activity);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Проверяет переданный текст на соответствие email адресу
     */
    public static final boolean isValidEmail(final CharSequence target) {
        // Null or empty input returns false before the pattern runs.
        return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Unlike showSnackbar, this checks for no nulls. duration takes Snackbar's length constants,
     * and color is a packed ARGB int painted on the snackbar's own view.
     */
    public static void showColoredSnackbar(final View view, final CharSequence text, final int duration, @ColorInt int color) {
        final Snackbar snack = Snackbar.make(view, text, duration);

        snack.getView().setBackgroundColor(color);

        snack.show();
    }

    /**
     * Brings the dialog's visibility in line with show. Showing a visible dialog, dismissing a
     * hidden one or passing null does nothing.
     */
    public static void showDialog(final ProgressDialog dialog, final boolean show) {
        if (dialog == null)
            return;

        if (show) {
            if (!dialog.isShowing())
                dialog.show();

            return;
        }

        if (dialog.isShowing())
            dialog.dismiss();
    }

    public static void showSnackbar(final View view, final CharSequence text) {
        if (view == null || text == null)
            return;

        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}
