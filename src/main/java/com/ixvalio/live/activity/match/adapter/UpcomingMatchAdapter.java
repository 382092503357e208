/*
 * Shows the upcoming list, a mixed List<Object> of quizzes, matches, banners and UpComingExtra
 * rows, in a RecyclerView. getItemViewType maps each object's runtime class, plus the joined flag
 * for matches, to a row type. onCreateViewHolder inflates that type's layout, and onBindViewHolder
 * fills the holder by its class. Holders are tracked while attached to the window, and a
 * Handler-driven runnable ticks once a second to refresh the timers of those still bound to a
 * position. The owner starts the ticking with startTimers and stops it with pauseViewHolders.
 */
package com.ixvalio.live.activity.match.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.dummy.QuizViewT;
import com.ixvalio.live.model.Banner;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.realTimeQuiz.models.Quiz;

import java.util.ArrayList;
import java.util.List;

public class UpcomingMatchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Activity activity;
    /**
     * Row type codes shared by getItemViewType and onCreateViewHolder. BANNER has no case of its
     * own and is served by the default branch.
     */
    private final int MATCH_VIEW_NOT_JOINED = 0, MATCH_JOINED = 1, BANNER = 2, QUIZ = 3, MATCH_HEADER = 4, NO_MATCH_CARD = 5;
    /**
     * Held as passed in, with entries that may be Quiz, Match, Banner or UpComingExtra; its size
     * is the row count.
     */
    private final List<Object> objectsList;
    private final AdapterListener listener;

    public UpcomingMatchAdapter(Activity activity, List<Object> objectsList, AdapterListener listener) {
        this.activity = activity;
        this.objectsList = objectsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case MATCH_VIEW_NOT_JOINED: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_match, parent, false);
                viewHolder = new MatchJoinViewHolder(view);
                break;
            }
            case MATCH_JOINED: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_match_joined, parent, false);
                viewHolder = new MatchJoinedViewHolder(view);
                break;
            }
            case QUIZ: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_quiz, parent, false);
                viewHolder = new QuizViewHolder(view);
                break;
            }
            case MATCH_HEADER: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcomin_match_tag, parent, false);
                viewHolder = new MatchHeaderViewHolder(view);
                break;
            }
            case NO_MATCH_CARD: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_match, parent, false);
                viewHolder = new NoMatchViewHolder(view);
                break;
            }
            // BANNER and any code not listed above inflate the banner layout.
            default: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_banner, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the type chosen for this position, so each cast matches the
        // object. Header and no-match holders are left exactly as inflated.
        Object object = objectsList.get(position);
        if (holder instanceof QuizViewHolder) {
            QuizViewHolder quizViewHolder = (QuizViewHolder) holder;
            quizViewHolder.populateView((Quiz) objectsList.get(position));
        } else if (holder instanceof MatchJoinViewHolder) {
            MatchJoinViewHolder matchJoinViewHolder = (MatchJoinViewHolder) holder;
            matchJoinViewHolder.populateView((Match) object);
        } else if (holder instanceof MatchJoinedViewHolder) {
            MatchJoinedViewHolder matchJoinedViewHolder = (MatchJoinedViewHolder) holder;
            matchJoinedViewHolder.populateView((Match) object);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.populateView((Banner) object);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getItemCount() {
        return objectsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        Object object = objectsList.get(position);
        if (object instanceof Quiz) {
            viewType = QUIZ;
        } else if (object instanceof Match) {
            Match match = (Match) object;
            // A Match's isJoined flag picks between the joined card and the join card, so after
            // the flag changes the row must be rebound to swap layouts.
            viewType = match.isJoined ? MATCH_JOINED : MATCH_VIEW_NOT_JOINED;
        } else if (object instanceof Banner) {
            viewType = BANNER;
        } else if (object instanceof UpComingExtra) {
            UpComingExtra extra = (UpComingExtra) object;
            // An extra is a header only when isMatchHeader is set. Any other extra becomes a
            // no-match card, whatever isNoMatchCard holds.
            viewType = extra.isMatchHeader ? MATCH_HEADER : NO_MATCH_CARD;
        } else {
            // RecyclerView's default type is 0, the same code as MATCH_VIEW_NOT_JOINED.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * Holders currently attached to the window, which is the set each timer tick walks.
     */
    List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The contains check keeps each holder listed only once.
        if (!viewHolders.contains(holder)) {
            viewHolders.add(holder);
        }
    }

    /**
     * Created with the adapter on the looper of the constructing thread. A null value means
     * ticking is paused, and it also stops the runnable from posting itself again.
     */
    Handler handler = new Handler();

    public void pauseViewHolders() {
        // Removing the pending post and clearing the handler together stop the loop: a tick that
        // is already running sees null and does not repost.
        handler.removeCallbacks(updateTimeRunnable);
        handler = null;
    }

    /**
     * The first tick comes one second after the call, and a new Handler replaces the one cleared
     * by pauseViewHolders. Each call starts its own chain of reposts, so calling it again without
     * pausing in between makes the timers refresh twice a second.
     */
    public void startTimers() {
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(updateTimeRunnable, 1000);
    }

    // Ticks every second, refreshing timers of attached holders until the handler is cleared
    Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            for (RecyclerView.ViewHolder holder : viewHolders) {
                // -1 is RecyclerView.NO_POSITION, so holders no longer tied to a row are skipped.
                // Only quiz and match holders have timers; the other holders are ignored.
                if (holder.getAdapterPosition() != -1) {
                    if (holder instanceof QuizViewHolder)
                        ((QuizViewHolder) holder).startTimer();
                    else if (holder instanceof MatchJoinViewHolder)
                        ((MatchJoinViewHolder) holder).startTimer();
                    else if (holder instanceof MatchJoinedViewHolder)
                        ((MatchJoinedViewHolder) holder).startTimer();
                }
            }
            // Reposting only while the handler is set keeps the tick going once a second until
            // pauseViewHolders clears it.
            if (handler != null)
                handler.postDelayed(updateTimeRunnable, 1000);
        }
    };

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Removing the holder here keeps ticks away from rows that scrolled off screen; a holder
        // attached again later is re-added in onViewAttachedToWindow.
        viewHolders.remove(holder);
    }

    private class QuizViewHolder extends RecyclerView.ViewHolder {


        QuizViewT quizViewT;

        View itemView;

        public QuizViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * A tick that arrives before the first bind finds no QuizViewT and does nothing.
         */
        public void startTimer() {
            if (quizViewT != null)
                quizViewT.updateMatchTime();
        }

        public void populateView(Quiz item) {
            // A fresh QuizViewT replaces the old one on every bind, so a recycled row refreshes
            // the quiz now at its position.
            quizViewT = new QuizViewT(activity, itemView, item);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void populateView(Banner banner) {
            // The image view is looked up on each bind, the Banner goes into the tag, and Glide
            // loads its URL into the image.
            ImageView imageView = itemView.findViewById(R.id.iv_banner);
            itemView.setTag(banner);
            Glide.with(activity).load(banner.getBannerUrl()).into(imageView);
        }
    }

    private class MatchHeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public MatchHeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    private class NoMatchViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public NoMatchViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    private class MatchJoinViewHolder extends RecyclerView.ViewHolder {

        MatchView matchView;
        TextView knowMore;
        TextView preQuestionTag;
        private final TextView nowLive;
        View itemView;
        TextView btnJoinNow;

        public MatchJoinViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            nowLive = itemView.findViewById(R.id.now_live);
        }

        public void startTimer() {
        }

        public void stopTimer() {
        }

        public void populateView(Match match) {
            matchView = new MatchView(activity, itemView, match);
            // The host line shows only for a non-null, non-empty host and is hidden otherwise, so
            // a recycled card drops an earlier host.
            if (match.getHost() != null && match.getHost().length() > 0) {
                ((TextView) itemView.findViewById(R.id.tv_tourName)).setText(match.getHost());
                itemView.findViewById(R.id.tv_tourName).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tv_tourName).setVisibility(View.GONE);
            }
            matchView.updateMatchTime();
            // The join button and the know-more link both carry the Match as their tag.
            btnJoinNow.setTag(match);
            knowMore.setTag(match);
            // Everything in the try block is best effort: the first exception skips the remaining
            // steps and leaves those views as they were. The button label is set first, so it is
            // already updated even if reading the question set then throws.
            try {
                if (match.isPending) {
                    btnJoinNow.setText("Pending");
                } else {
                    btnJoinNow.setText("Join");
                }

                QuestionSet questionSet = match.getPreMatchQuestionSet();
                // More than one question uses the plural string; for example, 3 questions pass "3"
                // to preMatchQuesMulti, while 0 or 1 uses preMatchQues.
                if (questionSet.getQuestions().size() > 1) {
                    preQuestionTag.setText(activity.getString(R.string.preMatchQuesMulti, "" + questionSet.getQuestions().size()));
                } else {
                    preQuestionTag.setText(activity.getString(R.string.preMatchQues, "" + questionSet.getQuestions().size()));
                }
                // Counts above 20 are shown as the number, so 57 shows "57"; a count of 20 or
                // below shows "20+" instead.
                if (match.getUserCount() > 20) {
                    nowLive.setText(activity.getString(R.string.joined_player, "" + match.getUserCount()));
                } else {
                    nowLive.setText(activity.getString(R.string.joined_player, "20+"));
                }
            } catch (Exception ignored) {

            }
            startTimer();
        }
    }

    /**
     * Binds like MatchJoinViewHolder but sets no Pending or Join label.
     */
    private class MatchJoinedViewHolder extends RecyclerView.ViewHolder {

        MatchView matchView;
        TextView knowMore;
        TextView preQuestionTag;
        private final TextView nowLive;
        TextView btnJoinNow;
        View itemView;

        public MatchJoinedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            nowLive = itemView.findViewById(R.id.now_live);
        }

        public void startTimer() {
        }

        public void stopTimer() {
        }

        public void populateView(Match match) {
            matchView = new MatchView(activity, itemView, match);
            matchView.updateMatchTime();
            btnJoinNow.setTag(match);
            knowMore.setTag(match);
            if (match.getHost() != null && match.getHost().length() > 0) {
                ((TextView) itemView.findViewById(R.id.tv_tourName)).setText(match.getHost());
                itemView.findViewById(R.id.tv_tourName).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tv_tourName).setVisibility(View.GONE);
            }
            // Only the question line and the player line sit in this try block, so a failure here
            // cannot affect the tags or the host line set above.
            try {
                QuestionSet questionSet = match.getPreMatchQuestionSet();
                if (questionSet.getQuestions().size() > 1) {
                    preQuestionTag.setText(activity.getString(R.string.preMatchQuesMulti, "" + questionSet.getQuestions().size()));
                } else {
                    preQuestionTag.setText(activity.getString(R.string.preMatchQues, "" + questionSet.getQuestions().size()));
                }
                if (match.getUserCount() > 20) {
                    nowLive.setText(activity.getString(R.string.joined_player, "" + match.getUserCount()));
                } else {
                    nowLive.setText(activity.getString(R.string.joined_player, "20+"));
                }
            } catch (Exception ignored) {

            }
            startTimer();

        }
    }
}
