/*
 * Drives the shipper's order detail screen under Robolectric against a backend started once per
 * class, checking both what the screens show and the order rows the server holds afterwards. Each
 * test signs in and builds the main screen. open() taps an order's row in the orders list, takes
 * the intent it started and builds the detail through a controller kept in the detail field.
 * back() and detailClosed() then replay the resume or the result delivery by hand on that
 * controller. Helpers idle in 100 ms steps up to WAIT and then assert, so a timeout fails on the
 * last state seen. Tests also alter server rows directly to set up states.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.ChengYunCarListActivity;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.OrderPriceListActivity;
import com.lanbedor.logistics.goods.activity.PostGoodCarDetailActivity;
import com.lanbedor.logistics.goods.activity.PostGoodSuccessActivity;
import com.lanbedor.logistics.goods.activity.RequestReturnMoneyActivity;
import com.lanbedor.logistics.goods.activity.TransInfoListActivity;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.stub.BackendServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** An order's detail, opened from the main screen's orders tab, and its actions; signed in as the seeded shipper. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Bound of every polling loop here; each loop adds 100 per Screens.idle(100), so it runs at
     * most 100 steps.
     */
    private static final int WAIT = 10000;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Handle from Screens.signedIn(), used to read and change the backend's orders, accounts and
     * uploaded images.
     */
    private BackendServer server;
    private MainActivity main;
    /**
     * Controller of the detail most recently built by open(); back() and detailClosed() always act
     * on that last opened order.
     */
    private ActivityController<GoodsListDetailActivityAll> detail;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        server = Screens.signedIn();
        // setup() creates, starts and resumes the main screen, so its orders list exists before
        // list() looks it up.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) main.findViewById(R.id.listView);
    }

    /** The orders tab's row of an order, or null. */
    private GoodsItemEntity row(int orderId) {
        // The list view wraps its adapter to add a header row, so orders are read from the wrapped
        // adapter, whose positions start at 0.
        ListAdapter adapter = ((HeaderViewListAdapter) list().getRefreshableView().getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((GoodsItemEntity) adapter.getItem(i)).getId() == orderId) {
                return (GoodsItemEntity) adapter.getItem(i);
            }
        }
        // Null while the list has not loaded yet or the order is not under the current filter;
        // callers poll on this.
        return null;
    }

    /** Idles until the orders tab lists the order with the given status. */
    private void listed(int orderId, int status) {
        // row() is looked up again on every step because the list reloads asynchronously; if the
        // order never appears, the assertion below fails on a null row.
        for (int spent = 0; spent < WAIT && (row(orderId) == null || row(orderId).getStatus() != status); spent += 100) {
            Screens.idle(100);
        }
        assertEquals(status, row(orderId).getStatus());
    }

    /** Taps the order's row in the orders tab (a filter button first, 0 for the list as it is) and waits for its detail. */
    private GoodsListDetailActivityAll open(int filter, int orderId) {
        // A nonzero filter is the id of a view to click, such as R.id.btn2 or R.id.btn5.
        if (filter != 0) {
            main.findViewById(filter).performClick();
        }
        for (int spent = 0; spent < WAIT && row(orderId) == null; spent += 100) {
            Screens.idle(100);
        }
        ListView rows = list().getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((GoodsItemEntity) adapter.getItem(i)).getId() == orderId) {
                // The list view counts its header as position 0, so wrapped item i is clicked at i
                // + 1; for example, the third order (i = 2) is position 3. There is no break, so a
                // duplicated id gets two clicks and only the first started intent is checked.
                rows.performItemClick(null, i + 1, 0);
            }
        }
        // Robolectric does not launch started activities, so the intent is taken from the
        // application's queue and the detail is built from it below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsListDetailActivityAll.class.getName(), next.getComponent().getClassName());
        detail = Robolectric.buildActivity(GoodsListDetailActivityAll.class, next).setup();
        // The order number the server stores appears only once the detail has loaded the order, so
        // this doubles as the wait for loading.
        shows(detail.get(), server.row("orders", orderId).get("number").getAsString());
        return detail.get();
    }

    /** The user comes back to the detail from a screen it opened: it reloads the order. */
    private GoodsListDetailActivityAll back() {
        // Pausing and then resuming reproduces a return from a screen the detail opened, which
        // makes the detail fetch the order again.
        detail.pause().resume();
        return detail.get();
    }

    private static String texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    /** Idles until the screen shows each of the words. */
    private void shows(Activity screen, String... words) {
        for (String w : words) {
            // The text is collected again on every step. An empty word matches at once, because
            // every string contains "", which is how the blank cells in the expected table are
            // passed over.
            for (int spent = 0; spent < WAIT && !texts(screen).contains(w); spent += 100) {
                Screens.idle(100);
            }
            assertTrue(w + " not in\n" + texts(screen), texts(screen).contains(w));
        }
    }

    private void closes(Activity screen) {
        // finish() only marks the screen as finishing; Robolectric does not destroy it, so it can
        // still be read afterwards.
        for (int spent = 0; spent < WAIT && !screen.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertTrue(screen.isFinishing());
    }

    /** The detail has closed: the orders tab gets its result as the system hands it back. */
    private void detailClosed() {
        closes(detail.get());
        // Hands main the detail's own intent, result code and result data, as the system would on
        // return; without this the orders tab never learns that the detail closed.
        shadowOf(main).receiveResult(detail.get().getIntent(), shadowOf(detail.get()).getResultCode(),
                shadowOf(detail.get()).getResultIntent());
    }

    /** Waits for a dialog and taps its button: btn_pos or btn_neg. */
    private static void dialog(int button) {
        // A dialog from an earlier step that is still showing also ends the wait.
        for (int spent = 0; spent < WAIT && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); spent += 100) {
            Screens.idle(100);
        }
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private JsonObject order(int id) {
        // Returns the server's live row, so tests change it with addProperty to alter what the
        // next request sees.
        return server.row("orders", id);
    }

    @Test
    public void eachStatusShowsItsTitleSectionsCarrierAndAmount() {
        // Loading more pages is what brings order 1, with status -1, into the list.
        list().pullUp();
        listed(1, -1);
        // order, title, the status's own button, amount and carrier (or "" where the status shows none)
        String[][] expected = {
                {"1", "货运单已关闭", "", "", ""},
                {"2", "您的订单还在等待发布中", "发布信息", "", ""},
                {"4", "已有2名司机报价", "取消发布", "", ""},
                {"5", "运输商已承接，请付款", "支付运费", "1500.0元", "津B10003"},
                {"6", "您的订单已经支付了运费", "提醒发车", "2600.0元", "京A10001"},
                {"7", "您的货物在路上", "确认收货", "1800.0元", "京A10005"},
                {"9", "您的货物已经签收", "", "1500.0元", "津B10008"},
                {"10", "交易已完成", "", "3200.0元", "冀C10004"},
                {"11", "退款申请已提交，请等待响应", "撤销退款申请", "1500.0元", "鲁D10006"}};
        // Each of these labels must show only when it is the order's own button, or, for 运费: and
        // 承运人, when the row gives an amount or a carrier.
        String[] actions = {"发布信息", "取消发布", "支付运费", "提醒发车", "确认收货", "撤销退款申请", "申诉", "运费:", "承运人"};
        for (String[] order : expected) {
            GoodsListDetailActivityAll screen = open(0, Integer.parseInt(order[0]));
            shows(screen, order[1], order[2], order[3], order[4]);
            for (String action : actions) {
                // For order 5, 支付运费 equals order[2], and the amount and carrier cells are filled,
                // so 支付运费, 运费: and 承运人 must show while the other six labels must not.
                boolean own = action.equals(order[2]) || (action.equals("运费:") && order[3].length() > 0)
                        || (action.equals("承运人") && order[4].length() > 0);
                assertEquals(order[0] + " " + action, own, texts(screen).contains(action));
            }
            // the edit button is a draft's only
            assertEquals(order[0].equals("2"), screen.findViewById(R.id.btnRight).getVisibility() == View.VISIBLE);
        }
        // detail still holds order 11's screen, the last one opened in the loop, and the refund
        // reason is checked there.
        assertTrue(texts(detail.get()).contains("部分货物破损"));

        // goods rows: names and total weight, opened to one row per goods
        GoodsListDetailActivityAll screen = open(0, 5);
        shows(screen, "服装 鞋帽", "1.7吨", "赵大海", "13900000003");
        Screens.clickText(screen, "展开");
        LinearLayout goods = (LinearLayout) screen.findViewById(R.id.dView);
        // After 展开, the goods container holds one child per goods line; order 5 has two.
        assertEquals(2, goods.getChildCount());
        assertTrue(Screens.texts(goods.getChildAt(1)).contains("货品2"));
        assertTrue(Screens.texts(goods.getChildAt(1)).contains("鞋帽"));
        assertTrue(Screens.texts(goods.getChildAt(1)).contains("0.5吨"));
    }

    @Test
    public void aDraftIsPublishedToFamiliarCarsAndAnotherToAll() {
        // three breaches this month: only a designated carrier is allowed
        server.row("accounts", 1).addProperty("breaches", 3);
        GoodsListDetailActivityAll screen = open(R.id.btn2, 2);
        Screens.clickText(screen, "发布信息");
        // With three breaches the server refuses publication and the order stays at status 1.
        Screens.toast("信用额度不正常,只能指定运输", "本月您已三次违约,只能指定运输");
        assertEquals(1, order(2).get("status").getAsInt());

        server.row("accounts", 1).addProperty("breaches", 0);
        Screens.clickText(screen, "发布信息");
        // The positive button publishes with pubType 2 and the negative button, used for order 3
        // below, with pubType 3; both move the order to status 2.
        dialog(R.id.btn_pos);
        shows(Screens.await(PostGoodSuccessActivity.class, WAIT), "司机抢单中", "HY2025030200002");
        assertEquals(2, order(2).get("status").getAsInt());
        assertEquals(2, order(2).get("pubType").getAsInt());

        screen = open(R.id.btn2, 3);
        Screens.clickText(screen, "发布信息");
        dialog(R.id.btn_neg);
        shows(Screens.await(PostGoodSuccessActivity.class, WAIT), "司机抢单中", "HY2025030300003");
        assertEquals(2, order(3).get("status").getAsInt());
        assertEquals(3, order(3).get("pubType").getAsInt());
    }

    @Test
    public void aCarrierIsDesignatedForADraft() {
        GoodsListDetailActivityAll screen = open(R.id.btn2, 3);
        Screens.clickText(screen, "指定运输");
        ChengYunCarListActivity carriers = Screens.follow(ChengYunCarListActivity.class);
        // the draft asks for a 厢式货车: 京A10001, 京A10005, ...
        shows(carriers, "京A10005");
        ListView rows = ((PullToRefreshListView) carriers.findViewById(R.id.listView)).getRefreshableView();
        // Position 0 is the header, so position 2 is the second carrier listed.
        rows.performItemClick(null, 2, 0);
        PostGoodCarDetailActivity car = Screens.follow(PostGoodCarDetailActivity.class);
        shows(car, "京A10005", "周明");
        Screens.clickText(car, "选他来运");
        shows(Screens.await(PostGoodSuccessActivity.class, WAIT), "正在通知司机报价", "京A10005", "周明", "13900000005");
        assertEquals(2, order(3).get("status").getAsInt());
        // The designation is recorded as type 2 together with the chosen carrier's id.
        assertEquals(2, order(3).get("type").getAsInt());
        assertEquals(5, order(3).get("carrierId").getAsInt());
    }

    @Test
    public void aCancelledPublicationAndAClosedOrderShowInTheList() {
        listed(12, 2);
        GoodsListDetailActivityAll screen = open(0, 12);
        Screens.clickText(screen, "取消发布");
        // The negative button only dismisses the dialog; the publication and the screen stay as
        // they were.
        dialog(R.id.btn_neg);
        assertFalse("关闭 keeps it", screen.isFinishing());
        Screens.clickText(screen, "取消发布");
        dialog(R.id.btn_pos);
        detailClosed();
        // Cancelling sets the order back to status 1 and clears its quote count.
        listed(12, 1);
        assertEquals(0, order(12).get("quoteCount").getAsInt());

        screen = open(0, 4);
        Screens.clickText(screen, "关闭货运单");
        dialog(R.id.btn_pos);
        detailClosed();
        // Closing the order gives it status -1.
        listed(4, -1);
    }

    @Test
    public void aQuoteIsAcceptedFromTheList() {
        GoodsListDetailActivityAll screen = open(0, 4);
        Screens.clickText(screen, "已有2名司机报价");
        OrderPriceListActivity quotes = Screens.follow(OrderPriceListActivity.class);
        shows(quotes, "京A10002", "司机：王志强", "1200.0元", "鲁D10006", "平板车 13.0米  30.0吨", "1350.0元");
        // a pull reloads the quotes and ends
        ((PullToRefreshListView) quotes.findViewById(R.id.listView)).pullDown();
        Screens.idle(1000);
        // The refresh indicator has to stop once the reload answers; a refresh still running here
        // would fail the test.
        assertFalse(((PullToRefreshListView) quotes.findViewById(R.id.listView)).isRefreshing());

        ListView rows = ((PullToRefreshListView) quotes.findViewById(R.id.listView)).getRefreshableView();
        // getChildAt counts views on screen, header first, so child 2 is the second quote: the one
        // for 1350.0元 that the detail shows afterwards.
        rows.getChildAt(2).findViewById(R.id.btnChoose).performClick();
        closes(quotes);
        assertEquals(3, order(4).get("status").getAsInt());
        shows(back(), "运输商已承接，请付款", "1350.0元", "鲁D10006", "吴刚");

        // back to the list, which now shows it awaiting payment
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detailClosed();
        listed(4, 3);
    }

    @Test
    public void anotherOrdersQuoteIsAcceptedFromTheVehicleDetail() {
        GoodsListDetailActivityAll screen = open(0, 12);
        Screens.clickText(screen, "已有2名司机报价");
        OrderPriceListActivity quotes = Screens.follow(OrderPriceListActivity.class);
        shows(quotes, "京A10011", "800.0元");
        ((PullToRefreshListView) quotes.findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 1, 0);
        PostGoodCarDetailActivity car = Screens.follow(PostGoodCarDetailActivity.class);
        shows(car, "京A10011", "卫东");
        Screens.clickText(car, "选他来运");
        closes(car);
        assertEquals(3, order(12).get("status").getAsInt());
        assertEquals(11, order(12).get("carrierId").getAsInt());
        // Amounts are stored in fen: 800.0 yuan × 100 = 80000.
        assertEquals(80000, order(12).get("payCarriage").getAsInt());
        shows(back(), "运输商已承接，请付款", "800.0元", "京A10011");

        // the order has its carrier: its other quote is refused
        ((PullToRefreshListView) quotes.findViewById(R.id.listView)).getRefreshableView().getChildAt(2)
                .findViewById(R.id.btnChoose).performClick();
        // The quotes screen was never finished, so its second quote can still be chosen; the
        // server refuses because the order already has carrier 11.
        Screens.toast("该货运单已选定承运商");
        assertEquals(11, order(12).get("carrierId").getAsInt());
    }

    @Test
    public void anOrderInTransitShowsItsTracks() {
        GoodsListDetailActivityAll screen = open(R.id.btn5, 7);
        Screens.clickText(screen, "您的货物在路上");
        TransInfoListActivity tracks = Screens.follow(TransInfoListActivity.class);
        ListView rows = (ListView) tracks.findViewById(R.id.listView);
        // Three track points, newest first.
        assertEquals(3, rows.getCount());
        // the latest place heads the list
        assertTrue(Screens.texts(rows.getChildAt(0)).startsWith("山西省阳泉市阳泉服务区\n"));
        assertTrue(Screens.texts(rows).contains("河北省石家庄市石太高速收费站"));
        assertTrue(Screens.texts(rows).contains("北京市昌平区政府街7号"));
    }

    @Test
    public void theCarrierIsRemindedAndCalledAndReceiptIsConfirmed() {
        GoodsListDetailActivityAll screen = open(0, 6);
        Screens.clickText(screen, "提醒发车");
        Screens.toast("已提醒司机李建国尽快发车");
        // Each reminder increments the reminders count on the server.
        assertEquals(1, order(6).get("reminders").getAsInt());

        Screens.clickText(screen, "打电话");
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900000001"));
        dialog(R.id.btn_pos);
        // The call is started from the detail screen itself, so it is read from that screen's
        // queue rather than the application's.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13900000001", call.getDataString());

        screen = open(0, 7);
        // the same order on a screen left open elsewhere
        GoodsListDetailActivityAll stale = Robolectric.buildActivity(GoodsListDetailActivityAll.class, screen.getIntent()).setup().get();
        shows(stale, "确认收货");
        Screens.clickText(screen, "确认收货");
        Screens.toast("收货成功");
        detailClosed();
        listed(7, 6);
        Screens.clickText(stale, "确认收货");
        // The order is already at status 6, so the server refuses the second confirmation and the
        // screen stays open.
        Screens.toast("该货运单不在运输中");
        assertFalse(stale.isFinishing());
    }

    /** A picture the way a camera or gallery leaves it: a JPEG file of one colour. */
    private static void picture(File file, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        Graphics paint = image.getGraphics();
        paint.setColor(colour);
        paint.fillRect(0, 0, 90, 60);
        // The parent directory may not exist yet, for example for the file the media provider
        // records.
        file.getParentFile().mkdirs();
        // ImageIO.write returns false when it finds no writer for the image and format.
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** 添加图片 and a choice of the photo dialog, then waits for the thumbnail of the uploaded picture. */
    private Intent addPhoto(RequestReturnMoneyActivity refund, int choice) {
        Screens.click(refund, R.id.ivAdd);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The photo choice starts an activity for result; its intent is returned so the test can
        // answer it with receiveResult.
        return shadowOf(refund).getNextStartedActivityForResult().intent;
    }

    private void thumbnails(RequestReturnMoneyActivity refund, int count) {
        LinearLayout images = (LinearLayout) refund.findViewById(R.id.layout_image);
        // One child of layout_image per thumbnail.
        for (int spent = 0; spent < WAIT && images.getChildCount() != count; spent += 100) {
            Screens.idle(100);
        }
        assertEquals(count, images.getChildCount());
    }

    @Test
    public void aRefundIsAppliedForWithTwoPhotos() throws IOException {
        GoodsListDetailActivityAll screen = open(0, 6);
        Screens.clickText(screen, "申请退款");
        RequestReturnMoneyActivity refund = Screens.follow(RequestReturnMoneyActivity.class);
        shows(refund, "最多可退款  2600.0元", "HY2025030600006", "李建国");

        // the form refuses an empty reason and more than was paid, to the fen
        Screens.type(refund, R.id.etMoney, "500");
        Screens.clickText(refund, "提交退款");
        // The amount is valid here, so it is the empty reason that is refused.
        Screens.toast("请填写申请退款理由");
        Screens.type(refund, R.id.etMessage, "司机迟迟不发车，部分取消");
        Screens.type(refund, R.id.etMoney, "2600.01");
        Screens.clickText(refund, "提交退款");
        // 2600.01 exceeds the 2600.0 maximum by one fen, and the refused amount is cleared.
        Screens.toast("退款金额大于最多可退款\n请重新输入");
        assertEquals("", ((TextView) refund.findViewById(R.id.etMoney)).getText().toString());

        // a picture from the gallery, one from the camera, a third; the add button goes at three, comes back after a delete
        File picked = new File(app.getCacheDir(), "picked.jpg");
        picture(picked, Color.BLUE);
        shadowOf(refund).receiveResult(addPhoto(refund, R.id.choice_photo), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        thumbnails(refund, 1);
        // A MediaStore provider is needed before the camera choice; the camera's picture is then
        // written to the file that provider records as scanned.
        Robolectric.setupContentProvider(ProfileTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent camera = addPhoto(refund, R.id.photo);
        picture(ProfileTest.MediaStoreProvider.scanned, Color.GREEN);
        // The camera returns no data; the screen then starts a crop for result, which is also
        // answered with no data before the thumbnail appears.
        shadowOf(refund).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(refund).getNextStartedActivityForResult().intent;
        shadowOf(refund).receiveResult(crop, Activity.RESULT_OK, null);
        thumbnails(refund, 2);
        // The third photo reuses the gallery file.
        shadowOf(refund).receiveResult(addPhoto(refund, R.id.choice_photo), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        thumbnails(refund, 3);
        assertEquals(View.GONE, refund.findViewById(R.id.ivAdd).getVisibility());
        ((LinearLayout) refund.findViewById(R.id.layout_image)).getChildAt(2).performClick();
        // Confirms deleting the third thumbnail.
        dialog(R.id.btn_pos);
        thumbnails(refund, 2);
        assertEquals(View.VISIBLE, refund.findViewById(R.id.ivAdd).getVisibility());

        Screens.type(refund, R.id.etMoney, "500.5");
        Screens.clickText(refund, "提交退款");
        closes(refund);
        JsonObject asked = order(6).getAsJsonObject("refund");
        assertEquals(8, order(6).get("status").getAsInt());
        // 500.5 yuan is stored as 50050 fen.
        assertEquals(50050, asked.get("refundMoney").getAsInt());
        assertEquals("司机迟迟不发车，部分取消", asked.get("refundReason").getAsString());
        JsonArray photos = asked.getAsJsonArray("refundImg");
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            String url = photos.get(i).getAsString();
            // Each URL is IMAGE_HEAD followed by the key the server stored the upload under, and
            // server.image finds that image.
            assertTrue(url, url.startsWith(Constants.IMAGE_HEAD));
            assertNotNull(server.image(url.substring(Constants.IMAGE_HEAD.length())));
        }
        // After the reload, the detail shows the refund status with the amount and reason as sent.
        shows(back(), "退款申请已提交，请等待响应", "500.5", "司机迟迟不发车，部分取消");
    }

    @Test
    public void aRefundIsCancelledButNotOnceRefunded() {
        // Refund status 2 makes the server refuse to cancel; status 1, set below, lets the same
        // screen cancel.
        order(11).getAsJsonObject("refund").addProperty("status", 2);
        GoodsListDetailActivityAll screen = open(0, 11);
        shows(screen, "您的退款申请成功");
        Screens.clickText(screen, "撤销退款申请");
        Screens.toast("已退款，不能撤销");
        assertFalse(screen.isFinishing());

        order(11).getAsJsonObject("refund").addProperty("status", 1);
        Screens.clickText(screen, "撤销退款申请");
        Screens.toast("撤销成功...");
        detailClosed();
        // A cancelled refund returns the order to status 6 and removes its refund object.
        listed(11, 6);
        assertFalse(order(11).has("refund"));
    }

    @Test
    public void aRefusedRefundIsComplainedAbout() {
        // Refund status 3, with a reply reason, makes the detail show the refusal and offer 申诉.
        order(11).getAsJsonObject("refund").addProperty("status", 3);
        order(11).getAsJsonObject("refund").addProperty("replyReason", "货物完好送达");
        GoodsListDetailActivityAll screen = open(0, 11);
        shows(screen, "您的退款申请被拒绝", "部分货物破损", "吴刚", "货物完好送达");
        Screens.clickText(screen, "申诉");
        // Submitting the complaint closes the detail.
        closes(screen);
        assertNotNull(order(11).get("complaint"));
        shows(open(0, 11), "申诉已经提交，请等待响应");
        // 申诉 followed by a line break is the button's label on its own; the status text may still
        // contain the word, but the button must be gone.
        assertFalse(texts(detail.get()).contains("申诉\n"));
    }
}
