/*
 * Stores app settings in a private SharedPreferences file named "settings" through static helpers.
 * initialise must run with a Context before any other call, because every method reads or writes
 * the static preferences field. Writes use apply, so the in-memory values change at once while the
 * disk write happens in the background.
 */
package mobile.ru.pressanewrelease.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

  /**
   * Null until initialise assigns it.
   */
  private static SharedPreferences preferences;

  public static final String PREFS_NAME = "settings";
  public static final String KEY_EXP_DATE = "expiry_date";

  /**
   * Removes every key in the file, not only the expiry date.
   */
  public static synchronized void clear() {
    SharedPreferences.Editor editor = preferences.edit();

    editor.clear();
    editor.apply();
  }

  public static synchronized void clear(String key) {
    SharedPreferences.Editor editor = preferences.edit();

    editor.remove(key);
    editor.apply();
  }

  public static synchronized void clearExpDate() {
    clear(SettingsPrefs.KEY_EXP_DATE);
  }

  /**
   * Returns 0 when no expiry date has been stored or after clearExpDate has removed it.
   */
  public static long getExpDate() {
    return preferences.getLong(SettingsPrefs.KEY_EXP_DATE, 0);
  }

  public static synchronized void initialise(Context context) {
    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static synchronized void saveLong(String key, long value) {
    SharedPreferences.Editor editor = preferences.edit();

    editor.putLong(key, value);
    editor.apply();
  }

  public static synchronized void saveString(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();

    editor.putString(key, value);
    editor.apply();
  }

  public static synchronized void setExpDate(long expTime) {
    saveLong(SettingsPrefs.KEY_EXP_DATE, expTime);
  }

}
