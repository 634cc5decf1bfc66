/*
 * Drives the bills tab, the to-repay screen, bill details, the per-order bill list and the
 * pay-method screen against the in-process server, after logging in through AppTestBase. Each step
 * waits with idleUntil for asynchronous loads, then reads row views built straight from the list
 * adapter. Expected dates and amounts are computed from today, so the assertions hold on any day.
 * Restarting the server with an edited seed changes what the next load returns, and stopping it
 * makes loads fail. Payments are observed through static fields on PayTask and WXAPIFactory that
 * record the last request.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calmero.xinfenbao.activity.BillDetailsActivity;
import com.calmero.xinfenbao.activity.BillMoreActivity;
import com.calmero.xinfenbao.activity.ChoosePayStyleActivity;
import com.calmero.xinfenbao.activity.MainActivity;
import com.calmero.xinfenbao.activity.RemittanceActivity;
import com.calmero.xinfenbao.activity.StayStillActivity;
import com.calmero.xinfenbao.fragment.HomeFragment;
import com.calmero.xinfenbao.fragment.MyBillFragment;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

/**
 * 账单和还款。种子：订单4（电动牙刷，3期，25天前分期）第1期待还，订单3（笔记本电脑，12期，70天前分期，已还1期）第2期逾期。
 */
public class BillsTest extends AppTestBase {

    /**
     * Every expected date below derives from this one value, taken when the class loads.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** 订单4第1期和订单3第2期的到期日 */
    private static final LocalDate DUE4 = TODAY.minusDays(25).plusMonths(1), DUE3 = TODAY.minusDays(70).plusMonths(2);
    /**
     * Counts whole days from order 3's second due date to today. For example, if the two months
     * back span 61 days, DUE3 is 9 days ago and OVERDUE is 9.
     */
    private static final long OVERDUE = ChronoUnit.DAYS.between(DUE3, TODAY);
    /** 已还清的订单6 */
    private static final String PAID_OFF = "{'id':'6','userId':'10001','orderName':'XF1006','productName':'电饭煲','useLimit':'300',"
            + "'stagePlan':'3','orderStatus':'9','daysAgo':100,'stagedDaysAgo':95,'paidStages':3}";

    @Test
    public void billsTabShowsEachCurrentBillAndReloadsOnPullAndAfterANetworkError() throws Exception {
        // billsTab opens the third bottom tab; a null before makes loaded accept the first adapter
        // set.
        View tab = billsTab(loginToMain());
        ListView list = loaded(tab, null);
        // One current bill per order still in instalments: order 4's due bill first, then order
        // 3's overdue one.
        assertEquals(2, list.getAdapter().getCount());
        View due = row(list, 0), overdue = row(list, 1);
        assertEquals("电动牙刷", text(due, R.id.tv_goods_name));
        assertEquals("第1/3期", text(due, R.id.tv_repayment_period));
        assertEquals("￥136.19", text(due, R.id.tv_trepayment));
        assertEquals("待还款", text(due, R.id.tv_repayment_state));
        // Days left run from today to DUE4. For example, 25 days ago plus a 30-day month leaves 5.
        assertEquals("还剩" + ChronoUnit.DAYS.between(TODAY, DUE4) + "天", text(due, R.id.tv_repayment_date));
        assertEquals("已逾期", text(overdue, R.id.tv_repayment_state));
        assertEquals("已逾期" + OVERDUE + "天", text(overdue, R.id.tv_repayment_date));

        // 下拉重新加载：服务器上已没有分期中的订单
        restartServer(seed("[]"), null, null, null);
        // The list already has an adapter, so loaded must wait for a different one, or it would
        // return before the reload.
        ListAdapter before = list.getAdapter();
        // A 500-pixel downward drag on the list triggers pull-to-refresh.
        drag(tab.findViewById(R.id.listview_bill), 500);
        list = loaded(tab, before);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(tab.findViewById(R.id.tv_no_bill).isShown());

        // 网络错误显示提示，点提示重新加载
        server.stop();
        drag(tab.findViewById(R.id.listview_bill), 500);
        idleUntil(() -> tab.findViewById(R.id.tv_net_disable).isShown());
        assertFalse(tab.findViewById(R.id.listview_bill).isShown());
        // seed("") restores the unmodified seed, with both current bills back.
        restartServer(seed(""), null, null, null);
        before = list.getAdapter();
        // Tapping the error text is what starts the reload here; no drag is used.
        tab.findViewById(R.id.tv_net_disable).performClick();
        list = loaded(tab, before);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void billsToRepayShowOnlyUnpaidBillsAndBackGoesToTheHomeTab() throws Exception {
        // Adds the fully paid order 6, which must not appear among the bills to repay.
        restartServer(seed(PAID_OFF), null, null, null);
        MainActivity main = loginToMain();
        // The home tab's button exists only once its fragment has inflated, so the test waits for
        // it.
        idleUntil(() -> main.findViewById(R.id.img_stay) != null);
        main.findViewById(R.id.img_stay).performClick();
        StayStillActivity stay = (StayStillActivity) next(main);
        // The to-repay screen reuses the listview_bill id, so loaded can search from its content
        // root.
        ListView list = loaded(stay.findViewById(android.R.id.content), null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("待还款", text(row(list, 0), R.id.tv_repayment_state));
        assertEquals("已逾期", text(row(list, 1), R.id.tv_repayment_state));

        click(stay, R.id.linearlayout_back);
        // Back starts MainActivity and finishes this screen; the home fragment then has to appear
        // in the centre layout.
        MainActivity home = (MainActivity) next(stay);
        assertTrue(stay.isFinishing());
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.center_layout) instanceof HomeFragment);
    }

