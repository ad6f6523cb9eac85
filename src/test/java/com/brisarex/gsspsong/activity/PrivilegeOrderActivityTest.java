/*
 * Drives the coupon screen of one order from start to payment. It opens the screen, changes the
 * chosen coupons through the picker activities it starts for result, and pays. It then checks the
 * amounts shown and the coupons the server recorded as bound. pick acts as the system would: it
 * taps a field, captures the request, builds the picker from that exact intent, lets the test act
 * on it, and feeds the picker's result back to the screen. A second test checks that paying still
 * reaches ToPayActivity when the order failed to load.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.lastWindow;
import static com.brisarex.gsspsong.TestSupport.byText;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Coupons of GS202401030001 (pay 376.0; code 7001 (10), 7002 (25); goods 7011 (5), 7012 (8), 7013 (12); special 7021 (6)). */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeOrderActivityTest {
    /**
     * The order whose coupons and amounts the class comment lists.
     */
    private static final String CODE = "GS202401030001";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static PrivilegeOrderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivilegeOrderActivity.class);
        intent.putExtra("ordercode", CODE);
        intent.putExtra("shouldBack", false);
        return Robolectric.buildActivity(PrivilegeOrderActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the picker the tapped field starts, lets it act, and hands its result back as the system does. */
    private static <T extends Activity> void pick(PrivilegeOrderActivity privilege, int field, Class<T> picker, PickerAction<T> action) {
        // The tap must start an activity for result. Otherwise getNextStartedActivityForResult
        // returns null and reading .intent throws.
        privilege.findViewById(field).performClick();
        Intent request = shadowOf(privilege).getNextStartedActivityForResult().intent;
        // A field wired to the wrong picker fails here, before the action runs against an
        // unexpected list.
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // Building the picker from the captured request gives it the extras the coupon screen
        // sent.
        T activity = Robolectric.buildActivity(picker, request).setup().get();
        action.run(activity, (ListView) activity.findViewById(R.id.lv_quan));
        // An action that only inspects the list still ends the picker, the way a user leaving it
        // would.
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
        // Hands the picker's result code and intent to the coupon screen's onActivityResult.
        shadowOf(privilege).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /**
     * Receives the picker and its lv_quan list.
     */
    interface PickerAction<T> {
        void run(T activity, ListView list);
    }

    private static void clickRow(ListView list, int row) {
        // getChildAt indexes laid-out children, so this only reaches a row that is currently on
        // screen.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }

    @Test
    public void codeAndGoodsCouponsAreBoundAndToPayShowsTheLoweredAmount() throws Exception {
        PrivilegeOrderActivity privilege = open();
        // the first code coupon comes preselected
        assertTrue(waitFor(() -> "366.00元".equals(text(privilege, R.id.tv_costmoney))));
        // 7001 is preselected, so the total is 376 - 10 = 366.
        assertEquals("已选：-10.00元", text(privilege, R.id.tv_youhuiquan));
        // Three goods coupons and one special coupon are counted as available before any is
        // chosen.
        assertEquals("有3张可用", text(privilege, R.id.tv_product_youhuiquan));
        assertEquals("有1张可用", text(privilege, R.id.tv_special_youhuiquan));

        // the "no coupon" header returns "-1" and the total without the coupon
        pick(privilege, R.id.tv_youhuiquan, QuanActivity1.class, (quan, list) -> {
            ((CheckBox) list.findViewById(R.id.cb_choose)).performClick();
            // The header checkbox sets the result extra "chooseId" to "-1".
            assertEquals("-1", shadowOf(quan).getResultIntent().getStringExtra("chooseId"));
        });
        // With no code coupon chosen, the field counts the available ones again: 2.
        assertEquals("有2张可用", text(privilege, R.id.tv_youhuiquan));
        assertEquals("376.00元", text(privilege, R.id.tv_costmoney));

        // Row 0 is the "no coupon" header, so row 1 picks 7001 back, as the -10 below shows.
        pick(privilege, R.id.tv_youhuiquan, QuanActivity1.class, (quan, list) -> clickRow(list, 1));
        assertEquals("已选：-10.00元", text(privilege, R.id.tv_youhuiquan));
        pick(privilege, R.id.tv_product_youhuiquan, QuanActivity2.class, (quan, list) -> {
            // Row 3 is tapped twice and drops out, which leaves rows 1 and 2: 7011 (5) + 7012 (8)
            // = 13.
            clickRow(list, 1);
            clickRow(list, 3);
            clickRow(list, 2);
            clickRow(list, 3);
        });
        assertEquals("已选：-13.00元", text(privilege, R.id.tv_product_youhuiquan));
        // 376 - 10 (code) - 13 (goods) = 353.
        assertEquals("353.00元", text(privilege, R.id.tv_costmoney));

        // the special group is left unchosen: the screen warns before binding
        privilege.findViewById(R.id.fukuan).performClick();
        // The warning is the most recent window, shown because the special coupon was left
        // unchosen.
        View warning = lastWindow();
        assertNotNull(byText(warning, "您还有优惠券未使用，是否确认支付?"));
        byText(warning, "确认").performClick();
        assertTrue(waitFor(privilege::isFinishing));
        // Reads back what the server stored for the order. "cis", "gcis" and "tcis" hold the code,
        // goods and special coupons.
        JsonObject bound = StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject(CODE).getAsJsonObject("bound");
        assertEquals("7001", bound.getAsJsonArray("cis").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(2, bound.getAsJsonArray("gcis").size());
        assertEquals("7012", bound.getAsJsonArray("gcis").get(1).getAsJsonObject().get("id").getAsString());
        // Nothing was picked in the special group, so nothing is bound there.
        assertEquals(0, bound.getAsJsonArray("tcis").size());

        Intent toPay = shadowOf(privilege).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), toPay.getComponent().getClassName());
        ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class, toPay).setup().get();
        // The pay screen shows the amount with one decimal, unlike the two decimals on the coupon
        // screen.
        assertTrue(waitFor(() -> "353.0元".equals(text(pay, R.id.tv_realPayMoney))));

        // once bound, the coupons are locked and paying goes straight to ToPayActivity
        PrivilegeOrderActivity again = open();
        // A reopened screen shows the bound goods discount, here with one decimal, and keeps the
        // same total.
        assertTrue(waitFor(() -> "已绑定：-13.0元".equals(text(again, R.id.tv_product_youhuiquan))));
        assertEquals("353.00元", text(again, R.id.tv_costmoney));
        again.findViewById(R.id.fukuan).performClick();
        // Once the coupons are bound, paying starts ToPayActivity at once, with no warning dialog.
        assertEquals(ToPayActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingWhenTheOrderDidNotLoadStillOpensToPayForIt() {
        // GS202401030101: to pay, coupons unbound
        TestSupport.failNextCall();
        // failNextCall makes this screen's order load fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivilegeOrderActivity.class).putExtra("ordercode", "GS202401030101");
        PrivilegeOrderActivity privilege = Robolectric.buildActivity(PrivilegeOrderActivity.class, intent).setup().get();
        // Waits for the loading dialog to close, so the pay tap below happens after the failed
        // load.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        privilege.findViewById(R.id.fukuan).performClick();
        assertTrue(waitFor(privilege::isFinishing));
        Intent toPay = shadowOf(privilege).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay screen receives the code in the camel-case "orderCode" extra.
        assertEquals("GS202401030101", toPay.getStringExtra("orderCode"));
    }
}
