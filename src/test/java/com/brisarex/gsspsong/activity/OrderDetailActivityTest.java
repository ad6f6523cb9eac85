package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.text;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the order detail picked by status, its goods rows and amounts, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static OrderDetailActivity open(String status, String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderStatus", status);
        intent.putExtra("orderCode", orderCode);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.OrderCode);
        assertTrue(waitFor(() -> orderCode.equals(code.getText().toString())));
        return activity;
    }

    /** The fragment's own action icon (the activity's hidden title bar has one with the same id). */
    private static View action(OrderDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.OrderDetailContainer).getView().findViewById(R.id.iv_action);
    }

    @Test
    public void toPayDetailShowsGoodsRowsAndAmounts() {
        // GS202401030003: 花生油 68.0 x1 + 土鸡蛋 6.0/斤 x 30斤 x1, post 5
        OrderDetailActivity activity = open("3", "GS202401030003");
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.totalMoney));
        assertEquals("5.0元", text(activity.getWindow().getDecorView(), R.id.sendFee));
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.shouldPay));
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.realPayMoney));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.discountMoney));

        ListView list = activity.findViewById(R.id.orderDetailsList);
        assertEquals(2, list.getAdapter().getCount());
        View egg = list.getAdapter().getView(1, null, list);
        assertEquals("土鸡蛋", text(egg, R.id.GoodsName));
        assertEquals("30.0", text(egg, R.id.countzongjia));
        assertEquals("180.00", text(egg, R.id.CostMoney));
        assertEquals(View.VISIBLE, egg.findViewById(R.id.layshiji).getVisibility());

        activity.findViewById(R.id.receive_money).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivilegeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GS202401030003", next.getStringExtra("ordercode"));
    }

    @Test
    public void toCheckActionOpensTheScreenIsFirstCheckSelects() {
        OrderDetailActivity loaded = open("2", "GS202401020002");
        action(loaded).performClick();
        Intent first = shadowOf(loaded).getNextStartedActivity();
        assertEquals(CheckingOrderActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("GS202401020002", first.getStringExtra("orderCode"));

        OrderDetailActivity checked = open("2", "GS202401020012");
        action(checked).performClick();
        Intent second = shadowOf(checked).getNextStartedActivity();
        assertEquals(CheckingOrderActivity2.class.getName(), second.getComponent().getClassName());
        assertEquals("GS202401020012", second.getStringExtra("orderCode"));
    }
}
