/*
 * Lets the user pick several coupons from a list passed in the launching Intent and keeps activity
 * result 1001 current after every change, so leaving the screen hands the latest choice back.
 * initView inflates the header checkbox and adds it to the list. initData then marks the coupons
 * named in the incoming chooseId and wires the checkbox, and initAdapter binds the coupon list.
 * Row taps flip CouponTemp.isUsed in place, and setChooseResult rebuilds the total and the id
 * string from every row.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.QuanAdapter2;
import com.brisarex.gsspsong.base.BaseActivity;

import crm.guss.com.netcenter.Bean.CouponTemp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multi-choice coupon picker, the counterpart of QuanActivity1. Tapping a row toggles that
 * coupon; every toggle updates result 1001 (chooseMoney is the total of the chosen coupons,
 * chooseId their ids joined by ","), which the caller gets when the screen is left. The header
 * checkbox clears the choice and returns "0" and "-1" at once.
 */
public class QuanActivity2 extends BaseActivity {

    /**
     * Replaced in initData by the list from the Intent; a list position minus one indexes into it.
     */
    private List<CouponTemp> useable = new ArrayList<>();

    private ListView lv_quan;
    private QuanAdapter2 adapter;
    private View headerView;

    /**
     * Header checkbox; checked stands for the cleared choice, sent as id "-1".
     */
    private CheckBox cb_choose;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_quan1;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header takes list position 0, which is why the item click handler subtracts one.
        headerView = View.inflate(this, R.layout.item_quan_header, null);
        cb_choose = (CheckBox) headerView.findViewById(R.id.cb_choose);
        lv_quan = (ListView) findViewById(R.id.lv_quan);
        lv_quan.addHeaderView(headerView);
        // The order matters: initData needs cb_choose from the lines above, and it replaces
        // useable and sets isUsed before initAdapter hands that list to the adapter.
        initData();
        initAdapter();
    }

    private void initData() {
        // The caller must pass chooseId, or split runs on null; for example "12,15" becomes ["12",
        // "15"], and "-1" matches no coupon id.
        List<String> chooseIds = Arrays.asList(getIntent().getStringExtra("chooseId").split(","));
        // The caller must pass a Serializable List of CouponTemp under "useable"; the cast is
        // unchecked.
        useable = (List<CouponTemp>) getIntent().getSerializableExtra("useable");
        // The coupons chosen last time start marked.
        for (CouponTemp coupon : useable) {
            coupon.isUsed = chooseIds.contains(coupon.id);
        }

        // Set before the listener is attached, so restoring the checked state does not fire it and
        // close the screen at once.
        cb_choose.setChecked(chooseIds.contains("-1"));
        cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing here; only checking sends the cleared choice, with
                // youhuiquanCount as the number of usable coupons, and closes.
                if (isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("chooseMoney", "0");
                    intent.putExtra("chooseId", "-1");
                    intent.putExtra("youhuiquanCount", useable.size());
                    setResult(1001, intent);
                    finish();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new QuanAdapter2(this);
        lv_quan.setAdapter(adapter);

        adapter.setData(useable);

        lv_quan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //位置0是头部
                if (i > 0) {
                    // Position i maps to index i - 1; for example, tapping position 3 toggles the
                    // third coupon (index 2).
                    CouponTemp coupon = useable.get(i - 1);
                    coupon.isUsed = !coupon.isUsed;
                    adapter.setPositionData(i - 1, coupon);
                    // The result is rewritten on every tap, so closing the screen at any point
                    // returns the current choice.
                    setChooseResult();
                }
            }
        });
    }

    /**
     * Sums the chosen coupons and sets them as the result. With none chosen it returns the
     * cleared selection, like the header checkbox.
     */
    private void setChooseResult() {
        // BigDecimal keeps the sum exact; for example "0.1" plus "0.2" gives "0.3". couponMoney
        // must be numeric text, or the constructor throws.
        BigDecimal chooseMoney = BigDecimal.ZERO;
        StringBuilder chooseId = new StringBuilder();
        for (CouponTemp coupon : useable) {
            if (coupon.isUsed) {
                chooseMoney = chooseMoney.add(new BigDecimal(coupon.couponMoney));
                // The comma goes only between ids; for example, ids 12 and 15 give "12,15".
                if (chooseId.length() > 0) {
                    chooseId.append(",");
                }
                chooseId.append(coupon.id);
            }
        }
        Intent intent = new Intent();
        // An empty id string means nothing is chosen, so the same values as the header checkbox
        // are sent.
        if (chooseId.length() == 0) {
            intent.putExtra("chooseMoney", "0");
            intent.putExtra("chooseId", "-1");
            intent.putExtra("youhuiquanCount", useable.size());
        } else {
            // Unchecking does not close the screen, because the listener acts only when isChecked
            // is true.
            cb_choose.setChecked(false);
            intent.putExtra("chooseMoney", chooseMoney.toPlainString());
            intent.putExtra("chooseId", chooseId.toString());
        }
        setResult(1001, intent);
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initNetData() {
    }
}
