/*
 * Shows a launch-time dialog in one of two modes. With a match, it shows that match through a live
 * MatchView with a join button; with no match, it hides the match section and shows one randomly
 * picked banner from the app's master data. onCreate builds everything from the constructor's
 * match and list. onStart starts the match view and requests a native ad, which arrives through
 * onNativeInstallAdLoaded into the ad container; onStop and dismissal stop the match view again.
 * Banner and join-button taps go through the single onClick, which follows the banner's action,
 * opens the pre-game screen, or opens an unlock dialog for rewarded-video matches.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.model.Banner;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own dismiss, ad and click listener, so every callback below works on the fields
 * filled by the constructor and onCreate.
 */
public class DialogJoinGame extends Dialog implements DialogInterface.OnDismissListener, AdMobController.AdMobControllerListener, View.OnClickListener {
    private final AdMobController adMobController;
    public ImageView crossBtn;
    /**
     * Matches the user has not yet played; the constructor replaces this empty default, and the
     * list is handed to the pre-game screen or the unlock dialog.
     */
    ArrayList<Match> inCompleteMatchList = new ArrayList<>();
    /**
     * Working copy of the master-data banners, filled only in the no-match case; the banner that
     * gets shown is removed from it.
     */
    List<Banner> bannerList = new ArrayList<>();
    /**
     * May be null, which switches onCreate to the banner-only layout and leaves matchView null.
     */
    Match match;
    Context context;
    TextView tv_joinBtn;
    private MatchView matchView;
    UpcomingMatchViewHolder viewHolder;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Only stores its arguments; views are looked up later, in onCreate, when the dialog is first
     * shown.
     */
    public DialogJoinGame(@NonNull Context context, Match match, AdMobController adMobController, ArrayList<Match> inCompleteMatchList) {
        super(context);
        this.context = context;
        this.match = match;
        this.adMobController = adMobController;
        this.inCompleteMatchList = inCompleteMatchList;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Makes the default dialog window background invisible so only the inflated layout is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_game_join);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Events.sendFirebaseEvent(firebaseAnalytics, "AppLaunch_screen");
        // The cast means the dialog must be built with a MatchActivity as its context, or onCreate
        // throws ClassCastException.
        int width = AndroidUtils.getScreenWidth((MatchActivity) context);
        int pixel = (int) AndroidUtils.getPxfromDP(context, 20);
        // Width is the screen width minus the pixel value AndroidUtils gives for 20dp; if that is
        // 60px on a 1080px screen, the dialog is 1020px wide and its height wraps the content.
        width = width - pixel;

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        crossBtn = findViewById(R.id.cross_iv);
        setOnDismissListener(this);



        // With a match, the match section, its heading and the join button are shown, and
        // MatchView binds the match into the matchView layout.
        if (match != null) {
            matchView = new MatchView(context, findViewById(R.id.matchView), match);
            viewHolder = new UpcomingMatchViewHolder(findViewById(R.id.matchView));
            findViewById(R.id.include_match).setVisibility(View.VISIBLE);
            viewHolder.upcoming_match_tv.setVisibility(View.VISIBLE);
            viewHolder.tv_joinBtn.setVisibility(View.VISIBLE);

        } else {
            // Without a match, the match section, heading and join button are hidden, and a banner
            // is put in their place instead.
            viewHolder = new UpcomingMatchViewHolder(findViewById(R.id.matchView));
            findViewById(R.id.include_match).setVisibility(View.GONE);
            viewHolder.upcoming_match_tv.setVisibility(View.GONE);
            viewHolder.tv_joinBtn.setVisibility(View.GONE);
            MasterData masterData = CricApplication.getCricApplication().getMasterData();
            // Null master data or an empty banner list leaves bannerList empty, so no banner is
            // added.
            if (masterData != null && masterData.getBanners().size() > 0) {
                bannerList.addAll(masterData.getBanners());
            }
            Random rand = new Random();
            if (!bannerList.isEmpty()) {
                // nextInt(size) gives 0..size-1, so n runs 1..size and n-1 is always a valid
                // index; with 3 banners, indexes 0, 1 and 2 are equally likely.
                int n = rand.nextInt(bannerList.size()) + 1;
                Banner banner = bannerList.get(n - 1);
                bannerList.remove(banner);
                createBanner(banner);
            }

        }


