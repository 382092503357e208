/*
 * Reports whether the active network is Wi-Fi or mobile data; no network, or any other type, gives
 * false.
 */
package com.ixvalio.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {
    public static boolean checkConnection(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
        }
        // Reached only when the lookup throws, which then counts as connected.
        return true;
    }
}
