// Stand-in for com.singular.sdk.Singular (Singular attribution SDK): a plain stand-in here.
// Nothing is recorded or sent.
package com.singular.sdk;

import android.content.Context;

/**
 * Attribution session and events; all calls are dropped.
 */
public final class Singular {

    private Singular() {
    }

    public static void init(Context context, String apiKey, String secret) {
    }

    /**
     * An event with optional attributes given as name, value pairs.
     */
    public static void event(String name, Object... attributes) {
    }
}
