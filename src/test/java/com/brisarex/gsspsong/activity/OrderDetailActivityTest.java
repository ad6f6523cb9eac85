/*
 * Opens OrderDetailActivity for seeded stub-server orders, passing a status and an order code as
 * intent extras. It then checks what the screen shows for that status: the amounts, the goods
 * rows, and the screen its action icon starts. The open helper waits until the requested code is
 * displayed, so every later read sees loaded data. The last test puts each detail fragment into
 * the container in turn and recreates the activity, then checks that the restored fragment shows
 * its own order again.
 */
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

import androidx.fragment.app.Fragment;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.fragment.DetailToCheckedFragment;
import com.brisarex.gsspsong.fragment.DetailToDeliverFragment;
import com.brisarex.gsspsong.fragment.DetailToOkFragment;
import com.brisarex.gsspsong.fragment.DetailToPayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The order detail picked by status, its goods rows and amounts, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static OrderDetailActivity open(String status, String orderCode) {
        // Both extras are strings, and the status selects which detail fragment fills the
        // container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderStatus", status);
        intent.putExtra("orderCode", orderCode);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.OrderCode);
        // Details load asynchronously. The shown code matching the requested one marks the load as
        // done; a mismatch fails the assert.
        assertTrue(waitFor(() -> orderCode.equals(code.getText().toString())));
        return activity;
    }

    /** The fragment's own action icon (the activity's hidden title bar has one with the same id). */
    private static View action(OrderDetailActivity activity) {
        // getView() is only non-null once the fragment's view exists, which setup() and the wait
        // in open have already ensured.
        return activity.getSupportFragmentManager().findFragmentById(R.id.OrderDetailContainer).getView().findViewById(R.id.iv_action);
    }

    @Test
    public void toPayDetailShowsGoodsRowsAndAmounts() {
        // GS202401030003: 花生油 68.0 x1 + 土鸡蛋 6.0/斤 x 30斤 x1, post 5
        OrderDetailActivity activity = open("3", "GS202401030003");
        // Goods come to 68.0 × 1 + 6.0 × 30 = 248.0, and the post fee of 5 brings the total to
        // 253.0. No discount applies, so the amount due and the amount paid are also 253.0.
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.totalMoney));
        assertEquals("5.0元", text(activity.getWindow().getDecorView(), R.id.sendFee));
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.shouldPay));
        assertEquals("253.0", text(activity.getWindow().getDecorView(), R.id.realPayMoney));
        // The discount is shown as "0", with no decimal part.
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.discountMoney));

        ListView list = activity.findViewById(R.id.orderDetailsList);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for index 1, the egg line.
        View egg = list.getAdapter().getView(1, null, list);
        assertEquals("土鸡蛋", text(egg, R.id.GoodsName));
        // 30.0 is the weighed count, and 180.00 is 6.0 × 30 shown with two decimals.
        assertEquals("30.0", text(egg, R.id.countzongjia));
        assertEquals("180.00", text(egg, R.id.CostMoney));
        // On this detail type the actual-weight block of the row is shown.
        assertEquals(View.VISIBLE, egg.findViewById(R.id.layshiji).getVisibility());

        // The started screen receives the order code under the extra key ordercode, as it stands.
        activity.findViewById(R.id.receive_money).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivilegeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GS202401030003", next.getStringExtra("ordercode"));
    }

    @Test
    public void toCheckActionOpensTheScreenIsFirstCheckSelects() {
        OrderDetailActivity loaded = open("2", "GS202401020002");
        // Both orders have status "2". Which checking screen the icon opens depends on the order
        // loaded, not on the status.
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

    @Test
    public void eachDetailFragmentTheSystemRecreatesShowsItsOrderAgain() {
        // status "0" leaves the container to the fragment added here, so the one restored after recreate() stays
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderStatus", "0");
        // The container starts with no fragment of the activity's own, so the fragment added below
        // is the only one there.
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity a = controller.get();
        String[] codes = {"GS202401010001", "GS202401020002", "GS202401030003", "GS202401040001"};
        // Each fragment is built with a type number from 1 to 4, its order code and the activity.
        // After recreate, the system builds the restored instance, so the asserts read that
        // instance and not these.
        Fragment[] fragments = {new DetailToDeliverFragment(1, codes[0], a), new DetailToCheckedFragment(2, codes[1], a),
                new DetailToPayFragment(3, codes[2], a), new DetailToOkFragment(4, codes[3], a)};
        for (int i = 0; i < fragments.length; i++) {
            // commitNow applies the replace at once, so the fragment is in place before recreate
            // saves state.
            controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.OrderDetailContainer, fragments[i]).commitNow();
            // After recreate, controller.get() returns the new activity instance, which is why it
            // is fetched again below.
            controller.recreate();
            Fragment restored = controller.get().getSupportFragmentManager().findFragmentById(R.id.OrderDetailContainer);
            assertEquals(fragments[i].getClass(), restored.getClass());
            TextView code = restored.getView().findViewById(R.id.OrderCode);
            // The restored fragment loads its order asynchronously, so the code is polled for
            // until it is non-empty.
            assertTrue(waitFor(() -> code.getText().length() > 0));
            assertEquals(codes[i], code.getText().toString());
            // types 2 to 4 show each row's actual weight block
            ListView list = restored.getView().findViewById(R.id.orderDetailsList);
            // Row 0 hides the weight block for type 1 (i == 0) and shows it for types 2 to 4.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.layshiji).getVisibility());
        }
    }
}
