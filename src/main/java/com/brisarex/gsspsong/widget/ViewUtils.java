/*
 * Builds confirmation popups in code. createBox makes the white card with title, message, divider
 * and button row, and createWindow centers that card on a dimmed full-screen PopupWindow.
 * initDialogWindow and initConfirmWindow add one or two buttons to the row and wire them to the
 * listeners, then return the same window the listeners later receive. AlertDialog in this package
 * reuses createBox and addButton, and it depends on the title and message staying children 0 and
 * 1.
 */
package com.brisarex.gsspsong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 居中的确认弹窗（PopupWindow，视图在代码中生成）。按钮只回调监听器，不会自行关闭弹窗，
 * 由监听器决定何时dismiss。返回的弹窗由调用方showAtLocation显示。
 */
public class ViewUtils {

    /**
     * window is the popup that holds the clicked button, passed so the handler can close it or
     * read its views.
     */
    public interface ConfirmDialogListener {
        void confirm(View v, PopupWindow window);
    }

    public interface CancleDialogListener {
        void cancel(View v, PopupWindow window);
    }

    /**
     * 标题、内容、取消（左）和确认（右）两个按钮
     */
    public static PopupWindow initDialogWindow(Activity activity, String title, String message, String confirmText, String cancelText,
                                               final ConfirmDialogListener confirmListener, final CancleDialogListener cancelListener) {
        // Buttons appear left to right with equal weight, so cancel takes the left half and
        // confirm the right. Neither listener is checked for null, so both must be non-null by the
        // time a button is clicked.
        LinearLayout buttons = new LinearLayout(activity);
        final PopupWindow window = createWindow(activity, title, message, buttons);
        addButton(buttons, cancelText, Color.GRAY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.cancel(v, window);
            }
        });
        addButton(buttons, confirmText, Color.parseColor("#FF8C00")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.confirm(v, window);
            }
        });
        return window;
    }

    /**
     * 标题、内容和一个确认按钮
     */
    public static PopupWindow initConfirmWindow(Activity activity, String title, String message, String buttonText,
                                                final ConfirmDialogListener confirmListener) {
        // With only one button in the row, its weight is the only weight, so it fills the whole
        // width.
        LinearLayout buttons = new LinearLayout(activity);
        final PopupWindow window = createWindow(activity, title, message, buttons);
        addButton(buttons, buttonText, Color.parseColor("#FF8C00")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.confirm(v, window);
            }
        });
        return window;
    }

    private static PopupWindow createWindow(Activity activity, String title, String message, LinearLayout buttons) {
        LinearLayout box = createBox(activity, buttons);
        ((TextView) box.getChildAt(0)).setText(title);
        ((TextView) box.getChildAt(1)).setText(message);

        // 半透明全屏背景，内容居中，宽度为屏幕的80%
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x80000000);
        // For example, a 1080-pixel-wide screen gives an 864-pixel-wide card.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        root.addView(box, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // MATCH_PARENT in both directions lets the dimmed root cover the whole screen. The last
        // argument makes the window focusable, so it takes touches and key events away from the
        // activity.
        PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The window's own background is transparent, so the only shade over the screen is the
        // root's color.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return window;
    }

    /**
     * 白底竖排：标题（第0个子视图）、内容（第1个）、分隔线和按钮行；AlertDialog也用它
     */
    static LinearLayout createBox(Context context, LinearLayout buttons) {
        // density converts dp to pixels. At density 2.0, for example, the padding is 32 pixels and
        // the button row is 96 pixels high.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(padding, padding, padding, 0);
        box.addView(tvTitle);

        TextView tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setTextColor(Color.DKGRAY);
        tvMessage.setPadding(padding, padding, padding, padding);
        box.addView(tvMessage);

        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // This is a 1-pixel line between the message and the button row.
        box.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return box;
    }

    /**
     * Each button has zero width and weight 1, so n buttons split the row into n equal parts; two
     * buttons on an 864-pixel row get 432 pixels each. The returned TextView has no click listener
     * until the caller sets one.
     */
    static TextView addButton(LinearLayout buttons, String text, int color) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }
}
