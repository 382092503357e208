package com.ixvalio.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCTest {
    AppHost host;
    List<Match> matches;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
        matches = ApiClient.get("https://x/api/v1/").create(MatchService.class).getMatchListModels("en").execute().body();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    Match match(long id) {
        for (Match m : matches) if (m.getId() == id) return m;
        return null;
    }

    static void dump(View view, String indent) {
        if (!view.isShown()) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + " ");
        }
    }

    void shot(String name) throws Exception {
        Activity top = host.current();
        System.out.println("== Screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/jobsc-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void preGame() throws Exception {
        Intent extras = new Intent().putExtra("match_parce", match(101));
        host.launch(com.ixvalio.live.activity.preMatch.PreGameActivity.class, extras);
        host.runFor(3000);
        Activity a = host.current();
        a.findViewById(R.id.btn_gameRules_play).performClick();
        host.runFor(1500);
        shot("pregame2");
        for (int i = 0; i < 3; i++) {
            ((android.widget.RadioButton) a.findViewById(R.id.radioBtn_optionTwo)).setChecked(true);
            host.runFor(6000);
            shot("pregame-q" + i);
        }
        System.out.println("ANSWERS " + host.backend.posted("answer"));
        System.out.println("PREFS " + a.getSharedPreferences("Question", 0).getAll());
        System.out.println("POSTS " + host.services);
    }
}
