/*
 * Verifies a six-digit one-time code for the mobile number held in the stored User. The code can
 * be typed, read by an SMS receiver registered in onStart, or taken from one already held by
 * CricApplication. Every route ends in submitOtp, which turns mobile and code into JSON, encrypts
 * it with AES and posts it through MatchService.verifyUser. On success the returned User replaces
 * the stored one and UserProfileActivity opens. Otherwise a 120-second timer started in onCreate
 * moves to FailedOtpActivity, unless onDestroy cancels it first.
 */
package com.ixvalio.live.activity.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.DisableReceiver;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.SendData;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.Pinview;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class OtpVFActivity extends AppCompatActivity {

    Pinview pinview;
    AppProgressDialog progressDialog;
    /**
     * Created in onCreate and cancelled in onDestroy; its task runs on the Timer's own background
     * thread.
     */
    Timer timer;
    /**
     * The sign-up form JSON passed in by the caller. It is never parsed here, only handed back
     * when the user chooses to edit the number.
     */
    String signUpDataStr;

    /**
     * Reads every PDU of an incoming SMS. It skips any sender whose displayed address lacks the
     * fixed suffix, and any message with no body. For the rest it keeps only the digits and
     * submits them.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Bundle extras=intent.getExtras();
            Object pdus[]= (Object[]) extras.get("pdus");
            SmsMessage smsMessage;
            for(int i=0;i<pdus.length;i++) {
                smsMessage=SmsMessage.createFromPdu((byte[]) pdus[i]);
                String address=smsMessage.getDisplayOriginatingAddress();
                boolean isFromGameOn=address!=null && address.endsWith("GameOn");
                if(!isFromGameOn || smsMessage.getMessageBody()==null) {
                    continue;
                }
                // Strips every non-digit character, so a body such as "Code: 123456." becomes
                // "123456"; submitOtp still rejects a result shorter than six characters.
                pinview.setValue(smsMessage.getMessageBody().replaceAll("[^0-9]", ""));

                // submitOtp unregisters this receiver, but the loop still goes on over the
                // remaining PDUs of this same broadcast.
                submitOtp();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_vf);
        pinview=findViewById(R.id.otpView);
        progressDialog=new AppProgressDialog(this);
        // Null when the caller passed no extra; it is only forwarded later.
        signUpDataStr = getIntent().getStringExtra("signup_data");
        // The 120-second limit counts from creation, not from each start.
        startTimer();
        Events.sendScreenName(OtpVFActivity.class.getName());
     }

    @Override
    protected void onStart() {
        super.onStart();
        // A code already held by the application skips SMS listening and is submitted at once.
        // Otherwise the receiver listens for SMS_RECEIVED until submitOtp or onStop unregisters
        // it.
        if(CricApplication.getCricApplication().getOtp() == null ) {
            registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }else{
            pinview.setValue(CricApplication.getCricApplication().getOtp());
            submitOtp();
        }

        DisableReceiver.disableReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws when the receiver is not registered, for example on the
        // stored-OTP path or after submitOtp. The catch swallows that, and finish below then runs
        // only when unregistering succeeded.
        try {
            unregisterReceiver(receiver);
            // A stop, such as switching apps, ends this screen instead of leaving it to resume
            // later.
            if(!isFinishing()) {
                finish();
            }
        }catch (Exception ignored){}
    }


    private void startTimer() {
        timer = new Timer();
        // 120000 ms is 120 seconds. When it fires, the task opens the failure screen and finishes
        // this one from the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(OtpVFActivity.this, FailedOtpActivity.class));
                finish();
            }
        }, 120000);

    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_otpVf_Next:
                submitOtp();
                break;
            case R.id.tv_mobVerify_editNum:
                // Returns the original form JSON so that SignUpActivity.setData can refill the
                // fields.
                Intent intent = new Intent(OtpVFActivity.this, SignUpActivity.class);
                intent.putExtra("signup_data", signUpDataStr);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void submitOtp() {
        // Only the length is checked: six or more characters pass. "12345" shows the toast and
        // stops before any network call.
        if (pinview.getValue()==null || pinview.getValue().length() < 6) {
            Toast.makeText(this, getString(R.string.TOAST_CHECK_OTP), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.showProgressDialog("Please Wait...");

        // Stops SMS listening once a submit is under way. If the receiver was never registered,
        // the exception is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignored) {}

        SendData.OtpData otpData=new SendData.OtpData();
        // Parsed as a long, so leading zeros are dropped: "012345" is sent as 12345.
        otpData.setOtp(Long.parseLong(pinview.getValue()));
        User user = SharedPrefController.getSharedPreferencesController(this).getDataByKey(User.class.getName(),User.class);
        otpData.setMobileNo(user.getMobileno());
        String SECURE_KEY=CricApplication.getCricApplication().getString(R.string.otp_encrypt_key);

        // Stays null if encryption throws, and the request below is still sent with it.
        String encryptedJson=null;
        try {
            encryptedJson = AESCrypto.encryptPlainText(new Gson().toJson(otpData), SECURE_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        MatchService matchService =
                ApiClient.get("https://api.service.example/api/v2/").create(MatchService.class);


        matchService.verifyUser(encryptedJson).enqueue(new Callback<User>() {
            @Override
            public void success(Response<User> response) {
                try {
                    // The server's User overwrites the stored User JSON, and the same JSON goes to
                    // the profile screen as an extra.
                    progressDialog.hideProgressDialog();
                    User userInfoData = response.body();
                    SharedPrefController.getSharedPreferencesController(OtpVFActivity.this).setString(User.class.getName(), new Gson().toJson(userInfoData));

                    Intent i = new Intent(OtpVFActivity.this, UserProfileActivity.class);
                    i.putExtra(User.class.getName(), new Gson().toJson(userInfoData));
                    startActivity(i);
                    finish();
                }catch (Exception ignored){}

            }

            @Override
            public void failure(String error, int errorCode) {
                try {
                    progressDialog.hideProgressDialog();
                    // Status 500 shows a generic message; any other code shows the error text the
                    // callback supplies.
                    if (errorCode == 500) {
                        Toast.makeText(OtpVFActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OtpVFActivity.this,error, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ignored){}
            }

            @Override
            public void onNetworkFail(String msg) {
                try {
                    progressDialog.hideProgressDialog();
                    new DialogNoInternet(OtpVFActivity.this).show();
                }catch (Exception ignored){}
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending failure redirect. Timer.cancel does not interrupt a task that is
        // already running.
        timer.cancel();
    }


}
