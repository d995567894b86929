/*
 * Shows a splash image that fades from 30% to full opacity over 1.5 seconds, then routes the user
 * when the fade ends. Without a network it always goes to login. With a network, a stored
 * isOldUser of "true" triggers a token auto-login, and any other value opens the guide. A
 * successful auto-login saves the account fields, reports the push registration ID if one exists,
 * and then opens the main screen, whatever the report's answer; a reply it cannot read opens login.
 * This activity finishes on every path that leaves it.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		Utils.createDir();
		imageView=(ImageView) findViewById(R.id.startImage);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画结束前往目标
				exe();
			}
		});
		// setAnimation only attaches the fade; it starts on the view's first draw, and routing
		// waits for onAnimationEnd.
		imageView.setAnimation(alphaAnimation);
		
	}
	
	
	
	public void exe() {  
		LogUtil.e(">>"+SPUtil.getValue(getApplicationContext(),"isOldUser"));
		if (!Utils.networkIsConnect(getApplicationContext())) {

			// 无网只能手动登录
			jump(LoginActivity.class, null);
			finish();

		} else {

			// Only the exact string "true" counts as an old user; a missing or different value
			// takes the guide path.
			if ("true".equals(SPUtil.getValue(getApplicationContext(),"isOldUser"))) {
				// 有网，且为oldUser,自动登陆
				autoLogin();

			} else {
				// 有网，且newUser,跳转到介绍页面guideActivity
				jump(GuideActivity.class, null);
				finish();
			}
		}
	} 
	
	
	

	public void autoLogin() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// With no stored token there is nothing to send, so the user logs in by hand.
		if (SPUtil.getToken(this).equals("")) {
			Log.e("自动登陆", "token为空，自动登陆失败，请手动登陆");
			jump(LoginActivity.class, null);
			finish();
		} else {
			// 有网，且token不为空，向服务器发送token登陆
			map.put("token", SPUtil.getToken(this));
			sendMapRequest(2, "loading...", map,
					Constants.AUTO_LOGIN, new CustomCallback() {

						@Override
						public void callback(int status, String data) {

							if (status != 200) {
								jump(LoginActivity.class, null);	
								finish();
							} else {
								try {
									// id, passportId, type and mobile are read with throwing
									// getters, so a response missing any of them goes to the
									// catch, which shows a toast and opens login;
									// msgNum and mark are optional.
									JSONObject json = new JSONObject(data);
									int realId = json.getInt("id");
									String passportId = json.getString("passportId");
									int roleType = json.getInt("type");
									long tel = json.getLong("mobile");
									
									SPUtil.saveRealId(StartActivity.this, realId);
									SPUtil.setValue(StartActivity.this,
											"passportId", passportId);
									if (json.has("msgNum")) {
										int unReadMessageNum = json
												.getInt("msgNum"); // 获取未读消息数
										SPUtil.setUnReadMessageNum(
												StartActivity.this,
												unReadMessageNum);

									}
									
									if (json.has("mark")) {
										String mark = json.getString("mark"); // 获取mark
										SPUtil.setMark(StartActivity.this, mark);
									}
									
									// This runs after saveRealId because sendPushIdToServer reads
									// the account id back from SPUtil.
									makeChoice();
								} catch (Exception e) {

									MyToast.showToast(StartActivity.this,
											"自动登录失败");
									e.printStackTrace();
									jump(LoginActivity.class, null);
									finish();
								}

							}
						}
					});
		}
	
	}
	
	/**
	 * Reports the push registration ID for the saved account; the main screen opens on any answer,
	 * the sign-in being valid.
	 */
	public void sendPushIdToServer() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("pushId", JPushInterface.getRegistrationID(this));
		map.put("accountId", SPUtil.getRealId(this));
		map.put("loginSystem", 2);
		map.put("deviceType", 2);
		map.put("deviceId", Utils.getUUID(this));
		sendMapRequest(2, "loading...", map,
				Constants.REPORT_PUSH_ID, new CustomCallback() {

					@Override
					public void callback(int status, String data) {
						startMainActivity();
					}
				});

	}
	
	public void startMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		// 通知进入时把flag=通知交给主界面，打开消息标签
		if ("通知".equals(getIntent().getStringExtra("flag"))) {
			intent.putExtra("flag", "通知");
		}
		startActivityForResult(intent, 200);

		finish();
	}
	
	public void makeChoice(){
		// With no registration ID there is nothing to report, so the main screen opens directly.
		if (!"".equals(JPushInterface.getRegistrationID(this))) {
			sendPushIdToServer();
		}else {
			startMainActivity();
		}
	}
}
