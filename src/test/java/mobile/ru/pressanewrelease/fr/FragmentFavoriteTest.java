/*
 * Robolectric tests of the favourites screen, which is opened from the drawer of MainActivity.
 * Each test starts the app through openFavorites and then checks one case: a guest, a logged-in
 * user whose issue 101 is listed, opened and removed, two removals in quick succession, failing
 * and unreadable server replies, and an offline reply that arrives after the user has left the
 * tab. The tests share the server and the helpers inherited from AppTest. logIn is called before
 * openFavorites so that the screen opens as the logged-in user. The server's failing and garbled
 * flags stay set until the test resets them.
 */
package mobile.ru.pressanewrelease.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.BookmarksActivity;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;
import mobile.ru.pressanewrelease.pdf.downloads.NotificationsActivity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;
import server.PressaServer;

public class FragmentFavoriteTest extends AppTest {

    /** Starts the app from the launcher and picks Избранное in the drawer. */
    private MainActivity openFavorites() {
        // The launcher intent is the one the system sends for the app icon, so MainActivity starts
        // as it does in real use. setup then takes it through create, start, resume and visible.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        // The drawer selection leaves work queued on the main looper. Idling runs that work so the
        // favourites fragment is in place before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedOutShowsInfoAndLoginSnackbar() {
        MainActivity activity = openFavorites();

        assertEquals("Избранное", activity.getSupportActionBar().getTitle());
        // A guest sees the info view in place of the list, together with a snackbar that asks them
        // to log in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.allert_card_before_login)));
    }

    @Test
    public void loggedInListsOpensAndRemovesFavourites() {
        // Logging in before the screen opens makes its first cell this user's favourite issue 101,
        // whose title is "№ 5".
        logIn(PressaServer.USER_EMAIL);
        MainActivity activity = openFavorites();
        final RecyclerView grid = activity.findViewById(R.id.recyle_view);
        View cell = firstRow(grid);
        assertEquals("№ 5", ((TextView) cell.findViewById(R.id.text)).getText().toString());

        cell.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so every
        // later call sees only activities started after this point.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 is returned when the extra is missing, so a missing id fails the check
        // against 101.
        assertEquals(101, open.getIntExtra("show_pdf_id", 0));

        cell.findViewById(R.id.btn_delete).performClick();
        // Picks item 0 of the popup that the delete button opens. The two checks that follow
        // confirm the removal in the grid and on the server.
        clickPopupItem(0);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(server.isFavorite(PressaServer.USER_EMAIL, 101));
        // A tap on the cell while it leaves the grid opens nothing.
        cell.performClick();
        // The reader intent from the first tap has already been taken from the queue, so null here
        // means this second tap started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The menu's three items open their screens.
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        int[] items = {R.id.action_downloads, R.id.action_bookmarks, R.id.action_notifications};
        Class<?>[] screens = {DownloadsActivity.class, BookmarksActivity.class, NotificationsActivity.class};
        // items[i] and screens[i] are paired by index, so both arrays must keep the same length
        // and order.
        for (int i = 0; i < items.length; i++) {
            assertTrue(toolbar.getMenu().findItem(items[i]).isVisible());
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void twoQuickRemovalsRemoveBoth() throws Exception {
        logIn(PressaServer.USER_EMAIL);
        // Adds issue 102 to the user's favourites directly through the API before the screen
        // opens, so the grid starts with two cells, 101 and 102.
        PressHttpService.getApi().getFavoritesChanges(PressHttpService.getFull(), 102, "issue", 1).execute();
        serveCovers();
        MainActivity activity = openFavorites();
        final RecyclerView grid = activity.findViewById(R.id.recyle_view);
        // Each cell's spinner goes once its own cover is in.
        waitFor(() -> spinnersGone(grid, R.id.progress_bar));
        // Both rows are removed before either request is answered. The two server checks below
        // show that the first removal does not cancel or overwrite the second.
        removeRowsAtOnce(grid, 2);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(server.isFavorite(PressaServer.USER_EMAIL, 101));
        assertFalse(server.isFavorite(PressaServer.USER_EMAIL, 102));
    }

    @Test
    public void serverErrorsStopTheSpinnerWithAMessage() {
        logIn(PressaServer.USER_EMAIL);
        MainActivity activity = openFavorites();
        firstRow(activity.findViewById(R.id.recyle_view));
        FragmentFavorite favorites = (FragmentFavorite) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // An HTTP 500, then a reply that is not JSON.
        server.setFailing(true);
        for (int i = 0; i < 2; i++) {
            // The spinner is turned on by hand before loadData. The wait then shows that
            // loadData's error path turns it off, and for both failure kinds.
            swipe.setRefreshing(true);
            favorites.loadData();
            waitFor(() -> !swipe.isRefreshing());
            server.setFailing(false);
            server.setGarbled(true);
        }
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.service_error)));
    }

    @Test
    public void offlineReplyAfterLeavingTheTabIsDropped() {
        logIn(PressaServer.USER_EMAIL);
        MainActivity activity = openFavorites();
        FragmentFavorite favorites = (FragmentFavorite) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A null active network makes the app see itself as offline when loadData runs.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        favorites.loadData();
        // Back to the feed: its own offline dialog comes; the left tab's reply shows nothing.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Exactly one dialog, the feed's own offline dialog. The reply for the tab that was left
        // added nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
