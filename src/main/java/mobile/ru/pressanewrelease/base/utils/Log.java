/*
 * Logcat wrapper whose methods write only while the static active flag is true, and that flag
 * starts false.
 */
package mobile.ru.pressanewrelease.base.utils;

public class Log {

    private static boolean active = false;

    /**
     * The tag comes from the object: a String is used as is, a Class gives its simple name,
     * anything else its class's simple name.
     */
    public static void d(Object object, String message) {
        if (active) {
            if (object instanceof String) {
                android.util.Log.d((String) object, message);
            } else if (object instanceof Class) {
                android.util.Log.d(((Class) object).getSimpleName(), message);
            } else {
                android.util.Log.d(object.getClass().getSimpleName(), message);
            }
        }
    }

    public static void e(Object o, String message) {
        if (active) {
            e(o, message, null);
        }
    }

    public static void e(Object o, String message, Throwable t) {
        if (active) {
            android.util.Log.e(o.getClass().getSimpleName(), message, t);
        }
    }

    public static void e(Object o, Throwable t) {
        if (active) {
            e(o, "", t);
        }
    }


}
