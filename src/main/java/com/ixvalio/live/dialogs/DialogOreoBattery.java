/*
 * Asks the user to exempt the app from battery optimization, but only when it is not already
 * exempt and the three-day window since the last showing has passed. openDialog checks the
 * exemption through PowerManager by reflection and compares the current time with the last showing
 * stored in shared preferences. It then shows the dialog and records the new time. Either button
 * closes the dialog; the disable button first opens the system battery optimization settings.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DialogOreoBattery extends Dialog implements View.OnClickListener {
    Context context;

    public DialogOreoBattery(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_oreo_battery);
        findViewById(R.id.btn_disableNow).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_disableNow:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
                break;
        }

        // Runs for both buttons, so "later" just closes the dialog.
        this.dismiss();
    }

    public static DialogOreoBattery openDialog(Context context) {
        DialogOreoBattery dialog = null;
        try {
            PowerManager pwrm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Looked up by reflection; any failure is caught below, and openDialog then returns
            // null without showing anything.
            Method method = pwrm.getClass().getMethod("isIgnoringBatteryOptimizations", String.class);
            boolean result = (boolean) method.invoke(pwrm, context.getPackageName());
            // An app that is already exempt gets no dialog, and null is returned.
            if (result)
                return dialog;

            SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(context);
            // The window is 1000*60*60*24*3 = 259,200,000 ms; the check uses <=, so exactly three
            // days after the last showing the dialog is still suppressed.
            long prevDialogTime = sharedPrefController.getLongValue("oreo_battery_dialog_time");

            // Show the dialog at most once every three days
            if (System.currentTimeMillis() - prevDialogTime <= 1000l * 60 * 60 * 24 * 3)
                return dialog;


            dialog = new DialogOreoBattery(context);
            dialog.show();
            // The time is saved only after show(), so a throw before this point leaves the old
            // time in place.
            sharedPrefController.setLongValue("oreo_battery_dialog_time", System.currentTimeMillis());
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }
        // Returns the shown dialog, or null if it was skipped or an exception was caught.
        return dialog;
    }
}
