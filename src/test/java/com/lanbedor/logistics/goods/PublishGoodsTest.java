/*
 * Exercises publishing a freight order end to end under Robolectric against BackendServer. From
 * the orders tab, form opens AddGoodActivity, and filledForm types the sender and receiver, takes
 * their areas from ChooseAreaActivity, sets a pickup date by dragging a WheelView with touch
 * events, and fills two goods rows. The order is then sent through publish, the carrier list or
 * the car detail, and tests check the screens and the backend's order rows. Helpers share only app
 * and server, and poll the looper in 100 ms steps for at most five seconds. Other tests drive the
 * date popups directly, with MonthDayPopupWindow and YmdPopupWindow2 built on a bare Activity.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.AddGoodActivity;
import com.lanbedor.logistics.goods.activity.ChengYunCarListActivity;
import com.lanbedor.logistics.goods.activity.ChooseAreaActivity;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.MessageDetailActivity;
import com.lanbedor.logistics.goods.activity.PostGoodCarDetailActivity;
import com.lanbedor.logistics.goods.activity.PostGoodSuccessActivity;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.view.MonthDayPopupWindow;
import com.lanbedor.logistics.goods.view.WheelAdapter;
import com.lanbedor.logistics.goods.view.WheelView;
import com.lanbedor.logistics.goods.view.YmdPopupWindow2;
import com.lanbedor.stub.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Publishing goods from the orders tab's "我要发货": the new-order form, the carrier list, the vehicle detail, the published screen. */
@RunWith(RobolectricTestRunner.class)
public class PublishGoodsTest {

    /**
     * Its shadow records the activities and popup windows the screens start, which area, date and
     * several tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void seed() {
        // Each test starts signed in as the first account; one test switches to account 2.
        server = Screens.signedIn();
    }

    /** The main screen, on its orders tab, with the tab's list arrived. */
    private MainActivity main() {
        MainActivity main = Screens.open(MainActivity.class, new Intent(app, MainActivity.class));
        // There is no single view to poll for the tab's first reply, so a fixed second of looper
        // time is given.
        Screens.idle(1000);
        return main;
    }

    /** The new-order form that the orders tab's "我要发货" opens, once its vehicle types have arrived. */
    private AddGoodActivity form() {
        Screens.clickText(main(), "我要发货");
        AddGoodActivity form = Screens.follow(AddGoodActivity.class);
        ViewGroup types = (ViewGroup) form.findViewById(R.id.carTypeView);
        // The vehicle types are filled after a reply or from the cache, so the test polls until
        // buttons exist; four are expected.
        for (int spent = 0; spent < 5000 && types.getChildCount() == 0; spent += 100) {
            Screens.idle(100);
        }
        assertEquals(4, types.getChildCount());
        return form;
    }

    /** Taps the area field, then the province, city and district in the area picker, and hands its answer back. */
    private void area(AddGoodActivity form, int field, String... names) {
        Screens.click(form, field);
        // The request is peeked before follow takes it, so that the picker's answer can later be
        // delivered against it.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        ChooseAreaActivity picker = Screens.follow(ChooseAreaActivity.class);
        int[] lists = {R.id.id_province, R.id.id_city, R.id.id_district};
        // Clicking a province fills the city list and a city fills the district list, so the names
        // must come in that order; after the district, the picker finishes.
        for (int i = 0; i < names.length; i++) {
            ListView list = (ListView) picker.findViewById(lists[i]);
            ListAdapter rows = list.getAdapter();
            int row = 0;
            while (!names[i].equals(rows.getItem(row))) {
                row++;
            }
            list.performItemClick(null, row, row);
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the form by hand, paired with the
        // intent that started the picker.
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the pickup date and drags the year wheel up by the given years, as a finger would, then taps 完成. */
    private void date(AddGoodActivity form, int years) {
        Screens.click(form, R.id.edl);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.ym);
        // The year wheel's index is expected to rise by one for each year moved, starting from the
        // year it shows.
        int target = wheel.getCurrentItem() + years;
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The finger moves up 5 px at a time from y 1000 until the wheel reaches target, with at
        // most 5000 px of travel.
        for (int moved = 0; moved < 5000 && wheel.getCurrentItem() < target; moved += 5) {
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // topPoup confirms the choice, which writes the date into edl and closes the popup.
        popup.getContentView().findViewById(R.id.topPoup).performClick();
        assertFalse(popup.isShowing());
    }

    /** Today a year on, as the lists and details show a date. */
    private static String nextYear() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 1);
        // The wheel opens on today, so date(form, 1) selects this day one year on; the pattern
        // pads the month and day to two digits, so month 3 shows as 03.
        return new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
    }

