/*
 * Decides where the app goes at launch. While the first-launch flag is true, it fetches the
 * privacy text and shows an accept dialog. Later launches wait 1.5 s. Both paths reach startApp,
 * which sends logged-in users through a token check and everyone else to login. Each jump goes
 * through StartActivityByNoIntent, which finishes this screen so back does not return to it.
 */
package com.brisarex.gsspsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Bean.SafetyDescBean;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.NetCenter;
import crm.guss.com.netcenter.RetrofitBuilder;
import crm.guss.com.netcenter.Utils.ToastUtil;

/**
 * 闪屏页面。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏并去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Defaults to true, so a fresh install counts as a first launch.
        boolean isFirst = SharedPreferencesUtils.getBooleanValue(SpCode.isFirstSafety, true);
        if (isFirst) {
            gssSafetyDesc();
        } else {
            // Later launches pause 1.5 s before routing, without holding up the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startApp();
                }
            }, 1500);
        }
    }

    private void startApp() {
        // With no stored login, goes straight to LoginActivity. Otherwise the stored token is
        // checked before the main screen.
        boolean isLogin = SharedPreferencesUtils.getBooleanValue(SpCode.isLogin);
        if (isLogin) {
            checkTokenId();
        } else {
            StartActivityByNoIntent(LoginActivity.class);
        }
    }

    // 展示隐私政策
    private void showPrivacyPolicy(String desc) {
        // The dialog's view is inflated with no parent because AlertDialog hosts it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_to_privacy_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setCancelable(false).setView(view).show();
        // Neither back nor outside taps can close the dialog; only the two buttons decide.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_policy1 = (TextView) view.findViewById(R.id.tv_policy1);
        TextView tv_policy2 = (TextView) view.findViewById(R.id.tv_policy2);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);

        tv_policy1.setOnClickListener(new View.OnClickListener() {//用户协议
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SplashActivity.this, SafetyDescActivity.class);
                // SafetyDescActivity titles "2" as the service agreement, and "3" falls to its
                // privacy-policy branch. The splash stays underneath, so the dialog is still open
                // when the user comes back.
                mIntent.putExtra("descType", "2");
                startActivity(mIntent);
            }
        });
        tv_policy2.setOnClickListener(new View.OnClickListener() {//隐私协议
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SplashActivity.this, SafetyDescActivity.class);
                mIntent.putExtra("descType", "3");
                startActivity(mIntent);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {//不同意隐私政策和协议
            @Override
            public void onClick(View v) {
                // Closes the app at this screen and leaves the flag true, so the dialog is shown
                // again next launch.
                SplashActivity.this.finish();
                SharedPreferencesUtils.saveValue(SpCode.isFirstSafety, true);
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {//同意隐私政策和协议，进入首页
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.saveValue(SpCode.isFirstSafety, false);//不是第一次登录，如果异常就一直弹出、
                startApp();
            }
        });
        tv_content.setText(desc);
    }

    //隐私政策
    private void gssSafetyDesc() {
        NetCenter<ResultsData<SafetyDescBean>> mCenter = new NetCenter<>();
        // Asks with fixed arguments "1" and "2". These differ from the ones SafetyDescActivity
        // sends.
        mCenter.GetNetCenter(this, RetrofitBuilder.CreateApi().gssSafetyDesc("gss_safety_desc", "1", "2"), new Response<ResultsData<SafetyDescBean>>() {
            @Override
            public void OK(ResultsData<SafetyDescBean> model) {
                if (model.getStatusCode().equals("100000")) {
                    showPrivacyPolicy(model.getData().getDesc());
                } else {
                    ToastUtil.showSingleToast(SplashActivity.this, model.getStatusStr());
                    SplashActivity.this.startApp();
                }
            }

            @Override
            public void Fail(Throwable error) {
                // On network failure, as on a refused request, the dialog is skipped and the app
                // continues without recording acceptance, so the dialog is offered again next launch.
                SplashActivity.this.startApp();
            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * Goes to login only when token and account are both empty. Otherwise it auto-logs in with a
     * fresh random code and a signature built from that code and the stored secretKey.
     */
    private void checkTokenId() {
        String mToken = SharedPreferencesUtils.getStringValue(SpCode.tokenId);
        String mAccount = SharedPreferencesUtils.getStringValue(SpCode.account);
        if (TextUtils.isEmpty(mToken) && TextUtils.isEmpty(mAccount)) {
            StartActivityByNoIntent(LoginActivity.class);
            return;
        }
        String code = "code" + DisplayUtils.getRandomCode();
        // Sign is the uppercased MD5 of "code" + random + "key" + secretKey. For example, random
        // 123 and secret abc hash the string "code123keyabc".
        String sign = Md5Utils.GetMD5Code(code + "key" + SharedPreferencesUtils.getStringValue(SpCode.secretKey)).toUpperCase();
        NetCenter<ResultsData<Object>> tNetCenter = new NetCenter<>();
        tNetCenter.GetNetCenter(RetrofitBuilder.CreateApi().AutoLogin("login2", mAccount, mToken, code, sign), new Response<ResultsData<String>>() {
            @Override
            public void OK(ResultsData<String> model) {
                if (model.getStatusCode().equals("100000")) {
                    SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
                    StartActivityByNoIntent(MainActivity.class);
                } else {
                    Toast.makeText(SplashActivity.this, model.getStatusStr(), Toast.LENGTH_SHORT).show();
                    // A rejected token clears the stored preferences before marking the user
                    // logged out and sending them to login.
                    SharedPreferencesUtils.clear();
                    SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
                    StartActivityByNoIntent(LoginActivity.class);
                    SplashActivity.this.finish();
                }
            }

            // A network failure keeps the stored login and goes on to the main screen, as
            // MainActivity's own auto-login does.
            @Override
            public void Fail(Throwable error) {
                ToastUtil.showSingleToast(SplashActivity.this, "当前网络连接不可用");
                StartActivityByNoIntent(MainActivity.class);
            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * desc:直接跳转
     *
     * @param clazz
     */
    private void StartActivityByNoIntent(Class<?> clazz) {
        // Finishes the splash after each jump, so back leaves the app instead of returning here.
        startActivity(new Intent(this, clazz));
        finish();
    }

}
