/*
 * Throttles a view's clicks, calling onSingleClick for the first click and for any click more than
 * five seconds after the last accepted one, and only logging the clicks in between.
 */
package com.brisarex.gsspsong.widget;

import android.util.Log;
import android.view.View;

//快速密集点击
public abstract class ViolentClickListener implements View.OnClickListener {
    private long mLastClickTime;
    private long timeInterval = 5000L;

    @Override
    public void onClick(View v) {

        long nowTime = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click always passes; it moves only when a click
        // is accepted.
        if (nowTime - mLastClickTime > timeInterval) {
            // 单击事件
            onSingleClick();
            mLastClickTime = nowTime;

        } else {
            //间隔内的重复点击
            Log.e("ViolentClickListener", "控件暴力点击，快速且连续");
        }
    }

    /**
     * 单击回调
     */
    protected abstract void onSingleClick();
}
