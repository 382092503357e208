/*
 * Lists the winners of a live quiz in a RecyclerView, one row per RankModel in list order. Each
 * row shows the user, the prize money as a whole number and a serial number. All rows share one
 * layout and one view holder type, so the adapter does no view-type handling.
 */
package com.ixvalio.live.realTimeQuiz.quizResult;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.model.RankModel;

import java.util.List;

class LiveQuizWinner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankModel> winnerList;

    /**
     * Keeps the caller's list without copying it, so getItemCount always follows that list's
     * current size.
     */
    public LiveQuizWinner(List<RankModel> winnerList) {
        this.winnerList = winnerList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_quiz_winner, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WinnerViewHolder winnerViewHolder = (WinnerViewHolder) viewHolder;
        RankModel winner = winnerList.get(position);
        // getUser() is cast to CharSequence before it is shown, so the value it returns must be
        // text.
        winnerViewHolder.username.setText((CharSequence) winner.getUser());
        // The int cast drops any fraction of the money amount before it is turned into text.
        winnerViewHolder.prizeMoney.setText(String.valueOf((int) winner.getMoney()));
        // Serial numbers start at one, so the row at position 0 shows 1.
        winnerViewHolder.serialNum.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return winnerList.size();
    }

    private class WinnerViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public TextView prizeMoney;
        public TextView serialNum;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.tv_liveQuiz_username);
            prizeMoney = itemView.findViewById(R.id.tv_liveQuiz_money);
            serialNum = itemView.findViewById(R.id.tv_liveQuiz_serialNo);
        }
    }
}
