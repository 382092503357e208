/*
 * Turns a list of Match objects into RecyclerView rows of six kinds. getItemViewType picks a kind
 * from each match's id, sport, result, description and toss result. onCreateViewHolder then
 * inflates the layout for that kind, and onBindViewHolder chooses a fill method by holder class.
 * Each fill method stores the Match as the tag of the join button, the know-more view and the row
 * itself, with the adapter as their click listener, so onClick reads the match back from the tag.
 * MatchDataController.isLastSlotFinished decides both the button label and whether a tap opens
 * LiveRankActivity or goes to the AdapterListener.
 */
package com.ixvalio.live.activity.match.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.liveRank.LiveRankActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.model.Match;

import java.util.List;

/**
 * One adapter instance is the click listener for every tagged view, so all taps meet in onClick.
 */
public class LiveMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * This is the same list object the caller passed in, read again on every count, type and bind
     * call. Changes the caller makes show only after the caller notifies the adapter.
     */
    private final List<Match> matchList;
    /**
     * Gets every tap that onClick does not turn into a LiveRankActivity launch.
     */
    private final AdapterListener listener;
    /**
     * Used for strings, colours and to start LiveRankActivity.
     */
    Context context;
    MatchDataController dataController;

    public LiveMatchAdapter(Context c, List<Match> matchList, AdapterListener listener) {
        this.context = c;
        this.listener = listener;
        this.matchList = matchList;
        // Built once per adapter from the application object rather than from c. The same instance
        // answers every isLastSlotFinished check, both in binding and in onClick.
        dataController = new MatchDataController(CricApplication.getCricApplication());
    }

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder. They must stay
     * distinct, since RecyclerView pools recycled holders by this number.
     */
    final int VIEW_CLASSIC = 0;
    final int VIEW_CLASSIC_RESULT = 1;
    final int VIEW_SCORE_HIGHLIGHT = 2;
    final int VIEW_SCORE_HEADING = 3;
    final int VIEW_LIVE_MATCH_HEADER=4;
    final int VIEW_LIVE_NO_MATCH_HEADER=5;


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except the header inflates its layout against parent without attaching it, so
        // RecyclerView adds the view itself. The holder constructors then look up their child
        // views once per holder, not once per bind.
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_CLASSIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match, parent, false);
                holder = new ClassicViewHolder(view);
                break;
            case VIEW_CLASSIC_RESULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match_result, parent, false);
                holder = new ClassicResultViewHolder(view);
                break;
            case VIEW_SCORE_HIGHLIGHT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lmatch_hlight, parent, false);
                holder = new HighlightViewHolder(view);
                break;
            case VIEW_SCORE_HEADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lmatch_heading, parent, false);
                holder = new HeadingViewHolder(view);
                break;
            case VIEW_LIVE_MATCH_HEADER:
                // This row is inflated without a parent, so the layout_ attributes on its root view
                // are not applied.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match_tag, null, false);
                holder = new LiveMatchHeadingHolder(view);
                break;
            case VIEW_LIVE_NO_MATCH_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_match, parent, false);
                holder = new LiveMatchNoHeadingHolder(view);
                break;
            // getItemViewType returns only the six values above, so any other value falls back to
            // the classic row.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match, parent, false);
                holder = new ClassicViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every position, placeholders included, has a Match entry, so the list size is the row
        // count.
        final Match match = matchList.get(position);

        // Dispatches on holder class rather than on view type. The last branch casts without a
        // check, which holds because onCreateViewHolder creates no other holder class.
        if (holder instanceof ClassicViewHolder)
            setClassicViewData(match, (ClassicViewHolder) holder);
        else if (holder instanceof ClassicResultViewHolder)
            setClassicResultViewData(match, (ClassicResultViewHolder) holder);
        else if (holder instanceof HighlightViewHolder)
            setScoreViewHolder(match, (HighlightViewHolder) holder);
        else if (holder instanceof LiveMatchHeadingHolder)
            setHeaderViewHolder(match, (LiveMatchHeadingHolder) holder);
        else if (holder instanceof LiveMatchNoHeadingHolder) {
            // the "no match" row has nothing to bind
        } else
            setHeadingScoreHolder(match, (HeadingViewHolder) holder);

    }

    /**
     * Sets the heading text and left icon of a sport header row, prefixing the shared live_matches
     * string with the sport name.
     */
    private void setHeaderViewHolder(Match match, LiveMatchHeadingHolder viewHolder) {

        // A null match leaves the row as it was.
        if (match != null) {
            // A null type shows the Cricket heading through the outer else below. A non-null type
            // is compared, ignoring case, with each of the five sport names in turn; for example,
            // "football" fails the Cricket test and then matches Football. A type matching none of
            // the five sets nothing, so a recycled header keeps its earlier text and icon.
            if (match.getMatchType() != null) {
                if (match.getMatchType().equalsIgnoreCase("Cricket")) {
                    viewHolder.matchHeading.setText("Cricket " + context.getResources().getString(R.string.live_matches));
                    viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cricket, 0, 0, 0);
                }
                if (match.getMatchType() != null) {
                    if (match.getMatchType().equalsIgnoreCase("Football")) {
                        viewHolder.matchHeading.setText("Football " + context.getResources().getString(R.string.live_matches));
                        viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.football, 0, 0, 0);
                    }
                    if (match.getMatchType() != null) {
                        if (match.getMatchType().equalsIgnoreCase("F1")) {
                            viewHolder.matchHeading.setText("F1 " + context.getResources().getString(R.string.live_matches));
                            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1, 0, 0, 0);
                        }
                        if (match.getMatchType() != null) {
                            if (match.getMatchType().equalsIgnoreCase("Tennis")) {
                                viewHolder.matchHeading.setText("Tennis " + context.getResources().getString(R.string.live_matches));
                                viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tennis, 0, 0, 0);
                            }
                            if (match.getMatchType() != null) {
                                if (match.getMatchType().equalsIgnoreCase("Kabaddi")) {
                                    viewHolder.matchHeading.setText("Kabaddi " + context.getResources().getString(R.string.live_matches));
                                    viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kabaddi, 0, 0, 0);
                                }
                            } else {
                                viewHolder.matchHeading.setText("Kabaddi " + context.getResources().getString(R.string.live_matches));
                                viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kabaddi, 0, 0, 0);
                            }
                        } else {
                            viewHolder.matchHeading.setText("Tennis " + context.getResources().getString(R.string.live_matches));
                            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tennis, 0, 0, 0);
                        }
                    } else {
                        viewHolder.matchHeading.setText("F1 " + context.getResources().getString(R.string.live_matches));
                        viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1, 0, 0, 0);

                    }
                } else {
                    viewHolder.matchHeading.setText("Football " + context.getResources().getString(R.string.live_matches));
                    viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.football, 0, 0, 0);
                }
            } else {
                viewHolder.matchHeading.setText("Cricket " + context.getResources().getString(R.string.live_matches));
                viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cricket, 0, 0, 0);
            }
        }
    }

    /**
     * Fills a cricket row whose match has a non-empty result. The tour name, player count and
     * button label work as in the other match rows; the result line and both scores are filled
     * only when a toss result exists.
     */
    @SuppressLint("SetTextI18n")
    private void setHeadingScoreHolder(Match match, HeadingViewHolder viewHolder) {
        // MatchView is given the row view and the match before the adapter fills its own fields;
        // the reference is not kept.
        MatchView matchView = new MatchView(context, viewHolder.itemView, match);
        // The tour name shows only when the host is non-null and non-empty. Otherwise it is
        // hidden, so a recycled row does not keep an old name.
        if (match.getHost() != null && match.getHost().length() > 0) {
            viewHolder.tourName.setText(match.getHost());
            viewHolder.tourName.setVisibility(View.VISIBLE);
        } else
            viewHolder.tourName.setVisibility(View.GONE);
        // Both branches produce the same text. For example, a count of 12 formats "12" into
        // live_joined_player, and 0 formats "0".
        if (match.getUserCount() != 0)
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, match.getUserCount() + ""));
        else
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, "0"));
        // The same check that onClick uses, so the label tells the user which action a tap will
        // take.
        if (dataController.isLastSlotFinished(match)) {
            viewHolder.btnJoinNow.setText(context.getString(R.string.check_live_rank));
        } else {
            viewHolder.btnJoinNow.setText(context.getString(R.string.play_now));
        }


        // The heading line shows getResult, not the toss text; the toss result only decides
        // whether the score block is filled.
        if (match.getTossResult() != null) {
            viewHolder.headingText.setText(match.getResult());
            if (match.getCurrentBattingTeam() != null) {
                // The batting side is found by comparing team A's short name, ignoring case. Any
                // other value, whether team B's name or not, colours team B green. team A must be
                // non-null whenever a batting team is set.
                if (match.getTeamA().getShortName().equalsIgnoreCase(match.getCurrentBattingTeam())) {
                    viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.greenColor));
                    viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.greenColor));
                }
            } else {
                viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            // Runs after the colouring above, so a team with no score is grey even if it was
            // marked as batting. For example, batting team A with a null score ends as a grey "Yet
            // to bat".
            if (match.getTeamAScore() == null) {
                viewHolder.scoreTeamA.setText("Yet to bat");
                viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.grey));
            } else
                viewHolder.scoreTeamA.setText(match.getTeamAScore());

            if (match.getTeamBScore() == null) {
                viewHolder.scoreTeamB.setText("Yet to bat");
                viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.grey));
            } else
                viewHolder.scoreTeamB.setText(match.getTeamBScore());

        } else {
            // Only the heading is cleared here; the score views keep whatever text and colour a
            // recycled row last had.
            viewHolder.headingText.setText("");
        }
        // The tags carry the Match to onClick, and all three views, the whole row included, share
        // this adapter as their listener.
        viewHolder.btnJoinNow.setTag(match);
        viewHolder.knowMore.setTag(match);
        viewHolder.btnJoinNow.setOnClickListener(this);
        viewHolder.knowMore.setOnClickListener(this);
        viewHolder.itemView.setTag(match);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Fills a cricket row that has a toss result but no result or usable description. Unlike the
     * heading row, it always sets the colours and scores, and the highlight line shows the toss
     * text.
     */
    @SuppressLint("SetTextI18n")
    private void setScoreViewHolder(Match match, HighlightViewHolder viewHolder) {

        MatchView matchView = new MatchView(context, viewHolder.itemView, match);
        if (match.getHost() != null && match.getHost().length() > 0) {
            viewHolder.tourName.setText(match.getHost());
            viewHolder.tourName.setVisibility(View.VISIBLE);
        } else
            viewHolder.tourName.setVisibility(View.GONE);
        if (match.getUserCount() != 0)
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, match.getUserCount() + ""));
        else
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, "0"));
        if (dataController.isLastSlotFinished(match)) {
            viewHolder.btnJoinNow.setText(context.getString(R.string.check_live_rank));
        } else {
            viewHolder.btnJoinNow.setText(context.getString(R.string.play_now));
        }


        // A null toss result clears the line, so a recycled row shows no stale toss text.
        if (match.getTossResult() != null) {
            viewHolder.highlightText.setText(match.getTossResult());
        } else {
            viewHolder.highlightText.setText("");
        }

        // Uses the same batting-team colouring rule as setHeadingScoreHolder.
        if (match.getCurrentBattingTeam() != null) {
            if (match.getTeamA().getShortName().equalsIgnoreCase(match.getCurrentBattingTeam())) {
                viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.greenColor));
                viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.greenColor));
            }
        } else {
            viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }


        // The grey "Yet to bat" overrides the colour just chosen for that team.
        if (match.getTeamAScore() == null) {

            viewHolder.scoreTeamA.setText("Yet to bat");
            viewHolder.scoreTeamA.setTextColor(context.getResources().getColor(R.color.grey));
        } else
            viewHolder.scoreTeamA.setText(match.getTeamAScore());

        if (match.getTeamBScore() == null) {
            viewHolder.scoreTeamB.setText("Yet to bat");
            viewHolder.scoreTeamB.setTextColor(context.getResources().getColor(R.color.grey));
        } else
            viewHolder.scoreTeamB.setText(match.getTeamBScore());

        viewHolder.btnJoinNow.setTag(match);
        viewHolder.knowMore.setTag(match);
        viewHolder.btnJoinNow.setOnClickListener(this);
        viewHolder.knowMore.setOnClickListener(this);
        viewHolder.itemView.setTag(match);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Fills the plainest row, which carries no scores. It is used for non-cricket matches, for
     * cricket matches with no result, description or toss result, and for id-0 entries whose name
     * is neither null nor No_match.
     */
    private void setClassicViewData(Match match, ClassicViewHolder viewHolder) {

        MatchView matchView = new MatchView(context, viewHolder.itemView, match);
        if (match.getHost() != null && match.getHost().length() > 0) {
            viewHolder.tourName.setText(match.getHost());
            viewHolder.tourName.setVisibility(View.VISIBLE);
        } else
            viewHolder.tourName.setVisibility(View.GONE);
        if (match.getUserCount() != 0)
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, match.getUserCount() + ""));
        else
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, "0"));
        if (dataController.isLastSlotFinished(match)) {
            viewHolder.btnJoinNow.setText(context.getString(R.string.check_live_rank));
        } else {
            viewHolder.btnJoinNow.setText(context.getString(R.string.play_now));
        }

        viewHolder.btnJoinNow.setTag(match);
        viewHolder.knowMore.setTag(match);
        viewHolder.btnJoinNow.setOnClickListener(this);
        viewHolder.knowMore.setOnClickListener(this);
        viewHolder.itemView.setTag(match);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Fills a cricket row with no result but a description longer than one character, and shows
     * that description as the result text.
     */
    private void setClassicResultViewData(Match match, ClassicResultViewHolder viewHolder) {

        MatchView matchView = new MatchView(context, viewHolder.itemView, match);
        if (match.getHost() != null && match.getHost().length() > 0) {
            viewHolder.tourName.setText(match.getHost());
            viewHolder.tourName.setVisibility(View.VISIBLE);
        } else
            viewHolder.tourName.setVisibility(View.GONE);
        if (match.getUserCount() != 0)
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, match.getUserCount() + ""));
        else
            viewHolder.userLive.setText(context.getString(R.string.live_joined_player, "0"));
        if (dataController.isLastSlotFinished(match)) {
            viewHolder.btnJoinNow.setText(context.getString(R.string.check_live_rank));
        } else {
            viewHolder.btnJoinNow.setText(context.getString(R.string.play_now));
        }


        viewHolder.matchResult.setText(match.getDescription());
        viewHolder.btnJoinNow.setTag(match);
        viewHolder.knowMore.setTag(match);
        viewHolder.btnJoinNow.setOnClickListener(this);
        viewHolder.knowMore.setOnClickListener(this);
        viewHolder.itemView.setTag(match);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Casts the view's tag to Match, so only views tagged by the fill methods should route here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Match match = (Match) v.getTag();
        // When the last slot is finished, know-more still goes to the listener. The join button or
        // a row tap instead opens LiveRankActivity, with the match under "match_parce" and
        // waitingForResult set to true.
        if (dataController.isLastSlotFinished(match)) {

            if (id == R.id.tv_knowMore)
                listener.onViewClick(id, v.getTag());
            else {
                // Started from the constructor's context, not from the application object the
                // controller uses.
                Intent intentLive = new Intent(context, LiveRankActivity.class);
                intentLive.putExtra("match_parce", match);
                intentLive.putExtra("waitingForResult", true);
                context.startActivity(intentLive);
            }

        } else {
            // When the last slot is not finished, the join button and know-more go to onViewClick
            // with their view id. Any other tagged view, which here is the row itself, goes to
            // onAdapterClick.
            if (id == R.id.btn_JoinNow || id == R.id.tv_knowMore)
                listener.onViewClick(id, v.getTag());
            else
                listener.onAdapterClick(v.getTag());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the row kind from the entry's data alone, so the same Match always maps to the
        // same kind.
        Match dataObject = matchList.get(position);
        // A non-zero id marks a real match; id-0 entries are placeholders, told apart by their
        // name.
        if (dataObject.getId() != 0) {
            if (dataObject.getAppMatchType() == Match.AppMatchType.CRICKET) {
                // For cricket, the checks run in this order: a non-empty result wins, then a
                // description longer than one character, then a non-null toss result. For example,
                // an empty result with the description "Rain delay" gives VIEW_CLASSIC_RESULT even
                // when a toss result exists.
                if (dataObject.getResult() != null && dataObject.getResult().length() > 0)
                    return VIEW_SCORE_HEADING;
                else if (dataObject.getDescription() != null && dataObject.getDescription().length() > 1) {
                    return VIEW_CLASSIC_RESULT;
                }
                if (dataObject.getTossResult() != null)
                    return VIEW_SCORE_HIGHLIGHT;
                else
                    return VIEW_CLASSIC;
            } else {
                return VIEW_CLASSIC;
            }
        } else {
            // A null name gives the sport header, whose binding then picks the sport from
            // getMatchType. The name No_match, ignoring case, gives the empty-state row, and any
            // other name falls through to the classic row.
            if (dataObject == null || dataObject.getName() == null) {
               return VIEW_LIVE_MATCH_HEADER;
            }
            else if (dataObject.getName().equalsIgnoreCase("No_match")) {
                    return VIEW_LIVE_NO_MATCH_HEADER;
                }
            }
            return VIEW_CLASSIC;
        }


    @Override
    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Holds the views shared by all match rows. The fill methods use knowMore, btnJoinNow,
     * userLive and tourName without null checks, so the layout must provide those ids.
     */
    private class ClassicViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same view as the inherited itemView, which this field hides.
         */
        View itemView;
        TextView knowMore;
        TextView preQuestionTag;
        TextView btnJoinNow;
        TextView userLive;
        TextView tourName;

        public ClassicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            userLive = itemView.findViewById(R.id.now_live);
            tourName = itemView.findViewById(R.id.tv_tourName);
        }
    }

    /**
     * Adds the result text view that setClassicResultViewData fills from the description.
     */
    private class ClassicResultViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView knowMore;
        TextView preQuestionTag;
        TextView btnJoinNow;
        TextView userLive;
        TextView matchResult;
        TextView tourName;

        public ClassicResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            userLive = itemView.findViewById(R.id.now_live);
            matchResult = itemView.findViewById(R.id.tv_liveMatch_result);
            tourName = itemView.findViewById(R.id.tv_tourName);
        }
    }

    /**
     * Adds both score views and the highlight line that shows the toss result.
     */
    private class HighlightViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView knowMore;
        TextView preQuestionTag;
        TextView btnJoinNow;
        TextView userLive;
        TextView scoreTeamA;
        TextView scoreTeamB;
        TextView highlightText;
        TextView tourName;

        public HighlightViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            userLive = itemView.findViewById(R.id.now_live);
            scoreTeamA = itemView.findViewById(R.id.tv_teamAScore);
            scoreTeamB = itemView.findViewById(R.id.tv_teamBScore);
            highlightText = itemView.findViewById(R.id.tv_liveMatch_highlight);
            tourName = itemView.findViewById(R.id.tv_tourName);

        }
    }

    /**
     * Adds both score views and the heading line that shows the match result.
     */
    private class HeadingViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView knowMore;
        TextView preQuestionTag;
        TextView btnJoinNow;
        TextView userLive;
        TextView scoreTeamA;
        TextView scoreTeamB;
        TextView headingText;
        TextView tourName;

        public HeadingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            knowMore = itemView.findViewById(R.id.tv_knowMore);
            preQuestionTag = itemView.findViewById(R.id.tv_preMatchQuestionTag);
            btnJoinNow = itemView.findViewById(R.id.btn_JoinNow);
            userLive = itemView.findViewById(R.id.now_live);
            scoreTeamA = itemView.findViewById(R.id.tv_teamAScore);
            scoreTeamB = itemView.findViewById(R.id.tv_teamBScore);
            headingText = itemView.findViewById(R.id.tv_liveMatch_heading);
            tourName = itemView.findViewById(R.id.tv_tourName);
        }
    }

    /**
     * Holds only the heading text view; the sport icon goes on it as a left compound drawable.
     */
    private class LiveMatchHeadingHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView matchHeading;

        public LiveMatchHeadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            matchHeading = itemView.findViewById(R.id.live_match_tv);
        }
    }

    /**
     * Binds nothing, so its constructor looks up no child views.
     */
    private class LiveMatchNoHeadingHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView matchHeading;

        public LiveMatchNoHeadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

        }
    }
}
