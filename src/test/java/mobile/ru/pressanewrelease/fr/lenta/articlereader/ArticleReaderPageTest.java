/*
 * Robolectric tests of ArticleReaderPage, the reader that opens an article from a feed card.
 * openCard launches MainActivity once per test, waits until the art_8_title card has text, taps
 * the requested card and builds the reader from the intent the feed started. One test compares the
 * shown article with the API's copy and follows its link to the issue. Another checks the server's
 * check30 count for a reader left open for thirty seconds against one closed at once. The last
 * starts offline and retries from the dialog.
 */
package mobile.ru.pressanewrelease.fr.lenta.articlereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.detailedition.PageOfThisEdition;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;

public class ArticleReaderPageTest extends AppTest {

    private MainActivity feed;

    /** Launches the app, waits for the feed and taps its card: the reader starts with the feed's intent. */
    private ActivityController<ArticleReaderPage> openCard(int cardId) {
        // The feed is built once and reused, so a second openCard in the same test taps another
        // card on that same feed.
        if (feed == null) {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            feed = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            final TextView last = feed.findViewById(R.id.art_8_title);
            waitFor(() -> last.getText().length() > 0);
        }
        feed.findViewById(cardId).performClick();
        // The captured intent is passed to buildActivity, so the reader gets exactly the extras
        // the feed put in it.
        return Robolectric.buildActivity(ArticleReaderPage.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    private static String text(ArticleReaderPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void feedCardShowsArticleThatLinksToItsIssue() throws Exception {
        ActivityController<ArticleReaderPage> controller = openCard(R.id.card_view_0);
        final ArticleReaderPage page = controller.get();
        // The spinner going away means the article load has finished and the fields below are
        // filled.
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);

        // The title extra carries the edition's name, which the page uses in two of its text
        // lines.
        String edition = page.getIntent().getStringExtra("title");
        DataArticleReader article = PressHttpService.getApi().getArticle(page.getIntent().getStringExtra("id"), null)
                .execute().body().getData();
        assertEquals(article.getTitle(), text(page, R.id.title_article));
        assertEquals(article.getSubtitle(), text(page, R.id.subtitle_article));
        assertEquals(edition + " | " + article.getAuthor(), text(page, R.id.name_article));
        // Html.fromHtml removes the markup from the API text, and both sides are trimmed because
        // leading and trailing whitespace can differ.
        assertEquals(Html.fromHtml(article.getText()).toString().trim(), text(page, R.id.webView).trim());
        // Only the first ten characters of the creation date are shown after the edition name.
        assertEquals(edition + " - " + article.getCreateDate().substring(0, 10), text(page, R.id.fromArticleToIssue_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.highImage).getVisibility());

        page.findViewById(R.id.fromArticleToIssue).performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(PageOfThisEdition.class.getName(), link.getComponent().getClassName());
        String issueId = link.getStringExtra("id_this_edition");
        // The issue link sends the article's numeric issue id as a string extra.
        assertEquals(String.valueOf(article.getIdIssue()), issueId);
        // Fetching that issue confirms it is the same edition named in the reader.
        assertEquals(edition, PressHttpService.getApi().getDetailIssue(null, issueId).execute().body().getData().getName());
        controller.pause().stop().destroy();
    }

    @Test
    public void check30CountsAnArticleKeptOpenThirtySecondsOnly() throws Exception {
        ActivityController<ArticleReaderPage> kept = openCard(R.id.card_view_1);
        ActivityController<ArticleReaderPage> closed = openCard(R.id.card_view_2);
        // The second reader is destroyed at once, while the first stays open for the whole wait.
        closed.pause().stop().destroy();
        String keptId = kept.get().getIntent().getStringExtra("id");
        String closedId = closed.get().getIntent().getStringExtra("id");

        // A real thirty-second wait in wall-clock time, after which the server is checked for the
        // count the kept reader should have caused.
        Thread.sleep(30000);
        waitFor(() -> server.check30Count("article", keptId) == 1);
        // The reader that was closed at once must have caused no count.
        assertEquals(0, server.check30Count("article", closedId));
        kept.pause().stop().destroy();
    }

    @Test
    public void offlineArticleOffersRetryThatLoadsIt() {
        // The real network info is saved so it can be restored before the retry.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleReaderPage.class)
                .putExtra("id", "1").putExtra("title", "Деловой вестник");
        ActivityController<ArticleReaderPage> controller = Robolectric.buildActivity(ArticleReaderPage.class, intent).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Нет интернета"));
        // The network is restored before the retry, because retrying while still offline would
        // only bring the dialog back.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // The negative button starts the retry. A filled title then shows the article loaded.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        final ArticleReaderPage page = controller.get();
        waitFor(() -> text(page, R.id.title_article).length() > 0);
        controller.pause().stop().destroy();
    }
}
