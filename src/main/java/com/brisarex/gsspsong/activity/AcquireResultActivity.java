/*
 * Shows the outcome of an order collection. It reads the server reply from the "result" extra and
 * turns its numeric status code into a label. Each line of the reply's status text is listed as a
 * separate row. The continue button opens the order screen again for another scan and closes this
 * one.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.AcquireResultAdapter;
import com.brisarex.gsspsong.base.BaseActivity;

import crm.guss.com.netcenter.Bean.ResultsData;

public class AcquireResultActivity extends BaseActivity {

    private TextView text;
    private ListView lv_result;
    private Button btn_continue;

    /**
     * The status text split into lines, one list row per line.
     */
    private String[] results;

    @Override
    protected void initView() {
        setTitle("采集结果");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        text = (TextView) findViewById(R.id.text);
        lv_result =  (ListView) findViewById(R.id.lv_result);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AcquireResultActivity.this,AcquireOrderActivity.class));
               AcquireResultActivity.this.finish();
            }
        });

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_acquire_result;
    }

    @Override
    protected void initNetData() {
        // The calling screen must put a ResultsData under "result", or the following calls fail.
        ResultsData data = (ResultsData) getIntent().getSerializableExtra("result");
        // The status code must be numeric text; otherwise parseInt throws NumberFormatException.
        int result = Integer.parseInt(data.getStatusCode());
        // For example, "a\nb" gives two rows; trailing empty strings are dropped by split.
        results = data.getStatusStr().split("\n");

        // This label stays for any code not listed below, including the list screen's success code
        // 100000.
        String statusText = "采集订单出现错误";
        switch (result){
            case 100901:
                statusText = "订单为空";
                break;
            case 100902:
                statusText = "订单详情解析失败";
                break;
            case 100903:
                statusText = "核单出错";
                break;
            case 100904:
                statusText = "订单已经被采集";
                break;
            case 100905:
                statusText = "订单采集成功";
                break;
            case 100001:
                statusText = "配送员不存在";
                break;
            default:
                break;
        }

        text.setText(statusText);

        if (results != null){
            AcquireResultAdapter adapter = new AcquireResultAdapter(this,results);
            lv_result.setAdapter(adapter);
        }
    }

    @Override
    protected void customDestroy() {

    }
}
