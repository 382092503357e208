/*
 * Checks at most about once an hour whether the installed app version is still supported or out of
 * date. startForceCheck reads the last recorded check time from shared preferences and starts the
 * service only when more than an hour has passed. onHandleIntent then requests the
 * supported-version list, and checkForVersion compares it with this package's versionName. The
 * result is left in two flags on the application object, isForceUpdate and isUpdateAvailable. The
 * check time is saved in every outcome except an unsupported version.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.AppVersion;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ForceCheckService extends IntentService{
    public static final String LAST_SYNC_TIME = "force_last_sync_time";

    public ForceCheckService() {
        super("ForceCheckService");
    }

    /**
     * Any exception while reading preferences is swallowed, and in that case the service is not
     * started.
     */
    public static void startForceCheck(Context context) {
        try {
            long lastSync = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(LAST_SYNC_TIME);

            // 60 * 60 * 1000 = 3,600,000 ms, which is one hour since the last recorded check.
            if(System.currentTimeMillis() - lastSync > (60 * 60 * 1000)){
                Intent intent = new Intent(context, ForceCheckService.class);
                context.startService(intent);
            }
        }catch (Exception ex){

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // enqueue returns at once, so onHandleIntent finishes before the response arrives, and
        // checkForVersion runs later from the callback.
        Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/");
        MatchService matchService = retrofit.create(MatchService.class);
        matchService.getSupportedVersionList().enqueue(new Callback<List<AppVersion>>() {
            @Override
            public void success(Response<List<AppVersion>> response) {
                checkForVersion(response.body());
            }

            @Override
            public void failure(String errorStr, int errorcode) {
            }

            @Override
            public void onNetworkFail(String errorMessage) {
            }
        });
    }

    private void checkForVersion(List<AppVersion> appVersionList) {
        String versionName = null;
        try{
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    "com.ixvalio.live", 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
            return;
        }

        // Entries are checked in list order and the first match decides. An unsupported entry for
        // this version sets the force flag and returns without saving the check time, so the next
        // startForceCheck runs the check again.
        for (AppVersion appVersion : appVersionList) {
            if(versionName.equalsIgnoreCase(appVersion.getAppVersion()) && !appVersion.getIsSupported()){
                CricApplication.getCricApplication().isForceUpdate = true;
                return;
            }
            // The installed version is the entry flagged latest, so there is nothing to update.
            if(appVersion.getIsLatest() && appVersion.getAppVersion().equalsIgnoreCase(versionName)){
                //No Need to update
                SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
                return;
            }
        }
        //Installed version is not the latest, so an update is available
        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
        // Reached when no entry matched as unsupported or latest. Examples are an installed
        // version listed as supported but not latest, or one not listed at all.
        CricApplication.getCricApplication().isUpdateAvailable = true;
    }
}
