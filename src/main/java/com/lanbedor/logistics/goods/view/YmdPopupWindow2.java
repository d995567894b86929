/*
 * Builds a year/month/day popup whose wheels start at the minimum values held in the fields year,
 * month and day. The year wheel lists ten consecutive years from year. The month and day wheels
 * initially list only values from month and from day upward. YearChangeListenrt and
 * MonthChangeListenrt swap the month and day adapters when the selection lands on or past those
 * minimums. Each time the year listener swaps the month list, it hands the new array to the one
 * MonthChangeListenrt.
 */
package com.lanbedor.logistics.goods.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.LogUtil;

/**
 * 年月日选择组件，早于起始年月日的时间不能被选中。
 */
public class YmdPopupWindow2 extends PopupWindow {
	/**
	 * Stores the receiver set through setListener.
	 */
	private DataReturnListener dataReturnListener;
	// 判断时间是否被用户改变
	private boolean timeChanged = false;
	// 判断用户是否在滚动时间控件
	private boolean timeScrolled = false;
	/**
	 * Minimum year: the year wheel starts here, and YearChangeListenrt compares the selected year
	 * against it.
	 */
	int year=2015;//给出最小的年
	/**
	 * Minimum month: the initial month list starts here, and MonthChangeListenrt compares the
	 * parsed month against it.
	 */
	int month=5;//5月份
	/**
	 * Minimum day: the initial day list and the restricted day list both start here.
	 */
	int day=17;//17号
	/**
	 * The year wheel; it lists years from year on, so its item 0 is the minimum year.
	 */
	private WheelView yearView;
	/**
	 * The one month listener; the year listener hands it each new month list.
	 */
	private MonthChangeListenrt monthChangeListenrt;
	public YmdPopupWindow2(Activity context,String ymd) {
		super(context);// 用于Activity
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.time_poup, null);														
		// 点击顶部区域关闭弹窗
		mMenuView.findViewById(R.id.topPoup).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YmdPopupWindow2.this.dismiss();
			}
		});
		yearView = (WheelView) mMenuView.findViewById(R.id.ym);
		final WheelView monthView = (WheelView) mMenuView.findViewById(R.id.hour);
		final WheelView dayView = (WheelView) mMenuView.findViewById(R.id.mins);
		/* 获取年份数   */
		String[] yearArray=new String[10];
		for(int i=year;i<year+10;i++){
			yearArray[i-year]=i+"";
		}
		
		String[] monthArray=new String[13-month];
		for(int i=month;i<=12;i++){
			monthArray[i-month]=i+"";
		}
		
		String[] dayArray=new String[32-day];
		for(int i=day;i<=31;i++){
			dayArray[i-day]=i+"";
		}
		/* 设置可变 */
		YearChangeListenrt yearChangeListenrt=new YearChangeListenrt(yearView,monthView,dayView,yearArray,monthArray,dayArray);
		yearView.addChangingListener(yearChangeListenrt);
		monthChangeListenrt=new MonthChangeListenrt(monthView,dayView,monthArray,dayArray);
		monthView.addChangingListener(monthChangeListenrt);
		/* 设置日期选择器等和单位 */
		yearView.setAdapter(new ArrayWheelAdapter<String>(yearArray));
		yearView.setLabel("年");
		yearView.setCyclic(false);
		monthView.setAdapter(new ArrayWheelAdapter<String>(monthArray));
		monthView.setLabel("月");
		monthView.setCyclic(false);
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(dayArray);
		dayView.setAdapter(dateAdapter);
		dayView.setLabel("日");
		dayView.setCyclic(false);
		// 设置可见条目数量
		yearView.setVisibleItems(7);
		monthView.setVisibleItems(7);
		dayView.setVisibleItems(7);
		//设置自动添加单位
		addChangingListener(dayView, "日");
		addChangingListener(monthView, "月");
		addChangingListener(yearView, "年");
		// 添加滚动监听
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
			}
		};
		// Only the month and day wheels report drags; timeScrolled stays false while the year
		// wheel is dragged.
		monthView.addScrollingListener(scrollListener);
		dayView.addScrollingListener(scrollListener);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.timeAnim);
		// The backdrop uses the color resource black30Transparent.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black30Transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	/**
	 * 向事件控件添加事件
	 * @param wheel 事件控件
	 * @param label 事件单位
	 */
	private  void addChangingListener(final WheelView wheel, final String label) {
		// Adds a further change listener that re-sets the unit label, in addition to the year and
		// month listeners.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
	/* 公共返回监听 */
	public void setListener(DataReturnListener listener) {
		// Stores the single receiver for year, month and day strings.
		dataReturnListener = listener;
	}
	//年份选择监听事件
	class YearChangeListenrt implements OnWheelChangedListener{//改变月、日
		//定义字段
		private   WheelView monthView;
		private   String[] yearArray;
		private  	   WheelView yearView;
		private  String[] monthArray;
		private  WheelView dayView;
		private  String[] dayArray;
		/**
		 * Keeps the three wheels and the arrays; onChanged parses yearArray to learn the selected
		 * year.
		 */
		public YearChangeListenrt(final WheelView yearView,final WheelView monthView,WheelView dayView,String[] yearArray,String[] monthArray,String[] dayArray){//构造方法，获取必要数据
			this.monthView=monthView;
			this.yearArray=yearArray;
			this.yearView=yearView;
			this.monthArray=monthArray;
			this.dayView=dayView;
			this.dayArray=dayArray;
		}
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Parses the year from the text at the wheel position, so index 1 gives year+1, then
			// picks the month list by comparing it with the minimum year.
			int slideYear=Integer.parseInt(yearArray[yearView.getCurrentItem()]);//获取当前选中的年
			String[] newMonthArray=new String[12];
			// At the minimum year, the month wheel is reset to the list starting at month, and the
			// month listener is handed that new array.
			if(slideYear==year){//当选中的年份是起始年份时
					 newMonthArray=new String[13-month];
					for(int i=month;i<=12;i++){
						newMonthArray[i-month]=i+"";
					}
					monthView.setAdapter(new ArrayWheelAdapter<String>(newMonthArray));//设置新的月份份数
					monthChangeListenrt.monthArray=newMonthArray;
			}else if(slideYear>year){//选择的年份大于起（超过起始年）
				for(int i=0;i<12;i++){
					newMonthArray[i]=(i+1)+"";
				}
				monthArray=newMonthArray;
				monthView.setAdapter(new ArrayWheelAdapter<String>(newMonthArray));//设置新的月份份数
				monthChangeListenrt.monthArray=newMonthArray;
			}
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
                LogUtil.e( oldValue + "--" + newValue );
			}
		}
		
	}
	//月份监听事件
	class MonthChangeListenrt implements OnWheelChangedListener{
		//定义字段
		private   WheelView monthView;
		private  	   WheelView dayView;
		private  String[] monthArray;
		private  String[] dayArray;
		/**
		 * Holds the month array on the wheel; the year listener hands it the new array whenever it
		 * swaps the month list.
		 */
		public MonthChangeListenrt(WheelView monthView,WheelView dayView,String[] monthArray,String[] dayArray){//构造方法，获取必要数据
			this.monthView=monthView;
			this.monthArray=monthArray;
			this.dayView=dayView;
			this.dayArray=dayArray;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Log.e("当前项下标", monthView.getCurrentItem()+"");//移动月份
			// The month number comes from the bound array's text at the current index, so this
			// array must match the adapter currently on the month wheel.
			int slideMonth=Integer.parseInt(monthArray[monthView.getCurrentItem()]);//获取当前选中的月
			String[] newDayArray=new String[31];
			// In the minimum year's minimum month, the day wheel is limited to values from day
			// upward; any other month lists every day.
			if(slideMonth==month&&yearView.getCurrentItem()==0){//当选中的是起始年的起始月份时
					newDayArray=new String[32-day];
					for(int i=day;i<=31;i++){
						newDayArray[i-day]=i+"";
					}
					dayView.setAdapter(new ArrayWheelAdapter<String>(newDayArray));//设置新的日期数
			}else{//其他月份
				for(int i=0;i<31;i++){
					newDayArray[i]=(i+1)+"";
				}
				dayArray=newDayArray;
				dayView.setAdapter(new ArrayWheelAdapter<String>(newDayArray));//设置新的日期数
			}
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
                LogUtil.e( oldValue + "--" + newValue );
			}
		}
		
	}
	/**
	 * 时间返回接口
	 */
	public interface DataReturnListener {
		/**
		 * Receives the year, month and day texts in that order.
		 */
		public void setData(String year,String month,String day);
	}
}
