/*
 * Builds a popup with a month wheel and a day wheel. Both wheels hold zero-padded strings, are
 * cyclic and open on today's date. Turning the month wheel rebuilds the day wheel's items from a
 * Calendar fixed to the current year. Every month or day change reports the selection as two
 * strings, such as "3月" and "5日", through DataReturnListener. Cancel and confirm only dismiss the
 * window, so the selection reaches the caller solely through those change callbacks, and
 * setListener must run before the user turns a wheel. One scroll listener shared by both wheels
 * keeps timeScrolled true while a drag is in progress.
 */
package com.lanbedor.logistics.goods.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.LogUtil;

import java.util.Calendar;

/**
 * 月份日期选择组件
 */
public class MonthDayPopupWindow extends PopupWindow {
	/**
	 * Receives each month/day change; both wheel listeners call it without a null check.
	 */
	private DataReturnListener dataReturnListener;
	// 判断时间是否被用户改变
	private boolean timeChanged = false;
	// 判断用户是否在滚动时间控件
	private boolean timeScrolled = false;
	/**
	 * Inflates the layout, fills and positions the wheels, then attaches listeners. The current
	 * items are set before the change listeners are added, so opening the window does not call
	 * setData.
	 */
	public MonthDayPopupWindow(Activity context) {
		super(context);// 用于Activity
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.month_day_poup, null);
		mMenuView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MonthDayPopupWindow.this.dismiss();
			}
		});
		mMenuView.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MonthDayPopupWindow.this.dismiss();
			}
		});
		// 拦截顶部区域的点击
		LinearLayout topPoup = (LinearLayout) mMenuView.findViewById(R.id.topPoup);
		// The empty handler consumes taps on the top area, so taps there do nothing instead of
		// reaching anything beneath.
		topPoup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Index i holds month i+1 padded to two digits: i=0 gives "01", i=8 gives "09", i=9 gives
		// "10". The month listener parses these strings back to ints.
		String[] monthArray = new String[12];
		for (int i = 0; i < 12; i++) {
			if (i < 9) {
				monthArray[i] = "0" + (i + 1);
			} else {
				monthArray[i] = ((i + 1)) + "";
			}
		}
		Calendar c;
		c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it can be used directly as the month wheel index.
		int curMonth = c.get(Calendar.MONTH);// 返回系统当前月是对日历中当前年从 0 到 11 的月 加1
		int curDay = c.get(Calendar.DATE);
		// The current month's day count sizes the initial day wheel; a 30-day month gives items
		// "01" to "30".
		int dateOfMonth=c.getActualMaximum(Calendar.DATE);//取得当前时间分月份获取天数
		String[] dayArray=new String[dateOfMonth];
		for(int i=0;i<dateOfMonth;i++){
			if(i<9){
				dayArray[i]="0"+(i+1);
			}else{
				dayArray[i]=((i+1))+"";
			}
		}
		final WheelView monthView = (WheelView) mMenuView.findViewById(R.id.month);
		monthView.setAdapter(new ArrayWheelAdapter<String>(monthArray));
		monthView.setLabel("月");
		monthView.setCyclic(true);
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(dayArray);
		
		final WheelView dayView = (WheelView) mMenuView.findViewById(R.id.day);
		dayView.setAdapter(dateAdapter);
		dayView.setLabel("日");
		dayView.setCyclic(true);
		// 设置可见条目数量
		monthView.setVisibleItems(7);
		dayView.setVisibleItems(7);
		monthView.setCurrentItem(curMonth);
		// The day wheel index is zero-based, so day curDay sits at index curDay-1.
		dayView.setCurrentItem(curDay-1);
		//设置自动添加单位
		addChangingListener(dayView, "日");
		addChangingListener(monthView, "月");
		// A separate Calendar pinned to the current year; the month listener only moves its MONTH,
		// so day counts follow this year's calendar. Its day is the 1st, so that a month shorter
		// than today's date does not roll over into the next one.
		final Calendar calendar =Calendar.getInstance();
		calendar.set(Calendar.YEAR, curYear);
		calendar.set(Calendar.DATE, 1);
		// 根据月份改变，日的集合变化
		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
			// Reads the month number back from monthArray at the wheel's position rather than
			// using newValue, then rebuilds the day wheel with a fresh adapter sized from the
			// calendar; the chosen day stays, or becomes the month's last one when it has fewer.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//获取滑动选中的月的值
				int slideMoth=Integer.parseInt(monthArray[monthView.getCurrentItem()]);
				calendar.set(Calendar.MONTH, slideMoth-1);//设置当前月
				int dateOfMonth=calendar.getActualMaximum(Calendar.DATE);//取得当前时间分月份获取天数
				String[] dayArray=new String[dateOfMonth];
				for(int i=0;i<dateOfMonth;i++){
					if(i<9){
						dayArray[i]="0"+(i+1);
					}else{
						dayArray[i]=((i+1))+"";
					}
				}
				dayView.setAdapter(new ArrayWheelAdapter<String>(dayArray));
				dayView.setCurrentItem(Math.min(dayView.getCurrentItem(), dateOfMonth-1));
				//返回插件选择的时间
				dataReturnListener.setData((monthView.getCurrentItem()+1)+"月",	(dayView.getCurrentItem()+1)+"日");
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
                    LogUtil.e( oldValue + "--" + newValue );
				}

			}

		};
		//日期改变时返回选择的时间
		OnWheelChangedListener dayWheelListener=new OnWheelChangedListener() {
			// A day change only reports the selection and never touches the month wheel.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//返回插件选择的时间
				dataReturnListener.setData((monthView.getCurrentItem()+1)+"月",(dayView.getCurrentItem()+1)+"日");
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
                    LogUtil.e( oldValue + "--" + newValue );
				}
			}
		};
		monthView.addChangingListener(monthWheelListener);
		dayView.addChangingListener(dayWheelListener);
		
		// 添加滚动监听
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			// Shared by both wheels: timeScrolled is true from the start of a drag until it
			// finishes, and the change listeners check it before logging.
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
			}
		};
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
		// Fully transparent, so the popup draws no backdrop of its own.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * 向事件控件添加事件
	 * @param wheel 事件控件
	 * @param label 事件单位
	 */
	private  void addChangingListener(final WheelView wheel, final String label) {
		// Adds a further change listener that re-sets the unit label; it runs alongside the
		// listeners registered in the constructor.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
	/**
	 * Replaces the single receiver; call it before the window is shown, because the wheel
	 * callbacks dereference it.
	 */
	public void setListener(DataReturnListener listener) {
		dataReturnListener = listener;
	}

	/**
	 * 时间返回接口
	 */
	public interface DataReturnListener {
		/**
		 * Receives the month text first and the day text second, each ending in its unit
		 * character.
		 */
		public void setData(String month,String day);
	}
}
