/*
 * Builds a vertical list of cards inside a LinearLayout: an optional upcoming quiz card, match
 * cards in a joined or not-joined layout, sport section headers, "no match" placeholders and
 * promotional banners. setMatchList rebuilds the whole list under a lock on this object. It stops
 * and drops the old timers, inflates the new cards, and only then starts every MatchView timer.
 * stopAll and startAll pause and resume the same timers under that lock. Every card click goes
 * through the single onClick, which either forwards to AdapterListener along with the not-joined
 * matches or handles a banner action itself.
 */
package com.ixvalio.live.activity.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.model.Banner;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.util.UpcomingQuizView;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Responsible for creating the upcoming quiz, match and banner cards inside a container.
 *
 */
public class UpcomingMatchContainer implements View.OnClickListener{

    Activity activity;
    private final AdapterListener listener;
    LinearLayout container;
    /**
     * MatchView timers for every match card now in the container; setMatchList stops them before
     * discarding them and starts the new set after building.
     */
    List<MatchView> viewList = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Copied from master data once, at construction. The banner placed after the second match is
     * removed from this list, so later rebuilds by this instance pick among the rest.
     */
    List<Banner> bannerList = new ArrayList<>();
     /**
      * Only the matches that are not joined, in display order; every AdapterListener callback
      * receives this list.
      */
     ArrayList<Match> inCompleteMatchList = new ArrayList<>() ;
    /**
     * Timer-backed view of the quiz card; null when no unfinished quiz was stored at the last
     * rebuild.
     */
    UpcomingQuizView quizView;
    public UpcomingMatchContainer(LinearLayout consListview, Activity activity, AdapterListener listener) {
        this.container = consListview;
        this.activity = activity;
        this.listener = listener;
        inflater = activity.getLayoutInflater();
        // Banners are copied only when master data is loaded; otherwise bannerList stays empty and
        // no banner card is ever added.
        MasterData masterData=CricApplication.getCricApplication().getMasterData();
        if(masterData!=null && masterData.getBanners().size()>0)
            bannerList.addAll(masterData.getBanners());
    }

