/*
 * Shows the rating list screen titled "评价信息". It fills a local list and binds it through
 * CommentsListAdapter to the pull-to-refresh list, with no network request.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.CommentsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CommentsListActivity extends BaseActivity {
	private CommentsListAdapter adapter = null;
	private ArrayList<Object> datas = new ArrayList<Object>();
	private PullToRefreshListView listview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_list_activity);
		setCenterText(this, "评价信息");
		
		listview = (PullToRefreshListView) findViewById(R.id.listView);
		
		// Values 0 to 9 are added, so the adapter always receives exactly ten items.
		for ( int i = 0; i < 10; i++) {
			datas.add(i);
		}
		
		adapter = new CommentsListAdapter(this, datas);
		listview.setAdapter(adapter);
	}
}
