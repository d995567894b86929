/*
 * Shows the "我的评价" screen. It inflates a pull-to-refresh list and, in initData, sets the title,
 * clears the right-hand menu text and fills a CommentsListAdapter with the integers 0 through 9.
 * No listeners are attached.
 */
package com.lanbedor.logistics.goods.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.CommentsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CommentsFragment extends BaseFragment{
	public View view=null;
	private CommentsListAdapter adapter=null;
	/**
	 * Shared with the adapter; initData only appends, so if it runs twice the list holds 20
	 * entries.
	 */
	private ArrayList<Object> datas=new ArrayList<Object>();
	private PullToRefreshListView listview=null;
	@Override
	protected View initView(LayoutInflater inflater) {
		 // Inflated with no parent, so the root's layout parameters are not applied until the view
		 // is attached to a container.
		 view = inflater.inflate(R.layout.comments_list_activity, null);
		 listview=(PullToRefreshListView) view.findViewById(R.id.listView);
		 return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setCenterText("我的评价");
		setRightText("");
		for(int i=0;i<10;i++){
			datas.add(i);
		}
		adapter=new CommentsListAdapter(getActivity(), datas);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		
	}

}
