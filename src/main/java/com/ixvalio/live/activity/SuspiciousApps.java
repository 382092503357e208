/*
 * Reports whether any package from a resource-defined list, or from a caller-supplied list of
 * BlockedApp entries, is installed on the device. Each check asks PackageManager for the package's
 * info and counts the package as absent on any exception. Both public checks stop at the first
 * installed match, print any other error, and return false when an error occurs.
 */
package com.ixvalio.live.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvalio.live.R;
import com.ixvalio.live.model.BlockedApp;

import java.util.ArrayList;
import java.util.Iterator;

public class SuspiciousApps {

    private static final String TAG = SuspiciousApps.class.getSimpleName();


    /**
     * The private constructor leaves the class as a holder of static checks only.
     */
    private SuspiciousApps() {
    }

    /**
     * The lookup throws NameNotFoundException for an absent package; that and any other exception
     * give false, so true means the manager resolved the package.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packagename) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    public static boolean isSuspiciousApp(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String[] appPackages = context.getResources().getStringArray(R.array.suspicious_apps_list);
            // An empty array skips the loop and gives false.
            for (String packageName : appPackages) {
                if (isPackageInstalled(packageManager, packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The resource list is checked first, and the blocked list is scanned only when that finds
     * nothing. A null list is skipped, so the result is then false.
     */
    public static boolean isSuspiciousApp(Context context, ArrayList<BlockedApp> blockedApp) {
        try {
            boolean isSuspicious = isSuspiciousApp(context);
            if (isSuspicious) {
                return true;
            } else {
                if (blockedApp != null) {
                    PackageManager packageManager = context.getPackageManager();
                    Iterator<BlockedApp> iterator = blockedApp.iterator();
                    while (iterator.hasNext()) {
                        BlockedApp app = iterator.next();
                        if (isPackageInstalled(packageManager, app.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
