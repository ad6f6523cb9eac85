/*
 * Gives fragments a fixed setup order: inflate the layout from getContentLayoutRes, then initView
 * and initData once the view exists, and customDestroy at onDestroy. It also offers helpers for a
 * new NetCenter per call, short toasts, and starting an activity by class.
 */
package com.brisarex.gsspsong.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brisarex.gsspsong.utils.ToastUtils;

import crm.guss.com.netcenter.NetCenter;

/**
 * Fragment 基类：加载 getContentLayoutRes 布局，依次调用 initView、initData；销毁时调用 customDestroy。
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getContentLayoutRes();

    protected abstract void initView(View contentView);

    protected abstract void initData();

    protected abstract void customDestroy();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView 先于 initData，数据回来时视图已绑定
        initView(view);
        // Runs on every onViewCreated, so initData runs again whenever the view is recreated, for
        // example on return from the back stack.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, when the fragment's view has already been torn down.
        customDestroy();
    }

    /**
     * 每次调用创建一个绑定当前 Activity 的 NetCenter
     */
    protected NetCenter getNetCenter() {
        // Call only while the fragment is attached, since getActivity returns null otherwise.
        return new NetCenter(getActivity());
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
    protected void startActivity(Class<?> aClass) {
        // Overloads Fragment.startActivity(Intent); the Intent is built on the attached activity.
        startActivity(new Intent(getActivity(), aClass));
    }
}
