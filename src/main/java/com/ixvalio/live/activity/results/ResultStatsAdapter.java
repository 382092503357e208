/*
 * Binds the stats rows of ResultStatsActivity from a list of icon, label and number items, one row
 * per item in list order. It keeps the caller's list itself, so the activity's in-place changes
 * appear once it notifies the adapter. Rows alternate background colour by position.
 */
package com.ixvalio.live.activity.results;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.R;

import java.util.List;

class ResultStatsAdapter extends RecyclerView.Adapter{
    private final Activity activity;
    private final List<AnswerStatsModel> answerStatsModels;


    public ResultStatsAdapter(Activity activity, List<AnswerStatsModel> answerStatsModels) {
        this.activity=activity;
        this.answerStatsModels=answerStatsModels;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, as the RecyclerView attaches the row itself.
        View view= LayoutInflater.from((parent).getContext()).inflate(R.layout.item_stats,
                (parent), false);
        return new StatViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatViewHolder viewHolder=(StatViewHolder)holder;
        AnswerStatsModel answerStatsModel=answerStatsModels.get(position);

        // Even positions are white and odd ones the lightest grey, e.g. rows 0 and 2 white, 1 and
        // 3 grey; it is set on every bind because a recycled row keeps its old background.
        if(position%2==0) viewHolder.mainView.setBackgroundColor(activity.getResources().getColor(R.color.whiteColor));
        else viewHolder.mainView.setBackgroundColor(activity.getResources().getColor(R.color.grey_lightest));

        viewHolder.points.setText(""+answerStatsModel.getPoints());
        viewHolder.tag.setText(""+answerStatsModel.getText());
        viewHolder.icon.setImageResource(answerStatsModel.resId);
    }

    @Override
    public int getItemCount() {
        return answerStatsModels.size();
    }

    /**
     * Holds the four views found once per inflated row, so binding does no lookups.
     */
    private class StatViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView tag;
        TextView points;
        View mainView;

        public StatViewHolder(View view) {
            super(view);
            mainView=view.findViewById(R.id.layout_main);
            icon=view.findViewById(R.id.iv_stats);
            tag=view.findViewById(R.id.tv_statsTag);
            points=view.findViewById(R.id.tv_statsPoint);
        }
    }
}
