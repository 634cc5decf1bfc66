package com.calmero.xinfenbao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.XfbServer;

/**
 * The app under Robolectric against an in-process server stand-in, seeded from stubs/server/seed.json
 * (demo user 13800138000 / 123456); the JVM's http proxy points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected XfbServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in on the same port with another seed (JSON text) and versions (null: the seed's). */
    protected void restartServer(String seedJson, String latestVersion, String minVersion, File apk) throws Exception {
        int port = server.getPort();
        server.stop();
        server = XfbServer.start(port, seedJson, latestVersion, minVersion, apk);
    }

    /** Logs the demo user in through the login screen, as the app does, and answers the main screen. */
    protected MainActivity loginToMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.log_number)).setText(PHONE);
        ((EditText) login.findViewById(R.id.log_password)).setText(PASSWORD);
        click(login, R.id.btn_login);
        return (MainActivity) next(login);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, 100 ms of the app's time a step, until the condition holds (30 s of it at most). */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 300) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Waits for a toast and answers its text. */
    protected String toast() throws InterruptedException {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    /** Waits until the activity starts another one, and builds that one. */
    protected Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
