/*
 * Checks the text reading path of an issue. The reader's text item starts ReaderActivityText,
 * whose list shows the issue's contents, and a contents row starts ContentReaderPage with the
 * article. Each activity is built from the intent the previous screen would send, and the tests
 * poll until loading ends. The failure tests switch the server to failing or garbled replies and
 * read the message each screen leaves.
 */
package mobile.ru.pressanewrelease.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.pdf.reader.readertext.content.ContentReaderPage;
import server.PressaServer;

public class ReaderActivityTextTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        // The cast assumes the id belongs to a TextView; the article's webView id is read the same
        // way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void textItemOpensContentsThenArticle() {
        ReaderActivity reader = ReaderActivityTest.openReader(ReaderActivityTest.readFromEditionScreen(),
                PressaServer.PREVIEW_PAGES);
        reader.findViewById(R.id.item_text).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ReaderActivityText contents = Robolectric.buildActivity(ReaderActivityText.class, intent).setup().get();
        final RecyclerView list = contents.findViewById(R.id.rv_for_text);
        // The list has two rows once the contents arrive. Row 1 is checked for its title and page
        // number, then row 0 is opened.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Как считать маржу", ((TextView) list.getChildAt(1).findViewById(R.id.content_title)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(1).findViewById(R.id.content_page_number)).getText().toString());

        list.getChildAt(0).performClick();
        intent = shadowOf(contents).getNextStartedActivity();
        final ContentReaderPage page = Robolectric.buildActivity(ContentReaderPage.class, intent).setup().get();
        // The article fields fill in after the request returns, so the title's length is polled
        // first.
        waitFor(() -> text(page, R.id.title_article).length() > 0);
        assertEquals("Рынок после праздников", text(page, R.id.title_article));
        assertEquals("Что ждёт малый бизнес в новом квартале", text(page, R.id.subtitle_article));
        assertEquals("Деловой вестник | Игорь Петров", text(page, R.id.name_article));
        assertTrue(text(page, R.id.webView).startsWith("Аналитики ожидают спокойный квартал"));
        assertNotNull(page.findViewById(R.id.highImage));
    }

    /** Opens the contents of an issue as the reader's text item does and waits for the loading dialog to go. */
    private static ReaderActivityText contents(String id) {
        // The id_pdfId extra carries the issue id as a String.
        final ReaderActivityText contents = Robolectric.buildActivity(ReaderActivityText.class,
                new Intent(RuntimeEnvironment.getApplication(), ReaderActivityText.class).putExtra("id_pdfId", id)).setup().get();
        // progressDialog is read directly; its closing marks the end of loading, whether the
        // request succeeded or failed.
        waitFor(() -> !contents.progressDialog.isShowing());
        return contents;
    }

    @Test
    public void contentsThatFailEndLoadingWithAMessage() {
        String empty = RuntimeEnvironment.getApplication().getString(R.string.reader_text_empty);
        assertEquals(empty, text(contents("999"), R.id.content_status)); // an issue the server does not know
        // An unknown issue and a failing server both end in the empty-contents text, while a
        // garbled reply gives the network-weird text.
        server.setFailing(true);
        assertEquals(empty, text(contents("101"), R.id.content_status));
        // Failing is switched off before garbling is switched on, so the last case tests a garbled
        // reply alone.
        server.setFailing(false);
        server.setGarbled(true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.e_network_weird),
                text(contents("101"), R.id.content_status));
    }

    /** Opens an article as a contents row does, waits for its progress bar to go and returns the toast shown. */
    private static String articleToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentReaderPage.class)
                .putExtra("id", new String[]{"1", "Деловой вестник"});
        final ContentReaderPage page = Robolectric.buildActivity(ContentReaderPage.class, intent).setup().get();
        // The progress bar leaving VISIBLE marks the end of loading. The latest toast is then
        // whatever the failure produced, or null if none was shown.
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void articleThatFailsEndsLoadingWithAMessage() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.e_network_weird);
        server.setFailing(true);
        assertEquals(message, articleToast());
        server.setFailing(false);
        server.setGarbled(true);
        // Resetting toasts keeps the first case's message from satisfying the second check.
        ShadowToast.reset();
        assertEquals(message, articleToast());
    }
}
