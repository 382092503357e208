/*
 * Uploads the stored FCM token, the installed version name, the language id and the stored user id
 * once, guarded by the "fcm_updated" preference flag. onHandleIntent continues only when that flag
 * is false and a token exists. It builds a UserKey and sends it via MatchService.updateUserDetail.
 * The success callback sets the flag, so later runs skip the upload while the flag stays true.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.UserKey;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import retrofit2.Response;

public class UpdateKeyIntentService extends IntentService {

    public UpdateKeyIntentService() {
        super("UpdateKeyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
             // The flag and the token are both read before the check. A failed or unreachable
             // request leaves the flag false, so the next run sends it again.
             boolean isUploaded=SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getBooleanValue("fcm_updated");
            String fcmKey= SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
            Language language=CricApplication.getCricApplication().getLanguage();
            if(!isUploaded&&fcmKey!=null) {
                // Fallback version used only when the package lookup throws NameNotFoundException.
                String version="1.0.6";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo("com.ixvalio.live", 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {

                }
                // Falls back to "en" only when no Language object is set. A Language with a null
                // id sends null.
                String  LanKey="en";
                if(language!=null){
                    LanKey=language.getId();
                }
                UserKey userKey=new UserKey();
                userKey.setFcmid(fcmKey);
                userKey.setVersion(version);
                // The id comes from the User object stored in preferences under its class name,
                // not from the application's current user. If getDataByKey yields null, getId
                // throws and no request is sent.
                userKey.setId(SharedPrefController.getSharedPreferencesController(this).getDataByKey(User.class.getName(), User.class).getId());
                userKey.setLang(LanKey);
                MatchService matchService = ApiClient.get("https://api.quizservice.example/api/v1/").create(MatchService.class);
                matchService.updateUserDetail(userKey).enqueue(new Callback<String>() {

                    @Override
                    public void success(Response<String> response) {
                             // Once true, this flag makes the check in onHandleIntent fail on
                             // every later run.
                             SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean("fcm_updated",true);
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
