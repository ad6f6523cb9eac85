/*
 * Connects to a Bluetooth label printer and sends it delivery slips. onResultDeal connects to the
 * picked address, PrintDemo turns order JSON into one TSPL job, and close tears everything down.
 * Every socket job runs in order on one single-thread executor, so a print queued after a connect
 * waits for it. socket, outputStream and address change only on that thread. Once registered, a
 * broadcast receiver drops the connection when that printer disconnects, and results reach the
 * user as toasts posted to the UI thread.
 */
package com.brisarex.gsspsong.tspl_print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brisarex.gsspsong.utils.TimeUtils;
import com.google.gson.Gson;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙TSPL打印：通过SPP(RFCOMM)连接MyBluetoothActivity选中的打印机，把订单JSON排成配送单，
 * 以TSPL指令(GBK编码)发送。连接和发送在同一个后台线程里按顺序执行。
 */
public class PrintHelper {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // 纸宽75mm，203dpi即8点/mm；TSS24.BF2字体中文24点宽，每行按48个半角字符计
    private static final int PAPER_WIDTH_MM = 75;
    /**
     * Vertical step in dots per text line at scale 1.
     */
    private static final int LINE_HEIGHT = 32;
    private static final int LINE_CHARS = 48;

    private Activity activity;
    private boolean isNoPay;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private BluetoothSocket socket;
    private OutputStream outputStream;
    /**
     * volatile because the receiver reads it on the main thread while the executor writes it.
     */
    private volatile String address;
    /**
     * Lets close unregister only when registered, since unregistering an unregistered receiver
     * throws.
     */
    private boolean receiverRegistered = false;

    public PrintHelper(Activity activity) {
        this.activity = activity;
        // 与打印预览一致：未支付的订单不打印支付方式和签收时间
        this.isNoPay = activity.getIntent().getBooleanExtra("isNoPay", true);
    }

