/*
 * Classifies the device's current network as Wi-Fi, mobile, other or none. It scans every network
 * the system reports and, only when neither Wi-Fi nor mobile is connected, falls back to checking
 * the active network.
 */
package dev.dormelin.fm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class Connection {

    /**
     * Return codes of haveNetworkConnection.
     */
    public static final int CON_NO_CONNECTION = 0;
    public static final int CON_MOBILE_CONNECTION = 1;
    public static final int CON_WIFI_CONNECTION = 2;
    public static final int CON_OTHER_CONNECTION = 3;

    private Connection() {
    }

    // Wi-Fi takes precedence over mobile; any other active network counts as "other"
    public static int haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        // Type names are matched case-insensitively, and a network counts here only when fully
        // connected.
        for (NetworkInfo neti : networkInfo) {
            if (neti.getTypeName().equalsIgnoreCase("WIFI"))
                if (neti.isConnected())
                    haveConnectedWifi = true;
            if (neti.getTypeName().equalsIgnoreCase("MOBILE"))
                if (neti.isConnected())
                    haveConnectedMobile = true;
        }

        if (!haveConnectedWifi) {
            if (!haveConnectedMobile) {
                // The fallback also accepts a network that is still connecting, so a Wi-Fi link
                // that is still connecting yields CON_OTHER_CONNECTION rather than
                // CON_WIFI_CONNECTION.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    Log.i("Connection", "type: " + activeNetwork.getTypeName());
                    return CON_OTHER_CONNECTION;
                } else {
                    return CON_NO_CONNECTION;
                }
            } else {
                return CON_MOBILE_CONNECTION;
            }
        } else {
            // When Wi-Fi and mobile are both connected, Wi-Fi wins and 2 is returned.
            return CON_WIFI_CONNECTION;
        }
    }
}
