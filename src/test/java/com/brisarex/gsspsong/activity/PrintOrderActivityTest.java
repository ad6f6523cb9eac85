/*
 * Tests printing one finished order using Robolectric's Bluetooth shadows: a single bonded printer
 * at a fixed address, granted Bluetooth and location permissions, and a courier profile written
 * straight into preferences. The main test follows the detail screen's print icon to the print
 * screen and answers its request for a printer with the picker's result. It then collects the
 * bytes written to the printer's RFCOMM socket on a background thread and checks the GBK-decoded
 * TSPL text. Other tests cover how goods rows are formatted, enabling Bluetooth from inside the
 * picker, and the refusal when Bluetooth is off.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.text;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.tspl_print.MyBluetoothActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

/** The print button of a finished order, the printer picker and the TSPL note on the printer's socket. */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderActivityTest {
    /**
     * The finished order whose detail screen is opened with status "4".
     */
    private static final String ORDER = "GS202401040001";
    /**
     * Address of the only bonded device. The picker's result carries it back under
     * bluetooth_address.
     */
    private static final String PRINTER = "00:11:22:33:AA:BB";

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadowed default adapter. Each test sets for itself whether it is enabled.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PRINTER)));
        // The profile is saved directly instead of logging in. The printed note's courier line is
        // built from the name and mobile.
        SharedPreferencesUtils.saveValue(SpCode.postManId, "1024");
        SharedPreferencesUtils.saveValue(SpCode.name, "张三");
        SharedPreferencesUtils.saveValue(SpCode.mobile, "13800000001");
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
    }

    /** Clicks the print icon of the finished order's detail screen; returns the activity it started, or null. */
    private Intent clickPrintOnDetail() {
        // Status "4" gives the finished-order fragment, whose action icon starts printing.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderStatus", "4").putExtra("orderCode", ORDER);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.OrderDetailContainer);
        fragment.getView().findViewById(R.id.iv_action).performClick();
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void printsTheOrderOnThePickedPrinter() throws Exception {
        shadowOf(adapter).setEnabled(true);
        Intent print = clickPrintOnDetail();
        assertEquals(PrintOrderActivity.class.getName(), print.getComponent().getClassName());
        PrintOrderActivity screen = Robolectric.buildActivity(PrintOrderActivity.class, print).setup().get();
        // The order loads asynchronously, and the shown code marks it as loaded.
        assertTrue(waitFor(() -> ORDER.equals(((TextView) screen.findViewById(R.id.orderCode)).getText().toString())));

        // the screen asks for a printer: the bonded one is listed and picked
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The print screen asked for a printer with startActivityForResult during setup. The same
        // intent builds the picker here and is passed back with the result.
        MyBluetoothActivity picker = Robolectric.buildActivity(MyBluetoothActivity.class, pick).setup().get();
        ListView bonded = picker.findViewById(R.id.lv_bluetooth1);
        assertEquals(1, bonded.getAdapter().getCount());
        // Clicking row 0 picks that printer and finishes the picker with its address as the
        // result.
        shadowOf(bonded).performItemClick(0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(PRINTER, picked.getStringExtra("bluetooth_address"));
        // The result is delivered to the print screen by hand, because the picker runs as a
        // separate controller.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(waitFor(() -> "打印机连接成功".equals(ShadowToast.getTextOfLatestToast())));

        // the printer's end of the link: Robolectric gives every RFCOMM request the same socket
        BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
        // Any UUID works, since the same socket comes back. Its sink yields the bytes the app
        // writes to the socket's output stream.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Reads block until the app writes, so a separate thread drains the sink. Every access to
        // received is synchronized on received.
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                for (int n; (n = sink.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // the link was closed
            }
        });
        // A daemon thread, so a read still blocked when the test ends does not keep the JVM
        // running.
        reader.setDaemon(true);
        reader.start();

        screen.findViewById(R.id.fragment_printorder).performClick();
        // The note's Chinese labels only compare correctly after the bytes are decoded as GBK.
        Charset gbk = Charset.forName("GBK");
        // The job's last command is PRINT 1 followed by CRLF, so its arrival means the whole note
        // has been received.
        assertTrue(waitFor(() -> {
            synchronized (received) {
                return new String(received.toByteArray(), gbk).endsWith("PRINT 1\r\n");
            }
        }));
        String tspl;
        synchronized (received) {
            tspl = new String(received.toByteArray(), gbk);
        }
        // A TSPL job starts by setting the label size.
        assertTrue(tspl.startsWith("SIZE "));
        assertTrue(tspl.contains("订单号：" + ORDER));
        assertTrue(tspl.contains("\"红富士苹果 "));   // the order's two goods lines
        assertTrue(tspl.contains("\"花生油 "));
        assertTrue(tspl.contains("支付方式：现金"));   // a finished order's note tells how it was paid
        assertTrue(tspl.contains("配送员：张三(13800000001)"));

        // the connected printer is remembered: next time the picker hands it back at once
        MyBluetoothActivity again = Robolectric.buildActivity(MyBluetoothActivity.class, pick).setup().get();
        // The same request intent is used again. Because the printer is remembered, this picker
        // finishes during setup with that address.
        assertTrue(again.isFinishing());
        assertEquals(PRINTER, shadowOf(again).getResultIntent().getStringExtra("bluetooth_address"));
    }

    @Test
    public void goodsRowsShowTheirOwnActualValuesAndDecimalTotals() {
        shadowOf(adapter).setEnabled(true);
        // Opened directly with only the order code, without going through the detail screen.
        Intent print = new Intent(RuntimeEnvironment.getApplication(), PrintOrderActivity.class).putExtra("orderCode", ORDER);
        PrintOrderActivity screen = Robolectric.buildActivity(PrintOrderActivity.class, print).setup().get();
        ListView goods = screen.findViewById(R.id.lv_goodslist);
        // Rows arrive asynchronously, and the order has two goods lines.
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == 2));
        View row = goods.getAdapter().getView(0, null, goods);
        // The apple's row has a weighed value.
        assertFalse(text(row, R.id.AfterWholePriceSize).isEmpty());
        // the apple's row reused for a line not weighed yet, of 0.1 a piece times 3
        OrderDetailBean.OrderDetailsListEntity oil = (OrderDetailBean.OrderDetailsListEntity) goods.getAdapter().getItem(1);
        // The oil entity is changed in place and bound into the apple's row view. The empty fields
        // below show that values are cleared, not left behind from the earlier binding.
        oil.afterWholePriceSize = "";
        oil.goodsWholeCount = "0.1";
        oil.buyCount = 3;
        goods.getAdapter().getView(1, row, goods);
        assertEquals("", text(row, R.id.AfterWholePriceSize));
        assertEquals("", text(row, R.id.AfterCostMoney));
        assertEquals("", text(row, R.id.afterPriceUnit));
        // In double arithmetic 0.1 × 3 is 0.30000000000000004, yet the row shows 0.3.
        assertEquals("0.3", text(row, R.id.countzongjia));
        oil.goodsWholeCount = "";
        // With an empty whole count the row's total is left empty.
        goods.getAdapter().getView(1, row, goods);
        assertEquals("", text(row, R.id.countzongjia));
    }

    @Test
    public void bluetoothOnlyTurnedOnInThePickerListsTheBondedPrinter() {
        // Off, and with nothing bonded, just as a phone reports while Bluetooth is off.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());   // as a phone reports while Bluetooth is off
        MyBluetoothActivity picker = Robolectric.buildActivity(MyBluetoothActivity.class).setup().get();
        // With the adapter off, the picker first asks for Bluetooth to be enabled.
        Intent enable = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The user enabling Bluetooth is acted out: the adapter turns on and the printer is bonded
        // before RESULT_OK is delivered.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PRINTER)));
        shadowOf(picker).receiveResult(enable, Activity.RESULT_OK, null);
        // The picker lists the bonded printer and shows the list block again after the enable
        // result.
        assertEquals(1, ((ListView) picker.findViewById(R.id.lv_bluetooth1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_data1).getVisibility());
    }

    @Test
    public void bluetoothOffOpensNoPrintScreen() {
        shadowOf(adapter).setEnabled(false);
        // The detail screen refuses before starting the print screen and shows a toast instead.
        assertNull(clickPrintOnDetail());
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
    }
}