    /** Fills the form: typed sender and receiver with their areas from the picker, a pickup date, two goods rows. */
    private AddGoodActivity filledForm() {
        AddGoodActivity form = form();
        Screens.type(form, R.id.eda, "王小明");
        Screens.type(form, R.id.edb, "13912345678");
        area(form, R.id.edd, "广东省", "深圳市", "南山区");
        Screens.type(form, R.id.ede, "科技园1号");
        Screens.type(form, R.id.edf, "李大伟");
        Screens.type(form, R.id.edg, "13987654321");
        area(form, R.id.edi, "广东省", "广州市", "天河区");
        Screens.type(form, R.id.edj, "体育西路2号");
        date(form, 1);
        Screens.type(form, R.id.firstGoodName, "服装");
        Screens.type(form, R.id.firstGoodWeight, "1500");
        ViewGroup goods = (ViewGroup) form.findViewById(R.id.dView);
        // Adding a row, deleting it through its relative view and adding one again checks that the
        // new row is titled 货品2 again.
        Screens.click(form, R.id.add);
        assertEquals(2, goods.getChildCount());
        goods.getChildAt(1).findViewById(R.id.relative).performClick();
        assertEquals(1, goods.getChildCount());
        Screens.toast("货品2删除成功");
        Screens.click(form, R.id.add);
        View second = goods.getChildAt(1);
        assertEquals("货品2", ((TextView) second.findViewById(R.id.goodTitle)).getText().toString());
        ((TextView) second.findViewById(R.id.goodName)).setText("鞋帽");
        ((TextView) second.findViewById(R.id.goodWeight)).setText("500");
        ((TextView) second.findViewById(R.id.goodVolume)).setText("1.5");
        // The goods weigh 1500 + 500 = 2000 kg in all, which the lists show as 2.0吨.
        return form;
    }

