/*
 * Invites a driver as a frequent vehicle by phone number, either typed in or picked from the
 * contacts app. Both paths check the number with ValidateUtil.isMobileNO before request sends it
 * together with the shipper id. markIsOk records that an invite went through; it is set when the
 * server answers 201 or when the success screen returns. On leaving, exitPage then reports result
 * 201 to the caller instead of a plain finish.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.ValidateUtil;

import java.util.HashMap;

public class InviteCyclActivity extends BaseActivity {
	/**
	 * Request code for the contact picker. The success screen uses request code 200.
	 */
	private static final int PICK_PHONE_REQUEST = 123;
	private EditText driverPhone ;
	private boolean markIsOk = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_cycl);
		setCenterText(this, "邀请常用车辆");
		driverPhone = (EditText) findViewById(R.id.driverPhone);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitPage();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press leaves the page; other keys go on to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			exitPage();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	private void exitPage(){
		if(markIsOk){
			finishAndSetData(this, "", 201);
		}else{
			finish();
		}
			
	}
	@Override
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.add: // 从联系人中选择手机号
			Intent intent = new Intent(Intent.ACTION_PICK); // 查看电话列表
			intent.setType("vnd.android.cursor.dir/phone"); // 设置类型
			startActivityForResult(intent, PICK_PHONE_REQUEST);
			break;
		case R.id.send:
			String no = driverPhone.getText().toString().trim();
			if(!ValidateUtil.isMobileNO(no)){
				MyToast.showToast(this, "请输入合法的手机号");
			}else{
				request(no);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_PHONE_REQUEST:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String driverPhone;
					Cursor cursor = null;
					try{
					Uri uri = data.getData();
					cursor = getContentResolver().query(uri,
							null, null, null, null);
					cursor.moveToFirst();
					// getColumnIndexOrThrow throws IllegalArgumentException when the picked row
					// has no "number" column. The catch turns that into a prompt to type the
					// number by hand.
					int numberIndex = cursor.getColumnIndexOrThrow("number");
					driverPhone = cursor.getString(numberIndex);
					if(!ValidateUtil.isMobileNO(driverPhone)){
						MyToast.showToast(this, "请输入合法的手机号");
					}else{
						request(driverPhone);
					}
					}
					catch(java.lang.IllegalArgumentException e){
						MyToast
						.showToast(
								getApplicationContext(),
								"由于机型问题,请手动输入手机号");
						e.printStackTrace();
					}
					finally{
						if(cursor != null){
							cursor.close();
						}
					}
				}
			}
			break;
			case 200:
				markIsOk = true;
			break;
		}
	}

	public void request(final String driverPhone) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("shipperId", SPUtil.getRealId(this));
		params.put("driverPhone", driverPhone);
		sendMapRequest(2, "邀请司机...", params,
				Constants.INVITE_DRIVER, new CustomCallback() {

					@Override
					public void callback(int code, String result) {
						// 200 opens the success screen and waits for its result. 201 only sets the
						// flag and stays on this page.
						if (code == 200) {
							startActivityForResult(new Intent(getApplicationContext(), InviteSuccessActivity.class), 200);
						} else if (code == 201) {
							markIsOk = true;
						}
					}
				});
	}
}
