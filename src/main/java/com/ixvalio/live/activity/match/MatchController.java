/*
 * Runs the match screen's side drawer, its notification entry point and its background data loads
 * for a host Activity. handleNotification maps an intent's Constants.Screen extra to a screen, a
 * dialog or a sport switch. onNavigationItemSelected does the same for drawer items. setHeaderData
 * fills the drawer header and toolbar with name, balance and coins from cached preferences, and
 * loadWalletDetail refreshes that wallet cache from the server at most once every fifteen minutes.
 * loadNextQuizData registers with the shared QuizController; its callbacks save the next upcoming
 * quiz as JSON and broadcast ACTION_NEXT_QUIZ_AVAILABLE. stopQuizController should pair with it.
 * Several paths cast the activity to MatchActivity or SupportActivity, so the host must be of the
 * matching type for them.
 */
package com.ixvalio.live.activity.match;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.SupportActivity;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.activity.leaderboard.LeaderboardActivity;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogPointSystem;
import com.ixvalio.live.dialogs.DialogRules;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.WalletDetailData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Response;

public class MatchController implements NavigationView.OnNavigationItemSelectedListener,
        QuizController.QuizControllerListener {

    /**
     * Action of the broadcast sent after the stored next-quiz entry changes.
     */
    public static final String ACTION_NEXT_QUIZ_AVAILABLE = "action_next_quiz_available";
    /**
     * Preference key under which the next upcoming quiz is kept as JSON.
     */
    public static final String KEY_NEXT_UPCOMING_QUIZ = "key_next_upcoming_quiz";
    private final DrawerLayout mDrawerLayout;
    private FirebaseAnalytics analytics;

    private Activity activity;

    /**
     * Set on the first loadNextQuizData call from QuizController.getQuizController().
     */
    QuizController quizController;


    MatchController(Activity context, FirebaseAnalytics analytics, DrawerLayout drawerLayout) {

        this.activity = context;
        this.analytics = analytics;
        this.mDrawerLayout = drawerLayout;

    }

    /**
     * Every call first cancels all of the app's shown notifications, even when the intent has no
     * Screen extra. The extra then picks the target: several values open the same wallet or invite
     * screen, and "dashboard" and the play-now value do nothing more.
     */
    void handleNotification(Intent intentNew) {

        try {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
        }
        if (intentNew.hasExtra(Constants.Screen)) {
            String NOTIFICATION_TYPE = intentNew.getStringExtra(Constants.Screen);

            switch (NOTIFICATION_TYPE) {
                case "inviteFriend":
                    AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);
                    break;

                case "http://gameonapp.in/playnow":

                    break;

                case "http://gameonapp.in/checkbalance":
                    AndroidUtils.startActivity(activity, WalletActivity.class);
                    break;

                case "http://gameonapp.in/invite":
                    AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);
                    break;

                case "http://bit.ly/gameonref":
                    AndroidUtils.startActivity(activity, WalletActivity.class);
                    break;

                case "http://bit.ly/gameonwinner":
                    AndroidUtils.startActivity(activity, WalletActivity.class);
                    break;

                case "dashboard":

                    break;

                case "notification_match_pre":
                    try {

                        // The match arrives under "match_parce". The sport tab is switched before
                        // the join flow starts, and any exception in the flow is printed, not
                        // rethrown.
                        Match match = intentNew.getParcelableExtra("match_parce");
                        if (match != null) {
                            ((MatchActivity) activity).setSportType(match);
                        }
                        notificationPreMatch(match);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "notification_match_live":
                    try {
                        Match match = intentNew.getParcelableExtra("match_parce");
                        // A live-match notification only moves the activity to the match's sport
                        // and sets its force flag; no screen is opened.
                        if (match != null) {
                            ((MatchActivity) activity).setSportType(match);
                            // UI Updates
                            ((MatchActivity) activity).force = true;
                        }

                        break;
                    } catch (Exception e) {
                    }
                    break;

                case "action_quiz_alarm":

                    // A missing quiz id extra yields 0, which is still passed to redirectToQuiz.
                    final long quizId = intentNew.getLongExtra("alarm_QUIZ_ID", 0);

                    Log.d("redi_matchcontroller","redi_matchcontroller" );
                    ( (SupportActivity)activity).redirectToQuiz(quizId);

                    break;

                case "gamerules":
                    DialogRules dialogRules = new DialogRules(activity);
                    dialogRules.show();
                    break;
                case "myAccount":
                    AndroidUtils.startActivity(activity, WalletActivity.class);
                    break;

                case "inviteFriends":
                    AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);
                    break;

                case "paytmWinning":
                    AndroidUtils.startActivity(activity, WalletActivity.class);
                    break;
            }
        }

    }

    /**
     * Opens the pre-game screen for a match, unless a rewarded video is still owed first. Example:
     * a reward-video match that is neither pending nor joined, whose REWARDED_VIDEO_WATCHED plus
     * id flag is unset, goes to the rewarded video. With that flag set, or for any other match, a
     * "Join" event is logged and PreGameActivity gets the match and the activity's upcoming
     * matches.
     */
    private void notificationPreMatch(Match match) {
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        if (match.isRewardVideo() && !match.isPending && !match.isJoined) {
            boolean isWatchedRewardVideo = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + match.getId());
            if (!isWatchedRewardVideo) {
                showRewardedVideosCoin(match, ((MatchActivity) activity).upComingMatches);
            } else {
                Events.sendFirebaseEvent(firebaseAnalytics, "Join");
                Intent intent = new Intent(activity, PreGameActivity.class);
                intent.putExtra("not_yet_played", ((MatchActivity) activity).upComingMatches);
                intent.putExtra("match_parce", match);
                activity.startActivity(intent);
            }
        } else {
            Events.sendFirebaseEvent(firebaseAnalytics, "Join");
            Intent intent = new Intent(activity, PreGameActivity.class);
            intent.putExtra("not_yet_played", ((MatchActivity) activity).upComingMatches);
            intent.putExtra("match_parce", match);
            activity.startActivity(intent);
        }
    }

    /**
     * Hands off to the host SupportActivity, and only for matches marked for a rewarded video.
     */
    private void showRewardedVideosCoin(Match match, ArrayList<Match> inCompleteMatches) {
        if (match.isRewardVideo()) {
            ((SupportActivity) activity).showRewardedVideosCoin(match, inCompleteMatches);
        }
    }


    /**
     * Shown only when the application has flagged the device clock as wrong.
     */
    void checkForIncorrectTime() {

        if (CricApplication.getCricApplication().isIncorrectTime) {
            final DialogIncorrectTime dialogIncorrectTime = new DialogIncorrectTime(
                    activity,
                    "Warning: System time is incorrect :)");

            // The dialog can't be cancelled with back, and dismissing it finishes the activity, so
            // the user can't stay on this screen with that clock.
            dialogIncorrectTime.setCancelable(false);

            dialogIncorrectTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    activity.finish();

                }
            });
            dialogIncorrectTime.show();
        }

    }


    /**
     * Known items log an analytics event and return true. Unknown ids still close the drawer and
     * return false. The point-system item is the only one that leaves the drawer open behind its
     * dialog.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {

            case R.id.nav_language: {
                Events.sendFirebaseEvent(analytics, "Language_Menu");
                Intent intent = new Intent(activity, LanguageActivity.class);
                // Request code 110 is what the host's result handling sees when the language
                // screen returns.
                activity.startActivityForResult(intent, 110);
                mDrawerLayout.closeDrawers();
                handled = true;
            }
            break;

            case R.id.nav_leaderBoard: {
                Events.sendFirebaseEvent(analytics, "Leader_Board");
                AndroidUtils.startActivity(activity, LeaderboardActivity.class);
                mDrawerLayout.closeDrawers();
                handled = true;
            }
            break;
            case R.id.nav_facebook:
                Events.sendFirebaseEvent(analytics, "Facebook");
                openFacebookPage();
                mDrawerLayout.closeDrawers();
                handled = true;
                break;
            case R.id.nav_inviteFriends:
                Events.sendFirebaseEvent(analytics, "Invite_Friends");
                AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);

                mDrawerLayout.closeDrawers();
                handled = true;
                break;
            case R.id.nav_twitter:
                Events.sendFirebaseEvent(analytics, "Twitter");
                openTwitterPage();
                mDrawerLayout.closeDrawers();
                handled = true;
                break;
            case R.id.nav_instagram:
                Events.sendFirebaseEvent(analytics, "Instagram");
                openInstagramPage();
                mDrawerLayout.closeDrawers();
                handled = true;
                break;

            case R.id.nav_gameRules: {
                Events.sendFirebaseEvent(analytics, "Game_Rules_Menu");
                DialogRules dialogRules = new DialogRules(activity);
                dialogRules.show();
                mDrawerLayout.closeDrawers();
                handled = true;
            }
            break;

            case R.id.nav_pointSystem: {
                Events.sendFirebaseEvent(analytics, "Point_System");
                DialogPointSystem dialogPointSystem = new DialogPointSystem(activity);
                dialogPointSystem.show();
                handled = true;

            }
            break;

            case R.id.nav_liveQuiz: {
                AndroidUtils.startActivity(activity, QuizDashboardActivity.class);
                mDrawerLayout.closeDrawers();
                handled = true;
                break;
            }
        }

        if (!handled) {
            mDrawerLayout.closeDrawers();
        }

        return handled;
    }

    private void openTwitterPage() {
        try {
            // Failures to open the page, such as no app handling the link, are swallowed.
            Uri uri = Uri.parse("http://twitter.com/sampleteam");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }

    }

    private void openInstagramPage() {
        try {
            Uri uri = Uri.parse("http://instagram.com/sampleteam");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }

    }

    private void openFacebookPage() {
        try {
            Uri uri = Uri.parse(getFacebookPageURL(activity));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Picks a link for the Facebook page by the installed app's versionCode. At 3002850 or above
     * it returns a facewebmodal deep link wrapping the web address. Below that it returns a page
     * deep link built from the page id. If the package is not installed, NameNotFoundException
     * yields the plain web address.
     */
    private String getFacebookPageURL(Context context) {
        final String FACEBOOK_URL = "https://www.facebook.com/sampleteam";
        String FACEBOOK_PAGE_ID = "sampleteam";
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Time of the last successful wallet fetch, kept only by this instance. It starts at 0, so the
     * first loadWalletDetail always fetches.
     */
    private long walletLastRefresh;


    /**
     * Reads everything from local state: the app user, the wallet JSON cached under the
     * WalletDetailData class name, and the coin count under the Coins key. A balance of 12.5 shows
     * as the Rs string plus "12.50", formatted in the default locale; a missing wallet shows "0".
     * The header and toolbar hold views with the same ids and get the same values. Any exception,
     * such as a missing view, stops the remaining updates without notice.
     */
    void setHeaderData(View headerView, Toolbar toolbar) {
        try {
            User user = CricApplication.getCricApplication().getAppUser();


            TextView tv_name = (TextView) headerView.findViewById(R.id.tv_headerUserName);

            tv_name.setText("" + user.getFirstName());


            WalletDetailData walletDetailData = SharedPrefController
                    .getSharedPreferencesController(activity)
                    .getDataByKey("com.ixvalio.live.model.WalletDetailData", WalletDetailData.class);

            // set current balance
            if (walletDetailData != null) {
                ((TextView) headerView.findViewById(R.id.nav_walletAmount)).
                        setText(activity.getString(R.string.Rs) + String.format("%.2f", walletDetailData.getCurrentBalance()));
            } else {
                ((TextView) headerView.findViewById(R.id.nav_walletAmount)).
                        setText(activity.getString(R.string.Rs) + "0");
            }

            if (user.getProfileImage() != null) {
                ImageView profileImage = (ImageView) headerView.findViewById(R.id.iv_navUserImage);

                Glide.with(activity).load(user.getProfileImage()).
                        error(R.drawable.ic_users).
                        into(profileImage);
            }


            long coin = SharedPrefController.getSharedPreferencesController(activity)
                    .getLongValue("com.ixvalio.live.model.Coins");


            ((TextView) headerView.findViewById(R.id.tv_navCoinCount)).
                    setText(coin + "");


            if (walletDetailData != null) {
                ((TextView) toolbar.findViewById(R.id.nav_walletAmount)).
                        setText(activity.getString(R.string.Rs) + String.format("%.2f", walletDetailData.getCurrentBalance()));
            } else {
                ((TextView) toolbar.findViewById(R.id.nav_walletAmount)).
                        setText(activity.getString(R.string.Rs) + "0");
            }

            ((TextView) toolbar.findViewById(R.id.tv_navCoinCount)).setText(coin + "");

        } catch (Exception e) {
        }
    }

    void loadWalletDetail(final View headerView, final Toolbar toolbar) {

        // 15 * 60 * 1000 is 900000 ms. Within that window the header is only redrawn from the
        // cache, with no request.
        if (System.currentTimeMillis() - walletLastRefresh < 15 * 60 * 1000) {
            setHeaderData(headerView, toolbar);
            return;
        }


        User user = CricApplication.getCricApplication()
                .getAppUser();

        ApiClient.get("https://api.quizhost.example/api/v1/")
                .create(MatchService.class)
                .getWalletData(user.getId())
                .enqueue(new Callback<WalletDetailData>() {
                    @Override
                    public void success(Response<WalletDetailData> response) {
                        try {

                            // Set only on success, so failures leave the old time and the next
                            // call tries again.
                            walletLastRefresh = System.currentTimeMillis();

                            Gson gson = new Gson();

                            // Saved under the same key setHeaderData reads, so the redraw below
                            // shows the new balance.
                            SharedPrefController.
                                    getSharedPreferencesController(activity)
                                    .setString("com.ixvalio.live.model.WalletDetailData",
                                            gson.toJson(response.body()));

                            // A null header still updates the cache; only the redraw is skipped.
                            if (headerView != null) {
                                setHeaderData(headerView, toolbar);
                            }
                        } catch (Exception e) {


                        }
                    }

                    @Override
                    public void failure(String errorMessage, int responseCode) {

                    }

                    @Override
                    public void onNetworkFail(String error) {
                    }
                });

    }


    /**
     * Results arrive on the controller's thread through onQuizDashboardDataLoaded or
     * onQuizListFailed.
     */
    public void loadNextQuizData(boolean isForce) {

        if (quizController == null) {
            quizController = QuizController.getQuizController();
        }

        quizController.addQuizControllerListener(this);

        quizController.loadQuizList();
    }

    /**
     * Unregisters this object so the shared controller stops calling back into it; the controller
     * itself is left as is.
     */
    public void stopQuizController() {
        if (this.quizController != null) {
            this.quizController.removeListener(this);
        }
    }

    /**
     * The broadcast carries no extras. Receivers read the quiz from preferences under
     * KEY_NEXT_UPCOMING_QUIZ.
     */
    private void broadcastNextUpcomingQuiz() {
        Intent intent = new Intent();
        intent.setAction(ACTION_NEXT_QUIZ_AVAILABLE);
        this.activity.sendBroadcast(intent);
    }

    @Override
    public void onQuizDashboardDataLoaded(QuizDashboardData quizDashboardData) {
        if (quizDashboardData != null) {
            Quiz nextUpcomingQuizObj = quizDashboardData.getUpcomingQuiz();
            if (nextUpcomingQuizObj != null) {

                if (nextUpcomingQuizObj.getVideoUrlOne() != null) {
                    // The host video is fetched only while the quiz starts more than four minutes
                    // (240000 ms) from now. A quiz ten minutes away downloads; one three minutes
                    // away does not.
                    if (nextUpcomingQuizObj.getStartTime().getTime() - (4 * 60 * 1000) > System.currentTimeMillis()) {
                        DownloadStarterUtil.downloadHostVideo(nextUpcomingQuizObj.getVideoUrlOne());
                    }
                }

                // Saved before broadcasting so receivers find the new quiz when they react.
                SharedPrefController
                        .getSharedPreferencesController(this.activity)
                        .setString(KEY_NEXT_UPCOMING_QUIZ, new Gson().toJson(nextUpcomingQuizObj));
                broadcastNextUpcomingQuiz();
            }
        }
    }

    @Override
    public void onQuizListFailed(QuizController.Status status) {
        // A failed load writes null under the key, then broadcasts the same way as a success.
        SharedPrefController
                .getSharedPreferencesController(this.activity)
                .setString(KEY_NEXT_UPCOMING_QUIZ, null);
        broadcastNextUpcomingQuiz();
    }
}
