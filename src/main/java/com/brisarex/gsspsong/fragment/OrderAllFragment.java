/*
 * Shows a paged, pull-to-refresh list of the courier's orders, with an empty status filter. Each
 * request sends the stored courier id and mobile, the filter, the page number and a size of 10.
 * onResume and a pull down start again from page 1, and a pull up moves to the next page unless
 * the last response was marked as the last one. setDataView clears the shared list for page 1 and
 * appends to it otherwise, then tells the adapter to redraw; the response callbacks end the pull
 * animation.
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

public class OrderAllFragment extends BaseFragment{

    private LinearLayout ll_no_data;// 没有数据时的提示
    private PullToRefreshListView orderlist;
    //分页状态
    private boolean isLast = false;
    /**
     * This flag and isLoadMore are set only after getList is called, and once set they stay true;
     * Complete stops the animation when either one is set.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * The page number is 1-based and is sent as a string, like the page size below.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;
    /**
     * Backs the adapter; setDataView changes it in place, so the adapter always holds this same
     * list.
     */
    private List<OrderListBean> mList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private String orderStatus = "";//全部状态

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

        orderlist = (PullToRefreshListView) view.findViewById(R.id.order_list);
        // This proxy covers only the top pull-down header; the second call covers the bottom
        // footer.
        ILoadingLayout startLabels = orderlist.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = orderlist.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示

        // BOTH turns on both callbacks of the OnRefreshListener2 below.
        orderlist.setMode(PullToRefreshBase.Mode.BOTH);// 设置上下拉刷新
        orderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {//下拉刷新

                // Resetting before getList makes the response count as page 1, so it replaces the
                // list.
                currentPageNo = 1;
                // 下拉刷新操作
                getList();
                isRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {//上拉加载
                // 上拉加载更多
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    stopAnimation();
                    return;
                } else {
                    // Advanced before getList because the request reads currentPageNo when it is
                    // built; for example, page 2 becomes 3.
                    currentPageNo++;
                    getList();
                    isLoadMore = true;
                }
            }
        });
        mAdapter = new OrderListAdapter(getActivity(), mList);
        orderlist.setAdapter(mAdapter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_order;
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

    private void setDataView(ResultsListToPagination<OrderListBean> listBean) {
        // Read before the list changes, so the next pull up sees the flag for this page.
        isLast = listBean.getData().isIsLast();
        //分页list
        List<OrderListBean> mListNet = listBean.getData().getObjects();
        // Page 1 replaces the list and later pages append to it; for example, page 2's ten items
        // follow page 1's ten.
        if (currentPageNo == 1) {
            //获取第一页数据时清空原数据
            mList.clear();
        }
        mList.addAll(mListNet);
        // Needed because the adapter holds mList and its contents have just changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 记得及时关掉加载动画
     */
    private void stopAnimation() {
        if (orderlist != null) {
            // Posting runs onRefreshComplete on the view's queue after the current callback
            // returns, which matters when a pull up with no more data calls this from inside
            // onPullUpToRefresh.
            orderlist.post(new Runnable() {
                @Override
                public void run() {
                    orderlist.onRefreshComplete();
                }
            });
        }
    }

    private void getList() {
        getNetCenter().GetNetCenter(getActivity(),//获取订单列表
                RetrofitBuilder.CreateApi().GetOrderList("order_list", SharedPreferencesUtils.getStringValue(SpCode.postManId),
                        SharedPreferencesUtils.getStringValue(SpCode.mobile), orderStatus,
                        currentPageNo + "", currentPageSize + ""), new Response() {
                    @Override
                    public void OK(Object result) {
                        ResultsListToPagination<OrderListBean> tempListBean =
                                (ResultsListToPagination<OrderListBean>) result;
                        // Only 100000 counts as success; any other status keeps the list as it is
                        // and shows the server's status text.
                        if (tempListBean.getStatusCode().equals("100000")) {
                            setDataView(tempListBean);
                        } else {
                            showToast(tempListBean.getStatusStr());
                        }
                    }

                    @Override
                    public void Complete() {
                        if (isRefresh)
                            stopAnimation();
                        if (isLoadMore)
                            stopAnimation();
                    }

                    @Override
                    public void Fail(Throwable error) {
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
