/*
 * Drives freight payment end to end under Robolectric. Each test signs in through Screens.signedIn
 * and starts a fresh PayGateway. It then walks from MainActivity's orders list through the order
 * detail into PayMoneyActivity with payScreen, and pays by cash, online through
 * WXPayEntryActivity's channels, or through ConfirmReceiptActivity. Finally it checks both the
 * screens and the rows held by BackendServer and PayGateway. Helpers poll the main looper in 100
 * ms steps up to WAIT rather than sleeping. started records each launched screen's request code in
 * requestCodes, and result reads it back, so started must run for a screen before result is called
 * for it.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.PayMoneyActivity;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.wxapi.WXPayEntryActivity;
import com.lanbedor.sdk.pay.ui.activity.ConfirmReceiptActivity;
import com.lanbedor.stub.BackendServer;
import com.lanbedor.stub.PayGateway;
import com.umpay.quickpay.UmpPayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Paying an order's freight, signed in as the seeded shipper, against the backend and pay gateway stand-ins.
 * Each test reaches the pay screen from the orders tab through the order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A password of eight letters and digits, so it passes the screen's length and mix check that
     * the shorter pay123 fails.
     */
    private static final String TRADE_PWD = "pay12345";
    /** The longest wait for a reply, in the main looper's time (Screens.idle lets a tenth of it pass for real). */
    private static final int WAIT = 10000;

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private PayGateway gateway;
    /**
     * Filled by started and read by result: it maps each screen launched for a result to the
     * request code its caller started it with, so the result goes back under that same code.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @BeforeClass
    public static void backend() {
        // Started once for the class; the per-test sign-in and gateway set-up run in signIn.
        BackendServer.start();
    }

    @Before
    public void signIn() {
        server = Screens.signedIn();
        gateway = PayGateway.start();
        // reset follows start in every test, so account fields such as tradePwd and the setPaid or
        // setUnreachable flags set by one test do not reach the next; the first-time test expects
        // an empty trade password.
        gateway.reset();
    }

    /** The pay screen as a user reaches it: the orders tab's 待付款 filter, the order's row, its detail's 支付运费. */
    private PayMoneyActivity payScreen(int orderId) {
        // setup takes the activity through create, start and resume, so its tabs and list exist
        // before btn4 is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.btn4).performClick();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // The orders list loads asynchronously, so this polls until the row for orderId appears,
        // for at most WAIT; if it never appears, position gives -1.
        for (int spent = 0; spent < WAIT && position(rows, orderId) < 0; spent += 100) {
            Screens.idle(100);
        }
        // position already counts the pull header, so its result is passed as the list position
        // unchanged.
        rows.performItemClick(null, position(rows, orderId), 0);
        GoodsListDetailActivityAll detail = Screens.follow(GoodsListDetailActivityAll.class);
        // The detail loads the order before showing its pay button, so the test waits for the text
        // before clicking it.
        shows(detail, "支付运费");
        Screens.clickText(detail, "支付运费");
        return Screens.follow(PayMoneyActivity.class);
    }

    /** The list position of an order's row (the pull header is position 0), or -1. */
    private static int position(ListView rows, int orderId) {
        // Starts at 1 to skip the pull-to-refresh header at position 0; any item that is not a
        // GoodsItemEntity is passed over.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof GoodsItemEntity && ((GoodsItemEntity) row).getId() == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** Idles until the screen shows the words. */
    private void shows(Activity screen, String words) {
        // The decor view's texts are read again on each round, because the words arrive after a
        // reply.
        for (int spent = 0; spent < WAIT && !Screens.texts(screen.getWindow().getDecorView()).contains(words); spent += 100) {
            Screens.idle(100);
        }
        // The screen's texts serve as the failure message, so a failing run shows what was on
        // screen instead.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()), Screens.texts(screen.getWindow().getDecorView()).contains(words));
    }

    private void closes(Activity screen) {
        // isFinishing turns true as soon as the screen calls finish, which is all the tests need
        // to know it closed.
        for (int spent = 0; spent < WAIT && !screen.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertTrue(screen.isFinishing());
    }

    /** 在线支付: the pay SDK's screen opens once the backend has given the trade number. */
    private WXPayEntryActivity online(PayMoneyActivity pay) {
        Screens.clickText(pay, "在线支付");
        // The SDK screen starts only after the backend has returned the trade number, so started
        // polls for it rather than expecting it at once.
        return started(pay, WXPayEntryActivity.class);
    }

    /** Idles until the caller starts the screen for a result and follows it, keeping the request code it was started with. */
    private <T extends Activity> T started(Activity caller, Class<T> expected) {
        T called = Screens.await(expected, WAIT);
        // getNextStartedActivityForResult takes the entry it returns off the caller's record, so
        // each launched screen is recorded once, in launch order.
        requestCodes.put(called, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        return called;
    }

    /** The called screen has closed: the system hands its result to the caller under the request code it was started with. */
    private void result(Activity caller, Activity called) {
        closes(called);
        // The closed screen's result code and intent go to the caller by hand, under the request
        // code that started stored; a screen must have passed through started first.
        shadowOf(caller).callOnActivityResult(requestCodes.get(called), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        // Lets the caller act on the result, with its toasts and backend calls, before the test
        // checks them.
        Screens.idle(100);
    }

    /** On the channel list: picks a channel by its title once both the channels and the balance are in, and pays. */
    private void payBy(WXPayEntryActivity sdk, String title) {
        // The pay button is enabled only after both the channel list and the balance are in, so
        // this polls its state for at most WAIT.
        for (int spent = 0; spent < WAIT && !(sdk.findViewById(R.id.button_pay) != null && sdk.findViewById(R.id.button_pay).isEnabled()); spent += 100) {
            Screens.idle(100);
        }
        ListView list = (ListView) sdk.findViewById(R.id.list);
        if (!Screens.texts(list).contains(title)) {
            // the last rows lie below the screen's edge: the finger scrolls down first
            list.setSelection(list.getCount() - 1);
            Screens.idle(100);
        }
        // a tap on the row
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(title)) {
                // Children are only the rows on screen, so the adapter position is the first
                // visible position plus the child index; for example, with position 3 first
                // visible, child 1 is position 4.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        // The bottom bar names the selected channel, which confirms the tap chose it.
        assertTrue(Screens.texts(sdk.findViewById(R.id.tv_channel_bottom)).contains(title));
        Screens.click(sdk, R.id.button_pay);
        Screens.idle(300);
    }

    /** In the balance dialog: types the trade password and pays. */
    private void balancePassword(String password) {
        Screens.idle(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText(password);
        // The latest dialog is the one that button_pay opened; the password is typed before
        // btn_pay is clicked, so it goes with the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        Screens.idle(300);
    }

    @Test
    public void cashOnDispatchThenAnotherOrderOnReceipt() {
        PayMoneyActivity pay = payScreen(5);
        // The pay screen fills in order 5's freight as 1500.0.
        assertEquals("1500.0", ((EditText) pay.findViewById(R.id.etMoney)).getText().toString());
        Screens.clickText(pay, "发货时现金支付");
        closes(pay);
        // Cash on dispatch leaves the order at status 4 with pay channel 10; cash on receipt, used
        // below, records 11.
        assertEquals(4, server.row("orders", 5).get("status").getAsInt());
        assertEquals(10, server.row("orders", 5).get("payChannel").getAsInt());

        // the same order again, from a screen opened before: the backend refuses, the screen stays
        PayMoneyActivity stale = Screens.open(PayMoneyActivity.class, pay.getIntent());
        Screens.clickText(stale, "收货时现金支付");
        Screens.toast("货运单不是待付款状态");
        assertFalse(stale.isFinishing());

        // another order comes to be paid, as choosing a carrier's quote leaves it
        server.row("orders", 12).addProperty("status", 3);
        server.row("orders", 12).addProperty("payCarriage", 80000);
        PayMoneyActivity other = payScreen(12);
        Screens.clickText(other, "收货时现金支付");
        closes(other);
        assertEquals(4, server.row("orders", 12).get("status").getAsInt());
        assertEquals(11, server.row("orders", 12).get("payChannel").getAsInt());
    }

    @Test
    public void onlineFirstTimeSetsATradePasswordAndTheBalancePaymentIsRefused() {
        PayMoneyActivity pay = payScreen(5);
        WXPayEntryActivity sdk = online(pay);
        // The gateway account has no trade password yet, so the SDK first asks for one and shows
        // the account name.
        shows(sdk, "13800138000");

        Screens.type(sdk, R.id.et_pwd, "pay12345");
        Screens.type(sdk, R.id.et_confirm_pwd, "pay12346");
        Screens.click(sdk, R.id.button_submit);
        Screens.toast("两次输入的交易密码不相同,请重新输入");
        Screens.type(sdk, R.id.et_pwd, "pay123");
        Screens.type(sdk, R.id.et_confirm_pwd, "pay123");
        Screens.click(sdk, R.id.button_submit);
        Screens.toast("支付密码为8–20位字母和数字的组合");
        assertEquals("", gateway.account("10001").get("tradePwd").getAsString());

        Screens.type(sdk, R.id.et_pwd, TRADE_PWD);
        Screens.type(sdk, R.id.et_confirm_pwd, TRADE_PWD);
        // 显示密码: the letters show, and the keyboard still gets a text field
        Screens.click(sdk, R.id.switch_display_pwd);
        for (int id : new int[] {R.id.et_pwd, R.id.et_confirm_pwd}) {
            EditorInfo keyboard = new EditorInfo();
            sdk.findViewById(id).onCreateInputConnection(keyboard);
            // Masks off the variation bits, which differ between password and visible text, so
            // that only the input class is compared.
            assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
            assertFalse(((EditText) sdk.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        Screens.click(sdk, R.id.button_submit);
        Screens.toast("密码设置成功");
        assertEquals(TRADE_PWD, gateway.account("10001").get("tradePwd").getAsString());

        // The balance of 200000 in hundredths shows as 2000.00; the amount of 1500.00 comes from
        // the order.
        shows(sdk, "可用2000.00元");
        assertEquals("1500.00", ((TextView) sdk.findViewById(R.id.tv_pay_amount)).getText().toString());
        payBy(sdk, "余额支付");
        balancePassword(TRADE_PWD);
        // Without setPaid, the gateway refuses the balance payment, so the balance stays at 200000
        // and the order stays at status 3.
        shows(sdk, "支付未受理，款项未支付");
        Screens.toast("支付未受理，款项未支付");

        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易失败");
        assertEquals(3, server.row("orders", 5).get("status").getAsInt());
        assertEquals("200000", gateway.account("10001").get("balance").getAsString());
    }

    @Test
    public void onlineAgainEachChannelEndsAsItsSdkAnswers() {
        // The trade password is set up front, so the SDK goes straight to the channel list.
        gateway.account("10001").addProperty("tradePwd", TRADE_PWD);
        PayMoneyActivity pay = payScreen(5);

        WXPayEntryActivity sdk = online(pay);
        payBy(sdk, "支付宝移动快捷支付");
        shows(sdk, "抱歉，我们没有收到您支付的款项");
        Screens.toast("支付失败");
        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易失败");

        sdk = online(pay);
        payBy(sdk, "微信支付");
        // WeChat answers the app's WXPayEntryActivity, which is on top: it gets the answer as a new intent
        for (int spent = 0; spent < WAIT && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; spent += 100) {
            Screens.idle(100);
        }
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(sdk, "onNewIntent", ClassParameter.from(Intent.class, answer));
        shows(sdk, "微信支付未完成");
        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易失败");

        sdk = online(pay);
        payBy(sdk, "银行卡支付");
        // Bank card opens UmpPayActivity for a result from the SDK screen; its result goes back to
        // sdk, not to pay.
        result(sdk, started(sdk, UmpPayActivity.class));
        shows(sdk, "银行卡支付未完成");
        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易失败");

        // Opened and left without paying, the pay screen reports a cancellation rather than a
        // failure, and it stays open.
        sdk = online(pay);
        shows(sdk, "银行卡支付");
        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易取消");
        assertFalse(pay.isFinishing());
        assertEquals(3, server.row("orders", 5).get("status").getAsInt());
    }

    @Test
    public void aBalancePaymentLostOnTheWayShowsAsFailed() {
        gateway.account("10001").addProperty("tradePwd", TRADE_PWD);
        PayMoneyActivity pay = payScreen(5);
        WXPayEntryActivity sdk = online(pay);
        payBy(sdk, "余额支付");
        // The gateway goes unreachable after the channel is chosen and before the password is
        // sent, so only the payment request fails.
        gateway.setUnreachable(true);
        balancePassword(TRADE_PWD);
        shows(sdk, "网络不可用，请检查你的网络连接");
        Screens.toast("网络不可用，请检查你的网络连接");
        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易失败");
    }

    @Test
    public void paidGatewayTakesTheBalancePayment() {
        gateway.account("10001").addProperty("tradePwd", TRADE_PWD);
        // setPaid makes the gateway accept the balance payment that the other tests saw refused.
        gateway.setPaid(true);
        PayMoneyActivity pay = payScreen(5);
        WXPayEntryActivity sdk = online(pay);

        payBy(sdk, "余额支付");
        balancePassword("pay99999");
        shows(sdk, "交易密码错误");
        Screens.toast("交易密码错误");
        // A wrong password leaves a retry button that returns to the channel list, so the channel
        // is chosen again.
        Screens.click(sdk, R.id.button_retry);
        payBy(sdk, "余额支付");
        balancePassword(TRADE_PWD);
        shows(sdk, "成功支付1500.00元");
        Screens.toast("支付成功");

        Screens.click(sdk, R.id.button_back);
        result(pay, sdk);
        Screens.toast("交易成功");
        assertTrue(pay.isFinishing());
        // A successful payment closes the pay screen: 200000 less 150000 leaves a balance of
        // 50000.
        assertEquals("50000", gateway.account("10001").get("balance").getAsString());
    }

    @Test
    public void confirmReceiptAsksTheTradePasswordAndTheGatewayRefuses() {
        gateway.account("10001").addProperty("tradePwd", TRADE_PWD);
        // ConfirmReceiptActivity is opened directly with the extras a host passes; the amount of
        // 150000 shows as 1500.00.
        Intent host = new Intent(app, ConfirmReceiptActivity.class);
        host.putExtra(ConfirmReceiptActivity.PARAM_LOGIN_TOKEN, "seed-token-10001");
        host.putExtra(ConfirmReceiptActivity.PARAM_TRADE_NO, "T17411364005");
        host.putExtra(ConfirmReceiptActivity.PARAM_ACCOUNT_ID, "10001");
        host.putExtra(ConfirmReceiptActivity.PARAM_AMOUNT, "150000");
        host.putExtra(ConfirmReceiptActivity.PARAM_ACCOUNT_NAME, "13800138000");
        ConfirmReceiptActivity confirm = Screens.open(ConfirmReceiptActivity.class, host);
        shows(confirm, "138****8000");
        shows(confirm, "1500.00");
        // Confirm stays disabled until a password has been typed.
        assertFalse(confirm.findViewById(R.id.btn_confirm).isEnabled());

        Screens.type(confirm, R.id.tv_pay_pwd, "pay99999");
        Screens.click(confirm, R.id.btn_confirm);
        Screens.toast("交易密码错误");
        assertFalse(confirm.isFinishing());

        Screens.type(confirm, R.id.tv_pay_pwd, TRADE_PWD);
        Screens.click(confirm, R.id.btn_confirm);
        closes(confirm);
        // The right password passes, but the trade was never paid, so the screen closes with the
        // failed result code and the gateway's message.
        assertEquals(ConfirmReceiptActivity.CONFIRM_RESULT_FAILED, shadowOf(confirm).getResultCode());
        assertEquals("交易未付款，无法确认收货", shadowOf(confirm).getResultIntent().getStringExtra(ConfirmReceiptActivity.RESULT_FAILED_MSG));
    }
}
