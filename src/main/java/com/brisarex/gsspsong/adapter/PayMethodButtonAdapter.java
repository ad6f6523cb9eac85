/*
 * Renders payment methods as clickable buttons in a RecyclerView. Each PayMethodBean supplies a
 * type, which chooses the logo, and a description, which becomes the label. Clicks on a row are
 * passed with that row's position to the listener, if one is registered. setList swaps the data
 * and redraws every item.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisarex.gsspsong.R;

import crm.guss.com.netcenter.Bean.PayMethodBean;

import java.util.List;

public class PayMethodButtonAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<PayMethodBean> list;

    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    public PayMethodButtonAdapter(List<PayMethodBean> list, Context mContext){
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list and redraws every item. A null list is allowed, because getItemCount
     * reports 0 for it.
     */
    public void setList(List<PayMethodBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method_button, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PayMethodBean bean = list.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Maps each type to a logo, with "yibao" reusing the lakala icon. Any other type sets no
        // image, so the view keeps whatever image it already had. getType must not be null, since
        // equals is called on it.
        if(bean.getType().equals("ali")){
            myViewHolder.iv_pay_logo.setImageResource(R.mipmap.ll_ic_alipay);
        }else if(bean.getType().equals("wx")){
            myViewHolder.iv_pay_logo.setImageResource(R.mipmap.ll_ic_wx);
        }else if(bean.getType().equals("lakala")){
            myViewHolder.iv_pay_logo.setImageResource(R.mipmap.ll_ic_lakala);
        }else if(bean.getType().equals("yibao")){
            myViewHolder.iv_pay_logo.setImageResource(R.mipmap.ll_ic_lakala);
        }
        myViewHolder.tv_pay_name.setText(bean.getDesc());
        // The listener captures the position given at bind time and passes that value to
        // onItemClick.
        myViewHolder.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no items, so nothing is bound.
        return list == null ? 0 : list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private LinearLayout ll_pay;
        private ImageView iv_pay_logo;
        private TextView tv_pay_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_pay = itemView.findViewById(R.id.ll_pay);
            iv_pay_logo = itemView.findViewById(R.id.iv_pay_logo);
            tv_pay_name = itemView.findViewById(R.id.tv_pay_name);
        }
    }
    /**
     * The field is read when a click happens, so a listener set after binding still receives
     * clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
