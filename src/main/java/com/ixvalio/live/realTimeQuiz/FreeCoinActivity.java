/*
 * Lets the user earn coins by watching up to three rewarded videos in a row, keeping progress in
 * shared preferences as a "watchedVideos" count and an "adKey" map of per-network counts. A tap,
 * or a four-second countdown when one or two videos were already watched, shows a spinner and asks
 * RewardedVideoController to install a rewarded ad, with this activity as the listener it reports
 * back to. Each reward callback sends one coin to the server through UpdateCoin; a successful
 * reply marks the next grey coin as earned, stores the new total and sets admobShown. When the ad
 * closes, that flag decides between the congratulations dialog and zeroing the ad map. Every
 * resume also compares the device clock with a time service and, if it is more than two minutes
 * off, shows a blocking dialog that exits the app.
 */
package com.ixvalio.live.realTimeQuiz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.AppLifeCycle;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.TimeData;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.dialog.DialogComingVideo;
import com.ixvalio.live.realTimeQuiz.dialog.DialogCongratsCoinEarned;
import com.ixvalio.live.utils.RewardedVideoController;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.InMobiInterstitial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class FreeCoinActivity extends AppCompatActivity implements View.OnClickListener,RewardedVideoController.RewardeVideosListener {

    ImageView iv_header_back;
    ImageView video_icon_iv;
    private RewardedVideoAd rewardedVideoAd;
    private RotateAnimation rotate;
    private InMobiInterstitial inMobiInterstitial;

    private RewardedVideoController rewardedVideoController;
    /**
     * Weak reference to this activity as reward listener, obtained once in onCreate and passed to
     * every later InstallRewardAd call, including calls on controllers created afterwards.
     */
    WeakReference<RewardedVideoController.RewardeVideosListener> listener;
    LinearLayout linearLayout;
    ViewGroup viewGroup;

    private FirebaseAnalytics firebaseAnalytics;


    TextView counter_tv;
    /**
     * Time service queried by checkTime; the current date-time in its reply is compared with the
     * device clock.
     */
    public static final String TIMER_URL = "http://worldclockapi.com/api/json/utc/";

    /**
     * These three come from the starting intent's extras and stay null when there are none; they
     * are only passed on to DialogCongratsCoinEarned.
     */
    String comingActivity;
    ArrayList<Match> inCompleteMatches;
    Match match;
    /**
     * Coin total parsed from the server reply in UpdateCoin and shown by the congratulations
     * dialog.
     */
    String updatedCoins;
    /**
     * Set only by a successful coin update, and cleared by the update's failure path and by
     * whichever ad-closed callback shows the dialog; it covers all three ad networks, not just the
     * one in its name.
     */
    boolean admobShown = false;
    boolean inmobiClosed = false;
    boolean unitclosed = false;





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_coin);


        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        admobShown = false;

        Bundle getBundle = this.getIntent().getExtras();
        if (getBundle != null) {
            comingActivity = getBundle.getString("WatchVideoComingActivity");
            inCompleteMatches = getBundle.getParcelableArrayList("not_yet_played");
            match = getBundle.getParcelable("match_parce");

        }

        // Seed the three per-network counts with zeros when nothing is stored yet, so later reads
        // of "adKey" find a map with all three keys.
        HashMap<String,Integer> adMap = SharedPrefController.
                getSharedPreferencesController(FreeCoinActivity.this).getAdMap("adKey");
        if (adMap == null || adMap.size()==0){
            HashMap<String,Integer> inputMap = new HashMap<>();
            inputMap.put("admob",0);
            inputMap.put("inmobi",0);
            inputMap.put("unity",0);
            SharedPrefController.getSharedPreferencesController(FreeCoinActivity.this).saveAdMap("adKey",inputMap);
        }

        LinearLayout header = (LinearLayout) findViewById(R.id.ll_header_rule);
        header.setVisibility(View.GONE);
        ImageView iv_header_menu = (ImageView) findViewById(R.id.iv_header_hamburger);
        iv_header_menu.setVisibility(View.GONE);

        TextView share_text_tv = (TextView) findViewById(R.id.watch_videos_tv);
        share_text_tv.setOnClickListener(this);

        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        video_icon_iv = (ImageView) findViewById(R.id.video_icon_iv);

        video_icon_iv.setOnClickListener(this);
        iv_header_back.setOnClickListener(this);




        linearLayout = findViewById(R.id.progressLayout);

        // The first child of the content frame is the inflated layout root; the controller gets
        // it, and hideLayout looks up the progress layout inside it.
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        viewGroup = (ViewGroup) vg.getChildAt(0);

        // Several controllers are built in turn: the listener reference comes from the one built
        // on viewGroup, and the field ends up holding whatever init(this) returns, which is the
        // instance that onClick and the countdown first use for showProgress and counter.
        rewardedVideoController=new RewardedVideoController(FreeCoinActivity.this,FreeCoinActivity.this);
        rewardedVideoController = new RewardedVideoController(viewGroup);
        listener = rewardedVideoController.listener(this);
         rewardedVideoController.initializer(this);
        rewardedVideoController = new RewardedVideoController().init(this);



        // Videos watched in the current round, 0 to 3, written by setDrawable and cleared by
        // resetVideoCounter.
        int watchedCount = SharedPrefController.getSharedPreferencesController(this).getInt("watchedVideos");




        // A round left after one video resumes here: the first coin is drawn as earned and the
        // second ad starts by itself when the countdown ends.
        if (watchedCount == 1) {
            TextView video_start_tv = (TextView) findViewById(R.id.video_start_tv);
            video_start_tv.setVisibility(View.VISIBLE);
            counter_tv = (TextView) findViewById(R.id.counter_tv);
            counter_tv.setVisibility(View.VISIBLE);
            TextView watch_videos_tv = (TextView) findViewById(R.id.watch_videos_tv);
            watch_videos_tv.setVisibility(View.GONE);
            threeSecondTimer("Inmobi");
            ((ImageView) findViewById(R.id.grey_coin_one_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((TextView) findViewById(R.id.watch_videos_coin_tv)).setText(getResources().getString(R.string.watch_2_videos));
            ((TextView) findViewById(R.id.coin_yet_to_earn_tv)).setText(getResources().getString(R.string.coins_earned));
            ((TextView) findViewById(R.id.coins_added_tv)).setText("1");
            ((TextView) findViewById(R.id.coins_added_tv)).setTextColor(getResources().getColor(R.color.black));

        } else if (watchedCount == 2) {
            // Two watched: both first coins show as earned and the third ad starts after the
            // countdown.
            TextView video_start_tv = (TextView) findViewById(R.id.video_start_tv);
            video_start_tv.setVisibility(View.VISIBLE);
            counter_tv = (TextView) findViewById(R.id.counter_tv);
            counter_tv.setVisibility(View.VISIBLE);
            TextView watch_videos_tv = (TextView) findViewById(R.id.watch_videos_tv);
            watch_videos_tv.setVisibility(View.GONE);
            threeSecondTimer("Unity");
            ((ImageView) findViewById(R.id.grey_coin_one_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((ImageView) findViewById(R.id.grey_coin_two_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((TextView) findViewById(R.id.watch_videos_coin_tv)).setText(getResources().getString(R.string.watch_1_videos));
            ((TextView) findViewById(R.id.coin_yet_to_earn_tv)).setText(getResources().getString(R.string.coins_earned));
            ((TextView) findViewById(R.id.coins_added_twotv)).setText("2");
            ((TextView) findViewById(R.id.coins_added_twotv)).setTextColor(getResources().getColor(R.color.black));


        } else if(watchedCount==3){
            // A finished round is cleared only once the one-hour wait stored in AdWatchtimer has
            // passed; until then the count stays at 3.
            resetVideoCounter();
        }

    }


    @Override
    public void onClick(View v) {
        // The back arrow finishes the screen; the video icon and the text run the same steps.
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;

            case R.id.video_icon_iv:
                Events.sendFirebaseEvent(firebaseAnalytics, "FreeCoins_WatchVideos");
                // Records the time of each tap under watch_rewarded_videos_time, before it is
                // known whether an ad will load.
                SharedPrefController.getSharedPreferencesController(this).setLongValue("watch_rewarded_videos_time", System.currentTimeMillis());
                final int watchedCountt = SharedPrefController.getSharedPreferencesController(this).getInt("watchedVideos");
                 // Three watched and today's videos not yet marked done means the round is waiting
                 // out its hour, so only the coming-video dialog is shown; once WatcheTodayVideos
                 // is true neither branch runs and the tap does nothing.
                 if (watchedCountt == 3 && SharedPrefController.getSharedPreferencesController(this).getBooleanValue("WatcheTodayVideos")==false) {
                    if (!FreeCoinActivity.this.isFinishing()) {
                      DialogComingVideo  dialogComingVideo = new DialogComingVideo(FreeCoinActivity.this);
                        dialogComingVideo.show();
                    }
                    break;
                } else  if(!SharedPrefController.getSharedPreferencesController(this).getBooleanValue("WatcheTodayVideos")) {
                     HashMap<String,Integer> adMap = new HashMap<>();
                    adMap= SharedPrefController.
                             getSharedPreferencesController(FreeCoinActivity.this).getAdMap("adKey");
                     // The spinner is shown first, then a fresh controller with this activity as
                     // listener installs the rewarded ad whose callbacks lead to rewardData,
                     // rewardinMobiData or rewardunityData.
                     findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
                    rewardedVideoController.showProgress((ImageView)findViewById(R.id.iv_progress));
                    rewardedVideoController.counter(0);
                     rewardedVideoController=new RewardedVideoController(FreeCoinActivity.this,FreeCoinActivity.this);
                    rewardedVideoAd=rewardedVideoController.InstallRewardAd(this,rewardedVideoController.getAdID(RewardedVideoController.ADScreen.APP_REWARDED,this),listener,true);

                }
                break;

            case R.id.watch_videos_tv:
                Events.sendFirebaseEvent(firebaseAnalytics, "FreeCoins_WatchVideos");
                SharedPrefController.getSharedPreferencesController(this).setLongValue("watch_rewarded_videos_time", System.currentTimeMillis());
                final int watchedCount = SharedPrefController.getSharedPreferencesController(this).getInt("watchedVideos");
                 // Same flow as the video icon case above.
                 if (watchedCount == 3 && SharedPrefController.getSharedPreferencesController(this).getBooleanValue("WatcheTodayVideos")==false) {
                    if (!FreeCoinActivity.this.isFinishing()) {
                         DialogComingVideo dialogComingVideo = new DialogComingVideo(FreeCoinActivity.this);
                        dialogComingVideo.show();
                    }
                    break;
                } else  if(!SharedPrefController.getSharedPreferencesController(this).getBooleanValue("WatcheTodayVideos")) {
                     HashMap<String,Integer> adMap = new HashMap<>();
                    adMap= SharedPrefController.
                             getSharedPreferencesController(FreeCoinActivity.this).getAdMap("adKey");
                     findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
                    rewardedVideoController.showProgress((ImageView)findViewById(R.id.iv_progress));
                    rewardedVideoController.counter(0);
                     rewardedVideoController=new RewardedVideoController(FreeCoinActivity.this,FreeCoinActivity.this);
                    rewardedVideoAd=rewardedVideoController.InstallRewardAd(this,rewardedVideoController.getAdID(RewardedVideoController.ADScreen.APP_REWARDED,this),listener,true);

                }
                break;
              default:
                break;
        }
    }

    @Override
    public void rewardData(RewardItem item) {
        // Hide the spinner before the server call; every reward, whichever network paid it, is
        // credited as exactly one coin.
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
        rewardedVideoController.hideProgress((LinearLayout)findViewById(R.id.progressLayout));
        UpdateCoin(1);
    }

    private void resetVideoCounter(){

      // AdWatchtimer holds a wall-clock time in ms set one hour after the third video. Example:
      // set at 5000000 it holds 8600000, so a visit at 9000000 resets the counts to 0, while one
      // at 8000000 changes nothing.
      final  long milli=SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer");
      final Long diff=milli- System.currentTimeMillis();
         if(milli < System.currentTimeMillis()){
             SharedPrefController.
                    getSharedPreferencesController(FreeCoinActivity.this).getAdMap("adKey");
            HashMap<String,Integer> inputMap = new HashMap<>();
            inputMap.put("admob",0);
            inputMap.put("inmobi",0);
            inputMap.put("unity",0);
            SharedPrefController.getSharedPreferencesController(FreeCoinActivity.this).saveAdMap("adKey",inputMap);
            SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos", 0);
        }
    }

    /**
     * Finds the first coin image still showing the grey drawable by comparing constant states,
     * turns it into an earned coin and stores the matching count, so the images on screen, not the
     * stored count, decide which step comes next.
     */
    private void setDrawable(){

        if(((ImageView) findViewById(R.id.grey_coin_one_iv)).getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_coingrey).getConstantState())){
            SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos", 1);
            ((ImageView) findViewById(R.id.grey_coin_one_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((TextView) findViewById(R.id.watch_videos_coin_tv)).setText(getResources().getString(R.string.watch_2_videos));
            ((TextView) findViewById(R.id.coin_yet_to_earn_tv)).setText(getResources().getString(R.string.coins_earned));
            ((TextView) findViewById(R.id.coins_added_tv)).setText("1");
            ((TextView) findViewById(R.id.coins_added_tv)).setTextColor(getResources().getColor(R.color.black));
        } else if(((ImageView) findViewById(R.id.grey_coin_two_iv)).getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_coingrey).getConstantState())) {
            SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos", 2);
            ((ImageView) findViewById(R.id.grey_coin_two_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((TextView) findViewById(R.id.watch_videos_coin_tv)).setText(getResources().getString(R.string.watch_1_videos));
            ((TextView) findViewById(R.id.coin_yet_to_earn_tv)).setText(getResources().getString(R.string.coins_earned));
            ((TextView) findViewById(R.id.coins_added_twotv)).setText("2");
            ((TextView) findViewById(R.id.coins_added_twotv)).setTextColor(getResources().getColor(R.color.black));
        } else if(((ImageView) findViewById(R.id.grey_coin_three_iv)).getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_coingrey).getConstantState())) {
            ((TextView) findViewById(R.id.watch_videos_coin_tv)).setText(getResources().getString(R.string.watch_3_videos));
            ((ImageView) findViewById(R.id.grey_coin_three_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_coin));
            ((TextView) findViewById(R.id.coin_yet_to_earn_tv)).setText(getResources().getString(R.string.coins_earned));
            ((TextView) findViewById(R.id.coins_added_threetv)).setText("3");
            ((TextView) findViewById(R.id.coins_added_threetv)).setTextColor(getResources().getColor(R.color.black));

            // After the third coin: while shownComingVideo is false, a one-hour wait (3600000 ms)
            // starts and the count is stored as 3; otherwise the count returns to 0 and
            // WatcheTodayVideos blocks further videos.
            if(SharedPrefController.getSharedPreferencesController(this).getBooleanValue("shownComingVideo")==false){
                   SharedPrefController.getSharedPreferencesController(this).setLongValue("AdWatchtimer",System.currentTimeMillis()+3600000);
                SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos", 3);
            } else {
                SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos", 0);
                SharedPrefController.getSharedPreferencesController(this).setBoolean("WatcheTodayVideos",true);

            }

        }
    }






    /**
     * Same crediting path as rewardData, with the progress layout hidden only through
     * hideProgress.
     */
    @Override
    public void rewardinMobiData(Object map) {
            rewardedVideoController.hideProgress((LinearLayout)findViewById(R.id.progressLayout));
            UpdateCoin(1);
    }

    @Override
    public void rewardunityData(String map) {
        rewardedVideoController.hideProgress((LinearLayout)findViewById(R.id.progressLayout));
        UpdateCoin(1);
    }






    /**
     * The check runs 1.2 s after the close, so the dialog appears only if the coin update started
     * by the reward callback has succeeded by then; otherwise the ad map counts are zeroed.
     */
    @Override
    public void adinMobiClosed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FreeCoinActivity.this.isFinishing() && admobShown) {
                    // Clearing the flag first means a second close callback goes to resetAd
                    // instead of showing the dialog again.
                    admobShown = false;
                    DialogCongratsCoinEarned dialogCongratsCoinEarned = new DialogCongratsCoinEarned(
                            FreeCoinActivity.this,  updatedCoins,
                            comingActivity, inCompleteMatches, match);
                    dialogCongratsCoinEarned.show();
                } else {
                    resetAd();
                }
            }
        }, 1200);


    }

    /**
     * Same delayed check as adinMobiClosed.
     */
    @Override
    public void adMobClosed() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FreeCoinActivity.this.isFinishing() && admobShown) {
                    admobShown = false;
                    DialogCongratsCoinEarned dialogCongratsCoinEarned = new DialogCongratsCoinEarned(
                            FreeCoinActivity.this,  updatedCoins,
                            comingActivity, inCompleteMatches, match);
                    dialogCongratsCoinEarned.show();
                } else {
                    resetAd();
                }
            }
        }, 1200);

    }

    /**
     * Zeroes the three per-network counts in the stored map; it calls put on whatever getAdMap
     * returns, relying on the map seeded in onCreate.
     */
    private void resetAd(){

        HashMap<String,Integer> adMap = new HashMap<>();
        adMap= SharedPrefController.
                getSharedPreferencesController(FreeCoinActivity.this).getAdMap("adKey");
        adMap.put("admob",0);
        adMap.put("inmobi",0);
        adMap.put("unity",0);
        SharedPrefController.getSharedPreferencesController(FreeCoinActivity.this).saveAdMap("adKey",adMap);

    }

    /**
     * Same delayed check as adinMobiClosed.
     */
    @Override
    public void adUnityClosed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FreeCoinActivity.this.isFinishing() && admobShown) {
                    admobShown = false;
                    DialogCongratsCoinEarned dialogCongratsCoinEarned = new DialogCongratsCoinEarned(
                            FreeCoinActivity.this,  updatedCoins,
                            comingActivity, inCompleteMatches, match);
                    dialogCongratsCoinEarned.show();
                } else {
                    resetAd();
                }
            }
        }, 1200);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
         // The clock is re-checked on every return to this screen.
         checkTime();
    }


    public void checkTime() {
        // Cleared before the request, and again on both failure paths, so a failed request leaves
        // the clock treated as correct.
        CricApplication.getCricApplication().isIncorrectTime = false;
         // Taken before the request is sent, so the measured offset also contains the request's
         // round trip.
         final long systemTime = System.currentTimeMillis();

        ApiClient.get(TIMER_URL, 10000).create(MatchService.class).
                getCurrentTime().enqueue(new com.ixvalio.live.network.Callback<TimeData>() {
            @Override
            public void success(Response<TimeData> response) {

                TimeData timeData = response.body();

                // A device clock more than two minutes off the server time counts as incorrect
                if (timeData.getCurrentDateTime().getTime() - systemTime > 120000L) {

                    CricApplication.getCricApplication().isIncorrectTime = true;
                } else if (timeData.getCurrentDateTime().getTime() - systemTime < -120000L) {
                    CricApplication.getCricApplication().isIncorrectTime = true;
                }else {
                    CricApplication.getCricApplication().isIncorrectTime = false;
                }


                // Only an incorrect clock changes the screen; a correct one shows nothing.
                if (CricApplication.getCricApplication().isIncorrectTime) {
                    checkForIncorrectTime();
                }
            }

            @Override
            public void failure(String errorStr, int status) {
                CricApplication.getCricApplication().isIncorrectTime = false;

            }

            @Override
            public void onNetworkFail(String errorMessage) {
                CricApplication.getCricApplication().isIncorrectTime = false;
            }
        });
    }

    public void hideLayout() {

        // When the field is still null it is only looked up here, so the layout is hidden on the
        // following call.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout = (LinearLayout) viewGroup.findViewById(R.id.progressLayout);
        }
    }

    /**
     * Sends the coin count, tagged RewardVideos, to the server for the current app user; the reply
     * carries the new total after a ": " separator.
     */
    public void UpdateCoin(int coin){
        User user = CricApplication.getCricApplication().getAppUser();
        ApiClient.get("https://api.quizserver.example/api/v1/").create(MatchService.class).
                UpdateCoinOnServer(user.getId(),String.valueOf(coin),"RewardVideos").enqueue(new com.ixvalio.live.network.Callback<String>() {
            @Override
            public void success(Response<String> response) {
                String coins= response.body();
                if (coins!=null) {
                    // Any non-null reply counts as success: the next coin is marked earned before
                    // the total is parsed.
                    setDrawable();
                    // indexOf(": ") + 1 keeps the leading space, e.g. "coins: 25" gives " 25",
                    // which trim removes before parsing; with no ": " indexOf gives -1 and the
                    // whole reply is used.
                    updatedCoins = coins.substring(coins.indexOf(": ") + 1, coins.length());
                    admobShown = true;
                    // The total is saved before the broadcast, so receivers that read this key see
                    // the new value.
                    SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue("com.ixvalio.live.model.Coins",Long.parseLong(updatedCoins.trim()));
                    broadcastRefresh();
                }

            }

            @Override
            public void failure(String errorStr, int status) {
                Log.d("errorCoinUpdate",errorStr);
                // No coin was credited, so the next ad close resets the ad map instead of
                // congratulating.
                admobShown = false;
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                Log.d("networkFail",errorMessage);
                // A network failure leaves admobShown unchanged and shows the no-internet dialog
                // unless the screen is closing.
                if (!FreeCoinActivity.this.isFinishing()) {
                    new DialogNoInternet(FreeCoinActivity.this).show();
                }
            }
        });

    }


    /**
     * Counts down 4000 ms in 1000 ms ticks and shows the time left as minutes and seconds, e.g.
     * 2999 ms gives 0 and 2, shown as "00:02"; the fixed leading 0 fits because the count never
     * exceeds 9 seconds. The video icon's click listener is removed on every tick and restored in
     * onFinish, which then shows the spinner and installs the next ad the same way a tap does.
     */
    void threeSecondTimer(String adNetwork) {
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
                counter_tv.setText("" + String.format("0%d:0%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds((TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                ));

                video_icon_iv.setOnClickListener(null);

            }

            public void onFinish() {
                // The timer keeps running after finish, so the ad load is skipped when the
                // activity is closing.
                if (FreeCoinActivity.this.isFinishing()) {
                    return;
                }
                video_icon_iv.setOnClickListener(FreeCoinActivity.this);
                TextView video_start_tv = (TextView) findViewById(R.id.video_start_tv);
                video_start_tv.setVisibility(View.GONE);
                TextView watch_videos_tv = (TextView) findViewById(R.id.watch_videos_tv);
                watch_videos_tv.setVisibility(View.VISIBLE);
                counter_tv.setVisibility(View.GONE);
                findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
                rewardedVideoController.showProgress((ImageView)findViewById(R.id.iv_progress));
                rewardedVideoController.counter(0);
                if (FreeCoinActivity.this!=null) {
                    rewardedVideoController = new RewardedVideoController(FreeCoinActivity.this, FreeCoinActivity.this);
                    rewardedVideoAd = rewardedVideoController.InstallRewardAd(FreeCoinActivity.this, rewardedVideoController.getAdID(RewardedVideoController.ADScreen.APP_REWARDED, FreeCoinActivity.this),
                            listener, true);
                }

            }
        }.start();
    }



    /**
     * The dialog is not cancelable, so back and outside taps do not close it, and any dismissal
     * exits the app.
     */
    void checkForIncorrectTime() {
        if (CricApplication.getCricApplication().isIncorrectTime) {
            AppLifeCycle lifeCycle = CricApplication.getCricApplication().appLifeCycle;
            DialogIncorrectTime dialogIncorrectTime = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            dialogIncorrectTime.setCancelable(false);
            dialogIncorrectTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppExit();
                }
            });

            dialogIncorrectTime.show();
        }
    }

    /**
     * Finishes, sends the user to the home screen, then ends the whole process with
     * System.exit(0), which also takes down every other activity of the app.
     */
    public void AppExit() {
        this.finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }


    /**
     * Sends the coin-refresh action to registered receivers after the new total has been stored.
     */
    private void broadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction("Action_coin_refresh");
        this.sendBroadcast(intent);
    }





}