    @Test
    public void billDetailsShowTheBillAndOfferPayment() throws Exception {
        MainActivity main = loginToMain();
        ListView list = loaded(billsTab(main), null);
        // Row 1 is order 3's overdue second instalment.
        row(list, 1).findViewById(R.id.ll_bill).performClick();
        BillDetailsActivity details = (BillDetailsActivity) next(main);
        // The details arrive asynchronously; a non-empty bill number marks them as filled in.
        idleUntil(() -> !text(details, R.id.tv_bill_number).isEmpty());
        assertEquals("笔记本电脑", text(details, R.id.goods_desc));
        assertEquals("2", text(details, R.id.qishu_num));
        assertEquals(DUE3.toString(), text(details, R.id.tv_last_repayment_date));
        assertEquals("" + OVERDUE, text(details, R.id.tv_tian_num));
        assertEquals("269.50", text(details, R.id.total_pay_money));
        // The late fee is overdue days × 269.5 × 0.05, rounded, then divided by 100. For 9 days:
        // 121.275 rounds to 121, giving "1.21".
        assertEquals(String.format("%.2f", Math.round(OVERDUE * 269.5 * 0.05) / 100.0), text(details, R.id.late_fees));
        assertEquals("XF100302", text(details, R.id.tv_bill_number));

        // A touch tap rather than performClick, so a view left unclickable ignores it.
        drag(details.findViewById(R.id.pay_now), 0);
        Intent pay = nextIntent(details);
        assertEquals(ChoosePayStyleActivity.class.getName(), pay.getComponent().getClassName());
        // The stage text travels to the pay screen as productDetails.
        assertEquals("第2/12期", pay.getStringExtra("productDetails"));
    }

