/*
 * Reports the signed-in user's id, stored FCM token, language id and installed version name to the
 * backend, at most about once every 20 hours. startUpdateVersion gates on the timestamp stored
 * under LAST_SYNC_TIME. onHandleIntent builds a UserKey and posts it through
 * MatchService.updateUserDetail. Only the success callback writes a new timestamp, so a failed or
 * skipped upload leaves the gate open and the next start call tries again.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.UserKey;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import retrofit2.Response;

public class UpdateAppVersionService extends IntentService {
    /**
     * Preference key holding the time, in milliseconds, of the last successful upload.
     */
    public static final String  LAST_SYNC_TIME="version_sync";

    public static void startUpdateVersion(Context context) {
        try {
            long syncTime = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(LAST_SYNC_TIME);
            // 20 * 60 * 60 * 1000 = 72,000,000 ms, which is 20 hours, and the product fits in an
            // int before widening. If the stored time is 0, the difference is the full current
            // epoch time, so the service starts.
            if (System.currentTimeMillis()-syncTime > 20 * 60 * 60 * 1000) {
                Intent intent = new Intent(context, UpdateAppVersionService.class);
                context.startService(intent);
             }
        }catch (Exception e){

        }
    }

    public UpdateAppVersionService() {
        super("UpdateAppVersionService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        User user = CricApplication.getCricApplication().getAppUser();
        // A null user or an empty or null id skips the upload entirely and leaves the timestamp
        // unchanged.
        if (user != null && user.getId() != null && user.getId().length() != 0) {
            String fcmKey= SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
            Language language=CricApplication.getCricApplication().getLanguage();
            // Falls back to "en" only when no Language object is set. A non-null Language with a
            // null id sends null.
            String  LanKey="en";
            if(language!=null){
                LanKey=language.getId();
            }
            UserKey userKey=new UserKey();
            // Without a token the request is still sent, with fcmid left unset.
            if(fcmKey!=null) {
                userKey.setFcmid(fcmKey);
            }
            // Fallback version used only if the package lookup throws NameNotFoundException.
            String version="1.0.9";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.ixvalio.live", 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {

            }
            userKey.setVersion(version);
            userKey.setId(CricApplication.getCricApplication().getAppUser().getId());
            userKey.setLang(LanKey);
            MatchService matchService = ApiClient.get("https://api.quizservice.example/api/v1/").create(MatchService.class);
            // enqueue returns at once, so onHandleIntent can finish and the service stop before
            // any callback runs.
            matchService.updateUserDetail(userKey).enqueue(new Callback<String>() {

                @Override
                public void success(Response<String> response) {
                          // Recording the time here, and nowhere else, is what makes
                          // startUpdateVersion skip starts for the next 20 hours.
                          SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
                }

                @Override
                public void failure(String errorStr, int code) {

                }

                @Override
                public void onNetworkFail(String errorMessage) {

                }
            });
        }

    }
}
