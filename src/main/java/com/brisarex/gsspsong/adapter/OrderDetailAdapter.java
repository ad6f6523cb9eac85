/*
 * Shows the line items of one order: goods name, guide prices, sale price, units and ordered
 * counts. For order states 2, 3 and 4 it also shows a block with the weighed size and actual
 * price, where an empty value appears as "?". The order state is fixed when the adapter is built,
 * so every row in the list shows or hides that block in the same way.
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

public class OrderDetailAdapter extends BaseAdapter {

    private List<OrderDetailBean.OrderDetailsListEntity> mList;
    private Context mContext;
    private int mType;

    /**
     * The raw list is stored as a list of OrderDetailsListEntity; context is used only for
     * inflating rows.
     */
    public OrderDetailAdapter(List mList, Context context, int orderstate) {
        this.mContext = context;
        this.mList = mList;
        this.mType = orderstate;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, null);
            holder.GoodsName = (TextView) convertView.findViewById(R.id.GoodsName);
            holder.GssPrice = (TextView) convertView.findViewById(R.id.GssPrice);//指导价
            holder.WholeGssPrice = (TextView) convertView.findViewById(R.id.WholeGssPrice);//整份指导价
            holder.goodsWeight = (TextView) convertView.findViewById(R.id.goodsWeight);//几斤一份，按斤数购买
            holder.CostMoney = (TextView) convertView.findViewById(R.id.CostMoney);//售价
            holder.PriceUnit = (TextView) convertView.findViewById(R.id.PriceUnit);//售价单位
            holder.countzongjia = (TextView) convertView.findViewById(R.id.countzongjia);//总金额
            holder.BuyCount = (TextView) convertView.findViewById(R.id.BuyCount);//单价购买份数
            holder.AfterWholePriceSize = (TextView) convertView.findViewById(R.id.AfterWholePriceSize);//实际称重称重按斤数（商品单位）
            holder.AfterCostMoney = (TextView) convertView.findViewById(R.id.AfterCostMoney);//实际成交价
            holder.afterPriceUnit = (TextView) convertView.findViewById(R.id.afterPriceUnit);//实际成交单位单位
            holder.countNum = (TextView) convertView.findViewById(R.id.countNum);//最后合计
            holder.countdanwei = (TextView) convertView.findViewById(R.id.countdanwei);//最后合计单位
            holder.layshiji = (LinearLayout) convertView.findViewById(R.id.layshiji);
            holder.WholePriceSize = (TextView) convertView.findViewById(R.id.WholePriceSize);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because rows are reused; for example, state 4 shows the
        // block and state 1 hides it.
        if (mType == 4 || mType == 3|| mType == 2) {
            holder.layshiji.setVisibility(View.VISIBLE);
        } else {
            holder.layshiji.setVisibility(View.GONE);
        }
        holder.GoodsName.setText(mList.get(position).goodsName);
        // TextUtils.isEmpty treats null as empty, so a missing or blank value shows "?".
        if (!TextUtils.isEmpty(mList.get(position).afterWholePriceSize)) {
            holder.AfterWholePriceSize.setText(mList.get(position).afterWholePriceSize);//实际称重
        } else {
            holder.AfterWholePriceSize.setText("?");//实际称重
        }
        if (!TextUtils.isEmpty(mList.get(position).afterCostMoney)) {
            holder.AfterCostMoney.setText(mList.get(position).afterCostMoney);//实际价格
        } else {
            holder.AfterCostMoney.setText("?");//实际价格
        }
        // afterPriceUnit, PriceUnit and countdanwei all show the same priceUnit.
        holder.afterPriceUnit.setText(mList.get(position).priceUnit);//实际称重单位

        // wholePriceSize is shown exactly as it arrives.
        holder.WholePriceSize.setText(mList.get(position).wholePriceSize);//原称重
        // Prices are formatted with DisplayUtils.formatDouble. Weights and counts are shown as the
        // server sends them.
        holder.GssPrice.setText(DisplayUtils.formatDouble(mList.get(position).gssPrice));
        holder.goodsWeight.setText(mList.get(position).goodsWholeCount);//原称重重量
        holder.PriceUnit.setText(mList.get(position).priceUnit);//售价单位
        holder.countdanwei.setText(mList.get(position).priceUnit);//最后合计单位
        holder.WholeGssPrice.setText(DisplayUtils.formatDouble(mList.get(position).wholeGssPrice));//原指导价
        holder.CostMoney.setText(DisplayUtils.formatDouble(mList.get(position).costMoney));//售价

        // Total weight is goodsWholeCount times buyCount in decimal. For example, "2.5" and 3 give
        // "7.5" and "0.1" and 3 give "0.3"; an empty goodsWholeCount shows nothing, and a
        // non-numeric one throws NumberFormatException.
        holder.countzongjia.setText(DisplayUtils.totalCount(mList.get(position).goodsWholeCount, mList.get(position).buyCount));
        // buyCount is an int joined to an empty string; countNum repeats that same count, so for a
        // buyCount of 3 both fields show "3".
        holder.BuyCount.setText(mList.get(position).buyCount + "");//购买份数
        holder.countNum.setText(mList.get(position).buyCount + "");//合计

        return convertView;
    }

    /**
     * Created once per inflated row and stored as the view's tag, so a reused row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        TextView GoodsName;
        TextView WholeGssPrice;
        TextView goodsWeight;
        TextView CostMoney;
        TextView PriceUnit;
        TextView BuyCount;
        TextView AfterWholePriceSize;
        TextView AfterCostMoney;
        TextView afterPriceUnit;
        LinearLayout layshiji;

        TextView countzongjia;   //总金额
        TextView countNum;
        TextView GssPrice;
        TextView WholePriceSize;
        TextView countdanwei;   //最后合计单位

    }
}
