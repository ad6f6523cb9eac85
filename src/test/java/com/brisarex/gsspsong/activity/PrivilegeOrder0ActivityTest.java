/*
 * Checks that the read-only settlement screen shows the server's figures for an order, and the
 * server's message for an order it does not know. start builds a PrivilegeOrder0Activity with the
 * order code and runs it through its lifecycle. text reads a TextView by id. The amounts arrive
 * after setup returns, so each test polls with waitFor before it asserts anything.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settlement screen shows the server's order_details_two amounts (GS202401040002, read-only). */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeOrder0ActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen built below has a server to load from.
        TestSupport.startServer();
    }

    private static PrivilegeOrder0Activity start(String orderCode) {
        // The code goes in the lowercase "ordercode" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivilegeOrder0Activity.class).putExtra("ordercode", orderCode);
        // setup() runs create, start and resume, so the views exist when get() returns, though
        // their server data may not have arrived yet.
        return Robolectric.buildActivity(PrivilegeOrder0Activity.class, intent).setup().get();
    }

    private static String text(PrivilegeOrder0Activity a, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSettlementOfServer() {
        PrivilegeOrder0Activity a = start("GS202401040002");
        // Waits only for the order code. The other fields are then asserted without polling, which
        // assumes they are filled in the same update.
        assertTrue(waitFor(() -> text(a, R.id.tv_orderCode).equals("GS202401040002")));
        assertEquals("10.00", text(a, R.id.tv_deliveryCost));
        assertEquals("6.00", text(a, R.id.tv_basicFreight));
        assertEquals("4.00", text(a, R.id.tv_weightServiceCharge));
        assertEquals("已绑定：-4.00元", text(a, R.id.tv_postage_youhuiquan));
        assertEquals("100.00元", text(a, R.id.tv_prepayMoney));
        assertEquals("192.00元", text(a, R.id.tv_costmoney));
        assertEquals("192.00元", text(a, R.id.tv_preAddDelMoney));
        // The discount row stays hidden and the pay button is disabled, because the screen only
        // shows the settlement.
        assertEquals(View.GONE, a.findViewById(R.id.ll_discount_amount).getVisibility());
        assertEquals(false, a.findViewById(R.id.fukuan).isEnabled());
    }

    @Test
    public void unknownOrderShowsServerMessage() {
        start("GS209901019999");
        // The toast carries the server's error text with the unknown code appended.
        assertTrue(waitFor(() -> "订单不存在：GS209901019999".equals(ShadowToast.getTextOfLatestToast())));
    }
}
