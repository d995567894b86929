/*
 * Shows an order's tracking history. The first track of the passed OrderWrapperOrderDetail becomes
 * a highlighted header row, and the remaining tracks go to a TransInfoAdapter list. The intent
 * must carry an orderWrapper extra with at least one track, because get(0) is called without a
 * check.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.TransInfoAdapter;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.entity.Tracks;
import com.lanbedor.logistics.goods.util.TimeUtil;

import java.util.List;

public class TransInfoListActivity extends BaseActivity {
	ListView listView = null;
	OrderWrapperOrderDetail orderWrapper = null;
	TransInfoAdapter adapter = null;

	LinearLayout layoutFirst = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_info_list_activity);
		setCenterText(this, "查看物流");
		
		orderWrapper = (OrderWrapperOrderDetail) getIntent().getExtras()
				.get("orderWrapper");
		listView = (ListView) findViewById(R.id.listView);
		// The header reuses the item layout but is styled differently: the car image is centered
		// and sized from carW/carH, it uses the rectangle342 drawable, and its text is green.
		layoutFirst = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.trans_info_item, null); 
		
		ImageView iv1 = (ImageView)layoutFirst.findViewById(R.id.iv1);
		
		RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT); 
		params.width = (int) getResources().getDimension(R.dimen.carW);
		params.height = (int) getResources().getDimension(R.dimen.carH);
		iv1.setLayoutParams(params);
		
		TextView tv1 = (TextView)layoutFirst.findViewById(R.id.tv1);
		TextView tv2 = (TextView)layoutFirst.findViewById(R.id.tv2);
		iv1.setImageResource(R.drawable.rectangle342);
		tv1.setText(""+orderWrapper.getTracks().get(0).getAddress());
		tv2.setText(""+TimeUtil.getStrTimeHHmm(orderWrapper.getTracks().get(0).getUpdateDate(), "yyyy-MM-dd HH-mm"));
		tv1.setTextColor(getResources().getColor(R.color.green));
		tv2.setTextColor(getResources().getColor(R.color.green));
		
		List<Tracks> datalist= orderWrapper.getTracks();
		// Dropping the first track keeps the header's entry from appearing a second time as a list
		// row.
		datalist.remove(0);
		if (adapter == null) {
			adapter = new TransInfoAdapter(this, datalist);
		}		
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView.addHeaderView(layoutFirst);
		listView.setAdapter(adapter);
	}

}
