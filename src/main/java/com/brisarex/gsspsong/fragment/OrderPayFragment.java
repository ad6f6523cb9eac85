/*
 * Loads the orders matching orderStatus "4" from the server, ten per page, into a pull-to-refresh
 * list. A header pull or a resume resets currentPageNo to 1 and calls getList, and a footer pull
 * moves to the next page unless the server last reported the final page. getList's callbacks pass
 * a successful answer to setDataView and end the list's loading state through stopAnimation.
 * mList, currentPageNo and isLast are the state shared across these steps; setDataView needs
 * mAdapter, which initView creates.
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

public class OrderPayFragment extends BaseFragment {

    /**
     * Set from each successful response; a true value turns a footer pull into a message only.
     */
    private boolean isLast = false;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;


    private LinearLayout ll_no_data;
    private PullToRefreshListView orderlist;

    private  OrderListAdapter mAdapter;

    /**
     * Starts at 1; setDataView compares against 1 to decide between clearing and appending.
     */
    private int currentPageNo = 1;
    private int currentPageSize =10;
    /**
     * Same list the adapter shows; each change in setDataView is followed by notifyDataSetChanged.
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
        // Header and footer proxies are fetched separately so their labels differ.
        ILoadingLayout headLoadingLayoutLayout = orderlist.getLoadingLayoutProxy(true, false);
        headLoadingLayoutLayout.setPullLabel("下拉刷新...");
        headLoadingLayoutLayout.setRefreshingLabel("正在载入...");
        headLoadingLayoutLayout.setReleaseLabel("放开刷新...");
        ILoadingLayout footLoadingLayoutLayout = orderlist.getLoadingLayoutProxy(false, true);
        footLoadingLayoutLayout.setPullLabel("上拉加载更多...");
        footLoadingLayoutLayout.setRefreshingLabel("正在载入...");
        footLoadingLayoutLayout.setReleaseLabel("放开加载...");

        // Turns on both pull directions that the listener below reacts to.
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
                // Without a request here no callback runs, so the footer animation is stopped
                // directly.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    stopAnimation();
                } else {
                    // Example: after page 1 this requests page 2; a failed call brings it back to
                    // 1.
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
     * A page-1 answer of 10 orders clears mList and leaves 10; a page-2 answer of 3 then makes 13,
     * and isLast follows the newest page.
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
     * onRefreshComplete runs later on the UI thread through the view's queue; the null check skips
     * the call if initView has not yet set orderlist.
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
     * Filter sent as the fourth argument of the order request; getList is its only reader.
     */
    private String orderStatus = "4";
    private void getList(){
        // Builds the request from the stored postman id and mobile plus the filter, page number
        // and page size, each as a string.
        getNetCenter().GetNetCenter(getActivity(),RetrofitBuilder.CreateApi().GetOrderList(
                "order_list", SharedPreferencesUtils.getStringValue(SpCode.postManId),
                SharedPreferencesUtils.getStringValue(SpCode.mobile),
                orderStatus,
                currentPageNo+"",
                currentPageSize+""
        ), new Response() {
            @Override
            public void OK(Object bean) {
                // The cast assumes the order request answers with a paged order list.
                ResultsListToPagination<OrderListBean> listBean = (ResultsListToPagination<OrderListBean>) bean;
                //返回状态
                String status = listBean.getStatusCode();
                // 成功
                if (status.equals("100000")) {
                    setDataView(listBean);
                } else {
                    // On any other status code the server's message is shown and the list is not
                    // touched.
                    showToast(listBean.getStatusStr());
                }

            }

            @Override
            public void Complete() {
                // Either flag ends the loading animation once the request succeeds.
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
