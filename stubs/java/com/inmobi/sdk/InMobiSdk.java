// Stand-in for com.inmobi.sdk.InMobiSdk (InMobi SDK): a plain stand-in here. Nothing is set up.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Entry point of the InMobi SDK.
 */
public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void setLogLevel(LogLevel level) {
    }

    public enum LogLevel {
        DEBUG
    }
}
