/*
 * Lists coupons from CouponTemp data in item_quan_useable rows and marks the row whose id equals
 * the chosen id given to the constructor. setData copies the coupons into the adapter's own list.
 * getView fills each new or recycled row with amount, name, end time, minimum order amount and how
 * the coupon was obtained.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class QuanAdapter1 extends BaseAdapter {

    /**
     * Empty means no coupon is chosen. The one-argument constructor keeps it empty, so every
     * status icon stays hidden.
     */
    private String chooseId = "";

    public QuanAdapter1(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public QuanAdapter1(Context context, String quanId) {
        this.context = context;
        this.chooseId = quanId;
        inflater = LayoutInflater.from(context);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<CouponTemp> quanDatas = new ArrayList<>();

    /**
     * Copies the elements into the adapter's own list. Because the list was just cleared, addAll
     * at index 0 simply appends, and later additions to or removals from orderData are not seen.
     */
    public void setData(List<CouponTemp> orderData) {
        this.quanDatas.clear();
        this.quanDatas.addAll(0, orderData);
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
        // For example, a leastOrderMoney of 100 shows as 单个订单满100元.
        viewHolder.LeastOrderMoney.setText("单个订单满"+dataBean.leastOrderMoney+"元");
        viewHolder.HowGet.setText(dataBean.sendMethod);

        // Every branch sets the icon's visibility explicitly, because a recycled row may still
        // show the icon from the coupon it displayed before. INVISIBLE keeps the icon's space, so
        // marked and unmarked rows keep the same layout.
        if (!TextUtils.isEmpty(chooseId)) {
            if (chooseId.equals(dataBean.id)) {
                viewHolder.Status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.Status.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.Status.setVisibility(View.INVISIBLE);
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
