/*
 * onClick checks the typed text, then sendFeedback builds a Feedback carrying the stored user's id
 * and posts it. The dialog closes right after the post is queued, and any later reply is reported
 * through toasts on the application context.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

/**
 * Asks a user who would not rate the app what to improve, and posts the text to saveFeedback.
 */
public class DialogSendReview extends Dialog implements View.OnClickListener {

    /**
     * Used for the empty-text toast and, through its application context, for the reply toasts.
     */
    private Context context;

    public DialogSendReview(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_send_review);
        findViewById(R.id.iv_sendReview_close).setOnClickListener(this);
        findViewById(R.id.btn_sendReview_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than submit, which here means the close icon, just dismisses.
        switch (v.getId()) {
            case R.id.btn_sendReview_submit:
                // Trimming makes text of only spaces count as empty, so "   " is rejected just
                // like "".
                String message = ((EditText) findViewById(R.id.et_sendReview_feedback)).getText().toString().trim();
                // An empty text keeps the dialog open.
                if (message.length() == 0) {
                    Toast.makeText(context, "Please write your feedback", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sending starts before dismiss; the request does not depend on the dialog staying
                // open.
                sendFeedback(message);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Fire and forget: the outcome is only toasted, since the dialog is already gone.
     */
    private void sendFeedback(String message) {
        Feedback feedback = new Feedback();
        User user = CricApplication.getCricApplication().getAppUser();
        // With no stored user the userId field stays null and only the message is set.
        if (user != null) {
            feedback.setUserId(user.getId());
        }
        feedback.setMessage(message);
        // The application context outlives the activity, so the toasts can still run after the
        // dialog and its screen are gone.
        final Context appContext = context.getApplicationContext();
        // enqueue returns at once, so sendFeedback never waits for the server.
        ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .saveFeedback(feedback).enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {
                        Toast.makeText(appContext, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(String errorBody, int code) {
                        // Used when the server answers with an error; the body and code are not
                        // shown to the user.
                        Toast.makeText(appContext, "Something went Wrong", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {
                        // For a network failure, the text passed by Callback is shown as it is.
                        Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * JSON body of saveFeedback.
     */
    public static class Feedback {
        @Expose
        @SerializedName("userId")
        private String userId;

        @Expose
        @SerializedName("message")
        private String message;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
