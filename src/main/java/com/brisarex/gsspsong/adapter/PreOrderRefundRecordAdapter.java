/*
 * Shows an order's refund records as list rows, one row per record, with the refunded total
 * formatted by DisplayUtils.formatDouble and the refund time shown as given. getView inflates the
 * row layout only when no recycled view is passed in, and caches the four text views in a
 * ViewHolder kept as the view's tag. Both labels on a row carry the ordinal that titles gives for
 * its list position.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.utils.DisplayUtils;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

import java.util.List;

public class PreOrderRefundRecordAdapter extends BaseAdapter {

    private List<OrderDetailBean.RefundOrderBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Indexed directly by list position, starting at 首次 for position 0, so position 1 gives
     * 二次退款金额： and 二次退款时间：. The 20 entries cover positions 0 to 19 only; a higher position indexes
     * past the end of the array.
     */
    private String[] titles = new String[]{"首次","二次","三次","四次",
                                            "五次","六次","七次"
                                            ,"八次","九次","十次","十一次","十二次"
                                            ,"十三次","十四次","十五次","十六次"
                                            ,"十七次","十八次","十九次","二十次"};

    public PreOrderRefundRecordAdapter(List<OrderDetailBean.RefundOrderBean> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids follow list order rather than any field of the
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row; the holder is built once and set as
        // the tag, which is what lets the else branch cast the tag back.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_preorder_refund_record,null);
            viewHolder.tv_left1 = convertView.findViewById(R.id.tv_left1);
            viewHolder.tv_left2 = convertView.findViewById(R.id.tv_left2);
            viewHolder.tv_refundMoney = convertView.findViewById(R.id.tv_refundMoney);
            viewHolder.tv_refundTime = convertView.findViewById(R.id.tv_refundTime);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetailBean.RefundOrderBean orderDetailBean = list.get(position);
        viewHolder.tv_refundMoney.setText(DisplayUtils.formatDouble(orderDetailBean.totalMoney));
        viewHolder.tv_refundTime.setText(orderDetailBean.refundTime);
        // Unlike the payment rows, both labels carry the ordinal, so position 0 shows 首次退款金额： and
        // 首次退款时间：.
        viewHolder.tv_left1.setText(titles[position]+"退款金额：");
        viewHolder.tv_left2.setText(titles[position]+"退款时间：");
        return convertView;
    }

    private class ViewHolder{
        TextView tv_left1;
        TextView tv_refundMoney;
        TextView tv_left2;
        TextView tv_refundTime;
    }
}
