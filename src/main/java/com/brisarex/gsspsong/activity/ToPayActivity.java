/*
 * Shows one order's code and amount due and lets the user collect it either online or in cash.
 * initNetData reads the order code from the launching intent and requests the order detail; a
 * response with status code "100000" is kept in mBean, shown on screen, and its websiteNode is
 * saved to shared preferences, while any other code shows the server's status text. The online
 * button needs mBean and hands the amount, order code and postManId to PaymentActivity. The cash
 * button needs only the order code: after a confirmation popup it sends the cash request and, on
 * "100000", reopens MainActivity.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.widget.ViewUtils;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class ToPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_ordercode;
    private TextView tv_realPayMoney;
    private Button btn_online_payments;
    private Button btn_cash_payment;
    private String mOrderCode;
    private OrderDetailBean mBean;
    /**
     * Parent view the cash confirmation popup is centred over.
     */
    private LinearLayout container;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_to_pay;
    }

    @Override
    protected void initView() {
        setTitle("收款");
        // The back control only closes this screen; no payment request is made.
        setBackAndLeftTitle("").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        // The detail callback writes to tv_ordercode and tv_realPayMoney, so these views must be
        // bound before that response arrives.
        container = (LinearLayout) findViewById(R.id.container);
        tv_ordercode = (TextView) findViewById(R.id.tv_ordercode);
        tv_realPayMoney = (TextView) findViewById(R.id.tv_realPayMoney);
        btn_online_payments = (Button) findViewById(R.id.btn_online_payments);
        btn_cash_payment = (Button) findViewById(R.id.btn_cash_payment);
        btn_online_payments.setOnClickListener(this);
        btn_cash_payment.setOnClickListener(this);

    }

    @Override
    protected void initNetData() {
        // Both the detail request and the cash request send this value, so it has to be read
        // before either runs.
        mOrderCode = getIntent().getStringExtra("orderCode");
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_online_payments:
                // Until the detail has loaded there is no amount to collect, so the button does nothing.
                if (mBean == null) {
                    break;
                }
                // Only the detail values travel on; PaymentActivity gets the amount as the server
                // sent it in realPayMoney.
                Intent i = new Intent(this, PaymentActivity.class);
                i.putExtra("money", mBean.realPayMoney);
                i.putExtra("orderCode",mBean.orderCode);
                i.putExtra("postManId",mBean.postManId);
                startActivity(i);
                // The screen closes once payment moves on, so going back from PaymentActivity does
                // not land here again.
                finish();
                break;
            case R.id.btn_cash_payment:
                showCashPayDialog();
                break;
        }
    }

    private void showCashPayDialog() {
        // initDialogWindow returns the PopupWindow, which is shown at once in the centre of
        // container.
        ViewUtils.initDialogWindow(this, "收款提醒", "是否确认现金收款？", "确定", "取消", new ViewUtils.ConfirmDialogListener() {
            @Override
            public void confirm(View view, PopupWindow popupWindow) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The popup is dismissed before the request starts. mBean is not checked here, so
                // cash can be confirmed even before the detail has loaded.
                orderToCashPay();
            }
        }, new ViewUtils.CancleDialogListener() {
            @Override
            public void cancel(View view, PopupWindow popupWindow) {
                // Cancel only closes the popup and sends nothing.
                if (popupWindow != null && popupWindow.isShowing())  popupWindow.dismiss();
            }
        }).showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    private void getDetail() {
        // The request is built from the "order_details" name and mOrderCode; the result comes back
        // through the Response callbacks below.
        getNetCenter().GetNetCenter(this,
                RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", mOrderCode), new Response() {

                    @Override
                    public void OK(Object object) {
                        ResultsData bean = (ResultsData) object;
                        if (bean.getStatusCode().equals("100000")) {
                            // mBean stays null until this branch runs, so a failed or non-"100000"
                            // response leaves the online button doing nothing.
                            mBean = (OrderDetailBean) bean.getData();
                            tv_ordercode.setText(mBean.orderCode);
                            // The yuan sign is appended to the raw realPayMoney text; no number
                            // formatting is applied.
                            tv_realPayMoney.setText(mBean.realPayMoney + "元");
                            SharedPreferencesUtils.saveValue(SpCode.websiteNode, mBean.websiteNode);
                        } else {
                            showToast(bean.getStatusStr());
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

    /**
     * Sends the cash payment for mOrderCode under the "cash_payment_status" name; it runs only
     * from the confirm button of the popup.
     */
    private void orderToCashPay() {
        getNetCenter().GetNetCenter(this,
                RetrofitBuilder.CreateApi().CashPayment("cash_payment_status", mOrderCode), new Response() {

                    @Override
                    public void OK(Object object) {
                        ResultsData bean = (ResultsData) object;
                        if (bean.getStatusCode().equals("100000")) {
                            showToast("现金收款成功");
                            // MainActivity is opened with a refresh action and mCurrentItem 2 for
                            // it to read, and this screen then closes.
                            Intent i =new Intent(ToPayActivity.this, MainActivity.class);
                            i.setAction("com.brisarex.gssps.refresh");
                            i.putExtra("mCurrentItem", 2);
                            startActivity(i);
                            finish();
                        } else {
                            showToast(bean.getStatusStr());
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

    @Override
    protected void customDestroy() {

    }
}
