/*
 * Robolectric tests that drive the app's account screens against a BackendServer. Each test starts
 * with the server reset, a new request queue and the guide marked as seen, then launches
 * StartActivity as the launcher would and follows the screens it opens through the Screens
 * helpers. Checks cover the toasts shown, the screens opened or finished, the values SPUtil stores
 * and the rows the server holds.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonPrimitive;
import com.lanbedor.logistics.goods.activity.LoginActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.ModifyLoginPwdActivity;
import com.lanbedor.logistics.goods.activity.RegisterActivity;
import com.lanbedor.logistics.goods.activity.SetNewPasswordActivity;
import com.lanbedor.logistics.goods.activity.StartActivity;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accounts: sign in, register, reset and change the password, sign in again by token, sign out; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Mobile and password of the account the server is seeded with; the tests expect it to have
     * real id 1.
     */
    private static final String MOBILE = "13800138000";
    private static final String PASSWORD = "abc12345";

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @BeforeClass
    public static void backend() {
        // Started once for the class; each test fetches it again in seed and resets it.
        BackendServer.start();
    }

    @Before
    public void seed() {
        server = BackendServer.start();
        server.reset();
        Screens.newRequestQueue();
        // the guide has been seen (StartActivityTest), so the start goes on by the stored token
        SPUtil.setValue(app, "isOldUser", "true");
    }

    /** The app's start: the splash fades in, then routes by the stored token. */
    private void start() {
        // Launches with the intent the launcher would send, then idles 1800 ms so the splash
        // finishes before it routes.
        Screens.open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.idle(1800);
    }

    private void signIn(LoginActivity login, String mobile, String password) {
        Screens.type(login, R.id.etPhone, mobile);
        Screens.type(login, R.id.etPassword, password);
        Screens.clickText(login, "登录");
    }

    /** The screen shows the message and stays: no other screen was opened. */
    private void refused(Activity screen, String words) {
        Screens.toast(words);
        // peekNextStartedActivity is null when no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** Taps 获取验证码 and reads the text message the stand-in sent once the screen's toasts end in 获取验证码成功. */
    private String smsCode(Activity screen, String mobile, String... toasts) {
        Screens.clickText(screen, "获取验证码");
        Screens.toast(toasts);
        // The code comes from the server's record of the last text message sent to that number.
        return server.lastSmsCode(mobile);
    }

    /** Signed in as the seeded shipper: the start signs in by the stored token and opens the main screen. */
    private MainActivity main() {
        // A stored token matching the seeded shipper lets the start skip the login screen.
        SPUtil.setToken(app, "seed-token-10001");
        start();
        return Screens.await(MainActivity.class, 3000);
    }

    /** The relaunched start goes on to login: the seeded password is refused there, the new one signs in. */
    private void onlyTheNewPasswordSignsIn(String password) {
        Screens.idle(1800);
        LoginActivity login = Screens.follow(LoginActivity.class);
        // The old password must now be refused with error 1006 before the new one is tried.
        signIn(login, MOBILE, PASSWORD);
        refused(login, "账号或密码错误1006");
        signIn(login, MOBILE, password);
        Screens.await(MainActivity.class, 3000);
    }

    @Test
    public void signInWithNumberAndPassword() {
        start();
        LoginActivity login = Screens.follow(LoginActivity.class);

        // Each bad input is checked in turn: an empty password, an empty number, a number the app
        // rejects, and a wrong password. The screen must stay open after each.
        signIn(login, MOBILE, "");
        refused(login, "请输入密码");
        signIn(login, "", PASSWORD);
        refused(login, "请输入手机号码");
        signIn(login, "12345678901", PASSWORD);
        refused(login, "手机号码不合法");
        signIn(login, MOBILE, "abc12346");
        refused(login, "账号或密码错误1006");

        signIn(login, MOBILE, PASSWORD);
        Screens.await(MainActivity.class, 3000);
        assertTrue(login.isFinishing());
        // After a good sign-in, the seeded account's real id 1 and mark mk10001 are stored.
        assertEquals(1, SPUtil.getRealId(app));
        assertEquals("mk10001", SPUtil.getMark(app));
    }

    @Test
    public void registerANewNumberWithItsCode() {
        start();
        Screens.clickText(Screens.follow(LoginActivity.class), "注册");
        RegisterActivity register = Screens.follow(RegisterActivity.class);
        String mobile = "13912345678";
        Screens.type(register, R.id.tvMobile, mobile);
        String code = smsCode(register, mobile, "获取验证码成功");
        Screens.type(register, R.id.tvPassword1, "newpass01");
        Screens.type(register, R.id.tvPassword2, "newpass01");

        // Types a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        Screens.type(register, R.id.tvCode, code.equals("000000") ? "111111" : "000000");
        Screens.clickText(register, "注册");
        refused(register, "验证码错误");

        Screens.type(register, R.id.tvCode, code);
        Screens.clickText(register, "注册");
        Screens.await(MainActivity.class, 3000);
        // The new account's row on the server carries the typed number and password.
        assertEquals(mobile, server.row("accounts", SPUtil.getRealId(app)).get("mobile").getAsString());
        assertEquals("newpass01", server.row("accounts", SPUtil.getRealId(app)).get("password").getAsString());
    }

    @Test
    public void forgottenPasswordIsSetAnewByCode() {
        start();
        Screens.clickText(Screens.follow(LoginActivity.class), "忘记密码");
        SetNewPasswordActivity reset = Screens.follow(SetNewPasswordActivity.class);
        Screens.type(reset, R.id.tvMobile, MOBILE);
        // For a registered number, the reset screen first shows 该手机号码已注册 and then 获取验证码成功; both
        // are expected in that order.
        Screens.type(reset, R.id.tvCode, smsCode(reset, MOBILE, "该手机号码已注册", "获取验证码成功"));
        Screens.type(reset, R.id.tvPassword1, "newpass02");
        Screens.type(reset, R.id.tvPassword2, "newpass02");
        Screens.clickText(reset, "确定");
        // After the reset, the app goes back to StartActivity.
        Screens.toast("ok");
        Screens.await(StartActivity.class, 3000);
        onlyTheNewPasswordSignsIn("newpass02");
    }

    @Test
    public void startAgainSignsInByTheStoredTokenAndReportsThePushId() {
        main();
        assertEquals(1, SPUtil.getRealId(app));
        String pushId = JPushInterface.getRegistrationID(app);
        // A push id must be registered and listed in the account's pushIds on the server.
        assertNotEquals("", pushId);
        assertTrue(server.row("accounts", 1).getAsJsonArray("pushIds").contains(new JsonPrimitive(pushId)));
    }

    @Test
    public void changePasswordFromTheMeTab() {
        MainActivity main = main();
        Screens.click(main, R.id.id_tab_settings);
        Screens.idle(500);
        Screens.clickText(main, "修改登录密码");
        ModifyLoginPwdActivity modify = Screens.follow(ModifyLoginPwdActivity.class);
        Screens.type(modify, R.id.edOld, PASSWORD);
        Screens.type(modify, R.id.edNew, "newpass03");
        Screens.type(modify, R.id.edNewConfirm, "newpass03");
        Screens.clickText(modify, "确认修改");
        Screens.await(StartActivity.class, 3000);
        Screens.toast("修改密码成功,请重新登录");
        // Changing the password clears the stored token, so the relaunched start goes on to login.
        assertEquals("", SPUtil.getToken(app));
        onlyTheNewPasswordSignsIn("newpass03");
    }

    @Test
    public void signOutFromTheMeTab() {
        MainActivity main = main();
        Screens.click(main, R.id.id_tab_settings);
        Screens.idle(500);
        Screens.clickText(main, "退出登录");
        // Confirms the sign-out dialog with its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Screens.await(LoginActivity.class, 3000);
        assertEquals("", SPUtil.getToken(app));
        // Signing out removes this device's push id from the account.
        assertFalse(server.row("accounts", 1).getAsJsonArray("pushIds")
                .contains(new JsonPrimitive(JPushInterface.getRegistrationID(app))));
    }

    @Test
    public void startOpensTheMainScreenWhenThePushIdReportIsLost() {
        // the network loses the push id report: it goes by way of a proxy that takes no connection
        final ProxySelector direct = ProxySelector.getDefault();
        // Only the reportPushId request is routed to a proxy at loopback port 1, where no
        // connection is taken, so that request fails while other requests go out as usual.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "/api/user/reportPushId".equals(uri.getPath()) ? Collections.singletonList(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1))) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            main();
        } finally {
            // The default selector is restored even if main() fails, so later tests connect
            // normally.
            ProxySelector.setDefault(direct);
        }
        // Losing the report still opens the main screen, shows the network error toast and leaves
        // pushIds empty.
        Screens.toast("服务器错误或访问超时");
        assertEquals(0, server.row("accounts", 1).getAsJsonArray("pushIds").size());
    }
}
