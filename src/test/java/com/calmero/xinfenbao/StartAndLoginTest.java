/*
 * Covers start-up and login: SplashActivity routes to the login screen or, when isLogin is already
 * stored, to MainActivity on its home fragment. A successful login stores the user's id, password
 * digest and profile in SharedPreferences, which later requests read back for their headers.
 * Failed logins show a toast and start nothing.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.MainActivity;
import com.calmero.xinfenbao.activity.SplashActivity;
import com.calmero.xinfenbao.fragment.HomeFragment;
import com.calmero.xinfenbao.network.NormalPostRequest;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void freshStartShowsLoginAboutASecondAfterTheVersionCheck() throws Exception {
        // The splash finishes itself after starting login, so back cannot return to it.
        SplashActivity splash = start(SplashActivity.class);
        Activity login = next(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWhenLoggedInShowsMainOnItsHomeTab() throws Exception {
        // Setting isLogin before start makes the splash skip the login screen.
        SharedPreferencesUtil.putBoolean(context(), "isLogin", true);
        MainActivity main = (MainActivity) next(start(SplashActivity.class));
        // The home fragment is attached after start returns, so the test polls for it before
        // checking its type.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.center_layout) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.center_layout) instanceof HomeFragment);
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        loginToMain();
        SharedPreferences headers = context().getSharedPreferences("Headers", Context.MODE_PRIVATE);
        assertEquals("10001", headers.getString("sUserId", ""));
        // 只存登录密码的MD5，请求头照旧发这个MD5
        assertEquals("e10adc3949ba59abbe56e057f20f883e", headers.getString("sPwd", ""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e",
                new NormalPostRequest("", null, null, null).getHeaders().get("password"));
        // No plain password is kept under pwd; only the digest under sPwd in the Headers file
        // remains.
        assertEquals("", SharedPreferencesUtil.getString(context(), "pwd", ""));
        assertEquals(PHONE, SharedPreferencesUtil.getString(context(), "user", ""));
        assertEquals("110105199003071239", SharedPreferencesUtil.getString(context(), "IDCard", ""));
        assertEquals("张三", SharedPreferencesUtil.getString(context(), "realName", ""));
        // After login the recommendation code holds the user's phone number.
        assertEquals(PHONE, SharedPreferencesUtil.getString(context(), "recomCode", ""));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "isLogin", false));
    }

    @Test
    public void loginErrors() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty the toast shows at once, before any request, so the latest toast
        // is read without waiting.
        click(login, R.id.btn_login);
        assertEquals("请输入用户名或密码之后再登录", ShadowToast.getTextOfLatestToast());
        // Runs the main looper a second ahead so any delayed start would have happened before
        // checking that none did.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clears the first toast so the next one read comes from the wrong-password attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.log_number)).setText(PHONE);
        ((EditText) login.findViewById(R.id.log_password)).setText("654321");
        click(login, R.id.btn_login);
        assertEquals("用户名或密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
