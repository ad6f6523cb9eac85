/*
 * Lets staff correct an order before confirming it. It loads the order named by the "orderCode"
 * intent extra, then shows its header amounts and item rows. Each row's actual weight and piece
 * count, and the direct cut amount, are edited through a custom numeric keypad in a bottom dialog.
 * Refresh reads the edited values back from the visible rows, posts them with the cut amount and
 * reason to check_order, and redisplays the recalculated order the server returns. Keypad confirms
 * clear isRefreshed and a successful refresh sets it, so commit opens the confirmation popup only
 * after a fresh refresh; confirming there posts affirm_order. The three keypad dialogs share the
 * input, valueList and bottomDialog fields with one grid listener, so those fields refer to the
 * dialog opened last.
 */
package com.brisarex.gsspsong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.utils.ToastUtils;
import com.brisarex.gsspsong.widget.MySwipeListView;
import com.brisarex.gsspsong.widget.ViewUtils;
import com.brisarex.gsspsong.widget.VirtualKeyboardView;

import crm.guss.com.netcenter.Bean.CheckBean2;
import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields: mList is the item list the adapter draws, bean is the order last
 * displayed, and isRefreshed decides whether committing is allowed.
 */
public class CheckingOrderActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView tv_orderCode, tv_createTime, tv_sendTime, tv_receiveTime, tv_saleMan, tv_customName, tv_customAddr;
    private TextView tv_customMobile, tv_discountCard, tv_totalMoney, tv_sendFee, tv_VIPDiscount, tv_orderChaE;
    private TextView tv_shouldPay, tv_directCutMoney, tv_cuxiaoYouHui, tv_couponMoney;
    private EditText tv_cutReason;
    private Button btn_refreshMoney, btn_commitChecking;
    private TextView tv_remark, tv_score, tv_directCut;
    private MySwipeListView mSwipeListView;
    private CheckingAdapter mAdapter;
    /**
     * Same list object as bean.orderDetailsList. Keypad confirms change its entries in place, and
     * the adapter reads straight from it.
     */
    private List<OrderDetailBean.OrderDetailsListEntity> mList;
    private LinearLayout container;
    /**
     * The order last passed to setDisplayData, from either getDetail or a successful checkOrder.
     * setPopData reads the confirmation values from it.
     */
    private OrderDetailBean bean;
    /**
     * input, keyboard_idcard, gridView, input_confirm and bottomDialog are reassigned each time a
     * keypad opens. The shared grid listener and keyBoardDismiss therefore act on the newest
     * dialog.
     */
    private EditText input;
    private VirtualKeyboardView keyboard_idcard;
    private GridView gridView;
    private TextView input_confirm;
    private Dialog bottomDialog;
    /**
     * Set just before each keypad opens. It is true for weight and cut-amount entry and false for
     * the whole-number piece count, where the decimal key does nothing.
     */
    private boolean isDotAllowed = true;

    /**
     * Key labels of the current keypad, indexed by grid position. The listener appends the "name"
     * value of the key that was pressed.
     */
    private ArrayList<Map<String, String>> valueList;
    private PopupWindow mPopupWindow;
    /**
     * False until checkOrder succeeds. Every keypad confirm sets it back to false, including the
     * cut-amount keypad.
     */
    private boolean isRefreshed = false;
    private OrderDetailBean mOrderDetailBean;
    private TextView tv_orderCode2, tv_storeName2, tv_discountCard2, tv_score2, tv_totalMoney2, tv_sendFee2, tv_VIPDiscount2;
    private TextView tv_cuxiaoYouHui2, tv_couponMoney2, tv_orderChaE2, tv_shouldPay2, tv_directCut2, tv_haosunCut2;
    private Button btn_confirmCommit, btn_cancelCommit;

    private OrderDetailBean mRefreshedDetailBean = null;
    private String mOrdercode;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_checking_order2;
    }

    @Override
    protected void initView() {
        setTitle("校正核单");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirmation popup is built once here; setPopData refills its text views before each
        // show.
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
        tv_discountCard = (TextView) findViewById(R.id.discountCard);
        tv_score = (TextView) findViewById(R.id.score);
        tv_totalMoney = (TextView) findViewById(R.id.totalMoney);
        tv_sendFee = (TextView) findViewById(R.id.sendFee);
        tv_VIPDiscount = (TextView) findViewById(R.id.VIPDiscount);
        tv_cuxiaoYouHui = (TextView) findViewById(R.id.cuxiaoCut);
        tv_couponMoney = (TextView) findViewById(R.id.cuxiaoDiscount);
        tv_orderChaE = (TextView) findViewById(R.id.orderChaE);
        tv_shouldPay = (TextView) findViewById(R.id.shouldPay);
        tv_directCutMoney = (TextView) findViewById(R.id.tv_cutMoney);
        mSwipeListView = (MySwipeListView) findViewById(R.id.orderList);
        tv_directCut = (TextView) findViewById(R.id.directCutMoney);
        tv_cutReason = (EditText) findViewById(R.id.cutReason);
        btn_refreshMoney = (Button) findViewById(R.id.refreshMoney);
        btn_commitChecking = (Button) findViewById(R.id.commitChecking);

        // Both buttons and the cut-amount field are routed to this activity's onClick. The popup's
        // two buttons are wired to the same handler in initPopWindow.
        btn_refreshMoney.setOnClickListener(this);
        btn_commitChecking.setOnClickListener(this);
        tv_directCut.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        // The order code comes only from the launching intent and is reused by every request on
        // this screen.
        mOrdercode = getIntent().getStringExtra("orderCode");
        getDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refreshMoney:
                // Does nothing until getDetail has filled mList. The recalculated order arrives
                // later, through checkOrder's callback.
                formatCheckingJson();
                break;
            case R.id.commitChecking:
                // Committing is allowed only after a refresh (checkOrder) has succeeded and nothing
                // has been edited since. That ensures the popup and the order match the entries.
                if (isRefreshed) {
                    // The popup is refilled from bean first, so it shows the order returned by the
                    // last successful refresh.
                    setPopData();
                    mPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtils.showShortToast("请刷新金额，在提交核单");
                }
                break;
            // The popup is dismissed before affirm_order is sent. A failed request leaves the user
            // on this screen with isRefreshed still true, so commit can be tapped again.
            case R.id.confirm_commit:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                commitCheckOrder();
                break;
            case R.id.cancel_commit:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.directCutMoney:
                // The direct cut is a money amount, so the decimal key is enabled. The keypad
                // starts from the current text.
                isDotAllowed = true;
                initKeyBoard3(tv_directCut.getText().toString().trim());
                break;
        }
    }

    /**
     * View holder for one item row. It is kept in the row view's tag so that recycled views skip
     * the findViewById lookups.
     */
    class Holder {
        TextView GoodsName;
        TextView GssPrice;
        TextView WholeGssPrice;
        TextView WholePriceSize;  //下单件数
        TextView BuyCount;  //下单重量
        TextView goodsWeight;   //商品一件的重量
        TextView PriceUnit;
        TextView countzongjia;//订单数量
        TextView CostMoney;// 下单金额
        TextView AfterWholePriceSize;//实际件数
        TextView AfterWholePriceSize2;//实际重量
        TextView AfterCostMoney;
        TextView afterPriceUnit;

        TextView countdanwei;//数量的单位

        TextView countNum;//订货数量
        LinearLayout layshiji;
        LinearLayout layshiji2;
    }

    /**
     * Draws mList and holds no list of its own. setDisplayData sets a new instance on each call,
     * so the rows follow whatever list was assigned last.
     */
    class CheckingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View v;
            final Holder h;
            // Views are inflated and looked up only for a fresh row; a recycled view brings its
            // Holder back through getTag.
            if (view == null) {
                h = new Holder();
                v = View.inflate(CheckingOrderActivity2.this, R.layout.item_order_detail2, null);
                h.GoodsName = (TextView) v.findViewById(R.id.GoodsName);
                h.GssPrice = (TextView) v.findViewById(R.id.GssPrice);
                h.WholeGssPrice = (TextView) v.findViewById(R.id.WholeGssPrice);
                h.WholePriceSize = (TextView) v.findViewById(R.id.WholePriceSize);
                h.goodsWeight = (TextView) v.findViewById(R.id.goodsWeight);

                h.CostMoney = (TextView) v.findViewById(R.id.CostMoney);
                h.PriceUnit = (TextView) v.findViewById(R.id.PriceUnit);
                h.countzongjia=(TextView) v.findViewById(R.id.countzongjia);

                h.BuyCount = (TextView) v.findViewById(R.id.BuyCount);

                h.AfterWholePriceSize = (TextView) v.findViewById(R.id.AfterWholePriceSize);
                h.AfterWholePriceSize2 = (TextView) v.findViewById(R.id.AfterWholePriceSize2);
                h.AfterCostMoney = (TextView) v.findViewById(R.id.AfterCostMoney);
                h.afterPriceUnit = (TextView) v.findViewById(R.id.afterPriceUnit);

                h.countNum = (TextView) v.findViewById(R.id.countNum);
                h.countdanwei = (TextView) v.findViewById(R.id.countdanwei);
                h.layshiji = (LinearLayout) v.findViewById(R.id.layshiji);
                h.layshiji2 = (LinearLayout) v.findViewById(R.id.layshiji2);
                v.setTag(h);
            } else {
                v = view;
                h = (Holder) v.getTag();
            }
            h.GoodsName.setText(mList.get(i).goodsName);
            // An empty afterWholePriceSize means no actual weight has been entered yet. The actual
            // weight, cost and unit are all cleared, and formatCheckingJson then refuses to send
            // with a toast.
            if (!TextUtils.isEmpty(mList.get(i).afterWholePriceSize)) {
                h.AfterWholePriceSize.setText(mList.get(i).afterWholePriceSize);

            } else {
                h.AfterWholePriceSize.setText("");
            }

            if (!TextUtils.isEmpty(mList.get(i).afterWholePriceSize)) {
                h.AfterCostMoney.setText(mList.get(i).afterCostMoney);
                h.afterPriceUnit.setText(mList.get(i).priceUnit);
            } else {
                h.AfterCostMoney.setText("");
                h.afterPriceUnit.setText("");
            }
            h.WholePriceSize.setText(mList.get(i).wholePriceSize);
            h.GssPrice.setText(DisplayUtils.formatDouble(mList.get(i).gssPrice));
            //一件商品的重量
            h.goodsWeight.setText(mList.get(i).goodsWholeCount);
            //单价
            h.PriceUnit.setText(mList.get(i).priceUnit);
            //数量：
            h.countdanwei.setText(mList.get(i).priceUnit);

            h.layshiji.setVisibility(View.VISIBLE);

            // Only rows priced in 斤 show the extra piece-count field, filled from realCount. For
            // other units it is hidden and emptied, so no count is sent for them.
            if (mList.get(i).priceUnit.equals("斤")) {
                h.layshiji2.setVisibility(View.VISIBLE);
                // realCount is an int, so this text is always a whole number that
                // formatCheckingJson can read with Integer.parseInt.
                h.AfterWholePriceSize2.setText(mList.get(i).realCount + "");
            } else {
                h.layshiji2.setVisibility(View.GONE);
                h.AfterWholePriceSize2.setText("");
            }
            final OrderDetailBean.OrderDetailsListEntity entity = mList.get(i);
            // The keypad starts from the text this row showed when it was bound. The text is
            // captured here for the click listener and captured again on every rebind after
            // notifyDataSetChanged.
            final String totalCount = h.AfterWholePriceSize.getText().toString();
            h.AfterWholePriceSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Actual weight may be fractional.
                    isDotAllowed = true;
                    initKeyBoard(entity, i, totalCount);
                }
            });
            final String totalCount2 = h.AfterWholePriceSize2.getText().toString();

            h.AfterWholePriceSize2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The piece count is a whole number, so the decimal key is disabled for this
                    // keypad.
                    isDotAllowed = false;
                    initKeyBoard2(entity, i, totalCount2);

                }
            });


            h.WholeGssPrice.setText(DisplayUtils.formatDouble(mList.get(i).wholeGssPrice));
            h.CostMoney.setText(DisplayUtils.formatDouble(mList.get(i).costMoney));
            // Order total quantity is the per-piece weight times the ordered count in decimal. For
            // example, "2.5" × 4 shows "10.0" and "0.1" × 3 shows "0.3"; an empty weight shows nothing.
            h.countzongjia.setText(DisplayUtils.totalCount(mList.get(i).goodsWholeCount, mList.get(i).buyCount));

            h.BuyCount.setText(mList.get(i).buyCount + "");
            h.countNum.setText(mList.get(i).buyCount + "");
            return v;
        }
    }

    /**
     * Keypad for a row's actual weight. For 斤 rows it also estimates the piece count from the
     * weight and asks before changing realCount; for other units it stores only the weight. The
     * entity is edited in place, isRefreshed is cleared, and the list is redrawn.
     */
    private void initKeyBoard(final OrderDetailBean.OrderDetailsListEntity entity, final int position, final String totalCount) {
        // Bottom dialog stretched to the screen width. Touching outside dismisses it without
        // applying the value.
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();

        input = (EditText) contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = (VirtualKeyboardView) contentView.findViewById(R.id.keyboard_idcard);
        input.setText(totalCount);
        // The cursor is put at the end so that appended keys and backspace act on the last
        // character.
        input.setSelection(totalCount.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String currentCount = input.getText().toString().trim();
                // A lone decimal point is rejected like empty input, because it cannot be parsed
                // as a weight.
                if (currentCount.equals("") || currentCount.equals(".")) {
                    showToast("请输入数量");
                    return;
                }
                keyBoardDismiss();
                if (entity.priceUnit.equals("斤")) {
                    String goodsWholeCount = entity.goodsWholeCount;
                    // goodsWholeCount is the value the row shows as the weight of one piece.
                    // Dividing the entered weight by it estimates the piece count; for example, 10
                    // entered with 2.5 per piece gives 4.0, which rounds to 4.
                    double buyCount = Double.parseDouble(goodsWholeCount);
                    double aftWeight = Double.parseDouble(currentCount);
                    double value = aftWeight / buyCount;
                    final int currentBuyCount = (int) DisplayUtils.roundHalfDown(value + "", 0);
                    Log.e("lixl", currentBuyCount + "");
                    // If the estimate equals the current piece count, the weight is applied at
                    // once. Otherwise a confirm popup shows the new weight and the estimate, and
                    // only its confirm button applies them.
                    if (entity.realCount == currentBuyCount) {
                        entity.afterWholePriceSize = currentCount;
                        isRefreshed = false;
                        mList.set(position, entity);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ViewUtils.initConfirmWindow(CheckingOrderActivity2.this, "提示", "修改后重量为" + currentCount + "斤，" +
                                "预计" + currentBuyCount + "件货，如有变动请更改件数！", "确定", new ViewUtils.ConfirmDialogListener() {
                            @Override
                            public void confirm(View v, PopupWindow mPopupWindow1) {
                                entity.afterWholePriceSize = currentCount;
                                entity.realCount = currentBuyCount;
                                isRefreshed = false;
                                mList.set(position, entity);
                                mAdapter.notifyDataSetChanged();
                                if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                                    mPopupWindow1.dismiss();
                                }
                            }
                        }).showAtLocation(container, Gravity.CENTER, 0, 0);

                    }

                } else {
                    // Rows in other units have no piece-count field, so only the weight changes.
                    entity.afterWholePriceSize = currentCount;
                    isRefreshed = false;
                    mList.set(position, entity);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Keeps the system keyboard from opening over the custom keypad. API 10 and below get a
        // null input type. Newer versions hide the soft input for the window and switch off
        // show-on-focus for this EditText through reflection; if that fails, the stack trace is
        // printed and setup continues.
        if (Build.VERSION.SDK_INT <= 10) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared grid listener is rebound to this dialog's keys. valueList must come from the
        // same keyboard view as the grid, because positions index into it.
        valueList = keyboard_idcard.getValueList();
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Keypad for a 斤 row's piece count. The text is rounded to a whole number and stored as
     * realCount; the weight is left unchanged.
     */
    private void initKeyBoard2(final OrderDetailBean.OrderDetailsListEntity entity, final int position, final String totalCount) {
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();

        input = (EditText) contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = (VirtualKeyboardView) contentView.findViewById(R.id.keyboard_idcard);
        input.setText(totalCount);
        input.setSelection(totalCount.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String currentCount = input.getText().toString().trim();
                // Only empty input is rejected here. With isDotAllowed false the decimal key adds
                // nothing, and the starting text is an int, so the text holds digits only.
                if (currentCount.equals("")) {
                    showToast("请输入数量");
                    return;
                }
                keyBoardDismiss();
                int buyCount = (int) DisplayUtils.roundHalfDown(currentCount, 0);
                entity.realCount = buyCount;
                isRefreshed = false;
                mList.set(position, entity);
                mAdapter.notifyDataSetChanged();

            }
        });
        if (Build.VERSION.SDK_INT <= 10) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        valueList = keyboard_idcard.getValueList();
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * One click handler shared by all three keypads. It edits the EditText of the dialog opened
     * last, and grid positions above 11 have no effect.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            if (position < 11 && position != 9) {    //判断是0-9还是删除or空
                String currentInput = input.getText().toString().trim();
                String amount = currentInput + valueList.get(position).get("name");
                input.setText(amount);
                Editable ea = input.getText();
                input.setSelection(ea.length());
            } else {
                if (position == 9) {      //按下的是小数点
                    // A second point is refused, so "1.5" stays "1.5" when the point key is
                    // pressed. With isDotAllowed false the key is ignored entirely.
                    if (isDotAllowed) {
                        //如果输入框中不包含小数点时，才可以输入小数点
                        String currentInput = input.getText().toString().trim();
                        if (!currentInput.contains(".")) {
                            String amount = currentInput + valueList.get(position).get("name");
                            input.setText(amount);
                        /*//以下代码作用是使输入框光标始终处于数字的末尾
                        //1.Editable用于存放可更改的字符串
                        //2.取得编辑框对象(edittext),利用getText()方法,返回Editable类型对象
                        //3.利用Editable类中的length()方法,可取得字符串的长度*/
                            Editable ea = input.getText();
                            input.setSelection(ea.length());
                        }

                    }
                }
                if (position == 11) {      //按下的是退格键
                    // The text is trimmed before editing, so backspace removes the last non-blank
                    // character; empty text is left alone.
                    String currentInput = input.getText().toString().trim();
                    if (currentInput.length() > 0) {
                        String amount = currentInput.substring(0, currentInput.length() - 1);
                        input.setText(amount);
                        Editable ea = input.getText();
                        //设置当前光标的位置
                        input.setSelection(ea.length());
                    }

                }

            }
        }
    };

    /**
     * Keypad for the direct cut amount. The confirmed text goes only into tv_directCut, and
     * formatCheckingJson reads it from there on the next refresh.
     */
    private void initKeyBoard3(String value) {
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();

        input = (EditText) contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = (VirtualKeyboardView) contentView.findViewById(R.id.keyboard_idcard);
        input.setText(value);
        input.setSelection(value.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentCount = input.getText().toString().trim();
                if (currentCount.equals("")) {
                    showToast("请输入金额");
                    return;
                }
                keyBoardDismiss();
                tv_directCut.setText(currentCount);
                isRefreshed = false;

            }
        });
        if (Build.VERSION.SDK_INT <= 10) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        valueList = keyboard_idcard.getValueList();
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Dismisses the keypad dialog opened last. Each keypad calls it before applying a confirmed
     * value.
     */
    private void keyBoardDismiss() {
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 读取列表中的实际重量和件数，拼成json后校正核单
     */
    private void formatCheckingJson() {
        // Nothing is refreshed before the order details have been shown.
        if (mList == null) {
            return;
        }
        // Posting defers the read until the UI thread has run its queued work, such as the
        // relayout after notifyDataSetChanged, so the rows hold the latest edited values.
        mSwipeListView.post(new Runnable() {
            @Override
            public void run() {
                List<CheckBean2> list = new ArrayList<>();
                // Values are read from the row views, not from mList, and only when every item has
                // a row view. In that case child i is item i. If the counts differ, no rows are
                // collected and an empty orderDetails array is sent.
                if (mSwipeListView.getChildCount() == mList.size()) {
                    for (int i = 0; i < mSwipeListView.getChildCount(); i++) {
                        View childAt = mSwipeListView.getChildAt(i);
                        TextView aftWeightCount = (TextView) childAt.findViewById(R.id.AfterWholePriceSize);
                        TextView aftWeightCount2 = (TextView) childAt.findViewById(R.id.AfterWholePriceSize2);
                        String aftCount = aftWeightCount.getText().toString().trim();
                        // A single row without an actual weight stops the whole refresh, and no
                        // request is sent.
                        if (TextUtils.isEmpty(aftCount)) {
                            ToastUtils.showShortToast("请输入实际重量后再重试");
                            return;
                        }
                        String aftCount2 = aftWeightCount2.getText().toString().trim();
                        // Rows whose piece-count field is empty, as for units other than 斤, send
                        // 0.
                        int readCount = 0;
                        if (!aftCount2.isEmpty()) {
                            readCount = Integer.parseInt(aftCount2);
                        }
                        String productId = mList.get(i).id;
                        CheckBean2 checkBean = new CheckBean2(productId, aftCount, readCount);
                        Log.e("CheckingOrderActivity2", "CheckBean2:" + checkBean);
                        list.add(checkBean);
                    }
                }

                String toJson = new Gson().toJson(list);
                // The body has the form {"orderDetails":[...]}. Each element is a serialized
                // CheckBean2 built from the row id, the weight text and the piece count.
                String json = "{\"orderDetails\":" + toJson + "}";
                Log.e("CheckingOrderActivity2", "json" + json);
                // The cut amount and reason are sent as text, straight from their fields.
                String mCutMoney = tv_directCut.getText().toString().trim();
                String mReason = tv_cutReason.getText().toString().trim();
                checkOrder(json, mCutMoney, mReason);
            }
        });
    }

    //初始化弹窗
    private PopupWindow initPopWindow() {
        // Called once from initView. The popup is focusable and fills the window, and its confirm
        // and cancel buttons are handled by this activity's onClick by view id.
        View contentView = View.inflate(this, R.layout.pop_view_layout, null);

        tv_orderCode2 = (TextView) contentView.findViewById(R.id.orderCode);
        tv_storeName2 = (TextView) contentView.findViewById(R.id.storeName);
        tv_discountCard2 = (TextView) contentView.findViewById(R.id.discountCard);
        tv_score2 = (TextView) contentView.findViewById(R.id.score);
        tv_totalMoney2 = (TextView) contentView.findViewById(R.id.totalMoney);
        tv_sendFee2 = (TextView) contentView.findViewById(R.id.sendFee);
        tv_VIPDiscount2 = (TextView) contentView.findViewById(R.id.VIPDiscount);
        tv_cuxiaoYouHui2 = (TextView) contentView.findViewById(R.id.cuxiaoCut);
        tv_couponMoney2 = (TextView) contentView.findViewById(R.id.cuxiaoDiscount);
        tv_orderChaE2 = (TextView) contentView.findViewById(R.id.orderChaE);
        tv_shouldPay2 = (TextView) contentView.findViewById(R.id.shouldPay);
        tv_directCut2 = (TextView) contentView.findViewById(R.id.direct_cut);
        btn_confirmCommit = (Button) contentView.findViewById(R.id.confirm_commit);
        btn_cancelCommit = (Button) contentView.findViewById(R.id.cancel_commit);

        btn_confirmCommit.setOnClickListener(this);
        btn_cancelCommit.setOnClickListener(this);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        return popupWindow;
    }

    //填充弹窗数据
    private void setPopData() {

        // All values come from bean, the order displayed last, which after a successful refresh is
        // the server's recalculated one. Empty amounts show "0", and offMoney and couponMoney also
        // show "0" for null or "0.0".
        tv_orderCode2.setText(bean.orderCode);
        tv_storeName2.setText(bean.customName);
        tv_discountCard2.setText("".equals(bean.salesGiftCoupon) ? "0元" : bean.salesGiftCoupon + "元");
        tv_score2.setText("".equals(bean.salesGiftScore) ? "0" : bean.salesGiftScore + "");
        tv_totalMoney2.setText("".equals(bean.goodsMoney) ? "0" : bean.goodsMoney);
        tv_sendFee2.setText("".equals(bean.postCost) ? "0" : bean.postCost);
        tv_VIPDiscount2.setText("".equals(bean.vipMoney) ? "0" : bean.vipMoney);
        tv_directCut2.setText("".equals(bean.goodsDiscountMoney) ? "0" : bean.goodsDiscountMoney);
        if (TextUtils.isEmpty(bean.offMoney)) {
            tv_cuxiaoYouHui2.setText("0");
        } else {
            tv_cuxiaoYouHui2.setText("0.0".equals(bean.offMoney) ? "0" : bean.offMoney);
        }
        if (TextUtils.isEmpty(bean.couponMoney)) {
            tv_couponMoney2.setText("0");
        } else {
            tv_couponMoney2.setText("0.0".equals(bean.couponMoney) ? "0" : bean.couponMoney);
        }

        tv_orderChaE2.setText("".equals(bean.updateSomeMoney) ? "0" : bean.updateSomeMoney);
        tv_shouldPay2.setText("".equals(bean.realPayMoney) ? "0" : bean.realPayMoney);

    }

    /**
     * 显示订单详情数据
     *
     * @param bean 订单详情
     */
    private void setDisplayData(OrderDetailBean bean) {
        // Called with the loaded order and again with each refreshed order. Each call replaces
        // bean and mList and sets a new adapter, so any row edits not yet sent are replaced by the
        // new data.
        this.bean = bean;
        tv_orderCode.setText(this.bean.orderCode);
        tv_createTime.setText(this.bean.createTime);
        tv_sendTime.setText(this.bean.sendTime);
        // An empty receive time leaves the view's previous text in place.
        if (!"".equals(this.bean.receiveTime)) {
            tv_receiveTime.setText(this.bean.receiveTime);
        }
        tv_saleMan.setText(this.bean.staffName + this.bean.staffMobile);
        tv_customName.setText(this.bean.shopEntityName);
        tv_customMobile.setText(this.bean.customName + "(" + this.bean.customMobile + ")");
        tv_customAddr.setText(this.bean.receiveAddress);
        tv_remark.setText("".equals(this.bean.customRequest) ? "无" : this.bean.customRequest);

        // Header amounts show "0" for empty or "0.0" values; any other value is shown as received,
        // and the gift coupon gets a 元 suffix.
        if ("".equals(this.bean.salesGiftCoupon) || "0.0".equals(this.bean.salesGiftCoupon)) {
            tv_discountCard.setText("0元");
        } else {
            tv_discountCard.setText(this.bean.salesGiftCoupon + "元");
        }
        tv_score.setText("".equals(this.bean.salesGiftScore) ? "0" : this.bean.salesGiftScore + "");

        if ("".equals(this.bean.goodsDiscountMoney) || "0.0".equals(this.bean.goodsDiscountMoney)) {
            tv_directCutMoney.setText("0");
        } else {
            tv_directCutMoney.setText(this.bean.goodsDiscountMoney + "");
        }

        if ("".equals(this.bean.goodsMoney) || "0.0".equals(this.bean.goodsMoney)) {
            tv_totalMoney.setText("0");
        } else {
            tv_totalMoney.setText(this.bean.goodsMoney + "");
        }

        if ("".equals(this.bean.postCost) || "0.0".equals(this.bean.postCost)) {
            tv_sendFee.setText("0");
        } else {
            tv_sendFee.setText(this.bean.postCost + "");
        }

        if ("".equals(this.bean.vipMoney) || "0.0".equals(this.bean.vipMoney)) {
            tv_VIPDiscount.setText("0");
        } else {
            tv_VIPDiscount.setText(this.bean.vipMoney + "");
        }

        if (TextUtils.isEmpty(this.bean.offMoney)) {
            tv_cuxiaoYouHui.setText("0");
        } else {
            tv_cuxiaoYouHui.setText("0.0".equals(this.bean.offMoney) ? "0" : this.bean.offMoney);
        }
        if (TextUtils.isEmpty(this.bean.couponMoney)) {
            tv_couponMoney.setText("0");
        } else {
            tv_couponMoney.setText("0.0".equals(this.bean.couponMoney) ? "0" : this.bean.couponMoney);
        }

        if ("".equals(this.bean.updateSomeMoney) || "0.0".equals(this.bean.updateSomeMoney)) {
            tv_orderChaE.setText("0");
        } else {
            tv_orderChaE.setText(this.bean.updateSomeMoney);
        }

        if ("".equals(this.bean.realPayMoney) || "0.0".equals(this.bean.realPayMoney)) {
            tv_shouldPay.setText("0");
        } else {
            tv_shouldPay.setText(this.bean.realPayMoney + "");
        }

        // The editable cut amount and reason are filled from the raw order fields, without the "0"
        // normalization used above. The next refresh resends these values unless they are edited.
        tv_directCut.setText(this.bean.goodsDiscountMoney);
        tv_cutReason.setText(this.bean.goodsDiscountDesc);

        //设置列表数据
        mList = this.bean.orderDetailsList;
        mAdapter = new CheckingAdapter();
        mSwipeListView.setAdapter(mAdapter);
    }

    //获取订单详情数据
    private void getDetail() {
        // Loads the order by mOrdercode. Status "100000" counts as success, and the data is cast
        // straight to OrderDetailBean; any other status shows the server's message. Fail and
        // Complete do nothing here.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().GetOrderDetailInfo("order_details", mOrdercode), new Response() {
            @Override
            public void OK(Object obj) {
                ResultsData result = (ResultsData) obj;
                if (result.getStatusCode().equals("100000")) {
                    OrderDetailBean bean = (OrderDetailBean) result.getData();
                    setDisplayData(bean);
                } else {
                    showToast(result.getStatusStr());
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
     * 根据传递的json串校正核单
     *
     * @param json         商品编号+实际核单重量+实际核单件数的json串
     * @param goodsMoney   减免金额
     * @param discountDesc 减免原因
     */
    private void checkOrder(String json, String goodsMoney, String discountDesc) {
        // Sends the edited rows, cut amount and reason. On status "100000" the returned data is
        // serialized back to JSON and parsed as OrderDetailBean rather than cast, then displayed,
        // which replaces the list and its adapter.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().CheckOrder("check_order",
                mOrdercode, json, goodsMoney, discountDesc), new Response() {
            @Override
            public void OK(Object obj) {
                ResultsData result = (ResultsData) obj;
                if (result.getStatusCode().equals("100000")) {
                    // From here on, until the next keypad edit, the commit button opens the
                    // confirmation popup.
                    isRefreshed = true;
                    // After a successful refresh the commit button gets the btn_to_pay background.
                    btn_commitChecking.setBackgroundResource(R.mipmap.btn_to_pay);
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(result.getData());
                    OrderDetailBean bean = gson.fromJson(jsonStr, OrderDetailBean.class);
                    setDisplayData(bean);
                } else {
                    showToast(result.getStatusStr());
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

    //提交核单
    public void commitCheckOrder() {
        // No request is made without a network connection. The popup is already dismissed, so the
        // user can tap commit again later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("当前网络连接不可用");
            return;
        }
        // affirm_order sends only the order code; none of the on-screen values are included.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().AffirmOrder("affirm_order", mOrdercode), new Response() {
            @Override
            public void OK(Object obj) {
                ResultsData result = (ResultsData) obj;
                if (result.getStatusCode().equals("100000")) {
                    showToast("提交成功");
                    // On success, MainActivity is started with the refresh action and mCurrentItem
                    // set to 2, and this screen finishes.
                    Intent intent = new Intent(CheckingOrderActivity2.this, MainActivity.class);
                    intent.setAction("com.brisarex.gssps.refresh");
                    intent.putExtra("mCurrentItem", 2);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(result.getStatusStr());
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
    protected void customDestroy() {

    }
}
