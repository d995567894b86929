/*
 * Credit-rating screen with four star widgets, one per criterion. The "提交" right button reads each
 * widget's selected star count and writes it to the log; no request is sent.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.view.AppraiseStars;

public class CreditCommentActivity extends BaseActivity {
	private AppraiseStars rb1 = null;
	private AppraiseStars rb2 = null;
	private AppraiseStars rb3 = null;
	private AppraiseStars rb4 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_comment_activity);
		setCenterText(this, "信用评价");
		setRightText(this, "提交");
		rb1 = (AppraiseStars) findViewById(R.id.rb1);
		rb2 = (AppraiseStars) findViewById(R.id.rb2);
		rb3 = (AppraiseStars) findViewById(R.id.rb3);
		rb4 = (AppraiseStars) findViewById(R.id.rb4);
	}
	
	@Override
	public void btnClick(View v) {
		switch (v.getId()) {
		// The log tags, for rb1 to rb4 in order, are pickup timeliness, on-time arrival, goods
		// damage rate and driver attitude.
		case R.id.btnRight:
			Log.e("接单取货时效", rb1.getSelectedStars()+"");
			Log.e("到货及时性", rb2.getSelectedStars()+"");
			Log.e("货物损毁率", rb3.getSelectedStars()+"");
			Log.e("司机服务态度", rb4.getSelectedStars()+"");
			break;

		default:
			break;
		}
	}
	
}
