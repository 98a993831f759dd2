package mobile.ru.pressanewrelease.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the "auth" preferences: the guest check token, the logged-in user and the
 * stored purchase. initialise must run before any other method, or preferences is null;
 * PressaApplication calls it at start-up.
 */
public class AuthPrefs {

  private static SharedPreferences preferences;

  public static final String PREFS_NAME = "auth";
  private static final String KEY_CHECK_TOKEN = "check_token";
  private static final String KEY_TOKEN = "token";
  private static final String KEY_EMAIL = "email";
  private static final String KEY_USER = "user";
  private static final String KEY_PAID = "paid";
  private static final String KEY_SKU = "sku";
  private static final String KEY_ORDER_ID = "order_id";
  private static final String KEY_PACKAGE_NAME = "package_name";
  private static final String KEY_PURCHASE_TOKEN = "purchase_token";

  /**
   * Logs out: drops the token, email, user, paid flag and stored purchase. The guest check token
   * stays, so the app can still call the server as a guest.
   */
  public static synchronized void clear() {
    SharedPreferences.Editor editor = preferences.edit();

    editor.remove(KEY_TOKEN);
    editor.remove(KEY_EMAIL);
    editor.remove(KEY_USER);
    editor.remove(KEY_PAID);
    editor.remove(KEY_SKU);
    editor.remove(KEY_ORDER_ID);
    editor.remove(KEY_PACKAGE_NAME);
    editor.remove(KEY_PURCHASE_TOKEN);
    // apply writes to disk asynchronously. Reads in this process see the new values at once.
    editor.apply();
  }

  /**
   * The guest token fetched from the server at start-up; null until then.
   */
  public static String getCheckToken() {
    return preferences.getString(KEY_CHECK_TOKEN, null);
  }

  /**
   * Null when nobody is logged in.
   */
  public static String getEmail() {
    return preferences.getString(KEY_EMAIL, null);
  }

  public static String getorderId() {
    return preferences.getString(KEY_ORDER_ID, null);
  }

  public static String getpackageName() {
    return preferences.getString(KEY_PACKAGE_NAME, null);
  }

  /**
   * "1" for a paid subscription, otherwise "0", which is also the value before any answer from
   * the server.
   */
  public static String getPaid() {
    return preferences.getString(KEY_PAID, "0");
  }

  public static String getpurchase_Token() {
    return preferences.getString(KEY_PURCHASE_TOKEN, null);
  }

  public static String getsku() {
    return preferences.getString(KEY_SKU, null);
  }

  /**
   * The logged-in user's token; null when nobody is logged in.
   */
  public static String getToken() {
    return preferences.getString(KEY_TOKEN, null);
  }

  /**
   * Returns "" when no user name is stored, never null.
   */
  public static String getUser() {
    return preferences.getString(KEY_USER, "");
  }

  public static synchronized void initialise(Context context) {
    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static synchronized void setCheckToken(String checkToken) {
    saveString(KEY_CHECK_TOKEN, checkToken);
  }

  public static synchronized void setEmail(String email) {
    saveString(KEY_EMAIL, email);
  }

  public static synchronized void setorderId(String orderId) {
    saveString(KEY_ORDER_ID, orderId);
  }

  public static synchronized void setpackageName(String packageName) {
    saveString(KEY_PACKAGE_NAME, packageName);
  }

  public static synchronized void setPaid(String paid) {
    saveString(KEY_PAID, paid);
  }

  public static synchronized void setpurchase_Token(String purchaseToken) {
    saveString(KEY_PURCHASE_TOKEN, purchaseToken);
  }

  public static synchronized void setsku(String sku) {
    saveString(KEY_SKU, sku);
  }

  public static synchronized void setToken(String token) {
    saveString(KEY_TOKEN, token);
  }

  private static synchronized void saveString(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();

    editor.putString(key, value);
    editor.apply();
  }

}
