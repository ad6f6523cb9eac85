/*
 * Shows each string of a fixed array as one text row. The array is held by reference and the
 * adapter has no refresh method, so the rows show whatever the array holds each time they are
 * drawn.
 */
package com.brisarex.gsspsong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

public class AcquireResultAdapter extends BaseAdapter {

    private String[] mResults;
    private Activity mContext;

    /**
     * Data must not be null, since getCount reads its length.
     */
    public AcquireResultAdapter(Activity activity, String[] Data) {
        this.mResults = Data;
        this.mContext = activity;
    }

    @Override
    public int getCount() {
        return mResults.length;
    }

    @Override
    public Object getItem(int position) {
        return mResults[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A reused convertView keeps its holder in the tag, so only the text is set again for the new
     * position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_acquire_result, null);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_result.setText(mResults[position]);
        return convertView;
    }

    class Holder {
        public TextView tv_result;
    }
}
