/*
 * Login screen: shows a saved account name, checks connectivity and both fields when the button is
 * tapped, then sends the account and an MD5 digest of the password to the "login2" API. On a
 * matching status code the response data becomes a LoginBean, its fields go into shared
 * preferences, and the main screen opens. Any other status is shown as a toast.
 */
package com.brisarex.gsspsong.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.LoginBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.RetrofitBuilder;

public class LoginActivity extends BaseActivity {

	private EditText et_account;
	private EditText et_password;

	private Button btn_login;

	@Override
	protected int getContentLayoutRes() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		setShowTitle(false);

		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = et_account.getText().toString().trim();
				String password = et_password.getText().toString().trim();

				// Checks run in this order and stop at the first failure, so with no network the
				// empty-field messages are never shown.
				if(!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
					showToast("当前网络连接不可用");
				} else if (TextUtils.isEmpty(account)) {
					showToast("账号不能为空");
				} else if (TextUtils.isEmpty(password)) {
					showToast("密码不能为空");
				} else {
					login(account, password);
				}

			}
		});
	}

	@Override
	protected void initNetData() {
		// Fills in the username that saveInfo stored after an earlier successful login, so only
		// the password has to be typed again.
		et_account.setText(SharedPreferencesUtils.getStringValue(SpCode.account));
	}

	@Override
	protected void customDestroy() {

	}

	private void saveInfo(LoginBean loginBean) {
		LoginBean.PostManBean postManBean = loginBean.getPostMan();
		SharedPreferencesUtils.saveValue(SpCode.postManId, postManBean.getId());
		SharedPreferencesUtils.saveValue(SpCode.account, postManBean.getUsername());
		SharedPreferencesUtils.saveValue(SpCode.password, postManBean.getPassword());
		SharedPreferencesUtils.saveValue(SpCode.name, postManBean.getRealName());
		SharedPreferencesUtils.saveValue(SpCode.mobile, postManBean.getMobile());
		SharedPreferencesUtils.saveValue(SpCode.gender, postManBean.getGender());
		SharedPreferencesUtils.saveValue(SpCode.faceImg, postManBean.getFaceImg());
		SharedPreferencesUtils.saveValue(SpCode.secretKey, loginBean.getSecretKey());
		SharedPreferencesUtils.saveValue(SpCode.tokenId, loginBean.getTokenId());
		SharedPreferencesUtils.saveValue(SpCode.isLogin, true);

		// The activity stack is cleared before MainActivity starts, and finish() then closes this
		// screen.
		MyApplication.removeAllStackList();
		StartActivityByNoIntent(MainActivity.class);
		showToast("登录成功");
		finish();
	}


	/**
	 * 登录接口
	 * @param account 账号
	 * @param password 密码
	 */
	private void login(String account, String password) {
		// Only the MD5 string of the trimmed password is sent, never the typed text itself.
		getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi().Login("login2", account, Md5Utils.GetMD5Code(password)), new Response() {

			@Override
			public void OK(Object response) {
				ResultsData resultsData = (ResultsData) response;
				// Only status "100000" counts as success. Any other code shows the server's
				// statusStr and leaves the user on this screen.
				if (resultsData.getStatusCode().equals("100000")) {
					Gson gson = new Gson();
					// The data is turned back into JSON and parsed again, so the loosely typed
					// payload becomes a LoginBean.
					LoginBean loginBean = gson.fromJson(gson.toJson(resultsData.getData()), LoginBean.class);
					saveInfo(loginBean);
				} else {
					showToast(resultsData.getStatusStr());
				}
			}

			@Override
			public void Complete() {

			}

			@Override
			public void Fail(Throwable e) {

			}
		});
	}
}
