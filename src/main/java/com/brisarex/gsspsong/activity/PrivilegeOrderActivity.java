/*
 * Shows the price breakdown of one order and lets the user choose coupons of three kinds before
 * paying. Loading starts in initNetData with the order-detail request. Its reply feeds
 * setDisplayData, which does one of two things: if the order was already sent to payment, it locks
 * the coupons bound to the order; otherwise it requests the coupon lists and preselects from them.
 * Each kind keeps a count, an id where "-1" means none, and an amount string where "0" means none.
 * The pickers opened from onClick send new values back through onActivityResult, and the shown
 * payable is realPayMoney minus the sum of the three amounts. The pay button either binds the
 * chosen ids through the use-coupon request and then opens the payment screen, or opens the
 * payment screen directly when coupons are already bound.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.widget.ViewUtils;

import crm.guss.com.netcenter.Bean.CouponList;
import crm.guss.com.netcenter.Bean.CouponTemp;
import crm.guss.com.netcenter.Bean.OrderInfo;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivilegeOrderActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_orderCode;
    private TextView tv_ordermoney;
    private TextView tv_rangemoney;
    private TextView tv_aftervouchingmoney;
    private TextView tv_freight;
    private TextView tv_privilege_strategy;
    private TextView tv_privilege_vip;
    private TextView tv_privilege_direct;

    /**
     * Read from the "ordercode" extra. It is sent with all three requests and passed on to
     * ToPayActivity.
     */
    private String orderCode;

    private TextView tv_youhuiquan;
    private TextView tv_product_youhuiquan;
    private TextView tv_special_youhuiquan;
    private TextView tv_costmoney;
    private Button fukuan;
    private LinearLayout container;

    /**
     * Lists from the coupon-list reply: cis for the single-choice coupons, gcis for product
     * coupons and tcis for special coupons. Each list is handed whole to its picker.
     */
    private List<CouponTemp> useableData = new ArrayList<>();
    private List<CouponTemp> productData = new ArrayList<>();
    private List<CouponTemp> specialData = new ArrayList<>();

    //优惠码
    private int couponCount = 0;
    /**
     * "-1" and "0" are the no-selection values. The pickers accept the same values and send them
     * back.
     */
    private String couponId = "-1";
    private String couponMoney = "0";
    //优惠券-商品类
    private int couponProductCount = 0;
    private String couponProductId = "-1";
    private String couponProductMoney = "0";
    //优惠券-特殊类
    private int couponSpecialCount = 0;
    private String couponSpecialId = "-1";
    private String couponSpecialMoney = "0";

    //优惠金额
    private double youhuijine;
    private double strategy_youhuijine;
    private double vip_youhuijine;
    private double direct_youhuijine;
    /**
     * Parsed from the order detail. On the selection path, every payable shown is this value minus
     * youhuijine.
     */
    private double realPayMoney;

    private boolean shouldBack;

    private OrderInfo mOrderInfoBean;
    private CouponList mCouponList;
    /**
     * True when the order detail's isGoToPay is exactly "1". It switches the screen to bound,
     * read-only coupons and makes the pay button skip the use-coupon request.
     */
    private boolean isGoToPay;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_privilegeorder;
    }

    @Override
    protected void initView() {
        setTitle("选择优惠券");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        container = (LinearLayout) findViewById(R.id.container);

        fukuan = (Button) findViewById(R.id.fukuan);

        tv_orderCode = (TextView) findViewById(R.id.tv_orderCode);
        tv_ordermoney = (TextView) findViewById(R.id.tv_ordermoney);
        tv_rangemoney = (TextView) findViewById(R.id.tv_rangemoney);
        tv_aftervouchingmoney = (TextView) findViewById(R.id.tv_aftervouchingmoney);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_privilege_strategy = (TextView) findViewById(R.id.tv_privilege_strategy);
        tv_privilege_vip = (TextView) findViewById(R.id.tv_privilege_vip);
        tv_privilege_direct = (TextView) findViewById(R.id.tv_privilege_direct);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        tv_product_youhuiquan = (TextView) findViewById(R.id.tv_product_youhuiquan);
        tv_special_youhuiquan = (TextView) findViewById(R.id.tv_special_youhuiquan);
        tv_costmoney = (TextView) findViewById(R.id.tv_costmoney);

        fukuan.setOnClickListener(this);
        tv_youhuiquan.setOnClickListener(this);
        tv_product_youhuiquan.setOnClickListener(this);
        tv_special_youhuiquan.setOnClickListener(this);
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initNetData() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("ordercode");
        shouldBack = intent.getBooleanExtra("shouldBack", true);
        // Must run after orderCode is read, because the request is keyed by it.
        getDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_special_youhuiquan: {
                // The counts stay 0 until the coupon list arrives. Until then, every kind answers
                // with the toast instead of opening a picker.
                if (couponSpecialCount == 0) {
                    showToast("暂无券可用");
                } else {
                    Intent intent = new Intent(this, QuanActivity2.class);
                    intent.putExtra("title", "专项类目劵（多选）");
                    intent.putExtra("chooseMoney", couponSpecialMoney);
                    intent.putExtra("chooseId", couponSpecialId);
                    intent.putExtra("useable", (Serializable) specialData);
                    // The request codes 1000, 1100 and 1200 tell onActivityResult which kind the
                    // answer belongs to.
                    startActivityForResult(intent, 1200);
                }
            }
            break;

            case R.id.tv_youhuiquan: {
                if (couponCount == 0) {
                    showToast("暂无券可用");
                } else {
                    Intent intent = new Intent(this, QuanActivity1.class);
                    intent.putExtra("chooseMoney", couponMoney);
                    intent.putExtra("chooseId", couponId);
                    intent.putExtra("useable", (Serializable) useableData);
                    startActivityForResult(intent, 1000);
                }
            }
            break;
            case R.id.tv_product_youhuiquan: {
                if (couponProductCount == 0) {
                    showToast("暂无券可用");
                } else {
                    Intent intent = new Intent(this, QuanActivity2.class);
                    intent.putExtra("title", "商品劵（多选）");
                    intent.putExtra("chooseMoney", couponProductMoney);
                    intent.putExtra("chooseId", couponProductId);
                    intent.putExtra("useable", (Serializable) productData);
                    startActivityForResult(intent, 1100);
                }
            }
            break;
            case R.id.fukuan:
                checkUsedCoupon();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //优惠券
        if (requestCode == 1000 && resultCode == 1001) {
            // Only result code 1001 is read. A picker closed with back returns another code, so
            // the earlier selection stays.
            couponMoney = data.getStringExtra("chooseMoney");
            couponId = data.getStringExtra("chooseId");
            // Either no-selection value means no coupon, so the label falls back to the count the
            // picker sent. A missing count reads as 0 and shows the empty text.
            if (couponMoney.equals("0") || couponId.equals("-1")) {
                int count = data.getIntExtra("youhuiquanCount", 0);
                if (count == 0) {
                    tv_youhuiquan.setText("暂无券可用");
                } else {
                    tv_youhuiquan.setText("有" + count + "张可用");
                }
            } else {
                tv_youhuiquan.setText("已选：-" + DisplayUtils.formatDouble(couponMoney) + "元");
            }
        }
        //商品类
        if (requestCode == 1100 && resultCode == 1001) {
            couponProductMoney = data.getStringExtra("chooseMoney");
            couponProductId = data.getStringExtra("chooseId");
            if (couponProductMoney.equals("0") || couponProductId.equals("-1")) {
                int count = data.getIntExtra("youhuiquanCount", 0);
                if (count == 0) {
                    tv_product_youhuiquan.setText("暂无券可用");
                } else {
                    tv_product_youhuiquan.setText("有" + count + "张可用");
                }

            } else {
                tv_product_youhuiquan.setText("已选：-" + DisplayUtils.formatDouble(couponProductMoney) + "元");
            }
        }
        //特殊类
        if (requestCode == 1200 && resultCode == 1001) {
            couponSpecialMoney = data.getStringExtra("chooseMoney");
            couponSpecialId = data.getStringExtra("chooseId");
            if (couponSpecialMoney.equals("0") || couponSpecialId.equals("-1")) {
                int count = data.getIntExtra("youhuiquanCount", 0);
                if (count == 0) {
                    tv_special_youhuiquan.setText("暂无券可用");
                } else {
                    tv_special_youhuiquan.setText("有" + count + "张可用");
                }
            } else {
                tv_special_youhuiquan.setText("已选：-" + DisplayUtils.formatDouble(couponSpecialMoney) + "元");
            }
        }

        // Runs after every result, chosen or not. For example, realPayMoney 100 with amounts "10",
        // "5" and "0" gives youhuijine 15 and a payable of 85.
        youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
        tv_costmoney.setText(DisplayUtils.formatDouble((realPayMoney - youhuijine)) + "元");
    }

    /**
     * 验证支付的逻辑
     */
    private void checkUsedCoupon() {
        //当前订单是否已点过APP支付
        if (!isGoToPay) {
            Log.e("GoToPay","app没点过支付");
            // && binds tighter than ||, so the reminder appears when product coupons exist with
            // none chosen, or special coupons exist with none chosen. The single-choice kind is
            // not checked.
            if (couponProductCount > 0 && couponProductId.equals("-1") || couponSpecialCount > 0 && couponSpecialId.equals("-1")) {
                //还有未选的优惠券，先提醒
                ViewUtils.initDialogWindow(this, "支付提醒", "您还有优惠券未使用，是否确认支付?", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
                    @Override
                    public void confirm(View view, PopupWindow popWindow) {
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                        // Confirming binds the current selection anyway. Cancel only closes the
                        // window and sends nothing.
                        useCoupon();
                    }
                }, new ViewUtils.CancleDialogListener() {
                    @Override
                    public void cancel(View view, PopupWindow popWindow) {
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                    }
                }).showAtLocation(container, Gravity.CENTER, 0, 0);
            } else {
                useCoupon();
            }
        } else {
            //APP 点了支付
            Log.e("GoToPay","APP 点了支付");
            // The coupons are already bound to the order, so no use-coupon request is sent.
            goToPay();
        }
    }

    private void goToPay() {
        Intent intent = new Intent(PrivilegeOrderActivity.this, ToPayActivity.class);
        intent.putExtra("orderCode", orderCode);
        startActivity(intent);
        // Finishing removes this screen, so leaving the payment screen does not come back here.
        finish();
    }


    private void setDisplayData() {
        //如果是点支付进来的，需要更新优惠券
        if ("1".equals(mOrderInfoBean.isGoToPay)) {
            isGoToPay = true;
        } else {
            isGoToPay = false;
        }
        tv_orderCode.setText(orderCode);
        tv_ordermoney.setText(mOrderInfoBean.orderMoney + "元");
        //为空时显示0元
        if (TextUtils.isEmpty(mOrderInfoBean.updateSomeMoney)) {
            tv_rangemoney.setText("0元");
        } else {
            // A server value of "0.0" is also shown as "0元".
            tv_rangemoney.setText("0.0".equals(mOrderInfoBean.updateSomeMoney) ? "0元" : mOrderInfoBean.updateSomeMoney + "元");
        }

        tv_aftervouchingmoney.setText(mOrderInfoBean.shouldPayMoney + "元");
        tv_freight.setText(mOrderInfoBean.postCost + "元");

        //策略优惠
        if (TextUtils.isEmpty(mOrderInfoBean.offMoney)) {
            tv_privilege_strategy.setText("0元");
        } else {
            tv_privilege_strategy.setText("0.0".equals(mOrderInfoBean.offMoney) ? "0元" : mOrderInfoBean.offMoney + "元");
        }

        //VIP折扣
        tv_privilege_vip.setText(("".equals(mOrderInfoBean.vipMoney) ? "0" : mOrderInfoBean.vipMoney) + "元");

        //直接优惠
        tv_privilege_direct.setText(("".equals(mOrderInfoBean.goodsDiscountMoney) ? "0" : mOrderInfoBean.goodsDiscountMoney) + "元");

        //优惠券
        couponMoney = mOrderInfoBean.couponMoney.isEmpty() ? "0" : mOrderInfoBean.couponMoney;
        // Empty amounts become "0" so the later Double.parseDouble sums always get a number.
        couponProductMoney = mOrderInfoBean.goodsCouponMoney.isEmpty() ? "0" : mOrderInfoBean.goodsCouponMoney;
        couponSpecialMoney = mOrderInfoBean.goodsTypeCouponMoney.isEmpty() ? "0" : mOrderInfoBean.goodsTypeCouponMoney;

        // Throws NumberFormatException if realPayMoney is empty or not numeric, which stops the
        // rest of the display.
        realPayMoney = Double.parseDouble(mOrderInfoBean.realPayMoney);

        // Shows the raw double, for example "100.0元". The selection path later replaces it with
        // the formatted payable.
        tv_costmoney.setText(realPayMoney + "元");

        if (isGoToPay) {
            // Bound orders never load the coupon lists, so the counts stay 0.
            updateData();
        } else {
            //接口：拉取优惠券列表
            toJiaZaiCoupon();
        }
    }

    private void updateData() {
        // Removing the listeners makes the three labels read-only, because the amounts are already
        // bound to the order.
        tv_youhuiquan.setOnClickListener(null);
        tv_product_youhuiquan.setOnClickListener(null);
        tv_special_youhuiquan.setOnClickListener(null);
        tv_youhuiquan.setText("已绑定：-" + couponMoney + "元");
        tv_product_youhuiquan.setText("已绑定：-" + couponProductMoney + "元");
        tv_special_youhuiquan.setText("已绑定：-" + couponSpecialMoney + "元");

        youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
        // youhuijine is summed here, but the payable shown is realPayMoney as received, with no
        // coupons subtracted.
        tv_costmoney.setText(DisplayUtils.formatDouble(realPayMoney) + "元");
    }

    private void setDataAboutCoupon() {
        //优惠码
        couponCount = useableData.size();
        if (couponCount > 0) {
            // The first single-choice coupon is preselected, so the payable drops at once. For
            // example, a first coupon of "20" on 100 shows 80.
            couponMoney = useableData.get(0).couponMoney;
            couponId = useableData.get(0).id;
            tv_youhuiquan.setText("已选：-" + DisplayUtils.formatDouble(couponMoney) + "元");
        } else {
            // couponId keeps its earlier value here. Only the amount is reset.
            couponMoney = "0";
            tv_youhuiquan.setText("暂无券可用");
        }

        //优惠券-商品类
        couponProductCount = productData.size();
        if (couponProductCount > 0) {
            // Product and special coupons start unselected even when some exist. That unselected
            // state is what brings up the reminder in checkUsedCoupon.
            couponProductMoney = "0";
            tv_product_youhuiquan.setText("有" + couponProductCount + "张可用");
        } else {
            couponProductMoney = "0";
            tv_product_youhuiquan.setText("暂无券可用");
        }

        //优惠券-特殊类
        couponSpecialCount = specialData.size();
        if (couponSpecialCount > 0) {
            couponSpecialMoney = "0";
            tv_special_youhuiquan.setText("有" + couponSpecialCount + "张可用");
        } else {
            couponSpecialMoney = "0";
            tv_special_youhuiquan.setText("暂无券可用");
        }

        // Only the single-choice amount can be non-zero at this point, because the other two were
        // just set to "0".
        youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
        tv_costmoney.setText(DisplayUtils.formatDouble((realPayMoney - youhuijine)) + "元");
    }


    //接口拉取：订单详情
    private void getDetail() {
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().SelectCoupon("select_coupon", orderCode), new Response() {
            @Override
            public void OK(Object data) {
                ResultsData resultsData = (ResultsData) data;
                // "100000" is the success code checked by all three requests. Any other code shows
                // the server's status text.
                if (resultsData.getStatusCode().equals("100000")) {
                    mOrderInfoBean = (OrderInfo) resultsData.getData();
                    setDisplayData();
                } else {
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {

            }
        });
    }


    //接口拉取：优惠券列表
    private void toJiaZaiCoupon() {
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().CouponList("obtain_coupon_list_two", orderCode), new Response() {
            @Override
            public void OK(Object data) {
                ResultsData resultsData = (ResultsData) data;
                if (resultsData.getStatusCode().equals("100000")) {
                    mCouponList = (CouponList) resultsData.getData();
                    // Replaces the initial empty lists. The pickers and the counts in
                    // setDataAboutCoupon read these replacements.
                    useableData = mCouponList.cis;
                    productData = mCouponList.gcis;
                    specialData = mCouponList.tcis;
                    //设置数据
                    setDataAboutCoupon();
                } else {
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    //接口拉取：确认支付
    private void useCoupon() {
        // Sends all three ids, with "-1" for any kind left unselected.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().UsedCoupon("use_coupon_two", orderCode, couponId, couponProductId, couponSpecialId), new Response() {
            @Override
            public void OK(Object data) {
                ResultsData resultsData = (ResultsData) data;
                if (resultsData.getStatusCode().equals("100000")) {
                    // The payment screen opens only after the server accepts the coupons.
                    goToPay();
                } else {
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {

            }
        });
    }
}
