/*
 * Shows the signed-in user's wallet and lets the user request a balance transfer or change the
 * profile picture. The wallet shows the current and total balance, the coin count, the referral
 * invite label and the profile picture. Wallet data comes either from a one-minute preference
 * cache or from the wallet endpoint; each successful fetch stores both the JSON and a sync
 * timestamp, and createTransferRequest resets that timestamp to force a refetch. A picture change
 * runs through a picker, a square crop, ImageCompressTask and a multipart upload, with
 * onActivityResult routing each step. The coin count is read from preferences on create, and again
 * whenever the coin broadcast arrives while the receiver is registered between onResume and
 * onPause.
 */
package com.ixvalio.live.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.dialogs.DialogRating;
import com.ixvalio.live.dialogs.DialogTaxUp;
import com.ixvalio.live.dialogs.DialogWarning;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.WalletDetailData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.dialog.DialogBenefitsOfCoin;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.CustomWatcher;
import com.ixvalio.live.utils.ImageCompressTask;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity extends BaseActivity implements View.OnClickListener, ImageCompressTask.ImageCompressListener {
    /**
     * Holds whichever dialog was built last: the transfer dialog from showTransferDialog or the
     * success dialog from showTransferSuccessDialog. onClick and the success button both dismiss
     * through this field, so each dismisses the dialog that is current at that moment.
     */
    AlertDialog alertDialog;
    User user;
    WalletDetailData walletDetailData;
    private FirebaseAnalytics firebaseAnalytics;
    private InterstitialAd interstitialAd;
    private AppProgressDialog progressDialog;
    /**
     * Redraws the coin count when a broadcast with action Coin_data_updated arrives. The action is
     * compared ignoring case, and a null action is skipped.
     */
    BroadcastReceiver coinDataRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("Coin_data_updated")) {
                updateCoinDataUi();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);


        // The ad request is started before the user check below, so it begins even when the
        // activity then finishes.
        startInterstitialAd();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        user = CricApplication.getCricApplication().getAppUser();
        // Without a user id no wallet request can be made, so the screen closes before any view is
        // filled or any listener is set.
        if (user == null || user.getId() == null) {
            finish();
            return;
        }
        // Configures EasyImage for the chooser that openImagePicker uses on non-Huawei devices.
        EasyImage.configuration(this)
                .setImagesFolderName("AppImages")
                .setCopyExistingPicturesToPublicLocation(true);

        ((TextView) findViewById(R.id.tv_wallet_username)).setText(user.getFirstName());

        if (user.getProfileImage() != null) {
            Glide.with(this).load(user.getProfileImage()).error(R.drawable.ic_users).into((ImageView) findViewById(R.id.ci_wallet_userProfile));
        }
        loadWalletData();
        findViewById(R.id.layout_avatar).setOnClickListener(this);
        showInviteAmount();
        Events.sendScreenName(WalletActivity.class.getName());
        // Asks for fresh coin data, then shows the value already stored; the receiver redraws the
        // count once the refreshed value is broadcast.
        CoinRefreshService.refreshCoinData(true);
        updateCoinDataUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered here and unregistered in onPause, so coin updates redraw the count only
            // while the screen is in the foreground. The catch absorbs registration errors.
            registerReceiver(coinDataRefreshReceiver, new IntentFilter("Coin_data_updated"));
        } catch (Exception e) {
        }
    }

    private void showInviteAmount() {
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        // Label example: with a referral amount of 50, the text becomes the invite string, a
        // space, the rupee string and 50. Without master data the label ends in NA.
        if (masterData != null)
            ((TextView) findViewById(R.id.btn_wallet_invite)).setText(getString(R.string.invite_friend) + " " + getString(R.string.Rs) + masterData.getReferralAmount());
        else
            ((TextView) findViewById(R.id.btn_wallet_invite)).setText(getString(R.string.invite_friend) + " NA");
    }

    public void loadWalletData() {
        // Example: a sync stored 30000 ms ago gives 30000 < 60000, so the preference copy is shown
        // with no request. A stored 0, as written after a transfer, gives a difference far above
        // 60000 and forces a fetch.
        long lastSyncTimeInMills = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue("wallet_data_last_sync");
        // Reuse the cached wallet data if it was synced within the last minute
        if ((System.currentTimeMillis() - lastSyncTimeInMills) < 60 * 1000) {
            walletDetailData = SharedPrefController.getSharedPreferencesController(this).getDataByKey(WalletDetailData.class.getName(), WalletDetailData.class);
            showWalletDetail();
            return;
        }


        // The progress dialog opened here is hidden in each of the three callbacks below.
        showProgressDialog();
        MatchService matchService = ApiClient.get("https://api.sample-host.example/api/v1/").create(MatchService.class);
        matchService.getWalletData(user.getId()).enqueue(new com.ixvalio.live.network.Callback<WalletDetailData>() {
            @Override
            public void success(Response<WalletDetailData> response) {
                try {
                    walletDetailData = response.body();
                    // The JSON is stored first. The timestamp is written only after
                    // showWalletDetail returns without throwing, so a body that fails to display
                    // is fetched again next time instead of being served from the cache.
                    SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(WalletDetailData.class.getName(), new Gson().toJson(response.body()));
                    showWalletDetail();
                    findViewById(R.id.tv_checkDetail).setVisibility(View.VISIBLE);

                    SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue("wallet_data_last_sync", System.currentTimeMillis());

                } catch (Exception e) {
                    showError(getString(R.string.something_wrong));
                }
                hideProgressDialog();
            }

            @Override
            public void failure(String error, int status) {
                try {
                    hideProgressDialog();
                    showError(getString(R.string.something_wrong));
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetworkFail(String error) {
                try {
                    hideProgressDialog();
                    // With no connection, the transfer button, the empty-wallet text and the
                    // details link are hidden, so no wallet action is offered.
                    findViewById(R.id.tv_wallet_transfer).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_wallet_empty).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_checkDetail).setVisibility(View.INVISIBLE);
                    new DialogNoInternet(WalletActivity.this).show();
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Fills the wallet views from walletDetailData, which must already be set. Both amounts use
     * two decimals, so a balance of 12.5 shows as the rupee string followed by 12.50.
     */
    private void showWalletDetail() {
        // Exact comparison with 0: only a balance of exactly zero shows the empty wallet and hides
        // the transfer button. Any other value, for example 0.01, makes the transfer button
        // visible and wires its click to this activity.
        if (walletDetailData.getCurrentBalance() == 0) {
            findViewById(R.id.tv_wallet_empty).setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ic_empty_wallet).into((ImageView) findViewById(R.id.iv_wallet_type));
            findViewById(R.id.tv_wallet_transfer).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tv_wallet_transfer).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_wallet_transfer).setOnClickListener(this);
            findViewById(R.id.tv_wallet_empty).setVisibility(View.INVISIBLE);
            Glide.with(this).load(R.drawable.ic_filled_wallet).into((ImageView) findViewById(R.id.iv_wallet_type));
        }
        findViewById(R.id.tv_checkDetail).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_current_amount)).setText(getString(R.string.Rs) + String.format("%.2f", walletDetailData.getCurrentBalance()));
        ((TextView) findViewById(R.id.tv_total_blnc)).setText(getString(R.string.Rs) + String.format("%.2f", walletDetailData.getTotalAmount()));
    }

    /**
     * Creates the progress dialog lazily, so hide can be called before any show, as the network
     * callbacks do.
     */
    public void hideProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(this);
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(this);
        progressDialog.showProgressDialog("Please Wait...");
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_transfer:
                Events.sendFirebaseEvent(firebaseAnalytics, "Transfer_Paytm_Currentbalance");
                showTransferDialog();
                break;
            // The submit button's tag holds the amount EditText, set in showTransferDialog. An
            // empty amount, or one above the current balance, is rejected with a toast and the
            // dialog stays open. Example: with a balance of 40.00, entering 45 shows the
            // insufficient-amount message, while 40 is sent.
            case R.id.btn_requestTransfer_submit:
                EditText editText = (EditText) v.getTag();
                if (editText.getText().toString().isEmpty()) {
                    showError(getString(R.string.fill_valid_amount));
                    break;
                }
                if (Double.parseDouble(editText.getText().toString()) > walletDetailData.getCurrentBalance()) {
                    showError(getString(R.string.insufficient_amount));
                    break;
                }
                // The request is sent first, and the transfer dialog is dismissed right after,
                // before any response arrives.
                createTransferRequest(Double.parseDouble(editText.getText().toString()));
                alertDialog.dismiss();
                break;
            case R.id.layout_avatar:
                openImagePicker();
                break;
            case R.id.btn_wallet_invite: {
                Events.sendFirebaseEvent(firebaseAnalytics, "Invitefriend_Redeem");
                AndroidUtils.shareCode(this, user);
                break;
            }
        }
    }

    private void openImagePicker() {
        // Huawei devices use CropImage's own picker, whose result returns under
        // PICK_IMAGE_CHOOSER_REQUEST_CODE. Other devices use the EasyImage chooser, which is
        // handled in the last branch of onActivityResult.
        if (AndroidUtils.isHUAWEI()) {
            CropImage.startPickImageActivity(this);
        } else {
            EasyImage.openChooserWithGallery(this, getString(R.string.select_Source), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200: image picked via CropImage, 203: crop finished, anything else goes to EasyImage
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Both picker paths go through the same cropper with a 100:100 ratio, so the
                // uploaded picture is square.
                CropImage.activity(CropImage.getPickImageResultUri(this, data)).setAspectRatio(100, 100).start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Only a successful crop continues to compression; a cancelled crop leaves the
                // current picture as it is.
                onCropCompleted(result.getUri());
            }
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    CropImage.activity(Uri.fromFile(imageFile)).setAspectRatio(100, 100).start(WalletActivity.this);
                }
            });
        }
    }

    private void onCropCompleted(Uri resultUri) {
        ImageCompressTask compressTask = new ImageCompressTask(resultUri, this);
        compressTask.execute();
    }

    /**
     * Called by ImageCompressTask when compression ends. It uploads a multipart request that
     * carries the user id as a text/plain part and the compressed image as the part named file,
     * under the image's own file name.
     */
    @Override
    public void onImageCompressCompleted(final File compressFile) {
        showProgressDialog();
        MatchService matchService = ApiClient.get("https://api.sample-host.example/api/v2/").create(MatchService.class);
        User appUser = CricApplication.getCricApplication().getAppUser();
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), appUser.getId());
        RequestBody fileToUpload = RequestBody.create(MediaType.parse("image/*"), compressFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", compressFile.getName(), fileToUpload);
        Call<User> call = matchService.upload(userId, filePart);
        call.enqueue(new com.ixvalio.live.network.Callback<User>() {
            @Override
            public void success(Response<User> response) {
                try {
                    User user = response.body();

                    // The returned user's JSON replaces the stored one under the User class name
                    // before reInitiateUser is called.
                    SharedPrefController.getSharedPreferencesController(WalletActivity.this).setString(User.class.getName(), new Gson().toJson(response.body()));
                    CricApplication.getCricApplication().reInitiateUser();
                    progressDialog.hideProgressDialog();
                    // The new picture is loaded only while the activity is not finishing, because
                    // the Glide request is bound to this activity.
                    if (user.getProfileImage() != null && !isFinishing())
                        Glide.with(WalletActivity.this).load(user.getProfileImage()).error(R.drawable.ic_users).into((ImageView) findViewById(R.id.ci_wallet_userProfile));
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(String error, int status) {
                try {
                    progressDialog.hideProgressDialog();
                    Toast.makeText(WalletActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetworkFail(String error) {
                try {
                    progressDialog.hideProgressDialog();
                    new DialogNoInternet(WalletActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onImageCompressFailed() {
        Toast.makeText(this, getString(R.string.unable_load_image), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the amount as its Double string, so 25 becomes 25.0. On success the sync timestamp is
     * reset to 0, so the loadWalletData call right after fetches the new balance instead of
     * reading the one-minute cache.
     */
    private void createTransferRequest(final double amount) {
        showProgressDialog();
        Events.sendFirebaseEvent(firebaseAnalytics, "Request_Paytm_submit");
        MatchService matchService = ApiClient.get("https://api.sample-host.example/api/v2/").create(MatchService.class);
        matchService.transferNow(user.getId(), amount + "").enqueue(new com.ixvalio.live.network.Callback<String>() {
            @Override
            public void success(Response<String> response) {
                try {
                    hideProgressDialog();
                    // Any non-null response counts as success here. The rating dialog, the success
                    // toast, the wallet reload and the success dialog then follow in that order.
                    if (response != null) {
                        DialogRating.openDialogDecision(WalletActivity.this, "from_wallet");
                        showError(getString(R.string.successfully_submitted));
                        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue("wallet_data_last_sync", 0);
                        loadWalletData();
                        showTransferSuccessDialog();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void failure(String error, int status) {
                try {
                    hideProgressDialog();
                    // Error mapping: a 404 or 400 with a non-HTML body shows the server text in a
                    // warning dialog. A 400 whose body equals 10K, ignoring case, opens the tax
                    // dialog; that check comes before the general 400 case. HTML bodies and any
                    // other status fall back to a toast.
                    if (status == 404 && !error.startsWith("<!doctype html>"))
                        new DialogWarning(WalletActivity.this, error).show();
                    else if (status == 400 && error.equalsIgnoreCase("10K")) {
                        new DialogTaxUp(WalletActivity.this).show();
                    } else if (status == 400 && !error.startsWith("<!doctype html>")) {
                        new DialogWarning(WalletActivity.this, error).show();
                    } else
                        Toast.makeText(WalletActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetworkFail(String error) {
                try {
                    hideProgressDialog();
                    new DialogNoInternet(WalletActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    private void showTransferSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.success_submit, null);
        builder.setView(dialogView);
        // The success button dismisses through the alertDialog field, which by then points at this
        // dialog, and then opens the referral share.
        dialogView.findViewById(R.id.btn_successSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AndroidUtils.shareCode(WalletActivity.this, user);
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    private void showTransferDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.request_transfer, null);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        EditText editText = ((EditText) dialogView.findViewById(R.id.et_requestTransfer_amount));
        editText.addTextChangedListener(new CustomWatcher(dialogView.findViewById(R.id.et_requestTransfer_amount), dialogView));
        ((EditText) dialogView.findViewById(R.id.et_requestTransfer_mobile)).setText(user.getMobileno());
        // The mobile number comes from the user profile and is locked, so only the amount can be
        // edited.
        dialogView.findViewById(R.id.et_requestTransfer_mobile).setEnabled(false);
        dialogView.findViewById(R.id.btn_requestTransfer_submit).setOnClickListener(WalletActivity.this);
        // The amount field travels in the button's tag because onClick is shared with the whole
        // activity and has no other reference to this dialog's views.
        dialogView.findViewById(R.id.btn_requestTransfer_submit).setTag(dialogView.findViewById(R.id.et_requestTransfer_amount));

        // The balance is embedded as bold HTML with two decimals, so a balance of 40 shows as
        // 40.00 in bold after the label.
        String currentBalanceHtml = getResources().getString(R.string.dialog_current_bal) + " <b>" + String.format("%.2f", walletDetailData.getCurrentBalance()) + "</b> ";
        ((TextView) dialogView.findViewById(R.id.tv_requestTransfer_currentBal)).setText(Html.fromHtml(currentBalanceHtml));
    }

    /**
     * Passes the wallet data as JSON under wallet_str, which WalletTransaction parses. Does
     * nothing until wallet data has been set.
     */
    public void onCheckDetailClick(View v) {
        if (walletDetailData != null) {
            Events.sendFirebaseEvent(firebaseAnalytics, "Check_Details_Redeem");
            Intent intent = new Intent(this, WalletTransaction.class);
            intent.putExtra("wallet_str", new Gson().toJson(walletDetailData));
            startActivity(intent);
        }
    }

    private void updateCoinDataUi() {
        // Shows whatever coin count was last saved in preferences under the Coins model key.
        long coin = SharedPrefController.getSharedPreferencesController(this).getLongValue("com.ixvalio.live.model.Coins");
        ((TextView) findViewById(R.id.tv_walletCoinCount)).setText("" + coin);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume. The catch absorbs the exception Android
            // raises when the receiver is not currently registered.
            unregisterReceiver(coinDataRefreshReceiver);
        } catch (Exception e) {
        }
    }

    public void onCoinClick(View view) {
        try {
            new DialogBenefitsOfCoin(this).show();
        } catch (Exception e) {
        }
    }

    /**
     * The interstitial is shown as soon as it loads; the other listener callbacks only log. The
     * listener is attached right after loadAd is called.
     */
    private void startInterstitialAd() {
        AdMobController adMobController = AdMobController.initializer(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adMobController.getAdID(AdMobController.ADScreen.APP_WALLET, this));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("onAdFailedToLoad", "" + errorCode);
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
    }
}
