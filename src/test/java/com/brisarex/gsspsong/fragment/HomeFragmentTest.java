/*
 * Exercises MainActivity's home tabs for courier 1024 against the server's order list, comparing
 * the rows with pages fetched through the same Retrofit API the app uses. The expected data comes
 * from the server's current state, so it follows whatever orders other tests have moved. The tabs
 * are child fragments of the fragment in R.id.content: fragment() finds them, and rows() unwraps
 * the header adapter the pull-to-refresh list adds. listener() takes the app's own pull listener
 * by reflection so paging can run without gestures. Returning to the screen, a failed pull up, and
 * EventBus registration across a detach and attach are checked as well.
 */
package com.brisarex.gsspsong.fragment;

import static com.brisarex.gsspsong.TestSupport.text;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.activity.MainActivity;
import com.brisarex.gsspsong.activity.OrderDetailActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import crm.guss.com.netcenter.Bean.OrderListBean;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** MainActivity's home tabs against the server's order_list (courier 1024, read only). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Logs in with the account whose courier id, 1024, the expected pages are requested for.
        TestSupport.loginAs("13800000001", "123456");
    }

    @Test
    public void tabsPageThroughServerOrdersInRowsByStatusAndRefreshSwitchesTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the courier's status-2 orders as the server holds them now (other tests move some), with its row values
        List<String> codes = new ArrayList<>();
        List<String> mine = new ArrayList<>();
        // mine gathers every order of courier 1024 and codes only those with status 2, both in the
        // server's key order. The comparisons below need the API to list them in that same order.
        for (Map.Entry<String, JsonElement> e : StubServer.startOnce().state().getAsJsonObject("orders").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if ("1024".equals(o.get("postManId").getAsString())) mine.add(e.getKey());
            if ("1024".equals(o.get("postManId").getAsString()) && o.get("orderStatus").getAsInt() == 2) codes.add(e.getKey());
        }
        List<OrderListBean> expected = new ArrayList<>();
        // Pages 1 and 2 of ten orders each. Equal sizes together with the check for more than 10
        // mean there are 11 to 20 status-2 orders, all covered by the two pages.
        for (String page : new String[]{"1", "2"}) {
            expected.addAll(RetrofitBuilder.CreateApi().GetOrderList("order_list", "1024", "13800000001", "2", page, "10")
                    .toBlocking().first().getData().getObjects());
        }
        assertEquals(codes.size(), expected.size());
        for (int i = 0; i < codes.size(); i++) assertEquals(codes.get(i), expected.get(i).orderCode);
        assertTrue(expected.size() > 10);

        // The first tab first shows exactly one page of ten rows.
        assertTrue(waitFor(() -> fragment(main, OrderNotCheckedFragment.class) != null
                && rows(list(main, OrderNotCheckedFragment.class)).getCount() == 10));
        PullToRefreshListView ptr = (PullToRefreshListView) fragment(main, OrderNotCheckedFragment.class)
                .getView().findViewById(R.id.order_list);
        ListView lv = ptr.getRefreshableView();
        for (int i = 0; i < 10; i++) assertRow(expected.get(i), rows(lv).getView(i, null, lv));

        // Clicking a row opens the detail screen with its orderCode, and with the status as the
        // string "2".
        rows(lv).getView(0, null, lv).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(0).orderCode, detail.getStringExtra("orderCode"));
        assertEquals("2", detail.getStringExtra("orderStatus"));

        // pull up: the second page is appended; pull up again: the end message, no request
        PullToRefreshBase.OnRefreshListener2<ListView> pull = listener(ptr);
        pull.onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> rows(lv).getCount() == expected.size()));
        for (int i = 10; i < expected.size(); i++) assertRow(expected.get(i), rows(lv).getView(i, null, lv));
        // leave the screen and come back: page 1 again, each order once
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> rows(lv).getCount() == 10));
        for (int i = 0; i < 10; i++) assertEquals(expected.get(i).orderCode, ((OrderListBean) rows(lv).getItem(i)).orderCode);
        pull.onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> rows(lv).getCount() == expected.size()));
        // Every order is already shown, so this pull only toasts. The toast is checked at once,
        // with no waiting, because no request is made.
        pull.onPullUpToRefresh(ptr);
        assertEquals("当前已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        // pull down: page 1 again replaces the rows
        pull.onPullDownToRefresh(ptr);
        // Pulling down reloads page 1 in place of both pages, which brings the count back to ten.
        assertTrue(waitFor(() -> rows(lv).getCount() == 10));

        // the refresh action with mCurrentItem 2 selects the to-pay tab
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(0, tabs.getSelectedTabPosition());
        Intent refresh = new Intent(main, MainActivity.class).setAction("com.brisarex.gssps.refresh").putExtra("mCurrentItem", 2);
        // newIntent delivers the refresh intent to the running activity through onNewIntent.
        controller.newIntent(refresh);
        assertTrue(waitFor(() -> tabs.getSelectedTabPosition() == 1));
        assertEquals(main.getString(R.string.order_notpay), tabs.getTabAt(1).getText().toString());

        // the all tab: each status in its own row layout, weights in 斤 (1 and 5 with orderMoney, 2 with the check
        // buttons, 3 with pay, 4 with print and realPayMoney)
        tabs.getTabAt(3).select();
        assertTrue(waitFor(() -> fragment(main, OrderAllFragment.class) != null && list(main, OrderAllFragment.class).getAdapter() != null
                && rows(list(main, OrderAllFragment.class)).getCount() == 10));
        PullToRefreshListView allPtr = (PullToRefreshListView) fragment(main, OrderAllFragment.class).getView().findViewById(R.id.order_list);
        ListView all = allPtr.getRefreshableView();
        // Pulls up until every one of the courier's orders is shown. Each pull must add rows, so a
        // page that adds nothing fails the wait instead of looping forever.
        while (rows(all).getCount() < mine.size()) {
            int shown = rows(all).getCount();
            listener(allPtr).onPullUpToRefresh(allPtr);
            assertTrue(waitFor(() -> rows(all).getCount() > shown));
        }
        assertEquals(mine.size(), rows(all).getCount());
        for (int i = 0; i < mine.size(); i++) {
            OrderListBean o = (OrderListBean) rows(all).getItem(i);
            View row = rows(all).getView(i, null, all);
            assertEquals(mine.get(i), text(row, R.id.number));
            int st = Integer.parseInt(o.orderStatus);
            assertEquals(st == 2, row.findViewById(R.id.btn_correct) != null);
            assertEquals(st == 3, row.findViewById(R.id.btn_pay) != null);
            assertEquals(st == 4, row.findViewById(R.id.print) != null);
            if (st != 2) {
                // Statuses 3 and 4 show realPayMoney and the others show orderMoney, each
                // formatted by DisplayUtils.formatDouble with 元 appended.
                assertEquals(DisplayUtils.formatDouble(st == 3 || st == 4 ? o.realPayMoney : o.orderMoney) + "元", text(row, R.id.money));
                assertEquals(o.containGoodsWeight + "斤", text(row, R.id.weight));
            }
        }
        // Coming back to the all tab must also drop the extra pages and show ten rows again.
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> rows(all).getCount() == 10));
        assertFalse(main.isFinishing());
    }

    /**
     * Compares a status-2 row with its bean. Money here is goodsMoney as it is, with 元 appended
     * and no formatting.
     */
    private static void assertRow(OrderListBean order, View row) {
        assertEquals(order.orderCode, text(row, R.id.number));
        assertEquals(order.shopEntityName, text(row, R.id.shopName));
        assertEquals(order.createTime, text(row, R.id.time));
        assertEquals(order.containGoodsNum + "件", text(row, R.id.count));
        assertEquals(order.containGoodsWeight + "斤", text(row, R.id.weight));
        assertEquals(order.goodsMoney + "元", text(row, R.id.money));
        // isFirstCheck "0": load goods only; "1": print, and the second check is enabled
        boolean checked = "1".equals(order.isFirstCheck);
        assertEquals(checked ? "打印" : "上货", text(row, R.id.btn_cancle));
        assertEquals(checked, row.findViewById(R.id.btn_correct).isEnabled());
    }

    /**
     * Returns the first child fragment of the given type that already has a view. It gives null
     * while the tab isn't built yet, which lets the waits poll it. It throws if R.id.content holds
     * no fragment.
     */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        // the tabs are the home fragment's children
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    private static ListView list(MainActivity main, Class<?> tab) {
        return ((PullToRefreshListView) fragment(main, tab)
                .getView().findViewById(R.id.order_list)).getRefreshableView();
    }

    /**
     * The list may wrap the app's adapter in a HeaderViewListAdapter, so counts and positions are
     * taken from the app's own adapter rather than the wrapper.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The app's own pull listener, as a finger on the list would fire it. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView ptr) throws Exception {
        // mOnRefreshListener2 is a private field of the pull-to-refresh library, and this lookup
        // breaks if that field is renamed.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
    }

    @Test
    public void homeViewRebuiltSubscribesOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fm.findFragmentById(R.id.content);
        // Detach destroys the fragment's view but keeps the fragment. It must be unregistered
        // while detached and registered again after attach; EventBus throws if the same subscriber
        // registers twice.
        fm.beginTransaction().detach(home).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(home));
        fm.beginTransaction().attach(home).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void aFailedPullUpIsShownAndTheNextOneLoadsThatPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> fragment(main, OrderNotCheckedFragment.class) != null
                && rows(list(main, OrderNotCheckedFragment.class)).getCount() == 10));
        // The status argument matches each tab's own request: "2" for the first tab and an empty
        // string for the all tab.
        assertFailedPullUpRetriesItsPage(fragment(main, OrderNotCheckedFragment.class), "2");
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        assertTrue(waitFor(() -> fragment(main, OrderAllFragment.class) != null && list(main, OrderAllFragment.class).getAdapter() != null
                && rows(list(main, OrderAllFragment.class)).getCount() == 10));
        assertFailedPullUpRetriesItsPage(fragment(main, OrderAllFragment.class), "");
    }

    /** Pull up while the connection fails: the failure is told and page 1 stays; the next pull up appends page 2. */
    private static void assertFailedPullUpRetriesItsPage(Fragment tab, String status) throws Exception {
        // The first order of page 2 is fetched directly, so the retried page can be checked
        // against it.
        String page2 = RetrofitBuilder.CreateApi().GetOrderList("order_list", "1024", "13800000001", status, "2", "10")
                .toBlocking().first().getData().getObjects().get(0).orderCode;
        PullToRefreshListView ptr = (PullToRefreshListView) tab.getView().findViewById(R.id.order_list);
        ListView lv = ptr.getRefreshableView();
        // Only the next request fails. The toast and the unchanged ten rows show that the failed
        // page wasn't counted as loaded, so the next pull asks for page 2 again instead of page 3.
        TestSupport.failNextCall();
        listener(ptr).onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> "当前网络连接不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(10, rows(lv).getCount());
        listener(ptr).onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> rows(lv).getCount() > 10));
        assertEquals(page2, ((OrderListBean) rows(lv).getItem(10)).orderCode);
    }
}
