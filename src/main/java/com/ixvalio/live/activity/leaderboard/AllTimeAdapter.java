/*
 * Shows one row per ranked leader in a RecyclerView, filling in name, profile picture, points, a
 * row number and an Rs amount from each RankModel. The list passed in is kept by reference, so the
 * owner can change it in place and call notifyDataSetChanged to redraw. Row numbering depends on
 * the host: inside ResultActivity it shows the model's rank, and elsewhere it shows the row
 * position plus one.
 */
package com.ixvalio.live.activity.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.results.ResultActivity;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.RankUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AllTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankModel> allTimeList;

    /**
     * The Activity given to the constructor. It is the Glide owner and the source of the points
     * and Rs strings, and it is tested against ResultActivity to pick the numbering.
     */
    Context context;

    public AllTimeAdapter(Activity activity, List<RankModel> leadersList) {
        this.allTimeList = leadersList;
        this.context = activity;
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alltime_leaders_list_row, parent, false);
        return new LeaderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LeaderViewHolder leaderViewHolder = (LeaderViewHolder) holder;

        RankModel leader = allTimeList.get(position);
        leaderViewHolder.name.setText(leader.getUser().getFirstName());
        RankUser user = leader.getUser();


        // A null image URL loads ic_users directly, and a URL that fails to load also falls back
        // to ic_users through error().
        if (user.getProfileImage() != null) {
            Glide.with(context).load(user.getProfileImage()).error(R.drawable.ic_users).into(leaderViewHolder.imageView);
        } else {
            Glide.with(context).load(R.drawable.ic_users).into(leaderViewHolder.imageView);

        }

        // A score of 120 reads as "120" followed by a space and the points string.
        leaderViewHolder.points.setText(leader.getScore() + " " + context.getString(R.string.points));
        try {
            // Results show the real rank; the leaderboard numbers rows by position
            if (context instanceof ResultActivity ) {
                leaderViewHolder.serialNum.setText(String.valueOf(leader.getRank())+". ");

            }else{
                // Row 0 shows "1. ". The fragment drops zero-money entries before binding, so
                // these numbers can differ from the server's ranks.
                leaderViewHolder.serialNum.setText(String.valueOf(position + 1)+". ");

            }
        } catch (Exception e) {
            // Any exception while reading the rank falls back to the position number.
            leaderViewHolder.serialNum.setText(String.valueOf(position + 1)+". ");
        }

        // The Rs string is joined directly to the money value, with no space between them.
        leaderViewHolder.userAmount.setText(context.getString(R.string.Rs)+ leader.getMoney());


    }

    @Override
    public int getItemCount() {
        return allTimeList.size();
    }

    /**
     * Finds the row's five views once at creation so that binding does not search the layout each
     * time.
     */
    private class LeaderViewHolder extends RecyclerView.ViewHolder {


        CircleImageView imageView;

        public TextView serialNum;
        public TextView name;
        public TextView points;
        public TextView userAmount;

        public LeaderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ci_Leaders_profile);
            serialNum = itemView.findViewById(R.id.tv_Leaders_serialNum);
            name = itemView.findViewById(R.id.tv_Leaders_name);
            points = itemView.findViewById(R.id.tv_Leaders_points);
            userAmount = itemView.findViewById(R.id.tv_Leaders_amount);
        }
    }

}
