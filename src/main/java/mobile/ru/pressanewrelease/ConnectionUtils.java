package mobile.ru.pressanewrelease;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static checks of the device's active network. base.utils.NetworkUtils reads the same network
 * info through getActiveNetworkInfo.
 */
public class ConnectionUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean checkAvailableConnection(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns null when there is no active network or no ConnectivityManager.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
