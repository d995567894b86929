/*
 * Shows the shipper's freight orders in a pull-to-refresh list filtered by one of five status
 * tabs, fetching them ten per page. Tab clicks and initData go through initStatus, which records
 * the tab, resets to page 1, empties the list and calls sendRequest; a pull-down restarts at page
 * 1 and a pull-up asks for the next page. sendRequest builds its query from the shared fields
 * currentIndex and pageIndex and appends each parsed page to dataList, which the adapter displays.
 * Tapping a row opens the order detail for a result, and a result carrying code 1 reloads from
 * page 1.
 */
package com.lanbedor.logistics.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.AddGoodActivity;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.adapter.CommonAdapter;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListFragment extends BaseFragment {
    private   ImageView line1,line2,line3,line4,line5;
    private   Button btn1,btn2,btn3,btn4,btn5;
    /**
     * Parallel lists filled in initView in tab order, so position i in each belongs to tab i, the
     * same value currentIndex uses to pick the status filter.
     */
    private ArrayList<ImageView> imageList = new ArrayList<ImageView>(5);
    private ArrayList<Button> btnList = new ArrayList<Button>(5);

    /**
     * Page number sent as pageNo; starts at 1, goes back to 1 on every full reload, goes up on a
     * pull-up and goes down again when that pull-up fails.
     */
    private int pageIndex = 1;
    /**
     * Backing list shared with mAdapter; requests only append to it, so every caller that starts
     * over clears it first.
     */
    private ArrayList<GoodsItemEntity> dataList = new ArrayList<GoodsItemEntity>();
    private CommonAdapter mAdapter;
    /**
     * Mode of the latest request, read by the retry control so it repeats the same kind of load.
     */
    private int currentLoadMode = Constants.defaultLoad;
    /**
     * Selected tab, 0 to 4; it survives view rebuilds because the instance is retained, so
     * initData selects the same tab again.
     */
    private int currentIndex = 0;
    private PullToRefreshListView mPullRefreshListView;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Keeps this instance, and with it the fields above, across activity recreation; only the
        // views are inflated again.
        setRetainInstance(true);
        LogUtil.e("GoodsListFragment======initView");
        View view = inflater.inflate(R.layout.goods_list, null);
        // Retry control that repeats the last request in its recorded mode, e.g. a failed mode
        // 0x0b load of page 3 left pageIndex at 2, and the increment below makes the retry ask for
        // page 3 again.
        view.findViewById(R.id.loadFail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(currentLoadMode==0x0b)//失败时页码已退回，重试同一页
                    pageIndex++;
                sendRequest(currentLoadMode);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // BOTH turns on pull-down and pull-up, which reach the two callbacks of the
        // OnRefreshListener2 set below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter=new CommonAdapter(getActivity(), dataList);
        mPullRefreshListView.setAdapter(mAdapter);
        // The code treats the click position as one ahead of the dataList index, so arg2-1 picks
        // the tapped order, whose id and status are passed to the detail screen.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent = new Intent(getActivity(), GoodsListDetailActivityAll.class);

                //将运单iD传并且请求详情实体对象
                intent.putExtra("orderId", dataList.get(arg2-1).getId());
                intent.putExtra("status",dataList.get(arg2-1).getStatus());
                // Request code 1 is the value onActivityResult checks before it reloads.
                startActivityForResult(intent,1);
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops every loaded row and restarts from page 1 before the request is
                // sent.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                sendRequest(Constants.pullingDown);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; if that request fails, the callback lowers
                // pageIndex again.
                pageIndex++;
                sendRequest(Constants.pullingUp);
            }

        });
        line1 = (ImageView)view.findViewById(R.id.line1);
        line2 = (ImageView)view.findViewById(R.id.line2);
        line3 = (ImageView)view.findViewById(R.id.line3);
        line4 = (ImageView)view.findViewById(R.id.line4);
        line5 = (ImageView)view.findViewById(R.id.line5);
        imageList.clear();//保留的fragment重建视图时只留新控件
        imageList.add(line1);
        imageList.add(line2);
        imageList.add(line3);
        imageList.add(line4);
        imageList.add(line5);
        btn1 = (Button)view.findViewById(R.id.btn1);
        btn2 = (Button)view.findViewById(R.id.btn2);
        btn3 = (Button)view.findViewById(R.id.btn3);
        btn4 = (Button)view.findViewById(R.id.btn4);
        btn5 = (Button)view.findViewById(R.id.btn5);
        btnList.clear();
        btnList.add(btn1);
        btnList.add(btn2);
        btnList.add(btn3);
        btnList.add(btn4);
        btnList.add(btn5);
        // Each tab button passes its own position to initStatus, matching its place in btnList and
        // imageList.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initStatus(0);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initStatus(1);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initStatus(2);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initStatus(3);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initStatus(4);
            }
        });
        // The right header button opens AddGoodActivity through the inherited jump helper, with
        // null as its second argument.
        view.findViewById(R.id.ib_menu_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                jump(AddGoodActivity.class,null);

            }
        });
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setCenterText("货运单");
        setRightText("我要发货");
        // Runs the first load for the tab in currentIndex: 0 on a fresh instance, or the retained
        // tab after the view is rebuilt.
        initStatus(currentIndex);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Colours tab index blue, greys the other four, then reloads from page 1 in mode 0x0c; an
     * index outside 0 to 4 highlights nothing and sends no request. currentIndex has to be set
     * before sendRequest runs, because the status filter is read from it.
     */
    public void initStatus(int index) {
        this.currentIndex = index;
        for (int i = 0; i < btnList.size(); i++) {
            if (i == index) {
                btnList.get(i).setTextColor(getResources().getColor(R.color.blue));
                imageList.get(i).setBackgroundResource(R.color.blue);
            } else {
                btnList.get(i).setTextColor(getResources().getColor(R.color.gray_no_important_text));
                imageList.get(i).setBackgroundResource(R.color.white);
                }
        }
        currentLoadMode=0x0c;
          pageIndex=1;
          dataList.clear();
          mAdapter.notifyDataSetChanged();
          // Every valid tab sends the same request; what differs per tab is the status value
          // chosen inside sendRequest.
          switch (currentIndex){
          case 0:
          sendRequest(currentLoadMode);
        	break;
          case 1:
          sendRequest(currentLoadMode);
        	break;
          case 2:
          sendRequest(currentLoadMode);
        	break;
          case 3:
          sendRequest(currentLoadMode);
        	break;
          case 4:
          sendRequest(currentLoadMode);
        	break;
          default:
        	  
          }
      }
  
    
    /**
     * Handles the detail screen started with request code 1: only resultCode 200 with an int extra
     * "code" of 1 clears the list and reloads page 1 in the default mode; a null intent, a code of
     * 0 or any other value changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e("货运列表","回调");
        if((data==null))
            return;
        int ccode = 0;
        if (requestCode==1){
            switch (resultCode) {
                case 200:
                    ccode = data.getIntExtra("code",0);
                    if(ccode==0)
                        return;
                    if(ccode ==1){
                    if(dataList.size()>0)
                        dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    pageIndex=1;
                    sendRequest(Constants.defaultLoad);
                    }
                break;
            }
        }
    }

    /**
     * Records loadMode for the retry control, builds the query for the current shipper, tab and
     * page with a fixed page size of 10, and passes it to the inherited five-argument sendRequest
     * for FIND_ORDERS with a callback that merges the answer into dataList.
     */
    public  void sendRequest(final int loadMode){
        this.currentLoadMode=loadMode;
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("shipperId",SPUtil.getRealId(ct));   
        // Maps the tab position to a status constant from Utils; any other index sends no status
        // at all.
        switch (currentIndex) {
		case 0:
			params.put("status",Utils.all);
			break;
		case 1:
			params.put("status",Utils.dfb);
			break;
		case 2:	
			params.put("status",Utils.dcj);
			break;
		case 3:
			params.put("status",Utils.dfk);
			break;
		case 4:
			params.put("status",Utils.ysz);
			break;
		default:
			break;
		}
        params.put("pageNo",pageIndex);
        params.put("pageSize", 10);
        sendRequest(loadMode, "loading...", params, Constants.FIND_ORDERS, new CustomCallback() {
                    @Override
                    public void callback(int code, String result) {
                        if (code == 200) {
                            Type type = new TypeToken<ArrayList<GoodsItemEntity>>(){}.getType();
                            Gson gson = new Gson();
                            // The body is parsed as a JSON array of orders and appended, so a new
                            // page follows the rows already loaded.
                            ArrayList<GoodsItemEntity> tempList = gson.fromJson(result,type);                            
                            for(int i = 0; i<tempList.size(); i++)
                            dataList.add(tempList.get(i));
                            // Mode 0x0c only redraws; 0x0a redraws and ends the refresh animation;
                            // 0x0b also ends it but redraws only when rows arrived.
                            if(loadMode==0x0c){
                                mAdapter.notifyDataSetChanged();
                            }else if(loadMode==0x0a){
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }else if(loadMode==0x0b){
                                if(tempList.size()!=0) mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }
                            // With nothing loaded, page 1 hides the list view while later pages
                            // keep it visible; when rows are already shown but this page came back
                            // empty, the no-more-data toast appears instead.
                            if(dataList.size()==0){
                                MyToast.showToast(ct, "暂时没有数据");
                                if(pageIndex==1)
                                    mPullRefreshListView.setVisibility(View.GONE);
                                else
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                            }else if(tempList.size()==0){
                                MyToast.showToast(ct, "没有更多数据了");
                            }

                        }else if(loadMode!=0x0c){
                            if(loadMode==0x0b)//加载更多失败，页码退回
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
