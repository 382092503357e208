/*
 * Shows the screen reached when phone verification times out, and fills in the mobile number from
 * the User stored in shared preferences. OtpVFActivity opens this screen from its 120-second
 * timer. Tapping try again sends the user back to a new sign-up form.
 */
package com.ixvalio.live.activity.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;

public class FailedOtpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_otp);

        showUnableToVerify();
        Events.sendScreenName(FailedOtpActivity.class.getName());

    }

    private void showUnableToVerify()
    {
        User user = SharedPrefController.getSharedPreferencesController(this)
                .getDataByKey(User.class.getName(),User.class);
        // If no User is stored, or it has no number, the label keeps whatever text the layout
        // gives it.
        if(user!=null && user.getMobileno()!=null){
            AndroidUtils.setText(this,R.id.mobile_tv,user.getMobileno());
        }
    }

    /**
     * Click handler for the tapped view. It starts SignUpActivity without the signup_data extra,
     * so the form opens empty, and finishes so Back does not return here.
     */
    public void onTryAgain(View v) {
            AndroidUtils.startActivity(this, SignUpActivity.class);

            finish();
    }
}
