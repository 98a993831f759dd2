package mobile.ru.pressanewrelease.network;

import java.io.IOException;

/**
 * Thrown by PressHttpService's interceptor when the device has no connection. An IOException, so
 * Retrofit hands it to onFailure and Rx to onError, where callers test for it with instanceof.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        // Some error handlers show getMessage to the user, so the text is in Russian.
        super("Нет подключения к интернету");
    }
}
