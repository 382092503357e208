/*
 * Binds a list of RankModel entries to RecyclerView rows. Positions 0 to 2 use a winner layout
 * whose medal image is chosen by position, and later positions use a row layout that shows the
 * numeric rank. The list is held by reference, so the caller's in-place changes appear after it
 * notifies. Every row's background alternates by even or odd position.
 */
package com.ixvalio.live.activity.liveRank;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.model.RankModel;

import java.util.List;

class LiveRankAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int WINNER = 1;
    private static final int RANK_HOLDER = 2;

    private final Activity activity;

    /**
     * The caller's list object itself; rows reflect whatever it holds when bound.
     */
    private List<RankModel> currentRankList;

    public LiveRankAdapter(Activity activity, List<RankModel> currentRankList) {
        this.activity = activity;
        this.currentRankList = currentRankList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View listItem;
        // Any type other than WINNER falls through to the plain rank row.
        if (viewType == WINNER) {
            listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_rank_winner, parent, false);
            viewHolder = new WinnerRankViewHolder(listItem);
        } else {
            listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_rank_holder, parent, false);
            viewHolder = new RankViewHolder(listItem);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RankModel rankModel = currentRankList.get(position);
        if (holder instanceof WinnerRankViewHolder) {
            WinnerRankViewHolder winnerRankViewHolder = (WinnerRankViewHolder) holder;

            // The medal depends on position, not on the rank value. Position 0 gives ic_rank_one,
            // 1 gives ic_rank_two, and any other winner position gives ic_rank_three. Winner rows
            // show no rank number.
            int imageRes = position == 0 ? R.drawable.ic_rank_one : position == 1 ? R.drawable.ic_rank_two : R.drawable.ic_rank_three;
            Glide.with(activity).load(imageRes).into(winnerRankViewHolder.rankerImageView);

            winnerRankViewHolder.userName.setText(rankModel.getUser().getFirstName());
            winnerRankViewHolder.userPoints.setText("" + rankModel.getScore());
            // The background is set on every bind, so a recycled holder never keeps the previous
            // row's color. Even positions get one color and odd positions the other.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else {
            RankViewHolder rankViewHolder = (RankViewHolder) holder;
            rankViewHolder.userName.setText(rankModel.getUser().getFirstName());
            rankViewHolder.rankerTextView.setText("" + rankModel.getRank());
            rankViewHolder.userPoints.setText("" + rankModel.getScore());
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Positions 0, 1 and 2 are winners whatever their rank values; a list shorter than three
     * simply has fewer winner rows.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return WINNER;
            case 1:
                return WINNER;
            case 2:
                return WINNER;
        }
        return RANK_HOLDER;
    }

    @Override
    public int getItemCount() {
        return currentRankList.size();
    }

    /**
     * Uses the same name and points view ids as the winner layout, so both layouts must define
     * those ids.
     */
    private class RankViewHolder extends ViewHolder {

        TextView rankerTextView, userName, userPoints;

        public RankViewHolder(View view) {
            super(view);
            rankerTextView = (TextView) view.findViewById(R.id.tv_itemLiveRank_rank);
            userName = (TextView) view.findViewById(R.id.tv_listRow_userName);
            userPoints = (TextView) view.findViewById(R.id.tv_listRow_LiveRank_points);
        }
    }

    /**
     * Holds an ImageView for the medal instead of the rank TextView of the plain row.
     */
    private class WinnerRankViewHolder extends ViewHolder {

        ImageView rankerImageView;
        TextView userName, userPoints;

        public WinnerRankViewHolder(View view) {
            super(view);
            rankerImageView = (ImageView) view.findViewById(R.id.iv_itemLiveRank_rank);
            userName = (TextView) view.findViewById(R.id.tv_listRow_userName);
            userPoints = (TextView) view.findViewById(R.id.tv_listRow_LiveRank_points);
        }
    }
}
