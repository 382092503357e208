/*
 * Shows a title-less dialog whose WebView loads the rules page for the app's current language. The
 * rule_url string resource is formatted with the lowercased language id, falling back to "en" when
 * no language is set.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.webkit.WebView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.Language;

public class DialogRules extends Dialog {

    Context context;
    WebView webViewGameRule;

    public DialogRules(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rules);

        Language language = CricApplication.getCricApplication().getLanguage();

        String lanStr = "en";
        // Lowercased so ids such as "EN" and "en" produce the same URL.
        if (language != null)
            lanStr = language.getId().toLowerCase();

        this.webViewGameRule = ((WebView) findViewById(R.id.webview_gameRules));

        // Cache and history are cleared before loading, so each creation loads the page afresh and
        // Back has no earlier pages; JavaScript is enabled before loadUrl so the page's scripts
        // run.
        this.webViewGameRule.clearCache(true);
        this.webViewGameRule.clearHistory();
        this.webViewGameRule.getSettings().setJavaScriptEnabled(true);
        this.webViewGameRule.loadUrl(context.getString(R.string.rule_url, lanStr));

    }


}
