/*
 * Static helpers shared across screens: launching activities with failures swallowed, reading and
 * writing text views by id, keyboard control, number and amount formatting, device identifiers,
 * and AdMob interstitial loading. The methods keep no state of their own, but googleAdId writes to
 * shared preferences and formatAmountString reads the mutable Constants.STATUS_CODE_ZERO. The view
 * helpers need the layout already inflated so findViewById can resolve the ids.
 */
package com.ixvalio.live.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.model.User;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {
    /**
     * One minute in milliseconds: 60 × 1000 = 60000.
     */
    public static final long ONE_MINUTE = 60 * 1000;

    /**
     * Any exception from building or starting the intent is caught and dropped, so a failed launch
     * ends silently; the three variants below behave the same way.
     */
    public static void startActivity(Context context, Class<?> cls) {
        try {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startActivityFlag(Context context, Class<?> cls, int flag) {
        try {
            Intent intent = new Intent(context, cls);
            // setFlags replaces all existing flags rather than adding to them, so every flag
            // needed must be passed together, combined with |.
            intent.setFlags(flag);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The value comes before its key in the parameter list; it is stored as a String extra under
     * key.
     */
    public static void startActivityBundle(Context context, Class<?> cls, String data, String key) {
        try {
            Intent intent = new Intent(context, cls);
            Bundle bundle = new Bundle();
            bundle.putString(key, data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startActivity2Bundle(Context context, Class<?> cls, Bundle bundle) {
        try {
            Intent intent = new Intent(context, cls);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * A null value returns before the lookup and leaves the view's current text as is; a missing
     * id or a view that is not a TextView changes nothing.
     */
    public static void setText(Activity activity, int id, String value) {
        if (value == null) return;
        View view = activity.findViewById(id);
        // EditText is tested first because it is a subclass of TextView.
        if (view instanceof EditText) ((EditText) view).setText(value);
        else if (view instanceof TextView) ((TextView) view).setText(value);
        else if (view instanceof Button) ((Button) view).setText(value);
    }

    public static boolean isStringUrl(String value) {
        return value != null && (value.startsWith("http") || value.startsWith("www"));
    }

    /**
     * Returns null when the id is not found or the view holds no text, so callers must check the
     * result before using it.
     */
    public static String getText(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof EditText) return ((EditText) view).getText().toString();
        else if (view instanceof TextView) return ((TextView) view).getText().toString();
        else return null;
    }

    /**
     * Same lookup as getText, but searched under the given root view, such as a fragment's
     * inflated layout.
     */
    public static String getFragmentText(View view, int id) {
        View child = view.findViewById(id);
        if (child instanceof EditText) return ((EditText) child).getText().toString();
        else if (child instanceof TextView) return ((TextView) child).getText().toString();
        else return null;
    }

    public static void setFragmentText(View view, int id, String value) {
        if (value == null) return;
        View child = view.findViewById(id);
        if (child instanceof EditText) ((EditText) child).setText(value);
        else if (child instanceof TextView) ((TextView) child).setText(value);
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static void showKeyboardAlways(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so a call while the keyboard is already up can
        // hide it; SHOW_FORCED keeps a shown keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboardNow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh unattached View stands in so there is an object to read a
        // window token from; that token is null.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float getPxfromDP(Context context, float value) {
        // Converts using the screen density: 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(View v, Context c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static String formatDoubleData(Double doubleValue) {
        // DecimalFormat applies only the last grouping size (three digits) and uses the default
        // locale's separators; it rounds half-even to at most two fraction digits with no trailing
        // zeros: 1234567.891 gives "1,234,567.89" and 5.0 gives "5".
        return new DecimalFormat("##,##,###.##").format(doubleValue);
    }

    public static String formatDouble(Double doubleValue) {
        // Rounds to a whole number, half-even: 2.5 gives "2" and 3.5 gives "4".
        return new DecimalFormat("#").format(doubleValue);
    }

    public static String formatBitcoinData(Double doubleValue) {
        // Same grouping as formatDoubleData, but keeps up to nine fraction digits.
        return new DecimalFormat("##,##,###.#########").format(doubleValue);
    }

    public static String formatAmountString(String value) {
        try {
            // More than nine characters after the dot selects nine-digit formatting, and more than
            // three selects two-digit formatting. With no dot, indexOf is -1, so a plain integer
            // of three to eight characters takes the two-digit path and nine or more the
            // nine-digit path. For example, "1000" becomes "1,000" and "12.3456" becomes "12.35".
            if (value.indexOf(".") < value.length() - 9)
                value = "" + formatBitcoinData(Double.parseDouble(value));
            else if (value.indexOf(".") < value.length() - 3)
                value = "" + formatDoubleData(Double.parseDouble(value));
            // Pads to two decimals: with no dot ".00" is appended ("1,000" becomes "1,000.00"),
            // and with one digit after the dot STATUS_CODE_ZERO is appended ("7.5" becomes
            // "7.50").
            if (value.indexOf(".") == -1)
                value = value + ".00";
            else if (value.indexOf(".") == value.length() - 2)
                value = value + Constants.STATUS_CODE_ZERO;
        } catch (Exception e) {
            // A null or unparseable value lands here, and the method then returns the value as it
            // stood, null included; "abc" comes back as "abc".
            e.printStackTrace();
        }
        return value;

    }

    public static String getDeviceImei(Context ctx) {
        TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns an empty string when READ_PHONE_STATE is not granted, before the device id is
        // read.
        if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return "";
        }
        return tManager.getDeviceId();
    }

    /**
     * The shared text comes from InviteAndEarnActivity.getReferralLink; unlike the startActivity
     * helpers, an exception from startActivity here reaches the caller.
     */
    public static void shareCode(Context context, User user) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, InviteAndEarnActivity.getReferralLink(context));
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // Stays null if the lookup throws.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * AdvertisingIdClient must not be called on the main thread, so the lookup runs in an
     * AsyncTask. The array is returned at once holding "", and its single slot is overwritten with
     * the id, possibly null, only when onPostExecute later runs on the main thread. Read the slot
     * after that point, or read the stored preference instead.
     */
    public static String[] googleAdId(Context context) {
        final String[] adId = {""};
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String id = null;
                if (adInfo != null) {
                    try {
                        id = adInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on the background thread and stores the id, or null when the lookup failed,
                // under Constants.GOOGLE_ID before the result is delivered.
                SharedPrefController.getSharedPreferencesController(context).setString(Constants.GOOGLE_ID, id);
                return id;

            }

            @Override
            protected void onPostExecute(String id) {
                adId[0] = id;
            }
        };
        task.execute();
        return adId;
    }

    public static boolean isHUAWEI() {
        // True for manufacturer HUAWEI or brand Honor, both compared case-insensitively.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("Honor"))
            return true;
        else return false;
    }

    public static int getToolbarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute; getDimension falls back to 0 when the
        // theme does not define it. recycle releases the array for reuse, so it must come after
        // the read.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int)styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return toolbarHeight;
    }

    public static int getScreenWidth(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Width in pixels as reported by Display.getSize.
        display.getSize(size);
        return size.x;
    }

    /**
     * Returns the ad object at once while loading continues; the listener shows the ad when it
     * finishes loading, so this call alone leads to display. Null comes back only if construction
     * or setup throws.
     */
    public static InterstitialAd loadAdmobInterstitialAd(Context context, String adMobInterstitialQuiz) {
        InterstitialAd interstitialAd = null;
        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adMobInterstitialQuiz);

            // Set the AdListener; the ad is shown as soon as it has loaded.
            final InterstitialAd adToShow = interstitialAd;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(adToShow != null){
                        if(adToShow.isLoaded()){
                            adToShow.show();
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Load failures are only logged with their error code, and no retry follows.
                    Log.i("onAdFailedToLoad", errorCode + "");
                }

                @Override
                public void onAdOpened() {
                    Log.i("onAdOpened", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("onAdLeftApplication", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Log.i("onAdClosed", "onAdClosed");
                }
            });


            // Loading starts only after the listener is attached, so onAdLoaded is in place when
            // the load completes.
            interstitialAd.loadAd(getAdmobRequest());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return interstitialAd;
    }

    public static com.google.android.gms.ads.AdRequest getAdmobRequest() {
        // A default request with no targeting set.
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }

}
