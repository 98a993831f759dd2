/*
 * Runs NotificationsActivity for a logged-in user, the list of editions that have push on. The
 * tests cover removal through a row's delete popup, two removals at once, and error replies that
 * must stop the refresh spinner with the service_error message. They follow the bookmarks tests,
 * with push flags on the server in place of bookmarks.
 */
package mobile.ru.pressanewrelease.pdf.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.network.PressHttpService;
import server.PressaServer;

public class NotificationsActivityTest extends AppTest {

    @Test
    public void pushEditionIsListedAndTurnedOff() {
        logIn(PressaServer.USER_EMAIL);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = notifications.findViewById(R.id.recycler);
        View row = firstRow(list);
        // The seeded user has push on only for edition "1", so there is a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Деловой вестник", ((TextView) row.findViewById(R.id.text)).getText().toString());

        row.findViewById(R.id.btn_delete).performClick();
        // The first popup item turns push off: the row leaves the list and the server's flag
        // clears.
        clickPopupItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.isPush(PressaServer.USER_EMAIL, "1"));
    }

    @Test
    public void twoQuickRemovalsRemoveBoth() throws Exception {
        logIn(PressaServer.USER_EMAIL);
        // Push for edition "2" is set through the API before the screen opens, so the list starts
        // with two rows.
        PressHttpService.getApi().getNotificationChanges(PressHttpService.getFull(), "2", 1).execute();
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = notifications.findViewById(R.id.recycler);
        firstRow(list);
        // Both deletes are in flight together, and both flags must be cleared on the server.
        removeRowsAtOnce(list, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.isPush(PressaServer.USER_EMAIL, "1"));
        assertFalse(server.isPush(PressaServer.USER_EMAIL, "2"));
    }

    @Test
    public void serverErrorsStopTheSpinnerWithAMessage() {
        logIn(PressaServer.USER_EMAIL);
        // An HTTP 500, then a reply that is not JSON.
        server.setFailing(true);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final SwipeRefreshLayout swipe = notifications.findViewById(R.id.swipe_refresh_layout);
        // The first wait covers the HTTP 500 reply to the load made during setup.
        waitFor(() -> !swipe.isRefreshing());
        server.setFailing(false);
        server.setGarbled(true);
        // The spinner is set by hand before loadData, so the wait can see it stop after the
        // garbled reply.
        swipe.setRefreshing(true);
        notifications.loadData();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(shows(notifications.getWindow().getDecorView(), notifications.getString(R.string.service_error)));
    }
}
