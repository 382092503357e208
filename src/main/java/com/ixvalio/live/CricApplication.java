package com.ixvalio.live;

import android.app.Application;

import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application. Holds the signed-in user, the chosen language and the master data as read
 * from SharedPrefController, plus the flags the screens share while the process lives.
 */
public class CricApplication extends Application {

    private static CricApplication cricApplication;

    /**
     * Matches grouped by sport for the upcoming, live and result tabs. LeavingGameOnActivity
     * replaces them with empty maps.
     */
    public static HashMap<Match.AppMatchType, ArrayList<Match>> temporaryList = new HashMap<>();
    public static HashMap<Match.AppMatchType, ArrayList<Match>> temporaryLiveList = new HashMap<>();
    public static HashMap<Match.AppMatchType, ArrayList<Match>> temporaryResultList = new HashMap<>();

    public static boolean shownOneDialog;
    public static boolean showUpComingPopup;
    public static boolean watchedVideo;

    public boolean isIncorrectTime;
    public boolean isUpdateAvailable;
    public boolean isForceUpdate;
    public boolean upcoming;
    public AppLifeCycle appLifeCycle;

    private User appUser;
    private Language language;
    private MasterDataHolder masterDataHolder;
    private String otp;
    private boolean liveQuizStarted;
    private boolean showFinalPopup;

    public static CricApplication getCricApplication() {
        return cricApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cricApplication = this;
        appLifeCycle = new AppLifeCycle();
        registerActivityLifecycleCallbacks(appLifeCycle);
    }

    /**
     * The stored user, read once and kept until reInitiateUser. Null when nobody has signed up.
     */
    public User getAppUser() {
        if (appUser == null) {
            reInitiateUser();
        }
        return appUser;
    }

    public void reInitiateUser() {
        appUser = SharedPrefController.getSharedPreferencesController(this).getDataByKey(User.class.getName(), User.class);
    }

    /**
     * The language saved by LanguageActivity, or null when none was chosen.
     */
    public Language getLanguage() {
        if (language == null) {
            reInitiateLanguage();
        }
        return language;
    }

    public void reInitiateLanguage() {
        language = SharedPrefController.getSharedPreferencesController(this).getDataByKey("com.ixvalio.live.activity.langauge.Language", Language.class);
    }

    /**
     * The master data saved by MasterDataService, or null before its first download.
     */
    public MasterDataHolder getMasterDataHolder() {
        if (masterDataHolder == null) {
            reInitiateMasterData();
        }
        return masterDataHolder;
    }

    public void reInitiateMasterData() {
        masterDataHolder = SharedPrefController.getSharedPreferencesController(this).getDataByKey("com.ixvalio.live.MasterDataHolder", MasterDataHolder.class);
    }

    public MasterData getMasterData() {
        MasterDataHolder holder = getMasterDataHolder();
        return holder == null ? null : holder.getMasterData();
    }

    /**
     * The OTP read from an SMS while the OTP screen was not listening; null when none arrived.
     */
    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public boolean isLiveQuizStarted() {
        return liveQuizStarted;
    }

    public void setLiveQuizStarted(boolean liveQuizStarted) {
        this.liveQuizStarted = liveQuizStarted;
    }

    public boolean isShowFinalPopup() {
        return showFinalPopup;
    }

    public void setShowFinalPopup(boolean showFinalPopup) {
        this.showFinalPopup = showFinalPopup;
    }
}
