/*
 * Shows the settlement breakdown of one order and presents it as a refund that cannot be
 * collected. initView binds every view and hides the hint text. initNetData takes the order code
 * from the launching intent and calls getDetail, which requests the order detail. On a success
 * code, setDataView fills the amounts, shows or hides each discount row by its value, and always
 * shows the refund block with a disabled gray button. setDataView writes into the fields bound in
 * initView, so those views must be bound before a response arrives.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class PrivilegeOrder0Activity extends BaseActivity{

    private TextView tv_orderCode, tv_ordermoney, tv_rangemoney, tv_aftervouchingmoney;
    private TextView tv_deliveryCost,  tv_basicFreight, tv_weightServiceCharge, tv_discountAmount, tv_goodsDiscountMoney
            , tv_offMoney, tv_vipMoney;
    private LinearLayout ll_discount_amount, ll_goodsDiscountMoney, ll_offMoney, ll_vipMoney
            , ll_orderType3;
    private TextView tv_youhuiquan, tv_product_youhuiquan, tv_special_youhuiquan, tv_postage_youhuiquan;
    private TextView tv_costmoney;
    private TextView tv_prepayMoney, tv_preAddDel, tv_preAddDelMoney, tv_tishi, tv_refundDesc;
    private Button fukuan;

    /**
     * Set in initNetData from the "ordercode" extra and sent with the detail request;
     * getStringExtra gives null when the extra is absent.
     */
    private String orderCode;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_privilegeorder;
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initView() {
        setTitle("结算明细");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fukuan = (Button) findViewById(R.id.fukuan);

        tv_orderCode = (TextView) findViewById(R.id.tv_orderCode);
        tv_ordermoney = (TextView) findViewById(R.id.tv_ordermoney);
        tv_rangemoney = (TextView) findViewById(R.id.tv_rangemoney);
        tv_aftervouchingmoney = (TextView) findViewById(R.id.tv_aftervouchingmoney);

        tv_deliveryCost = (TextView) findViewById(R.id.tv_deliveryCost);
        tv_basicFreight = (TextView) findViewById(R.id.tv_basicFreight);
        tv_weightServiceCharge = (TextView) findViewById(R.id.tv_weightServiceCharge);
        tv_discountAmount = (TextView) findViewById(R.id.tv_discountAmount);
        tv_goodsDiscountMoney = (TextView) findViewById(R.id.tv_goodsDiscountMoney);
        tv_offMoney = (TextView) findViewById(R.id.tv_offMoney);
        tv_vipMoney = (TextView) findViewById(R.id.tv_vipMoney);

        ll_discount_amount = (LinearLayout) findViewById(R.id.ll_discount_amount);
        ll_goodsDiscountMoney = (LinearLayout) findViewById(R.id.ll_goodsDiscountMoney);
        ll_offMoney = (LinearLayout) findViewById(R.id.ll_offMoney);
        ll_vipMoney = (LinearLayout) findViewById(R.id.ll_vipMoney);

        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        tv_product_youhuiquan = (TextView) findViewById(R.id.tv_product_youhuiquan);
        tv_special_youhuiquan = (TextView) findViewById(R.id.tv_special_youhuiquan);
        tv_postage_youhuiquan = (TextView) findViewById(R.id.tv_postage_youhuiquan);

        tv_costmoney = (TextView) findViewById(R.id.tv_costmoney);

        ll_orderType3 = (LinearLayout) findViewById(R.id.ll_orderType3);
        tv_prepayMoney = (TextView) findViewById(R.id.tv_prepayMoney);
        tv_preAddDel = (TextView) findViewById(R.id.tv_preAddDel);
        tv_preAddDelMoney = (TextView) findViewById(R.id.tv_preAddDelMoney);

        tv_refundDesc = findViewById(R.id.tv_refundDesc);


        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        // The hint row is hidden here and nothing in this class shows it again.
        tv_tishi.setVisibility(View.GONE);
    }

    @Override
    protected void initNetData() {
        Intent intent = getIntent();
        // The key must match the extra name the launching screen uses.
        orderCode = intent.getStringExtra("ordercode");
        getDetail();
    }


    /**
     * Expects a parsed detail bean. Every field passed to Double.parseDouble here must hold a
     * numeric string, or parsing throws.
     */
    private void setDataView(OrderDetailBean bean){
        tv_orderCode.setText(bean.orderCode);

        // The order, adjustment and payable amounts carry the 元 suffix; the freight rows below do
        // not.
        tv_ordermoney.setText(DisplayUtils.formatDouble(bean.orderMoney) + "元");
        tv_rangemoney.setText(DisplayUtils.formatDouble(bean.updateSomeMoney) + "元");

        tv_aftervouchingmoney.setText(DisplayUtils.formatDouble(bean.shouldPayMoney) + "元");

        tv_deliveryCost.setText(DisplayUtils.formatDouble(bean.postCost));
        tv_basicFreight.setText(DisplayUtils.formatDouble(bean.basePostCost));
        tv_weightServiceCharge.setText(DisplayUtils.formatDouble(bean.weightPostCost));
        // The discount total is both shown and parsed. When it is 0 the whole discount block is
        // hidden and the three sub-rows keep their previous state.
        String youhuimoney = DisplayUtils.calYouHuiMoney2(bean);
        tv_discountAmount.setText(youhuimoney);
        if (Double.parseDouble(youhuimoney) == 0) {
            ll_discount_amount.setVisibility(View.GONE);
        } else {
            ll_discount_amount.setVisibility(View.VISIBLE);
            // Each sub-row follows one rule: it is shown only when its field is non-empty and
            // parses to a non-zero number. For example, goodsDiscountMoney "3.5" shows the row and
            // "0.00" hides it.
            if (!TextUtils.isEmpty(bean.goodsDiscountMoney)) {//商品限时促销
                if (Double.parseDouble(bean.goodsDiscountMoney) != 0.0) {
                    ll_goodsDiscountMoney.setVisibility(View.VISIBLE);
                    tv_goodsDiscountMoney.setText(DisplayUtils.formatDouble(bean.goodsDiscountMoney));
                } else {
                    ll_goodsDiscountMoney.setVisibility(View.GONE);
                }
            } else {
                ll_goodsDiscountMoney.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.offMoney)) {//起送价优惠
                if (Double.parseDouble(bean.offMoney) != 0.0) {
                    ll_offMoney.setVisibility(View.VISIBLE);
                    tv_offMoney.setText(DisplayUtils.formatDouble(bean.offMoney));
                } else {
                    ll_offMoney.setVisibility(View.GONE);
                }
            } else {
                ll_offMoney.setVisibility(View.GONE);
            }
            // This sub-row applies the same non-empty and non-zero rule, using vipMoney.
            if (!TextUtils.isEmpty(bean.vipMoney)) {//会员折扣
                if (Double.parseDouble(bean.vipMoney) != 0.0) {
                    ll_vipMoney.setVisibility(View.VISIBLE);
                    tv_vipMoney.setText(DisplayUtils.formatDouble(bean.vipMoney));
                } else {
                    ll_vipMoney.setVisibility(View.GONE);
                }
            } else {
                ll_vipMoney.setVisibility(View.GONE);
            }

        }

        // Coupon lines are always shown, with a minus sign in front of the formatted amount
        // whatever its value.
        tv_youhuiquan.setText("已绑定：" + "-" + DisplayUtils.formatDouble(bean.couponMoney) + "元");

        tv_product_youhuiquan.setText("已绑定：" + "-" + DisplayUtils.formatDouble(bean.goodsCouponMoney) + "元");

        tv_special_youhuiquan.setText("已绑定：" + "-" + DisplayUtils.formatDouble(bean.goodsTypeCouponMoney) + "元");
        // The postage coupon shows the smaller of the postage and the coupon value. Both sides
        // pass through formatDouble first, so they compare at the same rounding. For example,
        // postage 5 with an 8 coupon shows -5, and postage 10 with an 8 coupon shows -8.
        if (Double.parseDouble(DisplayUtils.formatDouble(bean.postCost)) <= Double.parseDouble(DisplayUtils.formatDouble(bean.postCouponMoney))) {
            tv_postage_youhuiquan.setText("已绑定：" + "-" + DisplayUtils.formatDouble(bean.postCost) + "元");
        } else {
            tv_postage_youhuiquan.setText("已绑定：" + "-" + DisplayUtils.formatDouble(bean.postCouponMoney) + "元");
        }


        // The real paid amount is shown as is, while the refund line below uses its absolute
        // value.
        tv_costmoney.setText(DisplayUtils.formatDouble(bean.realPayMoney) + "元");

        //退款订单显示信息
        ll_orderType3.setVisibility(View.VISIBLE);
        // The refund block is shown for every order loaded here. The refund amount is the absolute
        // value of realPayMoney, so both -12.5 and 12.5 display as 12.5 after formatting.
        tv_prepayMoney.setText(DisplayUtils.formatDouble(bean.prepayMoney) + "元");
        tv_preAddDel.setText("退款金额");
        tv_preAddDelMoney.setText(DisplayUtils.formatDouble(Math.abs(Double.parseDouble(bean.realPayMoney))) + "元");

        tv_refundDesc.setVisibility(View.VISIBLE);

        // No click listener is set on this button in this class. It is disabled, greyed out and
        // relabelled, which leaves the screen read-only.
        fukuan.setEnabled(false);
        fukuan.setBackgroundResource(R.drawable.bg_button_gray);
        fukuan.setText("收款");
    }


    /**
     * Sends the order code with the fixed detail type "order_details_two" and hands a success
     * response to setDataView.
     */
    private void getDetail() {
        // Requests the "order_details_two" detail of this order.
        getNetCenter().GetNetCenter(getActivity(), RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details_two"
                , orderCode), new Response() {
            @Override
            public void OK(Object response) {
                ResultsData data = (ResultsData) response;
                // Only status code "100000" counts as success, and the payload is then cast to
                // OrderDetailBean. Any other code shows the server's status text as a toast.
                if (data.getStatusCode().equals("100000")) {
                    setDataView((OrderDetailBean) data.getData());
                } else {
                    showToast(data.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {

            }
        });
    }

}
