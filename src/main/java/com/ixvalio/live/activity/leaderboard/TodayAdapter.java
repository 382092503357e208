/*
 * Shows the recent ranking as rows of name, profile picture, points and rank number, read from a
 * list that the owner keeps and changes in place. Unlike the all-time rows, these have no money
 * field, and the number always comes from the model's rank rather than the row position.
 */
package com.ixvalio.live.activity.leaderboard;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.RankUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankModel> todayList;
    /**
     * Used both as the Glide owner and to read the points string.
     */
    private final Activity activity;

    public TodayAdapter(Activity activity, List<RankModel> leadersList) {
        this.todayList = leadersList;
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_leaders_list_row, parent, false);
        return new LeaderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LeaderViewHolder leaderViewHolder = (LeaderViewHolder) holder;
        RankModel leader = todayList.get(position);
        leaderViewHolder.name.setText(leader.getUser().getFirstName());
        RankUser user = leader.getUser();
        // A null URL shows ic_users directly, and a failed load falls back to it through error().
        if (user.getProfileImage() != null) {
            Glide.with(activity).load(user.getProfileImage()).error(R.drawable.ic_users).into(leaderViewHolder.imageView);
        } else {
            Glide.with(activity).load(R.drawable.ic_users).into(leaderViewHolder.imageView);

        }


        leaderViewHolder.points.setText(leader.getScore() + " " + activity.getString(R.string.points));


        // Rank 3 shows "3." with no trailing space. The server rank stays visible even after
        // zero-money entries have been removed from the list.
        leaderViewHolder.serialNum.setText(String.valueOf(leader.getRank())+".");



    }

    @Override
    public int getItemCount() {
        return todayList.size();
    }

    /**
     * Holds the four row views, found once when the row is created.
     */
    private class LeaderViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;

        public TextView serialNum;
        public TextView name;
        public TextView points;

        public LeaderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ci_Leaders_profile);
            serialNum = itemView.findViewById(R.id.tv_Leaders_serialNum);
            name = itemView.findViewById(R.id.tv_Leaders_name);
            points = itemView.findViewById(R.id.tv_Leaders_points);

        }
    }

}
