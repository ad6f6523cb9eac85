/*
 * Drives the payment screens under Robolectric against the test server and checks the order
 * records the server keeps, not only what the screens show. Each test opens ToPayActivity through
 * open(), which returns only after the order code is on screen. online() goes on from there to the
 * PaymentActivity that ToPayActivity starts, and scan() hands a code back as the camera screen's
 * result. click() finds popup buttons by walking every window the window manager holds. order()
 * reads the server's live state, so results depend on which orders earlier payments have already
 * moved.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import stubserver.StubServer;

/** Cash collection, the customer's scanned payment code, and the Alipay QR code screen. */
@RunWith(RobolectricTestRunner.class)
public class ToPayActivityTest {

    @Before
    public void setUp() {
        // Runs before each test because every screen here loads its order from the server.
        TestSupport.startServer();
    }

    @Test
    public void cashConfirmedPaysOrderAndARepeatIsRefused() {
        ToPayActivity activity = open("GS202401030002");
        activity.findViewById(R.id.btn_cash_payment).performClick();
        // The cash button only opens a confirmation popup, and the order is paid once its confirm
        // text is clicked.
        click(activity, "确定");
        // The screen finishes only after a successful payment, so waiting on isFinishing is how
        // the test knows the server has answered.
        assertTrue(waitFor(activity::isFinishing));
        JsonObject o = order("GS202401030002");
        // Checked on the server's own record: the status moves to 4 and payMethod becomes cash.
        assertEquals(4, o.get("orderStatus").getAsInt());
        assertEquals("cash", o.get("payMethod").getAsString());
        // After paying, the screen starts the main screen with the refresh action and mCurrentItem
        // 2. HomeFragmentTest shows that this selects the to-pay tab.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brisarex.gssps.refresh", main.getAction());
        assertEquals(2, main.getIntExtra("mCurrentItem", -1));

        // The same order is opened again, now with status 4. The server refuses it, and the screen
        // stays open showing the server's message as a toast.
        ToPayActivity again = open("GS202401030002");
        again.findViewById(R.id.btn_cash_payment).performClick();
        click(again, "确定");
        assertTrue(waitFor(() -> "订单不是待付款状态".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void scannedCustomerCodePaysOrderAfterAMalformedOneIsRefused() {
        PaymentActivity payment = online("GS202401030102");
        // 站点3301开通微信收款
        assertTrue(waitFor(() -> payment.findViewById(R.id.tv_wx_payment).getVisibility() == View.VISIBLE));

        // A code that is too short is refused with a toast and the order keeps status 3. The valid
        // scan after it shows that the refusal left the screen usable.
        scan(payment, "28abc");
        assertTrue(waitFor(() -> "付款码无效，请重新扫码".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, order("GS202401030102").get("orderStatus").getAsInt());

        // The accepted code is stored with a prefix: 285611234567890123 becomes payId
        // ALI285611234567890123.
        scan(payment, "285611234567890123");
        assertTrue(waitFor(payment::isFinishing));
        JsonObject o = order("GS202401030102");
        assertEquals(4, o.get("orderStatus").getAsInt());
        assertEquals("ALI285611234567890123", o.get("payId").getAsString());
        // Other activities may be started before MainActivity, so the loop skips them. If none of
        // them is MainActivity, the next intent is null and getComponent throws, which fails the
        // test.
        Intent main = shadowOf(payment).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = shadowOf(payment).getNextStartedActivity();
        }
        assertEquals(3, main.getIntExtra("mCurrentItem", -1));
    }

    @Test
    public void alipayQrScreenShowsTheServersCode() throws Exception {
        PaymentActivity payment = online("GS202401030103");
        // 站点3201未开通微信收款
        assertTrue(waitFor(() -> payment.findViewById(R.id.tv_wx_payment).getVisibility() == View.GONE));
        // Robolectric does not launch started activities by itself, so the code screen is built
        // here from the captured intent.
        payment.findViewById(R.id.tv_alipay_payment).performClick();
        Intent next = shadowOf(payment).getNextStartedActivity();
        PayCodeByNginxOrgActivity code = Robolectric.buildActivity(PayCodeByNginxOrgActivity.class, next).setup().get();
        ImageView iv = code.findViewById(R.id.iv_code);
        // The image is set only after the server answers, so the test waits for a drawable to
        // appear.
        assertTrue(waitFor(() -> iv.getDrawable() != null));

        // The bitmap's pixels go through ZXing's QRCodeReader, so the test compares the encoded
        // text rather than the picture.
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The last entry of the order's qrCodes is the code the server issued most recently, and
        // the screen must show that one. Its text must also carry the amount the screen displays;
        // for example, a shown 12.50 needs amount=12.50.
        JsonArray codes = order("GS202401030103").getAsJsonArray("qrCodes");
        assertEquals(codes.get(codes.size() - 1).getAsJsonObject().get("qrCode").getAsString(), text);
        assertTrue(text.contains("amount=" + ((TextView) code.findViewById(R.id.tv_index_money)).getText()));

        // 倒计时结束后才能返回首页的已完成页
        View query = code.findViewById(R.id.query);
        // idleFor moves the main looper's clock ahead by six seconds without real waiting, so the
        // countdown can end before the click.
        assertFalse(query.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        query.performClick();
        Intent main = shadowOf(code).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("mCurrentItem", -1));
    }

    /**
     * Builds ToPayActivity for an order code and returns only once that code is shown, which means
     * the detail load has landed. Clicking before that point would race the load.
     */
    private static ToPayActivity open(String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class).putExtra("orderCode", orderCode);
        ToPayActivity activity = Robolectric.buildActivity(ToPayActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.tv_ordercode);
        assertTrue(waitFor(() -> orderCode.equals(code.getText().toString())));
        return activity;
    }

    /** ToPayActivity's online button, then the payment screen it starts. */
    private static PaymentActivity online(String orderCode) {
        ToPayActivity activity = open(orderCode);
        activity.findViewById(R.id.btn_online_payments).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // The courier id passed on to the payment screen must equal the order's postManId on the
        // server.
        assertEquals(order(orderCode).get("postManId").getAsString(), next.getStringExtra("postManId"));
        return payment;
    }

    /** Taps the scan entry and hands the code back as the camera screen would. */
    private static void scan(PaymentActivity payment, String authCode) {
        // Camera permission is granted before the tap, and the assertion below requires the tap to
        // start the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        payment.findViewById(R.id.tv_shop_scan_payment).performClick();
        // getNextStartedActivityForResult keeps the request, so receiveResult can route the answer
        // back into PaymentActivity's onActivityResult with the matching request code.
        Intent camera = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(payment).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", authCode));
    }

    /** Clicks the view with this text in the popup windows shown over the activity. */
    private static void click(Activity activity, String text) {
        // Popups are separate windows, not part of the activity's content view, so they are
        // searched through the shadow of the window manager. The first view whose text matches is
        // clicked, and no match fails the test.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View root : wm.getViews()) {
            View v = find(root, text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /**
     * Depth-first search that matches the exact text of any TextView, buttons included, and visits
     * children in index order. It returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static JsonObject order(String code) {
        // Reads the server's current state directly and gives null when the code isn't among the
        // orders.
        return StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject(code);
    }

    @Test
    public void onlinePaymentWaitsForADetailTheServerRefused() {
        // This order code isn't on the server, so the detail load ends in the server's toast. The
        // online button must then do nothing: no screen is started and the activity stays open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class).putExtra("orderCode", "GS209901019999");
        ToPayActivity activity = Robolectric.buildActivity(ToPayActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "订单不存在：GS209901019999".equals(ShadowToast.getTextOfLatestToast())));
        activity.findViewById(R.id.btn_online_payments).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
