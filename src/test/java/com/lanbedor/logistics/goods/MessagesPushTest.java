package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.LoginActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.MessageDetailActivity;
import com.lanbedor.logistics.goods.activity.StartActivity;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Messages and push notifications, signed in as the seeded shipper, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesPushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Stores what a sign-in as 13800138000 stores; the guide has been seen. */
    @Before
    public void signIn() {
        Screens.signedIn();
        SPUtil.setValue(app, "isOldUser", "true");
        SPUtil.setUnReadMessageNum(app, 5);
    }

    private String texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    /** JPush hands a custom message to the app: the host's broadcast to the receiver. Returns the notification it posted. */
    private Notification push(String title, String content) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE,
                        "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"businessType\":0}"));
        Screens.idle(100);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (title.equals(posted.extras.getString(Notification.EXTRA_TITLE))) {
                return posted;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps the notification: the screen it opens. */
    private <T extends Activity> T tap(Notification notification, Class<T> opens) throws Exception {
        notification.contentIntent.send();
        return Screens.follow(opens);
    }

    /** The main screen shows the messages tab. */
    private void onMessages(MainActivity main) {
        Screens.idle(300);
        assertTrue(texts(main).contains("消息中心"));
    }

    @Test
    public void readATextMessage() {
        MainActivity main = Screens.open(MainActivity.class, new Intent(app, MainActivity.class));
        Screens.click(main, R.id.id_tab_address);
        Screens.idle(1000);
        // the fifth row (after the pull header), newest first, is a text message already read
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.id_content);
        View messages = tabs.getChildAt(tabs.getChildCount() - 1);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        for (int spent = 0; spent < 5000 && list.getCount() <= 5; spent += 100) {
            Screens.idle(100);
        }
        list.performItemClick(null, 5, 0);
        MessageDetailActivity detail = Screens.follow(MessageDetailActivity.class);
        assertEquals("消息详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(detail).contains("实名认证后可享受更多服务。"));
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheMessagesTab() throws Exception {
        Notification notification = push("报价提醒", "您的货运单收到了新的报价。");
        assertEquals("您的货运单收到了新的报价。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(6, SPUtil.getUnReadMessageNum(app));
        MainActivity main = tap(notification, MainActivity.class);
        onMessages(main);
        assertEquals("6", ((TextView) main.findViewById(R.id.txMessageCount)).getText().toString());
    }

    @Test
    public void signedOutANotificationGoesThroughTheStartAndSignedInAgainStraightToMessages() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, new Intent(app, MainActivity.class));
        Screens.click(main, R.id.id_tab_settings);
        Screens.idle(500);
        Screens.clickText(main, "退出登录");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Screens.await(LoginActivity.class, 3000);

        // two arrive while signed out; the first is tapped at once: no token, so the start ends on login
        Notification first = push("通知一", "货运单已关闭。");
        Notification second = push("通知二", "司机已承接。");
        tap(first, StartActivity.class);
        Screens.idle(1800);
        LoginActivity login = Screens.follow(LoginActivity.class);
        Screens.type(login, R.id.etPhone, "13800138000");
        Screens.type(login, R.id.etPassword, "abc12345");
        Screens.clickText(login, "登录");
        Screens.await(MainActivity.class, 3000);

        // the second, tapped now, still goes through the start, which signs in by the stored token
        tap(second, StartActivity.class);
        Screens.idle(1800);
        onMessages(Screens.await(MainActivity.class, 3000));

        // signed in again, a new notification opens the main screen itself
        onMessages(tap(push("通知三", "收货人已确认收货。"), MainActivity.class));
    }
}
