/*
 * Shows an order's prepayment records as list rows, one row per record, with the paid amount
 * formatted by DisplayUtils.formatDouble and the pay time shown as given. getView inflates the row
 * layout only when no recycled view is passed in, and caches the four text views in a ViewHolder
 * stored as the view's tag, so a rebind only sets text. Each row's label comes from titles by list
 * position.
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

public class PreOrderPaymentRecordAdapter extends BaseAdapter {

    private List<OrderDetailBean.PrepayOrderBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Indexed directly by list position: position 0 is the first prepayment and position n is the
     * n-th add-on purchase, so position 2 gives 二次加购金额：. The 20 entries cover positions 0 to 19
     * only, and a higher position indexes past the end of the array.
     */
    private String[] titles = new String[]{"首次预付","一次加购","二次加购","三次加购",
                                            "四次加购","五次加购","六次加购","七次加购"
                                            ,"八次加购","九次加购","十次加购","十一次加购","十二次加购"
                                            ,"十三次加购","十四次加购","十五次加购","十六次加购"
                                            ,"十七次加购","十八次加购","十九次加购"};

    public PreOrderPaymentRecordAdapter(List<OrderDetailBean.PrepayOrderBean> list, Context context) {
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
            convertView = inflater.inflate(R.layout.item_preorder_payment_record,null);
            viewHolder.tv_left1 = convertView.findViewById(R.id.tv_left1);
            viewHolder.tv_left2 = convertView.findViewById(R.id.tv_left2);
            viewHolder.tv_premoney = convertView.findViewById(R.id.tv_premoney);
            viewHolder.tv_paytime = convertView.findViewById(R.id.tv_paytime);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetailBean.PrepayOrderBean orderDetailBean = list.get(position);
        viewHolder.tv_premoney.setText(DisplayUtils.formatDouble(orderDetailBean.realPayMoney));
        viewHolder.tv_paytime.setText(orderDetailBean.payTime);
        // Only the amount label depends on position; the time label is the same text on every row.
        viewHolder.tv_left1.setText(titles[position]+"金额：");
        viewHolder.tv_left2.setText("支付时间：");
        return convertView;
    }

    private class ViewHolder{
        TextView tv_left1;
        TextView tv_premoney;
        TextView tv_left2;
        TextView tv_paytime;
    }
}
