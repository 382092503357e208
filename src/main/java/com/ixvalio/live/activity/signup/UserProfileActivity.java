/*
 * Runs the post-signup profile step: it loads the user, lets them pick, crop and compress a
 * profile picture, and uploads it before moving on to language selection. onCreate takes the user
 * from shared preferences, or else from the launching intent's JSON extra, which it then saves.
 * Without a user id it closes at once; otherwise it starts the key-update service and queues an
 * answer sync for each listed match. Picked images go through a 1:1 crop and ImageCompressTask,
 * whose callback sets captureImageFile. uploadImage reads that file to decide between uploading
 * and going straight on.
 */
package com.ixvalio.live.activity.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.services.UpdateKeyIntentService;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.ImageCompressTask;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.singular.sdk.Singular;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements ImageCompressTask.ImageCompressListener {
    /**
     * Compressed picture waiting to be uploaded; null until onImageCompressCompleted runs, and
     * uploadImage uses that null to tell whether a new image was chosen.
     */
    File captureImageFile;
    AppProgressDialog progressDialog;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Singular.init(getApplicationContext(), "SINGULAR_API_KEY", "SINGULAR_SECRET");
        progressDialog = new AppProgressDialog(this);

        EasyImage.configuration(this).setImagesFolderName("Gameon");
        // Preferences win over the intent extra, so a user saved earlier is used even when the
        // intent carries one too.
        User user = SharedPrefController.getSharedPreferencesController(this).getDataByKey(User.class.getName(), User.class);

        if (user == null) {
            user = new Gson().fromJson(getIntent().getStringExtra(User.class.getName()), User.class);
            if (user != null) {
                // Saving here lets uploadImage later reread the user from preferences instead of
                // the intent.
                SharedPrefController.getSharedPreferencesController(this).setString(User.class.getName(), new Gson().toJson(user));
            }
        }

        // A user with no id cannot be uploaded against, so the screen closes before any service or
        // request is started.
        if (user == null || user.getId() == null) {
            finish();
            return;
        } else {
            AndroidUtils.setText(this, R.id.tv_userProfile_name, user.getFirstName());
        }

        Intent updateKey = new Intent(CricApplication.getCricApplication(), UpdateKeyIntentService.class);
        startService(updateKey);

        // Shows an existing picture from the server; if loading fails, the generic users icon is
        // shown instead.
        if (user.getProfileImage() != null) {
            Glide.with(this)
                    .load(user.getProfileImage())
                    .error(R.drawable.ic_users)
                    .into((ImageView) findViewById(R.id.iv_userProfile_upload));
        }
        loadMatchData();
    }

    private void loadMatchData() {
        Events.sendScreenName(UserProfileActivity.class.getName());
        // Fetches the match list only to start SyncAnswerService once per match; nothing here is
        // drawn from it, and failures are ignored.
        ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class).getMatchList("en").enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                try {
                    // A body of three characters or fewer, such as an empty JSON array "[]", is
                    // treated as having no matches and is not parsed.
                    if (response.body().length() > 3) {
                        List<Match> matchList = new Gson().fromJson(response.body(), new TypeToken<List<Match>>() {
                        }.getType());

                        for (Match m : matchList) {
                            SyncAnswerService.startService(UserProfileActivity.this, m, true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(String errorStr, int code) {

            }

            @Override
            public void onNetworkFail(String errorMessage) {

            }
        });
    }

    public void onUserSkip(View v) {

        Singular.event("Skip_Tap");
        Events.sendFirebaseEvent(firebaseAnalytics, "Skip_Tap");
        startDashBoard();
    }

    public void openImagePicker(View v) {

        Singular.event("Picture_Tap");
        Events.sendFirebaseEvent(firebaseAnalytics, "Picture_Tap");

        // On devices flagged by AndroidUtils.isHUAWEI the cropper library's own picker is used;
        // elsewhere EasyImage shows a gallery-or-camera chooser. Both paths end in the crop branch
        // of onActivityResult.
        if (AndroidUtils.isHUAWEI())
            CropImage.startPickImageActivity(this);
        else
            EasyImage.openChooserWithGallery(this, getString(R.string.select_Source), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three result flows share this method: the cropper's picker result starts a square crop,
        // and the crop result is sent on for compression. Any other request code is handed to
        // EasyImage, whose picked file also re-enters the crop step.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                CropImage.activity(imageUri).setAspectRatio(100, 100).start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, but its Uri is used only when
            // the crop succeeded.
            CropImage.ActivityResult mResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                onCropCompleted(mResult.getUri());
            }
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    CropImage.activity(Uri.fromFile(imageFile)).setAspectRatio(100, 100).start(UserProfileActivity.this);
                }
            });
        }
    }

    /**
     * Compression runs as an asynchronous task, and its result comes back through the two
     * ImageCompressListener callbacks below.
     */
    private void onCropCompleted(Uri uri) {
        new ImageCompressTask(uri, this).execute();
    }


    @Override
    public void onImageCompressCompleted(File compressedFile) {
        // Stores the file for uploadImage and previews it in the same view that onCreate filled
        // from the server.
        captureImageFile = compressedFile;
        Glide.with(this).load(compressedFile).into((ImageView) findViewById(R.id.iv_userProfile_upload));
    }

    @Override
    public void onImageCompressFailed() {
        Toast.makeText(this, getString(R.string.unable_load_image), Toast.LENGTH_SHORT).show();
    }

    /**
     * With no new picture, a user who already has a non-empty profile image just moves on. A user
     * without one is told to pick an image and the picker opens. Otherwise the file is uploaded as
     * multipart form data next to the user id.
     */
    public void uploadImage(View view) {

        User local_user = SharedPrefController.getSharedPreferencesController(this).getDataByKey(User.class.getName(), User.class);

        if (captureImageFile == null) {
            if (local_user.getProfileImage() != null && local_user.getProfileImage().length() > 0) {
                startDashBoard();
            } else {
                Toast.makeText(this, getString(R.string.TOAST_Please_select_image), Toast.LENGTH_SHORT).show();
                openImagePicker(null);
            }
        } else {

            Singular.event("Upload_Tap");
            Events.sendFirebaseEvent(firebaseAnalytics, "Upload_Tap");

            progressDialog.showProgressDialog(getString(R.string.Uploadin));
            MatchService service = ApiClient.get("https://api.quizapp.example/api/v2/").create(MatchService.class);

            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), local_user.getId());
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), captureImageFile);
            // The part name "file" and the file's own name are the form fields the upload endpoint
            // receives.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", captureImageFile.getName(), reqFile);
            Call<User> req = service.upload(userId, body);

            req.enqueue(new Callback<User>() {
                @Override
                public void success(Response<User> response) {
                    try {
                        // The returned user replaces the stored one, so the new image URL
                        // persists, and the application reloads its user before navigating away.
                        SharedPrefController.getSharedPreferencesController(UserProfileActivity.this).setString(User.class.getName(), new Gson().toJson(response.body()));
                        CricApplication.getCricApplication().reInitiateUser();
                        progressDialog.hideProgressDialog();
                        startDashBoard();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void failure(String errorStr, int code) {
                    try {
                        progressDialog.hideProgressDialog();
                        // A 500 shows a fixed generic message; any other HTTP failure shows the
                        // error text passed through from the callback.
                        if (code == 500) {
                            Toast.makeText(UserProfileActivity.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserProfileActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onNetworkFail(String errorMessage) {
                    try {
                        progressDialog.hideProgressDialog();
                        new DialogNoInternet(UserProfileActivity.this).show();
                    } catch (Exception e) {
                    }
                }
            });

        }
    }


    private void startDashBoard() {
        // Goes to LanguageActivity with START set to true and finishes this screen, so Back does
        // not return to the profile step.
        Intent language = new Intent(UserProfileActivity.this, LanguageActivity.class);
        language.putExtra("START", true);
        startActivity(language);
        finish();
    }


}
