/*
 * Shows the courier's orders in a paged pull-to-refresh list and lets the user tick orders and
 * confirm their delivery as one comma-joined string. The scan button checks camera permission,
 * opens a QR scanner and sends the scanned code to be collected. The server's reply is handed to
 * the result screen. Paging state (current page, isLast and the refresh flags) is shared between
 * the list listener and the response callbacks. A response for page 1 replaces the list, and later
 * pages are appended.
 */
package com.brisarex.gsspsong.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.AcquireOrderAdapter;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.OrderListBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Bean.ResultsListToPagination;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AcquireOrderActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private PullToRefreshListView mListView;
    private AcquireOrderAdapter mAdapter;



    /**
     * Sent unchanged as the status filter in every list request.
     */
    private String orderStatus = "1";
    /**
     * Taken from the latest response; while it is true, pull-up makes no request.
     */
    private boolean isLast = false;

    /**
     * These flags are set on the first pull and are not reset anywhere shown, so after any pull
     * every later Complete stops the animation.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private int currentPageNo = 1;
    /**
     * Sent as text with the page number; each response adds at most this many rows only if the
     * server honours it.
     */
    private int currentPageSize = 10;

    /**
     * Backing list shared with the adapter; it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<OrderListBean> mList = new ArrayList<OrderListBean>();

    private Button mConfirmDeliver;

    @Override
    protected void initView() {
        setTitle("订单采集");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setActionBtn(R.mipmap.icon_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCodeQRCodePermissions();
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.order_list);
        mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 设置下拉刷新提示内容
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入...");
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多...");// 设置上拉刷新提示内容
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载...");
        // BOTH enables pull-down refresh at the top and pull-up loading at the bottom.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes setDataView clear the old rows before adding the new
                // page.
                currentPageNo = 1;
                getList();
                isRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is sent here, so the spinner must be stopped directly or it would
                // keep turning.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    stopAnimation();
                    return;
                }
                // The page number is advanced before the request, and the response callbacks step
                // it back if the page fails.
                currentPageNo++;
                getList();
                isLoadMore = true;
            }
        });

        // The adapter receives the chosen list as well as the data list; the confirm button reads
        // the chosen list.
        mAdapter = new AcquireOrderAdapter(this, mChosenList, mList);
        mListView.setAdapter(mAdapter);

        mConfirmDeliver = (Button) findViewById(R.id.confirmDeliver);
        mConfirmDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mChosenList.size() <= 0 ){
                    showToast("请选择你要配送的订单");
                    return;
                }

                // Builds the codes with commas only between them; for example, A, B and C become
                // "A,B,C".
                String orderCodes = "";

                for(int i = 0;i < mChosenList.size();i++){
                    orderCodes += mChosenList.get(i).orderCode;
                    if(i != mChosenList.size() -1){
                        orderCodes += ",";
                    }
                }
                Log.e("配送的订单号：",orderCodes);

                confirmDeliver(orderCodes);
            }
        });


    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_acquire_order;
    }

    @Override
    protected void initNetData() {
    }

    @Override
    protected void customDestroy() {

    }

    /**
     * 选中的订单列表
     */
    private List<OrderListBean> mChosenList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, as a pull down does, so no page is appended twice.
        currentPageNo = 1;
        getList();
    }

    private void setDataView(ResultsListToPagination<OrderListBean> objects) {
        // Rows for page 1 replace the list; for example, page 2 with 10 rows grows 10 rows to 20.
        isLast = objects.getData().isIsLast();
        List<OrderListBean> list = objects.getData().getObjects();
        if (currentPageNo == 1) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 停止刷新
     */
    private void stopAnimation() {
        if (mListView != null) {
            // Posting queues onRefreshComplete on the list view's message queue instead of running
            // it inside the current callback.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    private void getList() {
        // Identifies the courier by the id and mobile saved in preferences, and sends the page
        // number and size as strings.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().GetOrderList("order_list",
                SharedPreferencesUtils.getStringValue(SpCode.postManId),
                SharedPreferencesUtils.getStringValue(SpCode.mobile),
                orderStatus,
                ""+currentPageNo,
                ""+currentPageSize), new Response<ResultsListToPagination>() {
            @Override
            public void OK(ResultsListToPagination data) {
                // "100000" is treated as success; any other code shows the server's message text.
                if (data.getStatusCode().equals("100000")) {
                    setDataView(data);
                } else {
                    // A page that did not load is asked again at the next pull up.
                    if (currentPageNo > 1) currentPageNo--;
                    showToast(data.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable throwable) {
                // For example, a failed request for page 3 drops the counter back to 2, so the
                // next pull-up asks for page 3 again.
                if (currentPageNo > 1) currentPageNo--;
                // Complete does not follow a failure, so the pull animation is stopped here.
                stopAnimation();
            }

            @Override
            public void Complete() {
                // Called after a response has been handled; it stops the pull animation once
                // either flag has been set.
                if (isRefresh) {
                    stopAnimation();
                }
                if (isLoadMore) {
                    stopAnimation();
                }
            }
        });
    }


    /**
     * The same code is given to the request and the annotation, so EasyPermissions calls this
     * method again once the camera is granted.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * 扫描二维码相机权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // Without camera access this only asks for it; the scanner opens on the call repeated
        // after the user grants it.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "相机权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }else{
            Intent openCameraIntent = new Intent(this, CaptureActivity.class);
            // Request code 0 is not checked in onActivityResult, so any result that carries extras
            // leads to a collection attempt.
            startActivityForResult(openCameraIntent, 0);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("用户授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scan that returns no data or no extras is ignored.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        acquireOrder(bundle.getString("result").trim());
    }

    private void acquireOrder(String orderCode) {
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().GetOrderCollect("order_collect",
                SharedPreferencesUtils.getStringValue(SpCode.postManId),
                orderCode), new Response<ResultsData>() {
            @Override
            public void OK(ResultsData data) {
                // Passes the whole reply as a Serializable extra. OK has no status check here, so
                // the result screen chooses the message from the status code.
                Intent intent = new Intent(AcquireOrderActivity.this,AcquireResultActivity.class);
                intent.putExtra("result",data);
                startActivity(intent);
                // Closing this screen lets the result screen's continue button open a fresh
                // instance, and the order screen is not stacked twice.
                AcquireOrderActivity.this.finish();
            }

            @Override
            public void Fail(Throwable throwable) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    private void confirmDeliver(String orderCodes){
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().AffirmDeliver("affirm_deliver",
                SharedPreferencesUtils.getStringValue(SpCode.postManId),
                orderCodes),new Response<ResultsData>() {
            @Override
            public void OK(ResultsData data) {
                if (data.getStatusCode().equals("100000")){
                    showToast("确认配送成功");
                    // Clears the ticks and reloads from page 1, so the list shows the server's
                    // state after delivery.
                    mChosenList.clear();
                    currentPageNo = 1;
                    getList();

                }else{
                    showToast(data.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable throwable) {

            }

            @Override
            public void Complete() {

            }
        });
    }

}
