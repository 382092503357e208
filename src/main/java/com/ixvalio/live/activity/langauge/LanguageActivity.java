/*
 * Lets the user pick the app language. It fetches the supported languages from the backend, shows
 * them in a RecyclerView with the current language highlighted, and on a tap sends the choice to
 * the backend with the FCM token, app version and user id. languageList is the fetched master
 * copy, and adapterLanguageList is the list the adapter renders; the second is refilled from the
 * first after every selection change. After a successful update the choice is stored and
 * UpdateKeyIntentService is started. The activity then either opens MatchActivity in the first-run
 * flow or returns a "lan_changed" result to its caller.
 */
package com.ixvalio.live.activity.langauge;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.UserKey;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.UpdateKeyIntentService;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LanguageActivity extends AppCompatActivity implements LanguageAdapter.ItemClickListener {
    private List<Language> languageList = new ArrayList<>();
    /**
     * This flag is true when the activity is launched with a "START" extra. It decides whether a
     * successful update opens MatchActivity or returns a result, and it suppresses the
     * Change_Language event.
     */
    boolean isStart;

    /**
     * The adapter renders this same list object, so the list is cleared and refilled rather than
     * replaced, keeping the adapter in sync.
     */
    private List<Language> adapterLanguageList = new ArrayList<>();


    private AppProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        firebaseAnalytics = FirebaseAnalytics.getInstance(CricApplication.getCricApplication());
        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        // The fetch runs asynchronously, and isStart is only read after a tap, so setting it after
        // this call is fine.
        getLanguage();
        if (getIntent().hasExtra("START"))
            isStart = true;

        Events.sendScreenName(LanguageActivity.class.getName());

    }

    private void getLanguage() {
        showProgressDialog();
        ApiClient.get("https://api.backend.example/api/v1/").create(MatchService.class).getSupportedLanguageList().enqueue(new Callback<List<Language>>() {
            @Override
            public void success(Response<List<Language>> response) {
                hideProgressDialog();
                // The fetched languages keep the server's order, and this list becomes the source
                // for every later selection pass.
                languageList.addAll(response.body());

                setAdapterOnLanguage();
            }


            @Override
            public void failure(String errorStr, int code) {
                hideProgressDialog();
                Toast.makeText(LanguageActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                // Any exception from hiding the progress dialog or showing the no-internet dialog
                // is ignored.
                try {
                    hideProgressDialog();
                    new DialogNoInternet(LanguageActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    private LanguageAdapter languageAdapter;

    private void setAdapterOnLanguage() {
        Language language = CricApplication.getCricApplication().getLanguage();
        // When a stored language exists, every row is reflagged and only rows whose id matches it
        // case-insensitively are marked selected. Without one, the flags stay as received.
        if (language != null) {
            for (Language itemLanguage : languageList) {
                if (itemLanguage.getId().equalsIgnoreCase(language.getId()))
                    itemLanguage.setSelected(true);
                else
                    itemLanguage.setSelected(false);
            }


            adapterLanguageList.clear();
            adapterLanguageList.addAll(languageList);
        } else {
            adapterLanguageList.clear();
            adapterLanguageList.addAll(languageList);
        }
        // The adapter and RecyclerView are wired only once; later calls just refresh the shared
        // list and redraw it.
        if (languageAdapter == null) {
            languageAdapter = new LanguageAdapter(this, adapterLanguageList);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(languageAdapter);
            languageAdapter.setClickListenerr(this);
        }
        languageAdapter.notifyDataSetChanged();


    }

    @Override
    public void onItemClick(Language language) {

        // The tapped row is highlighted at once, before the server confirms. The failure callbacks
        // call setAdapterOnLanguage to reapply the application's current language.
        if (languageList != null) {
            for (Language itemLanguage : languageList) {
                if (itemLanguage.getId().equalsIgnoreCase(language.getId()))
                    itemLanguage.setSelected(true);
                else
                    itemLanguage.setSelected(false);
            }
            adapterLanguageList.clear();
            adapterLanguageList.addAll(languageList);

        }
        if (languageAdapter != null)
            languageAdapter.notifyDataSetChanged();
        Singular.event("Select_Language_" + language.getId());
        Events.sendFirebaseEvent(firebaseAnalytics, "Select_Language_" + language.getId());
        // Only a change made outside the first-run flow also logs Change_Language.
        if (!isStart)
            Events.sendFirebaseEvent(firebaseAnalytics, "Change_Language");

        // The flag is reset before the request is sent, so it stays false even if the update
        // fails.
        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean("fcm_updated", false);
        updateLanguage(language);
    }

    private void updateLanguage(final Language language) {
        showProgressDialog();
        String fcmKey = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
        String lanKey = language.getId();
        // reInitiateUser runs before getAppUser() is read for the id below.
        CricApplication.getCricApplication().reInitiateUser();
        final UserKey userKey = new UserKey();
        userKey.setFcmid(fcmKey);
        // This default version name is kept if the package lookup throws NameNotFoundException.
        String version = "1.0.9";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.ixvalio.live", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        userKey.setVersion(version);
        userKey.setId(CricApplication.getCricApplication().getAppUser().getId());
        userKey.setLang(lanKey);
        ApiClient.get("https://api.backend.example/api/v1/").create(MatchService.class).updateUser(userKey).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                hideProgressDialog();
                // The choice is persisted as JSON first. The application language is then
                // reinitialised and the key service started, and the activity finishes in both
                // branches below.
                SharedPrefController.getSharedPreferencesController(LanguageActivity.this).setString("com.ixvalio.live.activity.langauge.Language", new Gson().toJson(language));
                CricApplication.getCricApplication().reInitiateLanguage();
                startService(new Intent(CricApplication.getCricApplication(), UpdateKeyIntentService.class));
                if (isStart)
                    AndroidUtils.startActivity(LanguageActivity.this, MatchActivity.class);
                else {
                    // The caller receives RESULT_OK with lan_changed set to true, which tells it
                    // the language was changed.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("lan_changed", true);
                    setResult(RESULT_OK, resultIntent);
                }
                setAdapterOnLanguage();
                finish();
            }

            @Override
            public void failure(String errorStr, int code) {
                // The activity stays open, and the list is redrawn from the application's
                // language, which replaces the tapped highlight.
                Toast.makeText(LanguageActivity.this, R.string.unable_upload_language, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                setAdapterOnLanguage();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    hideProgressDialog();
                    setAdapterOnLanguage();
                    new DialogNoInternet(LanguageActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The dialog is created lazily on the first show and reused after that.
     */
    public void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(this);
        progressDialog.showProgressDialog("sds");
    }

    private FirebaseAnalytics firebaseAnalytics;


    /**
     * This relies on showProgressDialog having run first, because that is where progressDialog is
     * created. Every callback above calls it only after getLanguage or updateLanguage has shown
     * the dialog.
     */
    public void hideProgressDialog() {
        progressDialog.hideProgressDialog();
    }
}
