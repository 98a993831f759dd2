/*
 * Checks PageOfThisEdition, the single-issue screen opened with an "id_this_edition" extra,
 * against the test server. It must fill its pager, title and about button from the issue's data,
 * toggle favourite and push for the issue's edition, and survive server errors and a menu tap made
 * before the issue has loaded. The second test takes the activity through stop, restart and start
 * to reach a good load after a failed one.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import server.PressaServer;

public class PageOfThisEditionTest extends AppTest {

    @Test
    public void issuePageFilledFromServerFlipsFavouriteAndPush() {
        logIn(PressaServer.USER_EMAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageOfThisEdition.class)
                .putExtra("id_this_edition", "102");
        PageOfThisEdition activity = Robolectric.buildActivity(PageOfThisEdition.class, intent).setup().get();
        View pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);

        // Issue 102 is "№ 4" of edition 1; the button text joins the edition name and the number
        // with one space.
        assertEquals("Деловой вестник № 4", ((Button) activity.findViewById(R.id.button_about_issue)).getText().toString());
        assertTrue(shows(activity.findViewById(R.id.main_toolbar), "Деловой вестник"));
        assertTrue(shows(pager, "№ 4"));
        CheckBox favourite = activity.findViewById(R.id.chb_favorite);
        // Issue 102 is not yet a favourite of this user.
        assertEquals(false, favourite.isChecked());
        CheckBox download = activity.findViewById(R.id.chb_download);
        // The user is not paid, so the download tap leaves the box unchecked.
        download.performClick();
        assertFalse(download.isChecked());

        // Checking the box adds issue 102 to the user's favourites on the server.
        favourite.performClick();
        waitFor(() -> server.isFavorite(PressaServer.USER_EMAIL, 102));
        assertTrue(favourite.isChecked());
        // The intent carries only the issue id 102, yet push is turned off for edition "1", so the
        // edition id comes from the loaded issue.
        shadowOf(activity).clickMenuItem(R.id.notification);
        waitFor(() -> !server.isPush(PressaServer.USER_EMAIL, "1"));
    }

    @Test
    public void errorStatusesAndAMenuTapBeforeTheIssueCrashNothing() {
        logIn(PressaServer.USER_EMAIL);
        server.setFailing(true);
        ActivityController<PageOfThisEdition> controller = Robolectric.buildActivity(PageOfThisEdition.class,
                new Intent(RuntimeEnvironment.getApplication(), PageOfThisEdition.class).putExtra("id_this_edition", "102")).setup();
        PageOfThisEdition activity = controller.get();
        // The first load fails, and its loading dialog must still close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.setFailing(false);
        // The issue is not loaded: the tap sends nothing.
        shadowOf(activity).clickMenuItem(R.id.notification);
        // The restart cycle makes the activity load the issue again, now with the server
        // answering.
        controller.stop().restart().start();
        View pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);

        // With failures back on, the favourite and push taps must end in the e_network_weird
        // message, and the user's push flag for edition "1" stays set on the server.
        server.setFailing(true);
        activity.findViewById(R.id.chb_favorite).performClick();
        shadowOf(activity).clickMenuItem(R.id.notification);
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.e_network_weird)));
        assertTrue(server.isPush(PressaServer.USER_EMAIL, "1"));
    }
}
