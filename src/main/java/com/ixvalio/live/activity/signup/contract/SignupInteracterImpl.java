/*
 * Builds the signup payload from form and device values and encrypts its JSON with an AES key from
 * string resources. It posts the ciphertext to the createUser endpoint and relays the outcome to
 * the listener. Before sending, it overwrites the stored user with one that holds only the mobile
 * number.
 */
package com.ixvalio.live.activity.signup.contract;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.model.SendData;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import retrofit2.Response;

public class SignupInteracterImpl implements SignupContract.SignupInteracter {


    /**
     * Weak reference, so a pending network callback does not keep the listener, and through it the
     * screen, alive; if it has been collected, results are dropped.
     */
    WeakReference<SignupContract.SignupInteracterListener> listenerReference;

    public SignupInteracterImpl(SignupContract.SignupInteracterListener listener){

        listenerReference = new WeakReference<>(listener);

    }

    @Override
    public void signUpRequest(String firstname, String mobile, String email, String referreal, String appVersion, String googleId, String androidId, String imeiNo) {
        SendData.SignupData signupData = new SendData.SignupData();
        signupData.setFirstName(firstname);
        // Last name and serial number are always sent as empty strings; the referral code is set
        // only when one is given.
        signupData.setLastName("");
        signupData.setMobileNumber(mobile);
        signupData.setEmailId(email);
        signupData.setAppVersion(appVersion);
        signupData.setDeviceid(androidId);
        signupData.setSerialno("");
        signupData.setGaid(googleId);
        if (referreal != null)
            signupData.setReferralCode(referreal);

        User user = new User();
        user.setMobileno(mobile);
        // Replaces any previously stored user, so until a later step stores a full record,
        // preferences hold only the mobile number.
        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(User.class.getName(),new Gson().toJson(user));

        // The whole SignupData JSON is encrypted, so the request body is the ciphertext string,
        // not readable fields.
        String SECURE_KEY = CricApplication.getCricApplication().getString(R.string.register_encrypt_key);
        String encryptedJson = null;
        try {
            encryptedJson = AESCrypto.encryptPlainText(new Gson().toJson(signupData), SECURE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.get("https://api.quizapp.example/api/v2/").create(MatchService.class).createUser(encryptedJson).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                try{

                    if (listenerReference.get() != null) {
                        // The raw body string is passed on as is; the presenter compares it with
                        // "OTP Sent" to decide whether OTP verification follows.
                        listenerReference.get().onDataFetched(response.body());
                    }
                } catch (Exception e){
                }
            }

            @Override
            public void failure(String errorStr, int code) {
                try{
                    if(listenerReference.get() != null) {
                        // A 500 is replaced with a generic message, while other codes forward the
                        // failure text unchanged.
                        if (code == 500)
                            listenerReference.get().onRequestFail("Something went wrong");
                        else
                            listenerReference.get().onRequestFail(errorStr);
                    }
                } catch (Exception e){
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try{
                    if(listenerReference.get() != null) {
                        // Network failures use the same onRequestFail path as HTTP errors, so the
                        // screen shows "No Internet" like any other error.
                        listenerReference.get().onRequestFail("No Internet");
                    }
                } catch (Exception e){
                }
            }
        });
    }


}
