/*
 * Robolectric tests of ThemeActivity, which lists a theme's editions and its popular editions. It
 * runs in landscape so that the first page of editions is longer than the list. The first test
 * starts the activity with the Theme extra, lets both lists load before it becomes visible, and
 * checks them against the API. It then scrolls to the end to load the next page, checks that no
 * edition id appears twice and that the server has none left to send. The second test checks that
 * an error status hides the spinner.
 */
package mobile.ru.pressanewrelease.fr.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeData;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeEdition;
import mobile.ru.pressanewrelease.network.PressHttpService;

/** Landscape: the theme's first page of editions is longer than the list's height. */
@Config(qualifiers = "land")
public class ThemeActivityTest extends AppTest {

    @Test
    public void scrollingToTheEndLoadsTheNextPageWithoutRepeats() throws Exception {
        // The intent PrimaryFragment sends for a tapped theme.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("Theme", new String[]{"1", "Бизнес"});
        // Only create and start run here. Resume and visible are held back until both lists have
        // data.
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, intent).create().start();
        final ThemeActivity theme = controller.get();
        final RecyclerView editions = theme.findViewById(R.id.rv_edition);
        final RecyclerView popular = theme.findViewById(R.id.rv_popular);
        // Shown once both answers are in, so that the first layout does not depend on their order.
        waitFor(() -> editions.getAdapter().getItemCount() > 0 && popular.getAdapter().getItemCount() > 0);
        // Completes the lifecycle that setup would otherwise run in one step.
        controller.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty except string asks for the first page, the same page the screen loaded first.
        ThemeData all = PressHttpService.getApi().getTheme(null, "1", "").execute().body().getData();
        assertEquals(all.getPopular().size(), popular.getAdapter().getItemCount());
        assertEquals("Бизнес", theme.getSupportActionBar().getTitle());
        assertEquals(all.getEdition().size(), editions.getAdapter().getItemCount());
        // The list must be able to scroll down, or the scrolling below would not reach an unseen
        // end and trigger the next page.
        assertTrue(editions.canScrollVertically(1));

        // 10000 pixels is far more than one page is tall, so the scroll reaches the end and asks
        // for the next page.
        editions.scrollBy(0, 10000);
        waitFor(() -> editions.getAdapter().getItemCount() > all.getEdition().size());
        // A second scroll to the new end, followed by idling, lets any further page request run
        // before the ids are checked.
        editions.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> shown = new HashSet<>();
        for (ThemeEdition e : theme.edition) {
            // Set.add returns false on a repeated id, and the assertion message is the name of the
            // edition that repeated.
            assertTrue(e.getName(), shown.add(e.getId()));
        }
        // The shown ids joined with commas form the except parameter. An empty edition list in
        // reply means the screen has everything the server has.
        String except = String.join(",", shown);
        assertTrue(PressHttpService.getApi().getTheme(null, "1", except).execute().body().getData().getEdition().isEmpty());

        editions.getChildAt(0).performClick();
        // After scrolling, child 0 is no longer adapter row 0, so its adapter position is looked
        // up to find the edition that was tapped.
        int row = editions.getChildAdapterPosition(editions.getChildAt(0));
        assertEquals(theme.edition.get(row).getId(),
                shadowOf(theme).getNextStartedActivity().getStringExtra("id_edition"));
    }

    @Test
    public void errorStatusHidesTheSpinner() {
        // Every request fails, so the spinner hides and the all_themes view stays visible.
        server.setFailing(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("Theme", new String[]{"1", "Бизнес"});
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        View spinner = theme.findViewById(R.id.progressBarthemes);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, theme.findViewById(R.id.all_themes).getVisibility());
    }
}
