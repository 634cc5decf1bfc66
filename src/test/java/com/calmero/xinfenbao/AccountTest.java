/*
 * Robolectric tests that drive the account screens through their views against a stub server. They
 * cover registration, trade-password setup, password recovery and change, the personal tab, and
 * the forced-update notice. Each test types into fields, clicks, and asserts on the toast, the
 * next started activity, which layouts are shown, or the stored preferences. Verification codes
 * are read from the stub server rather than guessed, and the fast-click timestamp is reset before
 * each test.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmero.xinfenbao.activity.CreatePwdActivity;
import com.calmero.xinfenbao.activity.FindPasswordActivity;
import com.calmero.xinfenbao.activity.InputIDcard;
import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.MainActivity;
import com.calmero.xinfenbao.activity.ModifyPasswordActivity;
import com.calmero.xinfenbao.activity.PersonalAboutActivity;
import com.calmero.xinfenbao.activity.RegisterActivity;
import com.calmero.xinfenbao.activity.ResettingPassWordActivity;
import com.calmero.xinfenbao.activity.SplashActivity;
import com.calmero.xinfenbao.activity.TreatyActivity;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * 注册、交易密码、找回和修改登录密码、“我的”页
 */
public class AccountTest extends AppTestBase {
    private static final String NEW_PHONE = "13700137000";
    /**
     * This number has a valid check digit: the weighted sum of its first 17 digits is 190, 190 %
     * 11 = 3, and the code at index 3 is '9'.
     */
    private static final String ID_CARD = "110105199003071239";
    /** 格式正确，但不是演示用户的身份证号 */
    private static final String OTHER_ID = "11010519491231002X";

    /** Utils.isFastClick() 把上次点击的时间存在静态字段里，会留到下一个测试 */
    @Before
    public void forgetLastClick() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Long.MIN_VALUE / 2 keeps now - lastClickTime positive. With Long.MIN_VALUE the
        // subtraction would overflow to a negative value, and every first click would look like a
        // fast click.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void registerThenDealPasswordThenLogin() throws Exception {
        // Happy path: register a new phone, pick a relation, create a trade password, then log in
        // with the new account.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.new_register);
        RegisterActivity reg = (RegisterActivity) next(login);
        type(reg, R.id.et_phone, NEW_PHONE);
        assertEquals("验证码发送成功", say(reg, R.id.get_auth));
        // After a successful send, the button hides and the grey counter shows only digits.
        // Advancing the looper by 61 seconds brings the button back.
        assertFalse(shown(reg, R.id.get_auth));
        assertTrue(text(reg, R.id.get_auth_grey).matches("\\d+"));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(shown(reg, R.id.get_auth));

