package com.calmero.xinfenbao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.XfbServer;

/**
 * Starts the app under Robolectric, its host here: the LAUNCHER activity of the manifest with the
 * manifest's Application, the main looper idled while the screens talk to the server stand-in
 * (-Dhttp.proxyHost/-Dhttp.proxyPort point there), then prints the screen reached and its texts.
 * Without a proxy port it starts the stand-in itself, on a free port, seeded from stubs/server/seed.json.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("http.proxyPort", "").isEmpty()) {
            startStandIn();
        }
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in on a free port, seeded from stubs/server/seed.json, and points the http proxy at it. */
    static XfbServer startStandIn() throws Exception {
        XfbServer server = XfbServer.start(0, Paths.get("stubs/server/seed.json"), null, null, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Follows the started activities until none starts for three seconds of the app's time. */
    static Activity follow(Activity activity) throws Exception {
        for (int quiet = 0; quiet < 30; quiet++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                quiet = 0;
            }
        }
        return activity;
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // granted when the app is installed (targetSdk below 23)
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity start = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            Activity reached = follow(start);
            StringBuilder out = new StringBuilder();
            texts(reached.getWindow().getDecorView(), out);
            System.out.println("Screen: " + reached.getClass().getSimpleName() + "\n" + out);
        }
    }
}
