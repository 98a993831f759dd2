/*
 * Drives ReaderActivity end to end under Robolectric against the test server in the inherited
 * server field. A reader intent is produced the way the edition screen sends it, the reader is
 * built, and the tests poll with waitFor until thumbnails, pages or dialogs settle. Page bitmaps
 * are read back from the pager's fragments and checked for size and dark pixels; in landscape they
 * are compared pixel by pixel with a fresh Pdfium render of the cached page file. Shared state
 * (the server's paid and failing flags, the login, PdfPresenter's cache, the landscape qualifier)
 * is set inside each test before the reader that should see it is built.
 */
package mobile.ru.pressanewrelease.pdf.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.utils.TinyDB;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.LandPdfAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.PortraitPdfAdapter;
import server.PressaServer;
import uk.co.senab.photoview.PhotoView;

public class ReaderActivityTest extends AppTest {

    /** Edition 1's screen, a tap on its newest issue (101): the reader intent the app sends. */
    static Intent readFromEditionScreen() {
        // The edition screen for edition "1" is built and its cover clicked. The started intent is
        // taken from the activity's shadow rather than launched, so the caller decides how to
        // build the reader from it. The result is null if the click started nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailEditionActivity.class)
                .putExtra("id_edition", "1");
        final DetailEditionActivity edition = Robolectric.buildActivity(DetailEditionActivity.class, intent).setup().get();
        // The cover view appears only once the edition data has arrived, so clicking before this
        // wait would hit a null view.
        waitFor(() -> edition.findViewById(R.id.cover) != null);
        edition.findViewById(R.id.cover).performClick();
        return shadowOf(edition).getNextStartedActivity();
    }

    /** Opens the reader and waits for its page thumbnails. */
    static ReaderActivity openReader(Intent intent, final int pages) {
        // setup() takes the reader through create, start and resume. The thumbnail count reaching
        // pages is taken as the sign that the reader data has loaded; the wait does not end on any
        // other count.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        final RecyclerView thumbnails = reader.findViewById(R.id.recycler_view);
        waitFor(() -> thumbnails.getAdapter().getItemCount() == pages);
        return reader;
    }

    /** The bitmap Glide put into the page view at a pager position, once it is there. */
    private static Bitmap renderedPage(final ViewPager pager, final int position) {
        // The AtomicReference carries the drawable out of the lambda, which can only capture
        // effectively final locals.
        final AtomicReference<Drawable> drawable = new AtomicReference<>();
        waitFor(() -> {
            // instantiateItem returns the fragment the adapter holds for that position. Its view
            // is null until the fragment has been created, so the check is repeated rather than
            // asserted.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
            Drawable d = page.getView() == null ? null
                    : ((ImageView) page.getView().findViewById(R.id.pdf_view)).getDrawable();
            // Glide may wrap the result in a cross-fade TransitionDrawable whose layer 1 is the
            // incoming image, so that layer is unwrapped before the type check.
            drawable.set(d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d);
            return drawable.get() instanceof GlideBitmapDrawable;
        });
        // This line is reached only after waitFor has seen a GlideBitmapDrawable, so the cast
        // holds.
        return ((GlideBitmapDrawable) drawable.get()).getBitmap();
    }

