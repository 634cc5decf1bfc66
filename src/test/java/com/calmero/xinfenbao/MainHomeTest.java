/*
 * Checks the main screen after login: the four tabs and the order badge, the home page's credit
 * figures and entries, recovery from a network error, and the notice for an outdated version. It
 * also checks the instalment calculator's figures and the message fragment. Most tests start with
 * loginToMain and wait with idleUntil until server replies fill the views. Credit tests replace
 * all server data with seed(orders), a single user with a 10000 limit plus the given orders.
 * showing searches only the visible tab page, because hidden tab pages keep their views, while
 * shown checks one view's visibility.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.calmero.xinfenbao.activity.BeConfirmedActivity;
import com.calmero.xinfenbao.activity.CalculatorActivity;
import com.calmero.xinfenbao.activity.MainActivity;
import com.calmero.xinfenbao.activity.PersonalAboutActivity;
import com.calmero.xinfenbao.activity.PromoteCreditLineActivity;
import com.calmero.xinfenbao.activity.StayStillActivity;
import com.calmero.xinfenbao.fragment.MessageFragment;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.view.EduView;
import com.calmero.xinfenbao.view.MyTableWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * 主界面的页签、首页的额度和入口、分期计算器、消息页
 */
public class MainHomeTest extends AppTestBase {

    /**
     * These are the labels and top drawables of the four tabs, in the child order of tab_widget.
     */
    private static final String[] LABELS = {"首页", "订单", "账单", "我的"};
    private static final int[] ICONS = {R.drawable.bg_home, R.drawable.bg_order, R.drawable.bg_bill, R.drawable.bg_personal};

    @Test
    public void tabsShowTheirFragmentsAndTheOrdersBadge() throws Exception {
        MainActivity main = loginToMain();
        MyTableWidget tabs = (MyTableWidget) main.findViewById(R.id.tab_widget);
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(LABELS[i], tab(main, i).getText().toString());
            assertEquals(ICONS[i], shadowOf(tab(main, i).getCompoundDrawables()[1]).getCreatedFromResId());
        }
        // The orders badge sits inside the second tab's view, and it reads 1 once the home page
        // has loaded.
        idleUntil(() -> shown(main, R.id.textView1) && "1".equals(badge(main).getText().toString()));
        assertTrue(shown(tabs.getChildAt(1), R.id.tv_point_order));
        assertTrue(showing(main, R.id.edu_Layout));
        assertTrue(tab(main, 0).isChecked());

        tabs.getChildAt(1).performClick();
        idleUntil(() -> showing(main, R.id.listview_order));
        assertTrue(tab(main, 1).isChecked());
        assertFalse(tab(main, 0).isChecked());
        tabs.getChildAt(2).performClick();
        idleUntil(() -> showing(main, R.id.tv_no_bill));
        assertTrue(tab(main, 2).isChecked());
        assertFalse(showing(main, R.id.listview_order));

        // 关于我们返回主界面的"我的"页签
        tabs.getChildAt(3).performClick();
        idleUntil(() -> showing(main, R.id.personal_about));
        main.findViewById(R.id.personal_about).performClick();
        Activity about = next(main);
        assertTrue(about instanceof PersonalAboutActivity);
        click(about, R.id.linearlayout_back);
        // Back from About starts a new MainActivity, and it opens on the 我的 tab instead of home.
        MainActivity back = (MainActivity) next(about);
        assertTrue(about.isFinishing());
        idleUntil(() -> showing(back, R.id.personal_about));
        assertTrue(tab(back, 3).isChecked());
        assertFalse(tab(back, 0).isChecked());

