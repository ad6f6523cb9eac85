/*
 * Shows one order's details and goods for scan-based loading, keeps each item's scanned count and
 * typed weight in a local database, and submits them to the server. initNetData reads the order
 * code and fetches the details; setDisplayData either seeds the local store from the server's item
 * list or reloads the saved items into mList, which CheckingAdapter and the guards on scanning and
 * committing all depend on. The scanner activity gets the order code and the list, and when it
 * returns with a result the list is reloaded from the database. Committing compares scanned and
 * ordered counts, shows either a confirmation or a popup of mismatched items, then reads the
 * weights from the visible rows into JSON for checkOrder, which drops the local records on
 * success. A long press on a scanned row clears that item's record on the server first and then
 * locally.
 */
package com.brisarex.gsspsong.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.database.OrderItemUtils;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.utils.ToastUtils;
import com.brisarex.gsspsong.widget.MySwipeListView;
import com.brisarex.gsspsong.widget.ViewUtils;
import com.brisarex.gsspsong.zxing.MultiFormatScanActivity;

import crm.guss.com.netcenter.Bean.CheckBean;
import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.OrderItem;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫码上货界面
 */


public class CheckingOrderActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request code given to EasyPermissions; the annotation on requestCodeQRCodePermissions uses
     * it to call that method again once the camera permission is granted.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    /**
     * Order code read from the launching intent; it keys every server call and every local
     * database read, update and delete on this screen.
     */
    private String mOrdercode;
    private TextView tv_orderCode, tv_createTime, tv_sendTime, tv_receiveTime, tv_saleMan, tv_customName, tv_customMobile, tv_customAddr, tv_remark, tv_orderCode2, tv_storeName2;
    private MySwipeListView mSwipeListView;
    private Button btn_commitChecking, btn_confirmCommit2, btn_cancelCommit2;
    private CheckingAdapter mAdapter;
    /**
     * Order details from the last successful fetch; setPopData reads the order code and customer
     * name from it for the mismatch popup.
     */
    private OrderDetailBean bean;
    private PopupWindow mPopupWindow;
    private LinearLayout container;
    private ListView list2;
    private NoticeAdapter noticeAdapter;
    /**
     * Items whose scanned count differs from the ordered count. checkListBeforeCommit fills it,
     * NoticeAdapter shows this same list object, and the popup's dismiss listener empties it.
     */
    private List<OrderItem> dataList;
    /**
     * Stays null until setDisplayData runs, and the scan and commit paths test for null to wait
     * for it. Reassigning it is enough to change what the list shows, because CheckingAdapter
     * reads this field on each call rather than keeping its own list.
     */
    private ArrayList<OrderItem> mList;


    @Override
    protected void initView() {
        setTitle("扫码上货");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The scan button goes through the permission request, which opens the scanner only after
        // the items are loaded and the camera is allowed.
        setActionBtn(R.mipmap.icon_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeQRCodePermissions();
            }
        });
        //初始化popWindow
        mPopupWindow = initPopWindow();

        container = (LinearLayout) findViewById(R.id.container);
        tv_orderCode = (TextView) findViewById(R.id.OrderCode);
        tv_createTime = (TextView) findViewById(R.id.CreateTime);
        tv_sendTime = (TextView) findViewById(R.id.sendTime);
        tv_receiveTime = (TextView) findViewById(R.id.receiveTime);
        tv_saleMan = (TextView) findViewById(R.id.saleMan);
        tv_customName = (TextView) findViewById(R.id.CustomName);
        tv_customMobile = (TextView) findViewById(R.id.CustomMobile);
        tv_customAddr = (TextView) findViewById(R.id.ReceiveAddress);
        tv_remark = (TextView) findViewById(R.id.Note);
        mSwipeListView = (MySwipeListView) findViewById(R.id.orderList);
        btn_commitChecking = (Button) findViewById(R.id.commitChecking);
        btn_commitChecking.setOnClickListener(this);
        mSwipeListView.setOnItemLongClickListener(this);
    }


    @Override
    protected void initNetData() {
        // The order code has to be set before getDetail, since the request and every later local
        // lookup use it.
        mOrdercode = getIntent().getStringExtra("orderCode");
        getDetail();

    }


    /**
     * 提交订单/上货
     */


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The route is chosen by checkListBeforeCommit. With three items all scanned to their
            // ordered count it returns true and a confirmation dialog appears; if one item has 2
            // of 5 scanned, that item goes into dataList and the mismatch popup is shown instead.
            case R.id.commitChecking:
                // Nothing can be committed before the order details have been shown.
                if (mList == null) {
                    break;
                }
                if (checkListBeforeCommit()) {
                    PopupWindow dialogWindow = ViewUtils.initDialogWindow(this, "果速送", "是否确认上货？", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View view, PopupWindow window) {
                            if (window != null) {
                                if (window.isShowing()) {
                                    window.dismiss();
                                }
                            }
                            // The dialog is dismissed before the weights are read and sent.
                            formatCheckingJson();
                        }
                    }, new ViewUtils.CancleDialogListener() {
                        @Override
                        public void cancel(View view, PopupWindow window) {
                            if (window != null) {
                                if (window.isShowing()) {
                                    window.dismiss();
                                }
                            }
                        }
                    });
                    dialogWindow.showAtLocation(container, Gravity.CENTER, 0, 0);

                } else {
                    setPopData();
                    mPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                }
                break;
            // Confirming in the mismatch popup submits even though some counts differ; only the
            // commit button route compares counts first.
            case R.id.confirm_commit:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                formatCheckingJson();
                break;
            case R.id.cancel_commit:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes mList directly, matching CheckingAdapter, which maps each list
        // position to the same mList entry.
        final OrderItem orderItem = mList.get(position);
        // An item with nothing scanned has no record to clear, so no dialog is shown. Returning
        // false in both cases leaves the long press unconsumed.
        if (orderItem.getCurrentCount() <= 0) {
            return false;
        }
        PopupWindow dialogWindow = ViewUtils.initDialogWindow(this, "果速送", "是否确认清空上货信息？", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
            @Override
            public void confirm(View view, PopupWindow window) {
                recordClear(orderItem);
                if (window != null) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }
        }, new ViewUtils.CancleDialogListener() {
            @Override
            public void cancel(View view, PopupWindow window) {
                if (window != null) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }
        });
        dialogWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both checks skip the reload before setDisplayData has run, so nothing is read from the
        // database for an order that has not been shown yet.
        if (mList != null && mAdapter != null) {
            mList = OrderItemUtils.selectByOrderCode(mOrdercode);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in requestCodeQRCodePermissions;
        // only a RESULT_OK return reloads the items from the database.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                mList = OrderItemUtils.selectByOrderCode(mOrdercode);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求扫码权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        // The scanner needs the item list, so it is not opened before the order details have been shown.
        if (mList == null) {
            return;
        }
        // Without the camera permission EasyPermissions asks for it; after a grant the annotation
        // calls this method again, which then opens the scanner.
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "相机权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            Intent intent = new Intent(this, MultiFormatScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderCode", mOrdercode);
            bundle.putParcelableArrayList("list", mList);
            intent.putExtras(bundle);
            // Starting with code 0 is what lets onActivityResult refresh the list once the scanner
            // finishes.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a notice; the scanner itself is reopened through the annotation on
        // requestCodeQRCodePermissions.
        showToast("用户授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
    }


    @Override
    protected void customDestroy() {

    }

    /**
     * 初始化PopWindow
     */
    private PopupWindow initPopWindow() {
        // The popup lists the mismatched items, with order code and store name at the top and
        // confirm and cancel buttons handled in onClick.
        View contentView = View.inflate(this, R.layout.pop_view_layout2, null);
        list2 = (ListView) contentView.findViewById(R.id.list_view);
        tv_orderCode2 = (TextView) contentView.findViewById(R.id.orderCode);
        tv_storeName2 = (TextView) contentView.findViewById(R.id.storeName);
        btn_confirmCommit2 = (Button) contentView.findViewById(R.id.confirm_commit);
        btn_cancelCommit2 = (Button) contentView.findViewById(R.id.cancel_commit);
        btn_confirmCommit2.setOnClickListener(this);
        btn_cancelCommit2.setOnClickListener(this);
        dataList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(dataList);
        list2.setAdapter(noticeAdapter);


        // Full screen and focusable (last argument true), so it takes input while shown instead of
        // the screen behind it.
        PopupWindow popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Emptying the list on dismiss keeps the next commit check from adding the same
                // items a second time.
                dataList.clear();
            }
        });
        return popWindow;
    }

    /**
     * 检查上货数据是否达标
     */

    public boolean checkListBeforeCommit() {
        // Adds each mismatched item to dataList and returns true only when none were added; an
        // empty mList returns true. It relies on dataList being empty on entry, which the dismiss
        // listener ensures after the popup has been shown.
        for (OrderItem item : mList) {
            if (item.getCurrentCount() != item.getBuyCount()) {
                dataList.add(item);
            }
        }
        return dataList.size() > 0 ? false : true;
    }


    /**
     * 格式化Json数据
     */

    private void formatCheckingJson() {
        // Posted to the list view so the rows are read later on the UI thread, after work already
        // queued for the list.
        mSwipeListView.post(new Runnable() {

            @Override
            public void run() {

                List<CheckBean> list = new ArrayList<>();

                // Each row view is paired with mList by the same index, which only lines up when
                // there is a row view for every item; otherwise no entries are collected and the
                // array sent is empty.
                if (mSwipeListView.getChildCount() == mList.size()) {

                    for (int i = 0; i < mSwipeListView.getChildCount(); i++) {

                        View child = mSwipeListView.getChildAt(i);
                        //获取重量
                        String remark = ((EditText) child.findViewById(R.id.AfterWholePriceSize)).getText().toString().trim();
                        // One row without a weight stops the whole submission, so nothing is sent
                        // until every row has a value.
                        if (TextUtils.isEmpty(remark)) {
                            ToastUtils.showShortToast("请输入实际重量后再重试");
                            Log.e("--------", "trim" + remark);
                            return;
                        }
                        String remark2 = ((EditText) child.findViewById(R.id.AfterWholePriceSize2)).getText().toString().trim();
                        // The second field is optional; left empty it is sent as 0.
                        int remark2int = 0;
                        if (!remark2.isEmpty()) {
                            remark2int = Integer.parseInt(remark2);
                        }


                        String id = mList.get(i).getId();
                        CheckBean checkBean = new CheckBean(id, remark);
                        // The scanned count is taken from the text getView set from the item's
                        // currentCount.
                        String countNum = ((TextView) child.findViewById(R.id.current_count)).getText().toString().trim();
                        //获取已上货数量和重量
                        checkBean = new CheckBean(id, remark, Integer.parseInt(countNum), "", remark2int);
                        Log.e("CheckingOrderActivity", "checkBean" + checkBean);
                        list.add(checkBean);
                    }
                }
                // Wraps the collected array under the key orderDetails, so two rows give an object
                // with one array of two entries.
                String json = "{\"orderDetails\":" + new Gson().toJson(list) + "}";
                Log.i("CheckingOrderActivity", "json:" + json);
                Log.e("list==================", "list" + list.toString());
                checkOrder(json);
            }
        });
    }


    private void setPopData() {
        // Does nothing before the details arrive; the mismatched items are already in dataList, so
        // only a refresh of the popup list is needed.
        if (bean != null) {
            tv_orderCode2.setText(bean.orderCode);
            tv_storeName2.setText(bean.customName);
            noticeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 删除数据
     */

    private void deleteGoods(OrderItem item) {
        // Resets the scanned count, weight and cost to zero on the item and in its local record,
        // found by goods id and order code; any exception shows the retry message instead of the
        // success one.
        try {
            item.setCurrentCount(0);
            item.setAfterWholePriceSize("0");
            item.setAfterCostMoney("0");
            ContentValues values = new ContentValues();
            values.put("currentCount", item.getCurrentCount());
            values.put("afterCostMoney", item.getAfterCostMoney());
            values.put("afterWholePriceSize", item.getAfterWholePriceSize());
            OrderItemUtils.updateItem(item.getGoodsId(), mOrdercode, values);
            // The row redraws from the changed item, so the count shows 0, the checkbox clears and
            // the cost shows "？".
            mAdapter.notifyDataSetChanged();
            showToast("清除上货成功,请重新上货");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("清除上货失败,请重试");
        }
    }

    /**
     * Caches the two text views of a popup row so reused rows skip the lookups.
     */
    class NoticeHolder {
        TextView tv_remain_num, tv_goodName;
    }

    /**
     * 通知adapter
     */

    class NoticeAdapter extends BaseAdapter {

        /**
         * This is the activity's dataList itself, so the items added in checkListBeforeCommit and
         * the clear on dismiss show after notifyDataSetChanged.
         */
        private List<OrderItem> data;

        public NoticeAdapter(List<OrderItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NoticeHolder holder = null;
            // A new row is inflated and its holder stored as the tag; a reused row takes the
            // holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(CheckingOrderActivity.this, R.layout.item_notice_good, null);
                holder = new NoticeHolder();
                holder.tv_goodName = (TextView) convertView.findViewById(R.id.goodName);
                holder.tv_remain_num = (TextView) convertView.findViewById(R.id.remain_num);
                convertView.setTag(holder);
            } else {
                holder = (NoticeHolder) convertView.getTag();
            }
            OrderItem item = data.get(position);
            holder.tv_goodName.setText(item.getGoodsName());
            // Remaining is scanned minus ordered: 3 scanned of 5 shows -2, and 6 scanned of 5
            // shows 1.
            holder.tv_remain_num.setText((item.getCurrentCount() - item.getBuyCount()) + "");
            return convertView;
        }
    }

    /**
     * Caches a scan row's views together with the item currently bound to it, which the weight
     * watcher uses to know which item a typed value belongs to.
     */
    class Holder {
        TextView GoodsName, GssPrice, WholeGssPrice, WholePriceSize, CostMoney, BuyCount, countzongjia, countNum,
                AfterCostMoney, PriceUnit, afterPriceUnit , countdanwei;
        TextView tv_current_count, goodsWeight;
        EditText AfterWholePriceSize, AfterWholePriceSize2;
        LinearLayout layshiji, layshiji2;
        CheckBox cb_isFinished;
        OrderItem item;
    }

    class CheckingAdapter extends BaseAdapter {

        /**
         * Count and items come straight from the activity's mList field, so each call sees the
         * list most recently assigned there.
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = null;
            // The weight watcher is added only when a row is first inflated, so a recycled row
            // keeps a single watcher.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(CheckingOrderActivity.this, R.layout.item_scan_good, null);
                holder.GoodsName = (TextView) view.findViewById(R.id.GoodsName);
                holder.GssPrice = (TextView) view.findViewById(R.id.GssPrice);
                holder.WholeGssPrice = (TextView) view.findViewById(R.id.WholeGssPrice);
                holder.WholePriceSize = (TextView) view.findViewById(R.id.WholePriceSize);
                holder.goodsWeight = (TextView) view.findViewById(R.id.goodsWeight);
                holder.CostMoney = (TextView) view.findViewById(R.id.CostMoney);
                holder.PriceUnit = (TextView) view.findViewById(R.id.PriceUnit);
                holder.countzongjia = (TextView) view.findViewById(R.id.countzongjia);

                holder.BuyCount = (TextView) view.findViewById(R.id.BuyCount);
                holder.AfterWholePriceSize = (EditText) view.findViewById(R.id.AfterWholePriceSize);
                holder.AfterCostMoney = (TextView) view.findViewById(R.id.AfterCostMoney);
                holder.afterPriceUnit = (TextView) view.findViewById(R.id.afterPriceUnit);
                holder.countNum = (TextView) view.findViewById(R.id.countNum);
                holder.countdanwei = (TextView) view.findViewById(R.id.countdanwei);
                holder.layshiji = (LinearLayout) view.findViewById(R.id.layshiji);
                holder.tv_current_count = (TextView) view.findViewById(R.id.current_count);
                holder.cb_isFinished = (CheckBox) view.findViewById(R.id.cb_isFinished);
                final Holder bound = holder;
                // A typed weight is kept on the row's item and in the local database, so a rebind or
                // the reload after the scanner shows it again instead of the stored one.
                holder.AfterWholePriceSize.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text equal to the stored weight is skipped, which also skips the refill
                        // done during binding.
                        if (bound.item != null && !s.toString().equals(bound.item.getAfterWholePriceSize())) {
                            bound.item.setAfterWholePriceSize(s.toString());
                            ContentValues values = new ContentValues();
                            values.put("afterWholePriceSize", s.toString());
                            try {
                                // A failed database update is only printed; the typed value is
                                // still kept on the item.
                                OrderItemUtils.updateItem(bound.item.getGoodsId(), mOrdercode, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            holder.GoodsName.setText(mList.get(position).getGoodsName());

            // The weight field is refilled from the item on every bind, so a recycled row never
            // keeps another item's input. The item is set first, so this refill is not saved back.
            holder.item = mList.get(position);
            holder.AfterWholePriceSize.setText(mList.get(position).getAfterWholePriceSize());

            // The cost shows "？" while no weight has been entered, that is empty or "0", the value
            // new items start with in setDisplayData.
            if (TextUtils.isEmpty(mList.get(position).getAfterWholePriceSize()) || "0".equals(mList.get(position).getAfterWholePriceSize())) {
                holder.AfterCostMoney.setText("？");
            } else {
                holder.AfterCostMoney.setText(mList.get(position).getAfterCostMoney());
            }
            // The checkbox only shows state: checked when scanned equals ordered, as at 5 of 5,
            // and unchecked at 4 or 6 of 5.
            holder.cb_isFinished.setClickable(false);
            if (mList.get(position).getCurrentCount() == mList.get(position).getBuyCount()) {
                holder.cb_isFinished.setChecked(true);
            } else {
                holder.cb_isFinished.setChecked(false);
            }
            // This text is what formatCheckingJson later reads back as the scanned count.
            holder.tv_current_count.setText(mList.get(position).getCurrentCount() + "");
            holder.afterPriceUnit.setText(mList.get(position).getPriceUnit());
            holder.PriceUnit.setText(mList.get(position).getPriceUnit());
            holder.countdanwei.setText(mList.get(position).getPriceUnit());
            holder.WholePriceSize.setText(mList.get(position).getWholePriceSize());
            // Prices are shown through formatDouble rather than raw, for unit price, whole price
            // and cost alike.
            holder.GssPrice.setText(DisplayUtils.formatDouble(mList.get(position).getGssPrice()));
            holder.goodsWeight.setText(mList.get(position).getGoodsWholeCount());
            holder.layshiji.setVisibility(View.VISIBLE);


            holder.WholeGssPrice.setText(DisplayUtils.formatDouble(mList.get(position).getWholeGssPrice()));
            holder.CostMoney.setText(DisplayUtils.formatDouble(mList.get(position).getCostMoney()));
            // The total is the per-unit weight times the ordered count in decimal. For example, "2.5"
            // times 4 shows 10.0 and "0.1" times 3 shows 0.3; an empty weight shows nothing.
            holder.countzongjia.setText(DisplayUtils.totalCount(mList.get(position).getGoodsWholeCount(),
                    mList.get(position).getBuyCount()));

            holder.BuyCount.setText(mList.get(position).getBuyCount() + "");
            holder.countNum.setText(mList.get(position).getBuyCount() + "");

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return false;
                }
            });


            return view;
        }
    }


    /**
     * 获取订单详情
     */

    private void getDetail() {
        // Only status code 100000 leads to setDisplayData; any other code shows the server's
        // message. Fail and Complete do nothing, so after a failure mList stays null and scanning
        // and committing remain off.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", mOrdercode), new Response() {
            @Override
            public void OK(Object o) {
                ResultsData orderDetailBeanResultsData = (ResultsData) o;
                if (orderDetailBeanResultsData.getStatusCode().equals("100000")) {
                    setDisplayData(orderDetailBeanResultsData);
                } else {
                    showToast(orderDetailBeanResultsData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {


            }
        });
    }


    /**
     * 设置显示数据
     */

    private void setDisplayData(ResultsData<OrderDetailBean> data) {
        // Kept in a field so setPopData can reuse it for the mismatch popup.
        bean = data.getData();
        tv_orderCode.setText(bean.orderCode);
        tv_createTime.setText(bean.createTime);
        tv_sendTime.setText(bean.sendTime);
        // An empty receive time leaves whatever text the layout already has.
        if (!"".equals(bean.receiveTime)) {
            tv_receiveTime.setText(bean.receiveTime);
        }
        tv_saleMan.setText(bean.staffName + bean.staffMobile + "");
        tv_customName.setText(bean.shopEntityName);
        tv_customMobile.setText(bean.customName + "(" + bean.customMobile + ")");
        tv_customAddr.setText(bean.receiveAddress);
        // An empty customer request shows "无" instead of a blank field.
        tv_remark.setText("".equals(bean.customRequest) ? "无" : bean.customRequest);


        // The server's item list is used only when getCursorByOrderCode returns false; otherwise
        // the items saved locally for this order, with their scan counts and weights, are loaded
        // instead.
        if (!OrderItemUtils.getCursorByOrderCode(mOrdercode)) {
            List<OrderDetailBean.OrderDetailsListEntity> orderList = bean.orderDetailsList;
            if (mList == null) {
                mList = new ArrayList<>();
            }
            OrderItem item;
            for (OrderDetailBean.OrderDetailsListEntity detail : orderList) {
                item = new OrderItem();
                item.setGoodsId(detail.goodsId + "");
                item.setGoodsName(detail.goodsName);
                item.setOrderCode(detail.orderCode);
                item.setGssPrice(detail.gssPrice);
                item.setPriceUnit(detail.priceUnit);
                item.setWholeGssPrice(detail.wholeGssPrice);
                item.setWholePriceSize(detail.wholePriceSize);
                item.setBuyCount(detail.buyCount);
                // New items start with nothing scanned and a weight of "0", which getView shows as
                // a cost of "？".
                item.setCurrentCount(0);
                item.setGoodsWholeCount(detail.goodsWholeCount);
                item.setCostMoney(detail.costMoney);
                item.setAfterCostMoney(detail.afterCostMoney);
                item.setAfterWholePriceSize("0");
                item.setId(detail.id);
                mList.add(item);
            }
            // A failed insert is only printed; the in-memory list is still shown.
            try {
                OrderItemUtils.insertList(this, mList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mList = OrderItemUtils.selectByOrderCode(mOrdercode);
        }
        // The adapter is created only after mList has been assigned, because getCount reads it
        // straight away.
        mAdapter = new CheckingAdapter();

        mSwipeListView.setAdapter(mAdapter);


    }


    /**
     * 提交订单/上货
     */

    private void checkOrder(String orderDetailsList) {
        // Sends the order code with the JSON built by formatCheckingJson.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().CheckOrder2("check_order2", mOrdercode , orderDetailsList), new Response() {


            @Override
            public void OK(Object o) {
                ResultsData resultsData = (ResultsData) o;
                // On success this order's local records are deleted, then MainActivity is started
                // with the refresh action and mCurrentItem 1 and this screen finishes; any other
                // status only shows the server's message.
                if (resultsData.getStatusCode().equals("100000")) {
                    try {
                        OrderItemUtils.deleteItemByOrderCode(mOrdercode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent3 = new Intent(CheckingOrderActivity.this, MainActivity.class);
                    intent3.setAction("com.brisarex.gssps.refresh");
                    intent3.putExtra("mCurrentItem", 1);
                    startActivity(intent3);
                    finish();
                } else {
                    showToast(resultsData.getStatusStr());
                }
            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * 清除上货记录
     */

    private void recordClear(final OrderItem orderItem) {
        // Without a network connection no request is made and only a notice is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("当前网络连接不可用");
            return;
        }
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().RecordClear("clear_weight_record", mOrdercode, orderItem.getGoodsId()), new Response() {


            @Override
            public void OK(Object o) {
                ResultsData resultsData = (ResultsData) o;

                // The local record is reset only after the server has cleared its own, so a failed
                // call leaves both unchanged.
                if (resultsData.getStatusCode().equals("100000")) {
                    deleteGoods(orderItem);
                } else {
                    showToast(resultsData.getStatusStr());
                }


            }

            @Override
            public void Fail(Throwable error) {

            }

            @Override
            public void Complete() {

            }
        });
    }


    @Override
    protected int getContentLayoutRes() {
        // Layout holding the order header, the swipe list and the container that the dialogs and
        // popup are shown over.
        return R.layout.activity_checking_order;
    }
}
