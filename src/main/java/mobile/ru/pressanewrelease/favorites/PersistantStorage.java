package mobile.ru.pressanewrelease.favorites;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static string store backed by private SharedPreferences. init(Context) must run before the first
 * read or write, because lazy setup uses the stored context.
 */
public class PersistantStorage {
    public static final String STORAGE_NAME = "StorageName";
    private static SharedPreferences settings = null;
    private static SharedPreferences.Editor editor = null;
    private static Context context = null;

    public static void addProperty(String key, String value) {
        if (settings == null)
            init();

        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static String getProperty(String key) {
        if (settings == null)
            init();

        // Returns null for a missing key.
        return settings.getString(key, null);
    }

    private static void init() {
        settings = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static void init(Context c) {
        context = c;
    }
}