        if (match != null) {

            // A non-empty host is shown as the tournament name; a null or empty host hides that
            // label.
            if (match.getHost() != null && match.getHost().length() > 0) {
                if ((TextView) findViewById(R.id.tv_tourName) != null)
                    ((TextView) findViewById(R.id.tv_tourName)).setText(match.getHost());
            } else {
                if (findViewById(R.id.tv_tourName) != null)
                    findViewById(R.id.tv_tourName).setVisibility(View.GONE);
            }
            // Sets the time text now, before onStart calls matchView.start().
            matchView.updateMatchTime();
        }


        // Tagged with the match, which is null in the banner-only case, so anything reading this
        // tag must allow null.
        if (viewHolder.btnJoinNow != null) {
            viewHolder.btnJoinNow.setTag(match);
        }

        if (viewHolder.knowMore != null) {
            viewHolder.knowMore.setTag(match);
        }


        // Any exception while filling the question and player texts is printed and skipped, so the
        // listeners below are still wired.
        try {
            if (match != null) {
                QuestionSet questionSet = match.getPreMatchQuestionSet();
                // More than one question selects the plural string, otherwise the singular one;
                // e.g. 3 questions give preMatchQuesMulti with "3", and 1 gives preMatchQues with
                // "1".
                if (questionSet != null && questionSet.getQuestions().size() > 1) {
                    if (viewHolder.preQuestionTag != null) {
                        viewHolder.preQuestionTag.setText(context.getString(R.string.preMatchQuesMulti, "" + questionSet.getQuestions().size()));
                    }
                } else if (questionSet != null) {
                    if (viewHolder.preQuestionTag != null) {
                        viewHolder.preQuestionTag.setText(context.getString(R.string.preMatchQues, "" + questionSet.getQuestions().size()));
                    }
                }


                // Counts above 20 show the number itself, e.g. 35 shows "35"; any count of 20 or
                // fewer shows "20+" instead.
                if (match.getUserCount() > 20) {
                    if (viewHolder.nowLive != null) {
                        viewHolder.nowLive.setText(context.getString(R.string.joined_player, "" + match.getUserCount()));
                    }
                } else {
                    if (viewHolder.nowLive != null) {
                        viewHolder.nowLive.setText(context.getString(R.string.joined_player, "20+"));
                    }


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }


        if (viewHolder.knowMore != null) {
            viewHolder.knowMore.setVisibility(View.INVISIBLE);
        }
        if (viewHolder.itemView != null) {
            viewHolder.itemView.setTag(match);
        }


        // Both views route to this dialog's onClick, which picks the action by view id.
        if (viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(this);
        }
        if (viewHolder.tv_joinBtn != null) {
            viewHolder.tv_joinBtn.setOnClickListener(this);
        }


        // Despite its name, this does not dismiss anything now; it only wires the cross button to
        // call dismiss().
        closeDialog();
    }

    private void closeDialog() {
        crossBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // matchView exists only when a match was given.
        if (matchView != null) {
            matchView.start();
        }

        // Requests a native ad on every start, with this dialog as listener; the loaded ad arrives
        // in onNativeInstallAdLoaded.
        adMobController.loadNativeAdvance(DialogJoinGame.this, adMobController.getAdID(AdMobController.ADScreen.APP_LAUNCH, context));

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopped here and in onDismiss, so the match view is halted whichever of the two
        // callbacks runs.
        if (matchView != null) {
            matchView.stop();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (matchView != null) {
            matchView.stop();
        }
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Places the loaded ad inside the layout's ad_container.
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.ad_container);
        AdMobController.displayBannerAd(context, nativeAppInstallAd, relativeLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner_card:
                // Only a Banner tag triggers an action, but the dialog is dismissed afterwards
                // whatever the tag holds.
                if (v.getTag() instanceof Banner) {
                    Banner banner = (Banner) v.getTag();
                    // An action ending in "inviteFriend" opens the invite screen in the app; any
                    // other action is parsed as a URL and opened in a Custom Tab.
                    if (banner.getAction().endsWith("inviteFriend")) {
                        AndroidUtils.startActivity(context, InviteAndEarnActivity.class);
                    } else {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(context, Uri.parse(banner.getAction()));
                    }
                }

                dismiss();
                break;



            case R.id.tv_joinBtn:
                Events.sendFirebaseEvent(firebaseAnalytics, "AppLaunch_Join");
                // A rewarded-video match that is neither pending nor joined needs a per-match flag
                // stored under REWARDED_VIDEO_WATCHED plus the match id; without it, the unlock
                // dialog opens and this dialog stays up.
                if (match.isRewardVideo() && !match.isPending && !match.isJoined) {
                    boolean isVideoWatched = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + match.getId());
                    if (!isVideoWatched) {
                        showRewardedVideosCoin(match, inCompleteMatchList);
                    } else {
                        // Same launch as the general branch: the unplayed list and the match go as
                        // extras, then this dialog closes.
                        Intent intent = new Intent(context, PreGameActivity.class);
                        intent.putExtra("not_yet_played", inCompleteMatchList);
                        intent.putExtra("match_parce", match);
                        context.startActivity(intent);
                        dismiss();
                    }
                } else {
                    Intent intent = new Intent(context, PreGameActivity.class);
                    intent.putExtra("not_yet_played", inCompleteMatchList);
                    intent.putExtra("match_parce", match);
                    context.startActivity(intent);
                    dismiss();
                }
                break;


        }
    }

