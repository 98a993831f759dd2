/*
 * Unchecked error carrying the server status and message text; getMessage returns userError, so
 * generic handlers and logs show that text rather than the superclass message.
 */
package mobile.ru.pressanewrelease.network.utils;

public class PressaApiException extends RuntimeException {

    private int status;
    private String userError;

    public PressaApiException(int status, String userError) {
        this.status = status;
        this.userError = userError;
    }

    @Override
    public String getMessage() {
        return userError;
    }

    public int getStatus() {
        return status;
    }

    public String getUserError() {
        return userError;
    }

}
