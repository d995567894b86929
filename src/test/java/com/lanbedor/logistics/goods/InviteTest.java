/*
 * Drives the invite-a-driver flow in Robolectric. Each test opens MainActivity, switches to the
 * cars tab, pulls up to load a second page and follows the invite button to InviteCyclActivity. A
 * number is then typed or picked from a contacts provider. The tests check rows the server stores
 * under "invitations", along with toasts and the screens started. Robolectric does not route a
 * finished screen's result back on its own, so returned() hands it to the caller before the next
 * step. The server starts once per class, and each test signs in again, keeping the returned
 * server for row lookups.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.InviteCyclActivity;
import com.lanbedor.logistics.goods.activity.InviteSuccessActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.stub.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting a driver to the familiar cars from the cars tab, signed in as the seeded shipper, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Stores what a sign-in as 13800138000 stores. */
    @Before
    public void signIn() {
        server = Screens.signedIn();
    }

    /**
     * Only the orders and cars tabs have been added when this runs, so the last child of
     * id_content is the cars tab's view.
     */
    private PullToRefreshListView cars() {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.id_content);
        return (PullToRefreshListView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.listView);
    }

    private int carCount() {
        // The pull header and footer wrap the list's adapter in a HeaderViewListAdapter, so
        // counting the wrapped adapter gives car rows only.
        return ((HeaderViewListAdapter) cars().getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The cars tab of the main screen, its second page loaded, then "邀请熟车". */
    private InviteCyclActivity invite() {
        main = Screens.open(MainActivity.class, new Intent(app, MainActivity.class));
        Screens.click(main, R.id.id_tab_frd);
        Screens.idle(1000);
        cars().pullUp();
        Screens.idle(1000);
        // The first page holds 10 cars and the pull-up adds one more, so 11 proves the second page
        // arrived; the first test later expects 10 again to show a reload.
        assertEquals(11, carCount());
        Screens.clickText(main, "邀请熟车");
        return Screens.follow(InviteCyclActivity.class);
    }

    /** The screen has closed: its result goes back to the screen that started it. */
    private void returned(Activity closed, Activity to) {
        assertTrue(closed.isFinishing());
        // Feeds the closed screen's own intent, result code and result data into the caller's
        // onActivityResult, as the framework would.
        shadowOf(to).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        Screens.idle(1000);
    }

    private void send(InviteCyclActivity invite, String phone) {
        Screens.type(invite, R.id.driverPhone, phone);
        Screens.clickText(invite, "发送邀请");
    }

    private JsonObject invitation(int id) {
        return server.row("invitations", id);
    }

    @Test
    public void inviteATypedNumberThenTheCarsListReloads() {
        InviteCyclActivity invite = invite();
        send(invite, "13900000012");
        InviteSuccessActivity success = Screens.await(InviteSuccessActivity.class, 3000);
        // Id 1 is the first invitation stored after sign-in, and shipperId 1 is the signed-in
        // shipper.
        assertEquals(1, invitation(1).get("shipperId").getAsInt());
        assertEquals("13900000012", invitation(1).get("driverPhone").getAsString());

        Screens.clickText(success, "继续邀请");
        returned(success, invite);
        Screens.click(invite, R.id.back);
        returned(invite, main);
        // The list went from 11 rows back to 10, so returning from the invite screen reloaded page
        // one rather than keeping the second page.
        assertEquals("the list starts over from its first page", 10, carCount());
    }

    @Test
    public void pickANumberFromThePhoneBook() {
        // Registers PhoneBook under the authority "contacts" so that the picker's reply URI below
        // resolves through it.
        Robolectric.setupContentProvider(PhoneBook.class, "contacts");
        InviteCyclActivity invite = invite();
        Screens.clickText(invite, "通讯录");
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Plays the contact picker answering with phone row 2; the app reads the number from that
        // row and sends the invitation without a typed number.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://contacts/phones/2")));
        Screens.await(InviteSuccessActivity.class, 3000);
        assertEquals("13900000021", invitation(1).get("driverPhone").getAsString());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefusedAndARepeatShowsTheServersMessage() {
        InviteCyclActivity invite = invite();
        // These are an empty string, ten digits, and eleven digits not starting with 1; each must
        // be refused on the device.
        for (String phone : new String[]{"", "1390000001", "23900000012"}) {
            send(invite, phone);
            Screens.toast("请输入合法的手机号");
        }
        Screens.idle(500);
        // No screen was started and no invitation row exists, so none of the three refused numbers
        // reached the server.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(invitation(1));

        send(invite, "13900000012");
        InviteSuccessActivity success = Screens.await(InviteSuccessActivity.class, 3000);
        Screens.clickText(success, "继续邀请");
        returned(success, invite);
        send(invite, "13900000012");
        // The repeat is refused by the server, not by the local check. No second row appears, no
        // screen starts, and the invite screen stays open for another try.
        Screens.toast("已经邀请过该司机，请等待司机接受");
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(invitation(2));
        assertFalse(invite.isFinishing());
    }
}
