/*
 * Shows a match's prize table: the two team names, the total prize money, a list of rank rows from
 * the given RankMatrix list, and a web page explaining rank calculation in the app's current
 * language. The point-system link replaces this dialog with DialogPointSystem, and the cross
 * simply closes it.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.dialogs.model.RankMatrix;
import com.ixvalio.live.model.Match;

import java.util.List;

public class DialogRankPrize extends Dialog {
    private RecyclerView recyclerView;
    private RankMoneyAdapter adapter;
    Context context;
    private final List<RankMatrix> matrixList;
    Match match;
    WebView webViewCalRank;

    public DialogRankPrize(@NonNull Context context, Match match, List<RankMatrix> matrixList) {
        super(context);
        this.context = context;
        this.match = match;
        this.matrixList = matrixList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_prize_matrix);
        findViewById(R.id.tv_cross).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dismiss();
                    }
                }
        );
        // Must follow setContentView, since it looks up the list and point-system views.
        setAdapter();
        ((TextView) findViewById(R.id.tv_prizeMatrix_teamA)).setText(match.getTeamA().getName());
        ((TextView) findViewById(R.id.tv_prizeMatrix_teamB)).setText(match.getTeamB().getName());
        ((TextView) findViewById(R.id.tv_prizeMatrix_totalAmount)).setText(context.getString(R.string.total_prize_money) + " " + context.getString(R.string.Rs) + match.getPriceMoney());

        Language language = CricApplication.getCricApplication().getLanguage();
      // Falls back to "en" when no language is set; otherwise the language id is lowercased.
      String lanStr="en";
        if (language != null) {

            lanStr = language.getId().toLowerCase();

        }
        webViewCalRank = (WebView) findViewById(R.id.webview_calRank);
        // Cache and history are cleared before loading, so the page is fetched fresh, not shown
        // from an earlier cached copy.
        webViewCalRank.clearCache(true);
        webViewCalRank.clearHistory();
        webViewCalRank.getSettings().setJavaScriptEnabled(true);

        // The rank page URL comes from the rank_url string formatted with the language code.
        webViewCalRank.loadUrl(context.getString(R.string.rank_url, lanStr));
    }

    private void setAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter receives the constructor's list as is, one row per RankMatrix entry.
        adapter = new RankMoneyAdapter(context, matrixList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_prizeMatrix_pointSystem).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPointSystemDialog();
                    }
                }
        );
    }

    private void openPointSystemDialog() {
        DialogPointSystem pointSystem = new DialogPointSystem(context);
        pointSystem.show();
        // Dismissed after the point-system dialog is shown, so the two swap places rather than
        // stack.
        dismiss();
    }
}
