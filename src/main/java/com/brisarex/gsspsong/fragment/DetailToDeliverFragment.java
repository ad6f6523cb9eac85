/*
 * Shows one order's details on a read-only screen whose only control is a back button that
 * finishes the activity. The type and order code come in through the parameterised constructor.
 * They are stored as fragment arguments and read back in initView. initData requests the order
 * detail by code, and on success setDataView fills the header texts and the item list. It also
 * fills three amounts: should-pay, discount and real-pay, each with "0" shown in place of an empty
 * or "0.0" value.
 */
package com.brisarex.gsspsong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.OrderDetailAdapter;
import com.brisarex.gsspsong.base.BaseFragment;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.widget.MyListView;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class DetailToDeliverFragment extends BaseFragment {
    private LinearLayout ll_back;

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
    /**
     * Passed on to OrderDetailAdapter for the item rows.
     */
    private int type;
    private Context context;
    /**
     * Key for the detail request.
     */
    private String orderCode;

    public DetailToDeliverFragment() {
    }

    /**
     * Besides setting the fields, writes type and orderCode into the argument Bundle that initView
     * reads.
     */
    public DetailToDeliverFragment(int type, String orderCode, Context context) {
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
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                getActivity().finish();
            }
        });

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
        // An empty string becomes "0"; any other value, e.g. "12.5", is shown unchanged.
        tv_shouldPay.setText("".equals(bean.shouldPayMoney) ? "0" : bean.shouldPayMoney);
        // The discount comes from DisplayUtils.calYouHuiMoney; a result of "0.0" is shown as "0",
        // and anything else, e.g. "2.5", as returned.
        tv_discountMoney.setText("0.0".equals(DisplayUtils.calYouHuiMoney(bean))?"0":DisplayUtils.calYouHuiMoney(bean));
        // Same rule as should-pay: empty shows "0", otherwise the value itself.
        tv_realPay.setText(!"".equals(bean.realPayMoney) ? bean.realPayMoney : "0");
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_to_deliver;
    }
}
