/*
 * Strips unwanted characters from two input fields as the user types; the branch is chosen by the
 * id of the view the watcher was built for. Each rewrite goes through the AndroidUtils get and set
 * helpers on rootview, and the static Constants.changing flag marks a rewrite in progress.
 */
package com.ixvalio.live.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixvalio.live.R;

/**
 * Removes leading zeros and every dot from the signup mobile and transfer amount fields. These
 * cases read and write through rootview, so they need the View-taking constructor.
 */
public class CustomWatcher implements TextWatcher {
    View viewById;
    View rootview;
    Activity activity;
    String value;

    public CustomWatcher(View viewById, Activity activity) {

        this.viewById = viewById;
        this.activity = activity;
    }

    /**
     * Supplies rootview, which the rewrite helpers search by id.
     */
    public CustomWatcher(View viewById, View rootview) {
        this.viewById = viewById;
        this.rootview = rootview;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        final String input = editable.toString();

        // Any other id falls through to default and leaves the text unchanged.
        switch (viewById.getId()) {
            case R.id.et_signup_mobile:
                if (!Constants.changing && input.startsWith("0")){
                    Constants.changing =true;
                    // Only the leading zeros go: "0120" becomes "120".
                    AndroidUtils.setFragmentText(rootview, R.id.et_signup_mobile, AndroidUtils.getFragmentText(rootview, R.id.et_signup_mobile).replaceFirst("^0+", ""));
                }
                else if(input.contains(".")){
                    // Setting the text fires afterTextChanged again before the call returns. In
                    // that nested call changing is true, so the zero branch is skipped, while this
                    // dot branch runs either way.
                    Constants.changing =true;
                    AndroidUtils.setFragmentText(rootview, R.id.et_signup_mobile, AndroidUtils.getFragmentText(rootview, R.id.et_signup_mobile).replace(".", ""));
                }
                break;
            case R.id.et_requestTransfer_amount:
                if (!Constants.changing && input.startsWith("0")){
                    Constants.changing =true;
                    AndroidUtils.setFragmentText(rootview, R.id.et_requestTransfer_amount, AndroidUtils.getFragmentText(rootview, R.id.et_requestTransfer_amount).replaceFirst("^0+", ""));
                }
                else if(input.contains(".")){
                    Constants.changing =true;
                    AndroidUtils.setFragmentText(rootview, R.id.et_requestTransfer_amount, AndroidUtils.getFragmentText(rootview, R.id.et_requestTransfer_amount).replace(".", ""));
                }
                break;
            default:
        }
        // Cleared after every change, nested ones included, so the next keystroke starts with the
        // flag false.
        Constants.changing = false;


    }
}
