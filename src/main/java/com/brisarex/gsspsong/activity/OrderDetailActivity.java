/*
 * Shows the detail fragment that matches the order's status, for the order code passed in the
 * launching intent.
 */
package com.brisarex.gsspsong.activity;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.fragment.DetailToCheckedFragment;
import com.brisarex.gsspsong.fragment.DetailToDeliverFragment;
import com.brisarex.gsspsong.fragment.DetailToOkFragment;
import com.brisarex.gsspsong.fragment.DetailToPayFragment;

/**
 * 订单详细
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Both values are read from intent extras in initView: orderStatus picks the fragment and
     * orderCode is passed into it.
     */
    private String orderStatus;
    private String orderCode;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        setShowTitle(false);

        orderStatus = getIntent().getStringExtra("orderStatus");
        orderCode = getIntent().getStringExtra("orderCode");

        // Status strings 1 to 4 pick the deliver, checked, pay and ok detail fragments, each given
        // the same number as an int. A missing extra is null and makes this string switch throw
        // NullPointerException; any other value leaves the container empty.
        switch (orderStatus) {
            case "1":
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.OrderDetailContainer,
                        new DetailToDeliverFragment(1, orderCode, this)).commit();
                break;
            case "2":
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.OrderDetailContainer,
                        new DetailToCheckedFragment(2, orderCode, this)).commit();
                break;
            case "3":
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.OrderDetailContainer,
                        new DetailToPayFragment(3, orderCode, this)).commit();
                break;
            case "4":
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.OrderDetailContainer,
                        new DetailToOkFragment(4, orderCode, this)).commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initNetData() {}

    @Override
    protected void customDestroy() {}
}
