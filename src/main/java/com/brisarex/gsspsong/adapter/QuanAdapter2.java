/*
 * Lists coupons in item_quan_useable rows, showing a status icon on every row whose image follows
 * each coupon's isUsed flag. setData replaces the adapter's list with a copy of the given coupons.
 * setPositionData swaps one entry and redraws, so a caller can change one coupon's used state
 * without resending the whole list.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

import crm.guss.com.netcenter.Bean.CouponTemp;

import java.util.ArrayList;
import java.util.List;

public class QuanAdapter2 extends BaseAdapter {

    public QuanAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<CouponTemp> quanDatas = new ArrayList<>();

    /**
     * Copies the elements into the adapter's own list, so additions to or removals from orderData
     * are not reflected until setData is called again.
     */
    public void setData(List<CouponTemp > orderData) {
        this.quanDatas.clear();
        this.quanDatas.addAll(0, orderData);
        notifyDataSetChanged();
    }


    /**
     * Replaces the coupon at index i and redraws. ArrayList.set throws IndexOutOfBoundsException
     * unless 0 <= i < getCount(), so this cannot append.
     */
    public void setPositionData(int i, CouponTemp blockBean) {
        quanDatas.set(i,blockBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return quanDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return quanDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quan_useable, null);
            viewHolder = new ViewHolder();
            viewHolder.CouponMoney = (TextView) convertView.findViewById(R.id.tv_CouponMoney);
            viewHolder.CouponName = (TextView) convertView.findViewById(R.id.tv_CouponName);
            viewHolder.EndTime = (TextView) convertView.findViewById(R.id.tv_EndTime);
            viewHolder.LeastOrderMoney = (TextView) convertView.findViewById(R.id.tv_LeastOrderMoney);
            viewHolder.HowGet = (TextView) convertView.findViewById(R.id.tv_HowGet);
            viewHolder.Status = (ImageView) convertView.findViewById(R.id.iv_Status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponTemp dataBean = quanDatas.get(i);
        viewHolder.CouponMoney.setText(dataBean.couponMoney+"元");
        viewHolder.CouponName.setText(dataBean.couponName);
        //到期时间
        viewHolder.EndTime.setText(dataBean.endTime);
        viewHolder.LeastOrderMoney.setText("单个订单满"+dataBean.leastOrderMoney+"元");
        viewHolder.HowGet.setText(dataBean.sendMethod);
        // Visibility is reset to VISIBLE on each bind, and the image comes from isUsed: true shows
        // quan_choose, false shows quan_choose_no. Both branches set an image, so a recycled row
        // never keeps the previous coupon's icon.
        viewHolder.Status.setVisibility(View.VISIBLE);
        if (dataBean.isUsed) {
            viewHolder.Status.setImageResource(R.mipmap.quan_choose);
        } else {
            viewHolder.Status.setImageResource(R.mipmap.quan_choose_no);
        }
        return convertView;
    }

    /**
     * Caches one row's widgets so a recycled view skips findViewById.
     */
    public class ViewHolder {
        private TextView CouponMoney;
        private TextView CouponName;
        private TextView EndTime;
        private TextView LeastOrderMoney;
        private TextView HowGet;
        private ImageView Status;
    }
}
