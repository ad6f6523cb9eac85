/*
 * Shows a list of route stops, one row per RouteBean, each with a firm name, contact, phone,
 * delivery time, address, a numbered marker image and a go-there link. getView reuses recycled
 * rows through a RoutePlanningHolder kept in the row's tag, so the findViewById lookups run only
 * when a row is first inflated. Taps on the phone text and the go-there text are passed out
 * through the ItemClickListener given to setItemClickListener. That listener must be set before
 * any row is tapped, because the click handlers call it without a check.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

import crm.guss.com.netcenter.Bean.RouteBean;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningAdapter extends BaseAdapter {
    /**
     * The initializer list is replaced by the constructor's argument, so the adapter works on the
     * caller's list object itself, not on a copy of it.
     */
    private List<RouteBean> datas = new ArrayList<>();
    private Context mContext;
    private ItemClickListener itemClickListener;
    public RoutePlanningAdapter(Context mContext,List<RouteBean> datas){
        this.mContext = mContext;
        this.datas = datas;
    }
    /**
     * Empties and refills the held list in place rather than swapping the reference, so the list
     * the caller passed to the constructor changes as well; notifyDataSetChanged then makes the
     * list view rebuild its rows from the new contents.
     */
    public void setDatas(List<RouteBean> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * The row position doubles as the id, so an id names a position and not a particular RouteBean
     * once setDatas changes the order or contents.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call rebinds all views of the row, because a recycled convertView still carries
        // the text, image and listeners of whatever row it showed before.
        RoutePlanningHolder holder;
        View view = null;
        // Only a fresh row inflates the layout and finds its seven views; a recycled row reads the
        // same holder back from the tag set below, which keeps scrolling from repeating the
        // lookups.
        if(convertView == null){
            holder = new RoutePlanningHolder();
            view = View.inflate(mContext, R.layout.item_route_planning,null);
            holder.tv_firm_name = (TextView) view.findViewById(R.id.tv_firm_name);
            holder.iv_route_sort = (ImageView) view.findViewById(R.id.iv_route_sort);
            holder.tv_link_man = (TextView) view.findViewById(R.id.tv_link_man);
            holder.tv_link_tel = (TextView) view.findViewById(R.id.tv_link_tel);
            holder.tv_delivery_time = (TextView) view.findViewById(R.id.tv_delivery_time);
            holder.tv_adress = (TextView) view.findViewById(R.id.tv_adress);
            holder.tv_go_there = (TextView) view.findViewById(R.id.tv_go_there);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (RoutePlanningHolder) convertView.getTag();
        }
        final RouteBean bean = datas.get(position);
        holder.tv_firm_name.setText(bean.getFirmName());
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows fixed
        // placeholder text instead of a blank field.
        if(TextUtils.isEmpty(bean.getLintMan())){
            holder.tv_link_man.setText("暂无联系人");
        }else{
            holder.tv_link_man.setText(bean.getLintMan());
        }
        if(TextUtils.isEmpty(bean.getLinkTel())){
            holder.tv_link_tel.setText("暂无联系方式");
        }else{
            holder.tv_link_tel.setText(bean.getLinkTel());
            // Only a present phone number is underlined to mark it as tappable; setFlags replaces
            // the paint's flags with the underline flag alone rather than adding to them.
            holder.tv_link_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        // A new listener is attached on every bind so that it captures this row's bean; the check
        // inside skips the callback when the row has no number, so LinkTel never receives an empty
        // string.
        holder.tv_link_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(bean.getLinkTel())){
                    itemClickListener.LinkTel(bean.getLinkTel());
                }
            }
        });
        holder.tv_delivery_time.setText(bean.getDeliveryTime());
        holder.tv_adress.setText(bean.getAddress());
        // The go-there link is underlined on every row and always hands over the whole bean, so
        // the map callback gets the full stop and not just its address text.
        holder.tv_go_there.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_go_there.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.GoMap(bean);
            }
        });
        // Positions 0 to 29 map to markers 1 to 30, e.g. position 4 shows poi_marker_5; later
        // positions clear the image a recycled row may still show.
        switch (position){
            case 0:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_1);
                break;
            case 1:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_2);
                break;
            case 2:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_3);
                break;
            case 3:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_4);
                break;
            case 4:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_5);
                break;
            case 5:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_6);
                break;
            case 6:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_7);
                break;
            case 7:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_8);
                break;
            case 8:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_9);
                break;
            case 9:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_10);
                break;
            case 10:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_11);
                break;
            case 11:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_12);
                break;
            case 12:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_13);
                break;
            case 13:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_14);
                break;
            case 14:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_15);
                break;
            case 15:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_16);
                break;
            case 16:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_17);
                break;
            case 17:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_18);
                break;
            case 18:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_19);
                break;
            case 19:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_20);
                break;
            case 20:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_21);
                break;
            case 21:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_22);
                break;
            case 22:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_23);
                break;
            case 23:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_24);
                break;
            case 24:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_25);
                break;
            case 25:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_26);
                break;
            case 26:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_27);
                break;
            case 27:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_28);
                break;
            case 28:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_29);
                break;
            case 29:
                holder.iv_route_sort.setImageResource(R.mipmap.poi_marker_30);
                break;
            default:
                holder.iv_route_sort.setImageDrawable(null);
                break;
        }
        return view;
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class RoutePlanningHolder{
        private TextView tv_firm_name;
        private ImageView iv_route_sort;
        private TextView tv_link_man;
        private TextView tv_link_tel;
        private TextView tv_delivery_time;
        private TextView tv_adress;
        private TextView tv_go_there;
    }

    /**
     * Callbacks for the two tappable texts of a row: LinkTel receives only a non-empty phone
     * string, while GoMap receives the row's full RouteBean.
     */
    public interface ItemClickListener{
        void LinkTel(String tel);

        void GoMap(RouteBean routeBean);
    }
}
