/*
 * Drives the sign-up form, the OTP screen and the screens around them through AppHost, whose
 * backend records each posted call by name and keeps the last OTP it issued. fill types the three
 * fields and presses sign-up, and signUp uses it with valid data to reach OtpVFActivity. The tests
 * check the validation toasts, the OTP length and server check, and two ways an OTP reaches the
 * screen: an SMS broadcast built by smsPdu, or a value already stored on CricApplication. They
 * also check the edit-number and timeout routes back to the form. scheduledTask reads the OTP
 * screen's pending timeout out of java.util.Timer by reflection, so a test can fire it without
 * waiting.
 */
package com.ixvalio.live.activity.signup;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.utils.Pinview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules sign-up and OTP verification rest on: form validation, the 6-digit OTP, where the OTP
 * comes from, and the ways back to the sign-up form.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void fill(SignUpActivity screen, String name, String mobile, String email) {
        ((EditText) screen.findViewById(R.id.et_first_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_signup_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_signup_email)).setText(email);
        // Pressing sign-up runs the form checks first; only input that passes them moves on to
        // registration.
        screen.findViewById(R.id.btn_signup).performClick();
    }

    /** Signs up through the form and returns the OTP screen it opens. */
    private OtpVFActivity signUp(String mobile) {
        fill(host.launch(SignUpActivity.class, null), "Meena", mobile, "meena@example.com");
        assertTrue(host.runUntil(() -> host.current() instanceof OtpVFActivity, 10000));
        return (OtpVFActivity) host.current();
    }

    @Test
    public void emptyOrShortFieldIsRefusedWithItsMessage() {
        SignUpActivity screen = host.launch(SignUpActivity.class, null);
        // Each row is name, mobile, email and the expected toast: a name of only spaces counts as
        // empty, nine digits count as no valid mobile, and an email with no dot after the @ part
        // is refused.
        Object[][] cases = {
                {"  ", "9876543210", "meena@example.com", R.string.TOAST_ENTER_FIRST_NAME},
                {"Meena", "", "meena@example.com", R.string.TOAST_ENTER_MOBILE},
                {"Meena", "987654321", "meena@example.com", R.string.TOAST_ENTER_MOBILE},
                {"Meena", "9876543210", "", R.string.TOAST_ENTER_EMAIL},
                {"Meena", "9876543210", "meena@example", R.string.TOAST_ENTER_VALID_EMAIL},
        };
        for (Object[] c : cases) {
            fill(screen, (String) c[0], (String) c[1], (String) c[2]);
            // One looper step lets the toast show before it is read; each row's toast replaces the
            // last, so only that row's message is compared.
            host.step();
            assertEquals(screen.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
        host.runFor(500);
        // After every refusal and another half second, no register call was posted and the form is
        // still the current screen.
        assertTrue(host.backend.posted("register").isEmpty());
        assertSame(screen, host.current());

        // A leading zero is dropped from the number; the zeros inside it stay.
        ((EditText) screen.findViewById(R.id.et_signup_mobile)).setText("0987605432");
        // The field rewrites its text as it changes, so reading it back right after setText
        // already gives the nine remaining digits.
        assertEquals("987605432", ((EditText) screen.findViewById(R.id.et_signup_mobile)).getText().toString());
    }

    @Test
    public void otpNeedsSixDigitsAndTheOneTheServerSent() {
        OtpVFActivity screen = signUp("9876511111");
        Pinview pin = screen.findViewById(R.id.otpView);
        // Five digits are refused on the phone with TOAST_CHECK_OTP; the single verify post
        // counted below shows this try never reached the server.
        pin.setValue("12345");
        screen.findViewById(R.id.btn_otpVf_Next).performClick();
        assertEquals(screen.getString(R.string.TOAST_CHECK_OTP), ShadowToast.getTextOfLatestToast());

        // Picks a six-digit code sure to differ from the issued one: 123456, or 654321 when 123456
        // is the real OTP.
        String wrong = host.backend.lastOtp().equals("123456") ? "654321" : "123456";
        pin.setValue(wrong);
        screen.findViewById(R.id.btn_otpVf_Next).performClick();
        assertTrue(host.runUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, host.backend.posted("verify").size());
        assertSame(screen, host.current());
        screen.finish();
        host.step();
    }

    @Test
    public void otpArrivesBySmsOrFromTheApplication() throws Exception {
        OtpVFActivity screen = signUp("9876522222");
        String otp = host.backend.lastOtp();
        // The broadcast has the standard SMS_RECEIVED shape, a pdus extra holding one PDU; the OTP
        // arrives inside the message text, and reading it fills the pin and completes
        // verification.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("VK-GameOn", "Your OTP is " + otp)});
        host.app.sendBroadcast(sms);
        assertTrue(host.runUntil(() -> host.current() instanceof UserProfileActivity, 10000));
        assertEquals(otp, ((Pinview) screen.findViewById(R.id.otpView)).getValue());

        // The OTP an SMS receiver stored before the screen started is sent at once.
        screen = signUp("9876533333");
        // The first OTP screen is closed so that the relaunch below, with the same intent, starts
        // with the OTP already stored on the application.
        screen.finish();
        host.step();
        CricApplication.getCricApplication().setOtp(host.backend.lastOtp());
        host.launch(OtpVFActivity.class, screen.getIntent());
        assertTrue(host.runUntil(() -> host.current() instanceof UserProfileActivity, 10000));
        // After verification the app user carries the mobile number the form was filled with.
        assertEquals("9876533333", CricApplication.getCricApplication().getAppUser().getMobileno());
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, text in the GSM 7-bit alphabet. */
    public static byte[] smsPdu(String sender, String text) throws Exception {
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address length field is computed from the packed address without its first byte, the
        // same byte left out when the address is written next.
        pdu.write(new byte[]{0x00, 0x04, (byte) ((address.length - 1) * 2), (byte) 0xD0});
        pdu.write(address, 1, address.length - 1);
        pdu.write(new byte[]{0x00, 0x00, (byte) 0x91, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        // The packed body is written whole, unlike the address.
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Test
    public void editNumberOrTimeoutLeadsBackToTheForm() throws Exception {
        OtpVFActivity otp = signUp("9876544444");
        otp.findViewById(R.id.tv_mobVerify_editNum).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof SignUpActivity, 5000));
        SignUpActivity form = (SignUpActivity) host.current();
        // The edit-number link brings back the form with the earlier name and mobile still filled
        // in.
        assertEquals("9876544444", ((TextView) form.findViewById(R.id.et_signup_mobile)).getText().toString());
        assertEquals("Meena", ((TextView) form.findViewById(R.id.et_first_name)).getText().toString());

        form.findViewById(R.id.btn_signup).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof OtpVFActivity, 10000));
        otp = (OtpVFActivity) host.current();
        // The second OTP screen's timeout is read from its timer, so the test can fire it without
        // waiting.
        TimerTask timeout = scheduledTask(otp.timer);
        long delay = timeout.scheduledExecutionTime() - System.currentTimeMillis();
        // The timeout must be due more than one and at most two minutes from now; a two-minute
        // timeout set moments ago gives a little under 120000.
        assertTrue(String.valueOf(delay), delay > 60000 && delay <= 120000);
        // The timer is cancelled first so its own thread cannot also fire the task; run() then
        // fires it on the test thread.
        otp.timer.cancel();
        timeout.run();
        assertTrue(host.runUntil(() -> host.current() instanceof FailedOtpActivity, 5000));
        FailedOtpActivity failed = (FailedOtpActivity) host.current();
        // The failed screen shows the number the OTP was sent to.
        assertEquals("9876544444", ((TextView) failed.findViewById(R.id.mobile_tv)).getText().toString());

        ((ViewGroup) failed.findViewById(R.id.mobile_tv).getParent()).getChildAt(1).performClick(); // "Try again"
        assertTrue(host.runUntil(() -> host.current() instanceof SignUpActivity, 5000));
    }

    /** The one task on the timer's queue (the OTP screen's timeout), read from the JDK's Timer. */
    private static TimerTask scheduledTask(Timer timer) throws Exception {
        // Relies on the JDK's internal field names: a queue field in Timer, and a queue array
        // inside that task queue.
        Field field = Timer.class.getDeclaredField("queue");
        field.setAccessible(true);
        Object queue = field.get(timer);
        field = queue.getClass().getDeclaredField("queue");
        field.setAccessible(true);
        // Slot 1 of that array is where the JDK's task queue keeps its earliest task; with one
        // task scheduled, it is the timeout.
        return (TimerTask) ((Object[]) field.get(queue))[1];
    }
}
