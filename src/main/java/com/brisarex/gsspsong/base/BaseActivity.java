/*
 * Base screen that wraps each subclass layout inside a shared frame holding a title bar, a
 * no-network banner and a no-data panel. onCreate sets that frame, binds its views and registers a
 * connectivity receiver. It then adds the subclass layout into the frame and calls initView
 * followed by initNetData; subclasses supply the layout id and these hooks. The receiver reports
 * through onNetChange, which toggles the banner, and onDestroy calls customDestroy and then undoes
 * the registration and the app-wide stack entry. Static fields expose the application context and
 * the most recently created screen.
 */
package com.brisarex.gsspsong.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.broadcast.NetBroadcastReceiver;
import com.brisarex.gsspsong.broadcast.NetEvent;
import com.brisarex.gsspsong.utils.ToastUtils;

import crm.guss.com.netcenter.NetCenter;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements NetEvent {
    @BindView(R.id.tv_left_title)
    TextView tvLeftTitle;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.ll_base_title)
    LinearLayout llBaseTitle;
    @BindView(R.id.ll_no_network)
    LinearLayout llNoNetwork;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.ll_base_layout)
    LinearLayout llBaseLayout;
    private NetBroadcastReceiver myReceiver;
    private Bundle savedInstanceState;
    /**
     * Written in every onCreate, so these refer to the most recently created BaseActivity; activity
     * is cleared when that screen is destroyed.
     */
    private static Context context;
    private static Activity activity;

    protected abstract void customDestroy();

    protected abstract void initNetData();

    protected abstract int getContentLayoutRes();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame has to be set through super before binding: this class's own setContentView
        // only adds children into llBaseLayout, and that does nothing while the field is still
        // unbound.
        super.setContentView(R.layout.activity_base);
        this.savedInstanceState = savedInstanceState;
        context = getApplicationContext();
        activity = this;
        // Binding must follow the frame layout so that every @BindView id can be found; until then
        // all these fields are null.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changeStatusBarTextColor(true);
        MyApplication.addToStackList(this);
        registerBroadcast();
        // This goes through the overridden setContentView, so the subclass layout becomes a child
        // of llBaseLayout; initView runs after it so that the subclass views already exist when it
        // looks them up.
        setContentView(getContentLayoutRes());
        initView();
        initNetData();
    }

    @Override
    public void setContentView(int layout) {
        // Inflating with a null parent leaves the root's own layout params unused, so the wrapping
        // method supplies MATCH_PARENT in both directions instead.
        setContentView(View.inflate(this, layout, null));
    }

    @Override
    public void setContentView(View layout) {
        // A call made before binding is dropped without replacing the frame.
        if (llBaseLayout != null) {
            llBaseLayout.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected NetCenter getNetCenter() {
        return new NetCenter(this);
    }

    //权限结果交给EasyPermissions，回调PermissionCallbacks和@AfterPermissionGranted方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //注册广播监听网络连接
    private void registerBroadcast() {
        myReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The top priority only matters for ordered broadcasts; the event target is set right
        // after registering so NetBroadcastReceiver has somewhere to send onNetChange.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, intentFilter);
        myReceiver.setNetEvent(this);
    }

    @Override
    public void onNetChange(int netState) {
        // A state of 0 is treated as no connection; any other value hides the banner again.
        if (netState == 0) {
            llNoNetwork.setVisibility(View.VISIBLE);
        } else {
            llNoNetwork.setVisibility(View.GONE);
        }
    }

    protected void setNoData(boolean isShow) {
        if (isShow) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    protected Bundle getThisActivitySavedInstanceState() {
        return savedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // customDestroy runs after super.onDestroy but before the receiver is unregistered and the
        // screen leaves the app stack.
        customDestroy();
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
        MyApplication.removeFromStackList(this);
        // Another screen may have been created since this one, so the static reference is cleared
        // only while it still points here.
        if (activity == this)
            activity = null;
    }

    protected void setShowTitle(boolean isShow) {
        if (isShow) {
            llBaseTitle.setVisibility(View.VISIBLE);
        } else {
            llBaseTitle.setVisibility(View.GONE);
        }
    }

    protected void setTitle(String title) {
        tvTitle.setText(title);
    }

    protected void setLeftTitle(String title) {
        tvLeftTitle.setText(title);
    }

    /**
     * An empty title hides the left text and leaves only the back area visible; the returned back
     * layout lets the caller attach its own click handling.
     */
    protected LinearLayout setBackAndLeftTitle(String title) {
        llBack.setVisibility(View.VISIBLE);
        if (title.isEmpty()) {
            tvLeftTitle.setVisibility(View.GONE);
        } else {
            tvLeftTitle.setVisibility(View.VISIBLE);
            tvLeftTitle.setText(title);
        }
        return llBack;
    }

    /**
     * 设置右侧按钮仅设置图片，其点击事件需要单独设置。
     */
    protected ImageView setActionBtn(int drawableId) {
        ivAction.setVisibility(View.VISIBLE);
        ivAction.setImageDrawable(getResources().getDrawable(drawableId));
        return ivAction;
    }

    /**
     * 改变状态栏字体颜色
     */
    private void changeStatusBarTextColor(boolean isBlack) {
        // This runs only above API level 23. setSystemUiVisibility replaces all system UI flags,
        // so true leaves only the light-status-bar flag set and false clears every flag.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            if (isBlack) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR sets the fullscreen bit and keeps the window's other flags; showStatusBar clears only
        // that bit by ANDing with its complement.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    @OnClick({R.id.ll_back, R.id.iv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                break;
            case R.id.iv_action:
                break;
        }
    }

    /**
     * 显示Toast
     */
    protected void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /**
     * 快速跳转
     */
    protected void StartActivityByIntent(Intent intent, Class<?> aClass) {
        // setClass overwrites any target already on the intent while keeping its extras and flags.
        intent.setClass(this, aClass);
        startActivity(intent);
    }

    /**
     * 快速跳转
     */
    protected void StartActivityByNoIntent(Class<?> aClass) {
        Intent intent = new Intent(this, aClass);
        startActivity(intent);
    }

    /**
     * Returns the application context, not an activity, and stays null until the first
     * BaseActivity has been created.
     */
    public static Context getContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity;
    }
}
