/*
 * Runs BookmarksActivity for a logged-in user against the test server. Each row shows edition,
 * issue number and page, opens the reader at that page, and is removed through its delete popup.
 * Other tests check that two removals started together both reach the server, and that a failing
 * or garbled reply stops the refresh spinner with the service_error message.
 */
package mobile.ru.pressanewrelease.pdf.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;
import server.PressaServer;

public class BookmarksActivityTest extends AppTest {

    @Test
    public void bookmarkOpensReaderAtItsPageAndIsRemoved() {
        logIn(PressaServer.USER_EMAIL);
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        final RecyclerView list = bookmarks.findViewById(R.id.recycler);
        View row = firstRow(list);
        // The user's seeded bookmark is page 2 of issue 101, "№ 5"; the page label puts the number
        // before ".стр".
        assertEquals("Деловой вестник", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("№ 5", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals("2.стр", ((TextView) row.findViewById(R.id.number_page)).getText().toString());

        row.performClick();
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
        // The issue and the page go to the reader as ints in show_pdf_id and show_pdf_bookmark,
        // and a reader built from that intent must not finish at once.
        assertEquals(101, open.getIntExtra("show_pdf_id", 0));
        assertEquals(2, open.getIntExtra("show_pdf_bookmark", 0));
        assertFalse(Robolectric.buildActivity(ReaderActivity.class, open).setup().get().isFinishing());

        row.findViewById(R.id.btn_delete).performClick();
        // The first popup item deletes the bookmark.
        clickPopupItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.hasBookmark(PressaServer.USER_EMAIL, 101, 2));
        // A tap on the row while it leaves the list opens nothing.
        row.performClick();
        assertEquals(null, shadowOf(bookmarks).getNextStartedActivity());
    }

    @Test
    public void twoQuickRemovalsRemoveBoth() throws Exception {
        logIn(PressaServer.USER_EMAIL);
        // A second bookmark, page 1 of issue 101, is added through the API before the screen
        // opens, so the list starts with two rows.
        PressHttpService.getApi().getchangeBookmark(PressHttpService.getFull(), 101, 1, 1).execute();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        final RecyclerView list = bookmarks.findViewById(R.id.recycler);
        firstRow(list);
        // Both deletes are started before either answer arrives, and both bookmarks must be gone
        // from the server, so one removal must not undo the other.
        removeRowsAtOnce(list, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.hasBookmark(PressaServer.USER_EMAIL, 101, 1));
        assertFalse(server.hasBookmark(PressaServer.USER_EMAIL, 101, 2));
    }

    @Test
    public void serverErrorsStopTheSpinnerWithAMessage() {
        logIn(PressaServer.USER_EMAIL);
        // An HTTP 500, then a reply that is not JSON.
        server.setFailing(true);
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        final SwipeRefreshLayout swipe = bookmarks.findViewById(R.id.swipe_refresh_layout);
        // The first wait covers the HTTP 500 reply to the load made during setup.
        waitFor(() -> !swipe.isRefreshing());
        server.setFailing(false);
        server.setGarbled(true);
        // The spinner is set by hand before loadData, so the wait can see it stop after the
        // garbled reply.
        swipe.setRefreshing(true);
        bookmarks.loadData();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(shows(bookmarks.getWindow().getDecorView(), bookmarks.getString(R.string.service_error)));
    }
}
