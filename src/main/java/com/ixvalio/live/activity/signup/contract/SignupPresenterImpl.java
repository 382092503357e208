/*
 * Presenter for the signup screen: it validates the form, gathers device details, and starts the
 * encrypted signup request through SignupInteracterImpl, for which it is also the listener. After
 * submitting it enables a receiver and starts SmsReadService. If the server's reply is "OTP Sent",
 * it opens OtpVFActivity with the kept form data; any other reply or failure is shown through the
 * view. It also fills the toolbar, the email suggestions from device accounts and the radio-dialog
 * choice.
 */
package com.ixvalio.live.activity.signup.contract;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.DisableReceiver;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.signup.OtpVFActivity;
import com.ixvalio.live.activity.signup.SignUpActivity;
import com.ixvalio.live.model.SendData;
import com.ixvalio.live.services.SmsReadService;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

public class SignupPresenterImpl implements SignupContract.SignupPresesnter,SignupContract.SignupInteracterListener {

    private SignupContract.SignupView signupView;
    private SignUpActivity activity;
    /**
     * App version name, refreshed on each submit; it stays at its earlier value, or null, if the
     * package lookup fails.
     */
    private String version;
    private SignupContract.SignupInteracter signupInteracter;
    /**
     * The form values kept from the last valid submit, serialized later as the signup_data extra
     * for the OTP screen.
     */
    private SendData.SignupData signupData;


    public SignupPresenterImpl(SignupContract.SignupView signupView,SignUpActivity signUpActivity){

        this.signupView = signupView;
        this.activity = signUpActivity;
        signupInteracter = new SignupInteracterImpl(this);
    }

    @Override
    public void submitData(String firstname, String mobile, String email,String referal) {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo("com.ixvalio.live", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}

        // Checks run in order and only the first failing one is reported. A null field skips its
        // checks; for example, a mobile of "98765" passes the empty check but fails the length
        // check with the same "enter mobile" message.
        if (firstname != null)
            firstname = firstname.trim();

        if ((firstname != null) && firstname.isEmpty()) {
            signupView.setError(activity.getString(R.string.TOAST_ENTER_FIRST_NAME));
        } else if (mobile != null && mobile.isEmpty()) {
            signupView.setError(getString(R.string.TOAST_ENTER_MOBILE));
        } else if (mobile != null && mobile.length() < 10) {
            signupView.setError(getString(R.string.TOAST_ENTER_MOBILE));
        } else if (email != null && email.isEmpty()) {
            signupView.setError(getString(R.string.TOAST_ENTER_EMAIL));
        } else if (email != null && !AndroidUtils.isEmailValid(email)) {
            signupView.setError(getString(R.string.TOAST_ENTER_VALID_EMAIL));
        }else {
            String id = AndroidUtils.getAndroidId(activity);
            String installer = getInstallerPackageName();
            // Advertising id read from preferences under "gaid_google"; it is sent as is, even
            // when nothing was stored.
            String googleId = SharedPrefController.getSharedPreferencesController(activity).getStringValue("gaid_google");

            // A missing Android id is logged as an empty string so the event always carries the
            // same keys.
            if (id == null)
                Singular.event("user_info", "ANDROID_ID", "", "EMAIL_ID", email, "INSTALLATION_SOURCE", installer);
            else
                Singular.event("user_info", "ANDROID_ID", id, "EMAIL_ID", email, "INSTALLATION_SOURCE", installer);

            // Only name, mobile, email and referral are kept for the OTP screen; version and
            // device ids go only into the request.
            signupData = new SendData.SignupData();
            signupData.setFirstName(firstname);
            signupData.setMobileNumber(mobile);
            signupData.setEmailId(email);
            signupData.setReferralCode(referal);

            signupView.showProgressDialog();
            // Clears any OTP stored in the application before a new one is requested.
            CricApplication.getCricApplication().setOtp(null);

            signupInteracter.signUpRequest(firstname,mobile,email,referal,version,googleId,id,null);
            // The receiver and SMS service are started right after the request is queued, before
            // its reply arrives.
            DisableReceiver.enableReceiver();
            tryToReadSms();

        }
    }


    private void tryToReadSms() {
        try {
            activity.startService(new Intent(activity, SmsReadService.class));
        } catch (Exception e) {
        }
    }



    private String getString(int id){
        return activity.getString(id);
    }

    @Override
    public void initPresenter() {
        signupView.view();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void getEmailAddress() {
        List<String> emailList = new ArrayList<>();
        AccountManager manager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = manager.getAccounts();
        for (Account account : accounts) {
            // Only accounts of type "com.google" are offered, and an empty list is passed when
            // there are none.
            if (account.type.equals("com.google")) {
                emailList.add(account.name);
            }
        }
        signupView.autofillEmail(emailList);

    }

    @Override
    public void checkedChanged(RadioGroup group, int checkedId, Dialog radioDialog) {
        int count = group.getChildCount();
        // Every child is cast to RadioButton, so the group must hold nothing else; the matching
        // button's text goes to the view and the dialog closes.
        for (int x = 0; x < count; x++) {
            RadioButton btn = (RadioButton) group.getChildAt(x);
            if (btn.getId() == checkedId) {
                signupView.setRadioText(btn.getText().toString());
                radioDialog.dismiss();
            }
        }
    }

    @Override
    public void onSignupRequestSuccess() {

    }

    @Override
    public void onSignupRequestFail(String error) {
        signupView.hideProgressDialog();
        signupView.setError(error);
    }

    @Override
    public void onDataFetched(String data) {
        signupView.hideProgressDialog();
        // The match ignores case but must be the whole string "OTP Sent"; any other body, such as
        // a server message, is shown as an error and the screen stays.
        if (data.equalsIgnoreCase("OTP Sent")) {
            Intent otpVeriFicationIntent = new Intent(activity, OtpVFActivity.class);
            otpVeriFicationIntent.putExtra("signup_data", new Gson().toJson(signupData));
            activity.startActivity(otpVeriFicationIntent);
            activity.finish();
        } else {
            signupView.showError(data);
        }
    }

    @Override
    public void onRequestFail(String error) {
        signupView.hideProgressDialog();
        signupView.showError(error);
    }

    private String getInstallerPackageName() {
        String installationSource = null;
        try {
            installationSource = getParentPackageName(activity.getPackageManager(), "com.ixvalio.live");
        } catch (Exception ignored) {
        }

        // Only an installer name containing "com.android.vending" is reported as "Play Store";
        // null, a failed lookup or any other installer becomes "OtherSource".
        if (installationSource == null) {
            installationSource = "OtherSource";
        } else {
            if (installationSource.contains("com.android.vending"))
                installationSource = "Play Store";
            else
                installationSource = "OtherSource";
        }

        return installationSource;
    }

    static String getParentPackageName(PackageManager pm, String packageName) {
        return pm.getInstallerPackageName(packageName);
    }


}
