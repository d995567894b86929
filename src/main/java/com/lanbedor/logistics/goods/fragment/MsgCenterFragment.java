/*
 * Shows the current account's messages in a pull-to-refresh list, ten per page with status 0,
 * reloading from page 1 in initData and each time the fragment becomes visible again. loadMessages
 * appends each parsed page to dataList, the adapter's backing list, and uses pageIndex and
 * currentLoadMode as shared paging state for the pull and retry handlers. Tapping a message with
 * status 1 first goes through markMessageRead, which stores the new unread count and sets the row
 * to status 2 before opening it; other messages open directly, business type 0 in
 * MessageDetailActivity and type 1 as an order detail.
 */
package com.lanbedor.logistics.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.activity.MessageDetailActivity;
import com.lanbedor.logistics.goods.adapter.MsgCenterAdapter;
import com.lanbedor.logistics.goods.entity.Message;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MsgCenterFragment extends BaseFragment {

    /**
     * Page sent as pageNo; 1 on every full reload, raised by a pull-up and lowered again when a
     * mode 0x0b load fails.
     */
    private int pageIndex=1;
    private ArrayList<Message> dataList = new ArrayList<Message>();
    private MsgCenterAdapter mAdapter;
    /**
     * Mode of the latest loadMessages call, repeated by the retry control.
     */
    private int currentLoadMode = Constants.defaultLoad;
    private PullToRefreshListView mPullRefreshListView;


    /**
     * Opens the order named by the message's businessId in the order detail screen with status 0,
     * without waiting for a result.
     */
    private void jumpBillDetail(Message message){
        Intent intent = new Intent();
        intent.putExtra("orderId",message.getBusinessId());
        intent.putExtra("status",0);
        intent.setClass(getActivity(), GoodsListDetailActivityAll.class);
        startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View mMainView = inflater.inflate(R.layout.common_listview, null);
        // Makes the title area of the shared list layout visible on this screen.
        mMainView.findViewById(R.id.fragTitleLayout).setVisibility(View.VISIBLE);
        mPullRefreshListView = (PullToRefreshListView) mMainView.findViewById(R.id.listView);
        mMainView.findViewById(R.id.loadFail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(currentLoadMode == Constants.pullingUp)//失败时页码已退回，重试同一页
                    pageIndex++;
                loadMessages(currentLoadMode);
            }
        });
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter=new MsgCenterAdapter(getActivity(), dataList);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2-1 is the dataList index of the tapped row. Status 1 messages are marked
                // read first and open only if that succeeds; business type 0 goes to
                // MessageDetailActivity with the whole Message, type 1 to the order detail, and
                // other types do nothing.
                Message msg = dataList.get(arg2-1);
                switch (msg.getBusinessType()) {
					case 0:
						if(msg.getStatus()==1){
							markMessageRead(msg,arg2-1);
						}else{
	        				Intent intent = new Intent();
	        				intent.putExtra("message",msg);
	        				intent.setClass(getActivity(),MessageDetailActivity.class);
	        				startActivity(intent);
						}
						break;
					case 1:
						if(msg.getStatus()==1){
							markMessageRead(msg,arg2-1);
						}else{
							jumpBillDetail(msg);
						}
						break;
					default:
						break;
				}
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadMessages(Constants.pullingDown);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadMessages(Constants.pullingUp);
            }

        });
        return mMainView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	// Starts from an empty list at page 1 every time initData runs.
    	pageIndex=1;
        dataList.clear();
    	loadMessages(Constants.defaultLoad);
		setCenterText("消息中心");
    }

    @Override
    protected void setListener() {

    }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment is shown again, the list is emptied, redrawn and reloaded from
		// page 1.
		super.onHiddenChanged(hidden);
		if (!hidden) {//hidden = false表明可见
			pageIndex=1;
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			loadMessages(Constants.defaultLoad);
		}
	}

	/**
	 * Sends the message id as a one-element JSON array to MARK_READ with load mode 1. On code 200
	 * the body is read as the new unread count and saved through SPUtil, the row at clickPosition
	 * gets status 2 and is redrawn, and then the message opens by business type; any other code
	 * leaves the row unchanged and opens nothing.
	 */
	public void markMessageRead(final Message msg,final int clickPosition){
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("ids", new JSONArray().put(msg.getId()));
        sendRequest(1, "消息详情...", map, Constants.MARK_READ, new CustomCallback() {
			
			@Override
			public void callback(int code, String result) {
				if(code==200){
 					int unReadMessageNum = Integer.parseInt(result);
					SPUtil.setUnReadMessageNum(ct, unReadMessageNum);
					dataList.get(clickPosition).setStatus(2);
					mAdapter.notifyDataSetChanged();
					
					switch (msg.getBusinessType()) {
					case 0:
        				Intent intent = new Intent();
        				intent.putExtra("message",msg);
        				intent.setClass(getActivity(),MessageDetailActivity.class);
        				startActivity(intent);
						break;
					case 1:
						jumpBillDetail(msg);
						break;
					default:
						break;
					}					
				}
			}
		});
    	
    	
    }

    /**
     * Queries MSG_CENTER for the current account with status 0, the current page and a page size
     * of 10, recording loadMode for the retry control; the callback appends the parsed Message
     * rows to dataList.
     */
    public void loadMessages(final int loadMode){
        this.currentLoadMode=loadMode;
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("accountId", SPUtil.getRealId(ct));
        params.put("status", 0);
        params.put("pageNo", pageIndex);
        params.put("pageSize", 10);
        sendRequest(loadMode, "加载消息...", params, Constants.MSG_CENTER, new CustomCallback() {
                    @Override
                    public void callback(int code, String result) {
                        if (code == 200) {
                            Type type = new TypeToken<ArrayList<Message>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<Message> tempList = gson.fromJson(result,type);
                            for(int i = 0; i < tempList.size(); i++){
                           		dataList.add(tempList.get(i));
                            }
                            // Mode 0x0c only redraws, 0x0a also ends the refresh animation, and
                            // 0x0b ends it but redraws only when rows arrived.
                            if(loadMode == 0x0c){
                                mAdapter.notifyDataSetChanged();
                            }else if(loadMode == 0x0a){
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }else if(loadMode == 0x0b){
                                if(tempList.size() != 0) mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }
                            // An empty list hides the list view after the no-data toast on page 1
                            // only; a non-empty list with an empty page instead reports that there
                            // are no more messages.
                            if(dataList.size() == 0){
                                MyToast.showToast(ct, "暂时没有数据");
                                if(pageIndex == 1)
                                    mPullRefreshListView.setVisibility(View.GONE);
                                else
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                            }else if(tempList.size() == 0){
                                MyToast.showToast(ct, "没有更多数据了");
                            }

                        }else if(loadMode!=0x0c){
                            if(loadMode == 0x0b)//加载更多失败，页码退回
                                pageIndex--;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPullRefreshListView.onRefreshComplete();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
        );

    }

}
