/*
 * Feeds a ListView with the live-event lucky-bag items of one order. Each row shows the name, unit
 * and whole prices, the ordered count, and the ordered weight as count × weight. For order status
 * 2, 3 or 4 it also shows an actual-delivery section with real count and weight. Both money totals
 * are fixed text and are never computed from prices.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.utils.DisplayUtils;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

import java.util.List;

public class OrderDetialToLuckyBagAdapter extends BaseAdapter {

    private List<OrderDetailBean.LuckyBagBean> list;
    private Context context;
    /**
     * Fixed at construction. It decides whether the actual-delivery section appears on every row.
     */
    private int orderStatus;
    private LayoutInflater inflater;

    public OrderDetialToLuckyBagAdapter(List<OrderDetailBean.LuckyBagBean> list, Context context, int orderStatus) {
        this.list = list;
        this.context = context;
        this.orderStatus = orderStatus;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Follows the holder pattern: a row is inflated and its views are looked up only once,
        // then reused through the view tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_live_luckybag_goods, null);
            holder = new ViewHolder();
            holder.tv_luckybag_goods_name = (TextView) convertView.findViewById(R.id.tv_luckybag_goods_name);
            holder.tv_luckybag_goods_little_price = (TextView) convertView.findViewById(R.id.tv_luckybag_goods_little_price);
            holder.tv_luckybag_goods_little_unit = (TextView) convertView.findViewById(R.id.tv_luckybag_goods_little_unit);
            holder.tv_luckybag_goods_big_price = (TextView) convertView.findViewById(R.id.tv_luckybag_goods_big_price);
            holder.tv_luckybag_goods_big_unit = (TextView) convertView.findViewById(R.id.tv_luckybag_goods_big_unit);
            holder.BuyCount = (TextView) convertView.findViewById(R.id.BuyCount);

            holder.tv_buyCount = (TextView) convertView.findViewById(R.id.tv_buyCount);
            holder.tv_buyWeight = (TextView) convertView.findViewById(R.id.tv_buyWeight);
            holder.tv_buyTotalMoney = (TextView) convertView.findViewById(R.id.tv_buyTotalMoney);
            holder.ll_real = (LinearLayout) convertView.findViewById(R.id.ll_real);
            holder.tv_realCount = (TextView) convertView.findViewById(R.id.tv_realCount);
            holder.tv_realWeight = (TextView) convertView.findViewById(R.id.tv_realWeight);
            holder.tv_realTotalMoney = (TextView) convertView.findViewById(R.id.tv_realTotalMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailBean.LuckyBagBean bean = list.get(position);
        holder.tv_luckybag_goods_name.setText("直播福利." + bean.goodsName);
        holder.tv_luckybag_goods_little_price.setText(bean.gssPrice);
        holder.tv_luckybag_goods_little_unit.setText(bean.priceUnit);
        holder.tv_luckybag_goods_big_price.setText(bean.wholeGssPrice);
        holder.tv_luckybag_goods_big_unit.setText(bean.wholePriceSize);
        holder.BuyCount.setText("x" + bean.buyCount);

        holder.tv_buyCount.setText(bean.buyCount + "");
        // Picks a per-item weight. For the 斤 unit it uses netWeight. Otherwise it uses roughWeight
        // when present, falling back to netWeight. If both are empty it uses "0". priceUnit must
        // not be null, since equals is called on it.
        String netWeight = "";
        if (bean.priceUnit.equals("斤")) {
            if (!TextUtils.isEmpty(bean.netWeight)) {
                netWeight = bean.netWeight;
            } else {
                netWeight = "0";
            }
        } else if (!TextUtils.isEmpty(bean.roughWeight)) {
            netWeight = bean.roughWeight;
        } else {
            if (!TextUtils.isEmpty(bean.netWeight)) {
                netWeight = bean.netWeight;
            } else {
                netWeight = "0";
            }
        }
        // For example, buyCount 3 and weight "2.5" give "3X2.5=" followed by 7.5 as formatted by
        // formatDouble.
        holder.tv_buyWeight.setText(bean.buyCount + "X" + netWeight + "=" + DisplayUtils.formatDouble(bean.buyCount * Double.parseDouble(netWeight)));
        // The ordered total money always shows 0.
        holder.tv_buyTotalMoney.setText(0 + "");
        // These three statuses show the actual-delivery section; any other status hides it.
        if (orderStatus == 4 || orderStatus == 3 || orderStatus == 2) {
            holder.ll_real.setVisibility(View.VISIBLE);
            // A real count of 0 is shown as "?件".
            holder.tv_realCount.setText(bean.realCount == 0 ? "?件" : bean.realCount + "件");
            // For the 斤 unit, afterWholePriceSize is shown directly or as "?斤" when empty. For
            // other units, an empty afterWholePriceSize also gives "?斤"; otherwise the weight is
            // computed from realCount.
            if (bean.priceUnit.equals("斤")) {
                holder.tv_realWeight.setText(TextUtils.isEmpty(bean.afterWholePriceSize) ? "?斤" : bean.afterWholePriceSize + "斤");
            } else if (TextUtils.isEmpty(bean.afterWholePriceSize)) {
                holder.tv_realWeight.setText("?斤");
            } else if (!TextUtils.isEmpty(bean.roughWeight)) {
                // For example, roughWeight "1.2" with realCount 5 shows 6 斤, as formatted by
                // formatDouble.
                holder.tv_realWeight.setText(DisplayUtils.formatDouble(Double.parseDouble(bean.roughWeight) * bean.realCount) + "斤");
            } else {
                // When roughWeight is empty, the real weight uses netWeight × realCount, or "0斤"
                // when netWeight is empty too.
                if (!TextUtils.isEmpty(bean.netWeight)) {
                    holder.tv_realWeight.setText(DisplayUtils.formatDouble(Double.parseDouble(bean.netWeight) * bean.realCount) + "斤");
                } else {
                    holder.tv_realWeight.setText("0斤");
                }
            }
            // Shows "?元" until afterWholePriceSize is present, and "0元" after that.
            holder.tv_realTotalMoney.setText(TextUtils.isEmpty(bean.afterWholePriceSize) ? "?元" : 0 + "元");
        } else {
            // The hide must be explicit, because a recycled row may still have the section visible
            // from an earlier position.
            holder.ll_real.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so getView does not repeat findViewById on reused rows.
     */
    public class ViewHolder {
        TextView tv_luckybag_goods_name;
        TextView tv_luckybag_goods_little_price;
        TextView tv_luckybag_goods_little_unit;
        TextView tv_luckybag_goods_big_price;
        TextView tv_luckybag_goods_big_unit;
        TextView BuyCount;

        TextView tv_buyCount;
        TextView tv_buyWeight;
        TextView tv_buyTotalMoney;
        LinearLayout ll_real;
        TextView tv_realCount;
        TextView tv_realWeight;
        TextView tv_realTotalMoney;
    }
}
