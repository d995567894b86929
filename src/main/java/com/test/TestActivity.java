/*
 * Shows a test screen whose image view starts loading a remote image through the shared image
 * loader as soon as the layout is set up. One click listener serves both buttons and branches on
 * the clicked view's id, and the network button builds a login parameter map.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbedor.common.R;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.common.volleyext.cache.ImageCacheManager;
import com.lanbedor.common.volleyext.image.AnimateNetworkImageView;

import java.util.HashMap;

public class TestActivity extends Activity implements OnLoadFinishListener<LoginResult> {
	Button btnTest;
	Button btnTestDB;
	
	EditText etDB;
	
	AnimateNetworkImageView imvTest;
	/**
	 * The base address comes from the test.image.url system property when it is set, otherwise
	 * from the fallback, and the same file name is always appended.
	 */
	String imgUrl = System.getProperty("test.image.url", "http://images.example/resources/image/") + "20140904/20140904100735_531.jpeg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		// This must follow setContentView, since findViewById returns null before a layout is
		// attached.
		initView();
	}
	
	private void initView(){
		btnTest = (Button) findViewById(R.id.btn_test);
		btnTestDB = (Button) findViewById(R.id.btn_test_db);
		
		etDB = (EditText) findViewById(R.id.etv_db_test);
		
		imvTest = (AnimateNetworkImageView) findViewById(R.id.imv_test);
		imvTest.setImageUrl(imgUrl, ImageCacheManager.getInstance().getImageLoader());
		
		// The listener field is assigned during construction, so it is already non-null when
		// initView runs from onCreate.
		btnTest.setOnClickListener(btnClickListener);
		btnTestDB.setOnClickListener(btnClickListener);
	}
	
	private android.view.View.OnClickListener btnClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_test) {
				btnClickNetwork();
			}
			if (id == R.id.btn_test_db) {

			}
		}
	};
	
	// Builds the login parameters only; no request is sent.
	void btnClickNetwork(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", "10000000000");
		param.put("pass", "PASSWORD_PLACEHOLDER");
		param.put("stuId", "");
	}

	@Override
	public void onLoadComplete(LoginResult response) {

	}
	
}
