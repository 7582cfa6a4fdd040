/*
 * Reports whether the device has a connected network, using whatever context HelperContext
 * currently holds.
 */
package ir.torralor.qr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HelperConnection {

    /**
     * True when the active network of HelperContext's context is connected.
     */
    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) HelperContext.getCurContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }
}
