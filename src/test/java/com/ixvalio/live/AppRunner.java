/*
 * A single JUnit test used as a launcher. It starts an AppHost, builds the start intent from
 * system properties and stores a signed-in user, if one is asked for, before launching so the
 * first screen already sees them. It then lets app time pass and reads the top activity's decor
 * view for both the text dump and the PNG.
 */
package com.ixvalio.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixvalio.live.activity.splash.SplashActivity;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The start command (see README): runs the app in Robolectric with the backend stand-in, from
 * its launcher activity, or from -Dactivity with -Dextras as another screen or a notification
 * would start it; prints the visible texts of the screen on top and saves a PNG of it.
 * Extras: "name=value;name:type=value" with type str, int, long, double, bool or match (JSON).
 * -Duser=&lt;id&gt; starts signed in as that user of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start();
        String activity = System.getProperty("activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(host.app, SplashActivity.class);
        } else {
            // A leading dot is relative to the app package: ".activity.Foo" becomes
            // "com.ixvalio.live.activity.Foo".
            String name = activity.startsWith(".") ? "com.ixvalio.live" + activity : activity;
            intent = new Intent().setClassName(host.app, name);
        }
        putExtras(intent, System.getProperty("extras", ""));
        // Done before launch so the first screen finds the stored user and language.
        signIn(host, System.getProperty("user", ""));
        host.launch(intent);
        // -Dseconds sets the app time in seconds, 5 by default; -Dseconds=10 lets 10000 ms pass.
        host.runFor(Long.parseLong(System.getProperty("seconds", "5")) * 1000);

        Activity top = host.current();
        System.out.println("== Screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        // The bitmap takes the decor view's laid-out size, and draw renders the whole window into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png);
        host.stop();
    }

    /**
     * As sign-up, OTP and the language screen leave a user of the stand-in: the user and their
     * language stored where the app keeps them.
     */
    private static void signIn(AppHost host, String userId) {
        if (userId.isEmpty()) {
            return;
        }
        JsonObject user = host.backend.state().getAsJsonObject("users").getAsJsonObject(userId);
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(host.app);
        // Round-tripping through User stores what Gson makes of that model, under the class-name
        // key that getDataByKey(User.class.getName(), User.class) reads.
        prefs.setString(User.class.getName(), new Gson().toJson(new Gson().fromJson(user, User.class)));
        JsonObject language = new JsonObject();
        // The language is stored as an object whose only field, "id", holds the user's "lang"
        // value.
        language.add("id", user.get("lang"));
        prefs.setString("com.ixvalio.live.activity.langauge.Language", language.toString());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Depth-first, so texts print in view-tree order, parents before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void putExtras(Intent intent, String extras) throws IOException {
        // Pairs are split on ';' and blank pieces skipped; each pair is split at its first '=', so
        // a value may itself contain '=', and a pair with no '=' makes substring throw.
        for (String pair : extras.split(";")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1);
            // "count:int=3" gives key "count", type "int" and value "3"; "title=Final" gives type
            // "str".
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "str";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "int":
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "double":
                    intent.putExtra(key, Double.parseDouble(value));
                    break;
                case "bool":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                case "match":
                    // Dates in the match JSON are read as epoch milliseconds, so 1000 becomes one
                    // second after the epoch.
                    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
                            (com.google.gson.JsonDeserializer<Date>) (json, t, c) ->
                                    new Date(json.getAsLong())).create();
                    intent.putExtra(key, gson.fromJson(value, Match.class));
                    break;
                default:
                    // Unknown types fall back to a string extra, so "x:float=1.5" stores the
                    // string "1.5".
                    intent.putExtra(key, value);
            }
        }
    }
}
