/*
 * Exercises screens that no other screen opens: the server choice, the ratings list, the credit
 * rating, the complaint form and the common library's test screen. Each is opened directly through
 * Screens.open after a sign-in against a backend started once per class. Two tests change the base
 * URL in Constants. The @After method restores it from the logistics.base.url system property
 * after every test, so a failure midway does not send later requests elsewhere.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.ChooseNet;
import com.lanbedor.logistics.goods.activity.CommentsListActivity;
import com.lanbedor.logistics.goods.activity.CreditCommentActivity;
import com.lanbedor.logistics.goods.activity.LoginActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.RequestActivity;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;
import com.test.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The screens no other screen opens: server choice, ratings, credit rating, complaint, the common library's test screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Handle from Screens.signedIn(), used to read the orders the complaint test builds from and
     * checks.
     */
    private BackendServer server;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        server = Screens.signedIn();
    }

    @Test
    public void chooseNetStoresEachChoiceAndOpensLogin() {
        ChooseNet choose = Screens.open(ChooseNet.class, new Intent(app, ChooseNet.class));
        Screens.clickText(choose, "测试环境");
        // Each choice is stored through SPUtil, and the screen then finishes into login.
        assertEquals("http://10.28.6.54:20002", SPUtil.getBaseUrl(app));
        Screens.follow(LoginActivity.class);
        assertTrue(choose.isFinishing());

        choose = Screens.open(ChooseNet.class, new Intent(app, ChooseNet.class));
        Screens.clickText(choose, "开发环境");
        assertEquals("http://10.28.4.216:8080/logistics-mobile", SPUtil.getBaseUrl(app));
        Screens.follow(LoginActivity.class);
        // The base URL is also restored at once, before the @After method runs.
        Constants.setBASE_URL(System.getProperty("logistics.base.url"));
    }

    @Test
    public void ratingsListShowsItsRows() {
        CommentsListActivity ratings = Screens.open(CommentsListActivity.class, new Intent(app, CommentsListActivity.class));
        Screens.idle(200);
        ListView list = ((PullToRefreshListView) ratings.findViewById(R.id.listView)).getRefreshableView();
        // Ten rows in the wrapped adapter, which leaves the header out.
        assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        String shown = Screens.texts(ratings.getWindow().getDecorView());
        assertTrue(shown, shown.contains("评价信息") && shown.contains("评价1") && shown.contains("评价2"));
    }

    @Test
    public void creditRatingReadsTheStarsOfEachRow() {
        CreditCommentActivity rate = Screens.open(CreditCommentActivity.class, new Intent(app, CreditCommentActivity.class));
        int[] rows = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
        for (int i = 0; i < rows.length; i++) {
            // The four rows get 2, 3, 4 and 5 stars.
            tapStar(rate.findViewById(rows[i]), i + 2);
        }
        // Logs are cleared so that the first entry under each row's tag is the one written on
        // submit.
        ShadowLog.clear();
        Screens.clickText(rate, "提交");
        String[] names = {"接单取货时效", "到货及时性", "货物损毁率", "司机服务态度"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], String.valueOf(i + 2), ShadowLog.getLogsForTag(names[i]).get(0).msg);
        }
    }

    /** A finger on the middle of the star'th star of five. */
    private static void tapStar(View stars, int star) {
        // x is the left padding plus the content width × (star − 0.5) / 5; with width 200 and no
        // padding, star 2 gives 200 × 1.5 / 5 = 60, the middle of the second star.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
        // A down and an up at the same point 50 ms apart make a tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
    }

    @Test
    public void complaintWithAnAmountIsRecordedOnTheOrder() {
        // the detail screen hands on the order as GET_ORDER_DETAIL gives it
        JsonObject row = server.row("orders", 9);
        // Builds the JSON the detail request returns (order, items and required.pickupDate) and
        // lets Gson map it to the wrapper passed as the extra.
        JsonObject detail = new JsonObject();
        detail.add("order", row);
        detail.add("items", row.get("items"));
        detail.add("required", new JsonObject());
        detail.getAsJsonObject("required").add("pickupDate", row.get("pickupDate"));
        OrderWrapperOrderDetail order = new Gson().fromJson(detail, OrderWrapperOrderDetail.class);
        RequestActivity complain = Screens.open(RequestActivity.class,
                new Intent(app, RequestActivity.class).putExtra("orderWrapper", order));
        assertEquals("最多可退款  1500.0元", ((TextView) complain.findViewById(R.id.tvCanReturnMoney)).getText().toString());

        Screens.type(complain, R.id.etMessage, "货物有破损");
        Screens.type(complain, R.id.etMoney, "1501");
        Screens.clickText(complain, "提交申诉");
        // 1501 exceeds the 1500.0 maximum, so the amount is cleared, and after a short idle no
        // complaint is on the order.
        Screens.toast("退款金额大于最多可退款\n请重新输入");
        assertEquals("", ((TextView) complain.findViewById(R.id.etMoney)).getText().toString());
        Screens.idle(300);
        assertNull(server.row("orders", 9).get("complaint"));

        Screens.type(complain, R.id.etMoney, "1500");
        Screens.clickText(complain, "提交申诉");
        // At most 30 steps of 100 ms for the submission to finish the screen.
        for (int waited = 0; waited < 30 && !complain.isFinishing(); waited++) {
            Screens.idle(100);
        }
        assertTrue(complain.isFinishing());
        JsonObject complaint = server.row("orders", 9).getAsJsonObject("complaint");
        assertEquals("货物有破损", complaint.get("reason").getAsString());
        // 1500 yuan is stored as 150000 fen.
        assertEquals(150000, complaint.get("refundMoney").getAsInt());
    }

    @Test
    public void testScreenLoadsItsPictureFromTheImageHost() {
        TestActivity test = Screens.open(TestActivity.class, new Intent(app, TestActivity.class));
        ImageView picture = (ImageView) test.findViewById(com.lanbedor.common.R.id.imv_test);
        Drawable shown = null;
        // Polls up to 50 steps, because until the download arrives the view may hold no drawable
        // or a different one.
        for (int waited = 0; waited < 50 && !(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 64); waited++) {
            Screens.idle(100);
            shown = picture.getDrawable();
        }
        assertEquals("the picture is the image host's 64 px square", 64, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertFalse(test.isFinishing());
    }

    @Test
    public void aServerSwitchTakesEffectForTheRequestsThatFollow() {
        String standIn = System.getProperty("logistics.base.url");
        // a server under the development address's context path, which the stand-in does not serve
        Constants.setBASE_URL(standIn + "/logistics-mobile");
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        Screens.type(login, R.id.etPhone, "13800138000");
        Screens.type(login, R.id.etPassword, "abc12345");
        Screens.clickText(login, "登录");
        Screens.toast("连接服务器失败");
        // The same login screen succeeds after the restore, so the next request uses the new base
        // URL without reopening the screen.
        Constants.setBASE_URL(standIn);
        Screens.clickText(login, "登录");
        Screens.await(MainActivity.class, 3000);
    }

    /** A server choice made by a test ends with it. */
    @After
    public void backToTheStandIn() {
        // Runs even when a test fails, so the next test starts with the base URL from the
        // property.
        Constants.setBASE_URL(System.getProperty("logistics.base.url"));
    }
}
