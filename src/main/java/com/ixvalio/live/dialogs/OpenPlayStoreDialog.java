/*
 * Loads a URL full-screen in a WebView with a spinner. When a page finishes, the final URL is
 * checked. A Play Store link has its query string passed to openAppRating, which opens the Play
 * Store app, or the web store if that app is absent. Any other URL just closes the dialog. Every
 * dismiss stops the spinner. When isInternal is true, dismiss also finishes the hosting context,
 * which must then be an Activity.
 */
package com.ixvalio.live.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.WhorlView;

import java.util.List;

public class OpenPlayStoreDialog extends Dialog implements View.OnClickListener {
    private TextView tv_cancel;
    WhorlView progressBar;


    /**
     * The starting URL. Redirects are followed inside the WebView until a page finishes.
     */
    private String redirectUrl;

    public static String TAG = "OpenPlayStoreDialog";
    public boolean isNeedToUnlock = false;
    WebView webView;
    /**
     * When true, dismissing the dialog also finishes the Activity passed as context.
     */
    boolean isInternal = false;
    Context context;

    public OpenPlayStoreDialog(Context context, String url, boolean isInternal) {
        super(context);
        this.redirectUrl = url;
        this.context = context;
        this.isInternal = isInternal;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent black backdrop, with the window stretched to fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.playstore_dialog);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar3);
        // webView must already be assigned, so this comes after findViewById.
        loadUrlWithWebView(redirectUrl);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // The spinner runs until dismiss or the cancel button calls dismissProgress.
        showProgress();
    }

    public void loadUrlWithWebView(String url) {
        // The client is set before loadUrl so that redirects and page finishes from the first load
        // reach it.
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

    }

    /**
     * WebView Client Methods
     **/
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "onPageStarted: " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "onPageStarted: " + url);
            // Returning false lets the WebView follow each redirect itself, so the chain ends in
            // onPageFinished instead of leaving the app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "onPageFinished: " + url);
            try {
                // The first page to finish decides the outcome: a store link is handed to the
                // store, and anything else dismisses the dialog. Exceptions are only printed.
                if (isURLGooglePlayStore(url)) {
                    openInGooglePlayStore(url);
                } else {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void openInGooglePlayStore(String url) {
        String androidPackageId = getAndroidPackageIdFromURL(url);
        final String playStoreHttpsPrefix = "https://play.google.com/store/apps/details?";
        try {

            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM.inKeyguardRestrictedInputMode()) {
                //it is locked
                Log.e(TAG, "openInGooglePlayStore: it is lock ");
            } else {
                //it is not locked
                Log.e(TAG, "openInGooglePlayStore: it is unlock ");
            }

            // If starting the store intent throws ActivityNotFoundException, the https details
            // page is opened instead. In both cases the dialog is dismissed afterwards.
            OpenPlayStoreDialog.openAppRating(context, androidPackageId);
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(playStoreHttpsPrefix + androidPackageId)));
        }
        dismiss();
    }


    private boolean isURLGooglePlayStore(String url) {
        // A plain substring test, so the markers may appear anywhere in the URL, including its
        // query.
        return (url.contains("play.google.com/store") || url.contains("market://details"));
    }

    private String getAndroidPackageIdFromURL(String url) {

        Log.e(TAG, "getAndroidPackageIdFromURL: " + url);
        String afterSplit;
        String[] urls = url.split("\\?");
        if (urls.length > 1) {
            afterSplit = urls[1];
            Log.e(TAG, "getAndroidPackageIdFromURL: afterSplit " + afterSplit);
            if (afterSplit != null) {
                return afterSplit;
            }
        }
        return null;
    }

    public static void openAppRating(Context context, String packageName) {
        // packageName is appended as a query string, so it is expected in the form returned by
        // getAndroidPackageIdFromURL, such as "id=com.x".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + packageName));
        boolean marketFound = false;

        Log.e(TAG, "openAppRating: package name" + packageName);
        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // The first resolver owned by com.android.vending gets the intent as an explicit
        // component, so no other store can take it. The loop then stops.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + packageName));
            context.startActivity(webIntent);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs super.dismiss, then stops the spinner, then finishes the Activity when isInternal is
     * true. Any exception, including a failed Activity cast, is printed and not rethrown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            dismissProgress();
            if (isInternal) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                try {
                    // dismiss already stops the spinner, so the following call only repeats that
                    // step.
                    dismiss();
                    dismissProgress();
                } catch (Exception e) {

                }
                break;
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();

        }
    }

    public void dismissProgress() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }
}
