/*
 * Collects first name, mobile, email and referral code and passes them to a SignupContract
 * presenter, which drives this view through the interface callbacks. onCreate inflates one of two
 * form layouts chosen by device model and sets up analytics. It then creates and initialises the
 * presenter, and refills the fields from a signup_data JSON extra when one is present. Email is
 * picked from a radio dialog built from the list the presenter delivers through autofillEmail. The
 * terms text gets clickable spans that open policy pages, and a native ad loads on every resume.
 */
package com.ixvalio.live.activity.signup;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.signup.contract.SignupContract;
import com.ixvalio.live.activity.signup.contract.SignupPresenterImpl;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.model.SendData;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.CustomWatcher;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.singular.sdk.Singular;

import java.util.List;

public class SignUpActivity extends AppCompatActivity implements SignupContract.SignupView, View.OnClickListener,
                                RadioGroup.OnCheckedChangeListener, AdMobController.AdMobControllerListener {

    AdMobController adMobController;
    SignupContract.SignupPresesnter signupPresesnter;
    /**
     * Set only by autofillEmail and read by showRadioButtonDialog, so tapping the email field
     * needs the presenter to have delivered the list first.
     */
    private List<String> primaryEmail;
    /**
     * Kept so that the presenter's checkedChanged gets the open dialog along with the selection.
     */
    private Dialog radioDialog;
    /**
     * Created lazily in showProgressDialog, so hideProgressDialog needs showProgressDialog to have
     * run first.
     */
    private  AppProgressDialog progressDialog;
    private EditText email_ed;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);
        adMobController=AdMobController.initializer(this);

        AndroidUtils.showKeyboardAlways(this);

        LinearLayout container = findViewById(R.id.ll_signup);
        // Model names starting with SM-G900 get samsung_signup, and every other model gets
        // non_samsung. Both are inflated into ll_signup and must supply the field ids looked up
        // later.
        if(Build.MODEL.startsWith("SM-G900"))
        {
            LayoutInflater.from(this).inflate(R.layout.samsung_signup,container,true);
        }
        else
        {
            LayoutInflater.from(this).inflate(R.layout.non_samsung,container,true);
        }

        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The activity serves as both context and view. The presenter is created before the refill
        // and span setup below.
        signupPresesnter = new SignupPresenterImpl(this,this);
        signupPresesnter.initPresenter();

        // Present when OtpVFActivity's edit-number link returns here. The JSON is parsed into
        // SignupData and copied into the four fields.
        if(getIntent().hasExtra("signup_data") && getIntent().getStringExtra("signup_data")!=null){
            SendData.SignupData signupData=new Gson().fromJson(getIntent().getStringExtra("signup_data"),SendData.SignupData.class);
            setData(signupData);
        }

        createPrivacyPolicySpan((TextView) findViewById(R.id.tv_signup_endline));
        NotificationPost.startFiveRegistrationNotification(this);
        NotificationPost.startTwoRegistrationNotification(this);
        AndroidUtils.googleAdId(getApplicationContext());
        Events.sendScreenName(SignUpActivity.class.getName());
        restrictMobileStartWithZero();


    }

    private void restrictMobileStartWithZero() {
        EditText mobileField=findViewById(R.id.et_signup_mobile);
        // Attaches a CustomWatcher to the mobile field, built with that field and the root content
        // view.
        mobileField.addTextChangedListener(new CustomWatcher(findViewById(R.id.et_signup_mobile),findViewById(android.R.id.content)));
    }

    private void setData(SendData.SignupData signupData){

       // Each getter's value goes to AndroidUtils.setText as it is, including null for a field
       // missing from the JSON.
       AndroidUtils.setText(this,R.id.et_first_name,signupData.getFirstName());
       AndroidUtils.setText(this,R.id.et_signup_mobile,signupData.getMobileNumber());
       AndroidUtils.setText(this,R.id.et_signup_email,signupData.getEmailId());
       AndroidUtils.setText(this,R.id.et_signup_referalCode,signupData.getReferralCode());

    }
    @Override
    public void view() {
        findViewById(R.id.btn_signup).setOnClickListener(this);
        email_ed = findViewById(R.id.et_signup_email);
        email_ed.setOnClickListener(this);

        signupPresesnter.getEmailAddress();
    }



    @Override
    public void setError(String error) {
       // The exact text "No Internet", in any letter case, opens the no-internet dialog; any other
       // error shows as a long toast.
       if(error.equalsIgnoreCase("No Internet"))
       {
           new DialogNoInternet(this).show();
       }
    else {
           Toast.makeText(this,error,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.hideProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        if(progressDialog==null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog("Please Wait...");
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Intentionally empty: nothing on this screen reacts to the fetch.
     */
    @Override
    public void dataFetched() {

    }



    @Override
    public void autofillEmail(List<String> primaryEmail) {
        this.primaryEmail=primaryEmail;
    }



    @Override
    public void setRadioText(String text) {
        email_ed.setText(text);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_signup:
                Singular.event("Continue_Reg");
                Events.sendFirebaseEvent(firebaseAnalytics,"Continue_Reg");
                signupPresesnter.submitData(AndroidUtils.getText(this,R.id.et_first_name),
                        AndroidUtils.getText(this,R.id.et_signup_mobile),
                        AndroidUtils.getText(this,R.id.et_signup_email),
                        AndroidUtils.getText(this,R.id.et_signup_referalCode));
                break;
            case R.id.et_signup_email:
                showRadioButtonDialog();
                break;
        }
    }

    private void showRadioButtonDialog()
    {
        // An empty list shows a toast and no dialog.
        if(primaryEmail.size()==0)
        {
            Toast.makeText(this,"No email found on your device, Please set up email Account",Toast.LENGTH_SHORT).show();
        }
        else {
            radioDialog = new Dialog(this);
            radioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            radioDialog.setContentView(R.layout.radiobutton_dialog);

            RadioGroup rg = radioDialog.findViewById(R.id.radio_group);

            // Adds one radio button per address, in list order, with pixel padding and tinted with
            // the primary colour.
            for (int i = 0; i < primaryEmail.size(); i++) {
                RadioButton rb = new RadioButton(this); // dynamically creating RadioButton and adding to RadioGroup.
                rb.setPadding(50, 25, 50, 25);
                CompoundButtonCompat.setButtonTintList(rb, ColorStateList
                        .valueOf(getResources().getColor(R.color.colorPrimary)));
                rb.setText(primaryEmail.get(i));
                rb.setTextSize(18);
                rg.addView(rb);

                // A case-insensitive match with the current email text pre-checks that button.
                // Index i points to the button just added only if radio_group starts with no
                // children.
                if (!email_ed.getText().toString().isEmpty() && email_ed.getText().toString().equalsIgnoreCase(primaryEmail.get(i))) {
                        ((RadioButton) rg.getChildAt(i)).setChecked(true);
                }

            }
            radioDialog.show();

            // The listener is attached after pre-checking, so the setChecked call while building
            // does not reach checkedChanged.
            rg.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        signupPresesnter.checkedChanged(group, checkedId, radioDialog);
    }


    /**
     * Finds the privacy-policy and terms phrases inside the full terms string, and makes each one
     * white and clickable. Each click opens its page in a Custom Tab, or with a plain ACTION_VIEW
     * intent if launching the tab throws.
     */
    private void createPrivacyPolicySpan(TextView textView) {
        try {
            String fullText = getString(R.string.termsAndCondition);
            SpannableString ss = new SpannableString(fullText);
            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = "http://www.signup.example/privacy_policy.html";

                    // If Custom Tabs cannot launch, the URL goes to any app that handles
                    // ACTION_VIEW.
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(SignUpActivity.this, Uri.parse(url));

                    } catch (Exception e) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }


                }
            };
            ClickableSpan termsConditionSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = "http://www.signup.example/terms_condition.html";

                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(SignUpActivity.this, Uri.parse(url));

                    } catch (Exception e) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }


                }

            };

            int color = ContextCompat.getColor(this, R.color.whiteColor);

            String privacyPoliciy = getString(R.string.privacy_policy);
            // The span covers the phrase's first occurrence. For example, if it starts at 22 and
            // is 14 characters long, the span covers 22 to 36. If the phrase is missing, indexOf
            // gives -1, setSpan throws, and the outer catch leaves the TextView unchanged.
            int ppindex = fullText.indexOf(privacyPoliciy);
            ss.setSpan(privacyPolicySpan, ppindex, ppindex + privacyPoliciy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), ppindex, ppindex + privacyPoliciy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String termsCondition = getString(R.string.termsCondition);
            int tcindex = fullText.indexOf(termsCondition);
            ss.setSpan(termsConditionSpan, tcindex, tcindex + termsCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), tcindex, tcindex + termsCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception ignored){}

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, since onCreate asked for it to show
        // always.
        AndroidUtils.hideKeyboardNow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads a new native ad on every resume, including each return to this screen.
        loadAd();
    }

    private void loadAd()
    {
      // Only loads when the controller exists, using the ad id for the registration screen.
      if(adMobController!=null)
      {
          adMobController.loadNativeAdvance(this,adMobController.getAdID(AdMobController.ADScreen.REG_SCREEN, this));
      }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        FrameLayout adContainer=findViewById(R.id.ad_container);
        AdMobController.displayNativeInstallAd(this,nativeAppInstallAd,adContainer,R.layout.ad_app_install_white);
    }
}
