/*
 * Shows one order's details and amounts, with an action button that opens the print screen for
 * that order. The type and order code come in through the parameterised constructor. They are
 * stored as fragment arguments and read back in initView. initData requests the order detail by
 * code. On success, setDataView fills the header texts, the item list and the real-pay, discount
 * and should-pay amounts. In those amounts an empty or "0.0" value is shown as "0". The print
 * screen opens only when NetworkUtils.checkBluetooth returns true.
 */
package com.brisarex.gsspsong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.PrintOrderActivity;
import com.brisarex.gsspsong.adapter.OrderDetailAdapter;
import com.brisarex.gsspsong.base.BaseFragment;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.widget.MyListView;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class DetailToOkFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_back;
    private ImageView iv_action;
    private TextView tv_orderCode;
    private TextView tv_createTime;
    private TextView tv_receiveTime;
    private TextView tv_customName;
    private TextView tv_customMobile;
    private TextView tv_receiveAddress;
    private TextView tv_saleMan;
    private MyListView lv_orderDetailsList;
    private TextView et_note;
    private TextView tv_sendFee;
    private TextView tv_totalMoney;
    private TextView tv_discountMoney;
    private TextView tv_realPay;
    private TextView tv_shouldPay;
    private TextView tv_sendDesc;
    /**
     * Passed on to OrderDetailAdapter for the item rows.
     */
    private int type;
    private Context context;
    /**
     * Key for the detail request, and the "orderCode" extra given to the print screen.
     */
    private String orderCode;

    public DetailToOkFragment() {
    }

    /**
     * Besides setting the fields, writes type and orderCode into the argument Bundle that initView
     * reads.
     */
    public DetailToOkFragment(int type, String orderCode, Context context) {
        this.type = type;
        this.context = context;
        this.orderCode = orderCode;
        // Also kept as arguments, which a fragment the system recreates with the empty constructor
        // gets back.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("orderCode", orderCode);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {
        // Requires arguments to be set; values are read back here so that a recreated fragment
        // still has them.
        type = getArguments().getInt("type");
        orderCode = getArguments().getString("orderCode");
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        iv_action.setOnClickListener(this);
        tv_orderCode = (TextView) view.findViewById(R.id.OrderCode);
        tv_createTime = (TextView) view.findViewById(R.id.CreateTime);
        tv_receiveTime = (TextView) view.findViewById(R.id.ReceiveTime);
        tv_saleMan = (TextView) view.findViewById(R.id.saleMan);
        tv_customName = (TextView) view.findViewById(R.id.CustomName);
        tv_customMobile = (TextView) view.findViewById(R.id.CustomMobile);
        tv_receiveAddress = (TextView) view.findViewById(R.id.ReceiveAddress);
        lv_orderDetailsList = (MyListView) view.findViewById(R.id.orderDetailsList);
        et_note = (TextView) view.findViewById(R.id.Note);
        tv_sendFee = (TextView) view.findViewById(R.id.sendFee);
        tv_totalMoney = (TextView) view.findViewById(R.id.totalMoney);
        tv_shouldPay = (TextView) view.findViewById(R.id.shouldPay);
        tv_discountMoney = (TextView) view.findViewById(R.id.discountMoney);
        tv_realPay = (TextView) view.findViewById(R.id.realPayMoney);
    }

    @Override
    protected void initData() {
        // Sent with the "order_details" name and the orderCode restored in initView.
        getNetCenter().GetNetCenter(getActivity(), RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", orderCode), new Response() {
            @Override
            public void OK(Object s) {
                ResultsData responseData = (ResultsData) s;

                // Only status "100000" fills the screen; any other code shows the status text as a
                // toast.
                if (responseData.getStatusCode().equals("100000")) {
                    OrderDetailBean orderDetailBean = (OrderDetailBean) responseData.getData();
                    setDataView(orderDetailBean);
                } else {
                    showToast(responseData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable t) {
            }

            @Override
            public void Complete() {

            }
        });
    }

    private void setDataView(OrderDetailBean bean) {
        lv_orderDetailsList.setAdapter(new OrderDetailAdapter(bean.orderDetailsList, getContext(), type));
        tv_orderCode.setText(bean.orderCode);
        tv_createTime.setText(bean.createTime);
        tv_receiveTime.setText(bean.deliveryTime);
        // Staff name and mobile are joined directly, e.g. "A" and "123" show "A123".
        tv_saleMan.setText(bean.staffName + bean.staffMobile);
        tv_customName.setText(bean.shopEntityName);
        // Shown as name then mobile in brackets, e.g. "B(456)".
        tv_customMobile.setText(bean.customName + "(" + bean.customMobile + ")");
        tv_receiveAddress.setText(bean.receiveAddress);
        // Only an exactly empty request becomes "无".
        et_note.setText("".equals(bean.customRequest) ? "无" : bean.customRequest);
        // Null or empty postCost shows "0元"; "5" shows "5元".
        if (!TextUtils.isEmpty(bean.postCost)) {
            tv_sendFee.setText(bean.postCost + "元");
        } else {
            tv_sendFee.setText("0元");
        }

        tv_totalMoney.setText(bean.orderMoney);
        // An empty real-pay string becomes "0"; other values are shown unchanged.
        tv_realPay.setText("".equals(bean.realPayMoney) ? "0" : bean.realPayMoney);
        // A discount of "0.0" from DisplayUtils.calYouHuiMoney is shown as "0"; any other result,
        // e.g. "2.5", as returned.
        tv_discountMoney.setText("0.0".equals(DisplayUtils.calYouHuiMoney(bean))?"0":DisplayUtils.calYouHuiMoney(bean));
        // Empty should-pay shows "0", otherwise the value itself.
        tv_shouldPay.setText(!"".equals(bean.shouldPayMoney) ? bean.shouldPayMoney : "0");

    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_to_ok;
    }


    @Override
    public void onClick(View v) {
        // Both views share this listener, so the view id picks the branch.
        switch (v.getId()) {
            case R.id.ll_back: {
                //返回键
                getActivity().finish();
            }
            break;
            case R.id.iv_action: {
                //跳转打印订单界面
                if (NetworkUtils.checkBluetooth(getActivity())) {
                    Intent intent = new Intent(getActivity(), PrintOrderActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    // The print screen is always told isNoPay is false when opened from this
                    // screen.
                    intent.putExtra("isNoPay", false);
                    getActivity().startActivity(intent);
                }
            }
            break;
        }
    }
}
