// Stand-in for io.fabric.sdk.android.services.common.CommonUtils (Fabric): a small working
// replacement here, holding only the two device checks the app calls.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Device checks that look at the device itself: its files and its build fields.
 */
public final class CommonUtils {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/su/bin/su"
    };

    private CommonUtils() {
    }

    /**
     * True when the build is signed with test keys or an su binary (or Superuser app) is present.
     */
    public static boolean isRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }

    /**
     * True when the build fields are those of an emulator image (the SDK emulator, Genymotion).
     */
    public static boolean isEmulator(Context context) {
        return startsWith(Build.FINGERPRINT, "generic") || startsWith(Build.FINGERPRINT, "unknown")
                || contains(Build.MODEL, "google_sdk") || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for")
                || contains(Build.MANUFACTURER, "Genymotion")
                || (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                || "sdk_google".equals(Build.PRODUCT) || startsWith(Build.PRODUCT, "sdk_gphone")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }
}
