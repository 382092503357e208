package com.ixvalio.live;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvalio.live.database.ScoreDataController;
import com.ixvalio.live.dialogs.DialogReferral;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref;
import com.ixvalio.live.realTimeQuiz.quizService.MediaControllerService;
import com.ixvalio.live.services.AnswerStatService;
import com.ixvalio.live.services.LiveScoreService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.RewardedVideoController;
import com.ixvalio.live.utils.RewardedVideoControllerPredictionMatch;
import com.ixvalio.live.utils.SharedPrefController;
import com.unity3d.ads.UnityAds;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it for the app: starts the backend stand-in and points the app
 * at it, runs the services the app starts, binds its bound services, launches the app's own
 * activities that it starts (keeping a back stack and handing results back) and lets time pass on
 * the main looper. Intents for other apps are kept in {@link #external}.
 */
public final class AppHost {

    public final BackendStandIn backend;
    public final Application app;
    public final List<Intent> external = new ArrayList<>();
    public final List<Intent> services = new ArrayList<>();
    private static final long GRACE_MS = 20000;
    private final Deque<Entry> stack = new ArrayDeque<>();

    /** An activity on the back stack and the request code it was started for (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private AppHost() throws IOException {
        newProcess();
        backend = BackendStandIn.start(0);
        ApiClient.host = backend.baseUrl();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixvalio.live.firebaseinitprovider");
        bindable(AnswerStatService.class);
        bindable(LiveScoreService.class);
        bindable(MediaControllerService.class);
    }

    /**
     * As in a new process, the static state of the app and its SDKs starts as their classes set it:
     * the test runner keeps static fields from one test to the next.
     */
    private static void newProcess() {
        for (Class<?> type : new Class<?>[]{QuizController.class, QuizPref.class,
                ScoreDataController.class, SharedPrefController.class, DialogReferral.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
        ReflectionHelpers.setStaticField(DialogReferral.class, "adMobController", null);
        ReflectionHelpers.setStaticField(RewardedVideoController.class, "context", null);
        ReflectionHelpers.setStaticField(RewardedVideoControllerPredictionMatch.class, "context", null);
        ReflectionHelpers.setStaticField(UnityAds.class, "listener", null);
        ReflectionHelpers.setStaticField(UnityAds.class, "ready", false);
        CricApplication.temporaryList = new HashMap<>();
        CricApplication.temporaryLiveList = new HashMap<>();
        CricApplication.temporaryResultList = new HashMap<>();
        CricApplication.shownOneDialog = false;
        CricApplication.showUpComingPopup = false;
        CricApplication.watchedVideo = false;
        Constants.changing = false;
    }

    public static AppHost start() {
        try {
            return new AppHost();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        backend.stop();
    }

    private void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), binder);
    }

    /** Launches an activity as a tap on a notification or the launcher would. */
    public <T extends Activity> T launch(Intent intent) {
        return launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, int requestCode) {
        Entry top = stack.peek();
        if (top != null && !top.controller.get().isFinishing()) {
            top.controller.pause().stop();
        }
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Entry(controller, requestCode));
        // As on a device, an activity that finishes in onCreate is never started or resumed.
        if (!controller.create().get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type, Intent extras) {
        Intent intent = new Intent(app, type);
        if (extras != null) {
            intent.putExtras(extras);
            intent.setAction(extras.getAction());
        }
        return launch(intent);
    }

    /** The activity on top of the back stack, or null. */
    public Activity current() {
        Entry top = stack.peek();
        return top == null ? null : top.controller.get();
    }

    /**
     * One round of the host's work: the backend's replies to the calls in flight, the main looper,
     * started services and activities.
     */
    public void step() {
        awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            services.add(service);
            runService(service);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            ComponentName component = next.intent.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                external.add(next.intent);
                continue;
            }
            launch(new Intent(next.intent).setComponent(component), next.requestCode);
        }
        Entry top = stack.peek();
        for (Entry entry : new ArrayList<>(stack)) {
            if (entry != top && entry.controller.get().isFinishing()) {
                stack.remove(entry);
                entry.controller.destroy();
            }
        }
        if (top != null && top.controller.get().isFinishing()) {
            stack.pop();
            ShadowActivity finished = shadowOf(top.controller.get());
            top.controller.pause().stop().destroy();
            Entry below = stack.peek();
            if (below != null) {
                if (top.requestCode >= 0) {
                    shadowOf(below.controller.get()).callOnActivityResult(top.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.restart().resume();
            }
        }
    }

    /**
     * Waits, in real time, until the app's calls in flight have their answers (Retrofit has then
     * posted them to the main looper), so that the backend answers before the app's time moves on,
     * as a fast network would.
     */
    private static void awaitReplies() {
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(ApiClient.class, "CLIENT")).dispatcher();
        long end = System.nanoTime() / 1000000 + GRACE_MS;
        while (dispatcher.runningCallsCount() > 0 && System.nanoTime() / 1000000 < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
            } else if (Service.class.isAssignableFrom(type)) {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs the host until the condition holds, letting up to timeoutMs of the app's time pass in
     * small steps. The backend answers in real time, so once the app's time is up the host goes
     * on stepping, without moving the app's time, for up to GRACE_MS of real time. Returns
     * whether the condition held.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        return run(condition, timeoutMs, GRACE_MS);
    }

    /** Lets ms of the app's time pass. */
    public void runFor(long ms) {
        run(() -> false, ms, 0);
    }

    private boolean run(BooleanSupplier condition, long timeoutMs, long graceMs) {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        long realEnd = Long.MAX_VALUE;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            boolean appTimeUp = SystemClock.uptimeMillis() >= end;
            if (appTimeUp && realEnd == Long.MAX_VALUE) {
                realEnd = System.nanoTime() / 1000000 + graceMs;
            }
            if (System.nanoTime() / 1000000 >= realEnd) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (!appTimeUp) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }
}