    @Test
    public void payDoesNothingWhenTheDetailsFailedToLoad() throws Exception {
        MainActivity main = loginToMain();
        ListView list = loaded(billsTab(main), null);
        // Stopping the server before opening details makes their load fail.
        server.stop();
        row(list, 1).findViewById(R.id.ll_bill).performClick();
        BillDetailsActivity details = (BillDetailsActivity) next(main);
        // Waits for the loading dialog to close after the failure.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        drag(details.findViewById(R.id.pay_now), 0);
        // Gives any start a second of app time; none means pay was ignored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void moreShowsAllBillsOfTheOrderEachLeadingToDetailsOrPayment() throws Exception {
        MainActivity main = loginToMain();
        ListView list = loaded(billsTab(main), null);
        // Opens the full bill list of order 3 from its current-bill row.
        row(list, 1).findViewById(R.id.tv_check_more).performClick();
        BillMoreActivity more = (BillMoreActivity) next(main);
        ListView bills = loaded(more.findViewById(android.R.id.content), null);
        // One bill per stage of the 12-stage plan.
        assertEquals(12, bills.getAdapter().getCount());
        // Stage 1 is paid, stage 2 overdue, and stage 3 unpaid but not yet due.
        View paid = row(bills, 0), unpaid = row(bills, 2);
        assertEquals("已还款", text(paid, R.id.tv_repayment_state));
        assertEquals("已逾期", text(row(bills, 1), R.id.tv_repayment_state));

        // On an unpaid bill the button goes straight to payment for that stage's bill.
        unpaid.findViewById(R.id.tv_mashanghuankuan).performClick();
        Intent pay = nextIntent(more);
        assertEquals("XF100303", pay.getStringExtra("billNo"));

        // 已还的账单：详情里的还款按钮点了没有反应
        paid.findViewById(R.id.tv_mashanghuankuan).performClick();
        // On a paid bill the same button opens the details instead.
        BillDetailsActivity details = (BillDetailsActivity) next(more);
        idleUntil(() -> !text(details, R.id.tv_bill_number).isEmpty());
        assertEquals("XF100301", text(details, R.id.tv_bill_number));
        drag(details.findViewById(R.id.pay_now), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void payByAlipayWechatOrRemittanceMakesNoPayment() throws Exception {
        // Clears the recorded requests so that a value left from an earlier test cannot satisfy
        // the waits below.
        PayTask.lastPayInfo = null;
        WXAPIFactory.sentReq = null;
        MainActivity main = loginToMain();
        row(loaded(billsTab(main), null), 0).findViewById(R.id.tv_mashanghuankuan).performClick();
        ChoosePayStyleActivity pay = (ChoosePayStyleActivity) next(main);

        click(pay, R.id.rl_alipay);
        idleUntil(() -> PayTask.lastPayInfo != null);
        // Everything before &sign= is the unsigned order string.
        String info = PayTask.lastPayInfo, order = info.substring(0, info.indexOf("&sign="));
        // The trade number is P plus digits, the body is the stage text and the fee is the
        // instalment.
        assertTrue(order.matches(".*&out_trade_no=\"P\\d+\"&subject=\"电动牙刷\"&body=\"第1/3期\"&total_fee=\"136.19\".*"));
        // The signature must be the MD5 of the order string plus the key, followed by the sign
        // type.
        assertEquals(order + "&sign=\"" + MD5Util.getMD5String(order + "YOUR_ALIPAY_KEY") + "\"&sign_type=\"MD5\"", info);
        // Lets the background pay call finish and post; no screen may start afterwards.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(pay).getNextStartedActivity());

        click(pay, R.id.rl_weixinpay);
        idleUntil(() -> WXAPIFactory.sentReq != null);
        // The prepay id comes from the server's order response and must start with wx.
        assertTrue(WXAPIFactory.sentReq.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", WXAPIFactory.sentReq.packageValue);
        assertNull(shadowOf(pay).getNextStartedActivity());

        click(pay, R.id.xianxihuikuan);
        RemittanceActivity remittance = (RemittanceActivity) next(pay);
        assertEquals("136.19元", text(remittance, R.id.bill_money));
        assertEquals("XF100401", text(remittance, R.id.bill_no));
        assertEquals(PHONE, text(remittance, R.id.user_phone));
        // Confirming sends MainActivity the bill tab's index and finishes the remittance screen.
        click(remittance, R.id.confirm_but);
        assertEquals(ConstantUtils.BILL_FRAGMENT_INDEX, nextIntent(remittance).getIntExtra("mIndex", -1));
        assertTrue(remittance.isFinishing());
    }

    @Test
    public void billStatusesAndAlipayResults() throws Exception {
        // With order 6 added, the bills tab also lists paid bills, unlike the to-repay screen.
        restartServer(seed(PAID_OFF), null, null, null);
        MainActivity main = loginToMain();
        View tab = billsTab(main);
        ListView list = loaded(tab, null);
        assertEquals(3, list.getAdapter().getCount());
        // Days-left text is blue and the overdue state red.
        int blue = tab.getResources().getColor(R.color.bill_blue), red = tab.getResources().getColor(R.color.red);
        assertEquals(blue, color(row(list, 0), R.id.tv_repayment_date));
        assertEquals(red, color(row(list, 1), R.id.tv_repayment_state));
        View paid = row(list, 2);
        assertEquals("已还款", text(paid, R.id.tv_repayment_state));
        // 种子里已还的期在到期前3天还款
        assertEquals("已于" + TODAY.minusDays(95).plusMonths(3).minusDays(3) + "还款", text(paid, R.id.tv_repayment_date));
        // A paid row's button leads to details, not payment.
        paid.findViewById(R.id.tv_mashanghuankuan).performClick();
        assertEquals(BillDetailsActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        // 支付宝的结果：只有9000（支付成功）回到账单页
        row(list, 0).findViewById(R.id.tv_mashanghuankuan).performClick();
        ChoosePayStyleActivity pay = (ChoosePayStyleActivity) next(main);
        // Reaches the private handler so Alipay results can be posted directly, without going
        // through the SDK.
        Field field = ChoosePayStyleActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(pay);
        // Status 8000 (still processing) must not leave the pay screen.
        handler.obtainMessage(1, "resultStatus={8000};memo={正在处理中};result={}").sendToTarget();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Only 9000 returns to MainActivity with the bill tab's index.
        handler.obtainMessage(1, "resultStatus={9000};memo={处理成功};result={success=\"true\"}").sendToTarget();
        Intent back = nextIntent(pay);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ConstantUtils.BILL_FRAGMENT_INDEX, back.getIntExtra("mIndex", -1));
    }

    /** seed.json 另加一个订单（"" 不加，"[]" 去掉所有订单） */
    private String seed(String order) throws Exception {
        // Reads the seed file again on each call, so edits never carry over between calls.
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        // "[]" replaces the orders array with an empty one; any other non-empty text is parsed and
        // appended as one more order.
        if (order.equals("[]")) seed.add("orders", JsonParser.parseString(order));
        else if (!order.isEmpty()) seed.getAsJsonArray("orders").add(JsonParser.parseString(order));
        return seed.toString();
    }

    /** 点底部的“账单”，答账单页的视图 */
    private View billsTab(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        // A one-element array lets the lambda hand back the fragment it found.
        Fragment[] bills = new Fragment[1];
        // The fragment may be attached before its view exists, so both conditions are needed.
        idleUntil(() -> (bills[0] = main.getSupportFragmentManager().findFragmentById(R.id.center_layout)) instanceof MyBillFragment
                && bills[0].getView() != null);
        return bills[0].getView();
    }

    /** 等列表换上不是 before 的适配器 */
    private ListView loaded(View root, ListAdapter before) throws Exception {
        // The bill list sits inside the pull-to-refresh wrapper under the same id.
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview_bill)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list;
    }

    /**
     * Builds a fresh row from the adapter, with no recycled view, instead of relying on the
     * ListView having laid out its children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Like next, but returns the intent without building the activity, so the test can check its
     * target and extras.
     */
    private Intent nextIntent(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Accepts either an Activity or a View as the root of the search.
     */
    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /** 手指按下、移动 dy、抬起：dy 为 0 是点一下（不可点的视图不响应），大的 dy 是下拉 */
    private static void drag(View view, float dy) {
        // All three events share one down time; the move comes 50 ms later and the lift 100 ms
        // later, at x 1, so a dy of 0 makes a tap in place.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1, 1 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1 + dy, 0));
    }
}
