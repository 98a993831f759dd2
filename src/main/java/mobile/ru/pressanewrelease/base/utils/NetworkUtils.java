package mobile.ru.pressanewrelease.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mobile.ru.pressanewrelease.ConnectionUtils;

/**
 * Network checks bound to one context. The state is read anew on every call, not when the object
 * is built.
 */
public class NetworkUtils {

    private final Context context;

    public NetworkUtils(Context context) {
        // The application context, so an activity passed in is not held past its life.
        this.context = context.getApplicationContext();
    }

    /**
     * True only when the active network is a connected Wi-Fi network.
     */
    public boolean checkWifiState() {
        NetworkInfo networkInfo = ConnectionUtils.getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