    /**
     * Shows DialogUnlockMatch with the match and list, rechecking the reward-video flag so nothing
     * opens otherwise.
     */
    private void showRewardedVideosCoin(Match match, ArrayList<Match> matches) {


        if (match.isRewardVideo()) {
            new DialogUnlockMatch(context, matches, match).show();
        }

    }

    private void createBanner(Banner banner) {

        // Inflated without a parent, then added to match_banner; the inflated view itself carries
        // the Banner tag and the click listener, so onClick reads the banner from it.
        View bannerView = this.getLayoutInflater().inflate(R.layout.item_match_banner, null, false);

        viewHolder.match_banner.addView(bannerView);
        ImageView imageView = bannerView.findViewById(R.id.iv_banner);
        bannerView.setTag(banner);
        bannerView.setOnClickListener(this);

        // Glide loads the banner image from its URL into iv_banner.
        Glide.with(context).load(banner.getBannerUrl()).into(imageView);
    }

    /**
     * Looks up the match-card subviews once; any of them is null if the layout lacks that id,
     * which is why onCreate checks them before use.
     */
    private class UpcomingMatchViewHolder {
        TextView knowMore;
        TextView preQuestionTag;
        TextView btnJoinNow;
        TextView nowLive;
        TextView tv_joinBtn;

        LinearLayout match_banner;
        TextView upcoming_match_tv;
        CardView iv_banner_card;
        View itemView;


        public UpcomingMatchViewHolder(View itemView) {
            this.itemView = itemView;
            knowMore = (TextView) itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = (TextView) itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = (TextView) itemView.findViewById(R.id.btn_JoinNow);
            nowLive = (TextView) itemView.findViewById(R.id.now_live);
            tv_joinBtn = (TextView) itemView.findViewById(R.id.tv_joinBtn);
            match_banner = itemView.findViewById(R.id.match_banner);
            upcoming_match_tv = itemView.findViewById(R.id.upcoming_match_tv);
            iv_banner_card=itemView.findViewById(R.id.iv_banner_card);
        }


    }
}
