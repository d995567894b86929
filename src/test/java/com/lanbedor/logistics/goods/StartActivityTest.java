/*
 * Checks where StartActivity sends a launch. A first start goes through GuideActivity to
 * LoginActivity and stores isOldUser, and a later start skips the guide. A token the server
 * rejects ends at login, and so does a start with no active network. Each test opens the splash,
 * advances the main looper with Screens.idle or Screens.await, and then takes the activity the
 * splash started. State carries between steps through the app's SharedPreferences, written and
 * read via SPUtil.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lanbedor.logistics.goods.activity.GuideActivity;
import com.lanbedor.logistics.goods.activity.LoginActivity;
import com.lanbedor.logistics.goods.activity.StartActivity;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up routing: the splash fades in, then sends the user on by network and by what the app remembers. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Started before any test since routing may ask the server about the saved token.
        BackendServer.start();
    }

    private StartActivity splash() {
        StartActivity start = Screens.open(StartActivity.class, new Intent(app, StartActivity.class));
        // Two seconds of looper time let the routing run, so the finishing check below holds once
        // the next screen has been started.
        Screens.idle(2000);
        assertTrue("the splash closes once it has routed", start.isFinishing());
        return start;
    }

    @Test
    public void firstStartShowsTheGuideThenLoginAndIsRemembered() {
        splash();
        GuideActivity guide = Screens.follow(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumps to the last guide page and idles 500 ms for the page change before the button text
        // is clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Screens.idle(500);
        Screens.clickText(guide, "立即体验");
        Screens.follow(LoginActivity.class);
        assertEquals("true", SPUtil.getValue(app, "isOldUser"));

        splash();
        LoginActivity login = Screens.follow(LoginActivity.class);
        assertTrue(Screens.texts(login.getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsGoesToLogin() {
        BackendServer.start().reset();
        SPUtil.setValue(app, "isOldUser", "true");
        SPUtil.setToken(app, "expired-token");
        // Opened without splash() because this route waits on the server's answer about the token;
        // await gives it up to 5000 ms to reach LoginActivity.
        StartActivity start = Screens.open(StartActivity.class, new Intent(app, StartActivity.class));
        Screens.await(LoginActivity.class, 5000);
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutNetworkGoesStraightToLogin() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash();
        LoginActivity login = Screens.follow(LoginActivity.class);
        // the screen leaves the volume keys to the system and closes on back
        assertFalse(login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
