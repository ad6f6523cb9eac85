/*
 * Lets the logged-in account change its password. It shows the saved account and checks the
 * network and the three input fields, then sends MD5 hashes of the old password and of both new
 * entries. On success it finishes every registered activity and clears stored preferences. It then
 * records the user as logged out and opens the login screen.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class ChangPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAccount;
    private EditText etPwdOld,etPwdNew,etPwdNewAgain;
    private Button btnSavePwd;

    private String account,passwd;

    /**
     * The trimmed field values, set by checkData and read by changePwd when it builds the request.
     */
    private String s_oldPwd,s_newPwd,s_newPwd2;

    @Override
    protected void initView() {
        setTitle("修改密码");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvAccount = (TextView) findViewById(R.id.tv_account);
        etPwdOld = (EditText) findViewById(R.id.et_oldPwd);
        etPwdNew = (EditText) findViewById(R.id.et_newPwd);
        etPwdNewAgain = (EditText) findViewById(R.id.tv_newPwdAgain);

        btnSavePwd = (Button) findViewById(R.id.btn_savePwd);
        btnSavePwd.setOnClickListener(this);

        //获取账号和密码
        account = SharedPreferencesUtils.getStringValue(SpCode.account);
        passwd = SharedPreferencesUtils.getStringValue(SpCode.password);

        // With no saved account the login screen is opened, but this screen is not finished and
        // stays beneath it.
        if(TextUtils.isEmpty(account)){
            startActivity(new Intent(this,LoginActivity.class));
        }else{
            tvAccount.setText(account);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_savePwd:

                checkData();
                break;

            default:
                break;
        }
    }

    //数据校验
    void checkData(){
        //检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(this)){
            showToast("当前网络连接不可用");
            return;
        }
        // Trimming makes whitespace-only input count as empty and strips outer spaces before
        // hashing.
        s_oldPwd = etPwdOld.getText().toString().trim();
        s_newPwd = etPwdNew.getText().toString().trim();
        s_newPwd2 = etPwdNewAgain.getText().toString().trim();

        if (TextUtils.isEmpty(s_oldPwd)){
            Toast.makeText(this,"原始密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(s_newPwd)){
            Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(s_newPwd2)){
            Toast.makeText(this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison runs after trimming, so "abc " and "abc" are accepted as the same
        // password.
        if (!s_newPwd.equals(s_newPwd2)){
            Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        changePwd();
    }

    private void changePwd(){
        // Each value is hashed with Md5Utils.GetMD5Code before sending; both new entries are sent,
        // so the server can compare them too.
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().UpdatePwd("update_pwd",
                account,
                Md5Utils.GetMD5Code(s_oldPwd),
                Md5Utils.GetMD5Code(s_newPwd),
                Md5Utils.GetMD5Code(s_newPwd2)), new Response<ResultsData>() {
            @Override
            public void OK(ResultsData data) {
                if (data.getStatusCode().equals("100000")) {
                    showToast("密码修改成功，请重新登录");
                    // Every registered activity is finished first, so pressing back from the login
                    // screen does not return to an open screen.
                    MyApplication.removeAllStackList();
                    SharedPreferencesUtils.clear();
                    // Written after clear, so the logged-out flag survives the wipe.
                    SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
                    StartActivityByNoIntent(LoginActivity.class);
                    // Finished separately, so this screen also closes when it is not in the
                    // activity list.
                    ChangPwdActivity.this.finish();
                } else {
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

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void customDestroy() {

    }
}
