package com.ixvalio.live.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Some vendors stop apps from starting in the background unless the user allows it on a
 * settings screen of their own. These are the known screens; the first one the device has is
 * used.
 */
public class AutoLaunchPermissionCheck {

    private static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
    };

    /**
     * True when the device has one of the auto-start screens.
     */
    public static boolean canShowAutoRun(Context context) {
        return findAutoStartIntent(context) != null;
    }

    /**
     * Opens the device's auto-start screen, if it has one.
     */
    public static void openAutoRunScreen(Context context) {
        Intent intent = findAutoStartIntent(context);
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Some vendors do not export the screen to other apps.
            }
        }
    }

    private static Intent findAutoStartIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (ComponentName component : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }
}
