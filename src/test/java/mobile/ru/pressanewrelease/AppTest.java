package mobile.ru.pressanewrelease;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.ru.pressanewrelease.auth.AuthPrefs;

import server.PressaServer;

/**
 * Base of the app's tests: the REST server stand-in runs in-process, reseeded before each test, and
 * network callbacks are awaited by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final PressaServer server = PressaServer.get();

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * Glide keeps one instance per JVM, while Robolectric drops the main-looper messages still
     * pending when a test ends: a load whose result was on its way stays a running job in Glide's
     * engine, and the same load in a later test waits on it for ever. Like Glide's own tests, each
     * test starts on a fresh instance (Glide's package-private test hook tearDown()). The
     * application-context RequestManager, kept by the JVM-wide RequestManagerRetriever, holds the
     * instance it was made with, so it is dropped too.
     */
    @Before
    public void freshGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        final long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's ConnectivityManager; its shadow takes the network away in offline tests. */
    public static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Logs a stored server user in, as a successful login would leave it. */
    public static void logIn(String email) {
        AuthPrefs.setToken(PressaServer.get().tokenFor(email));
        AuthPrefs.setEmail(email);
    }

    /** Waits until the list's first row is laid out and returns its view. */
    public static View firstRow(final RecyclerView list) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps an entry of the list popup shown last (the rows' "Удалить" menus). */
    public static void clickPopupItem(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Removes the first rows of a list one after another, before any reply arrives (no idling). */
    public static void removeRowsAtOnce(RecyclerView list, int rows) {
        for (int i = 0; i < rows; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_delete).performClick();
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        }
    }

    /** Makes every image URL load a 1x1 PNG, so that cover loads finish here. */
    public static void serveCovers() {
        final byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new DataFetcher<InputStream>() {
                    @Override public InputStream loadData(Priority priority) { return new ByteArrayInputStream(png); }
                    @Override public void cleanup() { }
                    @Override public String getId() { return url.toStringUrl(); }
                    @Override public void cancel() { }
                };
            }
            @Override public void teardown() { }
        });
    }

    /** True once a list shows at least two rows and none of them shows its progress bar. */
    public static boolean spinnersGone(RecyclerView list, int progressId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(progressId).getVisibility() == View.VISIBLE) return false;
        }
        return list.getChildCount() > 1;
    }

    /** True when a shown TextView under view has exactly text (toolbar title, page number, snackbar). */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
