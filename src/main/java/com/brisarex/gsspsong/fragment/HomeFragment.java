/*
 * Builds the courier home screen: a title bar with three icons and four order tabs backed by a
 * ViewPager. initView registers the fragment with EventBus and then sets up the title and the
 * pager; onDestroyView unregisters it. The head icon posts a SlidingEvent with the text open, the
 * other two icons start the order-entry and route-planning activities, and each OrderStatusEvent
 * received on the main thread selects the tab matching its status.
 */
package com.brisarex.gsspsong.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.AcquireOrderActivity;
import com.brisarex.gsspsong.activity.RoutePlanningActivity;
import com.brisarex.gsspsong.adapter.HomePagerAdapter;
import com.brisarex.gsspsong.base.BaseFragment;
import com.brisarex.gsspsong.event.OrderStatusEvent;
import com.brisarex.gsspsong.event.SlidingEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送员首页
 */
public class HomeFragment extends BaseFragment {

    private ViewPager viewpager;
    private TabLayout tablayout;
    //头部
    private ImageView iv_head;
    private TextView tv_title;
    private ImageView iv_inputOreder;//手动录入
    private ImageView btn_route;//路线规划
    /**
     * Kept in the same order as list_Title, so index i in each list is page i and tab i.
     */
    private List<Fragment> fragmentList;
    private List<String> list_Title;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // Registration happens here, so RefreshList can receive OrderStatusEvent on the main
        // thread from the moment the view exists until onDestroyView.
        EventBus.getDefault().register(this);//注册刷新列表
        initTitle(view);
        initViewPager(view);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView; EventBus rejects a second registration of the same
        // subscriber, so a rebuilt view depends on this having run.
        EventBus.getDefault().unregister(this);//注销刷新列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(OrderStatusEvent orderStatusEvent) {
        int status = orderStatusEvent.getStatus();
        // Status 1, 2 and 3 select tabs 0, 1 and 2; for example status 2 selects the 待收款 tab at
        // index 1. Any other value keeps the current tab, and the fourth tab is never chosen here.
        if (status == 1) {
            //待接单
            tablayout.getTabAt(0).select();
        } else if (status == 2) {
            //待收款

            tablayout.getTabAt(1).select();

        } else if (status == 3) {
            //已完成

            tablayout.getTabAt(2).select();

        }
    }

    private void initTitle(View view) {
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment has no handler for SlidingEvent; it only posts the event on the
                // bus.
                EventBus.getDefault().post(new SlidingEvent("open"));

            }
        });
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_inputOreder = (ImageView) view.findViewById(R.id.iv_inputOreder);
        iv_inputOreder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AcquireOrderActivity.class);
            }
        });
        btn_route = (ImageView) view.findViewById(R.id.btn_route);
        btn_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//路线规划
                startActivity(RoutePlanningActivity.class);
            }
        });
    }


    private void initViewPager(View view) {
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();
        list_Title = new ArrayList<>();
        // This order fixes the tab indices that RefreshList relies on: 0 not checked, 1 not paid,
        // 2 paid, 3 all.
        fragmentList.add(new OrderNotCheckedFragment());
        fragmentList.add(new OrderNotPayFragment());
        fragmentList.add(new OrderPayFragment());
        fragmentList.add(new OrderAllFragment());

        list_Title.add(getResources().getString(R.string.order_notchecked));
        list_Title.add(getResources().getString(R.string.order_notpay));
        list_Title.add(getResources().getString(R.string.order_ok));
        list_Title.add(getResources().getString(R.string.order_all));

        // With a limit of 1, the pager keeps one page on each side of the current page alive.
        viewpager.setOffscreenPageLimit(1);//预加载
        viewpager.setAdapter(new HomePagerAdapter(getChildFragmentManager(),
                getActivity(), fragmentList, list_Title));
        // Creates one tab for each adapter page, so getTabAt returns a tab only after this call.
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).select();
    }
}
