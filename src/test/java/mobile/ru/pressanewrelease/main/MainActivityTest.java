/*
 * Starts MainActivity from the launcher intent and checks the feed screen against the test server.
 * Articles and editions must match the data the API itself returns, and a pause and resume reloads
 * them in place. The two error dialogs are covered: an unreadable reply offers a retry, and no
 * network leads to the downloads screen. launch first asserts that the launch intent targets
 * MainActivity, then builds it through setup.
 */
package mobile.ru.pressanewrelease.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.lenta.Data;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void launcherShowsFeedFromServer() throws Exception {
        // Covers are served because the test later requires each edition's progress spinner to be
        // gone.
        serveCovers();
        ActivityController<MainActivity> controller = launch();
        final MainActivity activity = controller.get();
        // art_8_title is the last article slot; once it has text, the feed has been bound.
        final TextView last = activity.findViewById(R.id.art_8_title);
        waitFor(() -> last.getText().length() > 0);

        // The expected feed is fetched straight through the API with a null argument, so the
        // titles and the edition count are compared with live server data instead of fixed
        // strings.
        Data feed = PressHttpService.getApi().getData(null).execute().body().getData();
        assertEquals(feed.getArticles().get(0).getTitle(),
                ((TextView) activity.findViewById(R.id.art_0_title)).getText().toString());
        assertEquals(feed.getArticles().get(8).getTitle(), last.getText().toString());
        RecyclerView editions = activity.findViewById(R.id.my_recycler_view);
        assertEquals(feed.getEditions().size(), editions.getAdapter().getItemCount());
        assertEquals("Лента", activity.getSupportActionBar().getTitle());
        // Each edition's spinner goes once its own cover is in.
        waitFor(() -> spinnersGone(editions, R.id.progress));

        // Coming back to the feed reloads it in place.
        last.setText("");
        // The cleared title is filled again and the edition count is unchanged, so the reload
        // replaces the list rather than adding to it.
        controller.pause().resume();
        waitFor(() -> last.getText().length() > 0);
        assertEquals(feed.getEditions().size(), editions.getAdapter().getItemCount());
    }

    @Test
    public void unreadableFeedOffersRetry() {
        // Garbled replies bring up a dialog whose message starts with "Ошибка сервера"; once
        // garbling is off, its negative button loads the feed again.
        server.setGarbled(true);
        final MainActivity activity = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Ошибка сервера"));
        server.setGarbled(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        final TextView last = activity.findViewById(R.id.art_8_title);
        waitFor(() -> last.getText().length() > 0);
    }

    @Test
    public void offlineFeedOffersDownloads() {
        // With no active network the dialog's message starts with "Нет интернета", and its
        // positive button starts DownloadsActivity once the looper has run.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        final MainActivity activity = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Нет интернета"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
