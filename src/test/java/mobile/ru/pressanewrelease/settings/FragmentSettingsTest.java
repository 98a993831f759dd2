/*
 * Exercises the account screen reached through MainActivity's drawer. The tests cover how it looks
 * for unpaid and paid users, a purchase that cannot complete, changing the password, logging out,
 * clearing the preview cache and writing feedback mail. Accounts are set on the test server and
 * logged in before the app is launched from its launcher intent, and openAccount waits until the
 * subscription list has an adapter. The last test cuts the network after launch and leaves the tab
 * at once, to check that only the feed's own offline dialog appears.
 */
package mobile.ru.pressanewrelease.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.solovyev.android.checkout.Sku;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import server.PressaServer;

public class FragmentSettingsTest extends AppTest {

    /** Logs the user in, starts the app from the launcher and picks Аккаунт in the drawer. */
    private MainActivity openAccount(String email) {
        // logIn comes before the launch so the activity starts with that account.
        logIn(email);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // The account fragment is added by the drawer action; rvItems having an adapter marks its
        // view as ready.
        waitFor(() -> activity.findViewById(R.id.rvItems) != null
                && ((RecyclerView) activity.findViewById(R.id.rvItems)).getAdapter() != null);
        return activity;
    }

    private static boolean shown(MainActivity activity, int id) {
        // findViewById must find the id; a missing view throws instead of counting as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void unpaidUserSeesOfferAndBuyingLeavesHimUnpaid() {
        MainActivity activity = openAccount(PressaServer.USER_EMAIL);
        TextView info = activity.findViewById(R.id.tvLoginInfo);
        assertEquals("Аккаунт", activity.getSupportActionBar().getTitle());
        assertEquals(PressaServer.USER_EMAIL, info.getText().toString());
        // The e-mail is shown in a non-default typeface.
        assertNotEquals(Typeface.DEFAULT, info.getTypeface());
        assertTrue(shown(activity, R.id.getSubs));
        assertFalse(shown(activity, R.id.tvSubscribed));
        assertFalse(shown(activity, R.id.llSubscribe));

        // The getSubs button reveals the llSubscribe panel, whose subscription list starts empty.
        activity.findViewById(R.id.getSubs).performClick();
        assertTrue(shown(activity, R.id.llSubscribe));
        RecyclerView list = activity.findViewById(R.id.rvItems);
        assertEquals(0, list.getAdapter().getItemCount());

        // Google Play's billing service is absent, so its list stays empty; a listing is put in by
        // hand to reach the purchase flow, which fails and reloads the (empty) inventory.
        FragmentSettings fragment = (FragmentSettings) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The Sku price 99000000 is in micro-units, a million per ruble, which matches the 99 ₽
        // text; "P1M" is a one-month period.
        fragment.subsList.add(new Sku("subs", "com.pressa.mobile.auto.month", "99 ₽", new Sku.Price(99000000L, "RUB"),
                "Месяц (Пресса)", "", "", null, "P1M", "", "", 0));
        list.getAdapter().notifyDataSetChanged();
        // measure and layout make the RecyclerView create its row view, which getChildAt needs
        // before the radio button can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.rbSubsItem).performClick();
        activity.findViewById(R.id.btSubs).performClick();
        // A dialog shows while the purchase is attempted. Once it closes and the list is empty
        // again, the paid flag must still be "0" locally and false on the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getItemCount() == 0);
        assertEquals("0", AuthPrefs.getPaid());
        assertFalse(server.isPaid(PressaServer.USER_EMAIL));
    }

