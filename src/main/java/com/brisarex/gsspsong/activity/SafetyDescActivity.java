/*
 * Shows either the user service agreement or the privacy policy, picked by a descType extra.
 * initView sets descType and the title, and initNetData then requests that document's text for
 * tv_content, so descType must be set before the request.
 */
package com.brisarex.gsspsong.activity;

import android.view.View;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Bean.SafetyDescBean;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.NetCenter;
import crm.guss.com.netcenter.RetrofitBuilder;

public class SafetyDescActivity extends BaseActivity {
    private TextView tv_content;
    /**
     * Sent as-is in the request. "3" is the default when no extra is given.
     */
    private String descType = "3";//用户服务协议  2，  隐私政策 3；

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_safety_desc;
    }

    @Override
    protected void initView() {
        // A descType extra replaces the default "3". A value of "2" titles the screen as the service
        // agreement; any other value titles it as the privacy policy.
        if (getIntent().getStringExtra("descType") != null) {
            descType = getIntent().getStringExtra("descType");
        }
        if (descType.equals("2")) {
            setTitle("用户服务协议");
        } else {
            setTitle("隐私政策");
        }
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initNetData() {
        gssSafetyDesc();
    }

    //获取用户服务协议或隐私政策内容
    private void gssSafetyDesc() {
        NetCenter<ResultsData<SafetyDescBean>> mCenter = getNetCenter();
        // The third argument is always "3", whichever document is asked for.
        mCenter.GetNetCenter(this, RetrofitBuilder.CreateApi().gssSafetyDesc("gss_safety_desc", descType, "3"), new Response<ResultsData<SafetyDescBean>>() {
            @Override
            public void OK(ResultsData<SafetyDescBean> model) {
                // Only status "100000" fills the text. Otherwise the server's message is shown as
                // a toast.
                if (model.getStatusCode().equals("100000")) {
                    tv_content.setText(model.getData().getDesc());
                } else {
                    SafetyDescActivity.this.showToast(model.getStatusStr());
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
