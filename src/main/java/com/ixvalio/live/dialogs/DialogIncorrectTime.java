/*
 * Shows an untitled warning dialog on a transparent background with the message given by the
 * caller. Its single button closes it. Back and outside taps follow Dialog's default cancel
 * behaviour, since nothing changes it.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvalio.live.R;

public class DialogIncorrectTime extends Dialog {

  Context context;

  WebView webViewGameRule;
  private final String textToShow;

  public DialogIncorrectTime(@NonNull Context context, String textToShow) {
    super(context);
    this.context = context;
    this.textToShow = textToShow;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_warning);
    TextView tv_dialogWarningText = (TextView) findViewById(R.id.tv_dialogWarningText);
    // The text is shown exactly as passed to the constructor, with no formatting.
    tv_dialogWarningText.setText(textToShow);
    // The button's only action is to dismiss; nothing is reported back to the caller.
    findViewById(R.id.tv_dialogWarningButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }
}
