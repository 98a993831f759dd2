/*
 * Drives DetailEditionActivity through Robolectric against the test server from AppTest. It checks
 * that an edition's issue pager fills, and that the favourite, push, download and cover taps reach
 * the server or start the right screen. The two static open helpers are also used by other tests:
 * they build the activity through setup and do not return until the pager is visible and holds at
 * least one page, so callers can read issue views at once. Server modes such as failing and paid,
 * and the connectivity shadow, are set before the activity is built so that its first load sees
 * them.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.dialog.FavoriteRemoveDialog;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;
import server.PressaServer;

public class DetailEditionActivityTest extends AppTest {

    /** Opens an edition with the intent the app sends and waits for its issues. */
    public static DetailEditionActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; the wait below needs both a
        // visible pager and a non-empty adapter, so a pager shown with zero issues does not count
        // as opened.
        DetailEditionActivity activity = Robolectric.buildActivity(DetailEditionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Lets a test start straight from an edition id instead of a tap in the feed; the id travels
     * as a String extra under "id_edition", e.g. "1".
     */
    public static DetailEditionActivity open(String editionId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), DetailEditionActivity.class)
                .putExtra("id_edition", editionId));
    }

    @Test
    public void editionFromFeedShowsIssuesAndFlipsFavouriteAndPushOnServer() {
        logIn(PressaServer.USER_EMAIL);
        Context context = RuntimeEnvironment.getApplication();
        // The main screen is built from the package's launch intent, and a tap on the first child
        // of the feed strip leaves a started intent, which open then uses unchanged.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        RecyclerView strip = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        DetailEditionActivity activity = open(shadowOf(main).getNextStartedActivity());

        ViewPager pager = activity.findViewById(R.id.pager);
        // Edition 1 has seven pages, one per issue; page 0 is its newest issue, "№ 5", which the
        // server holds as a favourite of this user, so the box starts checked.
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(shows(activity.findViewById(R.id.main_toolbar), "Деловой вестник"));
        assertTrue(shows(pager.getChildAt(0), "№ 5"));
        CheckBox favourite = activity.findViewById(R.id.chb_favorite);
        assertTrue(favourite.isChecked());

        // Unchecking removes issue 101 from the user's favourites on the server and leaves a
        // FavoriteRemoveDialog in the fragment manager under the tag "dlg1".
        favourite.performClick();
        waitFor(() -> !server.isFavorite(PressaServer.USER_EMAIL, 101));
        assertFalse(favourite.isChecked());
        assertTrue(activity.getFragmentManager().findFragmentByTag("dlg1") instanceof FavoriteRemoveDialog);

        // The user starts with push on for edition "1", so this menu tap turns it off on the
        // server.
        shadowOf(activity).clickMenuItem(R.id.notification);
        waitFor(() -> !server.isPush(PressaServer.USER_EMAIL, "1"));

        // A tap on the first page's cover opens ReaderActivity for issue 101, passed as an int in
        // "show_pdf_id", with "force_preview" set to true.
        pager.getChildAt(0).findViewById(R.id.cover).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(101, reader.getIntExtra("show_pdf_id", -1));
        assertTrue(reader.getBooleanExtra("force_preview", false));
    }

    /**
     * An unpaid user gets the allert_after message, the box stays unchecked and no check30 request
     * is made for issue 101; once paid is set on both the server and AuthPrefs, the tap asks about
     * downloading without Wi-Fi, and only the positive button sends exactly one check30 request.
     */
    @Test
    public void downloadIsForPaidUsersAndAsksOffWifi() {
        logIn(PressaServer.USER_EMAIL);
        DetailEditionActivity activity = open("1");
        CheckBox download = activity.findViewById(R.id.chb_download);

        download.performClick();
        // Idling the main looper runs the work posted by the tap, so the message is in the view
        // tree before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.allert_after)));
        assertFalse(download.isChecked());
        assertEquals(0, server.check30Count("issue", "101"));

        server.setPaid(PressaServer.USER_EMAIL, true);
        AuthPrefs.setPaid("1");
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы собираетесь загружать номер издания без Wi-Fi", shadowOf(question).getTitle().toString());
        // The box is still unchecked while the question is open; confirming is not the same as
        // checking it.
        assertFalse(download.isChecked());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.check30Count("issue", "101") == 1);
    }

    /**
     * No logIn here, so no user is signed in: the favourite tap must leave the box unchecked and
     * show allert_card_before_login.
     */
    @Test
    public void loggedOutFavouriteStaysUncheckedAndAsksForLogin() {
        DetailEditionActivity activity = open("1");
        CheckBox favourite = activity.findViewById(R.id.chb_favorite);

        favourite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(favourite.isChecked());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.allert_card_before_login)));
    }

    @Test
    public void offlineRetryLeavesNoLoadingDialog() {
        // The current network is saved so it can be put back before the retry; with no active
        // network the first load ends in an alert.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        DetailEditionActivity activity = Robolectric.buildActivity(DetailEditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailEditionActivity.class)
                        .putExtra("id_edition", "2")).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // With the network back, the negative button starts the load again, and the pager fills
        // with edition 2's three issues; every dialog shown along the way, the loading one
        // included, must then be closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        assertEquals(3, pager.getAdapter().getCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void errorStatusDismissesTheLoadingDialog() {
        // With the server failing, the first request's loading dialog must still be dismissed; the
        // latest shown dialog is the one checked.
        server.setFailing(true);
        Robolectric.buildActivity(DetailEditionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailEditionActivity.class).putExtra("id_edition", "2")).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