    @SuppressLint("NewApi")
    public void setMatchList(List<Match> matchList) {
        // Shares the lock with stopAll and startAll, so timers cannot be paused or resumed while
        // the card list is half rebuilt.
        synchronized (this) {
            inCompleteMatchList.clear();
            container.removeAllViews();

            // Next quiz saved in shared preferences under this key; null when none is stored.
            Quiz quiz = SharedPrefController.getSharedPreferencesController(activity).getDataByKey("key_next_upcoming_quiz", Quiz.class);


            // Stop and drop the previous quiz timer before replacing it. The quiz card is always
            // added first because the container was just cleared.
            if(quizView!=null)
            {
                quizView.stop();
                quizView=null;
            }
            // A finished quiz gets no card.
            if(quiz!=null &&!quiz.isFinished()) {
                createQuizCard(quiz);
            }
            // Old timers must be stopped before the list is cleared, or they would keep running
            // with no reference left to stop them.
            for(MatchView matchView : viewList) {
                matchView.stop();
            }
            viewList.clear();


            // An empty list shows only the placeholder: the loop does nothing, and the
            // single-match banner check below is false.
            if (matchList.size() == 0)
            {

                View view = null;
                view = LayoutInflater.from(activity).inflate(R.layout.item_no_match, null,
                        false);
                container.addView(view);
                setMargin(view);

            }
            boolean banner=false;
            int count=0;
            // Entries are routed by id. A nonzero id is a real match. An id of 0 with a name is a
            // marker, where only "No_match" adds a card. An id of 0 with no name is a sport
            // section header.
            for (Match match : matchList) {
               if(match.getId()!=0)
               {
                   // Joined matches get the joined layout and stay out of inCompleteMatchList;
                   // count rises for both kinds.
                   if(match.isJoined){
                       createJoinedView(match);
                   }else {
                       inCompleteMatchList.add(match);
                       createMatchEntry(match);
                   }
                   count++;
               }else if(match!=null && match.getName()!=null){

                   // Any other name on an id-0 entry adds nothing.
                   if(match.getName().equalsIgnoreCase("No_match"))
                   {
                       View view = null;
                       view = LayoutInflater.from(activity).inflate(R.layout.item_no_match, null,
                               false);
                       container.addView(view);
                   }


               }else {
                   // Section header for a sport type
                   View view =null;
                   view = LayoutInflater.from(activity).inflate(R.layout.item_upcomin_match_tag, null,
                          false);
                   container.addView(view);
                  if(match!=null){
                      // Header text and icon follow the match type, compared without case; e.g.
                      // "cricket" gives "Cricket " plus the upcoming_matches string with the
                      // cricket icon. Unknown types keep the layout's default text.
                      if(match.getMatchType()!=null && match.getMatchType().equalsIgnoreCase("Cricket"))
                      {
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setText("Cricket "+activity.getResources().getString(R.string.upcoming_matches));
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.cricket,0,0,0);
                      }
                     if(match!=null && match.getMatchType()!=null && match.getMatchType().equalsIgnoreCase("Football"))
                     {
                         ((TextView)view.findViewById(R.id.upcoming_match_tv)).setText("Football "+activity.getResources().getString(R.string.upcoming_matches));
                         ((TextView)view.findViewById(R.id.upcoming_match_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.football,0,0,0);
                     }
                     if(match!=null && match.getMatchType()!=null && match.getMatchType().equalsIgnoreCase("F1"))
                     {
                         ((TextView)view.findViewById(R.id.upcoming_match_tv)).setText("F1 "+activity.getResources().getString(R.string.upcoming_matches));
                         ((TextView)view.findViewById(R.id.upcoming_match_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1,0,0,0);
                     }
                      if(match!=null && match.getMatchType()!=null && match.getMatchType().equalsIgnoreCase("Tennis"))
                      {
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setText("Tennis "+activity.getResources().getString(R.string.upcoming_matches));
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tennis,0,0,0);
                      }
                      if(match!=null && match.getMatchType()!=null && match.getMatchType().equalsIgnoreCase("Kabaddi"))
                      {
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setText("Kabaddi "+activity.getResources().getString(R.string.upcoming_matches));
                          ((TextView)view.findViewById(R.id.upcoming_match_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.kabaddi,0,0,0);
                      }
                     }

               }
               // Show one random banner after the second match card
               if(!banner && count==2 && bannerList.size()>0){
                   // The flag limits this to one banner, even though count stays 2 while later
                   // headers or markers pass through the loop.
                   try{
                       Random rand=new Random();
                       // n lies in 1..size, so n-1 is a uniform index; with 3 banners nextInt(3)
                       // gives 0..2, n gives 1..3, and the index gives 0..2.
                       int n = rand.nextInt(bannerList.size()) + 1;
                       Banner model=bannerList.get(n-1);
                       bannerList.remove(model);
                       banner=true;
                       createBanner(model);
                   }catch (Exception e){}
               }
            }
            // A one-entry list never reaches count 2, so it gets the first remaining banner
            // instead; that banner is not removed from bannerList.
            if (matchList.size() ==1 && bannerList.size()>0) {
                createBanner(bannerList.get(0));

            }
            // Timers start only once every card is in place.
            for(MatchView matchView : viewList) {
                matchView.start();
            }
        }
    }

    /**
     * Inflates the quiz card, gives it margins and starts its timer. The card lands first in the
     * container only because setMatchList calls this right after clearing it.
     */
    private void createQuizCard(Quiz model) {
       View itemView= inflater.inflate(R.layout.item_upcoming_quiz,null,false);
        container.addView(itemView);
        setMargin(itemView);
        quizView=new UpcomingQuizView(activity,itemView,model);
        quizView.start();
    }

    /**
     * Pauses every timer but keeps the views and quizView, so startAll can resume them.
     */
    public void stopAll() {
        synchronized (this) {
            for(MatchView matchView : viewList) {
                matchView.stop();
            }
            if(quizView!=null)
            {

                quizView.stop();
            }
        }
    }

    public void startAll() {
        synchronized (this) {
            for(MatchView matchView : viewList) {
                matchView.start();
            }
            if(quizView!=null)
            {
                quizView.start();
            }
        }
    }

    /**
     * Replaces the view's layout params with full width, wrapped height and the same margin on all
     * four sides; the dimension is truncated to whole pixels by the int cast.
     */
    public void setMargin(View view) {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) activity.getResources().getDimension(R.dimen._5sdp);
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);
    }
    /**
     * Builds a not-joined match card, registers its MatchView in viewList, fills the labels, and
     * routes the button, know-more and whole-card clicks to onClick.
     */
    private void createMatchEntry(Match match) {
       View itemView= inflater.inflate(R.layout.item_upcoming_match,null,false);
        container.addView(itemView);
        setMargin(itemView);
        UpcomingMatchViewHolder holder=new UpcomingMatchViewHolder(itemView);
        MatchView matchView = new MatchView(activity, holder.itemView, match);
        // Host is shown as the tour name and the label is hidden when the host is null or empty.
        if(match.getHost()!=null && match.getHost().length()>0)
        {
            ((TextView)itemView.findViewById(R.id.tv_tourName)).setText(match.getHost());
        }else {
            itemView.findViewById(R.id.tv_tourName).setVisibility(View.GONE);
        }
        viewList.add(matchView);
        // Sets the time text once, so it shows before the timer is started.
        matchView.updateMatchTime();
        // The Match rides in each tag so onClick can hand it to the listener.
        holder.btnJoinNow.setTag(match);
        holder.knowMore.setTag(match);
        // Any exception while filling these labels, such as a missing question set, stops the
        // remaining labels silently; the click listeners below are still attached.
        try{
            if(match.isPending)
            {
                holder.btnJoinNow.setText("Pending");
            }else {
                holder.btnJoinNow.setText("Join");
            }
         QuestionSet set=   match.getPreMatchQuestionSet();
            // Counts above one use the plural string; e.g. 3 questions use preMatchQuesMulti with
            // "3", while 0 or 1 use preMatchQues.
            if(set.getQuestions().size()>1)
            {
                holder.preQuestionTag.setText(activity.getString(R.string.preMatchQuesMulti,""+set.getQuestions().size()));

            }else {
                holder.preQuestionTag.setText(activity.getString(R.string.preMatchQues,""+set.getQuestions().size()));

            }
            // Counts of 20 or fewer are shown as "20+"; e.g. 12 shows "20+" and 45 shows "45".
            if(match.getUserCount()>20){
                holder.nowLive.setText(activity.getString(R.string.joined_player,""+match.getUserCount()));
            }else {
                holder.nowLive.setText(activity.getString(R.string.joined_player,"20+"));
            }
        }catch (Exception e){
        }


        holder.btnJoinNow.setOnClickListener(this);
        holder.knowMore.setOnClickListener(this);
        holder.itemView.setTag(match);
        holder.itemView.setOnClickListener(this);

    }

    /**
     * Same as createMatchEntry but uses the joined layout and sets no Join or Pending text; the
     * caller keeps these matches out of inCompleteMatchList.
     */
    private void createJoinedView(Match match) {
        View itemView= inflater.inflate(R.layout.item_upcoming_match_joined,null,false);
        container.addView(itemView);
        setMargin(itemView);
        UpcomingMatchJoinedViewHolder holder=new UpcomingMatchJoinedViewHolder(itemView);

        MatchView matchView = new MatchView(activity, holder.itemView, match);
        viewList.add(matchView);
        matchView.updateMatchTime();
        holder.btnJoinNow.setTag(match);
        holder.knowMore.setTag(match);
        if(match.getHost()!=null && match.getHost().length()>0)
        {
            ((TextView)itemView.findViewById(R.id.tv_tourName)).setText(match.getHost());
        }else {
            itemView.findViewById(R.id.tv_tourName).setVisibility(View.GONE);
        }
        try{
            QuestionSet set=   match.getPreMatchQuestionSet();
            if(set.getQuestions().size()>1)
            {
                holder.preQuestionTag.setText(activity.getString(R.string.preMatchQuesMulti,""+set.getQuestions().size()));

            }else {
                holder.preQuestionTag.setText(activity.getString(R.string.preMatchQues,""+set.getQuestions().size()));

            }
            if(match.getUserCount()>20){
                holder.nowLive.setText(activity.getString(R.string.joined_player,""+match.getUserCount()));
            }else {
                holder.nowLive.setText(activity.getString(R.string.joined_player,"20+"));
            }
        }catch (Exception e){
        }


        holder.btnJoinNow.setOnClickListener(this);
        holder.knowMore.setOnClickListener(this);
        holder.itemView.setTag(match);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Looks up the card's views once. Both holders use the same ids, so the switch in onClick
     * matches buttons from either layout.
     */
    private class UpcomingMatchViewHolder {
        TextView btnJoinNow;
        TextView nowLive;
        TextView preQuestionTag;
        TextView knowMore;
        View itemView;
        public UpcomingMatchViewHolder(View view) {
            this.itemView=view;
            this.knowMore=(TextView)view.findViewById(R.id.tv_knowMore);
            this.preQuestionTag=(TextView)view.findViewById(R.id.tv_preMatchQuestionTag);

           this.btnJoinNow=(TextView)view.findViewById(R.id.btn_JoinNow);
           this.nowLive=(TextView)view.findViewById(R.id.now_live);

        }
    }

    private class UpcomingMatchJoinedViewHolder {
        TextView btnJoinNow;
        private final TextView nowLive;
        TextView preQuestionTag;
        TextView knowMore;

        View itemView;
        public UpcomingMatchJoinedViewHolder(View view) {
            this.itemView=view;
            this.knowMore=(TextView)view.findViewById(R.id.tv_knowMore);
            this.preQuestionTag=(TextView)view.findViewById(R.id.tv_preMatchQuestionTag);

            this.btnJoinNow=(TextView)view.findViewById(R.id.btn_JoinNow);
            this.nowLive=(TextView)view.findViewById(R.id.now_live);
        }
    }

    /**
     * onViewClick receives the button or know-more id with the tagged Match. onAdapterClick
     * receives the tag of a whole-card click. Both get the not-joined matches.
     */
    public interface AdapterListener {
        void onAdapterClick(Object model,ArrayList<Match> matchArrayList);
        void onViewClick(int id,Object view,ArrayList<Match> matchArrayList);

    }

    /**
     * The Banner tag lets onClick tell banners from match cards by type; Glide loads the image
     * into the view tied to the activity.
     */
    private void createBanner(Banner model) {
        View view= inflater.inflate(R.layout.item_match_banner,null,false);
        container.addView(view);
        setMargin(view);
        ImageView imageView=(ImageView)view.findViewById(R.id.iv_banner);
        view.setTag(model);
        view.setOnClickListener(this);
        Glide.with(activity).load(model.getBannerUrl()).into(imageView);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by id; every other click, card roots and banners alike, is told
        // apart by the type of its tag.
        switch (view.getId())
        {
            case R.id.btn_JoinNow:
            case R.id.tv_knowMore:
                listener.onViewClick(view.getId(),view.getTag(),inCompleteMatchList);
                break;
                default:
                    if(view.getTag() instanceof Banner){
                        Banner model=(Banner)view.getTag();
                        // An action ending in "inviteFriend" opens the invite screen; any other
                        // action is parsed as a URL and opened in a Custom Tab.
                        if(model.getAction().endsWith("inviteFriend")){
                            AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);

                        }else {
                            CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                            CustomTabsIntent intent = customTabsIntent.build();
                            intent.launchUrl(activity, Uri.parse(model.getAction()));
                        }
                    }else {
                        // Whole-card click on a match card, whose tag is the Match.
                        listener.onAdapterClick(view.getTag(),inCompleteMatchList);
                    }

        }

    }
}
