/*
 * Shows an untitled auto-start prompt on a transparent background that cannot be dismissed by back
 * or outside taps. Tapping either the image or the Next button opens the auto-run settings screen
 * and then closes the prompt.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.AutoLaunchPermissionCheck;

public class DialogAutoPermissionRedmi extends Dialog implements View.OnClickListener {
  Context context;
  public DialogAutoPermissionRedmi (@NonNull Context context) {
    super (context);
    this.context = context;
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    requestWindowFeature (Window.FEATURE_NO_TITLE);
    setCancelable (false);
    getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
    setContentView (R.layout.dialog_auto_start_redmi);
    findViewById (R.id.iv_autostart).setOnClickListener (this);
    findViewById (R.id.btn_Next).setOnClickListener (this);
  }

  /**
   * Both views share this handler, so no view id is checked; both open the settings screen and
   * then dismiss.
   */
  @Override
  public void onClick (View v) {
    AutoLaunchPermissionCheck.openAutoRunScreen (context);
    dismiss ();
  }
}
