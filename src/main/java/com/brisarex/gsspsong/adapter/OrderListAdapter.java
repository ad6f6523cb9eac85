/*
 * Feeds a ListView of orders. For each order it picks one of five row layouts from the order's
 * orderStatus and wires row and button clicks to other screens. getItemViewType parses the status
 * and maps it to a type constant. getView then either inflates that type's layout with a new
 * holder or reuses a recycled view's holder, and afterwards fills the texts and attaches
 * listeners. Every row click goes through toOrderDetailActivity, while buttons on three of the row
 * types open checking, printing or payment screens keyed by the order code. The list is the
 * caller's own List, held by reference and refilled in place by setData.
 */
package com.brisarex.gsspsong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.CheckingOrderActivity;
import com.brisarex.gsspsong.activity.CheckingOrderActivity2;
import com.brisarex.gsspsong.activity.OrderDetailActivity;
import com.brisarex.gsspsong.activity.PrintOrderActivity;
import com.brisarex.gsspsong.activity.PrivilegeOrderActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.NetworkUtils;

import crm.guss.com.netcenter.Bean.OrderListBean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * This is the same object the constructor received, not a copy, so changes made through
     * setData are seen by the caller and vice versa.
     */
    private List<OrderListBean> mList;
    private Activity mContext;

    /**
     * The raw List is cast unchecked, so a list holding something other than OrderListBean fails
     * only later, with a ClassCastException, when an element is read as an OrderListBean.
     */
    public OrderListAdapter(Activity context, List list) {
        mList = (List<OrderListBean>)list;
        this.mContext= context;
    }

    /**
     * Clears and refills the held list in place rather than swapping the reference, so the
     * constructor's caller sees the new contents; notifyDataSetChanged then makes the attached
     * list redraw its rows through getView.
     */
    public void setData(List<OrderListBean> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    /**
     * The row position doubles as the id, so an id names a slot in the list and not a particular
     * order across setData calls.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Five row types. getViewTypeCount returns VIEW_TYPE, and each TYPE_ value must stay within
     * 0..4 because the ListView recycler keeps its scrap views per type index.
     */
    final int VIEW_TYPE = 5;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Maps orderStatus to a row type: 1 gives TYPE_4 (list_notdeliver), 2 gives TYPE_1
     * (list_notchecked), 3 gives TYPE_2 (list_notpay), 4 gives TYPE_3 (list_ok), and any other
     * number gives TYPE_5 (list_cancel). For example, orderStatus "3" parses to 3 and yields
     * TYPE_2, which is 1.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;
        // Integer.parseInt throws NumberFormatException on a null, empty or non-numeric status.
        // The exception propagates out of this method and getView rather than falling into TYPE_5.
        int status = Integer.parseInt(mList.get(position).orderStatus);
        if (status == 1) {
            result = TYPE_4;
        } else if (status == 2) {
            result = TYPE_1;
        } else if (status == 3) {
            result = TYPE_2;
        } else if (status == 4) {
            result = TYPE_3;
        } else  {
            result = TYPE_5;
        }
        return result;
    }

    /**
     * Works in two steps: first it obtains the view and holder for the row type, then it binds
     * this order's values and listeners to them. Afterwards only the holder variable matching
     * itemViewType is non-null, and each binding branch uses just that one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final int itemViewType = getItemViewType(position);


        NotCheckedHolder mNotCheckedHolder = null;
        NotPayHolder mNotPayHolder = null;
        NotDeliverHolder mNotDeliverHolder = null;
        CancleHolder mCancelHolder = null;
        OkHolder mOkHolder = null;
        // A null convertView means there is nothing to recycle. The type's layout is inflated, its
        // widgets are looked up once, and the holder is stored as the view's tag so later reuse
        // skips findViewById.
        if (convertView == null) {
            if (itemViewType == TYPE_1) {
                view = View.inflate(mContext, R.layout.list_notchecked, null);
                mNotCheckedHolder = new NotCheckedHolder();
                mNotCheckedHolder.number = (TextView) view.findViewById(R.id.number);
                mNotCheckedHolder.count =  (TextView) view.findViewById(R.id.count);
                mNotCheckedHolder.money = (TextView) view.findViewById(R.id.money);
                mNotCheckedHolder.shopName = (TextView) view.findViewById(R.id.shopName);
                mNotCheckedHolder.weight =  (TextView) view.findViewById(R.id.weight);
                mNotCheckedHolder.time =  (TextView) view.findViewById(R.id.time);
                mNotCheckedHolder.btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
                mNotCheckedHolder.btn_correct = (Button) view.findViewById(R.id.btn_correct);
                mNotCheckedHolder.tv_delivery_payment = (TextView) view.findViewById(R.id.tv_delivery_payment);
                view.setTag(mNotCheckedHolder);
            } else if (itemViewType == TYPE_2) {
                view = View.inflate(mContext, R.layout.list_notpay, null);
                mNotPayHolder = new NotPayHolder();
                mNotPayHolder.number = (TextView) view.findViewById(R.id.number);
                mNotPayHolder.count =  (TextView) view.findViewById(R.id.count);
                mNotPayHolder.shopName = (TextView) view.findViewById(R.id.shopName);
                mNotPayHolder.money =  (TextView) view.findViewById(R.id.money);
                mNotPayHolder.weight =  (TextView) view.findViewById(R.id.weight);
                mNotPayHolder.time =  (TextView) view.findViewById(R.id.time);
                mNotPayHolder.btn_check = (Button) view.findViewById(R.id.btn_check);
                mNotPayHolder.btn_pay = (Button) view.findViewById(R.id.btn_pay);
                mNotPayHolder.tv_delivery_payment = (TextView) view.findViewById(R.id.tv_delivery_payment);
                view.setTag(mNotPayHolder);
            } else if (itemViewType == TYPE_3) {
                view = View.inflate(mContext, R.layout.list_ok, null);
                mOkHolder = new OkHolder();
                //打印订单
                mOkHolder.print = (Button)view.findViewById(R.id.print);
                mOkHolder.number = (TextView) view.findViewById(R.id.number);
                mOkHolder.count =  (TextView) view.findViewById(R.id.count);
                mOkHolder.money =  (TextView) view.findViewById(R.id.money);
                mOkHolder.shopName = (TextView) view.findViewById(R.id.shopName);
                mOkHolder.weight =  (TextView) view.findViewById(R.id.weight);
                mOkHolder.time =  (TextView) view.findViewById(R.id.time);
                view.setTag(mOkHolder);
            } else if (itemViewType == TYPE_4) {
                view = View.inflate(mContext, R.layout.list_notdeliver, null);
                mNotDeliverHolder = new NotDeliverHolder();
                mNotDeliverHolder.number = (TextView) view.findViewById(R.id.number);
                mNotDeliverHolder.count =  (TextView) view.findViewById(R.id.count);
                mNotDeliverHolder.shopName = (TextView) view.findViewById(R.id.shopName);
                mNotDeliverHolder.money =  (TextView) view.findViewById(R.id.money);
                mNotDeliverHolder.weight =  (TextView) view.findViewById(R.id.weight);
                mNotDeliverHolder.time =  (TextView) view.findViewById(R.id.time);
                view.setTag(mNotDeliverHolder);
            } else if (itemViewType == TYPE_5) {
                view = View.inflate(mContext, R.layout.list_cancel, null);
                mCancelHolder = new CancleHolder();
                mCancelHolder.shopName = (TextView) view.findViewById(R.id.shopName);
                mCancelHolder.number = (TextView) view.findViewById(R.id.number);
                mCancelHolder.count =  (TextView) view.findViewById(R.id.count);
                mCancelHolder.money =  (TextView) view.findViewById(R.id.money);
                mCancelHolder.weight =  (TextView) view.findViewById(R.id.weight);
                mCancelHolder.time =  (TextView) view.findViewById(R.id.time);
                view.setTag(mCancelHolder);
            }

        } else {
            // ListView passes back only a convertView that was produced for the same view type, so
            // the tag can be cast to that type's holder without checking.
            if (itemViewType == TYPE_1) {
                view = convertView;
                mNotCheckedHolder = (NotCheckedHolder) view.getTag();
            } else if (itemViewType == TYPE_2) {
                view = convertView;
                mNotPayHolder = (NotPayHolder) view.getTag();
            } else if (itemViewType == TYPE_3) {
                view = convertView;
                mOkHolder = (OkHolder) view.getTag();
            } else if (itemViewType == TYPE_4) {
                view = convertView;
                mNotDeliverHolder = (NotDeliverHolder) view.getTag();
            } else if (itemViewType == TYPE_5) {
                view = convertView;
                mCancelHolder = (CancleHolder) view.getTag();
            }
        }

        // Binding runs on every call, including for reused views. Each text, visibility and
        // listener set here replaces whatever the order that previously used this view left
        // behind.
        if(itemViewType == TYPE_1) {
            // Captured as final for the button listener below, so the action a click takes is
            // fixed at the moment this row was bound.
            final String isFirstCheck = mList.get(position).isFirstCheck;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetailActivity(position);
                }
            });
            mNotCheckedHolder.number.setText(mList.get(position).orderCode);
            mNotCheckedHolder.shopName.setText(mList.get(position).shopEntityName);
            mNotCheckedHolder.count.setText(mList.get(position).containGoodsNum + "件");
            mNotCheckedHolder.weight.setText(mList.get(position).containGoodsWeight + "斤");
            // Shows goodsMoney unformatted, whereas the other statuses pass realPayMoney or
            // orderMoney through DisplayUtils.formatDouble.
            mNotCheckedHolder.money.setText(mList.get(position).goodsMoney + "元");
            mNotCheckedHolder.time.setText(mList.get(position).createTime);
            // The delivery-payment label shows only when isPayOnDelivery is exactly "1". Setting
            // GONE otherwise also clears a label left visible by a recycled row.
            if (mList.get(position).isPayOnDelivery.equals("1")) {
                mNotCheckedHolder.tv_delivery_payment.setVisibility(View.VISIBLE);
            } else {
                mNotCheckedHolder.tv_delivery_payment.setVisibility(View.GONE);
            }


            // Button state follows isFirstCheck. With "0", the left button reads 上货 and the right
            // one is disabled and grey; with "1", the left reads 打印 and both are enabled and blue.
            // Any other value leaves the text, enabled state and background as the previous bind
            // of this view set them.
            if ("0".equals(isFirstCheck)) {
                mNotCheckedHolder.btn_cancle.setText("上货");
                mNotCheckedHolder.btn_cancle.setClickable(true);
                mNotCheckedHolder.btn_cancle.setEnabled(true);
                mNotCheckedHolder.btn_cancle.setBackgroundResource(R.drawable.bg_button_blue);
                mNotCheckedHolder.btn_correct.setClickable(false);
                mNotCheckedHolder.btn_correct.setEnabled(false);
                mNotCheckedHolder.btn_correct.setBackgroundResource(R.drawable.bg_button_gray);
            }else if ("1".equals(isFirstCheck)) {
                //已核对一遍
                mNotCheckedHolder.btn_cancle.setText("打印");
                mNotCheckedHolder.btn_cancle.setClickable(true);
                mNotCheckedHolder.btn_cancle.setEnabled(true);
                mNotCheckedHolder.btn_cancle.setBackgroundResource(R.drawable.bg_button_blue);
                mNotCheckedHolder.btn_correct.setClickable(true);
                mNotCheckedHolder.btn_correct.setEnabled(true);
                mNotCheckedHolder.btn_correct.setBackgroundResource(R.drawable.bg_button_blue);
            }
            // The action depends on the isFirstCheck captured at bind time: "0" opens
            // CheckingOrderActivity, "1" opens PrintOrderActivity with isNoPay true, and any other
            // value starts nothing.
            mNotCheckedHolder.btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ("0".equals(isFirstCheck)) {
                        Intent intent = new Intent(mContext, CheckingOrderActivity.class);
                        intent.putExtra("orderCode",mList.get(position).orderCode);
                        mContext.startActivity(intent);
                    }else if ("1".equals(isFirstCheck)) {
                        //第二次核对完,打印送货单
                        if(NetworkUtils.checkBluetooth(mContext)) {
                            // The print screen opens only when NetworkUtils.checkBluetooth returns
                            // true; otherwise this listener starts nothing.
                            Intent intent = new Intent(mContext, PrintOrderActivity.class);
                            intent.putExtra("isNoPay",true);
                            intent.putExtra("orderCode",mList.get(position).orderCode);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // Opens CheckingOrderActivity2 without checking isFirstCheck. When isFirstCheck is "0"
            // the button was disabled above, and a disabled button does not deliver clicks.
            mNotCheckedHolder.btn_correct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //第二次核对
                    Intent intent = new Intent(mContext, CheckingOrderActivity2.class);
                    intent.putExtra("orderCode",mList.get(position).orderCode);
                    mContext.startActivity(intent);
                }
            });
        } else if(itemViewType == TYPE_2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetailActivity(position);
                }
            });
            mNotPayHolder.number.setText(mList.get(position).orderCode);
            mNotPayHolder.count.setText(mList.get(position).containGoodsNum + "件");
            mNotPayHolder.weight.setText(mList.get(position).containGoodsWeight + "斤");
            mNotPayHolder.money.setText(DisplayUtils.formatDouble(mList.get(position).realPayMoney) + "元");
            mNotPayHolder.time.setText(mList.get(position).createTime);
            mNotPayHolder.shopName.setText(mList.get(position).shopEntityName);
            if (mList.get(position).isPayOnDelivery.equals("1")) {
                mNotPayHolder.tv_delivery_payment.setVisibility(View.VISIBLE);
            } else {
                mNotPayHolder.tv_delivery_payment.setVisibility(View.GONE);
            }
            // The same Bluetooth-gated print as the not-checked row's 打印 step, also passing
            // isNoPay true.
            mNotPayHolder.btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.checkBluetooth(mContext)) {
                        Intent intent = new Intent(mContext, PrintOrderActivity.class);
                        intent.putExtra("isNoPay",true);
                        intent.putExtra("orderCode",mList.get(position).orderCode);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Opens PrivilegeOrderActivity with shouldBack false; here the order code travels
            // under the key "ordercode".
            mNotPayHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrivilegeOrderActivity.class);
                    intent.putExtra("ordercode",mList.get(position).orderCode);
                    intent.putExtra("shouldBack",false);
                    mContext.startActivity(intent);
                }
            });
        } else if(itemViewType == TYPE_3) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetailActivity(position);
                }
            });
            mOkHolder.number.setText(mList.get(position).orderCode);
            mOkHolder.count.setText(mList.get(position).containGoodsNum + "件");
            mOkHolder.weight.setText(mList.get(position).containGoodsWeight + "斤");
            mOkHolder.money.setText(DisplayUtils.formatDouble(mList.get(position).realPayMoney) + "元");
            mOkHolder.time.setText(mList.get(position).createTime);

            mOkHolder.shopName.setText(mList.get(position).shopEntityName);
            // This is the only print path that passes isNoPay false. It too opens the print screen
            // only when NetworkUtils.checkBluetooth returns true.
            mOkHolder.print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.checkBluetooth(mContext)) {
                        Intent intent = new Intent(mContext, PrintOrderActivity.class);
                        intent.putExtra("isNoPay",false);
                        intent.putExtra("orderCode",mList.get(position).orderCode);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if(itemViewType == TYPE_4) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetailActivity(position);
                }
            });
            // The not-delivered and cancelled rows have no buttons, only the row click, and they
            // show orderMoney where the not-paid and ok rows show realPayMoney.
            mNotDeliverHolder.count.setText(mList.get(position).containGoodsNum + "件");
            // Weight is labelled 斤 in every row type, the unit the goods are weighed in.
            mNotDeliverHolder.weight.setText(mList.get(position).containGoodsWeight + "斤");
            mNotDeliverHolder.money.setText(DisplayUtils.formatDouble(mList.get(position).orderMoney) + "元");
            // Concatenating with "" turns a null orderCode or createTime into the text "null"
            // instead of handing null to setText.
            mNotDeliverHolder.number.setText("" + mList.get(position).orderCode);
            mNotDeliverHolder.time.setText("" + mList.get(position).createTime);
            mNotDeliverHolder.shopName.setText(mList.get(position).shopEntityName);
        } else if(itemViewType == TYPE_5) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetailActivity(position);
                }
            });
            mCancelHolder.count.setText(mList.get(position).containGoodsNum + "件");
            mCancelHolder.weight.setText(mList.get(position).containGoodsWeight + "斤");
            mCancelHolder.money.setText(DisplayUtils.formatDouble(mList.get(position).orderMoney) + "元");
            mCancelHolder.number.setText(mList.get(position).orderCode + "");
            mCancelHolder.time.setText(mList.get(position).createTime + "");
            mCancelHolder.shopName.setText(mList.get(position).shopEntityName);
        }
        return view;
    }



    /**
     * Shared by the row click of every row type. It passes orderStatus as the raw string from the
     * bean, not the parsed int used for row types.
     */
    private void toOrderDetailActivity(int position) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("orderCode", mList.get(position).orderCode);
        intent.putExtra("orderStatus", mList.get(position).orderStatus);
        mContext.startActivity(intent);

    }



    /**
     * Caches the not-checked row's widgets. The adapter reads these private fields directly, which
     * Java allows between an outer class and its inner class.
     */
    public class NotCheckedHolder {
        private TextView number;
        private TextView count;
        private TextView money;
        private TextView shopName;
        private TextView weight;
        private Button btn_cancle;
        private Button btn_correct;
        private TextView time;

        private TextView tv_delivery_payment;
    }

    /**
     * Caches the not-paid row's widgets, including its print and pay buttons.
     */
    public class NotPayHolder {
        private TextView time;
        private TextView number;
        private TextView shopName;
        private TextView money;
        private TextView weight;
        private TextView count;
        private Button btn_check;
        private Button btn_pay;

        private TextView tv_delivery_payment;
    }

    /**
     * Caches the ok row's widgets; the print button is its only button.
     */
    public class OkHolder {
        private TextView time;
        private TextView number;
        private TextView shopName;
        private TextView money;
        private TextView weight;
        private TextView count;
        //打印为配货订单
        private Button print;
    }


    /**
     * Caches the not-delivered row's text widgets; this row type has no buttons.
     */
    public class NotDeliverHolder {
        private TextView time;
        private TextView number;
        private TextView shopName;
        private TextView money;
        private TextView weight;
        private TextView count;
    }

    /**
     * Caches the cancelled row's text widgets; this row type has no buttons.
     */
    public class CancleHolder {
        private TextView time;
        private TextView number;
        private TextView shopName;
        private TextView money;
        private TextView weight;
        private TextView count;
    }
}
