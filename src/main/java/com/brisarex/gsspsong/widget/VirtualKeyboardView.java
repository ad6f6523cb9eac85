/*
 * Shows a numeric pad as a three-column GridView inside this frame: four rows of 50 dp white keys
 * separated by 1-pixel gaps where the gray background shows through. KeyAdapter draws each
 * position from valueList, so the list order is the grid order. The label of a pressed key is
 * found by looking up the clicked position in the same list.
 */
package com.brisarex.gsspsong.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字键盘：3列12键的GridView。位置0-8为"1"-"9"，9为小数点，10为"0"，11为退格。
 * 键的"name"就是它的文字；点击由使用者通过getGridView().setOnItemClickListener处理。
 */
public class VirtualKeyboardView extends FrameLayout {

    /**
     * getValueList hands out this same list, not a copy, and the adapter reads it on every call.
     */
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private final GridView gridView;

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of this array fixes each key's position in the grid. The last label is a word
        // rather than a digit, so code that parses labels as numbers has to handle it separately.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};
        for (String key : keys) {
            Map<String, String> map = new HashMap<>();
            map.put("name", key);
            valueList.add(map);
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        // The 1-pixel spacing lets the gray grid background show as lines between the white keys.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setAdapter(new KeyAdapter());
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int i) {
            return valueList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled key is reused as it is, so styling happens only when a new TextView is
            // created. The text is set on every call because a recycled key may have shown a
            // different position.
            TextView key = (TextView) view;
            if (key == null) {
                key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                key.setTextColor(Color.BLACK);
                key.setBackgroundColor(Color.WHITE);
                // Keys are 50 dp high, which is 100 pixels at density 2.0.
                key.setHeight((int) (50 * getResources().getDisplayMetrics().density));
            }
            key.setText(valueList.get(i).get("name"));
            return key;
        }
    }
}
