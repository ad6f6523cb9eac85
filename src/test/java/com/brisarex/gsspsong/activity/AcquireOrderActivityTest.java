/*
 * Robolectric tests that drive AcquireOrderActivity against the stub server started in setUp, then
 * check both the screen and the server's JSON state through order(). One test ticks two orders and
 * recycles a row view to show that selection follows the order, not the view, before confirming
 * delivery. Another uses reflection to shrink the page size and to call the pull-to-refresh
 * listener directly, so it can check how paging behaves after a refused request and after a return
 * to the screen. The third scans codes and follows the scan into AcquireResultActivity. row()
 * searches only laid-out child views, while listed() searches the whole adapter.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import crm.guss.com.netcenter.Bean.OrderListBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Confirm delivery of ticked status-1 orders; collect a free order by scanning its code. */
@RunWith(RobolectricTestRunner.class)
public class AcquireOrderActivityTest {

    /**
     * Each activity is built after these preferences are saved, and later checks rely on them: a
     * collected order must carry postManId 1025, the id stored here.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        SharedPreferencesUtils.saveValue(SpCode.postManId, "1025");
        SharedPreferencesUtils.saveValue(SpCode.mobile, "13800000002");
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
    }

    @Test
    public void tickedOrdersAreConfirmedAndLeaveTheList() {
        AcquireOrderActivity activity = Robolectric.buildActivity(AcquireOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list)).getRefreshableView();
        // row() sees only laid-out children, so this waits until both orders are loaded and
        // actually drawn as rows.
        assertTrue(waitFor(() -> row(list, "GS202401010101") != null && row(list, "GS202401010102") != null));

        View first = row(list, "GS202401010101");
        ((CheckBox) first.findViewById(R.id.cbChoose)).performClick();
        ((CheckBox) row(list, "GS202401010102").findViewById(R.id.cbChoose)).performClick();
        // the first row's view reused for the second order (as scrolling does) keeps both chosen
        ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Passing the first row's view as convertView copies what list recycling does. Because
        // both orders were ticked, the recycled checkbox must still read checked, which shows the
        // tick is kept per order rather than left on the view.
        for (int i = 0; i < orders.getCount(); i++) {
            if ("GS202401010102".equals(((OrderListBean) orders.getItem(i)).orderCode)) orders.getView(i, first, list);
        }
        assertTrue(((CheckBox) first.findViewById(R.id.cbChoose)).isChecked());
        // Confirm delivery for every ticked order.
        activity.findViewById(R.id.confirmDeliver).performClick();

        // listed() scans the adapter's data, so this waits until both orders have left the data,
        // not just the screen.
        assertTrue(waitFor(() -> !listed(list, "GS202401010101") && !listed(list, "GS202401010102")));
        for (String code : new String[]{"GS202401010101", "GS202401010102"}) {
            // On the server each confirmed order moves to status 2 and its isFirstCheck is reset
            // to "0".
            assertEquals(2, order(code).get("orderStatus").getAsInt());
            assertEquals("0", order(code).get("isFirstCheck").getAsString());
        }
        // 已配送的订单不再算作选中
        activity.findViewById(R.id.confirmDeliver).performClick();
        // This is asserted with no waitFor, so the toast must appear during the click. That only
        // holds if the delivered orders no longer count as selected.
        assertEquals("请选择你要配送的订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesLoadInTurnAfterARefusedPageAndFromPageOneOnReturn() throws Exception {
        // Switch to a courier whose list holds three orders at the default page size.
        SharedPreferencesUtils.saveValue(SpCode.postManId, "1024");
        SharedPreferencesUtils.saveValue(SpCode.mobile, "13800000001");
        ActivityController<AcquireOrderActivity> controller = Robolectric.buildActivity(AcquireOrderActivity.class).setup();
        PullToRefreshListView ptr = controller.get().findViewById(R.id.order_list);
        ListAdapter orders = ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> orders.getCount() == 3));
        // one order a page, from page 1
        Field size = AcquireOrderActivity.class.getDeclaredField("currentPageSize");
        size.setAccessible(true);
        size.setInt(controller.get(), 1);
        // The library keeps the listener in the private mOnRefreshListener2. Reading it lets the
        // test fire pull-down and pull-up without gestures.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
        // Pull-down starts again from page 1 and replaces the list, so the three orders shrink to
        // the first one.
        pull.onPullDownToRefresh(ptr);
        assertTrue(waitFor(() -> codes(orders).equals(Arrays.asList("GS202401010001"))));
        // page 2 refused once, then asked again: not page 3
        SharedPreferencesUtils.saveValue(SpCode.mobile, "13800000009");
        pull.onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> "配送员不存在".equals(ShadowToast.getTextOfLatestToast())));
        SharedPreferencesUtils.saveValue(SpCode.mobile, "13800000001");
        // Trace: page 1 gave 0001, page 2 was refused, and the retry gives 0002, so the list holds
        // two orders. If the page number had advanced on the failure, the retry would have fetched
        // page 3 and the list would show 0003.
        pull.onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> orders.getCount() == 2));
        assertEquals(Arrays.asList("GS202401010001", "GS202401010002"), codes(orders));
        // back from another screen: page 1 again, no order twice
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> codes(orders).equals(Arrays.asList("GS202401010001"))));
    }

    @Test
    public void scannedFreeOrderIsCollectedOnceThenReportedAsTaken() {
        // A free order is collected at once, and the server assigns it to the courier id saved in
        // setUp.
        AcquireResultActivity result = scan("GS202401019001");
        assertEquals("订单采集成功", ((TextView) result.findViewById(R.id.text)).getText().toString());
        assertEquals("1025", order("GS202401019001").get("postManId").getAsString());
        // The result list fills in asynchronously. Position 1 holds the scanned code.
        assertTrue(waitFor(() -> ((ListView) result.findViewById(R.id.lv_result)).getAdapter().getCount() == 3));
        assertEquals("GS202401019001", ((ListView) result.findViewById(R.id.lv_result)).getAdapter().getItem(1));

        // 继续采集：回到列表，再扫同一单
        result.findViewById(R.id.btn_continue).performClick();
        // The continue button goes back to the order list so that another scan can be made.
        assertEquals(AcquireOrderActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Scanning the same code again reports it as already taken, and row 2 names the courier
        // who holds it.
        AcquireResultActivity again = scan("GS202401019001");
        assertEquals("订单已经被采集", ((TextView) again.findViewById(R.id.text)).getText().toString());
        assertEquals("配送员：李雷", ((ListView) again.findViewById(R.id.lv_result)).getAdapter().getItem(2));

        // A code the server does not know yields the empty-order message.
        AcquireResultActivity unknown = scan("GS209901019999");
        assertEquals("订单为空", ((TextView) unknown.findViewById(R.id.text)).getText().toString());
    }

    /** Opens the list, taps the scan icon and hands the code back as the camera screen would. */
    private AcquireResultActivity scan(String code) {
        // With the camera permission granted, the scan icon opens CaptureActivity directly instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AcquireOrderActivity activity = Robolectric.buildActivity(AcquireOrderActivity.class).setup().get();
        activity.findViewById(R.id.iv_action).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // The code is returned with a trailing space, and the server's state is still keyed by the
        // bare code, so surrounding whitespace must not break the lookup.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", code + " "));
        // The list screen finishes itself once it has handed off the scanned code.
        assertTrue(waitFor(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The list may start other activities first, so these are skipped until the result
        // screen's Intent is found. Each skipped step must yield another Intent.
        while (!AcquireResultActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
        }
        // Building the result screen from that Intent passes on whatever extras the list attached.
        return Robolectric.buildActivity(AcquireResultActivity.class, next).setup().get();
    }

    /**
     * Only rows currently attached to the ListView are searched, so null means "not drawn", not
     * "not loaded".
     */
    private static View row(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView num = list.getChildAt(i).findViewById(R.id.orderNum);
            if (num != null && code.equals(num.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads the wrapped adapter's data, so header rows are never included.
     */
    private static List<String> codes(ListAdapter orders) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < orders.getCount(); i++) codes.add(((OrderListBean) orders.getItem(i)).orderCode);
        return codes;
    }

    /**
     * list.getAdapter() is the header-wrapping adapter, whose items can include header data. The
     * instanceof check skips anything that is not an order.
     */
    private static boolean listed(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderListBean && code.equals(((OrderListBean) item).orderCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * startOnce() is used here only to reach the running stub server's state. Orders are keyed by
     * order code.
     */
    private static com.google.gson.JsonObject order(String code) {
        return StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject(code);
    }
}