    @Test
    public void paidUserSeesExpiryDate() throws Exception {
        // The user is paid on the server first, so the account screen shows the subscribed text
        // instead of the offer.
        server.setPaid(PressaServer.USER_EMAIL, true);
        final MainActivity activity = openAccount(PressaServer.USER_EMAIL);
        waitFor(() -> shown(activity, R.id.tvSubscribed));

        // The finish date is fetched from the user endpoint, then converted from
        // yyyy-MM-dd'T'HH:mm:ss to dd.MM.yyyy to build the expected text.
        String finish = PressHttpService.getApi().getUser(AuthPrefs.getToken()).execute().body().getData().getFinishDate();
        String date = new SimpleDateFormat("dd.MM.yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(finish));
        assertEquals("Подписка оформлена, действует до: " + date,
                ((TextView) activity.findViewById(R.id.tvSubscribed)).getText().toString());
        // A paid user sees no offer, and the local paid flag becomes "1".
        assertFalse(shown(activity, R.id.llGetSubs));
        assertEquals("1", AuthPrefs.getPaid());
    }

    @Test
    public void changePasswordAndLogoutOpenAuthScreen() {
        final MainActivity activity = openAccount(PressaServer.USER_EMAIL);
        // A nonzero expiry date is stored so the later check shows that logout reset it to 0.
        SettingsPrefs.setExpDate(1L);

        activity.findViewById(R.id.btChangePassword).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), change.getComponent().getClassName());
        // The AUTH_ACTION extra selects the auth screen's mode.
        assertEquals("CHANGE_PASSWORD", change.getStringExtra("AUTH_ACTION"));

        // Logout clears the token, e-mail and expiry date and starts the auth screen in LOGIN
        // mode, which must stay open when built.
        activity.findViewById(R.id.btLogout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("LOGIN", login.getStringExtra("AUTH_ACTION"));
        assertNull(AuthPrefs.getToken());
        assertNull(AuthPrefs.getEmail());
        assertEquals(0L, SettingsPrefs.getExpDate());
        assertFalse(Robolectric.buildActivity(AuthActivity.class, login).setup().get().isFinishing());

        // Back as a guest, the account screen offers the subscription, whose button asks to log in.
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // The account screen is rebuilt, and btSubs may not exist until then, so both the view and
        // the visible offer panel are polled.
        waitFor(() -> activity.findViewById(R.id.btSubs) != null && shown(activity, R.id.llSubscribe));
        activity.findViewById(R.id.btSubs).performClick();
        assertEquals("LOGIN", shadowOf(activity).getNextStartedActivity().getStringExtra("AUTH_ACTION"));
    }

    @Test
    public void cleanCacheEmptiesPreviewsAndFeedbackWritesMail() throws Exception {
        final PdfPresenter presenter = PdfPresenter.getInstance();
        // The reader data is requested without a token and its first page fetched as a preview,
        // filling PdfPresenter's cache before the screen opens.
        DataPages page = PressHttpService.getApi().getReader(null, 101).execute().body().getData().pages.get(0);
        presenter.getPreviewPdf(page, null);
        waitFor(() -> !presenter.getAll(PdfPresenter.Type.CACHE).isEmpty());
        File file = presenter.getAll(PdfPresenter.Type.CACHE).get(0).file;
        assertTrue(file.exists());

        MainActivity activity = openAccount(PressaServer.USER_EMAIL);
        // Clearing the cache empties the cache list and deletes its files at once, with no wait
        // needed.
        activity.findViewById(R.id.cleanCache).performClick();
        assertTrue(presenter.getAll(PdfPresenter.Type.CACHE).isEmpty());
        assertFalse(file.exists());

        activity.findViewById(R.id.report).performClick();
        // Feedback opens a chooser that wraps a mailto SENDTO intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void offlineReplyAfterLeavingTheTabIsDropped() {
        logIn(PressaServer.USER_EMAIL);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The network is cut after launch but before the account tab opens, so that tab's request
        // finds no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // Running the pending transaction makes the account fragment start before it is popped.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Back to the feed: its own offline dialog comes; the left tab's reply shows nothing.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Polling until the latest dialog is not a progress dialog lets the offline replies
        // arrive. After that, exactly one non-progress dialog, the feed's, may have been shown.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        int offline = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog)) offline++;
        }
        assertEquals(1, offline);
    }
}
