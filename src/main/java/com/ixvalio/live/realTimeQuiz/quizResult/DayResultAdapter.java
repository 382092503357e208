/*
 * Shows a RecyclerView list of past quiz results grouped under date headings. The list passed in
 * already interleaves heading entries, marked by isDummy, with real results. getItemViewType picks
 * the row type from that flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in either the date label or the result row. Tapping a result row hands
 * its QuizResult, stored as the row view's tag, to the host activity.
 */
package com.ixvalio.live.realTimeQuiz.quizResult;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.models.QuizResult;
import com.ixvalio.live.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<QuizResult> quizResultList;
    Activity activity;
    LayoutInflater layoutInflater;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * RESULT_VIEW as a heading.
     */
    final int RESULT_VIEW = 0;
    final int RESULT_HEADER = 1;

    /**
     * Keeps the caller's list by reference without copying it, so any change the caller makes to
     * that list must be followed by a notify call on this adapter.
     */
    public DayResultAdapter(Activity activity, List<QuizResult> quizResults) {
        this.activity = activity;
        this.quizResultList = quizResults;
        layoutInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == RESULT_VIEW) {
            view = layoutInflater
                    .inflate(R.layout.item_recent_quiz_winners, parent, false);
            viewHolder = new ResultViewHolder(view);
        } else {
            view = layoutInflater
                    .inflate(R.layout.item_livequiz_recent_winner_heading, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        QuizResult quizResult = quizResultList.get(position);
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Heading text is "Today" for the current calendar day and "Yesterday" for the day
            // before; any other day shows the start time formatted with the dd MMM pattern.
            if (isToday(quizResult.getStartTime())) {
                headerViewHolder.tvDate.setText("Today");
            } else if (isYesterDay(quizResult.getStartTime())) {
                headerViewHolder.tvDate.setText("Yesterday");
            } else {
                headerViewHolder.tvDate.setText(
                        DateUtils.formatDate(quizResult.getStartTime(), "dd MMM"));
            }
        } else {
            ResultViewHolder resultViewHolder = (ResultViewHolder) viewHolder;
            // The tag tells the shared click listener, which is this adapter, which result was
            // tapped. It is set again on every bind because a recycled view still carries the tag
            // of the row it showed before.
            resultViewHolder.itemView.setTag(quizResult);
            resultViewHolder.itemView.setOnClickListener(this);

            // The prize text is the currency string resource with the prize money appended
            // directly after it.
            resultViewHolder.tvPrizeMoney.setText(
                    activity.getString(R.string.Rs) + quizResult.getPrizeMoney());
            resultViewHolder.tvQuizTheme.setText(quizResult.getQuizTheme());
            // Appending "" turns the count into text; an int passed straight to setText would be
            // read as a string resource id.
            resultViewHolder.tvWinnerCount.setText(quizResult.getWinnersCount() + "");
            resultViewHolder.tvQuizTime.setText(
                    DateUtils.formatDate(quizResult.getStartTime(), "hh:mm"));
        }
    }

    @Override
    public int getItemCount() {
        return quizResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        QuizResult quizResult = quizResultList.get(position);
        return quizResult.isDummy ? RESULT_HEADER : RESULT_VIEW;
    }

    /**
     * The activity given to the constructor must be a QuizResultListActivity, because any other
     * Activity makes this cast throw ClassCastException.
     */
    @Override
    public void onClick(View v) {
        QuizResult quizResult = (QuizResult) v.getTag();
        ((QuizResultListActivity) activity).openResultForQuiz(quizResult);
    }


    /**
     * Looks up its four text views once when it is created, so that binding only has to set their
     * text.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuizTime;
        TextView tvQuizTheme;
        TextView tvPrizeMoney;
        TextView tvWinnerCount;
        View itemView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvQuizTime = itemView.findViewById(R.id.tv_quizTime);
            tvQuizTheme = itemView.findViewById(R.id.tv_quizTheme);
            tvPrizeMoney = itemView.findViewById(R.id.tv_quizPrizeMoney);
            tvWinnerCount = itemView.findViewById(R.id.tv_winnerCount);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_recentWinner_heading);
        }
    }

    /**
     * A start time counts as today only when both the year and the day of year match the current
     * date in the default time zone; day of year alone would also match the same date in another
     * year.
     */
    private boolean isToday(Date startTime) {
        Calendar today = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);

        return startCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && startCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar.add rolls over month and year boundaries, so on 1 January the target day becomes 31
     * December of the previous year, and a quiz held that day still counts as yesterday.
     */
    private boolean isYesterDay(Date startTime) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -1);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);

        return startCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && startCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
