/*
 * Shows a ranked list of quiz winners in a RecyclerView. Each row gets its 1-based rank, the
 * winner's first name, the prize amount formatted with a currency prefix from resources, and a
 * profile picture loaded with Glide that falls back to a generic user icon. The winner list is
 * read from WinnerData once, in the constructor. The activity supplies both the string resources
 * and the context Glide loads images with.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.models.Winner;
import com.ixvalio.live.realTimeQuiz.models.WinnerData;

import java.util.List;

public class LiveQuizWinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Winner> winnerList;
    Activity activity;


    public LiveQuizWinnerAdapter(Activity activity, WinnerData data) {
        this.activity = activity;
        // getItemCount and onBindViewHolder both read this list directly, so getWinners() must not
        // return null.
        winnerList = data.getWinners();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the parent's layout params,
        // while the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_quiz_winner, parent, false);
        return new WinnerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates WinnerViewHolder.
        WinnerViewHolder winnerHolder = (WinnerViewHolder) holder;
        Winner data = winnerList.get(position);

        // The rank is the 0-based adapter position plus one, so position 0 shows "1".
        winnerHolder.serialNum.setText(position + 1 + "");
        winnerHolder.username.setText(data.getUser().getFirstName());

        // The prize string is parsed as a double and printed with two decimals in the default
        // locale, so "150" becomes "150.00" after the R.string.Rs prefix. A null or non-numeric
        // value throws here and stops the bind.
        String  money = activity.getString(R.string.Rs) + String.format("%.2f", Double.parseDouble(data.getMoney()));
        winnerHolder.prizeMoney.setText(money);

        // A null image URL goes straight to the placeholder. A non-null URL that fails to load
        // falls back to the same icon through error().
        if (data.getUser().getProfileImage() != null) {
            Glide.with(activity)
                    .load(data.getUser().getProfileImage())
                    .error(R.drawable.ic_users)
                    .into(winnerHolder.userImageView);
        } else {
            Glide.with(activity)
                    .load(R.drawable.ic_users)
                    .into(winnerHolder.userImageView);
        }
    }


    @Override
    public int getItemCount() {
        return winnerList.size();
    }


    /**
     * Finds the four row views once per inflated row, so rebinding a recycled row only sets their
     * contents.
     */
    private class WinnerViewHolder extends RecyclerView.ViewHolder {
        public TextView username, prizeMoney, serialNum;
        public ImageView userImageView;

        public WinnerViewHolder(View itemView) {
            super(itemView);

            username = (TextView) itemView.findViewById(R.id.tv_liveQuiz_username);
            prizeMoney = (TextView) itemView.findViewById(R.id.tv_liveQuiz_money);
            serialNum = (TextView) itemView.findViewById(R.id.tv_liveQuiz_serialNo);
            userImageView = (ImageView) itemView.findViewById(R.id.ci_liveQuiz_userPhoto);
        }
    }
}
