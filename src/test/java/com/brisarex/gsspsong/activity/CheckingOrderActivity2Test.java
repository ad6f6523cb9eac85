/*
 * Tests the second check screen, CheckingOrderActivity2, on two seeded orders. Edits go through
 * the custom numeric keypad dialog, money is refreshed through the server, and order() reads the
 * server's JSON state to check what was written back. The money must be refreshed after the last
 * edit before commit opens the confirmation popup. A confirmed commit sets the order to status 3
 * and sends MainActivity a refresh Intent for tab 2. Other tests cover reuse of row views and
 * screens whose order details never arrived.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.text;
import static com.brisarex.gsspsong.TestSupport.lastWindow;
import static com.brisarex.gsspsong.TestSupport.byText;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.widget.VirtualKeyboardView;
import com.google.gson.JsonObject;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The second check of GS202401020011 (苹果 4.5/斤 10斤/箱 x2, 西瓜 2.0/斤 x2 at 26.30斤, 牛奶 48 x1, post 5). */
@RunWith(RobolectricTestRunner.class)
public class CheckingOrderActivity2Test {
    private static final String CODE = "GS202401020011";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static CheckingOrderActivity2 open() {
        return open(CODE);
    }

    private static CheckingOrderActivity2 open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckingOrderActivity2.class);
        intent.putExtra("orderCode", code);
        CheckingOrderActivity2 activity = Robolectric.buildActivity(CheckingOrderActivity2.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.orderList);
        // Both seeded orders have three lines, so three laid-out rows mean the details have
        // arrived and been drawn.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        return activity;
    }

    private static JsonObject order() {
        return order(CODE);
    }

    private static JsonObject order(String code) {
        return StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject(code);
    }

    /** Opens the keypad with a tap on the view, clears it, types the keys and confirms. */
    private static void keypad(View field, String keys) {
        // Tapping a weight cell or the cut field opens the keypad as the latest dialog.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = dialog.findViewById(R.id.input);
        GridView grid = ((VirtualKeyboardView) dialog.findViewById(R.id.keyboard_idcard)).getGridView();
        // Grid position 11 deletes one character. It is pressed until the input is empty so that
        // the typed keys replace any existing value.
        while (input.length() > 0) {
            grid.performItemClick(null, 11, 11);
        }
        for (char c : keys.toCharArray()) {
            // Grid positions 0 to 8 are the digits 1 to 9, position 9 is the dot and position 10
            // is 0. For example "5.5" presses 4, 9, 4 and "31" presses 2, 0.
            int key = c == '.' ? 9 : c == '0' ? 10 : c - '1';
            grid.performItemClick(null, key, key);
        }
        assertEquals(keys, input.getText().toString());
        // Confirming a valid value must close the dialog.
        dialog.findViewById(R.id.input_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keypadEditsRefreshThenConfirmMovesOrderToPay() throws Exception {
        CheckingOrderActivity2 activity = open();
        ListView list = activity.findViewById(R.id.orderList);
        // The apple line's actual weight as loaded from the server.
        assertEquals("19.60", text(list.getChildAt(0), R.id.AfterWholePriceSize));

        // 31斤 of 10斤 boxes makes 3 pieces instead of 2: the screen asks, confirming writes both
        keypad(list.getChildAt(0).findViewById(R.id.AfterWholePriceSize), "31");
        // Entering 31 sets the weight to 31斤. With 10斤 boxes that comes to 3 pieces instead of the
        // 2 ordered, so a prompt appears before anything is saved.
        View prompt = lastWindow();
        assertTrue(byText(prompt, "修改后重量为31斤，预计3件货，如有变动请更改件数！") != null);
        byText(prompt, "确定").performClick();
        // After confirming, both the weight and the piece count change on the row.
        assertTrue(waitFor(() -> "3".equals(text(list.getChildAt(0), R.id.AfterWholePriceSize2))));
        assertEquals("31", text(list.getChildAt(0), R.id.AfterWholePriceSize));

        // a direct cut above the order's amount is refused by the server and shown
        keypad(activity.findViewById(R.id.directCutMoney), "999");
        activity.findViewById(R.id.refreshMoney).performClick();
        assertTrue(waitFor(() -> "直减金额超过订单金额".equals(ShadowToast.getTextOfLatestToast())));

        keypad(activity.findViewById(R.id.directCutMoney), "5.5");
        ((TextView) activity.findViewById(R.id.cutReason)).setText("抹零");
        // Refresh sends the edited weights, the cut and its reason, then shows the recalculated
        // money.
        activity.findViewById(R.id.refreshMoney).performClick();
        // 苹果 31 x 4.5 = 139.5; goods 188 + post 5 + difference (139.5 + 52.6 + 48 - 188) - cut 5.5 = 239.6
        assertTrue(waitFor(() -> "139.5".equals(text(list.getChildAt(0), R.id.AfterCostMoney))));
        assertEquals("239.6", text(activity.getWindow().getDecorView(), R.id.shouldPay));
        assertEquals("5.5", text(activity.getWindow().getDecorView(), R.id.tv_cutMoney));
        // Refresh also writes back to the server: the weight becomes 31.0, the piece count becomes
        // 3 and the cut reason is stored.
        JsonObject apple = order().getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("31.0", apple.get("afterWholePriceSize").getAsString());
        assertEquals(3, apple.get("realCount").getAsInt());
        assertEquals("抹零", order().get("goodsDiscountDesc").getAsString());

        activity.findViewById(R.id.commitChecking).performClick();
        // The confirmation popup is kept in the private field mPopupWindow, which is read by
        // reflection. Renaming that field breaks this test.
        Field popupField = CheckingOrderActivity2.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(activity);
        assertTrue(popup.isShowing());
        assertEquals("239.6", text(popup.getContentView(), R.id.shouldPay));
        popup.getContentView().findViewById(R.id.confirm_commit).performClick();
        assertTrue(waitFor(() -> activity.isFinishing()));

        // Confirming moves the order to status 3 and opens MainActivity with the refresh action on
        // tab 2.
        assertEquals(3, order().get("orderStatus").getAsInt());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.brisarex.gssps.refresh", main.getAction());
        assertEquals(2, main.getIntExtra("mCurrentItem", -1));
    }

    @Test
    public void confirmingBeforeAnyRefreshOnlyAsksForARefresh() {
        CheckingOrderActivity2 activity = open();
        int status = order().get("orderStatus").getAsInt();
        // Without a refresh the commit button only shows a toast.
        activity.findViewById(R.id.commitChecking).performClick();
        assertEquals("请刷新金额，在提交核单", ShadowToast.getTextOfLatestToast());
        // Running the main looper's pending work first means a delayed start or finish would be
        // caught by the checks below. The order's status must also stay unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(status, order().get("orderStatus").getAsInt());
    }

    /** GS202401020010: 香蕉 3.2/斤 20斤/箱 x1, 大米 95/袋 x1, 牛奶 48/箱 x3, loaded as ordered. */
    private static final String CODE10 = "GS202401020010";

    @Test
    public void anEditAfterTheRefreshAsksForAnotherRefresh() throws Exception {
        CheckingOrderActivity2 activity = open(CODE10);
        ListView list = activity.findViewById(R.id.orderList);
        View decor = activity.getWindow().getDecorView();
        // A refresh with a cut of 2 makes the screen count as refreshed.
        keypad(activity.findViewById(R.id.directCutMoney), "2");
        activity.findViewById(R.id.refreshMoney).performClick();
        assertTrue(waitFor(() -> "2.0".equals(text(decor, R.id.tv_cutMoney))));

        // 21斤 of 20斤 boxes is still one piece: the weight is taken at once
        keypad(list.getChildAt(0).findViewById(R.id.AfterWholePriceSize), "21");
        // Any edit after a refresh makes commit ask for another refresh.
        activity.findViewById(R.id.commitChecking).performClick();
        assertEquals("请刷新金额，在提交核单", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.refreshMoney).performClick();
        // 21 × 3.2 = 67.2. The second refresh also saves the weight on the server, after which
        // commit opens the popup.
        assertTrue(waitFor(() -> "67.2".equals(text(list.getChildAt(0), R.id.AfterCostMoney))));
        assertEquals("21.0", order(CODE10).getAsJsonArray("lines").get(0).getAsJsonObject().get("afterWholePriceSize").getAsString());
        activity.findViewById(R.id.commitChecking).performClick();
        Field popupField = CheckingOrderActivity2.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        assertTrue(((PopupWindow) popupField.get(activity)).isShowing());
    }

    @Test
    public void rowsShowTheirOwnWeightAndALoneDotIsAskedAgain() {
        CheckingOrderActivity2 activity = open(CODE10);
        ListView list = activity.findViewById(R.id.orderList);
        String weight = text(list.getChildAt(0), R.id.AfterWholePriceSize);
        list.getChildAt(0).findViewById(R.id.AfterWholePriceSize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = ((VirtualKeyboardView) dialog.findViewById(R.id.keyboard_idcard)).getGridView();
        while (((TextView) dialog.findViewById(R.id.input)).length() > 0) {
            grid.performItemClick(null, 11, 11);
        }
        // Position 9 types a lone dot. Confirming it must show the quantity toast, keep the dialog
        // open and leave the row's weight as it was.
        grid.performItemClick(null, 9, 9);
        dialog.findViewById(R.id.input_confirm).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(weight, text(list.getChildAt(0), R.id.AfterWholePriceSize));

        // a row view reused for a line the server sent without an actual weight shows none
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        ((OrderDetailBean.OrderDetailsListEntity) adapter.getItem(1)).afterWholePriceSize = "";
        View row = adapter.getView(1, list.getChildAt(0), list);
        assertEquals("", text(row, R.id.AfterWholePriceSize));
        assertEquals("", text(row, R.id.AfterCostMoney));
    }

    @Test
    public void refreshBeforeTheDetailsArrivedDoesNothing() {
        // The order-details request fails, so the screen opens with no lines.
        TestSupport.failNextCall();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckingOrderActivity2.class);
        intent.putExtra("orderCode", CODE10);
        CheckingOrderActivity2 activity = Robolectric.buildActivity(CheckingOrderActivity2.class, intent).setup().get();
        // Waits until the loading dialog has been dismissed after the failed request.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A refresh with no details loaded must neither throw nor finish the screen.
        activity.findViewById(R.id.refreshMoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
