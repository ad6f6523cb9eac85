/*
 * Deregisters the signed-in account after the user confirms in a dialog. On confirmation it closes
 * every stacked activity, wipes the stored preferences, marks the user as logged out, records the
 * deregistered account, opens the login screen and closes itself.
 */
package com.brisarex.gsspsong.activity;

import android.view.View;

import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.widget.AlertDialog;

public class SignOutActivity extends BaseActivity {

    /**
     * Holds the account name read in initView, so it survives the preferences wipe and can be
     * stored again afterwards.
     */
    private String currentAccount = "";

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sign_out;
    }

    @Override
    protected void customDestroy() {

    }

    @Override
    protected void initView() {
        setTitle("账号注销");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This must be read here, before the confirm handler clears the preferences that hold it.
        currentAccount = SharedPreferencesUtils.getStringValue(SpCode.account);

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm action 确定 sits on the negative button. The positive button carries
                // 取消 and has no listener of its own.
                new AlertDialog(SignOutActivity.this).builder().setGone()
                        .setCanceledOnTouchOutside(true).setTitle("提示").setMsg("确定要注销此账号？")
                        .setNegativeButton("确定", R.color.main_color, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyApplication.removeAllStackList();
                                // The two writes that follow must come after clear, because clear
                                // would erase them.
                                SharedPreferencesUtils.clear();
                                SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
                                SharedPreferencesUtils.saveValue(SpCode.signOutAccount, currentAccount);
                                // Opens login and then finishes this screen.
                                StartActivityByNoIntent(LoginActivity.class);
                                finish();
                            }
                        }).setPositiveButton("取消", R.color.gray, null).show();
            }
        });
    }

    @Override
    protected void initNetData() {

    }
}
