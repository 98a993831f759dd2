/*
 * Follows an issue download from the edition screen to DownloadsActivity and the reader, with
 * native graphics so that PDF pages render to real bitmaps. openEdition and tapDownload bring each
 * test to a download confirmed without Wi-Fi. The paid test then checks the finished notification,
 * the file under files/pdf/magazines, the listing, the reader intent and deletion. Other tests
 * seed files and preferences directly to check how PdfPresenter treats a file it cannot open, and
 * that an account the server holds as unpaid gets no file even with a local paid flag.
 */
package mobile.ru.pressanewrelease.pdf.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;
import server.PressaServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsActivityTest extends AppTest {

    /** The newest issue of edition 1, the edition page's first. */
    private static final int ISSUE = 101;

    /**
     * The application context used for intents, the files dir, default preferences and the
     * notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private DetailEditionActivity openEdition() {
        Intent intent = new Intent(app, DetailEditionActivity.class).putExtra("id_edition", "1");
        final DetailEditionActivity edition = Robolectric.buildActivity(DetailEditionActivity.class, intent).setup().get();
        // Only a visible pager is awaited, unlike DetailEditionActivityTest.open, which also needs
        // at least one page.
        waitFor(() -> edition.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        return edition;
    }

    /** Taps the download box and goes on without Wi-Fi (Robolectric's network is mobile). */
    private static void tapDownload(CheckBox box) {
        // The tap brings up the Wi-Fi question right away, so the latest alert is that dialog;
        // idling the looper then runs the work its button posts.
        box.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidDownloadIsListedOpenedAndDeleted() {
        // The account is set as paid both on the server and locally in AuthPrefs.
        server.setPaid(PressaServer.USER_EMAIL, true);
        logIn(PressaServer.USER_EMAIL);
        AuthPrefs.setPaid("1");
        DetailEditionActivity edition = openEdition();
        final CheckBox box = edition.findViewById(R.id.chb_download);
        final DownloadsActivity watching;
        // The server answers nothing until the downloads screen is open and empty.
        synchronized (server) {
            tapDownload(box);
            // The box stays unchecked while the download runs and turns checked only once the file
            // is in.
            assertFalse(box.isChecked());
            watching = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
            // The visible info view shows that the list is empty at that moment.
            assertEquals(View.VISIBLE, watching.findViewById(R.id.info).getVisibility());
        }
        waitFor(box::isChecked);

        // The finished notification has the edition name and issue number as its title, the
        // i_download_finish text, and a progress of 100.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10_000);
        assertEquals("Деловой вестник № 5", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.i_download_finish), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        // The file is named after the issue id, here 101.pdf, under the app's files dir.
        File pdf = new File(app.getFilesDir(), "pdf/magazines/" + ISSUE + ".pdf");
        assertTrue(pdf.length() > 0);
        // The screen that was open lists the finished download.
        firstRow(watching.findViewById(R.id.recycler_view));
        // Once the download has finished, the list is shown and the empty info view is hidden.
        assertEquals(View.VISIBLE, watching.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(View.GONE, watching.findViewById(R.id.info).getVisibility());

        // After a restart the issue is still held, listed with its first page as cover.
        PdfPresenter.init(RuntimeEnvironment.getApplication());
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        final View row = firstRow(downloads.findViewById(R.id.recycler_view));
        // cover returns null until Glide has set a bitmap, so this wait ends only once the first
        // page has been rendered.
        waitFor(() -> cover(row) != null);
        assertEquals("№ 5", ((TextView) row.findViewById(R.id.tv_pdf_name)).getText().toString());

        row.performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ISSUE, open.getIntExtra("show_pdf_id", 0));
        assertFalse(Robolectric.buildActivity(ReaderActivity.class, open).setup().get().isFinishing());

        // Deleting through the first popup item removes the file, the presenter's entry and the
        // preference keyed by the issue id, and empties the list.
        row.findViewById(R.id.btn_delete).performClick();
        clickPopupItem(0);
        assertFalse(pdf.exists());
        assertFalse(PdfPresenter.getInstance().containsPdf(ISSUE));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString(String.valueOf(ISSUE), ""));
        assertEquals(0, ((RecyclerView) downloads.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // A tap on the row while it leaves the list opens nothing.
        row.performClick();
        assertNull(shadowOf(downloads).getNextStartedActivity());
    }

    @Test
    public void fileThatCannotBeOpenedGetsNoOtherIssuesPages() throws Exception {
        // 101.pdf is a one-page PDF made with PDFBox and 102.pdf is plain text; each gets a
        // preference entry under its id with one page, so PdfPresenter knows both. After the
        // screen starts, only 101's page holds an opened pdfDocument, and 102's stays null instead
        // of getting another issue's document.
        File folder = new File(app.getFilesDir(), "pdf/magazines");
        folder.mkdirs();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(new File(folder, "101.pdf"));
        }
        Files.write(new File(folder, "102.pdf").toPath(), "not a pdf".getBytes());
        for (int id : new int[]{101, 102}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(String.valueOf(id),
                    "{\"id\":" + id + ",\"number\":\"№ " + id + "\",\"dataPagesList\":[{\"page\":1,\"pdf\":\"p" + id + "\",\"preview\":\"v" + id + "\"}]}").commit();
        }
        PdfPresenter.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(DownloadsActivity.class).setup();
        assertNotNull(PdfPresenter.getInstance().getPdf(101).dataPagesList.get(0).pdfDocument);
        assertNull(PdfPresenter.getInstance().getPdf(102).dataPagesList.get(0).pdfDocument);
    }

    @Test
    public void issuePdfIsNotGivenToAnUnpaidAccount() {
        // The app still holds a paid flag, but the server knows the subscription has ended.
        logIn(PressaServer.USER_EMAIL);
        AuthPrefs.setPaid("1");
        tapDownload(openEdition().findViewById(R.id.chb_download));
        // After the confirmation, the latest alert is the preparing dialog; once it closes there
        // must be no notification, no presenter entry and no file for the issue.
        final AlertDialog preparing = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !preparing.isShowing());

        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10_000));
        assertFalse(PdfPresenter.getInstance().containsPdf(ISSUE));
        assertFalse(new File(app.getFilesDir(), "pdf/magazines/" + ISSUE + ".pdf").exists());
    }

    /** The first page rendered from the downloaded file, once Glide has set it. */
    private static Bitmap cover(View row) {
        // Glide may set a TransitionDrawable while it fades an image in, and its layer 1 is the
        // new image; Glide's own bitmap drawable is not a BitmapDrawable, so it is unwrapped
        // separately, and any other drawable counts as not set yet.
        Drawable d = ((ImageView) row.findViewById(R.id.img_main)).getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        if (d instanceof GlideBitmapDrawable) return ((GlideBitmapDrawable) d).getBitmap();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
