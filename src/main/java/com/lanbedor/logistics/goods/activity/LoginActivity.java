/*
 * Signs a shipper in with phone and password, then sets up the session through three chained
 * requests. The login call returns the passport id and token, which are stored. getRealUserId then
 * trades the passport id for the real account id, type and unread count. Finally, jumpMain reports
 * the JPush registration id, when one exists, before opening MainActivity and closing this screen.
 * Each step starts only from the previous step's success callback, so a failure at any step leaves
 * the user here.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.lanbedor.common.volleyext.JsonRequestClient;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.LoginDoNew;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.logistics.goods.util.ValidateUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText etPhone = null;
	private EditText etPassword = null;
	String phone = "";
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPassword = (EditText) findViewById(R.id.etPassword);
	}

	public void btnFinish(View view) {
		finish();
	}

	public void btnLogin(View view) {
		password = etPassword.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		// Checks run in order and stop at the first failure: password present, phone present,
		// phone format, then password length of 8 to 20. For example, a valid phone with "abc"
		// gets the length message.
		if (password.equals("")) {
			MyToast.showToast(LoginActivity.this, "请输入密码");
		} else if (phone.equals("")) {
			MyToast.showToast(LoginActivity.this, "请输入手机号码");
		} else if(!ValidateUtil.isMobileNO(phone)){
			MyToast.showToast(LoginActivity.this, "手机号码不合法");
		} else if(password.length()<8 || password.length()>20){
			MyToast.showToast(LoginActivity.this, "密码长度为8到20位的数字、字母或者特殊字符");
		} else {
			loginRequest(LoginActivity.this, phone, password);
		}
	}

	public void loginRequest(Context context, final String accountName, final String accountPwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", accountName);
		params.put("password", accountPwd);
		params.put("src", "dili7");
		JsonRequestClient<LoginDoNew> req = new JsonRequestClient<LoginDoNew>();
		req.setOnLoadCompleteListener(new OnLoadFinishListener<LoginDoNew>() {
			@Override
			public void onLoadComplete(LoginDoNew loginDo) {
				// A null result means the response could not be fetched or parsed. A parsed result
				// with a code other than 200 shows the server message followed by the code.
				if (loginDo == null) {
					MyToast.showToast(LoginActivity.this, "连接服务器失败");
				} else {
					Log.e("登陆", "登陆解析LoginDo成功");
					if (loginDo.getCode() != 200) {
						MyToast.showToast(LoginActivity.this, loginDo.getMsg() + loginDo.getCode());
					} else {
						try {
							Log.e("登陆数据", ""+loginDo.toString());
							SPUtil.setValue(LoginActivity.this, "passportId", loginDo.getAccountInfo().getAccountId()+"");
							SPUtil.setToken(LoginActivity.this, loginDo
									.getToken());
							// The phone stored here is replaced later if getRealUserId's reply
							// carries a mobile.
							SPUtil.setPhone(LoginActivity.this, loginDo
									.getAccountInfo().getMobile());
							// Any exception while storing or starting the next request is printed
							// and swallowed, so the screen stays open.
							getRealUserId(loginDo.getAccountInfo().getAccountId()+"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		req.execute(context, null, "登录中...", Constants.url(Constants.LOGIN_NEW),
				LoginDoNew.class, params);
	}

	public void btnRegister(View view) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	// “忘记密码”
	public void btnForgetPassword(View view) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, SetNewPasswordActivity.class);
		startActivity(intent);
	}

	public void getRealUserId(String passportId) {
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("passportId", passportId);
		sendMapRequest(2, "登录中...", map, Constants.GET_REAL_ID,
				new CustomCallback() {

					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int realId = jsonObject.getInt("id");
								// Any account type other than 1 is rejected with the
								// wrong-credentials message, and nothing from this reply is saved.
								if(jsonObject.getInt("type")!=1){
									MyToast.showToast(LoginActivity.this, "账号或密码错误\n" + "登录失败");
									return;
								}
								if(jsonObject.has("msgNum")){
									int unReadMessageNum = jsonObject.getInt("msgNum");
									SPUtil.setUnReadMessageNum(LoginActivity.this, unReadMessageNum);
								}
								if(jsonObject.has("mark")){
									String mark = jsonObject.getString("mark");
									SPUtil.setMark(LoginActivity.this, mark);
								}
								if(jsonObject.has("mobile")){
									String mobile = jsonObject.getString("mobile");
									SPUtil.setPhone(LoginActivity.this, mobile);
								}
								// The real id must be saved before jumpMain, because
								// sendPushIdToServer reads it back through SPUtil.getRealId as
								// accountId.
								SPUtil.saveRealId(LoginActivity.this, realId);
								jumpMain();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	public void sendPushIdToServer(){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("pushId", JPushInterface.getRegistrationID(this));
		map.put("accountId", SPUtil.getRealId(this));
		map.put("loginSystem", 2);
		map.put("deviceType", 2);
		map.put("deviceId", Utils.getUUID(this));
		sendMapRequest(2, "loading...", map, Constants.REPORT_PUSH_ID, new CustomCallback() {
			
			@Override
			public void callback(int code, String result) {
				// Only a 200 reply opens the main screen. Any other code leaves the user on the
				// login page.
				if(code==200){
					jumpForResult(LoginActivity.this, MainActivity.class, 200);
					finish();
				}
			}
		});
	}
	
	public void jumpMain(){
		// When there is no registration id yet, the push report is skipped and the main screen
		// opens directly.
		if(!"".equals(JPushInterface.getRegistrationID(this))){
			sendPushIdToServer();
		}else{
			jumpForResult(this, MainActivity.class, 200);
			finish();
		}
	}

	public void btnUnLock(View view) {
		Log.e("省市区", Utils.getCityName(this, 1003L));
	}
}
