/*
 * Hosts the sports dashboard. It fetches the match schedule from the server, sorts each match by
 * start time and finish state into upcoming, live or result lists, and shows them in a three-tab
 * pager alongside a drawer, a flipping toolbar card and wallet and coin balances. Most of the work
 * starts in onResume, which registers two broadcast receivers, starts background services, asks
 * MatchController for quiz data and calls loadMatchSchedule, whose callbacks feed
 * createMatchesArray; onPause unregisters both receivers. createMatchesArray rebuilds the pager
 * through initViewPagerAndTab and schedules itself again on the shared Handler for the moment the
 * earliest upcoming match starts. Leaving takes two back presses within 1500 ms and passes through
 * an interstitial ad when one is loaded.
 */
package com.ixvalio.live.activity.match;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.LeavingGameOnActivity;
import com.ixvalio.live.activity.SupportActivity;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.activity.match.adapter.MatchViewPagerAdapter;
import com.ixvalio.live.activity.match.dashboardFragments.LiveMatchFragment;
import com.ixvalio.live.activity.match.dashboardFragments.ResultFragment;
import com.ixvalio.live.activity.match.dashboardFragments.UpcomingMatchFragment;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.dialogs.DialogRankPrize;
import com.ixvalio.live.dialogs.DialogRating;
import com.ixvalio.live.dialogs.model.RankMatrix;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.FreeCoinActivity;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.services.SessionService;
import com.ixvalio.live.services.TimeIntentService;
import com.ixvalio.live.services.TopicSubscriberService;
import com.ixvalio.live.services.UpdateAppVersionService;
import com.ixvalio.live.services.WalletDataService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.SharedPrefController;
import com.ixvalio.live.utils.ShimmerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for toolbar and drawer header views, page listener for the pager
 * and sport listener for GameSelectorView.
 */
public class MatchActivity extends SupportActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, GameSelectorView.OnSportSelectedListener {

