package mobile.ru.pressanewrelease.pdf.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import server.PressaServer;

public class NotificationsActivityTest extends AppTest {

    @Test
    public void pushEditionIsListedAndTurnedOff() {
        logIn(PressaServer.USER_EMAIL);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = notifications.findViewById(R.id.recycler);
        View row = firstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Деловой вестник", ((TextView) row.findViewById(R.id.text)).getText().toString());

        row.findViewById(R.id.btn_delete).performClick();
        clickPopupItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.isPush(PressaServer.USER_EMAIL, "1"));
    }
}
