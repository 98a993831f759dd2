/*
 * Drives AuthActivity the way a user does. An intent picks the starting mode through the
 * AUTH_ACTION extra, or the tvRegister and tvRecover links switch modes; fields are typed, and the
 * action_next menu item submits. Each test then waits for one of two outcomes: the activity
 * finishing on success, or a snackbar appearing on failure. It then checks what was stored in
 * AuthPrefs, the full token held by PressHttpService and the users the server knows. AppTest
 * resets the server before every test, so the stored user and the new email start in a known
 * state.
 */
package mobile.ru.pressanewrelease.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.PressHttpService;
import server.PressaServer;

public class AuthActivityTest extends AppTest {

    /**
     * This is not one of the server's stored users after a reset, so registering it creates an
     * account that hasUser then reports.
     */
    private static final String NEW_EMAIL = "new@pressa.example";

    private static AuthActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class);
        // Without the extra the activity opens in its default mode; the register and recover tests
        // reach their modes by tapping links.
        if (action != null) {
            intent.putExtra("AUTH_ACTION", action);
        }
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /** Focuses the field, as a user moving to it does, and types the text. */
    private static void type(Activity activity, int layoutId, String text) {
        TextInputLayout layout = activity.findViewById(layoutId);
        layout.getEditText().requestFocus();
        layout.getEditText().setText(text);
    }

    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling runs the work the click posted, such as a mode switch or a started activity,
        // before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null means no snackbar has been shown yet, which is the state submitAndWaitForSnackbar
        // waits to change.
        return text == null ? null : text.getText().toString();
    }

    private static void submitAndWaitForSnackbar(AuthActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_next);
        // Use this only for submissions expected to fail: on success the activity finishes and no
        // snackbar appears, so this wait would time out.
        waitFor(() -> snackbar(activity) != null);
    }

    @Test
    public void loginFromFavouritesSnackbarShowsFavourites() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        MainActivity mainActivity = main.get();
        ((NavigationView) mainActivity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_favorite, 0);
        waitFor(() -> context.getString(R.string.allert_card_before_login).equals(snackbar(mainActivity)));
        click(mainActivity, android.support.design.R.id.snackbar_action);
        // The snackbar's action starts AuthActivity; the captured intent carries whatever mode the
        // app chose, which the title check below confirms.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Main is paused and stopped as if covered by the login screen, then restarted at the end
        // so that it reloads favourites with the new token.
        main.pause().stop();

        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, login).setup().get();
        assertEquals("Вход", activity.getSupportActionBar().getTitle());
        type(activity, R.id.tilEmail, PressaServer.USER_EMAIL);
        type(activity, R.id.tilPassword, PressaServer.USER_PASSWORD);
        shadowOf(activity).clickMenuItem(R.id.action_next);
        waitFor(activity::isFinishing);
        assertEquals(PressaServer.USER_EMAIL, AuthPrefs.getEmail());
        // The full-access token must also reach PressHttpService, or later requests would still go
        // out with the guest token.
        assertEquals(AuthPrefs.getToken(), PressHttpService.getFull());

        main.restart().start().resume();
        RecyclerView favourites = mainActivity.findViewById(R.id.recyle_view);
        // Exactly one row is expected: the favourites the reset server holds for the stored user.
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        AuthActivity activity = open("LOGIN");
        type(activity, R.id.tilEmail, PressaServer.USER_EMAIL);
        type(activity, R.id.tilPassword, "wrong1");
        // A second tap before the first answer: neither loader may stay on screen.
        shadowOf(activity).clickMenuItem(R.id.action_next);
        submitAndWaitForSnackbar(activity);
        assertEquals("Неверный email или пароль", snackbar(activity));
        // This is waited for rather than asserted, since the second tap's reply can arrive after
        // the first snackbar.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(activity.isFinishing());
        assertEquals(null, AuthPrefs.getToken());
    }

    @Test
    public void registerNewEmailLogsIn() {
        AuthActivity activity = open(null);
        click(activity, R.id.tvRegister);
        assertEquals("Регистрация", activity.getSupportActionBar().getTitle());
        type(activity, R.id.tilEmail, NEW_EMAIL);
        type(activity, R.id.tilPassword, "secret7");
        type(activity, R.id.tilPasswordRepeat, "secret7");
        shadowOf(activity).clickMenuItem(R.id.action_next);
        waitFor(activity::isFinishing);
        assertTrue(server.hasUser(NEW_EMAIL));
        assertEquals(NEW_EMAIL, AuthPrefs.getEmail());
        assertEquals(AuthPrefs.getToken(), PressHttpService.getFull());
    }

    /** "_" lies between "Z" and "a": the password rule must refuse it like any non-Latin sign. */
    @Test
    public void registerInvalidFormSendsNothing() {
        AuthActivity activity = open(null);
        click(activity, R.id.tvRegister);
        type(activity, R.id.tilEmail, NEW_EMAIL);
        type(activity, R.id.tilPassword, "secret_7");
        type(activity, R.id.tilPasswordRepeat, "secret_7");
        submitAndWaitForSnackbar(activity);
        // Both the form-wide snackbar and the field error come from the app's own check; hasUser
        // staying false shows that no account was created.
        assertEquals(activity.getString(R.string.check_data), snackbar(activity));
        assertEquals(activity.getString(R.string.incorrect_password),
                ((TextInputLayout) activity.findViewById(R.id.tilPassword)).getError().toString());
        assertFalse(server.hasUser(NEW_EMAIL));
    }

    @Test
    public void registerTakenEmailShowsServerMessage() {
        AuthActivity activity = open(null);
        click(activity, R.id.tvRegister);
        type(activity, R.id.tilEmail, PressaServer.USER_EMAIL);
        type(activity, R.id.tilPassword, "secret7");
        type(activity, R.id.tilPasswordRepeat, "secret7");
        submitAndWaitForSnackbar(activity);
        assertEquals("Пользователь с таким email уже зарегистрирован", snackbar(activity));
        assertFalse(activity.isFinishing());
    }

    /** The account screen's "change password" button sends this intent. */
    @Test
    public void changePasswordSendsRecoverMail() {
        // CHANGE_PASSWORD opens straight in recovery mode; a successful reset finishes the
        // activity and leaves a toast instead of a snackbar.
        AuthActivity activity = open("CHANGE_PASSWORD");
        assertEquals("Восстановление пароля", activity.getSupportActionBar().getTitle());
        type(activity, R.id.tilEmail, PressaServer.USER_EMAIL);
        shadowOf(activity).clickMenuItem(R.id.action_next);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.recover_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverUnknownEmailShowsServerMessage() {
        AuthActivity activity = open(null);
        click(activity, R.id.tvRecover);
        type(activity, R.id.tilEmail, "nobody@pressa.example");
        submitAndWaitForSnackbar(activity);
        // The server's own message is shown unchanged, and the activity stays open so the user can
        // correct the email.
        assertEquals("Пользователь с таким email не найден", snackbar(activity));
        assertFalse(activity.isFinishing());
    }
}
