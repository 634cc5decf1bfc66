/*
 * Drives the order screens end to end under Robolectric against a stub server seeded from
 * stubs/server/seed.json. Each test logs in, reaches an order list, acts on one product's row,
 * then checks the list, the toasts or the next activity. Tests that need other data restart the
 * server with an edited copy of the seed before acting. The private helpers share one pattern:
 * find a row by product name, click a button in it, then poll with idleUntil until the list holds
 * a new adapter before reading it, because the lists are filled only after the click returns.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.calmero.xinfenbao.activity.*;
import com.calmero.xinfenbao.bean.OrderInfoList;
import com.calmero.xinfenbao.view.MyTableWidget;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 订单：订单页、待确认订单、确认、撤单、确认收货、退货、订单的账单、MyOrderActivity、ConfirmPeriodActivity
 */
public class OrdersTest extends AppTestBase {
    /**
     * Product names as returned by OrderInfoList.getProductName; row() matches them exactly to
     * find an order in any list.
     */
    private static final String PHONE_ORDER = "智能手机 32G", SHOES = "运动鞋", LAPTOP = "笔记本电脑", BRUSH = "电动牙刷";

    @Test
    public void ordersTabShowsOrdersByStatusAndReloads() throws Exception {
        MainActivity main = loginToMain();
        ListView list = tab(main, 1, R.id.listview_order);
        // The refreshable ListView sits inside the PullToRefreshListView, so its grandparent is
        // the page that also holds the empty and network-error hints.
        View page = (View) list.getParent().getParent();
        // All four states go into one string so a failure shows every state at once.
        assertEquals("待确认 待收货 已分期 退货中", state(list, PHONE_ORDER) + " " + state(list, SHOES) + " "
                + state(list, LAPTOP) + " " + state(list, "蓝牙耳机"));
        View phoneRow = row(list, PHONE_ORDER), laptopRow = row(list, LAPTOP), earphonesRow = row(list, "蓝牙耳机");
        assertTrue(visible(phoneRow, R.id.confirm_orders) && visible(phoneRow, R.id.revoke_orders) && !visible(phoneRow, R.id.check_bill)
                && visible(row(list, SHOES), R.id.confirm_receiving) && visible(laptopRow, R.id.cancel_orders)
                && visible(laptopRow, R.id.check_bill) && !earphonesRow.findViewById(R.id.cancel_orders).isEnabled()
                && !laptopRow.findViewById(R.id.cancel_orders).isEnabled()); // 分期已过七天：不能再退货

        // 下拉刷新：已没有订单
        restartServer(seed().replaceAll("(?s)\"orders\": \\[.*\\]", "\"orders\": []"), null, null, null);
        // The server now serves the seed with everything from the orders key up to the last
        // closing bracket replaced by an empty array; (?s) lets the pattern span lines.
        pullDown(page);
        // Passing the adapter from before the refresh makes loaded wait for a replacement, so the
        // stale five-row adapter is never counted.
        assertEquals(0, loaded(main, R.id.listview_order, list.getAdapter()).getAdapter().getCount());
        assertTrue(visible(page, R.id.tv_no_order));
        // 网络错误：提示；点提示重新加载
        server.stop();
        // Clears earlier toasts so the toast read next belongs to this failed refresh.
        ShadowToast.reset();
        pullDown(page);
        assertEquals("请检查网络状态", toast());
        assertTrue(visible(page, R.id.tv_net_disable) && !visible(page, R.id.tv_no_order) && !visible(page, R.id.listview_order));
        restartServer(seed(), null, null, null);
        // Clicking the network-error hint reloads; with the full seed back, five orders return and
        // the hint hides.
        page.findViewById(R.id.tv_net_disable).performClick();
        assertEquals(5, loaded(main, R.id.listview_order, list.getAdapter()).getAdapter().getCount());
        assertTrue(visible(page, R.id.listview_order) && !visible(page, R.id.tv_net_disable));
    }