        // Fills every field validly, using the code the server actually sent.
        fillRegister(reg, server.lastSmsCode(NEW_PHONE));
        click(reg, R.id.rl_choose_recommend_relation);
        // Item 1 of the relation list dialog is "同学".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("同学", text(reg, R.id.tv_relation));
        click(reg, R.id.btn_register);
        CreatePwdActivity create = (CreatePwdActivity) next(reg);
        // Registration itself logs the user in and stores the profile.
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "isLogin", false));
        assertEquals("王五", SharedPreferencesUtil.getString(context(), "realName", ""));
        assertEquals("e99a18c428cb38d5f260853678922e03", // 登录密码只存MD5
                context().getSharedPreferences("Headers", Context.MODE_PRIVATE).getString("sPwd", ""));

        ViewGroup grid = (ViewGroup) create.findViewById(R.id.password);
        ((EditText) grid.getChildAt(1)).setText("135790");
        TextView firstCell = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        // The cell is masked by default; after the visibility toggle, the first cell shows the
        // real digit.
        assertEquals("●", firstCell.getText().toString());
        click(create, R.id.psw_visibility);
        assertEquals("1", firstCell.getText().toString());
        click(create, R.id.confirm_deal_btn);
        assertTrue(next(create) instanceof MainActivity);
        assertEquals("交易密码创建成功", ShadowToast.getTextOfLatestToast());

        // The new phone and password lead straight to the main screen.
        assertTrue(next(logIn(NEW_PHONE, "abc123")) instanceof MainActivity);
    }

    @Test
    public void registerChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        assertEquals("手机号不能为空", say(reg, R.id.get_auth));
        Thread.sleep(600); // Utils.isFastClick()：0.5秒内的再次点击不算
        // Ten digits, one short of a phone number.
        type(reg, R.id.et_phone, "1370013700");
        assertEquals("请输入正确的电话号码", say(reg, R.id.get_auth));
        assertEquals("请完善注册信息", say(reg, R.id.btn_register));

        fillRegister(reg, "0");
        // Five characters, below the 6-16 rule.
        type(reg, R.id.et_password, "abc12");
        assertEquals("密码格式错误，请输入6-16位字符", say(reg, R.id.btn_register));
        type(reg, R.id.et_password, "abc123");
        // The check digit fails here: the weighted sum is 176, remainder 0 expects '1', but the
        // last character is '2'.
        type(reg, R.id.et_id_number, "440304199001010012");
        assertEquals("请输入正确的身份证号", say(reg, R.id.btn_register));
        type(reg, R.id.et_id_number, OTHER_ID);
        type(reg, R.id.et_referrer_number, "1380013800");
        assertEquals("请输入正确推荐码", say(reg, R.id.btn_register));
        // The demo user's phone is an accepted referrer, which leaves only the wrong code "0" from
        // fillRegister to be reported.
        type(reg, R.id.et_referrer_number, PHONE);
        assertEquals("验证码错误", say(reg, R.id.btn_register));

        Thread.sleep(600);
        // A fresh code is requested after the pause so et_auth can hold a real one.
        assertEquals("验证码发送成功", say(reg, R.id.get_auth));
        type(reg, R.id.et_auth, server.lastSmsCode(NEW_PHONE));
        // An 11-digit number with no account behind it.
        type(reg, R.id.et_referrer_number, "13600136000");
        assertEquals("推荐码不存在", say(reg, R.id.btn_register));

        // 不同意协议不能注册
        click(reg, R.id.iv_check);
        assertEquals("需要同意信分宝协议", say(reg, R.id.btn_register));
        // 协议正文
        click(reg, R.id.tv_treaty);
        TreatyActivity treaty = (TreatyActivity) next(reg);
        // The treaty page text starts with its title line.
        assertTrue(text(treaty, R.id.tv).startsWith("用户注册协议\n"));
    }

    @Test
    public void findPasswordInThreeSteps() throws Exception {
        // Full recovery: confirm phone and ID, enter the SMS code, and set a new password. The
        // test then shows that the old password fails and the new one works.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.find_password);
        FindPasswordActivity find = (FindPasswordActivity) next(login);
        type(find, R.id.et_phone, PHONE);
        type(find, R.id.et_id_number, ID_CARD);
        click(find, R.id.btn_comfirmaccount);
        idleUntil(() -> shown(find, R.id.ll_layout_validateaccount));
        assertFalse(shown(find, R.id.ll_layout_comfirmaccount));
        assertEquals("验证码发送成功", say(find, R.id.get_auth));
        // Waiting for this exact counter text confirms that the countdown is running.
        idleUntil(() -> "重发(59)".equals(text(find, R.id.get_auth_grey)));
        assertFalse(shown(find, R.id.get_auth));
        // 离开页面时倒计时停下，回来后接着走
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(find);
        // Real time passes while the activity is paused, and the counter read after idling is kept
        // to compare after resume.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        String paused = text(find, R.id.get_auth_grey);
        instrumentation.callActivityOnResume(find);
        // The wait only succeeds once the counter text changes after resume.
        idleUntil(() -> !paused.equals(text(find, R.id.get_auth_grey)));
        type(find, R.id.et_auth, server.lastSmsCode(PHONE));
        click(find, R.id.btn_validateaccount);
        idleUntil(() -> shown(find, R.id.ll_layout_resetpassword));
        // 返回上一步，再前进
        click(find, R.id.linearlayout_back);
        idleUntil(() -> shown(find, R.id.ll_layout_validateaccount));
        assertFalse(shown(find, R.id.ll_layout_resetpassword));
        click(find, R.id.btn_validateaccount);
        idleUntil(() -> shown(find, R.id.ll_layout_resetpassword));
        type(find, R.id.new_password, "654321");
        assertEquals("密码找回成功", say(find, R.id.btn_complete));
        // A successful reset finishes the activity.
        assertTrue(find.isFinishing());

        logIn(PHONE, PASSWORD);
        // The old password is rejected after the reset.
        assertEquals("用户名或密码错误", toast());
        assertTrue(next(logIn(PHONE, "654321")) instanceof MainActivity);
    }

    @Test
    public void findPasswordChecks() throws Exception {
        // Hits each first-step rule in turn, then the rules of the second and third steps.
        FindPasswordActivity find = start(FindPasswordActivity.class);
        assertEquals("请完善信息", say(find, R.id.btn_comfirmaccount));
        type(find, R.id.et_phone, "1380013800");
        type(find, R.id.et_id_number, ID_CARD);
        assertEquals("请输入正确的电话号码", say(find, R.id.btn_comfirmaccount));
        type(find, R.id.et_phone, PHONE);
        type(find, R.id.et_id_number, "440304199001010012");
        assertEquals("请输入正确的身份证号", say(find, R.id.btn_comfirmaccount));
        type(find, R.id.et_id_number, OTHER_ID);
        // A well-formed ID that is not the registered user's.
        assertEquals("身份证号与注册信息不符", say(find, R.id.btn_comfirmaccount));
        type(find, R.id.et_id_number, ID_CARD);
        click(find, R.id.btn_comfirmaccount);
        idleUntil(() -> shown(find, R.id.ll_layout_validateaccount));

        // An empty code is checked before any code has been sent.
        assertEquals("请填写验证码", say(find, R.id.btn_validateaccount));
        assertEquals("验证码发送成功", say(find, R.id.get_auth));
        type(find, R.id.et_auth, "0");
        assertEquals("验证码错误", say(find, R.id.btn_validateaccount));
        type(find, R.id.et_auth, server.lastSmsCode(PHONE));
        click(find, R.id.btn_validateaccount);
        idleUntil(() -> shown(find, R.id.ll_layout_resetpassword));
        type(find, R.id.new_password, "12345");
        assertEquals("请输入6-16位字符的密码", say(find, R.id.btn_complete));

        // 被拒的第一、二步没有前进：返回一步步回到第一步，再返回关闭页面
        click(find, R.id.linearlayout_back);
        idleUntil(() -> shown(find, R.id.ll_layout_validateaccount));
        assertFalse(shown(find, R.id.ll_layout_resetpassword));
        click(find, R.id.linearlayout_back);
        idleUntil(() -> shown(find, R.id.ll_layout_comfirmaccount));
        assertFalse(shown(find, R.id.ll_layout_validateaccount));
        click(find, R.id.linearlayout_back);
        // Back on the first step closes the page.
        assertTrue(find.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        MainActivity main = personalTab();
        click(main, R.id.personal_update_pwd);
        ModifyPasswordActivity modify = (ModifyPasswordActivity) next(main);
        // The rules are hit in this order: empty current password, short new password, wrong
        // current password, then success.
        assertEquals("当前密码不能为空", say(modify, R.id.btn_modify));
        type(modify, R.id.et_current_password, "000000");
        type(modify, R.id.et_new_password, "abc12");
        // The short new password is rejected even though "000000" is not the current password.
        assertEquals("请输入6-16位字符的密码", say(modify, R.id.btn_modify));
        type(modify, R.id.et_new_password, "abc123");
        assertEquals("当前密码错误", say(modify, R.id.btn_modify));
        type(modify, R.id.et_current_password, PASSWORD);
        assertEquals("密码修改成功", say(modify, R.id.btn_modify));
        assertTrue(modify.isFinishing());
        // Logging in with the new password confirms the change.
        assertTrue(next(logIn(PHONE, "abc123")) instanceof MainActivity);
    }

    @Test
    public void personalTabAboutAndLogout() throws Exception {
        MainActivity main = personalTab();
        // The demo account's name and phone appear on the personal tab.
        assertEquals("张三", text(main, R.id.user_name));
        assertEquals(PHONE, text(main, R.id.phone_number));

        click(main, R.id.personal_about);
        PersonalAboutActivity about = (PersonalAboutActivity) next(main);
        assertEquals("1.0", text(about, R.id.version));
        click(about, R.id.call);
        // The call button opens a confirm dialog; confirming starts an ACTION_CALL intent for the
        // number shown on the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(about, R.id.call), call.getDataString());

        click(main, R.id.personal_exit);
        // Confirming the exit dialog opens login, finishes main, and clears isLogin and user; a
        // fresh splash then goes to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(next(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtil.getBoolean(context(), "isLogin", false));
        assertEquals("", SharedPreferencesUtil.getString(context(), "user", ""));
        assertTrue(next(start(SplashActivity.class)) instanceof LoginActivity);
    }

    @Test
    public void resetDealPassword() throws Exception {
        MainActivity main = personalTab();
        click(main, R.id.personal_find_pwd);
        InputIDcard input = (InputIDcard) next(main);
        // This screen's ID field uses the id et_phone.
        type(input, R.id.et_phone, OTHER_ID);
        assertEquals("身份证号与注册信息不符", say(input, R.id.confirm_but));
        type(input, R.id.et_phone, ID_CARD);
        click(input, R.id.confirm_but);
        ResettingPassWordActivity reset = (ResettingPassWordActivity) next(input);

        // Child 1 of the grid view is its input EditText.
        EditText passwordInput = (EditText) ((ViewGroup) reset.findViewById(R.id.password)).getChildAt(1);
        // Five digits, one short of the six cells.
        passwordInput.setText("12345");
        assertEquals("交易密码长度不正确", say(reset, R.id.confirm_deal_btn));
        passwordInput.setText("246810");
        click(reset, R.id.confirm_deal_btn);
        MainActivity back = (MainActivity) next(reset);
        // Waits until the personal tab's content is attached again.
        idleUntil(() -> back.findViewById(R.id.personal_exit) != null); // “我的”页
    }

    @Test
    public void versionBelowMinimumShowsUpdateNotice() throws Exception {
        // Restarts the stub server from the same seed file with "2.0" passed in, so the app's
        // "1.0" counts as below the minimum.
        restartServer(Files.readString(Paths.get("stubs/server/seed.json")), null, "2.0", null);
        LoginActivity login = logIn(PHONE, PASSWORD);
        AlertDialog[] notice = new AlertDialog[1];
        // ProgressDialog extends AlertDialog, so this wait skips a loading dialog and stops at the
        // first alert that is not a progress dialog.
        idleUntil(() -> (notice[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(notice[0] instanceof ProgressDialog));
        assertEquals("当前版本过低，请更新到最新版本后使用", shadowOf(notice[0]).getMessage().toString());
        // No activity is started while the notice is showing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Fills every register field validly except the code, which the caller passes.
     */
    private void fillRegister(RegisterActivity reg, String code) {
        type(reg, R.id.et_phone, NEW_PHONE);
        type(reg, R.id.et_auth, code);
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_name, "王五");
        type(reg, R.id.et_id_number, OTHER_ID);
        type(reg, R.id.et_referrer_number, PHONE);
    }

    private MainActivity personalTab() throws Exception {
        MainActivity main = loginToMain();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
        idleUntil(() -> main.findViewById(R.id.personal_exit) != null);
        return main;
    }

    /** 在登录页填好并点登录 */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.log_number, phone);
        type(login, R.id.log_password, password);
        // The toast is cleared before clicking so toast() reads only this login's message.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        return login;
    }

    /** 点击后等来的提示 */
    private String say(Activity activity, int id) throws InterruptedException {
        ShadowToast.reset();
        click(activity, id);
        return toast();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
