/*
 * Exercises MainActivity's four bottom tabs in Robolectric against BackendServer: orders with
 * status filters and paging, cars, messages with the unread badge, and the shipper's own page.
 * Screens are built through an ActivityController, so tests can later deliver a new intent, cycle
 * the lifecycle or recreate the activity. shown() finds the visible tab in id_content, and
 * settle() polls until that tab's request has answered. rows() reads list items through the
 * HeaderViewListAdapter that the pull library wraps around each adapter. Tests then tap rows or
 * buttons and check the started screen's extras, server rows, toasts, badge text and filter
 * colours.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.AddGoodActivity;
import com.lanbedor.logistics.goods.activity.AddressActivity;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.activity.InviteCyclActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.MessageDetailActivity;
import com.lanbedor.logistics.goods.activity.ModifyLoginPwdActivity;
import com.lanbedor.logistics.goods.activity.PersonalDetailActivity;
import com.lanbedor.logistics.goods.activity.PostGoodCarDetailActivity;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.entity.Message;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen and its four tabs, signed in as the seeded shipper, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept after setup so tests can send newIntent, recreate, or pause and resume the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Stores what a sign-in as 13800138000 stores, with the unread count its reply carries. */
    @Before
    public void signIn() {
        Screens.signedIn();
        // The badge starts at 5, and opening one unread message must bring it to 4.
        SPUtil.setUnReadMessageNum(app, 5);
    }

    private void openMain(Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so tabs can be
        // clicked right away.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        settle();
    }

    private void openMain() {
        openMain(new Intent(app, MainActivity.class));
    }

    /** Taps a bottom-bar tab and waits for its list or info to arrive. */
    private void tab(int id) {
        Screens.click(main, id);
        settle();
    }

    /** The tab on show: hidden tabs stay in id_content as GONE. */
    private View shown() {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.id_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab is shown");
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) shown().findViewById(R.id.listView);
    }

    /** Idles until the shown tab's request has its reply: the loading view is gone or shows its failure, no pull runs. */
    private void settle() {
        Screens.idle(100);
        // Polls in 100 ms steps for up to 5 seconds. A visible loadFail counts as an answer, so
        // failure screens settle too.
        for (int spent = 0; spent < 5000; spent += 100) {
            View loading = shown().findViewById(R.id.loadingView);
            boolean waiting = loading.getVisibility() == View.VISIBLE
                    && shown().findViewById(R.id.loadFail).getVisibility() != View.VISIBLE;
            // The shipper's own tab has no listView, so a null list counts as not refreshing.
            PullToRefreshListView list = (PullToRefreshListView) shown().findViewById(R.id.listView);
            if (!waiting && (list == null || !list.isRefreshing())) {
                return;
            }
            Screens.idle(100);
        }
        throw new AssertionError("no reply from the stand-in");
    }

    /** The rows the shown list holds, without the pull header and footer. */
    @SuppressWarnings("unchecked")
    private <T> List<T> rows() {
        // Unchecked: the caller's T must match the item type of the shown tab's adapter, or the
        // cast fails when an item is used.
        ListAdapter adapter = ((HeaderViewListAdapter) list().getRefreshableView().getAdapter()).getWrappedAdapter();
        List<T> rows = new ArrayList<T>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((T) adapter.getItem(i));
        }
        return rows;
    }

    private List<Integer> orderIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object row : rows()) {
            ids.add(((GoodsItemEntity) row).getId());
        }
        return ids;
    }

    /** Taps row i of the shown list (position 0 is the pull header). */
    private void tapRow(int i) {
        // The pull header takes position 0, so row i sits at i + 1; the view is null and the id is
        // 0.
        list().getRefreshableView().performItemClick(null, i + 1, 0);
    }

    private String title() {
        return ((TextView) shown().findViewById(R.id.tvCenter)).getText().toString();
    }

    private String badge() {
        TextView count = (TextView) main.findViewById(R.id.txMessageCount);
        // A hidden badge reads as "", so no unread messages compares as empty text.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    // ---------------------------------------------------------------- main screen

    @Test
    public void opensOnOrdersSwitchesTabsAndShowsTheUnreadCount() {
        openMain();
        assertEquals("货运单", title());
        assertEquals("5", badge());
        tab(R.id.id_tab_frd);
        assertEquals("车源列表", title());
        tab(R.id.id_tab_address);
        assertEquals("消息中心", title());
        tab(R.id.id_tab_settings);
        assertEquals("我", title());
        tab(R.id.id_tab_weixin);
        assertEquals("货运单", title());
    }

    @Test
    public void aNotificationOpensOnMessages() {
        openMain(new Intent(app, MainActivity.class).putExtra("flag", "通知"));
        assertEquals("消息中心", title());
        assertEquals(10, rows().size());
        // a later notification reaches the running screen
        tab(R.id.id_tab_weixin);
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("flag", "通知"));
        settle();
        assertEquals("消息中心", title());
    }

    // ---------------------------------------------------------------- orders

    @Test
    public void eachFilterListsItsOrdersNewestFirst() {
        openMain();
        // Twelve orders exist, so the first page holds the ten newest ids in descending order, and
        // ids 2 and 1 wait for page two.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), orderIds());
        int[] filters = {R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        // Expected ids per filter, in the same order as the btn2 to btn5 buttons above.
        List<List<Integer>> expected = Arrays.asList(Arrays.asList(3, 2), Arrays.asList(12, 4), Arrays.asList(5),
                Arrays.asList(8, 7));
        for (int i = 0; i < filters.length; i++) {
            shown().findViewById(filters[i]).performClick();
            settle();
            assertEquals(expected.get(i), orderIds());
        }
        assertTrue(Screens.texts(list()).contains("山西省太原市"));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownStartsOver() {
        openMain();
        list().pullUp();
        settle();
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), orderIds());
        list().pullDown();
        settle();
        assertEquals(10, orderIds().size());
    }

    @Test
    public void aFilterWithNoOrdersShowsTheEmptyView() {
        // order 5, the only one awaiting payment, is paid
        BackendServer.start().row("orders", 5).addProperty("status", 4);
        openMain();
        shown().findViewById(R.id.btn4).performClick();
        settle();
        assertEquals(View.VISIBLE, shown().findViewById(R.id.loadFail).getVisibility());
        assertEquals("您还没有货运单信息", ((TextView) shown().findViewById(R.id.failMessage)).getText().toString());
    }

    @Test
    public void anOrderRowOpensItsDetail() {
        openMain();
        shown().findViewById(R.id.btn3).performClick();
        settle();
        // The btn3 filter lists orders 12 and 4, so row 1 is order 4; its detail screen gets that
        // id and status 2.
        tapRow(1);
        Intent detail = Screens.follow(GoodsListDetailActivityAll.class).getIntent();
        assertEquals(4, detail.getExtras().getInt("orderId"));
        assertEquals(2, detail.getExtras().getInt("status"));
    }

    @Test
    public void sendGoodsOpensTheNewWaybill() {
        openMain();
        shown().findViewById(R.id.ib_menu_right).performClick();
        Screens.follow(AddGoodActivity.class);
    }

    // ---------------------------------------------------------------- cars

    @Test
    public void carsArriveTenAtATime() {
        openMain();
        tab(R.id.id_tab_frd);
        assertEquals(10, rows().size());
        assertTrue(Screens.texts(list()).contains("李建国"));
        list().pullUp();
        settle();
        List<Vehicle> cars = rows();
        assertEquals(11, cars.size());
        // The eleventh car, at index 10, is the only row on the second page.
        assertEquals("京A10011", cars.get(10).getPlateNumber());
    }

    @Test
    public void aCarRowOpensThatVehicle() {
        openMain();
        tab(R.id.id_tab_frd);
        // The fourth car row carries carId "4", and "false" means it is not yet a familiar car.
        tapRow(3);
        Intent detail = Screens.follow(PostGoodCarDetailActivity.class).getIntent();
        assertEquals("4", detail.getStringExtra("carId"));
        assertEquals("false", detail.getStringExtra("friend"));
    }

    @Test
    public void inviteOpensTheInviteScreen() {
        openMain();
        tab(R.id.id_tab_frd);
        shown().findViewById(R.id.ib_menu_right).performClick();
        Screens.follow(InviteCyclActivity.class);
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void anUnreadTextMessageIsMarkedReadThenOpens() {
        openMain();
        tab(R.id.id_tab_address);
        List<Message> messages = rows();
        // Row 1 is message 11. After the tap, the server row and the entity held by the list both
        // read status 2.
        assertEquals(11, messages.get(1).getId());
        tapRow(1);
        MessageDetailActivity detail = Screens.await(MessageDetailActivity.class, 5000);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("邀请熟车司机，发货更放心。"));
        assertEquals(2, BackendServer.start().row("messages", 11).get("status").getAsInt());
        assertEquals(2, messages.get(1).getStatus());
        // Stopping and restarting the screen makes it read the stored unread count again, so the
        // badge drops from 5 to 4.
        controller.pause().stop().restart().start().resume();
        assertEquals("4", badge());
    }

    @Test
    public void anUnreadOrderMessageOpensTheOrder() {
        openMain();
        tab(R.id.id_tab_address);
        // Row 0 is an order message for order 12; opening it also lowers the stored unread count
        // from 5 to 4.
        tapRow(0);
        Intent detail = Screens.await(GoodsListDetailActivityAll.class, 5000).getIntent();
        assertEquals(12, detail.getExtras().getInt("orderId"));
        assertEquals(4, SPUtil.getUnReadMessageNum(app));
    }

    // ---------------------------------------------------------------- me

    @Test
    public void meShowsTheShipperAndItsRowsOpenTheirScreens() {
        openMain();
        tab(R.id.id_tab_settings);
        View me = shown();
        assertEquals("张三", ((TextView) me.findViewById(R.id.tvName)).getText().toString());
        assertEquals("13800138000", ((TextView) me.findViewById(R.id.tvMobile)).getText().toString());
        Bitmap head = null;
        // The avatar loads off the main thread, so this polls for up to 5 seconds until the
        // drawable's bitmap is the 64-pixel image, not whatever was shown before.
        for (int waited = 0; waited < 50 && (head == null || head.getWidth() != 64); waited++) {
            Screens.idle(100);
            head = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.cvHead)).getDrawable()).getBitmap();
        }
        assertEquals("the avatar is the shipper's image from the image host", 64, head.getWidth());
        me.findViewById(R.id.layout_personal).performClick();
        Screens.follow(PersonalDetailActivity.class);
        me.findViewById(R.id.layoutAddress).performClick();
        Screens.follow(AddressActivity.class);
        me.findViewById(R.id.modify).performClick();
        Screens.follow(ModifyLoginPwdActivity.class);
    }

    // ---------------------------------------------------------------- lists

    @Test
    public void theOrdersTabKeptOverARotationHighlightsItsFilters() {
        openMain();
        // The fragment object is taken before recreate and read afterwards, so the checks below
        // run on that same instance's views.
        Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.id_content);
        controller.recreate();
        main = controller.get();
        settle();
        int blue = app.getResources().getColor(R.color.blue);
        assertEquals(blue, ((TextView) orders.getView().findViewById(R.id.btn1)).getCurrentTextColor());
        orders.getView().findViewById(R.id.btn3).performClick();
        settle();
        assertEquals(blue, ((TextView) orders.getView().findViewById(R.id.btn3)).getCurrentTextColor());
    }

    @Test
    public void aScrollWhileAPullDownWaitsKeepsEachTabsList() {
        openMain();
        for (int id : new int[]{R.id.id_tab_weixin, R.id.id_tab_frd, R.id.id_tab_address}) {
            tab(id);
            // The scroll happens while the pull-down request is still waiting; each tab must still
            // hold exactly its first page of 10 afterwards.
            list().pullDown();
            list().getRefreshableView().scrollListBy(300);
            settle();
            assertEquals(10, rows().size());
        }
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgainOnEachTab() {
        openMain();
        String token = SPUtil.getToken(app);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = net.getActiveNetworkInfo();
        int[] tabs = {R.id.id_tab_weixin, R.id.id_tab_frd, R.id.id_tab_address};
        // Full counts once the second page is in: 12 orders, 11 cars and 12 messages.
        int[] all = {12, 11, 12};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            // A token the server rejects makes the pull-up fail. Restoring the token and pulling
            // up again must fetch the same second page, giving the full count instead of skipping
            // it.
            SPUtil.setToken(app, "stale-token");
            list().pullUp();
            Screens.toast("登录已失效,请重新登录");
            settle();
            SPUtil.setToken(app, token);
            list().pullUp();
            settle();
            assertEquals(all[i], rows().size());
            // without a network the failure view's retry asks for that page
            list().pullDown();
            settle();
            // With no active network the pull-up fails before a request is sent. Restoring it and
            // tapping loadFail must retry that same page.
            shadowOf(net).setActiveNetworkInfo(null);
            list().pullUp();
            Screens.toast("网络连接有问题,请检查网络设置");
            settle();
            shadowOf(net).setActiveNetworkInfo(on);
            shown().findViewById(R.id.loadFail).performClick();
            // The retry answers asynchronously, so this waits up to 5 seconds for the row count to
            // move past the first page.
            for (int spent = 0; spent < 5000 && rows().size() == 10; spent += 100) {
                Screens.idle(100);
            }
            assertEquals(all[i], rows().size());
        }
    }
}
