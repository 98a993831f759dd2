package mobile.ru.pressanewrelease.fr.library.detailedition.archiv;

import static mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivityTest;
import mobile.ru.pressanewrelease.fr.library.detailedition.PageOfThisEdition;

public class ArchivTest extends AppTest {

    @Test
    public void yearPagesListTheirIssuesAndOpenOne() {
        DetailEditionActivity edition = DetailEditionActivityTest.open("1");
        edition.findViewById(R.id.button_archive).performClick();
        Intent intent = shadowOf(edition).getNextStartedActivity();
        assertEquals("Деловой вестник", intent.getStringExtra("name"));
        Archiv archiv = Robolectric.buildActivity(Archiv.class, intent).setup().get();

        ViewPager pager = archiv.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        TabLayout tabs = archiv.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("2024", tabs.getTabAt(0).getText().toString());
        assertEquals("2023", tabs.getTabAt(1).getText().toString());

        // 2024 has five issues, more than one server page: the rest come on scroll, none twice.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recyle_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        grid.scrollBy(0, 1000);
        waitFor(() -> grid.getAdapter().getItemCount() >= 5);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertTrue(shows(grid, "2024-05-11") && shows(grid, "2024-01-11"));
        assertTrue(shows(pager, "2023-12-11") && shows(pager, "2023-11-11"));

        grid.getChildAt(0).performClick();
        Intent page = shadowOf(archiv).getNextStartedActivity();
        assertEquals(PageOfThisEdition.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("id_this_edition"));
    }
}
