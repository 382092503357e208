/*
 * Adjusts a shared header each time the activity resumes. If the layout has the back arrow, the
 * arrow is shown and wired to back navigation, and the rules label, rules icon and menu are
 * hidden. showRule later makes the rules views visible again, and both open the rules dialog after
 * logging an analytics event. checkForIncorrectTime shows a warning that cannot be cancelled when
 * the application has flagged a bad system clock, and closing it finishes the activity. Nothing
 * here calls systemCheck, so subclasses must trigger it themselves.
 */
package com.ixvalio.live.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogRules;
import com.ixvalio.live.model.Match;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends SupportActivity {

    private DialogIncorrectTime incorrectTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and hides the rules views again, so showRule must be called after
        // this to keep them visible.
        createUi();
    }

    public void systemCheck() {
        checkForIncorrectTime();
    }

    private void createUi() {
        try {
            // The back arrow marks a layout that has the header, and layouts without it are left
            // alone. If any other id is missing, findViewById returns null and the later call
            // throws; the empty catch swallows that, and the remaining steps are skipped.
            if (findViewById(R.id.iv_header_back) != null) {
                findViewById(R.id.iv_header_back).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_header_gameRules).setVisibility(View.GONE);
                findViewById(R.id.iv_header_gameRules).setVisibility(View.GONE);
                findViewById(R.id.layout_menu).setVisibility(View.GONE);
                findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.this.onBackPressed();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public void showRule(Match match) {
        try {
            // Uses the same header check as createUi. The views stay hidden until this runs.
            if (findViewById(R.id.iv_header_back) != null) {
                findViewById(R.id.tv_header_gameRules).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_header_gameRules).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRuleDialog();
                    }
                });
                findViewById(R.id.iv_header_gameRules).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_header_gameRules).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRuleDialog();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void openRuleDialog() {
        Events.sendFirebaseEvent(FirebaseAnalytics.getInstance(BaseActivity.this), "Game_Rules");
        DialogRules dialogRules = new DialogRules(BaseActivity.this);
        dialogRules.show();
    }



    public void checkForIncorrectTime() {
        // A dialog is built only when none is held or the held one is no longer showing, so
        // repeated checks do not stack warnings.
        if (CricApplication.getCricApplication().isIncorrectTime && (incorrectTime == null || !incorrectTime.isShowing())) {
            incorrectTime = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            // Back and outside taps cannot close it, and the dismiss listener finishes the
            // activity whenever it is dismissed.
            incorrectTime.setCancelable(false);
            incorrectTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            incorrectTime.show();
        }
    }

}