    /**
     * Every second pixel in both directions is sampled, and ink is reported at the first sample
     * whose low byte (the blue channel of the ARGB int) is below 0x80. White 0xFFFFFFFF gives 0xFF
     * and no ink; black 0xFF000000 gives 0 and ink. An empty bitmap returns false.
     */
    private static boolean hasInk(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x += 2)
            for (int y = 0; y < bitmap.getHeight(); y += 2)
                if ((bitmap.getPixel(x, y) & 0xff) < 0x80) return true;
        return false;
    }

    @Test
    public void previewFromEditionScreenRendersServerPagesAndThumbnails() {
        // No login or paid flag is set in this test, so the preview page count is the one awaited.
        ReaderActivity reader = openReader(readFromEditionScreen(), PressaServer.PREVIEW_PAGES);
        assertEquals("Деловой вестник № 5", ((TextView) reader.findViewById(R.id.tv_pdf_name)).getText().toString());

        ViewPager pager = reader.findViewById(R.id.pager);
        Bitmap page = renderedPage(pager, 0);
        // The server's A5 page (420 x 595 pt) at the page loader's 1.6 x 1.5 scale, text drawn.
        assertEquals(1005, page.getWidth());
        assertEquals(1428, page.getHeight());
        // Size alone would also pass for a blank page; the sampled dark pixels show the text was
        // actually drawn.
        assertTrue(hasInk(page));
        // The page loaded for display must also sit in PdfPresenter's cache under its relative
        // URL, with its file still on disk. The |= keeps scanning, so any matching entry counts.
        boolean cached = false;
        for (PdfEntity entity : PdfPresenter.getInstance().getAll(PdfPresenter.Type.CACHE))
            cached |= "pdf/101/page-1.pdf".equals(entity.pdfUrl) && entity.file.exists();
        assertTrue(cached);

        RecyclerView thumbnails = reader.findViewById(R.id.recycler_view);
        // Thumbnail child 1 is the second page, and clicking it moves the pager to index 1:
        // thumbnails and pager share zero-based positions.
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lastPreviewPageShowsPaywallUnlessPaid() {
        // The notice text is looked up from resources, so the check follows the string's current
        // wording.
        String notice = RuntimeEnvironment.getApplication().getString(R.string.allert_after);
        ReaderActivity guest = openReader(readFromEditionScreen(), PressaServer.PREVIEW_PAGES);
        ((ViewPager) guest.findViewById(R.id.pager)).setCurrentItem(PressaServer.PREVIEW_PAGES - 1);
        // Idling the main looper runs the page-change work posted by setCurrentItem before the
        // decor view is searched for the notice.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(guest.getWindow().getDecorView(), notice));

        // All three are set: the server's paid flag, the login, and the local paid flag "1" in
        // AuthPrefs. The reader then gets all 4 pages instead of the preview, and its last page,
        // index 3, must not show the notice.
        server.setPaid(PressaServer.PAID_USER_EMAIL, true);
        logIn(PressaServer.PAID_USER_EMAIL);
        AuthPrefs.setPaid("1");
        ReaderActivity paid = openReader(readFromEditionScreen(), 4);
        ((ViewPager) paid.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(paid.getWindow().getDecorView(), notice));
    }

    @Test
    public void bookmarkItemFlipsPageBookmarkOnServer() {
        ReaderActivity guest = openReader(readFromEditionScreen(), PressaServer.PREVIEW_PAGES);
        // Without a login, the bookmark tap shows the log-in-first message instead of the bookmark
        // dialog.
        guest.findViewById(R.id.item_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(guest.getWindow().getDecorView(), guest.getString(R.string.allert_card_before_login)));

        logIn(PressaServer.USER_EMAIL);
        ReaderActivity reader = openReader(readFromEditionScreen(), PressaServer.PREVIEW_PAGES);
        // The reader opens on page 1. The first flip adds its bookmark and the icon turns to
        // bookmark_on; the second removes it and the icon returns to group_132. The server is
        // checked after each flip.
        flipBookmark(reader, R.string.dialog_bookmark_add, R.drawable.bookmark_on);
        assertTrue(server.hasBookmark(PressaServer.USER_EMAIL, 101, 1));
        flipBookmark(reader, R.string.dialog_bookmark_remove, R.drawable.group_132);
        assertFalse(server.hasBookmark(PressaServer.USER_EMAIL, 101, 1));

        // A server error leaves the page as it was and says so, as a lost connection does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        // Dismissing earlier dialogs and idling clears the screen, so the failing tap's outcome is
        // seen through the toast alone.
        shadowOf(Looper.getMainLooper()).idle();
        // With the server failing, the tap ends in the "not working" toast and the bookmark stays
        // absent on the server.
        server.setFailing(true);
        reader.findViewById(R.id.item_bookmarks).performClick();
        waitFor(() -> "not working".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.hasBookmark(PressaServer.USER_EMAIL, 101, 1));
    }

    @Test
    public void bookmarkTapBeforeReaderDataDoesNothing() {
        // The reader is opened directly by issue id, in landscape, with the server failing, so the
        // reader data never arrives and the network-weird message is shown instead.
        logIn(PressaServer.USER_EMAIL);
        server.setFailing(true);
        RuntimeEnvironment.setQualifiers("+land");
        final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("show_pdf_id", 101)).setup().get();
        waitFor(() -> shows(reader.getWindow().getDecorView(), reader.getString(R.string.e_network_weird)));
        // At this point there is no page to bookmark. getLatestDialog being null shows that no
        // dialog of any kind was opened during the test.
        reader.findViewById(R.id.item_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Taps the bookmark item on page 1: the dialog names the page, the icon follows the server. */
    private static void flipBookmark(ReaderActivity reader, int dialog, final int icon) {
        // The menu item is taken from the toolbar so its icon can be watched after the click.
        // Clicking the view with the same id is what triggers the reader's handler.
        final MenuItem item = ((Toolbar) reader.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.item_bookmarks);
        reader.findViewById(R.id.item_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog text is the given string resource formatted with page "1", the page shown
        // when the reader opens.
        assertEquals(reader.getString(dialog, "1"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The icon changes only after the server answers, so the resource id it was created from
        // is polled until it matches.
        waitFor(() -> shadowOf(item.getIcon()).getCreatedFromResId() == icon);
    }

    @Test
    public void returningToReaderKeepsPageNotBookmark() {
        // A paid login makes the reader load all 4 pages. Pages are numbered from 1 and pager
        // positions from 0, so bookmark page 2 maps to pager index 1.
        server.setPaid(PressaServer.USER_EMAIL, true);
        logIn(PressaServer.USER_EMAIL);
        // As the bookmarks screen opens page 2 of issue 101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("show_pdf_id", 101).putExtra("show_pdf_bookmark", 2);
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        final ViewPager pager = controller.get().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getCurrentItem() == 1);

        // Moving to index 2 before pausing shows whether resume keeps the user's page or jumps
        // back to the bookmark's index 1.
        pager.setCurrentItem(2);
        controller.pause().resume(); // as on the way back from the text reader
        // Resume may reload the data; waiting for 4 pages again lets any reload finish before the
        // position is read.
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals(2, pager.getCurrentItem());
    }

    /** The cached preview PDF of a page of issue 101, once PdfPresenter holds it. */
    private static File cachedPage(int page) {
        // The entry must match the relative URL the server uses for that page and its file must
        // still exist; otherwise null is returned.
        for (PdfEntity entity : PdfPresenter.getInstance().getAll(PdfPresenter.Type.CACHE))
            if (("pdf/101/page-" + page + ".pdf").equals(entity.pdfUrl) && entity.file.exists()) return entity.file;
        return null;
    }

    /** Page 0 of a PDF file as the reader's own renders draw it (BasePdfPage.loadBitmapFromDocument). */
    private static Bitmap render(File file) throws Exception {
        PdfiumCore core = new PdfiumCore(RuntimeEnvironment.getApplication());
        PdfDocument document = core.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        core.openPage(document, 0);
        // The page size in points is multiplied by PDF_FACTOR_QUALITY and truncated to int, giving
        // the pixel size of the bitmap drawn below.
        int width = (int) (core.getPageWidthPoint(document, 0) * ReaderActivity.PDF_FACTOR_QUALITY);
        int height = (int) (core.getPageHeightPoint(document, 0) * ReaderActivity.PDF_FACTOR_QUALITY);
        // The config and size both feed the pixel comparison, so they must produce the same values
        // as the spread bitmap's left columns for the arrays to match.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        core.renderPageBitmap(document, bitmap, 0, 0, 0, width, height);
        // The document is closed once drawn; the returned bitmap no longer depends on it.
        core.closeDocument(document);
        return bitmap;
    }

    /** The pixels of a bitmap's first width columns. */
    private static int[] pixels(Bitmap bitmap, int width) {
        // A strip of width columns is read with stride width, so bitmaps of different overall
        // widths can be compared over the same leftmost columns.
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        return pixels;
    }

    /** The bitmap a landscape preview spread shows once its render is done. */
    private static Bitmap shownSpread(final Fragment spread) {
        // Both conditions are needed. The progress bar going away marks the end of the render, and
        // the drawable must be a BitmapDrawable for the cast below.
        waitFor(() -> spread.getView() != null && spread.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && ((ImageView) spread.getView().findViewById(R.id.pdf_view)).getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) ((ImageView) spread.getView().findViewById(R.id.pdf_view)).getDrawable()).getBitmap();
    }

    @Test
    public void landscapePreviewOpensBookmarkAtItsSpreadInPageOrder() throws Exception {
        server.setPaid(PressaServer.USER_EMAIL, true);
        logIn(PressaServer.USER_EMAIL);
        // Page 3 is cached already, so it arrives before page 2, its left neighbour in spread 1.
        DataPages third = new DataPages();
        third.pdf = "pdf/101/page-3.pdf";
        third.page = 3;
        // Page 3 is fetched into the cache before the reader opens, and its file is awaited, to
        // make it arrive first.
        PdfPresenter.getInstance().getPreviewPdf(third, null);
        waitFor(() -> cachedPage(3) != null);

        // The qualifier applies to activities built after it, so this reader opens in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("show_pdf_id", 101).putExtra("show_pdf_bookmark", 3);
        ReaderActivity reader = openReader(intent, 4);
        final ViewPager pager = reader.findViewById(R.id.pager);
        // Four pages fill 3 spreads, and bookmark page 3 lands in spread 1, which also holds page
        // 2.
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 1);
        Fragment spread = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        Bitmap shown = shownSpread(spread);
        Bitmap left = render(cachedPage(2));
        // The spread's leftmost columns, as wide as page 2's own render, must equal that render
        // pixel for pixel. This shows page 2 is on the left even though page 3 was ready first.
        assertArrayEquals(pixels(left, left.getWidth()), pixels(shown, left.getWidth()));

        // Taken off and put back, the page renders again and still passes taps on to the reader.
        reader.getSupportFragmentManager().beginTransaction().detach(spread).commitNow();
        reader.getSupportFragmentManager().beginTransaction().attach(spread).commitNow();
        shownSpread(spread);
        // The tap listener must be set again on the recreated PhotoView; without it, taps on the
        // page would no longer reach the reader.
        assertNotNull(((PhotoView) spread.getView().findViewById(R.id.pdf_view)).getOnPhotoTapListener());

        // Thumbnail 3 is in the spread shown: only it stays selected.
        RecyclerView thumbnails = reader.findViewById(R.id.recycler_view);
        // The loop counts selected containers over every laid-out thumbnail, so a second selected
        // item, such as the other page of the spread, would fail the check.
        thumbnails.getChildAt(2).performClick();
        int selected = 0;
        for (int i = 0; i < thumbnails.getChildCount(); i++)
            if (thumbnails.getChildAt(i).findViewById(R.id.img_container).isSelected()) selected++;
        assertEquals(1, selected);
    }

    /** Puts issue id in place as PdfPresenter records a finished download, then lets it read its storage. */
    private void holdDownloadedIssue(int id) throws Exception {
        // The paid flag is set before the token is used, so the reader data and the PDF come back
        // as for a paying user.
        server.setPaid(PressaServer.PAID_USER_EMAIL, true);
        String token = server.tokenFor(PressaServer.PAID_USER_EMAIL);
        ReaderData data = PressHttpService.getApi().getReader(token, id).execute().body().getData();
        Application app = RuntimeEnvironment.getApplication();
        // The PDF bytes are written to pdf/magazines/<id>.pdf under the app's files directory;
        // mkdirs creates the folders when they are missing.
        File file = new File(app.getFilesDir(), "pdf/magazines/" + id + ".pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PressHttpService.getApi().downloadPdfFile(data.info.pdf, token).execute().body().bytes());
        // The entity built from the issue info gets the page list added, then is stored as a
        // string under the issue id in TinyDB.
        PdfEntity entity = PdfEntity.get(data.info);
        entity.dataPagesList.addAll(data.pages);
        new TinyDB(app).putString(String.valueOf(id), entity.toString());
        // init runs last so PdfPresenter reads the file and the TinyDB entry already in place.
        PdfPresenter.init(app);
    }

    @Test
    public void downloadedIssueOpensStoredPdfInPortraitAndLandscape() throws Exception {
        holdDownloadedIssue(101);
        // As the downloads screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("show_pdf_id", 101);
        // In portrait each pager item is one page: 4 items, each rendered 1005 pixels wide as in
        // the preview test.
        ViewPager pager = openReader(intent, 4).findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof PortraitPdfAdapter);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1005, renderedPage(pager, 0).getWidth());

        RuntimeEnvironment.setQualifiers("+land");
        // Reopened in landscape from the same intent, the stored issue uses the spread adapter,
        // and its 4 pages become 3 items.
        pager = openReader(intent, 4).findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof LandPdfAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Pages 2 and 3 side by side.
        Bitmap spread = renderedPage(pager, 1);
        // Two pages side by side double the page width: 2 x 1005 = 2010.
        assertEquals(2 * 1005, spread.getWidth());
        assertTrue(hasInk(spread));
    }
}