    /** Idles until a dialog showing the words is up, and returns it. */
    private Dialog dialog(String words) {
        for (int spent = 0; spent < 5000; spent += 100) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog with the words counts, since several dialogs may have been
            // created before it.
            if (dialog != null && dialog.isShowing() && Screens.texts(dialog.getWindow().getDecorView()).contains(words)) {
                return dialog;
            }
            Screens.idle(100);
        }
        throw new AssertionError("no dialog shows " + words);
    }

    /** Publishes the filled form to familiar cars (btn_pos) or to all (btn_neg) and follows to the published screen. */
    private PostGoodSuccessActivity publish(AddGoodActivity form, int range) {
        Screens.click(form, R.id.btn2);
        // btn2 opens the range dialog, and its two buttons choose familiar cars or all.
        dialog("选择发布范围").findViewById(range).performClick();
        // The published screen starts only once the backend accepts the order, so await polls for
        // it.
        PostGoodSuccessActivity done = Screens.await(PostGoodSuccessActivity.class, 5000);
        Screens.idle(1000);
        return done;
    }

    /** The list of the main screen's tab on show (hidden tabs stay in id_content as GONE), with its rows. */
    private static PullToRefreshListView list(MainActivity main) {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.id_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Only one tab's view is VISIBLE; the others stay in id_content as GONE, so the
                // first visible child is the tab on show.
                return (PullToRefreshListView) content.getChildAt(i).findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no tab is shown");
    }

    private static int rows(PullToRefreshListView list) {
        // Counts the wrapped adapter's items, so the pull header is not counted.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps row i of a pull-to-refresh list (position 0 is the pull header). */
    private static void tapRow(PullToRefreshListView list, int i) {
        // Adds one for the header, so row 0 is position 1.
        list.getRefreshableView().performItemClick(null, i + 1, 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    // ---------------------------------------------------------------- new order

    @Test
    public void publishToFamiliarCarsThenToAllAndTheOrdersTabListsBoth() {
        AddGoodActivity form = filledForm();
        // Only the first order gets a vehicle type; the second one is published without one, and
        // the backend records 全选.
        Screens.clickText(form, "厢式货车");
        PostGoodSuccessActivity done = publish(form, R.id.btn_pos);
        assertTrue(texts(done).contains("司机抢单中"));
        assertTrue(texts(done).contains("广东省深圳市南山区科技园1号"));
        // Orders 13 and 14 are the ids the new orders receive; familiar cars is stored as pubType
        // 2 and all as pubType 3.
        assertEquals(2, server.row("orders", 13).get("pubType").getAsInt());

        publish(filledForm(), R.id.btn_neg);
        assertEquals(3, server.row("orders", 14).get("pubType").getAsInt());
        assertEquals("全选", server.row("orders", 14).get("vehicleModelName").getAsString());

        MainActivity main = main();
        Screens.clickText(main, "待承接");
        Screens.idle(1000);
        PullToRefreshListView list = list(main);
        assertEquals(4, rows(list));
        String listed = Screens.texts(list);
        String row = "发货地:广东省深圳市南山区\n收货地:广东省广州市天河区\n预约取货日期:" + nextYear() + "\n";
        // Both new orders lead the 待承接 list, each listed with 2.0吨, awaiting a quote, its areas
        // and next year's date.
        assertTrue(listed, listed.startsWith("重量:2.0吨\n待报价\n" + row + "重量:2.0吨\n待报价\n" + row));
        tapRow(list, 1);
        GoodsListDetailActivityAll detail = Screens.follow(GoodsListDetailActivityAll.class);
        Screens.idle(1000);
        Screens.clickText(detail, "展开");
        String shown = texts(detail);
        // After 展开, the detail lists each good's weight in tonnes, with 1500 as 1.5吨 and 500 as
        // 0.5吨, plus the second good's volume.
        assertTrue(shown, shown.contains("服装\n1.5吨\n") && shown.contains("鞋帽\n0.5吨\n1.5立方米"));
        assertTrue(shown, shown.contains("厢式货车"));
    }

    @Test
    public void aMissingFieldOrABadPhoneShowsTheFormsMessageAndPublishesNothing() {
        AddGoodActivity form = form();
        // the form leaves the volume keys to the system
        assertFalse(form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A second row is refused while the first has no name, so there is still one row.
        Screens.click(form, R.id.add);
        Screens.toast("货品1名称不能为空");
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.dView)).getChildCount());

        form = filledForm();
        // Ten digits, one short of a mobile number, so the phone check fails.
        Screens.type(form, R.id.edb, "1391234567");
        Screens.click(form, R.id.btn2);
        Screens.toast("请输入合法的发货人联系电话");
        Screens.type(form, R.id.edb, "13912345678");
        Screens.type(form, R.id.edj, "");
        // btn1 validates the form too, so the empty receiver address blocks the carrier list.
        Screens.click(form, R.id.btn1);
        Screens.toast("收货人详细地址不能为空");
        Screens.idle(500);
        // Neither attempt started a screen or created order 13.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(server.row("orders", 13));
    }

    @Test
    public void anAccountOfBadCreditCannotPublishAndCanReadTheAgreement() {
        Screens.signIn(2);
        AddGoodActivity form = form();
        Dialog blocked = dialog("很抱歉,本月您已三次违约");
        // Publishing is disabled for this account, but btn1, which chooses a carrier, stays
        // enabled.
        assertFalse(form.findViewById(R.id.btn2).isEnabled());
        assertTrue(form.findViewById(R.id.btn1).isEnabled());
        // btn_pos on the warning opens the breach agreement, and its title is passed as the title
        // extra.
        blocked.findViewById(R.id.btn_pos).performClick();
        MessageDetailActivity agreement = Screens.follow(MessageDetailActivity.class);
        assertEquals("违约协议", agreement.getIntent().getStringExtra("title"));
        assertEquals("违约协议", text(agreement, R.id.title));
        assertTrue(Screens.texts(agreement.getWindow().getDecorView()).contains("货主违约的，平台将记录其违约情况并降低其信用"));
    }

    @Test
    public void vehicleTypesComeFromTheCacheUntilTheStandInHasNewerOnes() {
        // The first form fills the vehicle type cache from the backend.
        form();
        JsonObject model = server.row("vehicleModels", 4);
        model.addProperty("name", "冷藏车9.6米");
        // Raising updateDate by one makes the backend's copy newer than the cache, so the second
        // form shows the renamed fourth type.
        model.addProperty("updateDate", model.get("updateDate").getAsLong() + 1);
        assertEquals("厢式货车\n平板车\n高栏车\n冷藏车9.6米\n", Screens.texts(form().findViewById(R.id.carTypeView)));
    }

    // ---------------------------------------------------------------- carrier

    /** The carrier list a filled form opens on 选择承运车辆, with its first page. */
    private PullToRefreshListView carrierList() {
        // btn1 opens the carrier list for the filled form; its first page arrives within the idle
        // second.
        Screens.click(filledForm(), R.id.btn1);
        ChengYunCarListActivity carriers = Screens.follow(ChengYunCarListActivity.class);
        Screens.idle(1000);
        return (PullToRefreshListView) carriers.findViewById(R.id.listView);
    }

    @Test
    public void chooseTheCarrierFromThePagedListAndItsDetail() {
        PullToRefreshListView list = carrierList();
        // The first page holds 10 carriers; pulling up fetches the next page, which adds one more.
        assertEquals(10, rows(list));
        list.pullUp();
        Screens.idle(1000);
        assertEquals(11, rows(list));
        // Row 7, at position 8, is the carrier whose id, 8, the new order records.
        tapRow(list, 7);
        PostGoodCarDetailActivity car = Screens.follow(PostGoodCarDetailActivity.class);
        Screens.idle(1000);
        assertEquals("津B10008", text(car, R.id.txmodelName));
        assertEquals("选他来运", text(car, R.id.btn2));
        Screens.click(car, R.id.btn2);
        PostGoodSuccessActivity done = Screens.await(PostGoodSuccessActivity.class, 5000);
        Screens.idle(1000);
        assertTrue(texts(done).contains("正在通知司机报价\n承运人\n津B10008\n冯涛\n13900000008"));
        JsonObject order = server.row("orders", 13);
        assertEquals(8, order.get("carrierId").getAsInt());
        // Choosing a carrier directly stores type 2 on order 13.
        assertEquals(2, order.get("type").getAsInt());
    }

    @Test
    public void bindAndUnbindAFamiliarCarOnItsDetail() {
        MainActivity main = main();
        Screens.click(main, R.id.id_tab_frd);
        Screens.idle(1000);
        // Row 3 of the friends tab is the car of driver 4, which is not yet bound to account 1.
        tapRow(list(main), 3);
        PostGoodCarDetailActivity car = Screens.follow(PostGoodCarDetailActivity.class);
        Screens.idle(1000);
        JsonPrimitive driver = new JsonPrimitive(4);
        assertEquals("添加绑定", text(car, R.id.btn2));
        Screens.click(car, R.id.btn2);
        Screens.idle(1000);
        assertEquals("取消绑定", text(car, R.id.btn2));
        // shu becomes visible once the car is bound.
        assertEquals(View.VISIBLE, car.findViewById(R.id.shu).getVisibility());
        assertTrue(server.row("accounts", 1).getAsJsonArray("friends").contains(driver));
        Screens.click(car, R.id.btn2);
        Screens.idle(1000);
        assertEquals("添加绑定", text(car, R.id.btn2));
        assertFalse(server.row("accounts", 1).getAsJsonArray("friends").contains(driver));
    }

    // ---------------------------------------------------------------- published screen

    @Test
    public void thePublishedScreenPublishesAnotherGoesBackAndClosesTheOrder() {
        PostGoodSuccessActivity done = publish(filledForm(), R.id.btn_neg);
        Screens.clickText(done, "继续发货");
        AddGoodActivity again = Screens.follow(AddGoodActivity.class);
        // 继续发货 opens a fresh form, with empty fields and a single goods row.
        assertEquals("", text(again, R.id.eda));
        assertEquals("", text(again, R.id.edl));
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.dView)).getChildCount());

        // Back from the published screen leads to MainActivity rather than back to the form.
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.follow(MainActivity.class);

        Screens.clickText(done, "关闭货运单");
        dialog("继续关闭么").findViewById(R.id.btn_pos).performClick();
        for (int spent = 0; spent < 5000 && !done.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertTrue(done.isFinishing());
        // Closing stores status -1, which the orders list shows as 交易关闭.
        assertEquals(-1, server.row("orders", 13).get("status").getAsInt());
        assertTrue(Screens.texts(list(main())).startsWith("重量:2.0吨\n交易关闭\n发货地:广东省深圳市南山区\n"));
    }

    // ---------------------------------------------------------------- edit

    @Test
    public void editADraftFromItsDetail() {
        MainActivity main = main();
        Screens.clickText(main, "待发布");
        Screens.idle(1000);
        tapRow(list(main), 0);
        // The detail is built from the started intent through a controller that the test keeps, so
        // it can be paused and resumed later.
        ActivityController<GoodsListDetailActivityAll> detail = Robolectric.buildActivity(GoodsListDetailActivityAll.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Screens.idle(1000);
        Screens.click(detail.get(), R.id.btnRight);
        AddGoodActivity form = Screens.follow(AddGoodActivity.class);
        assertEquals("编辑货运单", text(form, R.id.title));
        assertEquals("饮料", text(form, R.id.firstGoodName));
        assertEquals("6000", text(form, R.id.firstGoodWeight));
        assertEquals("8", text(form, R.id.firstGoodVolume));
        assertEquals("300", text(form, R.id.firstGoodAmount));
        assertEquals("刘洋", text(form, R.id.edf));
        // The form writes the draft's date without padding, unlike the lists.
        assertEquals("2025年3月5日", text(form, R.id.edl));
        Screens.type(form, R.id.firstGoodWeight, "6500");
        // Moves the year wheel from the draft's 2025 to next year; if this year is Y, that is Y +
        // 1 - 2025 items.
        date(form, Calendar.getInstance().get(Calendar.YEAR) + 1 - 2025);
        Screens.click(form, R.id.btn2);
        Screens.toast("更新货运单成功");
        assertTrue(form.isFinishing());

        // Pausing and resuming the detail reloads the order, which now shows 6500 as 6.5吨.
        detail.pause().resume();
        Screens.idle(1000);
        assertTrue(texts(detail.get()).contains("饮料\n6.5吨\n"));
        assertEquals(6500, server.row("orders", 3).getAsJsonArray("items").get(0).getAsJsonObject().get("weight").getAsInt());
    }

    // ---------------------------------------------------------------- date wheels, units

    /** Drags a wheel of the popup by the given items (up: later ones) as a finger would; a wheel that stops at its end stays there. */
    private static void turn(PopupWindow popup, int wheelId, int items) {
        WheelView wheel = (WheelView) popup.getContentView().findViewById(wheelId);
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // For each item, the finger moves 5 px at a time until the wheel's index changes, and
        // gives up after 200 px, so a wheel stopped at its end ends the loop; negative items move
        // the finger down.
        for (int i = 0; i < Math.abs(items); i++) {
            int from = wheel.getCurrentItem();
            for (int moved = 0; moved < 200 && wheel.getCurrentItem() == from; moved += 5) {
                y -= Integer.signum(items) * 5;
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
            }
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The items a wheel of the popup lists, space-separated. */
    private static String items(PopupWindow popup, int wheelId) {
        // The items are read from the wheel's adapter field by reflection.
        WheelAdapter adapter = ReflectionHelpers.getField(popup.getContentView().findViewById(wheelId), "adapter");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            out.append(i == 0 ? "" : " ").append(adapter.getItem(i));
        }
        return out.toString();
    }

    /** The numbers from one to the other, space-separated. */
    private static String numbers(int from, int to) {
        // Builds the list recursively; for example, numbers(5, 7) gives "5 6 7".
        return from == to ? "" + to : from + " " + numbers(from + 1, to);
    }

    @Test
    public void thePickupDateWheelsKeepTheDayInsideTheChosenMonth() {
        AddGoodActivity form = form();
        Screens.click(form, R.id.edl);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The next year divisible by 4 on or after this year; if year % 4 is 1, (4 - 1) % 4 gives
        // 3 years ahead.
        int leap = year + (4 - year % 4) % 4;
        turn(popup, R.id.ym, leap - year);
        // hour is the month wheel and mins the day wheel: turning back 12 stops at the first
        // month, and turning up 31 stops at the 31st.
        turn(popup, R.id.hour, -12);
        turn(popup, R.id.mins, 31);
        assertEquals(leap + "年1月31日", text(form, R.id.edl));
        turn(popup, R.id.hour, 1);
        // Moving to February clamps day 31 to the 29th in the leap year.
        assertEquals(leap + "年2月29日", text(form, R.id.edl));
        turn(popup, R.id.ym, 1);
        // One year on, February has 28 days, so the day is clamped to the 28th.
        assertEquals((leap + 1) + "年2月28日", text(form, R.id.edl));
        popup.getContentView().findViewById(R.id.topPoup).performClick();

        // Opened again on that date, the day wheel holds February's days and stands on the 28th.
        Screens.click(form, R.id.edl);
        popup = shadowOf(app).getLatestPopupWindow();
        turn(popup, R.id.mins, -1);
        assertEquals((leap + 1) + "年2月27日", text(form, R.id.edl));
        // Reopened on the 28th: the day wheel holds only February's days, so turning up 5 from the
        // 27th stops at the 28th.
        turn(popup, R.id.mins, 5);
        assertEquals((leap + 1) + "年2月28日", text(form, R.id.edl));
    }

    @Test
    public void theUnusedMonthDayWheelsKeepTheDayInsideTheChosenMonth() {
        // No screen opens this popup, so it is built on a bare activity; setData receives the
        // month and day strings.
        MonthDayPopupWindow popup = new MonthDayPopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
        Calendar today = Calendar.getInstance();
        final String[] chosen = {(today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日"};
        popup.setListener(new MonthDayPopupWindow.DataReturnListener() {
            @Override
            public void setData(String month, String day) {
                chosen[0] = month + day;
            }
        });
        // Turns back by the current month's index to reach January, then turns the day wheel up to
        // the 31st.
        turn(popup, R.id.month, -today.get(Calendar.MONTH));
        turn(popup, R.id.day, 31 - today.get(Calendar.DATE));
        assertEquals("1月31日", chosen[0]);
        turn(popup, R.id.month, 1);
        today.set(today.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
        // getActualMaximum gives February's last day in the current year, 28 or 29, which the 31st
        // must clamp to.
        assertEquals("2月" + today.getActualMaximum(Calendar.DATE) + "日", chosen[0]);
    }

    @Test
    public void theUnusedSecondDateWheelsListEveryMonthAndDayFromTheStart() {
        PopupWindow popup = new YmdPopupWindow2(Robolectric.buildActivity(Activity.class).setup().get(), "");
        // For the first year, the months start at 5 and the days at 17; for a later year, the
        // following checks expect every month and 1 to 31 days in each.
        assertEquals(numbers(5, 12), items(popup, R.id.hour));
        assertEquals(numbers(17, 31), items(popup, R.id.mins));
        turn(popup, R.id.ym, 1);
        assertEquals(numbers(1, 12), items(popup, R.id.hour));
        turn(popup, R.id.hour, 2);
        assertEquals(numbers(1, 31), items(popup, R.id.mins));
        turn(popup, R.id.hour, 9);
        assertEquals(numbers(1, 31), items(popup, R.id.mins));
        turn(popup, R.id.hour, -7);
        assertEquals(numbers(1, 31), items(popup, R.id.mins));
        turn(popup, R.id.ym, -1);
        assertEquals(numbers(5, 12), items(popup, R.id.hour));
        turn(popup, R.id.hour, -4);
        assertEquals(numbers(17, 31), items(popup, R.id.mins));
    }

    @Test
    public void twoGoodsPublishedThenEditedAsADraftKeepTheirWeightsAndVolumes() {
        AddGoodActivity form = filledForm();
        Screens.type(form, R.id.firstGoodVolume, "2.5");
        publish(form, R.id.btn_neg);
        // Back to a draft, as cancelling its publication leaves it.
        server.row("orders", 13).addProperty("status", 1);
        MainActivity main = main();
        Screens.clickText(main, "待发布");
        Screens.idle(1000);
        tapRow(list(main), 0);
        GoodsListDetailActivityAll detail = Screens.follow(GoodsListDetailActivityAll.class);
        Screens.idle(1000);
        Screens.click(detail, R.id.btnRight);
        form = Screens.follow(AddGoodActivity.class);
        View second = ((ViewGroup) form.findViewById(R.id.dView)).getChildAt(1);
        // The stored weights and volumes load back unchanged into both goods rows.
        assertEquals("1500 2.5 500 1.5", text(form, R.id.firstGoodWeight) + " " + text(form, R.id.firstGoodVolume) + " "
                + ((TextView) second.findViewById(R.id.goodWeight)).getText() + " " + ((TextView) second.findViewById(R.id.goodVolume)).getText());
        // A lone dot is refused as a weight.
        Screens.type(form, R.id.firstGoodWeight, ".");
        Screens.click(form, R.id.btn2);
        Screens.toast("货品1重量输入不合法");
        Screens.type(form, R.id.firstGoodWeight, "1500");
        Screens.click(form, R.id.btn2);
        Screens.toast("更新货运单成功");
        String stored = "";
        for (JsonElement goods : server.row("orders", 13).getAsJsonArray("items")) {
            stored += goods.getAsJsonObject().get("weight") + " " + goods.getAsJsonObject().get("volume") + " ";
        }
        // Volumes are stored multiplied by 1000000, so 2.5 is kept as 2500000 and 1.5 as 1500000;
        // weights are kept as typed.
        assertEquals("1500 2500000 500 1500000 ", stored);
    }

    @Test
    public void thePublishedScreenClosesTheOrderItCouldNotLoad() {
        AddGoodActivity form = filledForm();
        Screens.click(form, R.id.btn2);
        dialog("选择发布范围").findViewById(R.id.btn_neg).performClick();
        // Waits until the published screen has been started, then drops the network before it is
        // created, so its own load fails with the network toast.
        for (int spent = 0; spent < 5000 && shadowOf(app).peekNextStartedActivity() == null; spent += 100) {
            Screens.idle(100);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PostGoodSuccessActivity done = Screens.follow(PostGoodSuccessActivity.class);
        Screens.toast("网络连接有问题,请检查网络设置");
        // The network is restored before the order is closed, so the close request can reach the
        // backend.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Screens.clickText(done, "关闭货运单");
        dialog("继续关闭么").findViewById(R.id.btn_pos).performClick();
        for (int spent = 0; spent < 5000 && !done.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertEquals(-1, server.row("orders", 13).get("status").getAsInt());
    }

    @Test
    public void theCarrierListKeepsWholeOverAScrollWhileAPullDownWaitsAndAFailedPullUp() {
        PullToRefreshListView list = carrierList();
        list.pullDown();
        // Scrolling while the pull-down is still waiting leaves the list at its 10 rows.
        list.getRefreshableView().scrollListBy(300);
        Screens.idle(1000);
        assertEquals(10, rows(list));
        String token = SPUtil.getToken(app);
        // A stale token makes the pull-up fail with the expired-login toast; the saved token is
        // then restored, and the next pull-up adds the 11th row.
        SPUtil.setToken(app, "stale-token");
        list.pullUp();
        Screens.toast("登录已失效,请重新登录");
        Screens.idle(1000);
        SPUtil.setToken(app, token);
        list.pullUp();
        Screens.idle(1000);
        assertEquals(11, rows(list));
    }
}
