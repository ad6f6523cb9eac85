/*
 * Lists the coupons handed in by the caller below a header checkbox and sends a single choice
 * straight back, then closes.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.QuanAdapter1;
import com.brisarex.gsspsong.base.BaseActivity;

import crm.guss.com.netcenter.Bean.CouponTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice coupon picker. It returns result 1001 with chooseMoney and chooseId. The header
 * checkbox stands for "no coupon" and returns "0" and "-1".
 */
public class QuanActivity1 extends BaseActivity {

    /**
     * Replaced in initData by the "useable" extra from the caller.
     */
    private List<CouponTemp> useable = new ArrayList<>();

    private ListView lv_quan;
    private QuanAdapter1 adapter;
    private View headerView;
    /**
     * Start as the caller's current selection and are overwritten when a row is tapped.
     */
    private String chooseMoney = "";
    private String chooseId = "";

    private CheckBox cb_choose;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_quan1;
    }

    @Override
    protected void initView() {
        setTitle("优惠券（单选）");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView= View.inflate(this,R.layout.item_quan_header,null);
        cb_choose= (CheckBox) headerView.findViewById(R.id.cb_choose);
        lv_quan= (ListView) findViewById(R.id.lv_quan);
        // The header is added before initAdapter sets the adapter, an order that ListView requires
        // on older Android versions.
        lv_quan.addHeaderView(headerView);
        initData();
        initAdapter();
    }

    private void initData() {
        chooseMoney=getIntent().getStringExtra("chooseMoney");
        chooseId=getIntent().getStringExtra("chooseId");

        useable= (List<CouponTemp>) getIntent().getSerializableExtra("useable");

        // The checkbox starts checked when the caller has no selection. The listener is attached
        // afterwards, so this first setChecked does not send a result and close the screen.
        if (chooseMoney.equals("0")||chooseId.equals("-1")){
            cb_choose.setChecked(true);
        }else {
            cb_choose.setChecked(false);
        }
        cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing. The youhuiquanCount lets the caller show how many
                // coupons are available.
                if (isChecked){
                    Intent intent=new Intent();
                    intent.putExtra("chooseMoney","0");
                    intent.putExtra("chooseId","-1");
                    intent.putExtra("youhuiquanCount",useable.size());
                    setResult(1001,intent);
                    finish();
                }
            }
        });
    }

    private void initAdapter() {
        adapter=new QuanAdapter1(this,chooseId);
        lv_quan.setAdapter(adapter);

        adapter.setData(useable);

        lv_quan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //位置0是头部
                if (useable!=null&&useable.size()>0&&i>0){
                    // Position 0 is the header, so list positions are shifted by one. For example,
                    // tapping position 2 picks useable index 1. This result carries no
                    // youhuiquanCount, because the caller reads it only for the no-selection
                    // values.
                    i=i-1;
                    chooseMoney=useable.get(i).couponMoney;
                    chooseId=useable.get(i).id;

                    Intent intent=new Intent();
                    intent.putExtra("chooseMoney",chooseMoney);
                    intent.putExtra("chooseId",chooseId);

                    setResult(1001,intent);
                    finish();
                }
            }
        });
    }


    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initNetData() {
    }
}
