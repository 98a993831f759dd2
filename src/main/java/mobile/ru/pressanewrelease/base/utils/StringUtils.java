package mobile.ru.pressanewrelease.base.utils;

public class StringUtils {

    /**
     * String.valueOf for any value, except that null gives "" rather than "null".
     */
    public static String toString(Object object) {
        return object == null ? "" : String.valueOf(object);
    }
}