    @Test
    public void pullingAgainReloadsAfterARefreshRefusedForTheVersion() throws Exception {
        MainActivity main = loginToMain();
        ListView list = tab(main, 1, R.id.listview_order);
        View page = (View) list.getParent().getParent();
        // 版本过低（9988）：公告，下拉也随之结束
        restartServer(seed(), null, "9.0", null);
        // The third restart argument is the minimum version, the same slot UpdateTest's
        // restartWith fills with min.
        pullDown(page);
        // String.valueOf turns the dialog's CharSequence message into a String, so equals can
        // compare it.
        idleUntil(() -> "当前版本过低，请更新到最新版本后使用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        restartServer(seed().replaceAll("(?s)\"orders\": \\[.*\\]", "\"orders\": []"), null, null, null);
        pullDown(page);
        // An empty list here proves the second pull ran, which it could not if the first pull were
        // still in progress.
        assertEquals(0, loaded(main, R.id.listview_order, list.getAdapter()).getAdapter().getCount());
    }

    @Test
    public void homeOpensOrdersAwaitingConfirmation() throws Exception {
        MainActivity main = loginToMain();
        idleUntil(() -> main.findViewById(R.id.img_confirmed) != null);
        click(main, R.id.img_confirmed);
        Activity be = next(main);
        ListView list = loaded(be, R.id.listview_order, null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(visible(row(list, PHONE_ORDER), R.id.revoke_orders));
        row(list, PHONE_ORDER).findViewById(R.id.confirm_orders).performClick();
        Activity details = next(be);
        click(details, R.id.linearlayout_back);
        // Going back from the details finishes the first list and starts a fresh
        // BeConfirmedActivity, so the list is rebuilt rather than resumed.
        assertTrue(be.isFinishing() && next(details) instanceof BeConfirmedActivity);
    }

    @Test
    public void confirmOrderWithDealPassword() throws Exception {
        // Confirmation path: order details, agreement checkbox, ID card entry, then the deal
        // password.
        Activity details = openRow(loginToMain(), PHONE_ORDER, R.id.confirm_orders);
        idleUntil(() -> text(details, R.id.tv_order_number).equals("XF1001"));
        // The agreement box starts ticked, so the first click below unticks it.
        assertEquals(R.drawable.check_blue, shadowOf(((ImageView) details.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
        // The monthly figure is principal plus fee: 499.83 + 22.49 = 522.32.
        assertEquals("￥522.32 月付金额=本金499.83+服务费22.49 ￥2999.00 6期 ￥3133.94", texts(details, R.id.tv_monthly_payment,
                R.id.monthly_payment_desc, R.id.tv_use_quota, R.id.tv_stage_num, R.id.tv_total_also_amount));
        click(details, R.id.tv_treaty);
        assertTrue(text(next(details), R.id.tv).startsWith("消费分期协议"));
        click(details, R.id.iv_check);
        // With the box unticked, the confirm button only toasts and starts nothing; the next click
        // ticks it again.
        assertEquals("请先阅读并同意消费分期协议", clickToast(details, R.id.btn_conform_period));
        assertNull(shadowOf(details).getNextStartedActivity());
        click(details, R.id.iv_check);
        click(details, R.id.btn_conform_period);
        Activity idCard = next(details);
        ((EditText) idCard.findViewById(R.id.et_phone)).setText("110105199003071239");
        click(idCard, R.id.confirm_but);
        // The ID card entered matches the one the stub stores for the user, so the password screen
        // opens.
        confirmWithPassword((PassWordOverActivity) next(idCard), "123456");
    }

    @Test
    public void confirmOrderCreatingTheDealPassword() throws Exception {
        // Removing the field together with its trailing comma keeps the seed valid JSON; a user
        // without a deal password goes straight from the details to CreatePwdActivity, skipping
        // the ID card step.
        restartServer(seed().replace("\"dealPassword\": \"123456\",", ""), null, null, null);
        Activity details = openRow(loginToMain(), PHONE_ORDER, R.id.confirm_orders);
        idleUntil(() -> text(details, R.id.tv_order_number).equals("XF1001"));
        click(details, R.id.btn_conform_period);
        confirmWithPassword((CreatePwdActivity) next(details), "654321");
    }

    @Test
    public void revokeOrder() throws Exception {
        Activity dialog = openRow(loginToMain(), PHONE_ORDER, R.id.revoke_orders);
        assertEquals("确定撤销该订单吗？", text(dialog, R.id.dialog_title_tv));
        // Revoking removes the order on the server, so the reloaded list drops from five rows to
        // four.
        assertEquals("撤单成功", clickToast(dialog, R.id.btn_confirm));
        ListView list = loaded(next(dialog), R.id.listview_order, null);
        assertEquals(4, list.getAdapter().getCount());
        assertNull(row(list, PHONE_ORDER));
    }

    @Test
    public void confirmReceiptStartsTheBills() throws Exception {
        Activity dialog = openRow(loginToMain(), SHOES, R.id.confirm_receiving);
        assertEquals("确定已经收到商品了吗？", text(dialog, R.id.dialog_title_tv));
        click(dialog, R.id.btn_confirm);
        MainActivity main = (MainActivity) next(dialog);
        assertEquals("已分期", state(loaded(main, R.id.listview_order, null), SHOES));
        ListView bills = tab(main, 2, R.id.listview_bill);
        // Confirming receipt turns the shoes order into instalments; its first of three bills is
        // row 0 of the bill tab.
        assertEquals(SHOES + " 第1/3期 ￥170.32", texts(bills.getAdapter().getView(0, null, bills), // 新订单在前
                R.id.tv_goods_name, R.id.tv_repayment_period, R.id.tv_trepayment));
    }

    @Test
    public void askForAReturn() throws Exception {
        // Moving the staging date from 25 to 5 days ago puts the toothbrush order inside the
        // return window, so its return button is enabled.
        restartServer(seed().replace("\"stagedDaysAgo\": 25", "\"stagedDaysAgo\": 5"), null, null, null); // 七天退货期内
        Activity ret = openRow(loginToMain(), BRUSH, R.id.cancel_orders);
        EditText typed = ret.findViewById(R.id.returns_cause);
        // A reason is accepted only with both a chosen cause and non-blank text: an empty form,
        // text without a cause, and a cause with whitespace-only text are each refused with the
        // same toast.
        assertEquals("请输入退货原因", clickToast(ret, R.id.btn_confirm));
        typed.setText("屏幕有坏点");
        assertEquals("请输入退货原因", clickToast(ret, R.id.btn_confirm));
        click(ret, R.id.returns_cause_layout);
        // Picks the first cause in the list dialog opened by the cause row.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        typed.setText(" ");
        assertEquals("请输入退货原因", clickToast(ret, R.id.btn_confirm));
        typed.setText("屏幕有坏点");
        assertEquals("退货申请已提交", clickToast(ret, R.id.btn_confirm));
        // The server stores the chosen cause and the typed text joined by a full-width colon,
        // under order id 4.
        assertEquals("质量问题：屏幕有坏点", server.orderReason("4"));
        assertEquals("退货中", state(loaded(next(ret), R.id.listview_order, null), BRUSH));
    }

    @Test
    public void orderBills() throws Exception {
        // The laptop's bill list has one row per instalment, twelve in all; the first is paid and
        // the fourth still due.
        ListView bills = loaded(openRow(loginToMain(), LAPTOP, R.id.check_bill), R.id.listview_bill, null);
        assertEquals(12, bills.getAdapter().getCount());
        assertEquals("第1/12期 已还款", texts(bills.getAdapter().getView(0, null, bills), R.id.tv_repayment_period,
                R.id.tv_repayment_state));
        assertEquals("待还款", text(bills.getAdapter().getView(3, null, bills), R.id.tv_repayment_state));
    }

    @Test
    public void myOrderActivityPagesFollowTheIndicator() throws Exception {
        loginToMain();
        MyOrderActivity orders = start(MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        ViewGroup indicator = orders.findViewById(R.id.top_indicator);
        assertEquals(5, page(orders, 0).getAdapter().getCount());
        indicator.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Page 1 holds only staged orders: two of the five.
        assertEquals(2, page(orders, 1).getAdapter().getCount());
        assertEquals("已分期", state(page(orders, 1), LAPTOP));
        // Moving the pager directly, not through the indicator, must still mark indicator tab 2
        // selected and clear tab 1.
        pager.setCurrentItem(2);
        int selected = orders.getResources().getColor(R.color.tabwidget_bottom_selected);
        assertEquals(selected, ((TextView) indicator.getChildAt(2).findViewById(R.id.text)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) indicator.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(1, page(orders, 2).getAdapter().getCount());
        assertEquals("退货中", state(page(orders, 2), "蓝牙耳机"));
    }

    @Test
    public void confirmPeriodCountsDown() throws Exception {
        ConfirmPeriodActivity period = start(ConfirmPeriodActivity.class);
        assertEquals("确认分期", text(period, R.id.title_tv));
        click(period, R.id.get_auth);
        assertFalse(shown(period, R.id.get_auth));
        idleUntil(() -> text(period, R.id.get_auth_grey).equals("重新发送（59）"));
        click(period, R.id.btn_confirm);
        // A second instance is needed because the first is already finishing after btn_confirm.
        ConfirmPeriodActivity again = start(ConfirmPeriodActivity.class);
        click(again, R.id.linearlayout_back);
        assertTrue(period.isFinishing() && again.isFinishing());
    }

    @Test
    public void confirmingRefusedByIdCardPasswordOrCredit() throws Exception {
        // With the 8000 limit the 2999.00 order is accepted and 804.00 remains, so 3803.00 was
        // free before; if free credit falls one for one with the limit, 5000 leaves 803.00, below
        // 2999.00.
        restartServer(seed().replace("\"creditSum\": \"8000\"", "\"creditSum\": \"5000\""), null, null, null);
        loginToMain();
        // Started directly with only the order id, so the ID card check runs without the earlier
        // screens.
        InputIDcard idCard = start(InputIDcard.class, new Intent(context(), InputIDcard.class).putExtra("orderId", "1"));
        ((EditText) idCard.findViewById(R.id.et_phone)).setText("310104199208154020");
        assertEquals("身份证号与注册信息不符", clickToast(idCard, R.id.confirm_but));
        assertNull(shadowOf(idCard).getNextStartedActivity());
        // Started with a matching ID card so that only the password and credit checks can refuse.
        PassWordOverActivity pwd = start(PassWordOverActivity.class, new Intent(context(), PassWordOverActivity.class)
                .putExtra("orderId", "1").putExtra("idcard", "110105199003071239"));
        // Three digits fail the six-digit rule before any credit check; six digits then reach the
        // credit check.
        password(pwd, "123");
        assertEquals("交易密码为六位数字", clickToast(pwd, R.id.confirm_deal_btn));
        password(pwd, "123456");
        assertEquals("可用额度不足", clickToast(pwd, R.id.confirm_deal_btn));
        assertNull(shadowOf(pwd).getNextStartedActivity());
    }

    /** 输入交易密码并确认：回到订单页，订单待收货；首页的可用额度少了它的额度 */
    private void confirmWithPassword(Activity pwd, String password) throws Exception {
        // Works for both PassWordOverActivity and CreatePwdActivity, since both use the same
        // password widget and confirm button ids.
        password(pwd, password);
        click(pwd, R.id.confirm_deal_btn);
        MainActivity main = (MainActivity) next(pwd);
        assertEquals("待收货", state(loaded(main, R.id.listview_order, null), PHONE_ORDER));
        // A listId of 0 switches to the home tab without waiting for a list; the available-credit
        // text is polled instead.
        tab(main, 0, 0);
        idleUntil(() -> main.findViewById(R.id.tv_usable_number) != null
                && "可用额度：804.00".equals(text(main, R.id.tv_usable_number)));
    }

    private static String seed() throws Exception {
        // Read fresh on every call, so each test edits its own copy with replace and the file
        // itself stays unchanged.
        return Files.readString(Paths.get("stubs/server/seed.json"));
    }

    private String clickToast(Activity a, int id) throws InterruptedException {
        // Resetting first makes the returned toast the one this click raised, not an earlier one.
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    private Activity openRow(MainActivity main, String product, int button) throws Exception {
        View b = row(tab(main, 1, R.id.listview_order), product).findViewById(button);
        // performClick runs the listener even on a disabled view, so this check keeps a disabled
        // button from passing as clickable.
        assertTrue(b.isEnabled());
        b.performClick();
        return next(main);
    }

    /** 点主界面的Tab，等它的列表装好（listId 为 0 时不等） */
    private ListView tab(MainActivity main, int index, int listId) throws Exception {
        ((MyTableWidget) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
        // Returns null when listId is 0, so callers must not use the result then.
        return listId == 0 ? null : loaded(main, listId, null);
    }

    /** 等到列表装上不同于 old 的 adapter（old 为 null：装上数据） */
    private ListView loaded(Activity a, int listId, ListAdapter old) throws Exception {
        // Compares adapters by reference; the view is looked up again on each poll because the
        // list may not exist yet when polling starts.
        idleUntil(() -> a.findViewById(listId) != null && list(a.findViewById(listId)).getAdapter() != old);
        return list(a.findViewById(listId));
    }

    private ListView page(MyOrderActivity a, int index) throws Exception {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds the fragment for one page.
        String tag = "android:switcher:" + R.id.view_pager + ":" + index;
        // A one-element array lets the lambda hand back the list it found.
        ListView[] list = new ListView[1];
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && (list[0] = list(a
                .getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview_order))).getAdapter() != null);
        return list[0];
    }

    private static ListView list(View pullToRefresh) {
        // The listview_order id belongs to the PullToRefreshListView; the adapter lives on the
        // inner ListView that getRefreshableView returns.
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /** 在订单列表上往下拖：按下、下移、松开 */
    private static void pullDown(View page) {
        // Down at y 10, then two moves and an up at y 400, 50 ms apart: a 390-pixel drag from the
        // top, long enough to start a refresh.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            page.findViewById(R.id.listview_order).dispatchTouchEvent(
                    MotionEvent.obtain(0, i * 50, actions[i], 100, i == 0 ? 10 : 400, 0));
        }
    }

    private static View row(ListView list, String product) {
        // Returns a newly built row view (no convertView), so clicks on it run the adapter's
        // listeners without the row being on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (product.equals(((OrderInfoList) list.getAdapter().getItem(i)).getProductName())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Null when no order has that product, as revokeOrder expects; row-based helpers then fail
        // with a NullPointerException.
        return null;
    }

    private static String state(ListView list, String product) {
        return text(row(list, product), R.id.goods_state);
    }

    private static void password(Activity a, String password) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.password)).getChildAt(1)).setText(password);
    }

    private static String text(Object activityOrView, int id) {
        // Accepts an Activity or a View so the same lookup serves screens and detached rows.
        View v = activityOrView instanceof Activity ? ((Activity) activityOrView).findViewById(id) : ((View) activityOrView).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String texts(Object activityOrView, int... ids) {
        String s = text(activityOrView, ids[0]);
        // Joins with single spaces, matching the expected strings in the asserts.
        for (int i = 1; i < ids.length; i++) s += " " + text(activityOrView, ids[i]);
        return s;
    }

    private static boolean visible(View v, int id) {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