        // 第一次返回键只提示。Robolectric 的 System.currentTimeMillis() 是从100毫秒起的 uptime，
        // 先让时钟走过两秒，免得第一次就走到 System.exit
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(SystemClock.uptimeMillis() > 2500);
        ShadowToast.reset();
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
    }

    @Test
    public void homeShowsTheCreditLineAndOpensItsEntries() throws Exception {
        MainActivity main = loginToMain();
        // 种子：总额度8000，占用 499+3000+399+299，待确认1单
        idleUntil(() -> shown(main, R.id.textView1) && text(main, R.id.tv_usable_number).length() > 0);
        assertEquals("8000", text(main, R.id.textView1));
        // 8000 − (499+3000+399+299) = 8000 − 4197 = 3803.
        assertEquals("可用额度：3803.00", text(main, R.id.tv_usable_number));
        // The dial angle is used credit over total times 240: 4197 × 240 / 8000 ≈ 125.91.
        assertEquals(4197f * 240 / 8000, EduView.getAngle(), 0.01f);
        assertEquals("1", text(main, R.id.tv_point_confirmed));

        assertEquals(PromoteCreditLineActivity.class, open(main, R.id.btn_promote_xinfenbao_limit).getClass());
        assertEquals(StayStillActivity.class, open(main, R.id.img_stay).getClass());
        Activity calculator = open(main, R.id.img_calculator);
        assertEquals(CalculatorActivity.class, calculator.getClass());
        // The calculator receives the available amount, with two decimals, as the userSum extra.
        assertEquals("3803.00", calculator.getIntent().getStringExtra("userSum"));
        assertEquals(BeConfirmedActivity.class, open(main, R.id.img_confirmed).getClass());
    }

    @Test
    public void homeAsksAgainAfterANetworkError() throws Exception {
        MainActivity main = loginToMain();
        idleUntil(() -> text(main, R.id.tv_usable_number).length() > 0);
        MyTableWidget tabs = (MyTableWidget) main.findViewById(R.id.tab_widget);
        tabs.getChildAt(1).performClick();
        idleUntil(() -> showing(main, R.id.listview_order));
        // The seed is read before the server stops, so the same data can be served again later.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        server.stop();
        ShadowToast.reset();
        // Going back to the home tab makes it ask again with no server, which hides the credit and
        // calculator layouts.
        tabs.getChildAt(0).performClick();
        idleUntil(() -> shown(main, R.id.tv_net_disable));
        assertFalse(shown(main, R.id.edu_Layout));
        assertFalse(shown(main, R.id.calculator_layout));
        assertEquals("网络不可用", toast());

        restartServer(seed, null, null, null);
        // Tapping the network notice retries, and with the server back the layouts return and the
        // notice hides.
        click(main, R.id.tv_net_disable);
        idleUntil(() -> shown(main, R.id.edu_Layout));
        assertFalse(shown(main, R.id.tv_net_disable));
        assertEquals("可用额度：3803.00", text(main, R.id.tv_usable_number));

        // 版本过低（9988）：公告
        restartServer(seed, null, "9.0", null);
        tabs.getChildAt(1).performClick();
        // Leaving the home tab and coming back sends a new request, which now gets the version
        // notice.
        tabs.getChildAt(0).performClick();
        idleUntil(() -> "当前版本过低，请更新到最新版本后使用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void creditFiguresFollowTheOrderStates() throws Exception {
        // 只有 10、2、3 状态的订单占额度；1 待确认；分期25天前的首期账单7天内到期
        restartServer(seed("{'id':'1','userId':'10001','orderName':'A','useLimit':'100','stagePlan':'3','orderStatus':'1'},"
                + "{'id':'2','userId':'10001','orderName':'B','useLimit':'200','stagePlan':'3','orderStatus':'1'},"
                + "{'id':'3','userId':'10001','orderName':'C','useLimit':'1000','stagePlan':'3','orderStatus':'10'},"
                + "{'id':'4','userId':'10001','orderName':'D','useLimit':'2000','stagePlan':'3','orderStatus':'2','stagedDaysAgo':25},"
                + "{'id':'5','userId':'10001','orderName':'E','useLimit':'500','stagePlan':'3','orderStatus':'3'},"
                + "{'id':'6','userId':'10001','orderName':'F','useLimit':'700','stagePlan':'3','orderStatus':'4'},"
                + "{'id':'7','userId':'10001','orderName':'G','useLimit':'800','stagePlan':'3','orderStatus':'9'}"), null, null, null);
        MainActivity main = loginToMain();
        idleUntil(() -> text(main, R.id.tv_usable_number).length() > 0 && badge(main).length() > 0);
        // The limit shown is the user's creditSum of 10000, not the 5000 in settings.
        assertEquals("10000", text(main, R.id.textView1));
        // Orders in states 10, 2 and 3 hold credit: 10000 − (1000+2000+500) = 6500. Orders in
        // states 1, 4 and 9 do not.
        assertEquals("可用额度：6500.00", text(main, R.id.tv_usable_number));
        // 3500 used × 240 / 10000 = 84.
        assertEquals(84f, EduView.getAngle(), 0.01f);
        // Orders A and B are both in state 1.
        assertEquals("2", text(main, R.id.tv_point_confirmed));
        assertEquals("1", text(main, R.id.tv_point_stay));
        assertTrue(shown(main, R.id.tv_point_stay));
        assertEquals("2", badge(main).getText().toString());

        // 没有订单：满额可用，指针不动，角标都隐藏（"0"）
        restartServer(seed(""), null, null, null);
        Activity calc = open(main, R.id.img_calculator);
        click(calc, R.id.linearlayout_back);
        // The calculator's back button leads to a new MainActivity, which loads from the restarted
        // server.
        MainActivity fresh = (MainActivity) next(calc);
        idleUntil(() -> text(fresh, R.id.tv_usable_number).length() > 0 && badge(fresh).length() > 0);
        assertEquals("可用额度：10000.00", text(fresh, R.id.tv_usable_number));
        // With nothing used, the angle is exactly 0, so no tolerance is allowed.
        assertEquals(0f, EduView.getAngle(), 0f);
        assertFalse(shown(fresh, R.id.tv_point_confirmed));
        assertFalse(shown(fresh, R.id.tv_point_stay));
        assertEquals("0", badge(fresh).getText().toString());
        assertFalse(shown(((ViewGroup) fresh.findViewById(R.id.tab_widget)).getChildAt(1), R.id.tv_point_order));
    }

    private String seed(String orders) {
        // The JSON is written with single quotes and every one is then turned into a double quote,
        // so no name or value can contain an apostrophe.
        return ("{'settings':{'creditSum':'5000','feeRates':{'3':'0.8','6':'0.75','9':'0.7','12':'0.65','18':'0.6'}},"
                + "'users':[{'userId':'10001','phone':'" + PHONE + "','password':'e14fcd72fc01736928c70c08a0328de5',"
                + "'realName':'张三','idCard':'110105199003071239','creditSum':'10000','dealPassword':'123456'}],"
                + "'orders':[" + orders + "]}").replace('\'', '"');
    }

    @Test
    public void calculatorComputesThePlan() throws Exception {
        MainActivity main = loginToMain();
        idleUntil(() -> text(main, R.id.tv_usable_number).length() > 0);
        Activity calc = open(main, R.id.img_calculator);
        // 费率表到了，加载框才关
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText("3000");
        click(calc, R.id.agent6);
        // 3000/6 + 3000×0.75% = 522.50；服务费 6×22.5 = 135
        assertTrue(shown(calc, R.id.calculator_result_layout));
        assertPlan(calc, "522.50", "3000.00", "135.00", "3135.00");
        // The chosen period is drawn in green with the selected border, while the others keep the
        // plain border.
        assertEquals(calc.getResources().getColor(R.color.green_main), ((TextView) calc.findViewById(R.id.agent6)).getCurrentTextColor());
        assertEquals(R.drawable.color_jisuanqi2_biankuang, shadowOf(calc.findViewById(R.id.agent6).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.color_jisuanqi_biankuang, shadowOf(calc.findViewById(R.id.agent3).getBackground()).getCreatedFromResId());

        // 改金额即重算
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText("1000");
        // 1000/6 + 1000×0.75% = 166.67 + 7.50 = 174.17. The fee is 6 × 7.5 = 45.
        assertPlan(calc, "174.17", "1000.00", "45.00", "1045.00");
    }

    @Test
    public void calculatorFiguresForEachPeriod() throws Exception {
        Activity calc = start(CalculatorActivity.class);
        // 费率表到了，加载框才关
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText("1234.5");
        click(calc, R.id.agent3);
        // 1234.5/3 + 1234.5×0.8% = 411.5 + 9.876
        assertPlan(calc, "421.38", "1234.50", "29.63", "1264.13");
        click(calc, R.id.agent9);
        // Nine periods at 0.7%: 1234.5/9 = 137.17, plus 8.64, gives 145.81. The fee is 9 × 8.6415
        // = 77.77.
        assertPlan(calc, "145.81", "1234.50", "77.77", "1312.27");
        click(calc, R.id.agent12);
        // Twelve periods at 0.65%: 102.88 + 8.02 = 110.90. The fee is 12 × 8.02425 = 96.29.
        assertPlan(calc, "110.90", "1234.50", "96.29", "1330.79");
        click(calc, R.id.agent18);
        // Eighteen periods at 0.6%: 68.58 + 7.41 = 75.99. The fee is 18 × 7.407 = 133.33.
        assertPlan(calc, "75.99", "1234.50", "133.33", "1367.83");
        // After 18 is picked, the 12 chosen before is back to the plain border.
        assertEquals(R.drawable.color_jisuanqi_biankuang, shadowOf(calc.findViewById(R.id.agent12).getBackground()).getCreatedFromResId());
        // 清空金额按0算
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText("");
        assertPlan(calc, "0.00", "0.00", "0.00", "0.00");
        // 只有小数点：结果不变
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText(".");
        assertPlan(calc, "0.00", "0.00", "0.00", "0.00");
    }

    @Test
    public void calculatorPeriodsWaitForTheRates() throws Exception {
        // The server stops before the calculator starts, so the rate table never arrives and
        // picking a period afterwards shows no result.
        server.stop();
        Activity calc = start(CalculatorActivity.class);
        assertEquals("获取数据失败，请检查网络", toast());
        ((EditText) calc.findViewById(R.id.et_input_edu)).setText("3000");
        click(calc, R.id.agent6);
        assertFalse(shown(calc, R.id.calculator_result_layout));
    }

    @Test
    public void homeKeepsTheCreditLineThatArrivesAfterTheMainScreenClosed() throws Exception {
        MainActivity main = loginToMain();
        idleUntil(() -> text(main, R.id.tv_usable_number).length() > 0);
        restartServer(seed(""), null, null, null);
        // 额度的回复在主界面关闭之后才到
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        // The reply from the new seed must still be saved as creditSum 10000 in shared
        // preferences, even though its activity is gone.
        idleUntil(() -> "10000".equals(SharedPreferencesUtil.getString(context(), "creditSum", "")));
    }

    @Test
    public void messageFragmentShowsItsLayout() throws Exception {
        MainActivity main = loginToMain();
        MessageFragment message = new MessageFragment();
        // commitAllowingStateLoss adds the fragment into the tab container even if the activity's
        // state has already been saved.
        main.getSupportFragmentManager().beginTransaction().add(R.id.center_layout, message).commitAllowingStateLoss();
        idleUntil(() -> message.getView() != null);
        assertEquals("消息", ((TextView) message.getView().findViewById(R.id.title_tv)).getText().toString());
        assertNotNull(message.getView().findViewById(R.id.tv_overdue_message));
    }

    private void assertPlan(Activity calc, String month, String amount, String fee, String total) {
        assertEquals(month, text(calc, R.id.monthly_payment_edu));
        assertEquals(amount, text(calc, R.id.use_quota_edu));
        assertEquals(fee, text(calc, R.id.total_service_charge_edu));
        assertEquals(total, text(calc, R.id.total_also_amount_edu));
    }

    /** 在首页点一个入口，答出打开的界面 */
    private Activity open(MainActivity main, int id) throws Exception {
        click(main, id);
        return next(main);
    }

    /** 主界面上正显示的页签页面（其余的已隐藏）中有这个id的视图时为真 */
    private static boolean showing(MainActivity main, int id) {
        // Hidden tab pages stay children of center_layout, so findViewById on the activity would
        // also find their views. Only visible children are searched here.
        ViewGroup center = (ViewGroup) main.findViewById(R.id.center_layout);
        for (int i = 0; i < center.getChildCount(); i++) {
            if (center.getChildAt(i).getVisibility() == android.view.View.VISIBLE && center.getChildAt(i).findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    private static CheckedTextView tab(MainActivity main, int i) {
        return (CheckedTextView) ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(i).findViewById(R.id.item_name);
    }

    private static TextView badge(MainActivity main) {
        // The badge is in the orders tab, which is child index 1.
        return (TextView) ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).findViewById(R.id.tv_point_order);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(android.view.View parent, int id) {
        // The view must exist under parent, because findViewById's result is used without a null
        // check.
        return parent.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }
}
