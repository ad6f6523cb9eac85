/*
 * Shows one order's details for the collection step and starts printing or collection from it. The
 * three-argument constructor stores the type and order code as fragment arguments, and initView
 * reads them back while wiring the views and click listener. Each onResume calls getDetail, which
 * requests the order by code; a status of 100000 hands the bean to setDataView to fill the header,
 * customer, note, item list and money fields, and other statuses or failures only show a toast.
 * onClick finishes the activity on back, opens the print screen from the action icon, and opens
 * the collection screen from the receive button.
 */
package com.brisarex.gsspsong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.PrintOrderActivity;
import com.brisarex.gsspsong.activity.PrivilegeOrderActivity;
import com.brisarex.gsspsong.adapter.OrderDetailAdapter;
import com.brisarex.gsspsong.base.BaseFragment;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.widget.MyListView;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class DetailToPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to OrderDetailAdapter along with the item list, and reassigned from the arguments in
     * initView.
     */
    private int type;
    /**
     * Order key for the detail request and for both intents started from onClick.
     */
    private String orderCode;
    private Context context;
    //头部
    private ImageView iv_action;
    private LinearLayout ll_back;
    private Button btn_receive_money;
    //订单基本信息
    private TextView tv_orderCode;
    private TextView tv_createTime;//下单时间
    private TextView tv_receiveTime;//送达时间
    private TextView tv_saleMan;//下单员
    //收货人信息
    private TextView tv_customName;
    private TextView tv_customMobile;
    private TextView tv_receiveAddress;
    //备注信息
    private TextView et_note;
    //订单明细
    private MyListView lv_orderDetailsList;
    private TextView tv_sendFee;//配送成本
    private TextView tv_totalMoney;//订单总金额
    private TextView tv_discountMoney;//优惠金额
    private TextView tv_realPay;//实收金额
    private TextView tv_shouldPay;//应收金额


    private OrderDetailBean bean;

    /**
     * Used when the system recreates the fragment; type and orderCode then stay unset until
     * initView reads them from the arguments.
     */
    public DetailToPayFragment() {
    }

    /**
     * type and orderCode reach getDetail and the actions through the arguments set here, so a
     * fragment recreated with the no-argument constructor requests the same order.
     */
    public DetailToPayFragment(int type, String orderCode, Context context) {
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
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // Overwrites the constructor values with the stored arguments, so getDetail and the click
        // intents use these fields.
        type = getArguments().getInt("type");
        orderCode = getArguments().getString("orderCode");
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        iv_action.setOnClickListener(this);
        btn_receive_money = (Button) view.findViewById(R.id.receive_money);
        btn_receive_money.setOnClickListener(this);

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
    protected int getContentLayoutRes() {
        return R.layout.fragment_to_pay;
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the screen show the latest order state after returning
        // from the print or collection screen.
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.iv_action://打印小票
                // The print screen opens only when checkBluetooth returns true; otherwise the click
                // does nothing here.
                if (NetworkUtils.checkBluetooth(getActivity())) {
                    Intent intent = new Intent(getActivity(), PrintOrderActivity.class);
                    // This intent uses the key orderCode while the collection intent below uses
                    // ordercode, so each key must match what its target screen reads.
                    intent.putExtra("isNoPay", true);
                    intent.putExtra("orderCode", orderCode);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.receive_money://代收款
                Intent intent = new Intent(getActivity(), PrivilegeOrderActivity.class);
                intent.putExtra("ordercode", orderCode);
                intent.putExtra("shouldBack", true);
                getActivity().startActivity(intent);
                break;


        }

    }

    /**
     * Fills every view from the bean. Fallbacks: an empty customRequest shows 无, an empty or null
     * postCost shows 0元, and an empty realPayMoney or shouldPayMoney shows 0. Other fields are
     * passed through as they are.
     */
    private void setDataView(OrderDetailBean bean) {
        lv_orderDetailsList.setAdapter(new OrderDetailAdapter(bean.orderDetailsList, getContext(), type));
        tv_orderCode.setText(bean.orderCode);
        tv_createTime.setText(bean.createTime);
        tv_receiveTime.setText(bean.deliveryTime);
        // Name and mobile are joined with no separator, and a null part becomes the text null.
        tv_saleMan.setText(bean.staffName + bean.staffMobile);

        tv_customName.setText(bean.shopEntityName);
        // Builds name(mobile); for example a name A and mobile 123 show as A(123).
        tv_customMobile.setText(bean.customName + "(" + bean.customMobile + ")");
        tv_receiveAddress.setText(bean.receiveAddress);
        // Calling equals on the literal works even when customRequest is null; a null value then
        // goes straight to setText.
        et_note.setText("".equals(bean.customRequest) ? "无" : bean.customRequest);
        // isEmpty covers both null and ""; for example a postCost of 5 shows 5元.
        if (!TextUtils.isEmpty(bean.postCost)) {
            tv_sendFee.setText(bean.postCost + "元");
        } else {
            tv_sendFee.setText("0元");
        }
        tv_totalMoney.setText(bean.orderMoney);
        tv_realPay.setText("".equals(bean.realPayMoney) ? "0" : bean.realPayMoney);
        // Only a discount string of exactly 0.0 is shortened to 0; any other result, such as 0.00,
        // is shown as returned.
        tv_discountMoney.setText("0.0".equals(DisplayUtils.calYouHuiMoney(bean)) ? "0" : DisplayUtils.calYouHuiMoney(bean));
        tv_shouldPay.setText(!"".equals(bean.shouldPayMoney) ? bean.shouldPayMoney : "0");
    }

    private void getDetail() {
        // Asks the order_details action for orderCode; the result comes back through the Response
        // callbacks below.
        getNetCenter().GetNetCenter(getActivity(), RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", orderCode), new Response() {
            @Override
            public void OK(Object result) {
                ResultsData<OrderDetailBean> resultsData = (ResultsData<OrderDetailBean>) result;
                // Only 100000 counts as success.
                if (resultsData.getStatusCode().equals("100000")) {
                    setDataView(resultsData.getData());

                } else {
                    // The screen keeps its current content and shows the server's status text.
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Complete() {

            }

            // The screen keeps whatever was loaded before, and the failure is shown.
            @Override
            public void Fail(Throwable error) {
                showToast("当前网络连接不可用");
            }
        });
    }
}
