/*
 * Lists orders with a checkbox on each row and keeps the caller's chosen list in step with the
 * boxes the user ticks. Both lists are held by reference, so the activity that passed mChosenList
 * sees each addition and removal at once. Each time a row is drawn, its box is set from whether
 * the chosen list contains that row's order, matched by OrderListBean equality, and the view's own
 * earlier state is not used. A tap anywhere on the row flips the box, which runs the same listener
 * as a tap on the box itself.
 */
package com.brisarex.gsspsong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

import crm.guss.com.netcenter.Bean.OrderListBean;

import java.util.List;

public class AcquireOrderAdapter extends BaseAdapter {

    private List<OrderListBean> mList;
    private List<OrderListBean> mChosenList;
    private Activity mContext;

    public AcquireOrderAdapter(Activity activity, List<OrderListBean> mChosenList, List<OrderListBean> Data) {
        this.mList = Data;
        this.mChosenList = mChosenList;
        this.mContext = activity;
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
        // Each row's holder is built once when the view is inflated and is then read back from the
        // view tag when the view is reused.
        AcquireHolder holder = null;
        if (convertView == null) {
            holder = new AcquireHolder();
            convertView = View.inflate(mContext, R.layout.item_acquire_order, null);
            holder.mCustomNameTV = (TextView) convertView.findViewById(R.id.customName);
            holder.cb_box = (CheckBox) convertView.findViewById(R.id.cbChoose);
            holder.mOrderNumTV = (TextView) convertView.findViewById(R.id.orderNum);
            holder.mAddressAndPhone = (TextView) convertView.findViewById(R.id.addressAndPhone);
            convertView.setTag(holder);
        } else {
            holder = (AcquireHolder) convertView.getTag();
        }
        // The old listener is dropped first, so showing this row's choice does not change the
        // chosen list for the row's previous position.
        holder.cb_box.setOnCheckedChangeListener(null);
        holder.cb_box.setChecked(mChosenList.contains(mList.get(position)));
        final AcquireHolder finalHolder = holder;
        holder.mOrderNumTV.setText(mList.get(position).orderCode);
        holder.mAddressAndPhone.setText(mList.get(position).customMobile);
        holder.mCustomNameTV.setText(mList.get(position).shopEntityName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the checked-change listener, so a row tap updates mChosenList
                // the same way a box tap does.
                finalHolder.cb_box.setChecked(!finalHolder.cb_box.isChecked());
            }
        });
        holder.cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The listener fires only on a real change, and the box was drawn unchecked
                    // only if this order was not in the list, so a tick does not add it twice.
                    mChosenList.add(mList.get(position));
                } else {
                    if (mChosenList.contains(mList.get(position))) {
                        // remove takes out only the first entry equal to this order.
                        mChosenList.remove(mList.get(position));
                    }
                }
            }

        });
        return convertView;
    }

    class AcquireHolder {
        public TextView mCustomNameTV;
        public TextView mOrderNumTV;
        public CheckBox cb_box;
        public TextView mAddressAndPhone;
    }
}
