package com.brisarex.gsspsong.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Goods list of the two checking screens. They read the entered values back from the row views
 * and submit only when getChildCount() equals the number of items, so every row must be laid
 * out at once: it expands like MyListView.
 */
public class MySwipeListView extends MyListView {

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
