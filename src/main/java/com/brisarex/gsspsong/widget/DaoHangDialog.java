/*
 * Builds a full-width dialog anchored to the bottom of the screen that offers two ways to start
 * driving navigation from the user's saved position to a store, by launching an installed map app
 * through a URI intent. Callers construct it, call builder() to inflate the layout and wire the
 * buttons, then optionally set the cancel flags and setData, and finally call show(). builder()
 * must run before setCanceledOnTouchOutside, setCancelable or show, because they dereference the
 * dialog it creates. The user side is read from shared preferences on each tap, and goMap sends
 * coordinates while goMap2 sends encoded address text.
 */
package com.brisarex.gsspsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.utils.DeviceUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.utils.ToastUtils;

import java.net.URISyntaxException;

public class DaoHangDialog {
    private Context context;
    private Display display;
    private ClickCallBack clickCallBack;
    /**
     * Created only in builder(); it stays null until then, which isShowing and dismiss tolerate
     * but show and the two cancel setters do not.
     */
    private Dialog dialog;
    //用户进行定位时所在的经纬度和地址
    private String userLongitude = "";
    private String userLatitude = "";
    private String userAddress = "";
    //订单门店的得经纬度和地址
    private String firmLongitude = "";
    private String firmLatitude = "";
    private String firmAddress = "";

    /**
     * Keeps the default display so builder() can size the dialog to the screen width; the same
     * context also inflates the layout and starts the map and market activities.
     */
    public DaoHangDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DaoHangDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_daohang_location_method, null);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets puts the sheet flush against the bottom
        // edge, and the minimum width set below stretches it across the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        //设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout btn_location = (LinearLayout) view.findViewById(R.id.btn_location);
        LinearLayout btn_address = (LinearLayout) view.findViewById(R.id.btn_address);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are reread on every tap rather than at build time, so a location
                // saved after the dialog was built is still used.
                userLongitude = SharedPreferencesUtils.getStringValue(SpCode.userLongitude);
                userLatitude = SharedPreferencesUtils.getStringValue(SpCode.userLatitude);
                if (TextUtils.isEmpty(userLongitude) || TextUtils.isEmpty(userLatitude)) {
                    ToastUtils.showShortToast("当前位置暂未获取到，无法进行导航，请重新定位");
                    return;
                }
                // Store coordinates come only from setData and start out empty; in either failure
                // case the dialog stays open, and it is dismissed only after goMap has run.
                if (TextUtils.isEmpty(firmLongitude) || TextUtils.isEmpty(firmLatitude)) {
                    ToastUtils.showShortToast("当前订单门店暂无经纬度，无法进行导航");
                    return;
                }
                goMap();
                dismiss();
            }
        });
        btn_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route needs only the two address strings, so it can still start when the
                // store has an address but no latitude or longitude.
                userAddress = SharedPreferencesUtils.getStringValue(SpCode.userAddress);
                if (TextUtils.isEmpty(userAddress)) {
                    ToastUtils.showShortToast("当前位置暂未获取到，无法进行导航，请重新定位");
                    return;
                }
                if (TextUtils.isEmpty(firmAddress)) {
                    ToastUtils.showShortToast("当前订单门店暂无收货地址，无法进行导航");
                    return;
                }

                goMap2();
                dismiss();
            }
        });

        return this;
    }

    public DaoHangDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DaoHangDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The null check lets dismiss be called safely before builder() has created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Checks three map packages in a fixed order and launches only the first installed one, with
     * latitude always placed before longitude. For a user at 30.1,120.2 and a store at 30.3,120.5,
     * the first URI carries slat=30.1&slon=120.2&dlat=30.3&dlon=120.5, and the second sends
     * origin=30.1,120.2 with coord_type gcj02. A URISyntaxException is only printed, so no app
     * opens, yet the click handler still dismisses the dialog.
     */
    private void goMap() {
        if (DeviceUtils.isAvailable(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("amapuri://route/plan/?sid=&sname=&slat=" + userLatitude + "&slon=" + userLongitude + "&did=&dname=&dlat=" + firmLatitude + "&dlon=" + firmLongitude + "&dev=0&t=0");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(context, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("baidumap://map/direction?origin=" + userLatitude + "," + userLongitude + "&destination=" + firmLatitude + "," + firmLongitude + "&coord_type=gcj02&mode=driving&src=om.brisarex.gsspsong");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(context, "com.tencent.map")) {
            try {
                Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=&fromcoord=" + userLatitude + "," + userLongitude + "&to=&tocoord=" + firmLatitude + "," + firmLongitude +
                        "&referer=YOUR_TENCENT_MAP_KEY");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//地图应用都没有则提示下载
            // When none of the three packages is installed, the toast is followed by a market page
            // for the first package checked.
            ToastUtils.showLongToast("未检测到地图，请安装后使用。");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    /**
     * Same app order as goMap, but origin and destination are the address strings, encoded.
     */
    private void goMap2() {
        // Uri.encode escapes the address text so it fits inside a query value; for example "A B"
        // becomes "A%20B". The second variant passes the start address as region instead of
        // origin.
        if (DeviceUtils.isAvailable(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("amapuri://route/plan/?sid=&sname=" + Uri.encode(userAddress) + "&did=&dname=" + Uri.encode(firmAddress) + "&dev=0&t=0");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(context, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("baidumap://map/direction?region=" + Uri.encode(userAddress) + "&destination=" + Uri.encode(firmAddress) + "&coord_type=gcj02&mode=driving&src=om.brisarex.gsspsong");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(context, "com.tencent.map")) {
            // The third package gets no intent on this path, only a toast; the market fallback
            // below runs only when none of the three is installed.
            ToastUtils.showLongToast("当前无法使用腾讯地图导航到收货地址，请下载其它地图APP");
        } else {//地图应用都没有则提示下载
            ToastUtils.showLongToast("未检测到地图，请安装后使用。");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    public DaoHangDialog setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    /**
     * The values may be null or empty, and the tap handlers treat both as missing. This can be
     * called before or after builder(), because the fields are read only when a button is tapped.
     */
    public DaoHangDialog setData(String longitude, String latitude, String address) {
        this.firmLongitude = longitude;
        this.firmLatitude = latitude;
        this.firmAddress = address;
        return this;
    }

    public interface ClickCallBack {
        void toLocation();

        void toAddress();
    }
}
