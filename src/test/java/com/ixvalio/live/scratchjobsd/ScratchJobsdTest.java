package com.ixvalio.live.scratchjobsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.services.MasterDataService;
import com.ixvalio.live.utils.SharedPrefController;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.activity.leaderboard.LeaderboardActivity;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchJobsdTest {

    static void dump(Activity top, String png) throws Exception {
        System.out.println("== Screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start();
        String userJson = host.backend.state().getAsJsonObject("users").get("usr-demo").toString();
        System.out.println("USER " + userJson);
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(), userJson);
        MasterDataService.startService(host.app);
        host.runUntil(() -> CricApplication.getCricApplication().getMasterData() != null, 5000);
        String which = System.getProperty("which", "wallet");
        Class<? extends Activity> c = which.equals("wallet") ? WalletActivity.class : which.equals("leader") ? LeaderboardActivity.class : InviteAndEarnActivity.class;
        host.launch(c, null);
        host.runFor(4000);
        dump(host.current(), "/tmp/jobsd-" + which + ".png");
        System.out.println("EXTERNAL " + host.external);
        host.stop();
    }
}