    private final static String TAG = "TAG";
    /**
     * Created in initUI; onResume and onNewIntent call it without a null check, so they rely on
     * onCreate having reached initUI.
     */
    public MatchController controller;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Filled by createMatchesArray from matchList on each rebuild after being cleared, so they
     * hold only the latest partition.
     */
    public ArrayList<Match> upComingMatches = new ArrayList<>();
    public List<Match> liveMatches = new ArrayList<>();
    public List<Match> resultMatches = new ArrayList<>();
    /**
     * Current sport: restored from the SPORT_TYPE preference in setSportType, changed by
     * onSportSelected, or switched by a fetch whose response holds no match of this sport.
     */
    public Match.AppMatchType appMatchType = Match.AppMatchType.CRICKET;
    View liveTabView;
    View mCardBackLayout;
    View mCardFrontLayout;
    Toolbar toolbar;
    TextView coinOne, coinTwo;
    TextView walletOne, walletTwo;
    Fragment fragment_coin;
    AnimatorSet mSetRightOut;
    AnimatorSet mSetLeftIn;
    View navHeaderView;
    /**
     * globalMatchList holds the whole last server response; matchList is refilled from it before
     * each partition.
     */
    List<Match> matchList = new ArrayList<>();
    List<Match> globalMatchList = new ArrayList<>();
    /**
     * Time of the last successful schedule fetch; 0 means none yet, which makes loadMatchSchedule
     * fetch. onCreate and onActivityResult reset it to 0.
     */
    long matchRefreshTime;
    /**
     * Shared by the flip loop and the updateLists rebuild, so removeCallbacksAndMessages(null) in
     * onDestroy stops both, while onStop removes only updateLists.
     */
    Handler handler = new Handler();
    /**
     * True until the first successful fetch reaches createMatchesArray, letting that first rebuild
     * jump to the Live tab when live matches exist.
     */
    boolean force = true;
    /**
     * Last page the user chose; -1 means none, so a rebuilt pager keeps its default page.
     */
    int currentPage = -1;
    boolean mIsBackVisible = false;
    /**
     * Posted by createMatchesArray for the next match start; it rebuilds with false so the Live
     * tab is not forced.
     */
    Runnable updateLists = new Runnable() {
        @Override
        public void run() {
            createMatchesArray(false);
        }
    };
    /**
     * Set by the first back press and cleared by a delayed runnable 1500 ms later.
     */
    boolean backPressOnce = false;
    /**
     * Handles two actions: a wallet update reloads wallet details into the drawer header and
     * toolbar, and a quiz list refresh reloads quiz data.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The action string is built the same way as in registerReceiver(), so both must
                // change together.
                if (intent.getAction().equalsIgnoreCase("com.ixvalio.live_" + WalletDataService.class.getName())) {
                    try {

                        // navHeaderView and controller are set only in initUI; the check covers a
                        // broadcast arriving before that, and exceptions while loading the wallet
                        // are ignored.
                        if (navHeaderView != null && controller != null) {
                            controller.loadWalletDetail(navHeaderView, toolbar);
                        }
                    } catch (Exception e) {

                    }
                }else if(intent.getAction().equalsIgnoreCase("action_on_quiz_list_refreshed")){
                    // Uses the same false argument that onResume passes.
                    if(controller != null)
                        controller.loadNextQuizData(false);
                }
            }
        }
    };
    private MatchViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RotateAnimation rotate;
    private AppProgressDialog progressDialog;
    private DrawerLayout mDrawerLayout;
    private InterstitialAd interstitialAd;
    private GameSelectorView gameSelectorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block, so an exception skips the remaining steps and is only
        // printed.
        try {
            // Resets the stored quiz_2min_notification_timestamp to 0 each time the activity is
            // created.
            SharedPrefController.getSharedPreferencesController(this).setLongValue("quiz_2min_notification_timestamp", 0);
            setContentView(R.layout.activity_match_new);
            Singular.init(getApplicationContext(), "SINGULAR_API_KEY", "SINGULAR_SECRET");

            walletOne = (TextView) findViewById(R.id.walt_blnc_text);
            walletTwo = (TextView) findViewById(R.id.nav_walletAmount);
            // Must exist before initUI, because initUI calls setSportType, which sets the
            // selector's listener and initializes its tabs.
            gameSelectorView = new GameSelectorView(this, findViewById(R.id.sportSelectionTab));
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setIsDashboard(firebaseAnalytics);
            initUI();
            // Passes the launching intent to the controller, just as onNewIntent does for later
            // intents.
            if (controller != null) {
                controller.handleNotification(getIntent());
            }
            // Zero makes the first loadMatchSchedule from onResume fetch from the server.
            matchRefreshTime = 0;
            // Hides the pager behind a spinning image until a schedule callback calls
            // hideMatchDownloadProgress.
            showMatchDownloadProgress();
            UpdateAppVersionService.startUpdateVersion(this);
            Events.sendScreenName(MatchActivity.class.getName());
            TopicSubscriberService.subScribeToTopic(this);
            SharedPrefController sharedPrefController=SharedPrefController.getSharedPreferencesController(this);
            // When the stored timestamp is more than 15 minutes (900000 ms) old, the joined value
            // resets. A stored 0 always counts as old, because now minus 0 exceeds the limit.
            // Example: stored 20 minutes ago gives 1200000 > 900000, so it resets.
            long lastEntryInUserCount=sharedPrefController.getLongValue("user_joined_in_quiz_timestamp");
            if((System.currentTimeMillis()-lastEntryInUserCount)>TimeUnit.MINUTES.toMillis(15)){
                sharedPrefController.setLongValue("USER_JOINED_IN_QUIZ",0);
            }
            // Starts loading the exit ad now so it can be ready when the user presses back twice.
            startInterstitialAd();
            // Clears every notification the app has posted once the dashboard opens.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both balance taps open WalletActivity; they differ only in the analytics event name.
     */
    public void walletBalOnClick(View view) {
        Events.sendFirebaseEvent(firebaseAnalytics, "Dashboard_Wallet_Balance");
        Intent intent = new Intent(this, WalletActivity.class);
        startActivity(intent);
    }

