/*
 * Shows a scannable payment code for one order. initNetData reads payType, orderCode, postManId
 * and money from the launching intent and fills the payee, amount, goods and prompt labels. For
 * the weixin or alipay pay type it then asks the server for QR content and draws it into iv_code.
 * It writes to views that initView looks up, so it must run after initView. Meanwhile the handler
 * counts down on the query button and then enables it; pressing it returns to MainActivity and
 * closes this screen.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xys.libzxing.zxing.encoding.EncodingUtils;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.AlipayCodeBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class PayCodeByNginxOrgActivity extends BaseActivity {


    private String payType;
    private String orderCode;
    private String postManId;
    private TextView tv_index_money;
    private TextView tv_payment_name;
    private TextView tv_goods_name;
    private TextView tv_payment_type_name;
    private ImageView iv_code;
    private String money;
    private Button query;
    /**
     * Countdown seconds, read and decremented only on the handler's thread. Starting at 5, the
     * button shows (5), (4), (3), (2) and (1) about one second apart, and the sixth message, about
     * five seconds after initView, finds 0 and switches to the plain label.
     */
    int time = 5;
    // 倒计时结束后才启用返回按钮
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what == 0 drives the countdown; initView sends the first such message and each
            // tick posts the next.
            if (msg.what == 0) {
                // Each message reads the current count before lowering it. With time 1 the label
                // shows (1) and the count becomes 0, so the next message takes this branch and no
                // further message is posted.
                if (time == 0) {
                    query.setText("返回查看支付情况");
                    query.setEnabled(true);
                    query.setBackgroundResource(R.drawable.bg_button_yellow);
                } else {
                    query.setText("返回查看支付情况(" + time + ")");
                    time--;
                    // Rescheduling only here keeps exactly one pending message, so the chain stops
                    // by itself once the count reaches zero.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_pay_code;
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
        tv_payment_type_name = (TextView) findViewById(R.id.tv_payment_type_name);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        query = (Button) findViewById(R.id.query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh action and an mCurrentItem extra of 3 go to MainActivity. finish()
                // then drops this screen, so going back from the main screen does not show the old
                // code again.
                Intent intent = new Intent(PayCodeByNginxOrgActivity.this, MainActivity.class);
                intent.setAction("com.brisarex.gssps.refresh");
                intent.putExtra("mCurrentItem", 3);
                startActivity(intent);
                finish();
            }
        });
        // Starts the countdown at once; the first tick runs on the main looper after initView
        // returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initNetData() {
        payType = getIntent().getStringExtra("payType");
        orderCode = getIntent().getStringExtra("orderCode");
        postManId = getIntent().getStringExtra("postManId");
        money = getIntent().getStringExtra("money");
        // The payee label depends on the stored websiteNode. Three codes each map to a fixed name,
        // and any other value gets the same name as 3301. The preference is read again for each
        // comparison, so it is read up to three times.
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
        // Comparing from the literal avoids a NullPointerException when the payType extra is
        // missing. Any value other than weixin or alipay sends no request and leaves the code
        // image empty.
        if ("weixin".equals(payType)) {
            tv_payment_type_name.setText("请客户使用微信‘扫一扫'功能进行付款");
            ercodeToWx();
        }

        if ("alipay".equals(payType)) {
            tv_payment_type_name.setText("请客户使用支付宝‘扫一扫'功能进行付款");
            ercodeToAlipay();
        }

    }

    private void ercodeToSand() {

        // Uses the key sand_ali_qr_code and, unlike the other two requests, reads the qrData field
        // of the response instead of qrCode.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().AlipayCode("sand_ali_qr_code", postManId, orderCode), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData resultsData = (ResultsData) response;
                if (resultsData.getStatusCode().equals("100000")) {
                    Bitmap qrCode = EncodingUtils.createQRCode(((AlipayCodeBean) resultsData.getData()).getQrData(), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), null);
                    iv_code.setImageBitmap(qrCode);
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

    private void ercodeToAlipay() {

        // The alipay code uses the key order_to_pay_ali_qr; postManId and orderCode pass through
        // exactly as received in the intent.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().AlipayCode("order_to_pay_ali_qr", postManId, orderCode), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData resultsData = (ResultsData) response;
                if (resultsData.getStatusCode().equals("100000")) {
                    // Both sides are 200 dp converted to pixels and cast to int, so the fraction
                    // is dropped. For example, at density 2.75 the value 550.0 gives a 550 x 550
                    // bitmap.
                    Bitmap qrCode = EncodingUtils.createQRCode(((AlipayCodeBean) resultsData.getData()).getQrCode(), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), null);
                    iv_code.setImageBitmap(qrCode);
                } else {
                    // When the status code is anything other than 100000, the server's message is
                    // shown as a toast and the image stays empty.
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

    private void ercodeToWx() {

        // The weixin code uses the key sand_yl_qr_code. It reuses the same AlipayCodeBean response
        // type and its qrCode field.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().AlipayCode("sand_yl_qr_code", postManId, orderCode), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData resultsData = (ResultsData) response;
                if (resultsData.getStatusCode().equals("100000")) {
                    Bitmap qrCode = EncodingUtils.createQRCode(((AlipayCodeBean) resultsData.getData()).getQrCode(), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), (int) DisplayUtils.dpToPx(PayCodeByNginxOrgActivity.this, 200), null);
                    iv_code.setImageBitmap(qrCode);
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

}
