/*
 * Keeps its own copy of a question list and renders a window of up to three "Q<n>" markers into a
 * container, styled by state. populateCountView loads the list, and onQuestionOpen then rebuilds
 * the markers around the current question. onQuestionAnswered restyles a visible marker after its
 * answer. A marker is shown filled with the primary circle when answered, green for the current
 * question, and grey otherwise. The list holds the same Question objects as the caller, so answers
 * set on them show on the next rebuild.
 */
package com.ixvalio.live.activity.match.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.model.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionCountView {

    /**
     * Markers currently on screen, each tagged with its Question; cleared on every onQuestionOpen,
     * so onQuestionAnswered can only restyle questions inside the current window.
     */
    List<View> questionCountView = new ArrayList<>();
    LinearLayout countContainer;
    Activity activity;
    /**
     * populateCountView replaces the contents, so positions and "Q" labels follow the order of the
     * list last passed in.
     */
    List<Question> questionList = new ArrayList<>();

    public QuestionCountView(Activity activity, LinearLayout countContainer) {
        this.countContainer = countContainer;
        this.activity = activity;
    }

    public void populateCountView(List<Question> questionList) {
        this.questionList.clear();
        this.questionList.addAll(questionList);
    }

    public void onQuestionAnswered(Question question) {
        for (View view : questionCountView) {
            Question tag = (Question) view.getTag();
            // Matches by id, not by object identity, so a different Question instance with the
            // same id still restyles the marker.
            if (tag.getId() == question.getId()) {
                view.findViewById(R.id.tv_questionCount).setBackgroundResource(R.drawable.img_primary_circle);
                ((TextView) view.findViewById(R.id.tv_questionCount)).setTextColor(activity.getResources().getColor(R.color.whiteColor));
            }
        }
    }

    // Shows a window of up to three question markers around the current question.
    void onQuestionOpen(Question currentQuestion) {
        questionCountView.clear();
        countContainer.removeAllViews();

        // Example with five questions: index 0 shows Q1 Q2 Q3, index 2 shows Q2 Q3 Q4, and index 4
        // shows Q3 Q4 Q5.
        int position = getQuestionPosition(currentQuestion);

        Question firstQuestion = null, middleQuestion = null, lastQuestion = null;

        if (position == 0) {
            firstQuestion = currentQuestion;
            if(questionList.size() >= 2){
                middleQuestion = questionList.get(position + 1);
            }
            if(questionList.size() >= 3){
                lastQuestion = questionList.get(position + 2);
            }
        } else if (position == questionList.size() - 1) {
            // At the last index, a list of one or two questions gives a shorter window instead of
            // reading before index 0.
            if(questionList.size() == 1){
                firstQuestion = currentQuestion;
            }else if(questionList.size() == 2){
                firstQuestion = questionList.get(position - 1);
                middleQuestion = currentQuestion;
            }else{
                firstQuestion = questionList.get(position - 2);
                middleQuestion = questionList.get(position - 1);
                lastQuestion = currentQuestion;
            }

        } else {
            firstQuestion = questionList.get(position - 1);
            middleQuestion = currentQuestion;
            lastQuestion = questionList.get(position + 1);
        }
        // Null slots are skipped by addCountView, so fewer than three markers appear on short
        // lists.
        addCountView(firstQuestion, currentQuestion);
        addCountView(middleQuestion, currentQuestion);
        addCountView(lastQuestion, currentQuestion);
    }

    private void addCountView(Question question, Question currentQuestion) {
        if(question != null){
            View child = activity.getLayoutInflater().inflate(R.layout.question_count, null);
            int position = getQuestionPosition(question);
            ((TextView) child.findViewById(R.id.tv_questionCount)).setText("Q" + (position + 1));
            child.setTag(question);
            countContainer.addView(child);
            questionCountView.add(child);
            // Answered state is checked first, so the current question shows green only while it
            // has no answer.
            if (question.getQuestionAnswer() != null) {
                child.findViewById(R.id.tv_questionCount).setBackgroundResource(R.drawable.img_primary_circle);
                ((TextView) child.findViewById(R.id.tv_questionCount)).setTextColor(activity.getResources().getColor(R.color.whiteColor));
            } else if (question.getId() == currentQuestion.getId()) {
                child.findViewById(R.id.tv_questionCount).setBackgroundResource(R.drawable.img_green_circle);
                ((TextView) child.findViewById(R.id.tv_questionCount)).setTextColor(activity.getResources().getColor(R.color.whiteColor));
            } else {
                child.findViewById(R.id.tv_questionCount).setBackgroundResource(R.drawable.img_holo_grey_circle);
                ((TextView) child.findViewById(R.id.tv_questionCount)).setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Returns the index of the first question with the same id; if none matches, falls back to
     * indexOf, which gives -1 when no equal element exists.
     */
    int getQuestionPosition(Question question) {
        int count = 0;
        for (Question temp : questionList) {
            if (temp.getId() == question.getId()) {
                return count;
            }
            count++;
        }
        return questionList.indexOf(question);
    }
}
