/*
 * Shows a list of finished matches in a RecyclerView, mixing per-sport heading rows, no-match
 * placeholder rows and result cards. getItemViewType picks each row's kind from the Match at that
 * position, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * it according to the holder's class. Each result card carries its Match as its view tag, so a tap
 * reaches onClick, which passes that Match to the AdapterListener. The list is kept by reference,
 * so the caller changes it and must notify the adapter before the rows update.
 */
package com.ixvalio.live.activity.match.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.model.Match;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Activity activity;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder, so the
     * three values must stay distinct.
     */
    final int VIEW_RESULT_HEADER = 0;
    final int VIEW_CLASSIC_RESULT = 1;
    final int VIEW_LIVE_NO_MATCH_HEADER = 2;
    private final AdapterListener listener;

    private final List<Match> matchList;

    public ResultAdapter(Activity activity, List<Match> matchList,
                         AdapterListener listener) {
        this.activity = activity;
        this.matchList = matchList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any code outside the three falls through to the result card layout, the same as
        // VIEW_CLASSIC_RESULT.
        switch (viewType) {
            case VIEW_RESULT_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match_tag, parent, false);
                viewHolder = new LiveMatchHeadingHolder(view);
                break;

            case VIEW_CLASSIC_RESULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_match, parent, false);
                viewHolder = new ResultViewHolder(view);
                break;
            case VIEW_LIVE_NO_MATCH_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_match, parent, false);
                viewHolder = new LiveMatchNoHeadingHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_match, parent, false);
                viewHolder = new ResultViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class already follows the type chosen for this same position, so each cast
        // matches its Match; no-match placeholder rows have nothing to fill.
        Match match = matchList.get(position);
        if (holder instanceof ResultViewHolder) {
            setClassicViewData(match, (ResultViewHolder) holder);
        } else if (holder instanceof LiveMatchNoHeadingHolder) {
            return;
        } else{
            setHeaderViewHolder(match, (LiveMatchHeadingHolder) holder);
        }
    }

    private void setHeaderViewHolder(Match match, LiveMatchHeadingHolder viewHolder) {
        // Each sport name is compared ignoring case, so "cricket" and "CRICKET" both pick the
        // cricket label and icon; a type matching none of the five leaves the heading as the view
        // last had it.
        if (match.getMatchType().equalsIgnoreCase("Cricket")) {
            viewHolder.matchHeading.setText("Cricket " + activity.getResources().getString(R.string.result_matches));
            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cricket, 0, 0, 0);
        }
        if (match.getMatchType().equalsIgnoreCase("Football")) {
            viewHolder.matchHeading.setText("Football " + activity.getResources().getString(R.string.result_matches));
            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.football, 0, 0, 0);
        }
        if (match.getMatchType().equalsIgnoreCase("F1")) {
            viewHolder.matchHeading.setText("F1 " + activity.getResources().getString(R.string.result_matches));
            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1, 0, 0, 0);
        }
        if (match.getMatchType().equalsIgnoreCase("Tennis")) {
            viewHolder.matchHeading.setText("Tennis " + activity.getResources().getString(R.string.result_matches));
            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tennis, 0, 0, 0);
        }
        if (match.getMatchType().equalsIgnoreCase("Kabaddi")) {
            viewHolder.matchHeading.setText("Kabaddi " + activity.getResources().getString(R.string.result_matches));
            viewHolder.matchHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kabaddi, 0, 0, 0);
        }
    }

    private void setClassicViewData(Match match, ResultViewHolder viewHolder) {
        MatchView matchView = new MatchView(activity, viewHolder.itemView, match);
        // The tag and the listener are set on every bind, so a recycled card always reports its
        // current Match when tapped.
        viewHolder.itemView.setTag(match);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.matchResult.setText(match.getDescription());
        // The host line is shown only when the host is non-null and non-empty. Otherwise it is set
        // to GONE explicitly, because a recycled card may still show an earlier host.
        if (match.getHost() != null && match.getHost().length() > 0) {
            viewHolder.tourName.setText(match.getHost());
            viewHolder.tourName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tourName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Match set in setClassicViewData, and only result cards register this
        // listener.
        listener.onAdapterClick(v.getTag());
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows default to result cards, and only id 0 marks a special row. With id 0, a null name
        // gives a sport heading and the name "No_match" in any case gives the placeholder. For
        // example, id 0 with name "NO_MATCH" yields 2, id 0 with name "Cricket" yields 1, and id 7
        // yields 1 whatever its name.
        int viewType = VIEW_CLASSIC_RESULT;
        Match match = matchList.get(position);
        if (match.getId() == 0) {
            if (match == null || match.getName() == null){
                viewType = VIEW_RESULT_HEADER;
            } else if (match.getName().equalsIgnoreCase("No_match")) {
                viewType = VIEW_LIVE_NO_MATCH_HEADER;
            }
        }
        return viewType;
    }

    /**
     * Looks up the result text and host views once, at creation, and reuses them on each bind.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView tourName;

        TextView matchResult;
        View itemView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            matchResult = itemView.findViewById(R.id.tv_result_description);
            tourName = itemView.findViewById(R.id.tv_tourName);
        }
    }

    private class LiveMatchHeadingHolder extends RecyclerView.ViewHolder {
        TextView matchHeading;
        View itemView;

        public LiveMatchHeadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            matchHeading = itemView.findViewById(R.id.live_match_tv);
        }
    }

    /**
     * Finds no child views, because its layout is shown exactly as inflated.
     */
    private class LiveMatchNoHeadingHolder extends RecyclerView.ViewHolder {
        TextView matchHeading;
        View itemView;

        public LiveMatchNoHeadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
