/*
 * Confirms that an invite was sent. The back arrow, the back key and the continue button all end
 * in exitPage, which passes an empty string and result code 201 to finishAndSetData. The inviting
 * screen therefore gets the same outcome from every exit here.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanbedor.logistics.goods.R;

public class InviteSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_success);
		setCenterText(this, "邀请已发送");
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitPage();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			exitPage();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	private void exitPage(){
		finishAndSetData(this, "", 201);
	}
	@Override
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.continue_invite:
			exitPage();
			break;

		default:
			break;
		}
	}
}
