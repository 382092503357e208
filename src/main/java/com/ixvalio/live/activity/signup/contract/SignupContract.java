/*
 * Declares the MVP pieces of signup: the screen's view callbacks, the presenter actions, the
 * network interactor, and the listener the interactor reports back to. SignupPresenterImpl
 * implements both the presenter and the listener, and SignupInteracterImpl holds it as that
 * listener.
 */
package com.ixvalio.live.activity.signup.contract;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;

import java.util.List;

public interface SignupContract {

    interface SignupView {

        void showProgressDialog();

        void showError(String message);

        void setError(String error);

        void autofillEmail(List<String> emails);

        void setRadioText(String text);

        void view();

        void dataFetched();

        void hideProgressDialog();

    }

    interface SignupPresesnter {

        void submitData(String firstname, String mobile, String email, String referal);

        void setToolbar(Toolbar toolbar);

        void getEmailAddress();

        void checkedChanged(RadioGroup group, int checkedId, Dialog radioDialog);

        void initPresenter();
    }

    /**
     * Sends one signup request per call; results arrive asynchronously through a
     * SignupInteracterListener.
     */
    interface SignupInteracter {

        void signUpRequest(String firstname, String mobile, String email, String referreal, String appVersion, String googleId, String androidId, String imeiNo);
    }

    /**
     * onDataFetched carries the raw success body, while onRequestFail carries a ready-to-show
     * error message.
     */
    interface SignupInteracterListener {

        void onSignupRequestSuccess();

        void onSignupRequestFail(String error);

        void onDataFetched(String data);

        void onRequestFail(String error);
    }
}
