// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Google Play services):
// a plain stand-in here. It answers the all-zero id that Play services gives when ad tracking is
// turned off.
package com.google.android.gms.ads.identifier;

import android.content.Context;

/**
 * Reads the device's advertising id.
 */
public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("00000000-0000-0000-0000-000000000000");
    }

    public static final class Info {

        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
