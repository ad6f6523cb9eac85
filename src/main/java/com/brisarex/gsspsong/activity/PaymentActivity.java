/*
 * Lets a courier collect payment for one order. initNetData reads orderCode, postManId and money
 * from the intent, fills the payee, amount and goods labels, and asks the server whether to show
 * the weixin entry. The merchant-scan entry first makes sure the CAMERA permission is granted,
 * then opens the barcode scanner; the scanned code from onActivityResult is submitted by
 * scanAliPayment. The alipay and weixin entries instead open PayCodeByNginxOrgActivity, passing
 * the pay type and the same order data. When a scanned payment succeeds, the screen returns to
 * MainActivity with a refresh action and closes.
 */
package com.brisarex.gsspsong.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PaymentActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks{

    private TextView tv_index_money;
    private TextView tv_payment_name;
    private TextView tv_goods_name;


    /**
     * 参数：订单号
     */
    private String orderCode;

    /**
     * 参数：骑手帐号
     */
    private String postManId;

    //相机权限设置，以及调用相机返回
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * The request code for the scanner launch is kept different from
     * REQUEST_CODE_QRCODE_PERMISSIONS (1), which EasyPermissions uses for the permission prompt.
     */
    private final int CAMERA_REQUEST_CODE = 2;
    private TextView tv_shop_scan_payment;
    private TextView tv_alipay_payment;
    private TextView tv_wx_payment;
    private String money;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initView() {
        setTitle("商户收款");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_index_money = (TextView) findViewById(R.id.tv_index_money);
        tv_payment_name = (TextView) findViewById(R.id.tv_payment_name);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_shop_scan_payment = (TextView) findViewById(R.id.tv_shop_scan_payment);
        tv_alipay_payment = (TextView) findViewById(R.id.tv_alipay_payment);
        tv_wx_payment = (TextView) findViewById(R.id.tv_wx_payment);
        tv_shop_scan_payment.setOnClickListener(this);
        tv_alipay_payment.setOnClickListener(this);
        tv_wx_payment.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        orderCode = getIntent().getStringExtra("orderCode");
        postManId = getIntent().getStringExtra("postManId");
        money = getIntent().getStringExtra("money");
        // Same mapping as on the code screen: three websiteNode values pick a payee name, and any
        // other value falls back to the 3301 name.
        if (SharedPreferencesUtils.getStringValue(SpCode.websiteNode).equals("3301")){
            tv_payment_name.setText("星河科技有限公司");
        }else if (SharedPreferencesUtils.getStringValue(SpCode.websiteNode).equals("3302")) {
            tv_payment_name.setText("远帆科技有限公司");
        }else if (SharedPreferencesUtils.getStringValue(SpCode.websiteNode).equals("3201")){
            tv_payment_name.setText("青禾科技有限公司");
        }else{
            tv_payment_name.setText("星河科技有限公司");
        }
        tv_index_money.setText(money);
        tv_goods_name.setText("星河送商品");
        // Called last, after the labels are filled. Until the reply arrives, the weixin entry
        // keeps whatever visibility the layout gives it.
        showWxPay();
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_scan_payment:
                // Does not open the scanner directly. The permission check may first show the
                // system prompt.
                requestCodeQRCodePermissions();

                break;
            case R.id.tv_alipay_payment:
                createPayCode("alipay");
                break;
            case R.id.tv_wx_payment:
                createPayCode("weixin");
                break;
        }
    }

    /**
     * 利用EasyPermissions检查相机权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // Without the permission, EasyPermissions shows the prompt with the given rationale and
        // the method returns. Because of @AfterPermissionGranted(1), the library calls this method
        // again once every requested permission is granted, and the scanner then opens.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "相机权限",  REQUEST_CODE_QRCODE_PERMISSIONS, perms);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only shows a toast. Reopening the scanner after a grant is left to the annotated method.
        showToast("用户授权成功");
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A closed scanner or a result without extras submits nothing, and the screen stays open.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        // The scanner's text comes back under the key result. If that key is absent, getString
        // returns null, and the null is passed on as the barcode.
        String result = extras.getString("result");
        scanAliPayment(result);
    }

    private void createPayCode(String type) {

        // These four extra keys match the ones PayCodeByNginxOrgActivity reads. Only the types
        // alipay and weixin make that screen request a code.
        Intent intent = new Intent(this,PayCodeByNginxOrgActivity.class);
        intent.putExtra("payType",type);
        intent.putExtra("money",money);
        intent.putExtra("orderCode",orderCode);
        intent.putExtra("postManId",postManId);
        startActivity(intent);

    }

    /***
     * 条码付款提交后台
     */
    public void scanAliPayment(String barCode) {

        // Submits the scanned barcode with the key order_to_pay_ali. On status 100000 the screen
        // toasts, refreshes MainActivity at item 3 and finishes. Any other status only toasts the
        // server message, so the courier can scan again.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().MerchantScan("order_to_pay_ali", postManId,orderCode,barCode), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData resultsData = (ResultsData) response;
                if (resultsData.getStatusCode().equals("100000")) {
                    showToast("付款成功");

                    Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                    intent.setAction("com.brisarex.gssps.refresh");
                    intent.putExtra("mCurrentItem", 3);
                    startActivity(intent);
                    finish();

                } else {
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable error) {

            }
        });

    }


    /***
     * 查询是否显示微信支付入口
     */
    public void showWxPay() {

        // The key sand_yl_constant is sent with the stored websiteNode, so the answer can differ
        // from one node to another.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().ShowWxPay("sand_yl_constant", SharedPreferencesUtils.getStringValue(SpCode.websiteNode)), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData resultsData = (ResultsData) response;
                if (resultsData.getStatusCode().equals("100000")) {
                    // The data must be a String or the cast throws. 1 shows the weixin entry and
                    // any other string hides it; a non-success status leaves it untouched.
                    if (((String) resultsData.getData()).equals("1")){
                        tv_wx_payment.setVisibility(View.VISIBLE);
                    }else{
                        tv_wx_payment.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable error) {

            }
        });

    }


}