    public void coinBalOnClick(View view) {
        Events.sendFirebaseEvent(firebaseAnalytics, "Dashboard_Coin_Balance");
        Intent intent = new Intent(this, WalletActivity.class);
        startActivity(intent);
    }

    /**
     * Alternates roles: the out set hides whichever face is showing and the in set brings in the
     * other, then mIsBackVisible records the new face. Both sets are retargeted on every call, so
     * the same two AnimatorSets serve both directions.
     */
    public void flipCard() {
        if (!mIsBackVisible) {
            mSetRightOut.setTarget(mCardFrontLayout);
            mSetLeftIn.setTarget(mCardBackLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;
        } else {
            mSetRightOut.setTarget(mCardBackLayout);
            mSetLeftIn.setTarget(mCardFrontLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;
        }
    }

    /**
     * Scales the distance by screen density and applies it to both card faces; for example,
     * density 2.0 gives 2.0 × 8000 = 16000.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    /**
     * flipCard uses both sets, so they must be loaded before flipAnimation's first post runs.
     */
    private void loadAnimations() {
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
    }

    /**
     * Animations are loaded and both card faces found before flipAnimation starts the loop that
     * uses them. The drawer header is inflated and attached before its click listeners and the
     * controller's menu listener are set.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.rupee_icon_tv).setOnClickListener(this);
        toolbar.findViewById(R.id.tv_toolbarEarn).setOnClickListener(this);
        toolbar.findViewById(R.id.free_coin_iv).setOnClickListener(this);
        toolbar.findViewById(R.id.fragment_coin);
        mCardBackLayout = toolbar.findViewById(R.id.card_back);
        mCardFrontLayout = toolbar.findViewById(R.id.card_front);
        loadAnimations();
        changeCameraDistance();
        flipAnimation();
        ShimmerLayout shimmerLayout = (ShimmerLayout) toolbar.findViewById(R.id.shimmer_layout);
        shimmerLayout.startShimmerAnimation();
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        // The earn label shows the referral amount from master data, or a fixed Rs.10 text when
        // master data is not available.
        MasterData masterData=CricApplication.getCricApplication().getMasterData();
        if(masterData!=null){
            ((TextView)toolbar.findViewById(R.id.tv_toolbarEarn)).setText("Get Rs."+masterData.getReferralAmount()+"\n" + "instantly");

        }else{
            ((TextView)toolbar.findViewById(R.id.tv_toolbarEarn)).setText("Get Rs.10 \n" + "instantly");

        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // null makes setSportType read the SPORT_TYPE preference, defaulting to cricket.
        setSportType(null);
        controller = new MatchController(this, firebaseAnalytics, mDrawerLayout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header is inflated separately, added to the NavigationView and kept in navHeaderView
        // for later wallet and header refreshes.
        navHeaderView = getLayoutInflater().inflate(R.layout.layout_nav, null, false);
        navigationView.addHeaderView(navHeaderView);
        navHeaderView.findViewById(R.id.tv_redeem).setOnClickListener(this);
        navHeaderView.findViewById(R.id.ll_navCoin).setOnClickListener(this);
        // MatchController handles drawer menu selections.
        navigationView.setNavigationItemSelectedListener(controller);
    }

    /**
     * The runnable reposts itself every 2500 ms, so the card keeps flipping until onDestroy removes
     * it. An exception in flipCard stops the chain, because the repost is skipped.
     */
    private void flipAnimation() {
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                try {
                    flipCard();
                    handler.postDelayed(this, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first flip runs on the next pass of the main loop, not inside this call.
        handler.post(runnableCode);

    }

    /**
     * Takes the sport from the given match, or for null from the saved SPORT_TYPE name with
     * cricket as the default, then redraws the selector from globalMatchList. If the lookup
     * throws, the previous type and selector stay as they were.
     */
    public void setSportType(Match match) {
        gameSelectorView.setListener(this);
        try {
            if (match == null) {
                String matchTypeStr = SharedPrefController.getSharedPreferencesController(this).getStringValue("SPORT_TYPE");
                if (matchTypeStr != null) {
                    appMatchType = Match.AppMatchType.getAppMatchTypeByName(matchTypeStr);
                } else {
                    appMatchType = Match.AppMatchType.CRICKET;
                }
            } else {
                appMatchType = match.getAppMatchType();
            }
            gameSelectorView.initUi(globalMatchList, appMatchType);

        } catch (Exception e) {
        }
    }

    private void showMatchDownloadProgress() {
        findViewById(R.id.viewpager).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        // Turns the image from 0 to 180 degrees about its centre in 5000 ms, repeating endlessly
        // at constant speed.
        rotate = new RotateAnimation(0F, 180F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView image = (ImageView) findViewById(R.id.iv_progress);
        image.startAnimation(rotate);
    }


    /**
     * rotate is null only if showMatchDownloadProgress never ran; onDestroy calls this even after
     * a callback already has.
     */
    private void hideMatchDownloadProgress() {
        if (rotate != null)
            rotate.cancel();
        findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // coinDataReceiver listens for two coin actions; registration errors are ignored, and
            // onPause unregisters it inside its own try.
            IntentFilter coinFilter = new IntentFilter("Action_coin_refresh");
            coinFilter.addAction(CoinRefreshService.ACTION_COIN_REFRESHED);
            registerReceiver(coinDataReceiver, coinFilter);
        } catch (Exception e) {
        }
        showRewardedVideosCoin();
        TimeIntentService.startFetchTime(this);
        DownloadStarterUtil.downloadResource();
        SessionService.startService(CricApplication.getCricApplication());
        // controller was built in initUI, so these calls depend on onCreate having reached it.
        controller.loadNextQuizData(false);

        controller.checkForIncorrectTime();
        loadMatchSchedule();
        if (navHeaderView != null)
            controller.setHeaderData(navHeaderView, toolbar);
        CoinRefreshService.refreshCoinData(false);
        // Rebuilds the pager on every resume, so tabs exist before any schedule callback;
        // createMatchesArray rebuilds it again with fresh lists.
        initViewPagerAndTab();
        // The final-set rating dialog appears once, because the flag is cleared before it opens.
        if (CricApplication.getCricApplication().isShowFinalPopup()) {
            CricApplication.getCricApplication().setShowFinalPopup(false);
            DialogRating.openDialogDecision(this, "finalSet");
        }
        WalletDataService.startService(CricApplication.getCricApplication());
        // Second receiver registration, paired with unregisterReceiver() in onPause.
        registerReceiver();

    }

    /**
     * Resets the daily video counters when the stored watch time is 0 or falls on a different
     * calendar day, comparing year and day-of-year. Example: stored at 23:50 yesterday and now
     * 00:10 gives different days, so the four preferences reset and the coin view shows. On the
     * same day, the view hides only once WatcheTodayVideos is set.
     */
    private void showRewardedVideosCoin() {
        long lastTimeToShow=SharedPrefController.getSharedPreferencesController(this).getLongValue("watch_rewarded_videos_time");
        boolean isSameDay=false;
        if(lastTimeToShow !=0) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastTimeToShow);
            if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
                isSameDay = true;
            } else {
                isSameDay = false;
            }
        }
        if(!isSameDay){
            SharedPrefController.getSharedPreferencesController(this).setBoolean("shownComingVideo",false);
            SharedPrefController.getSharedPreferencesController(this).setBoolean("WatcheTodayVideos",false);
            SharedPrefController.getSharedPreferencesController(this).setLongValue("watch_rewarded_videos_time",0);
            SharedPrefController.getSharedPreferencesController(this).setInt("watchedVideos",0);
            toolbar.findViewById(R.id.fragment_coin).setVisibility(View.VISIBLE);
        }else if(isSameDay){
            if(SharedPrefController.getSharedPreferencesController(this).getBooleanValue("WatcheTodayVideos")){
                toolbar.findViewById(R.id.fragment_coin).setVisibility(View.GONE);
            }else{
                toolbar.findViewById(R.id.fragment_coin).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels the spinner and drops every pending post on the shared handler, ending the flip loop
     * and any scheduled rebuild.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideMatchDownloadProgress();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on every resume and every rebuild. The fragments of an earlier adapter are moved into a
     * fresh adapter, so fragment instances survive rebuilds; new ones are created only when no
     * earlier adapter held exactly three. Tab order is fixed at 0 upcoming, 1 live, 2 results, and
     * the setCurrentItem calls elsewhere depend on it.
     */
    private void initViewPagerAndTab() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof MatchViewPagerAdapter) {
            MatchViewPagerAdapter adapter = (MatchViewPagerAdapter) viewPager.getAdapter();
            fragmentList.addAll(adapter.mFragmentList);
            // The old adapter is emptied and notified before the new one takes over its fragments.
            adapter.clearList();
            adapter.notifyMatchesChanged();
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adapter = new MatchViewPagerAdapter(getSupportFragmentManager(), this);
        adapter.clearList();
        if (fragmentList.size() > 0 && fragmentList.size() == 3) {
            adapter.addFragment(fragmentList.get(0), getString(R.string.upComingTab));
            adapter.addFragment(fragmentList.get(1), getString(R.string.liveTab));
            adapter.addFragment(fragmentList.get(2), getString(R.string.resultsTab));
            adapter.notifyMatchesChanged();
        } else {
            adapter.addFragment(new UpcomingMatchFragment(), getString(R.string.upComingTab));
            adapter.addFragment(new LiveMatchFragment(), getString(R.string.liveTab));
            adapter.addFragment(new ResultFragment(), getString(R.string.resultsTab));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(getResources().getDimensionPixelSize(R.dimen._3sdp));
        }
        // Restores the user's last tab across rebuilds.
        if (currentPage != -1)
            viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = adapter.getTabView(i);
            // Tab 1 is the live tab; its view is kept so createMatchesArray can toggle the live
            // marker, which shows only while liveMatches has entries.
            if (i == 1) {
                liveTabView = view;
                try {
                    if (liveMatches.size() > 0)
                        liveTabView.findViewById(R.id.iv_live).setVisibility(View.VISIBLE);
                    else
                        liveTabView.findViewById(R.id.iv_live).setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
            tab.setCustomView(view);
        }
    }

    /**
     * Home opens the drawer from the left; DrawerLayout throws IllegalArgumentException when it
     * has no drawer with that gravity, and the start-side drawer is tried instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Events.sendFirebaseEvent(firebaseAnalytics, "Menu_Taps");

                try {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } catch (IllegalArgumentException e) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * ll_navCoin and tv_redeem share a branch that also closes the drawer; the two earn views log
     * the same event and open the same screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.free_coin_iv:

                Events.sendFirebaseEvent(firebaseAnalytics, "Free_Coins_Dashboard");
                AndroidUtils.startActivityBundle(this, FreeCoinActivity.class, "MatchActivity", "WatchVideoComingActivity");
                break;
            case R.id.ll_navCoin:
            case R.id.tv_redeem:
                Events.sendFirebaseEvent(firebaseAnalytics, "Redeem");
                AndroidUtils.startActivity(this, WalletActivity.class);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.rupee_icon_tv:
                Events.sendFirebaseEvent(firebaseAnalytics, "Dashboard_GetRs5_Icon");
                AndroidUtils.startActivity(this, InviteAndEarnActivity.class);
                break;
            case R.id.tv_toolbarEarn:
                Events.sendFirebaseEvent(firebaseAnalytics, "Dashboard_GetRs5_Icon");
                AndroidUtils.startActivity(this, InviteAndEarnActivity.class);
                break;
        }

    }


    /**
     * Fetches the schedule in the user's language, falling back to en when none is set, and
     * disables the sport selector until a callback re-enables it. Inside the window it only
     * rebuilds from globalMatchList with the current force flag.
     */
    public void loadMatchSchedule() {

        // Refetch from the server when no schedule was loaded yet or it is older than five minutes
        if (matchRefreshTime == 0 || (System.currentTimeMillis() - matchRefreshTime) >= 300000L) {
            String lang = "en";
            Language language = CricApplication.getCricApplication().getLanguage();
            if (language != null)
                lang = language.getId();

            gameSelectorView.setEnable(false);
            Call<List<Match>> call = ApiClient.get("https://api.quizapp.example/api/v1/")
                    .create(MatchService.class).getMatchListModels(lang);
            call.enqueue(new com.ixvalio.live.network.Callback<List<Match>>() {
                @Override
                public void success(Response<List<Match>> response) {
                    try {
                        // Stamped first, so a later exception in this block still counts the fetch
                        // toward the five-minute window.
                        matchRefreshTime = System.currentTimeMillis();
                        List<Match> matches = response.body();
                        Match match = null;
                        globalMatchList.clear();
                        globalMatchList.addAll(matches);
                        matchList.clear();
                        // matchList is used here only to test whether the current sport has any
                        // match.
                        for (Match tempMatch : globalMatchList) {
                            if (tempMatch.getAppMatchType() == appMatchType) {
                                matchList.add(tempMatch);
                            }
                        }
                        // With no match of the current sport, every branch of the loop assigns the
                        // entry, so match ends as the last entry of the response and its sport
                        // becomes current and is saved. An empty response leaves match null and
                        // the sport unchanged.
                        if (matchList.size() == 0) {

                            for (Match tempMatch : matches) {
                                if (tempMatch.getStartDate().getTime() > System.currentTimeMillis()) {
                                    match = tempMatch;
                                } else if (tempMatch.isMatchFinished()) {
                                    match = tempMatch;
                                } else {
                                    match = tempMatch;
                                }
                            }
                            if (match != null) {
                                appMatchType = match.getAppMatchType();
                                SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setString("SPORT_TYPE", appMatchType.name());
                            }
                        }
                        // The first success passes true, letting the Live tab open; later rebuilds
                        // pass false.
                        createMatchesArray(force);
                        force = false;
                        gameSelectorView.setEnable(true);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void failure(String errorStr, int code) {
                    try {
                        gameSelectorView.setEnable(true);
                        // Code 500 and error text starting with '<', such as an HTML page, show a
                        // generic message; any other error text is shown as it is.
                        if (code == 500) {
                            Toast.makeText(MatchActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!errorStr.startsWith("<"))
                                Toast.makeText(MatchActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(MatchActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                        }
                        // Rebuilds from whatever globalMatchList already holds so the pager and
                        // spinner leave the loading state.
                        createMatchesArray(false);
                        hideMatchDownloadProgress();
                    } catch (Exception e) {

                    }
                    Log.d(TAG, "failure code is");
                }

                @Override
                public void onNetworkFail(String errorMessage) {
                    try {
                        gameSelectorView.setEnable(true);
                        createMatchesArray(false);
                        hideMatchDownloadProgress();
                        Log.d("internet fail", "internet fail");
                        // After rebuilding from cached data, a no-internet dialog is shown.
                        new DialogNoInternet(MatchActivity.this).show();
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            createMatchesArray(force);
        }
    }

    /**
     * Rebuilds the three lists and the pager. A match that starts after now is upcoming; otherwise
     * finished matches are results and the rest are live. The earliest upcoming start becomes
     * nextUpdateTime. Example: starts at now+60000 and now+300000 give nextUpdateTime = now+60000,
     * so updateLists runs in about 60 s and moves that match to Live. The parameter shadows the
     * force field.
     */
    public synchronized void createMatchesArray(boolean force) {
        matchList.clear();
        gameSelectorView.initUi(globalMatchList, appMatchType);
        // Copies every entry of globalMatchList into matchList and saves the current sport once
        // per entry, so an empty list saves nothing.
        for (Match match : globalMatchList) {
            SharedPrefController.getSharedPreferencesController(this).setString("SPORT_TYPE", appMatchType.name());
            matchList.add(match);

        }
        long nextUpdateTime = 0;
        upComingMatches.clear();
        liveMatches.clear();
        resultMatches.clear();
        for (Match match : matchList) {
            if (match.getStartDate().getTime() > System.currentTimeMillis()) {
                upComingMatches.add(match);
                // 0 means no upcoming start seen yet; after that, the smaller start time is kept.
                if (nextUpdateTime == 0 || nextUpdateTime > match.getStartDate().getTime()) {
                    nextUpdateTime = match.getStartDate().getTime();
                }
            } else if (match.isMatchFinished()) {
                resultMatches.add(match);
            } else {
                liveMatches.add(match);
            }
        }
        initViewPagerAndTab();
        // A forced rebuild with live matches opens tab 1. Otherwise, after a sport change, the
        // first non-empty tab is chosen in the order live, upcoming, results, and the flag is
        // cleared so only one rebuild does this.
        if (liveMatches.size() > 0 && force) {
            viewPager.setCurrentItem(1);
            try {
                if (liveMatches.size() > 0)
                    liveTabView.findViewById(R.id.iv_live).setVisibility(View.VISIBLE);
                else
                    liveTabView.findViewById(R.id.iv_live).setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        } else if (checkForSportAvailPage) {
            if (liveMatches.size() > 0) {
                viewPager.setCurrentItem(1);
            } else if (upComingMatches.size() > 0) {
                viewPager.setCurrentItem(0);
            } else if (resultMatches.size() > 0) {
                viewPager.setCurrentItem(2);
            }
            checkForSportAvailPage = false;
        }

        // Rebuild the lists when the next upcoming match starts
        if (nextUpdateTime != 0) {
            // The delay is the time left until that start. Each rebuild posts another copy, and
            // removeCallbacks in onStop removes all pending copies.
            handler.postDelayed(updateLists, (nextUpdateTime - System.currentTimeMillis()));
        }
        hideMatchDownloadProgress();
        // The application-wide upcoming flag overrides any tab chosen above, once, and is then
        // cleared.
        if (CricApplication.getCricApplication().upcoming) {

            CricApplication.getCricApplication().upcoming = false;
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Shows a progress dialog, fetches the prize matrix for the match id and opens DialogRankPrize
     * with the result; each callback path hides the dialog first.
     */
    public void knowMore(final Match match) {
        showProgressDialog();
        Events.sendFirebaseEvent(firebaseAnalytics, "Know_More");
        Call<List<RankMatrix>> call = ApiClient.get("https://api.quizapp.example/api/v1/")
                .create(MatchService.class).getPrizeMatrix(match.getId());
        call.enqueue(new com.ixvalio.live.network.Callback<List<RankMatrix>>() {
            @Override
            public void success(Response<List<RankMatrix>> response) {
                hideProgressDialog();
                try {
                    List<RankMatrix> rankMatrixList = response.body();
                    DialogRankPrize dialogRankPrize = new DialogRankPrize(MatchActivity.this, match, rankMatrixList);
                    dialogRankPrize.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void failure(String errorStr, int code) {
                hideProgressDialog();

                // Code 500 shows a generic message; any other code shows the server's error text.
                if (code == 500) {
                    Toast.makeText(MatchActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(MatchActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    MatchActivity.this.hideProgressDialog();
                    new DialogNoInternet(MatchActivity.this).show();
                } catch (Exception e) {

                }


            }
        });

    }

    /**
     * RESULT_OK from request 110 resets the refresh stamp, so loadMatchSchedule fetches again
     * instead of reusing the cached list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 110) {
            matchRefreshTime = 0;
            loadMatchSchedule();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Stores the page so initViewPagerAndTab can restore it, and logs one event per tab; any index
     * other than 0 or 1 counts as Results.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (position == 0) {
            Events.sendFirebaseEvent(firebaseAnalytics, "Upcoming");
        } else if (position == 1) {
            Events.sendFirebaseEvent(firebaseAnalytics, "Live");
        } else {
            Events.sendFirebaseEvent(firebaseAnalytics, "Results");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * A running instance receives later intents here and passes them to the controller, as
     * onCreate does for the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        controller.handleNotification(intent);

    }

    /**
     * Listens for the wallet update action and the quiz list refresh; a failed registration is
     * ignored.
     */
    private void registerReceiver() {
        try {
            IntentFilter filter=new IntentFilter("com.ixvalio.live_" + WalletDataService.class.getName());
            filter.addAction("action_on_quiz_list_refreshed");
            registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Called from onPause to undo registerReceiver() from onResume.
     */
    private void unregisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Only a different sport triggers work: it sets checkForSportAvailPage and reloads, which
     * inside the five-minute window just rebuilds from globalMatchList.
     */
    @Override
    public void onSportSelected(Match.AppMatchType selectedAppMatchType) {
        if (selectedAppMatchType != appMatchType) {
            appMatchType = selectedAppMatchType;
            checkForSportAvailPage = true;
            loadMatchSchedule();
        }
    }

    /**
     * Read and cleared by the next createMatchesArray.
     */
    boolean checkForSportAvailPage = false;

    @Override
    protected void onStart() {
        super.onStart();
    }





    /**
     * Shows the stored coin count in the toolbar whenever either coin refresh action arrives.
     */
    BroadcastReceiver coinDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && (intent.getAction().equalsIgnoreCase("Action_coin_refresh")
                    || intent.getAction().equalsIgnoreCase(CoinRefreshService.ACTION_COIN_REFRESHED))) {
                long coinCount = SharedPrefController.getSharedPreferencesController(MatchActivity.this).getLongValue("com.ixvalio.live.model.Coins");
                ((TextView) toolbar.findViewById(R.id.tv_navCoinCount)).setText("" + coinCount);
            }
        }
    };

    /**
     * Unregisters both receivers and stops the controller's quiz work; the coin receiver removal
     * is wrapped because its registration may have failed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(coinDataReceiver);
        } catch (Exception e) {
        }
        if (controller != null)
            controller.stopQuizController();
        unregisterReceiver();

    }



    /**
     * Drops pending list rebuilds; the flip loop keeps its posts until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(updateLists);
    }

    /**
     * Both progress methods create the dialog on first use, so hide can run before show.
     */
    public void hideProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);

        }
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog("Please Wait...");
    }

    /**
     * Sets up the exit ad: closing it opens LeavingGameOnActivity and finishes this screen. A load
     * is requested only when the ad is neither loading nor loaded.
     */
    private void startInterstitialAd() {
        AdMobController adMobController = AdMobController.initializer(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adMobController.getAdID(AdMobController.ADScreen.APP_EXIT, this));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AndroidUtils.startActivity(MatchActivity.this, LeavingGameOnActivity.class);

                finish();

            }
        });
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise just finish.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * The first press arms a 1500 ms window and shows a hint. A second press inside that window
     * runs the default back handling and then shows the interstitial, or finishes when none is
     * loaded.
     */
    @Override
    public void onBackPressed() {
        if (backPressOnce) {
            super.onBackPressed();
            showInterstitial();
        } else {
            backPressOnce = true;
            Toast.makeText(this, "Press back twice to exit", Toast.LENGTH_SHORT).show();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            backPressOnce = false;
                        }
                    }, 1500);
        }
    }
}
