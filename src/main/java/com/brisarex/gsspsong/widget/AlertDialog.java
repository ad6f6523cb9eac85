/*
 * Builds a modal Dialog in code from the title, message and two-button card that ViewUtils
 * creates. builder must be called first, because it creates the views and the Dialog that every
 * setter and show use; a setter called before it dereferences null fields. The dialog is 85% of
 * the screen width and as tall as its content.
 */
package com.brisarex.gsspsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

/**
 * 链式调用的提示对话框：new AlertDialog(context).builder()...show()。视图在代码中生成；
 * 按钮点击先回调监听器（可为null）再关闭对话框。
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * The casts rely on createBox adding the title and message as children 0 and 1. Both buttons
     * start black and empty, and setButton later gives each its text and color.
     */
    public AlertDialog builder() {
        LinearLayout lin_buttons = new LinearLayout(context);
        LinearLayout box = ViewUtils.createBox(context, lin_buttons);
        txt_title = (TextView) box.getChildAt(0);
        txt_msg = (TextView) box.getChildAt(1);
        btn_neg = ViewUtils.addButton(lin_buttons, "", Color.BLACK);
        btn_pos = ViewUtils.addButton(lin_buttons, "", Color.BLACK);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // For example, a 1080-pixel-wide screen gives a 918-pixel-wide dialog.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        dialog.setContentView(box, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 先隐藏标题、内容和按钮，之后只显示调用了set方法的部分
     */
    public AlertDialog setGone() {
        // New views start visible, so without this call an unset title, message or button still
        // takes up space with empty text.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text, int colorRes, View.OnClickListener listener) {
        setButton(btn_neg, text, colorRes, listener);
        return this;
    }

    public AlertDialog setPositiveButton(String text, int colorRes, View.OnClickListener listener) {
        setButton(btn_pos, text, colorRes, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void setButton(TextView button, String text, int colorRes, final View.OnClickListener listener) {
        button.setText(text);
        // colorRes is a color resource id, not a color value, and it is resolved here through the
        // context's resources.
        button.setTextColor(context.getResources().getColor(colorRes));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener returns, so the listener still sees the
                // dialog showing.
                dialog.dismiss();
            }
        });
    }
}
