/*
 * Shows one order as a printable receipt and sends it to a Bluetooth printer. initView reads the
 * order code and an isNoPay flag from the launching intent, binds the views and attaches an empty
 * row adapter. initNetData then requests the order details and builds the print helper, which
 * opens the Bluetooth screen at once. On a successful reply, setDataView fills the receipt and its
 * rows from the bean, and the same data is turned into JSON in printJson. The print button hands
 * that JSON and the stored user name and mobile to PrintHelper, which is created in initPrint and
 * closed in customDestroy.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.tspl_print.MyBluetoothActivity;
import com.brisarex.gsspsong.tspl_print.PrintHelper;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.utils.TimeUtils;
import com.brisarex.gsspsong.widget.MyListView;

import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrintOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_customStore, tv_customName, tv_customMobile, tv_orderCode, tv_createTime, tv_sendTime,tv_discountCard;
    private TextView tv_receiveTime, tv_payMethod, receiveTimeDesc, payMethodDesc;
    private MyListView lv_goodslist;
    private TextView tv_score, tv_totalMoney, tv_sendFee, tv_VIPDiscount, tv_cuxiaoCut, tv_directCutMoney, tv_orderChaE, tv_shouldPay, tv_printTime, tv_printer,tv_realPayMoney,tv_couponMoney,tv_remark;
    private ScrollView sc_scrollview;
    private List<OrderDetailBean.OrderDetailsListEntity> mList;
    private Button fragment_printorder;
    private PrintAdapter mAdapter;
    private String orderCode;
    private OrderDetailBean mOrderDetailBean;
    /**
     * Boxed flag read from the intent with a default of true; while it is true the pay-method and
     * receive-time rows stay hidden.
     */
    private  Boolean isNoPay;

    @Override
    protected void initView() {
        setShowTitle(false);
        // A caller that omits the extra gets true, so only an explicit false shows the payment
        // rows.
        isNoPay = getIntent().getBooleanExtra("isNoPay",true);
        orderCode = getIntent().getStringExtra("orderCode");
        tv_customStore = (TextView) findViewById(R.id.customStore);
        tv_customName = (TextView) findViewById(R.id.customName);
        tv_customMobile = (TextView) findViewById(R.id.customMobile);
        tv_orderCode = (TextView) findViewById(R.id.orderCode);
        tv_createTime = (TextView) findViewById(R.id.createTime);
        tv_sendTime = (TextView) findViewById(R.id.sendTime);
        tv_receiveTime = (TextView) findViewById(R.id.receiveTime);
        tv_payMethod = (TextView) findViewById(R.id.payMethod);
        receiveTimeDesc = findViewById(R.id.receiveTimeDesc);
        payMethodDesc = findViewById(R.id.payMethodDesc);
        // Hides both the values and their labels; setDataView still writes text into the hidden
        // views, which has no visible effect.
        if (isNoPay){
            tv_payMethod.setVisibility(View.GONE);
            tv_receiveTime.setVisibility(View.GONE);
            receiveTimeDesc.setVisibility(View.GONE);
            payMethodDesc.setVisibility(View.GONE);
        }
        lv_goodslist = (MyListView) findViewById(R.id.lv_goodslist);
        tv_discountCard = (TextView) findViewById(R.id.discountCard);
        tv_score = (TextView) findViewById(R.id.score);
        tv_totalMoney = (TextView) findViewById(R.id.totalMoney);
        tv_sendFee = (TextView) findViewById(R.id.sendFee);
        tv_VIPDiscount = (TextView) findViewById(R.id.VIPDiscount);
        tv_cuxiaoCut = (TextView) findViewById(R.id.cuxiaoCut);
        tv_directCutMoney = (TextView) findViewById(R.id.directCutMoney);
        tv_orderChaE = (TextView) findViewById(R.id.orderChaE);
        tv_shouldPay = (TextView) findViewById(R.id.shouldPay);
        tv_printTime = (TextView) findViewById(R.id.printTime);
        tv_printer = (TextView) findViewById(R.id.printer);
        sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
        tv_realPayMoney = (TextView) findViewById(R.id.tv_realPayMoney);
        tv_couponMoney = (TextView) findViewById(R.id.couponMoney);
        tv_remark = (TextView) findViewById(R.id.remark);
        fragment_printorder = (Button) findViewById(R.id.fragment_printorder);
        fragment_printorder.setOnClickListener(this);

        // mList backs the adapter and must exist before setAdapter, since getCount reads its size;
        // it starts empty, so no rows show until setDataView fills it.
        mList = new ArrayList<>();
        mAdapter = new PrintAdapter();
        lv_goodslist.setAdapter(mAdapter);
    }

    /**
     * Called from the success branch of getOrderDetails. Only the header texts sit inside the
     * NullPointerException catch; the rows and money fields below are set outside it.
     */
    private void setDataView(OrderDetailBean orderDetailBean) {
        mOrderDetailBean = orderDetailBean;
        try {
            tv_customStore.setText(orderDetailBean.shopEntityName);


            tv_customName.setText(mOrderDetailBean.customName);
            tv_customMobile.setText(mOrderDetailBean.customMobile);
            tv_orderCode.setText(mOrderDetailBean.orderCode);
            tv_createTime.setText(mOrderDetailBean.createTime);
            tv_receiveTime.setText(mOrderDetailBean.receiveTime);
            tv_sendTime.setText(mOrderDetailBean.sendTime);
            tv_remark.setText(mOrderDetailBean.customRequest);
            tv_payMethod.setText(mOrderDetailBean.payName);

        }catch (NullPointerException e){

            e.printStackTrace();

        }
        // Clearing before addAll replaces the rows instead of appending, so a second call does not
        // duplicate goods; notifyDataSetChanged makes the list redraw from the new contents.
        mList.clear();
        mList.addAll(mOrderDetailBean.orderDetailsList);
        mAdapter.notifyDataSetChanged();

        // Null, empty and "0.0" all show "0元"; any other value gets the unit appended, e.g. "5.5"
        // shows "5.5元".
        if(TextUtils.isEmpty(mOrderDetailBean.salesGiftCoupon)){
            tv_discountCard.setText("0元");
        }else{
            if("0.0".equals(mOrderDetailBean.salesGiftCoupon)){
                tv_discountCard.setText("0元");
            }else {
                tv_discountCard.setText(mOrderDetailBean.salesGiftCoupon+"元");
            }

        }

        // Same rule as the coupon without a unit: null, empty or "0.0" show "0", e.g. "12" shows
        // "12", but "0.00" is shown unchanged.
        if(TextUtils.isEmpty(mOrderDetailBean.salesGiftScore)){
            tv_score.setText("0");
        }else{
            if("0.0".equals(mOrderDetailBean.salesGiftScore)){
                tv_score.setText("0");
            }else {
                tv_score.setText(""+mOrderDetailBean.salesGiftScore);
            }

        }
        // These fields test only for the exact empty string, so "0.0" or null are passed to the
        // view as they are, unlike the isEmpty checks around them.
        tv_totalMoney.setText("".equals(mOrderDetailBean.goodsMoney)?"0":mOrderDetailBean.goodsMoney);
        tv_sendFee.setText("".equals(mOrderDetailBean.postCost)?"0":mOrderDetailBean.postCost);
        tv_VIPDiscount.setText("".equals(mOrderDetailBean.vipMoney)?"0":mOrderDetailBean.vipMoney);
        // Promotion cut follows the coupon rule: null, empty and "0.0" become "0".
        if(TextUtils.isEmpty(mOrderDetailBean.offMoney)){
            tv_cuxiaoCut.setText("0");
        }else{
            tv_cuxiaoCut.setText("0.0".equals(mOrderDetailBean.offMoney)?"0":mOrderDetailBean.offMoney);
        }

        tv_directCutMoney.setText("".equals(mOrderDetailBean.goodsDiscountMoney)?"0":mOrderDetailBean.goodsDiscountMoney);
        tv_couponMoney.setText("".equals(mOrderDetailBean.couponMoney)?"0":mOrderDetailBean.couponMoney);
        // The order difference uses the same three-way rule, so "0.0" shows "0" and "-3.5" shows
        // "-3.5".
        if(TextUtils.isEmpty(mOrderDetailBean.updateSomeMoney)){
            tv_orderChaE.setText("0");
        }else{
            tv_orderChaE.setText("0.0".equals(mOrderDetailBean.updateSomeMoney)?"0":mOrderDetailBean.updateSomeMoney);
        }

        tv_shouldPay.setText("".equals(mOrderDetailBean.shouldPayMoney)?"0":mOrderDetailBean.shouldPayMoney);
        // Print time is the device clock when the reply arrives, not a time taken from the order.
        tv_printTime.setText(TimeUtils.formatTime(System.currentTimeMillis()));
        // Same empty-string test as the other money fields, written with the branches swapped.
        tv_realPayMoney.setText(!"".equals(mOrderDetailBean.realPayMoney)?mOrderDetailBean.realPayMoney:"0");
        // Operator label built from stored preferences, e.g. name "A" and mobile "123" give
        // "A(123)".
        String printer = SharedPreferencesUtils.getStringValue(SpCode.name) + "(" + SharedPreferencesUtils.getStringValue(SpCode.mobile) + ")";
        tv_printer.setText(printer);
        // Returns the scroll view to the top so the receipt is shown from its header after the
        // content changes.
        sc_scrollview.smoothScrollTo(0, 0);
    }


    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_print_order;
    }


    /**
     * Request first, then printer setup; initPrint is the only place printHelper is assigned, and
     * customDestroy, onActivityResult and onClick all use it.
     */
    @Override
    protected void initNetData() {
        getOrderDetails();
        initPrint();
    }

    @Override
    protected void customDestroy() {
        // Relies on initPrint having run, since printHelper is otherwise null.
        printHelper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result with a fixed request code of 1, matching the code used in
        // jumpBluetooth, whatever requestCode arrived.
        printHelper.onResultDeal(1, resultCode, data);
    }


    /**
     * Stays empty until the order reply succeeds, so a print tap before then passes an empty
     * string to PrintDemo.
     */
    private String printJson = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_printorder:
                // Prints from the JSON copy of the order rather than from the views, together with
                // the stored operator name and mobile.
                printHelper.PrintDemo(printJson, SharedPreferencesUtils.getStringValue(SpCode.name), SharedPreferencesUtils.getStringValue(SpCode.mobile));
                break;
        }

    }

    /**
     * Caches one row's views so getView looks them up only when a row is first inflated.
     */
    class Holder {
        TextView GoodsName;
        TextView GssPrice;
        TextView WholeGssPrice;
        TextView WholePriceSize;
        TextView CostMoney;
        TextView goodsWeight;
        TextView BuyCount;
        TextView PriceUnit;
        TextView countzongjia;
        TextView countNum;
        TextView countdanwei;
        TextView AfterWholePriceSize;
        TextView AfterCostMoney;
        TextView afterPriceUnit;
        LinearLayout layshiji;
    }

    //订单详情
    private void getOrderDetails() {
        // Requests the details for orderCode under the "order_details" action; the Response
        // callbacks handle success, failure and completion.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", orderCode), new Response() {
            @Override
            public void OK(Object data) {
                ResultsData rd = (ResultsData) data;
                // Only status "100000" counts as success; any other code shows the server's status
                // text and leaves the screen and printJson unchanged.
                if (rd.getStatusCode().equals("100000")) {
                    setDataView((OrderDetailBean) rd.getData());
                    Gson gson = new Gson();
                    // Serialises the same data object shown on screen, so the printout matches the
                    // displayed order.
                    printJson = gson.toJson(rd.getData());
                    Log.e("打印", printJson);
                } else {
                    showToast(rd.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {
                // Every failure shows the same network-unavailable message; nothing is retried.
                showToast("当前网络连接不可用");
            }

            @Override
            public void Complete() {
            }
        });


    }


    /**
     * Reads mList directly rather than a copy, so list changes must be followed by
     * notifyDataSetChanged, as setDataView does.
     */
    class PrintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id, since the items carry no id of their own here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means no recycled row: inflate one and store its Holder in the tag;
            // otherwise reuse the tagged Holder.
            if (view == null) {
                holder = new Holder();
                view = View.inflate(PrintOrderActivity.this, R.layout.item_order_detail, null);
                holder.GoodsName = (TextView) view.findViewById(R.id.GoodsName);
                holder.GssPrice = (TextView) view.findViewById(R.id.GssPrice);
                holder.WholeGssPrice = (TextView) view.findViewById(R.id.WholeGssPrice);
                holder.WholePriceSize = (TextView) view.findViewById(R.id.WholePriceSize);
                holder.goodsWeight = (TextView) view.findViewById(R.id.goodsWeight);
                holder.CostMoney = (TextView) view.findViewById(R.id.CostMoney);
                holder.PriceUnit = (TextView) view.findViewById(R.id.PriceUnit);
                holder.countzongjia =  view.findViewById(R.id.countzongjia);
                holder.BuyCount = (TextView) view.findViewById(R.id.BuyCount);
                holder.AfterWholePriceSize = (TextView) view.findViewById(R.id.AfterWholePriceSize);
                holder.AfterCostMoney = (TextView) view.findViewById(R.id.AfterCostMoney);
                holder.afterPriceUnit = (TextView) view.findViewById(R.id.afterPriceUnit);
                holder.countNum = (TextView) view.findViewById(R.id.countNum);
                holder.countdanwei = (TextView) view.findViewById(R.id.countdanwei);
                //实际数量
                holder.layshiji = (LinearLayout) view.findViewById(R.id.layshiji);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.GoodsName.setText(mList.get(i).goodsName);
            // A recycled row may still hold another item's text, so the empty case clears the
            // field instead of skipping it.
            if (!TextUtils.isEmpty(mList.get(i).afterWholePriceSize)) {
                holder.AfterWholePriceSize.setText(mList.get(i).afterWholePriceSize);
            } else {
                holder.AfterWholePriceSize.setText("");
            }
            // Also keyed on afterWholePriceSize, so afterCostMoney and its unit are shown only when
            // that size is non-empty, and cleared otherwise as a recycled row may hold old ones.
            if (!TextUtils.isEmpty(mList.get(i).afterWholePriceSize)) {
                holder.AfterCostMoney.setText(mList.get(i).afterCostMoney);
                holder.afterPriceUnit.setText(mList.get(i).priceUnit);
            } else {
                holder.AfterCostMoney.setText("");
                holder.afterPriceUnit.setText("");
            }

            // These fields are written on every call, so recycled rows never keep stale values for
            // them.
            holder.WholePriceSize.setText(mList.get(i).wholePriceSize);
            holder.GssPrice.setText(DisplayUtils.formatDouble(mList.get(i).gssPrice));
            holder.goodsWeight.setText(mList.get(i).goodsWholeCount);
            holder.PriceUnit.setText(mList.get(i).priceUnit);
            // The price unit is shown twice, next to the price and next to the count.
            holder.countdanwei.setText(mList.get(i).priceUnit);
            // Set visible on every bind; no branch here hides this block.
            holder.layshiji.setVisibility(View.VISIBLE);
            holder.WholeGssPrice.setText(DisplayUtils.formatDouble(mList.get(i).wholeGssPrice));
            holder.CostMoney.setText(DisplayUtils.formatDouble(mList.get(i).costMoney));
            // Total quantity is goodsWholeCount times buyCount in decimal, e.g. "2.5" and 4 show
            // "10.0" and "0.1" and 3 show "0.3"; an empty goodsWholeCount shows nothing.
            holder.countzongjia.setText(DisplayUtils.totalCount(mList.get(i).goodsWholeCount, mList.get(i).buyCount));
            // String concatenation turns the count into text; the same value fills both BuyCount
            // and countNum.
            holder.BuyCount.setText(mList.get(i).buyCount + "");
            holder.countNum.setText(mList.get(i).buyCount + "");
            return view;
        }
    }

    private PrintHelper printHelper;


    // 跳转到蓝牙配置界面
    private void jumpBluetooth() {
        Intent intent = new Intent(PrintOrderActivity.this, MyBluetoothActivity.class);
        // Request code 1 is what onActivityResult forwards to the print helper.
        PrintOrderActivity.this.startActivityForResult(intent, 1);
    }

    private void initPrint() {
        printHelper = new PrintHelper(this);
        // RegistrationOfRadio is called before the Bluetooth screen opens, so the helper is set up
        // first.
        printHelper.RegistrationOfRadio();
        // Runs on every initNetData, so the Bluetooth screen opens as soon as the activity loads,
        // before any print tap.
        jumpBluetooth();
    }

}