    /**
     * 注册蓝牙断开的广播，打印机断开后释放连接
     */
    public void RegistrationOfRadio() {
        // Hears ACL disconnects from any device; onReceive filters them by the connected address.
        activity.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        receiverRegistered = true;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // address is null while not connected, so equals is false and nothing happens.
            if (device != null && device.getAddress().equals(address)) {
                // Closing is queued on the executor so that it never runs alongside a connect or a
                // write.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        closeSocket();
                    }
                });
                toast("打印机已断开连接");
            }
        }
    };

    /**
     * 处理MyBluetoothActivity的返回：连接选中的打印机，成功后保存其地址
     */
    public void onResultDeal(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and data is handled; anything else is ignored.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String mac = data.getStringExtra(MyBluetoothActivity.EXTRA_DEVICE_ADDRESS);
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any earlier connection is dropped first, so at most one socket exists at a time.
                closeSocket();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    BluetoothDevice device = adapter.getRemoteDevice(mac);
                    // Discovery is cancelled before connecting, because a running scan slows
                    // RFCOMM connections.
                    adapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocking call; it runs on the executor, not on the UI thread.
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    // address is set only once the stream exists, so the receiver matches only a
                    // live connection.
                    address = mac;
                    // The address is saved only after a successful connect.
                    SharedPreferencesUtil.saveMac(mac);
                    toast("打印机连接成功");
                } catch (IOException e) {
                    Log.e("PrintHelper", "连接打印机失败", e);
                    // Clears the half-open socket and resets the fields.
                    closeSocket();
                    toast("打印机连接失败");
                }
            }
        });
    }

    /**
     * 打印配送单：orderJson为订单详情(OrderDetailBean)的JSON，operator为配送员姓名和电话
     */
    public void PrintDemo(String orderJson, String operatorName, String operatorMobile) {
        if (TextUtils.isEmpty(orderJson)) {
            toast("订单信息加载中，请稍后");
            return;
        }
        // Parsing and layout run on the caller's thread before queuing, so malformed JSON throws
        // here.
        final String command = buildCommand(new Gson().fromJson(orderJson, OrderDetailBean.class), operatorName, operatorMobile);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the executor, after any queued connect has finished.
                if (outputStream == null) {
                    toast("打印机未连接");
                    return;
                }
                try {
                    // Encoded as GBK so that the Chinese text matches the printer's font.
                    outputStream.write(command.getBytes("GBK"));
                    outputStream.flush();
                    toast("已发送打印");
                } catch (IOException e) {
                    Log.e("PrintHelper", "打印失败", e);
                    // A write error drops the connection, and the user must pick the printer
                    // again.
                    closeSocket();
                    toast("打印失败，请重新连接打印机");
                }
            }
        });
    }

    public void close() {
        if (receiverRegistered) {
            activity.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // The close is queued behind pending jobs. shutdown lets queued jobs finish but accepts no
        // new ones, so this helper cannot print again after close.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
        executor.shutdown();
    }

    private String buildCommand(OrderDetailBean bean, String operatorName, String operatorMobile) {
        StringBuilder text = new StringBuilder();
        // y counts dots from the top of the label.
        int y = 20;
        // Centers the title: 3 characters x 24 dots x scale 2 = 144 dots, and (600 - 144) / 2 =
        // 228 on the 600-dot-wide paper.
        text.append(textLine(228, y, "配送单", 2));
        // Double scale takes two rows, so y goes from 20 to 84.
        y += LINE_HEIGHT * 2;
        // Body text is wrapped into lines here first; each line then becomes its own TEXT command.
        StringBuilder lines = new StringBuilder();
        addLines(lines, "订单号：" + v(bean.orderCode));
        addLines(lines, "门店：" + v(bean.shopEntityName));
        addLines(lines, "客户：" + v(bean.customName) + "  " + v(bean.customMobile));
        addLines(lines, "下单时间：" + v(bean.createTime));
        addLines(lines, "配送时间：" + v(bean.sendTime));
        if (!isNoPay) {
            addLines(lines, "签收时间：" + v(bean.receiveTime));
            addLines(lines, "支付方式：" + v(bean.payName));
        }
        addLines(lines, "备注：" + v(bean.customRequest));
        // 48 dashes fill exactly one line of LINE_CHARS.
        addLines(lines, "------------------------------------------------");
        if (bean.orderDetailsList != null) {
            for (OrderDetailBean.OrderDetailsListEntity goods : bean.orderDetailsList) {
                addLines(lines, v(goods.goodsName) + " " + v(goods.wholePriceSize));
                addLines(lines, "  单价:" + v(goods.gssPrice) + "元/" + v(goods.priceUnit) + " 数量:" + goods.buyCount
                        + " 金额:" + v(goods.costMoney) + "元");
                // The actual line is printed only when afterWholePriceSize is set.
                if (!TextUtils.isEmpty(goods.afterWholePriceSize)) {
                    addLines(lines, "  实际:" + goods.afterWholePriceSize + v(goods.priceUnit) + " 金额:" + v(goods.afterCostMoney) + "元");
                }
            }
        }
        addLines(lines, "------------------------------------------------");
        addLines(lines, "商品金额：" + v(bean.goodsMoney));
        addLines(lines, "运费：" + v(bean.postCost));
        addLines(lines, "会员折扣：" + v(bean.vipMoney));
        addLines(lines, "促销优惠：" + v(bean.offMoney));
        addLines(lines, "直接优惠：" + v(bean.goodsDiscountMoney));
        addLines(lines, "优惠券：" + v(bean.couponMoney));
        addLines(lines, "差额：" + v(bean.updateSomeMoney));
        addLines(lines, "应付金额：" + v(bean.shouldPayMoney));
        addLines(lines, "实付金额：" + v(bean.realPayMoney));
        addLines(lines, "------------------------------------------------");
        addLines(lines, "打印时间：" + TimeUtils.formatTime(System.currentTimeMillis()));
        addLines(lines, "配送员：" + v(operatorName) + "(" + v(operatorMobile) + ")");
        // Each wrapped line moves y down by 32 dots.
        for (String line : lines.toString().split("\n")) {
            text.append(textLine(10, y, line, 1));
            y += LINE_HEIGHT;
        }
        // Label height in mm is the last y plus a 40-dot margin at 8 dots per mm, rounded down;
        // for example y 1044 gives 1084 / 8 = 135.
        int heightMm = (y + 40) / 8;
        // SIZE sets the label size, GAP puts 2 mm between labels, CLS clears the buffer, then come
        // the TEXT lines, and PRINT 1 prints one copy; each command ends with CRLF.
        return "SIZE " + PAPER_WIDTH_MM + " mm," + heightMm + " mm\r\n"
                + "GAP 2 mm,0 mm\r\n"
                + "CLS\r\n"
                + text
                + "PRINT 1\r\n";
    }

    /**
     * One TEXT command at x,y in dots, in font TSS24.BF2, rotation 0, with the same x and y scale.
     */
    private static String textLine(int x, int y, String content, int scale) {
        // TSPL字符串内的双引号写作\["]
        return "TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + scale + "," + scale + ",\"" + content.replace("\"", "\\[\"]") + "\"\r\n";
    }

    /**
     * 按纸宽折行（中文算两个半角字符），每行以\n结尾
     */
    private static void addLines(StringBuilder lines, String content) {
        int width = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // ASCII takes one column and any other char two; for example, a Chinese line of 30
            // characters (60 columns) breaks after 24 characters.
            int w = c < 0x80 ? 1 : 2;
            // Breaks before a char that would pass 48 columns, so no line is wider than
            // LINE_CHARS.
            if (width + w > LINE_CHARS) {
                lines.append('\n');
                width = 0;
            }
            lines.append(c);
            width += w;
        }
        // Always adds a final break, so empty content still gives an empty line.
        lines.append('\n');
    }

    private static String v(String value) {
        // A null value prints as nothing instead of "null".
        return value == null ? "" : value;
    }

    /**
     * Also works when already closed; it then only resets the fields.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("PrintHelper", "关闭连接失败", e);
            }
        }
        socket = null;
        outputStream = null;
        address = null;
    }

    private void toast(final String msg) {
        // Toasts must be shown on the UI thread, and executor jobs call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
