/*
 * Robolectric tests of the address book reached from the me tab, and of the sender and receiver
 * contact lists of the new-order form, run against the BackendServer with the shipper signed in.
 * Each test builds MainActivity and taps through to the screen under test. After each action it
 * waits in settle until no loading view spins and no list is refreshing. Rows are read from the
 * adapter wrapped by the pull-to-refresh header, and results of finished screens are handed back
 * through returns. Checks compare the rows shown, the toasts and the server's contacts table.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.activity.AddGoodActivity;
import com.lanbedor.logistics.goods.activity.AddressActivity;
import com.lanbedor.logistics.goods.activity.ChooseAreaActivity;
import com.lanbedor.logistics.goods.activity.CommonContactActivity;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.NewAddressActivity;
import com.lanbedor.logistics.goods.entity.Contact;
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
import org.robolectric.shadows.ShadowDialog;

/** The address book (me tab → 常用地址) and the contact pick of the new-order form, signed in as the seeded shipper. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Stores what a sign-in as 13800138000 stores. */
    @Before
    public void signIn() {
        server = Screens.signedIn();
    }

    private MainActivity main() {
        // Built straight to the main screen with setup(), skipping the start screen, then settled
        // until its first requests are answered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        settle(main);
        return main;
    }

    /** The me tab's 常用地址. */
    private AddressActivity addressBook() {
        MainActivity main = main();
        Screens.click(main, R.id.id_tab_settings);
        settle(main);
        Screens.click(main, R.id.layoutAddress);
        AddressActivity book = Screens.follow(AddressActivity.class);
        settle(book);
        return book;
    }

    /** Idles until the screen's requests have their replies: no loading view spins, no pull runs. */
    private static void settle(Activity screen) {
        // Polls in 100 ms steps for up to 5000 ms of idle time.
        for (int spent = 0; spent < 5000; spent += 100) {
            Screens.idle(100);
            if (!busy(screen.getWindow().getDecorView())) {
                return;
            }
        }
        throw new AssertionError("no reply from the stand-in");
    }

    private static boolean busy(View view) {
        // A hidden subtree counts as idle, whatever it contains.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getId() == R.id.loadingView) {
            // A loading view is busy only while its progress bar shows.
            return view.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
        }
        // A list running a pull-down or pull-up counts as busy.
        if (view instanceof PullToRefreshListView && ((PullToRefreshListView) view).isRefreshing()) {
            return true;
        }
        // Otherwise a group is busy if any child is.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (busy(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The address book's list on page 0 (发货地址) or 1 (收货地址). */
    private static PullToRefreshListView list(AddressActivity book, int page) {
        // The ViewPager's pages are taken by child index, so page 0 is expected to be child 0.
        return (PullToRefreshListView) ((ViewPager) book.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.listView);
    }

    private static List<Contact> rows(PullToRefreshListView list) {
        // The pull-to-refresh ListView wraps the adapter to hold its header, so the rows come from
        // the wrapped adapter.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<Contact> rows = new ArrayList<Contact>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((Contact) adapter.getItem(i));
        }
        return rows;
    }

    private static List<Integer> ids(PullToRefreshListView list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Contact contact : rows(list)) {
            ids.add(contact.getId());
        }
        return ids;
    }

    /** A long press on row i (position 0 is the pull header), then the choice in the dialog it opens. */
    private static void longPress(PullToRefreshListView list, int i, int choice) {
        ListView rows = list.getRefreshableView();
        // The listener is called directly with position i + 1 to skip the header row, and with a
        // null view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, i + 1, 0);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Idles until the screen has finished, then hands its result to the screen that started it, as the system does. */
    private static void returns(Activity finished, Activity caller) {
        // Waits up to 5000 ms for the screen to finish.
        for (int spent = 0; spent < 5000 && !finished.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertTrue(finished.getClass().getSimpleName() + " stays open", finished.isFinishing());
        // The caller receives the finished screen's result code and intent, matched by the intent
        // that started it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The form's 省市区 from the area picker: 广东省 → 深圳市 → 南山区. */
    private static void pickArea(NewAddressActivity form) {
        Screens.click(form, R.id.edd);
        ChooseAreaActivity areas = Screens.follow(ChooseAreaActivity.class);
        // Taps the first entry of each column in turn: province, then city, then district.
        for (int id : new int[]{R.id.id_province, R.id.id_city, R.id.id_district}) {
            ((ListView) areas.findViewById(id)).performItemClick(null, 0, 0);
        }
        // The picker's result goes back to the form, which then shows the joined names in edd.
        returns(areas, form);
    }

    // ---------------------------------------------------------------- address book

    @Test
    public void theTabsListTheirContactsAndPullingUpPages() {
        AddressActivity book = addressBook();
        // The first page holds ten sender contacts, newest id first. Pulling up loads the
        // remaining two, and the last of the twelve rows is 王建华.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), ids(list(book, 0)));
        list(book, 0).pullUp();
        settle(book);
        assertEquals(12, rows(list(book, 0)).size());
        assertEquals("王建华", rows(list(book, 0)).get(11).getName());

        // btn2 switches to the receiver page, which lists contacts 15, 14 and 13.
        Screens.click(book, R.id.btn2);
        settle(book);
        assertEquals(Arrays.asList(15, 14, 13), ids(list(book, 1)));
        assertEquals(1, ((ViewPager) book.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void addEditAndDeleteSenderAddresses() {
        AddressActivity book = addressBook();
        Screens.click(book, R.id.btnRight);
        NewAddressActivity form = Screens.follow(NewAddressActivity.class);
        assertEquals("新增地址", text(form, R.id.title));
        Screens.type(form, R.id.eda, "赵六");
        Screens.type(form, R.id.edb, "13712345678");
        Screens.type(form, R.id.edCompany, "六六商行");
        pickArea(form);
        assertEquals("广东省深圳市南山区", text(form, R.id.edd));
        Screens.type(form, R.id.ede, "桃园路16号");
        Screens.click(form, R.id.btnRight);
        returns(form, book);
        settle(book);

        Contact added = rows(list(book, 0)).get(0);
        assertEquals("赵六", added.getName());
        // The new contact is stored as id 16 with type 1 and area id 1001 from the picked
        // district; its address plus street give the full text.
        JsonObject saved = server.row("contacts", 16);
        assertEquals(1, saved.get("type").getAsInt());
        assertEquals("13712345678", saved.get("phone1").getAsString());
        assertEquals("六六商行", saved.get("company").getAsString());
        assertEquals(1001, saved.get("addressId").getAsInt());
        assertEquals("广东省深圳市南山区桃园路16号", saved.get("address").getAsString() + saved.get("addressStreet").getAsString());

        // In the long-press dialog, btn_neg opens the row for editing and btn_pos deletes it.
        longPress(list(book, 0), 0, R.id.btn_neg);
        form = Screens.follow(NewAddressActivity.class);
        assertEquals("编辑地址", text(form, R.id.title));
        assertEquals("13712345678", text(form, R.id.edb));
        Screens.type(form, R.id.ede, "桃园路18号");
        Screens.click(form, R.id.btnRight);
        returns(form, book);
        settle(book);
        assertEquals("桃园路18号", rows(list(book, 0)).get(0).getAddressStreet());
        assertEquals("桃园路18号", server.row("contacts", 16).get("addressStreet").getAsString());

        // 删除 12 胡军, the second row
        longPress(list(book, 0), 1, R.id.btn_pos);
        settle(book);
        // The list held 16, then 12 down to 4; deleting 12 leaves these nine ids.
        assertEquals(Arrays.asList(16, 11, 10, 9, 8, 7, 6, 5, 4), ids(list(book, 0)));
        assertNull(server.row("contacts", 12));
    }

    @Test
    public void anEmptyNameOrABadPhoneShowsTheMessageAndSavesNothing() {
        AddressActivity book = addressBook();
        Screens.click(book, R.id.btnRight);
        NewAddressActivity form = Screens.follow(NewAddressActivity.class);
        // Everything but the name is filled, so the first save must be refused for the missing
        // name.
        Screens.type(form, R.id.edb, "13712345678");
        pickArea(form);
        Screens.type(form, R.id.ede, "桃园路16号");
        Screens.click(form, R.id.btnRight);
        Screens.toast("请输入姓名");
        Screens.type(form, R.id.eda, "赵六");
        // A ten-digit number is refused as an invalid phone.
        Screens.type(form, R.id.edb, "1371234567");
        Screens.click(form, R.id.btnRight);
        Screens.toast("请输入合法的电话");
        Screens.idle(500);
        assertFalse(form.isFinishing());
        // No contact 16 exists on the server, so neither attempt was saved.
        assertNull(server.row("contacts", 16));
    }

    @Test
    public void aFailedDeleteKeepsTheRow() {
        AddressActivity book = addressBook();
        // contact 12 is gone from the shipper's book on the server meanwhile
        server.row("contacts", 12).addProperty("shipperId", 2);
        // Deleting the first row, contact 12, shows 地址不存在, and the list keeps 12 at the top.
        longPress(list(book, 0), 0, R.id.btn_pos);
        Screens.toast("地址不存在");
        settle(book);
        assertEquals(12, (int) ids(list(book, 0)).get(0));
    }

    @Test
    public void aNumberFromThePhoneBookFillsTheNewAddress() {
        // Registers the PhoneBook provider under the contacts authority, so the URIs delivered
        // below resolve to its rows.
        Robolectric.setupContentProvider(PhoneBook.class, "contacts");
        AddressActivity book = addressBook();
        Screens.click(book, R.id.btnRight);
        NewAddressActivity form = Screens.follow(NewAddressActivity.class);
        Screens.clickText(form, "从通讯录选择");
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("vnd.android.cursor.dir/phone", pick.getType());
        // The pick result is delivered by hand with the URI of phone row 0.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/phones/0")));
        assertEquals("钱七", text(form, R.id.eda));
        assertEquals("13612345678", text(form, R.id.edb));

        // a landline is filled in too, with the form's warning
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/phones/1")));
        // Row 1 holds a landline: the number is still filled in, and the form warns that it is not
        // a valid mobile.
        assertEquals("62345678", text(form, R.id.edb));
        Screens.toast("请输入合法的手机号");
    }

    // ---------------------------------------------------------------- the new-order form

    /** The orders tab's 我要发货, then the form's 常用收货人 list. */
    private CommonContactActivity receivers(AddGoodActivity form) {
        // contact2 opens the receiver list, whose title is checked.
        Screens.click(form, R.id.contact2);
        CommonContactActivity contacts = Screens.follow(CommonContactActivity.class);
        settle(contacts);
        assertEquals("常用收货人", text(contacts, R.id.title));
        return contacts;
    }

    @Test
    public void theOrderFormTakesAReceiverFromTheContacts() {
        Screens.click(main(), R.id.ib_menu_right);
        AddGoodActivity form = Screens.follow(AddGoodActivity.class);
        settle(form);
        CommonContactActivity contacts = receivers(form);
        PullToRefreshListView list = (PullToRefreshListView) contacts.findViewById(R.id.listView);
        assertEquals(Arrays.asList(15, 14, 13), ids(list));
        // Position 2 is the second row after the header, contact 14. Its values fill edf to edj,
        // with edh left empty.
        list.getRefreshableView().performItemClick(null, 2, 0);
        returns(contacts, form);
        assertEquals("何敏", text(form, R.id.edf));
        assertEquals("13900000202", text(form, R.id.edg));
        assertEquals("", text(form, R.id.edh));
        assertEquals("江苏省南京市玄武区", text(form, R.id.edi));
        assertEquals("北京东路22号", text(form, R.id.edj));

        list = (PullToRefreshListView) receivers(form).findViewById(R.id.listView);
        // On reopening the list, only contact 14 is marked selected.
        for (Contact contact : rows(list)) {
            assertEquals(contact.getName(), contact.getId() == 14, contact.isSelected());
        }
        // Child 2, after the header, is contact 14's row, and it must show the check image.
        View row = list.getRefreshableView().getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgCheck).getVisibility());
    }

    @Test
    public void aFailedPullOfTheContactsStopsTheSpinner() {
        Screens.click(main(), R.id.ib_menu_right);
        CommonContactActivity contacts = receivers(Screens.follow(AddGoodActivity.class));
        // A stale token makes the next pull fail with the login-expired toast; the spinner must
        // still stop.
        SPUtil.setToken(app, "stale-token");
        PullToRefreshListView list = (PullToRefreshListView) contacts.findViewById(R.id.listView);
        list.pullDown();
        Screens.toast("登录已失效,请重新登录");
        settle(contacts);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aScrollWhileAPullDownWaitsKeepsTheAddressesAndTheContacts() {
        AddressActivity book = addressBook();
        list(book, 0).pullDown();
        // Scrolling while the pull-down reply is pending must not lose rows: both lists still hold
        // their first ten.
        list(book, 0).getRefreshableView().scrollListBy(300);
        settle(book);
        assertEquals(10, rows(list(book, 0)).size());

        Screens.click(main(), R.id.ib_menu_right);
        AddGoodActivity form = Screens.follow(AddGoodActivity.class);
        settle(form);
        // contact1 opens the sender list.
        Screens.click(form, R.id.contact1);
        CommonContactActivity senders = Screens.follow(CommonContactActivity.class);
        settle(senders);
        PullToRefreshListView list = (PullToRefreshListView) senders.findViewById(R.id.listView);
        list.pullDown();
        list.getRefreshableView().scrollListBy(300);
        settle(senders);
        assertEquals(10, rows(list).size());
    }

    @Test
    public void aFailedPullUpOfTheAddressesAsksForTheSamePageAgain() {
        AddressActivity book = addressBook();
        String token = SPUtil.getToken(app);
        // With a stale token the pull-up fails. After the token is restored, the next pull-up must
        // fetch the same second page, giving 12 rows rather than skipping it.
        SPUtil.setToken(app, "stale-token");
        list(book, 0).pullUp();
        Screens.toast("登录已失效,请重新登录");
        settle(book);
        SPUtil.setToken(app, token);
        list(book, 0).pullUp();
        settle(book);
        assertEquals(12, rows(list(book, 0)).size());
    }
}
