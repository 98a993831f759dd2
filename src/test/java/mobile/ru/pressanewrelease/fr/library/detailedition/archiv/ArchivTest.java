/*
 * Exercises Archiv, the year-by-year archive of an edition, and its OneFragment pages: one tab per
 * year, a grid of issues that loads in portions as it scrolls, and a progress dialog around each
 * portion. firstYear builds the archive directly from "id_detail" and "name" extras and returns
 * the first page once its first portion is in. The h300dp tests use a short screen so that this
 * portion ends before the grid's bottom and a scroll asks for more. Failing and garbled server
 * modes and a null network drive the error paths.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivityTest;
import mobile.ru.pressanewrelease.fr.library.detailedition.PageOfThisEdition;

public class ArchivTest extends AppTest {

    @Test
    public void yearPagesListTheirIssuesAndOpenOne() {
        // Covers are served because the test later requires every row's progress_bar to be gone.
        serveCovers();
        DetailEditionActivity edition = DetailEditionActivityTest.open("1");
        // The archive button passes the edition's name in "name", and the started intent is used
        // as it is to build the archive.
        edition.findViewById(R.id.button_archive).performClick();
        Intent intent = shadowOf(edition).getNextStartedActivity();
        assertEquals("Деловой вестник", intent.getStringExtra("name"));
        Archiv archiv = Robolectric.buildActivity(Archiv.class, intent).setup().get();

        ViewPager pager = archiv.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        TabLayout tabs = archiv.findViewById(R.id.tabs);
        // Two tabs, one per year that has issues, with the newest year first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("2024", tabs.getTabAt(0).getText().toString());
        assertEquals("2023", tabs.getTabAt(1).getText().toString());

        // 2024 has five issues, more than one server page: the rest come on scroll, none twice.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recyle_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Scrolling down 1000 pixels reaches the end of the first portion and asks for the next
        // one; the count must stop at exactly 5, so no issue is added twice.
        grid.scrollBy(0, 1000);
        waitFor(() -> grid.getAdapter().getItemCount() >= 5);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertTrue(shows(grid, "2024-05-11") && shows(grid, "2024-01-11"));
        // The second year's issues are found through the pager as well, because ViewPager also
        // lays out the page next to the current one.
        assertTrue(shows(pager, "2023-12-11") && shows(pager, "2023-11-11"));
        waitFor(() -> spinnersGone(grid, R.id.progress_bar));

        // The grid's first child is the newest issue, 101, whose id goes to PageOfThisEdition as a
        // String.
        grid.getChildAt(0).performClick();
        Intent page = shadowOf(archiv).getNextStartedActivity();
        assertEquals(PageOfThisEdition.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("id_this_edition"));
    }

    /**
     * Opens the archive of edition 1 and returns the page of its first year once filled. On a
     * screen 300dp high its first portion does not reach the grid's end.
     */
    private static OneFragment firstYear() {
        Archiv archiv = Robolectric.buildActivity(Archiv.class, new Intent(RuntimeEnvironment.getApplication(), Archiv.class)
                .putExtra("id_detail", "1").putExtra("name", "Деловой вестник")).setup().get();
        waitFor(() -> !archiv.getSupportFragmentManager().getFragments().isEmpty());
        OneFragment page = (OneFragment) archiv.getSupportFragmentManager().getFragments().get(0);
        // Waits for both a filled adapter and a closed progressDialog, so the calling test starts
        // with no portion request in flight.
        waitFor(() -> page.adapter.getItemCount() > 0 && !page.progressDialog.isShowing());
        return page;
    }

    @Config(qualifiers = "h300dp")
    @Test
    public void failedPortionsDismissTheDialogAndTheNextScrollAsksAgain() {
        OneFragment page = firstYear();
        // On the short screen the first portion holds four of the year's five issues.
        assertEquals(4, page.adapter.getItemCount());
        server.setFailing(true);
        // A failed portion must close the dialog; after that, failing is switched off and garbled
        // replies are switched on.
        page.recyclerView.scrollBy(0, 1000);
        waitFor(() -> !page.progressDialog.isShowing());
        server.setFailing(false);
        server.setGarbled(true);
        // Scrolling back up and then down again asks for the same portion again, so the failed
        // request did not mark it as loaded; the dialog shows right after the scroll, before any
        // answer.
        page.recyclerView.scrollBy(0, -1000);
        page.recyclerView.scrollBy(0, 1000);
        assertTrue(page.progressDialog.isShowing());
        waitFor(() -> !page.progressDialog.isShowing());
        assertTrue(shows(page.getActivity().getWindow().getDecorView(), page.getString(R.string.e_network_weird)));

        // With normal replies, the third try adds the fifth issue: 4 + 1 = 5.
        server.setGarbled(false);
        page.recyclerView.scrollBy(0, -1000);
        page.recyclerView.scrollBy(0, 1000);
        waitFor(() -> page.adapter.getItemCount() == 5);
    }

    @Config(qualifiers = "h300dp")
    @Test
    public void offlineAnswerForAPageAlreadyLeftIsDropped() {
        OneFragment page = firstYear();
        // With no network, the scroll's request fails, but the fragment is removed at once by
        // commitNow; the late answer may only close the dialog and must not act on the detached
        // fragment.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        page.recyclerView.scrollBy(0, 1000);
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        waitFor(() -> !page.progressDialog.isShowing());
        assertFalse(page.isAdded());
    }
}
