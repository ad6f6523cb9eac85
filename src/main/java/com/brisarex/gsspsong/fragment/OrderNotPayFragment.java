/*
 * Shows a server-backed list of orders, filtered by the code in orderStatus, in a pull-to-refresh
 * list that loads ten entries per page. initView wires the header pull to reload page one and the
 * footer pull to ask for the next page, and onResume starts a fresh page-one load. Each load goes
 * through getList, whose success callback hands the body to setDataView, which either replaces or
 * extends mList before telling the adapter. currentPageNo is shared by the listener, the request
 * and setDataView, so it must still hold the requested page when the answer arrives.
 */
package com.brisarex.gsspsong.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.OrderListAdapter;
import com.brisarex.gsspsong.base.BaseFragment;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.OrderListBean;
import crm.guss.com.netcenter.Bean.ResultsListToPagination;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付
 */
public class OrderNotPayFragment extends BaseFragment {

    /**
     * Copied from the last response's page flag; while true, a pull up sends no request.
     */
    private boolean isLast = false;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;


    private LinearLayout ll_no_data;
    private PullToRefreshListView orderlist;

    private  OrderListAdapter mAdapter;

    /**
     * One-based page number; a value of 1 makes setDataView replace the list instead of appending
     * to it.
     */
    private int currentPageNo = 1;
    /**
     * Sent as the text "10" with each request.
     */
    private int currentPageSize =10;
    /**
     * Handed to the adapter in initView; only setDataView changes it, and always follows up with
     * notifyDataSetChanged.
     */
    private List<OrderListBean> mList = new ArrayList<>();



    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View contentView) {
        ll_no_data = (LinearLayout)contentView.findViewById(R.id.ll_no_data);
        orderlist = (PullToRefreshListView)contentView.findViewById(R.id.order_list);
        // The first proxy affects only the header and the second only the footer, so each end gets
        // its own labels.
        ILoadingLayout headLoadingLayoutLayout = orderlist.getLoadingLayoutProxy(true, false);
        headLoadingLayoutLayout.setPullLabel("下拉刷新...");
        headLoadingLayoutLayout.setRefreshingLabel("正在载入...");
        headLoadingLayoutLayout.setReleaseLabel("放开刷新...");
        ILoadingLayout footLoadingLayoutLayout = orderlist.getLoadingLayoutProxy(false, true);
        footLoadingLayoutLayout.setPullLabel("上拉加载更多...");
        footLoadingLayoutLayout.setRefreshingLabel("正在载入...");
        footLoadingLayoutLayout.setReleaseLabel("放开加载...");

        // BOTH enables the header pull and the footer pull that the listener below handles.
        orderlist.setMode(PullToRefreshBase.Mode.BOTH);
        orderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPageNo = 1;
                getList();
                isRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is made on this path, so no callback would end the footer's loading
                // state; stopAnimation ends it directly.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    stopAnimation();
                } else {
                    // From page 2 this asks for page 3; Fail steps back to 2 if the call fails.
                    currentPageNo = currentPageNo + 1;
                    getList();
                    isLoadMore = true;
                }
            }
        });
        mAdapter = new OrderListAdapter(getActivity(),mList);
        orderlist.setAdapter(mAdapter);

    }

    @Override
    protected void customDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, as a pull down does, so no page is appended twice.
        currentPageNo = 1;
        getList();
    }

    /**
     * With ten rows per page, a page-1 answer of 10 orders empties mList and leaves 10; a
     * following page-2 answer of 4 orders appends them for 14 and takes isLast from that page.
     */
    private void setDataView(ResultsListToPagination<OrderListBean> bean){

                    isLast = bean.getData().isIsLast();
                    List<OrderListBean> templist = bean.getData().getObjects();
                    if (currentPageNo == 1){
                        mList.clear();
                    }
                    mList.addAll(templist);
                    mAdapter.notifyDataSetChanged();

    }


    /**
     * Posting to the view runs onRefreshComplete from the UI thread's queue; the null check covers
     * calls made before initView has found the list.
     */
    private void  stopAnimation(){
        if (orderlist != null) {
            orderlist.post(new Runnable() {

                @Override
                public void run() {
                    orderlist.onRefreshComplete();
                }
            });
        }

    }

    /**
     * Filter value sent as the fourth request argument; only getList reads it.
     */
    private String orderStatus = "3";
    private void getList(){
        // Sends the stored postman id and mobile with the filter, page number and page size, all
        // as strings.
        getNetCenter().GetNetCenter(getActivity(),RetrofitBuilder.CreateApi().GetOrderList(
                "order_list", SharedPreferencesUtils.getStringValue(SpCode.postManId),
                SharedPreferencesUtils.getStringValue(SpCode.mobile),
                orderStatus,
                currentPageNo+"",
                currentPageSize+""
                ), new Response() {
            @Override
            public void OK(Object bean) {
                // The cast relies on this request producing a paged order list.
                ResultsListToPagination<OrderListBean> listBean = (ResultsListToPagination<OrderListBean>) bean;
                //返回状态
                String status = listBean.getStatusCode();
                // 成功
                if (status.equals("100000")) {
                   setDataView(listBean);
                } else {
                    // Any other status code shows the server's message and leaves mList as it was.
                    showToast(listBean.getStatusStr());
                }

            }

            @Override
            public void Complete() {
                // Stops the spinning header or footer once a request has succeeded; Fail stops it
                // after a failure.
                if (isRefresh) {
                    stopAnimation();
                }
                if (isLoadMore) {
                    stopAnimation();
                }

            }

            @Override
            public void Fail(Throwable t) {
                // A failed pull up gives back its page number, so the next pull up asks for it again.
                // Complete does not follow a failure, so the animation ends here.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                stopAnimation();
                showToast("当前网络连接不可用");
            }
        });

    }
}
