/*
 * Robolectric tests of FragmentLib, the library screen, with its two child tabs (PrimaryFragment
 * for magazines, SocialFragment for newspapers) and its search. openLibrary launches MainActivity,
 * waits until the feed has filled its first card, picks the library in the drawer and returns the
 * fragment. It stores the activity in main, which the tests use to read views and started intents.
 * Expected values come from the same test server through PressHttpService, so the checks compare
 * the UI with what the API returns. Other tests switch the server into failing or garbled replies
 * to check the retry dialogs, answers that arrive late, and the per-row spinners.
 */
package mobile.ru.pressanewrelease.fr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.LibraryData;
import mobile.ru.pressanewrelease.fr.library.LibraryMagazines;
import mobile.ru.pressanewrelease.fr.library.LibraryNewspaper;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;

public class FragmentLibTest extends AppTest {

    /**
     * Set by openLibrary. The answersAfterTheAppIsClosedAreDropped test builds its own activity
     * and does not use this field.
     */
    private MainActivity main;

    /** Launches the app and opens Библиотека from the drawer, as a user does. */
    private FragmentLib openLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        final TextView card = main.findViewById(R.id.art_0_title);
        // The feed's data is on screen before the drawer switches away, so the feed's load is
        // finished when the library starts loading.
        waitFor(() -> card.getText().length() > 0);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library, 0);
        // The drawer switch does not replace the fragment at once, so the code waits until the
        // container actually holds FragmentLib before casting.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentLib);
        return (FragmentLib) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void libraryTabsShowEditionsAndThemesOfTheirSection() throws Exception {
        FragmentLib lib = openLibrary();
        assertEquals("Библиотека", main.getSupportActionBar().getTitle());
        TabLayout tabs = lib.getView().findViewById(R.id.tabs);
        assertEquals("Журналы", tabs.getTabAt(0).getText());
        tabs.getTabAt(1).select();
        assertEquals("Газеты", tabs.getTabAt(1).getText());
        // The child fragments are indexed in tab order: 0 is magazines and 1 is newspapers. The
        // casts depend on this order.
        final PrimaryFragment magazines = (PrimaryFragment) lib.getChildFragmentManager().getFragments().get(0);
        final SocialFragment newspapers = (SocialFragment) lib.getChildFragmentManager().getFragments().get(1);
        // Non-null themes on both tabs means both library replies have been handled, so the lists
        // are ready to compare.
        waitFor(() -> magazines.themes != null && newspapers.themes != null);

        // The same library request, run synchronously, gives the data the two tabs should be
        // showing.
        LibraryData library = PressHttpService.getApi().getLibrary(null).execute().body().getData();
        LibraryMagazines m = library.getMagazines();
        LibraryNewspaper n = library.getNewspaper();
        assertEquals(m.getEdition().size(), magazines.magazinesRecyclerView.getAdapter().getItemCount());
        assertEquals(m.getThemes().get(0).getName(), rowText(magazines.themesRecyclerView, 0));
        assertEquals(n.getEdition().size(), newspapers.newspaperRecyclerView.getAdapter().getItemCount());
        assertEquals(n.getThemes().get(0).getName(), rowText(newspapers.themesRecyclerView, 0));

        newspapers.newspaperRecyclerView.getChildAt(0).performClick();
        assertEquals(n.getEdition().get(0).getId(),
                shadowOf(main).getNextStartedActivity().getStringExtra("id_edition"));
        magazines.themesRecyclerView.getChildAt(0).performClick();
        // The Theme extra is a two-element array holding the theme id and then the theme name, the
        // same shape ThemeActivityTest sends.
        assertArrayEquals(new String[]{m.getThemes().get(0).getId(), m.getThemes().get(0).getName()},
                shadowOf(main).getNextStartedActivity().getStringArrayExtra("Theme"));
    }

    @Test
    public void unreadableLibraryOffersRetryOnBothTabs() {
        openLibrary();
        server.setGarbled(true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library, 0);
        waitFor(() -> serverErrorDialogs().size() == 2);

        // Garbled replies are turned off before the retries, so the reloads that the negative
        // buttons start get valid data.
        server.setGarbled(false);
        for (AlertDialog dialog : serverErrorDialogs()) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        FragmentLib lib = (FragmentLib) main.getSupportFragmentManager().findFragmentById(R.id.container);
        final PrimaryFragment magazines = (PrimaryFragment) lib.getChildFragmentManager().getFragments().get(0);
        final SocialFragment newspapers = (SocialFragment) lib.getChildFragmentManager().getFragments().get(1);
        // Both tab spinners going off shows that each retry loaded its tab.
        waitFor(() -> magazines.progressBarJornal.getVisibility() != View.VISIBLE
                && newspapers.progressBarNews.getVisibility() != View.VISIBLE);
    }

    /** Failed answers for the feed and both tabs that arrive after the app is closed show nothing. */
    @Test
    public void answersAfterTheAppIsClosedAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The start, the switch to the library and the destroy all run while this thread holds
        // server's monitor. setFailing is turned on first, so every request sent during this block
        // gets a failure reply.
        synchronized (server) {
            server.setFailing(true);
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher).setup();
            ((NavigationView) app.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library, 0);
            FragmentManager fragments = app.get().getSupportFragmentManager();
            // Both child tabs must exist so that all three requests, for the feed and for both
            // tabs, have been sent before the app is destroyed.
            waitFor(() -> fragments.findFragmentById(R.id.container) instanceof FragmentLib
                    && fragments.findFragmentById(R.id.container).getChildFragmentManager().getFragments().size() == 2);
            app.pause().stop().destroy();
        }
        // Idles the main looper until the app's requests are answered and their callbacks have run.
        Object api = Proxy.getInvocationHandler(PressHttpService.getApi());
        Field retrofit = api.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(api)).callFactory()).dispatcher();
        // Zero running and zero queued calls means every answer is in. The idle below then runs
        // the callbacks those answers posted to the main thread.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs shown earlier but since closed are excluded by serverErrorDialogs, so an empty
        // list means no late answer put up a server error.
        assertTrue(serverErrorDialogs().isEmpty());
    }

    @Test
    public void searchShowsLastSearchesResultsAndNothingFound() throws Exception {
        final FragmentLib lib = openLibrary();
        // An earlier search of this guest token.
        PressHttpService.getApi().getSearch(AuthPrefs.getCheckToken(), "спорт").execute();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Opening the search with no text shows the last searches, and their list lls becomes
        // visible.
        tap(search.findViewById(R.id.search_button));
        waitFor(() -> "Спортивная неделя".equals(rowText(lib.sRecyclerView, 0)));
        assertEquals(View.VISIBLE, lib.lls.getVisibility());

        // The uppercase query still finds the mixed-case title, and it returns exactly one
        // edition.
        search.setQuery("ВЕСТ", false);
        waitFor(() -> "Деловой вестник".equals(rowText(lib.sRecyclerView, 0)));
        assertEquals(1, lib.sRecyclerView.getAdapter().getItemCount());
        lib.sRecyclerView.getChildAt(0).performClick();
        Intent edition = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailEditionActivity.class.getName(), edition.getComponent().getClassName());
        assertEquals("1", edition.getStringExtra("id_edition"));

        // A query with no match shows the result view with "Ничего не найдено" and empties the
        // list.
        search.setQuery("журнал мод", false);
        waitFor(() -> lib.result.getVisibility() == View.VISIBLE);
        assertEquals("Ничего не найдено", lib.res.getText().toString());
        assertEquals(0, lib.sRecyclerView.getAdapter().getItemCount());

        // The close button first clears the text (last searches, newest first), then closes the search.
        tap(search.findViewById(R.id.search_close_btn));
        // Two last searches are listed, and the newest, "Деловой вестник", is first.
        waitFor(() -> lib.sRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Деловой вестник", lib.itemses.get(0).getName());
        assertTrue(lib.result.getVisibility() != View.VISIBLE);
        // The second tap closes the search: the main layout ll returns and the last-searches list
        // is hidden.
        tap(search.findViewById(R.id.search_close_btn));
        assertEquals(View.VISIBLE, lib.ll.getVisibility());
        assertTrue(lib.lls.getVisibility() != View.VISIBLE);
    }

    @Test
    public void eachCoverHidesItsOwnSpinnerOnceLoaded() {
        // Covers are turned on before the library opens, so every row can load its cover from the
        // first request.
        serveCovers();
        FragmentLib lib = openLibrary();
        PrimaryFragment magazines = (PrimaryFragment) lib.getChildFragmentManager().getFragments().get(0);
        SocialFragment newspapers = (SocialFragment) lib.getChildFragmentManager().getFragments().get(1);
        // Passes only once no row in either tab still shows its own progress view.
        waitFor(() -> spinnersGone(magazines.magazinesRecyclerView, R.id.progress)
                && spinnersGone(newspapers.newspaperRecyclerView, R.id.progress));
    }

    /** The "Ошибка сервера" dialogs on screen. */
    private static List<AlertDialog> serverErrorDialogs() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and then closed remain in getShownDialogs, so isShowing is
            // what keeps dismissed server error dialogs out of the result.
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("Ошибка сервера")) {
                shown.add((AlertDialog) dialog);
            }
        }
        return shown;
    }

    /** Taps a view that is on screen. */
    private static void tap(View view) {
        // performClick fires on hidden views as well, so this assertion makes a tap fail when the
        // user could not see the view.
        assertTrue(view.isShown());
        view.performClick();
    }

    /** The text of a laid-out row, null while the row is not there. */
    private static String rowText(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Returning null for a row that is not laid out lets the waits compare with
        // "text".equals(rowText(...)), which is simply false until the row appears.
        return child == null ? null : ((TextView) child).getText().toString();
    }
}
