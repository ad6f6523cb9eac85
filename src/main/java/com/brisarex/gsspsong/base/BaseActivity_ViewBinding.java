/*
 * Connects BaseActivity's bound fields to the views in its frame layout. Each id is looked up
 * under the given root view, cast to the field's type and assigned. The back area and the action
 * image also get click listeners that forward to onViewClicked. unbind reverses this by nulling
 * every field and listener.
 */
package com.brisarex.gsspsong.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisarex.gsspsong.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    private View llBackView;
    private View ivActionView;

    public BaseActivity_ViewBinding(BaseActivity target) {
        // With no explicit root, lookups start at the window's decor view, so the frame layout
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        // The lookup throws an exception naming the quoted field when the id is missing or has the
        // wrong type, so a frame layout that lacks any of these ids stops onCreate.
        target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
        target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        llBackView = view;
        // DebouncingOnClickListener drops a repeat tap that arrives before the first one has been
        // processed on the main thread, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_action, "field 'ivAction' and method 'onViewClicked'");
        target.ivAction = Utils.castView(view, R.id.iv_action, "field 'ivAction'", ImageView.class);
        ivActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llBaseTitle = Utils.findRequiredViewAsType(source, R.id.ll_base_title, "field 'llBaseTitle'", LinearLayout.class);
        target.llNoNetwork = Utils.findRequiredViewAsType(source, R.id.ll_no_network, "field 'llNoNetwork'", LinearLayout.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
        target.llBaseLayout = Utils.findRequiredViewAsType(source, R.id.ll_base_layout, "field 'llBaseLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of quietly nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLeftTitle = null;
        target.llBack = null;
        target.tvTitle = null;
        target.ivAction = null;
        target.llBaseTitle = null;
        target.llNoNetwork = null;
        target.llNoData = null;
        target.llBaseLayout = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        llBackView.setOnClickListener(null);
        llBackView = null;
        ivActionView.setOnClickListener(null);
        ivActionView = null;
    }
}
