/*
 * Hosts each order-status list fragment alone in a bare FragmentActivity against a signed-in
 * server, whose order rows each test rewrites so a list has known content. The tests then check
 * paging, offline pulls, reattaching, and two adapters' row texts. lists and statuses are
 * parallel: twelve() sets every order to statuses[i] and hosts lists[i]. settle() polls until
 * loading ends, and rows() counts the shown orders. The network is switched by clearing or
 * restoring the NetworkInfo captured when the test instance was built.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbedor.logistics.goods.adapter.QbudAdapter;
import com.lanbedor.logistics.goods.adapter.ShuAdapter;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.fragment.DcjFragment;
import com.lanbedor.logistics.goods.fragment.DfbFragment;
import com.lanbedor.logistics.goods.fragment.DfkFragment;
import com.lanbedor.logistics.goods.fragment.QbydFragment;
import com.lanbedor.logistics.goods.fragment.YszFragment;
import com.lanbedor.stub.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order lists by status, each hosted alone, and the unhosted adapters, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {

    private final ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured before any test clears it, so network(true) can put the same info back.
     */
    private final NetworkInfo online = net.getActiveNetworkInfo();
    private BackendServer server;

    @Before
    public void signIn() {
        server = Screens.signedIn();
    }

    private final Fragment[] lists = {new DfbFragment(), new DcjFragment(), new DfkFragment(), new YszFragment(),
            new QbydFragment()};
    // the status each list shows (QbydFragment shows any)
    private final int[] statuses = {1, 2, 3, 5, 1};

    /** Hosts list i with all twelve orders in the status it shows. */
    private FragmentActivity twelve(int i) {
        for (int id = 1; id <= 12; id++) {
            // Every row gets the list's status, so all twelve orders belong to lists[i]; the first
            // page then shows ten of them.
            server.row("orders", id).addProperty("status", statuses[i]);
        }
        return host(lists[i]);
    }

    private static FragmentActivity host(Fragment list) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adds the list as the activity's content; the commit is only carried out when settle
        // executes pending transactions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        settle(host);
        return host;
    }

    /** Runs the pending transactions and idles until the list's reply is shown. */
    private static void settle(FragmentActivity host) {
        host.getSupportFragmentManager().executePendingTransactions();
        // Polls in 100 ms steps, at most 5000 ms, while the loading view shows or a pull is still
        // refreshing; if neither holds at the first check, no time is spent here.
        for (int spent = 0; spent < 5000 && (host.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE
                || list(host).isRefreshing()); spent += 100) {
            Screens.idle(100);
        }
        Screens.idle(100);
    }

    private static PullToRefreshListView list(FragmentActivity host) {
        return (PullToRefreshListView) host.findViewById(R.id.listView);
    }

    /** The order rows the list shows (its count less the pull header and footer). */
    private static int rows(FragmentActivity host) {
        // The ListView holds the header and footer rows on top of the adapter's items, so 12
        // orders give a count of 14 and this returns 12.
        return list(host).getRefreshableView().getCount() - 2;
    }

    private void network(boolean on) {
        shadowOf(net).setActiveNetworkInfo(on ? online : null);
    }

    @Test
    public void pullingUpLoadsTheSecondPageAlsoAfterAFailedPull() {
        for (int i = 0; i < lists.length; i++) {
            FragmentActivity host = twelve(i);
            assertEquals(10, rows(host));
            network(false);
            // A pull is ignored while the list still counts as refreshing, so the second pull
            // loading the remaining two orders shows that the failed pull completed its refresh.
            list(host).pullUp();
            Screens.toast("网络连接有问题,请检查网络设置");
            network(true);
            list(host).pullUp();
            settle(host);
            assertEquals(lists[i].getClass().getSimpleName(), 12, rows(host));
        }
    }

    @Test
    public void aRowTappedAfterAnOfflinePullDownOpensNothing() {
        for (int i = 0; i < lists.length; i++) {
            FragmentActivity host = twelve(i);
            ListView view = list(host).getRefreshableView();
            // Child 0 is the header, so child 2 is the second order row; its position is taken
            // before the offline pull.
            View second = view.getChildAt(2);
            network(false);
            list(host).pullDown();
            Screens.toast("网络连接有问题,请检查网络设置");
            long now = SystemClock.uptimeMillis();
            float x = second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            Screens.idle(200);
            // The offline pull down leaves no order rows, so the tap lands on no item and no
            // activity may be started.
            assertEquals(lists[i].getClass().getSimpleName(), 0, rows(host));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Restored at the end of each round so the next list loads its first page online.
            network(true);
        }
    }

    @Test
    public void aListShownAgainLoadsItsFirstPageOnce() {
        // orders 7 and 8, the two in transit, are received
        server.row("orders", 7).addProperty("status", 6);
        server.row("orders", 8).addProperty("status", 6);
        YszFragment ysz = new YszFragment();
        FragmentActivity host = host(ysz);
        // With orders 7 and 8 received, no order is in transit, so the in-transit list starts
        // empty.
        assertEquals(View.VISIBLE, host.findViewById(R.id.emptyView).getVisibility());
        server.row("orders", 7).addProperty("status", 5);
        server.row("orders", 8).addProperty("status", 5);
        for (int shown = 0; shown < 2; shown++) {
            // Detaching drops the fragment's view and attaching builds it again, which loads the
            // first page. Two rounds that each expect 2 rows, not 4, show the page is not appended
            // to what an earlier showing loaded.
            host.getSupportFragmentManager().beginTransaction().detach(ysz).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            host.getSupportFragmentManager().beginTransaction().attach(ysz).commit();
            settle(host);
            assertEquals(View.GONE, host.findViewById(R.id.emptyView).getVisibility());
            assertEquals(View.VISIBLE, list(host).getVisibility());
            assertEquals(2, rows(host));
        }
    }

    @Test
    public void theAdaptersShowTheirRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        Gson gson = new Gson();
        // order 6 awaits departure (status 4)
        GoodsItemEntity order = gson.fromJson(server.row("orders", 6), GoodsItemEntity.class);
        View row = new QbudAdapter(host, new ArrayList<GoodsItemEntity>(Arrays.asList(order))).getView(0, null, parent);
        assertEquals("发货地:北京市顺义区", ((TextView) row.findViewById(R.id.txStartAddress)).getText().toString());
        // vehicle 1 is 420 cm long and carries 5000 kg
        Vehicle car = gson.fromJson(server.row("vehicles", 1), Vehicle.class);
        row = new ShuAdapter(host, new ArrayList<Vehicle>(Arrays.asList(car))).getView(0, null, parent);
        // 420 cm in metres is 4.2 and 5000 kg in tonnes is 5.0, the two values the row text must
        // end with.
        assertTrue(((TextView) row.findViewById(R.id.tx)).getText().toString().endsWith(" 4.2米 5.0吨"));
    }
}
