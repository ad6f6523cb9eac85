/*
 * Tests the first check screen, CheckingOrderActivity, where goods are loaded by scanning in
 * MultiFormatScanActivity. Each scan is recorded on the stub server as an entry in the line's
 * "scans" array and locally as an OrderItem count read through OrderItemUtils. The helpers build
 * the scanner from the Intent the checking screen started for a result, and feed it decoded text
 * the way the camera's analyzer does. They also press Back and forward the scanner's result to the
 * checking screen. setUp grants the camera permission so the scan icon opens the scanner at once;
 * one test denies it to cover the permission request path.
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

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.database.OrderItemUtils;
import com.brisarex.gsspsong.zxing.MultiFormatScanActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.FrameMetadata;

import crm.guss.com.netcenter.Bean.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** The first check, loading goods by scanning, clearing a row and committing. */
@RunWith(RobolectricTestRunner.class)
public class CheckingOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static CheckingOrderActivity open(String orderCode, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckingOrderActivity.class);
        intent.putExtra("orderCode", orderCode);
        CheckingOrderActivity activity = Robolectric.buildActivity(CheckingOrderActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.orderList);
        // Rows are counted only after the adapter is set. Each order's line count is passed in by
        // the caller.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows));
        return activity;
    }

    /** The scanner started for a result; the camera screen is created from that Intent. */
    private static MultiFormatScanActivity scanner(CheckingOrderActivity activity) {
        // The scanner must be started for a result with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Clearing the started activities means later getNextStartedActivity checks only see what
        // starts afterwards, such as MainActivity after a commit, or nothing.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(MultiFormatScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        return Robolectric.buildActivity(MultiFormatScanActivity.class, started.intent).setup().get();
    }

    /** Hands a decoded code to the scanner as the camera's analyzer would. */
    private static void scan(MultiFormatScanActivity scanner, String text) {
        // The scanned text is split on '@' into goods id, name, weight and date. An empty weight
        // marks goods sold by the piece.
        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
        // The frame is empty with nominal 640×480 metadata. The tests depend only on the decoded
        // text reaching onScanResultCallback.
        scanner.onScanResultCallback(new AnalyzeResult<>(new byte[0], ImageFormat.NV21, new FrameMetadata(640, 480, 0), result));
    }

    /** Back on the scanner returns RESULT_OK to the checking screen. */
    private static void back(CheckingOrderActivity activity, MultiFormatScanActivity scanner) {
        // Back on the scanner finishes it with a result code and Intent. Robolectric does not pass
        // these on by itself, so they are handed to the checking screen explicitly.
        scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(new Intent(activity, MultiFormatScanActivity.class),
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static JsonObject line(String orderCode, int index) {
        return StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject(orderCode)
                .getAsJsonArray("lines").get(index).getAsJsonObject();
    }

    private static int scans(String orderCode, int index) {
        JsonObject line = line(orderCode, index);
        // A line that has never been scanned has no "scans" key, which counts as 0.
        return line.has("scans") ? line.getAsJsonArray("scans").size() : 0;
    }

    private static int localCount(String goodsId, String orderCode) {
        // Returns -1 when no local row exists for the goods. The caller can then tell a missing
        // row apart from a count of 0.
        for (OrderItem item : OrderItemUtils.selectByOrderCode(orderCode)) if (item.getGoodsId().equals(goodsId)) return item.getCurrentCount();
        return -1;
    }

    @Test
    public void scanTwiceThenCommitLoadsTheOrder() throws Exception {
        // GS202401020001: 5007 苹果 x2, 5008 鸡蛋 x1, 5009 花生油 x2
        CheckingOrderActivity activity = open("GS202401020001", 3);
        activity.findViewById(R.id.iv_action).performClick();
        MultiFormatScanActivity scanner = scanner(activity);
        scan(scanner, "301@红富士苹果@9.8@2024-01-02");
        // The first scan of goods 301 creates a local count of 1.
        assertTrue(waitFor(() -> localCount("301", "GS202401020001") == 1));
        // Moving the clock forward 1.5 s lets the scanner take another result. The same delay
        // resumes analysis after a failed scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        scan(scanner, "301@红富士苹果@9.9@2024-01-02");
        // The weights 9.8 and 9.9 add up to the 19.70 shown on the row. The count becomes 2 and
        // both scans are kept on the server.
        assertTrue(waitFor(() -> localCount("301", "GS202401020001") == 2));
        assertEquals(2, scans("GS202401020001", 0));
        back(activity, scanner);

        ListView list = activity.findViewById(R.id.orderList);
        assertTrue(waitFor(() -> "2".equals(text(list.getChildAt(0), R.id.current_count))));
        assertEquals("19.70", text(list.getChildAt(0), R.id.AfterWholePriceSize));

        // the other rows are short: the popup lists them and its confirm still submits
        activity.findViewById(R.id.commitChecking).performClick();
        View popup = lastWindow();
        assertEquals(2, ((ListView) popup.findViewById(R.id.list_view)).getAdapter().getCount());
        popup.findViewById(R.id.confirm_commit).performClick();
        assertTrue(waitFor(activity::isFinishing));

        JsonObject order = StubServer.startOnce().state().getAsJsonObject("orders").getAsJsonObject("GS202401020001");
        // After submission isFirstCheck is "1", the loaded counts and weight are stored per line,
        // and the local rows for the order are deleted.
        assertEquals("1", order.get("isFirstCheck").getAsString());
        assertEquals(2, line("GS202401020001", 0).get("loadedCount").getAsInt());
        assertEquals("19.7", line("GS202401020001", 0).get("afterWholePriceSize").getAsString());
        assertEquals(0, line("GS202401020001", 1).get("loadedCount").getAsInt());
        assertFalse(OrderItemUtils.getCursorByOrderCode("GS202401020001"));
        // The checking screen routes to MainActivity with the refresh action on tab 1.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.brisarex.gssps.refresh", main.getAction());
        assertEquals(1, main.getIntExtra("mCurrentItem", -1));
    }

    @Test
    public void foreignGoodsIsRefusedAndLongPressClearsARow() throws Exception {
        // GS202401020003: 5012 麒麟西瓜 x3, 5013 花生油 x2; 苹果 is not in it
        CheckingOrderActivity activity = open("GS202401020003", 2);
        // without the camera permission the scan icon asks for it; the grant then opens the scanner
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_action).performClick();
        // With the permission denied, the scan icon requests it, which Robolectric records as a
        // permission request activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling the callback directly. That must open the scanner just
        // as a tap does when the permission is already held.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MultiFormatScanActivity scanner = scanner(activity);
        scan(scanner, "301@红富士苹果@9.8@2024-01-02");
        // Goods 301 are not in this order, so the scan is refused with a toast and nothing is
        // recorded on the server or locally.
        assertTrue(waitFor(() -> "当前订单不存在该商品".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, scans("GS202401020003", 0) + scans("GS202401020003", 1));
        assertEquals(0, localCount("303", "GS202401020003") + localCount("306", "GS202401020003"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // a goods sold by the piece carries no weight: one scan counts as one piece
        scan(scanner, "306@花生油@@2024-01-02");
        assertTrue(waitFor(() -> localCount("306", "GS202401020003") == 1));
        back(activity, scanner);
        ListView list = activity.findViewById(R.id.orderList);
        assertTrue(waitFor(() -> "1".equals(text(list.getChildAt(1), R.id.current_count))));
        assertEquals("1", text(list.getChildAt(1), R.id.AfterWholePriceSize));
        assertEquals("68.0", text(list.getChildAt(1), R.id.AfterCostMoney));
        assertEquals(1, scans("GS202401020003", 1));

        // a long press on the loaded row asks, then clears it on the server and locally
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        byText(lastWindow(), "确认").performClick();
        assertTrue(waitFor(() -> "0".equals(text(list.getChildAt(1), R.id.current_count))));
        assertEquals(0, scans("GS202401020003", 1));
        assertEquals(0, localCount("306", "GS202401020003"));
        assertEquals("0", text(list.getChildAt(1), R.id.AfterWholePriceSize));
        assertEquals("0", StubServer.startOnce().state().getAsJsonObject("orders")
                .getAsJsonObject("GS202401020003").get("isFirstCheck").getAsString());
    }

    /**
     * Reads the private isAnalyze flag of the scanner's camera handler to see whether frames are
     * being analyzed. Renaming that field breaks this.
     */
    private static boolean analyzing(MultiFormatScanActivity scanner) throws Exception {
        Field analyze = BaseCameraScan.class.getDeclaredField("isAnalyze");
        analyze.setAccessible(true);
        return analyze.getBoolean(scanner.getCameraScan());
    }

    @Test
    public void typedWeightSurvivesAReturnFromTheScanner() throws Exception {
        // GS202401020004: 5014 土鸡蛋 x1, 5015 纯牛奶 x3, 5016 苹果 x2
        CheckingOrderActivity activity = open("GS202401020004", 3);
        ListView list = activity.findViewById(R.id.orderList);
        ((EditText) list.getChildAt(0).findViewById(R.id.AfterWholePriceSize)).setText("29.5");
        activity.findViewById(R.id.iv_action).performClick();
        back(activity, scanner(activity));
        // A short idle lets any refresh caused by the returned result run before the weight is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("29.5", text(list.getChildAt(0), R.id.AfterWholePriceSize));

        activity.findViewById(R.id.commitChecking).performClick();
        lastWindow().findViewById(R.id.confirm_commit).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("29.5", line("GS202401020004", 0).get("afterWholePriceSize").getAsString());
    }

    @Test
    public void withoutTheDetailsCommitAndScanDoNothing() {
        // The details request fails. Commit and the scan icon must then do nothing: no activity
        // starts and the screen stays open.
        TestSupport.failNextCall();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckingOrderActivity.class);
        intent.putExtra("orderCode", "GS202401020005");
        CheckingOrderActivity activity = Robolectric.buildActivity(CheckingOrderActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        activity.findViewById(R.id.commitChecking).performClick();
        activity.findViewById(R.id.iv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnsentScanSaysScanFailedAndScanningResumes() throws Exception {
        // GS202401020007: 5021 纯牛奶 x3, 5022 香蕉 x1, 5023 土鸡蛋 x1
        CheckingOrderActivity activity = open("GS202401020007", 3);
        activity.findViewById(R.id.iv_action).performClick();
        MultiFormatScanActivity scanner = scanner(activity);
        // Here the next call to fail is the scan's upload to the server. The scan must show the
        // scan-failed toast and record nothing.
        TestSupport.failNextCall();
        scan(scanner, "307@纯牛奶@@2024-01-02");
        assertTrue(waitFor(() -> "扫描失败".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After the delay, analysis has resumed, so the courier can scan again without reopening
        // the scanner.
        assertTrue(analyzing(scanner));
        assertEquals(0, scans("GS202401020007", 0));
    }
}
