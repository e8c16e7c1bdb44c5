package com.talrolor.pascaundiknas.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the fetching screens whether the device has a connected network before they start a
 * request.
 */
public class ConnectionChecker {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network returns null. A network that is present but not yet connected also
        // counts as offline.
        return info != null && info.isConnected();
    }
}
