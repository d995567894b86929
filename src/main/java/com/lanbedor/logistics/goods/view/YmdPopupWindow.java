/*
 * Builds a three-wheel year/month/day popup seeded from the text of an EditText. When that text is
 * empty, the popup uses today's date instead and writes it back into the field. The year wheel
 * lists 1950 through 2049, and months and days are zero-padded strings. Changing the year or month
 * resizes the day wheel from a shared Calendar moved to the selected year and month. Any wheel
 * change reports year, month and day strings through DataReturnListener, which must be set before
 * the wheels move. Tapping the top area dismisses the window, and the EditText is written only
 * during construction.
 */
package com.lanbedor.logistics.goods.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月日选择组件
 */
public class YmdPopupWindow extends PopupWindow {
	/**
	 * Receives every year, month or day change; the listeners call it without a null check.
	 */
	private DataReturnListener dataReturnListener;
	// 判断时间是否被用户改变
	private boolean timeChanged = false;
	// 判断用户是否在滚动时间控件
	private boolean timeScrolled = false;
	/**
	 * ymdEdit must hold either empty text or text of the form year年month月day日, because the
	 * non-empty branch slices the text at those three characters.
	 */
	public YmdPopupWindow(final Activity context,final EditText ymdEdit) {
		super(context);// 用于Activity
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.time_poup, null);								
		// 点击顶部区域关闭弹窗
		LinearLayout topPoup = (LinearLayout) mMenuView.findViewById(R.id.topPoup);
		// Unlike the month/day popup, taps on the top area here close the window.
		topPoup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YmdPopupWindow.this.dismiss();
			}
		});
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
		int curMonth = c.get(Calendar.MONTH);// 返回系统当前月是对日历中当前年从 0 到 11 的月 加1
		int curDay = c.get(Calendar.DATE);
		// 已有日期时，日的集合按该日期所在年月的天数
		if(!"".equals(ymdEdit.getText().toString().trim())){
			c.setTimeInMillis(TimeUtil.getTime(ymdEdit.getText().toString().trim(), TimeUtil.FORMAT4));
		}
		int dateOfMonth=c.getActualMaximum(Calendar.DATE);//取得当前时间分月份获取天数
		String[] dayArray=new String[dateOfMonth];
		/* 个位数的日期前补0 */
		for(int i=0;i<dateOfMonth;i++){
			if(i<9){
				dayArray[i]="0"+(i+1);
			}else{
				dayArray[i]=((i+1))+"";
			}
		}
		/* 获取年份数   */
		String[] yearArray=new String[100];
		// Index i holds year 1950+i as text. yearList keeps the same years as Integers so indexOf
		// can map a year to its wheel position; 1951 gives index 1, and any year outside the range
		// gives -1.
		ArrayList<Integer> yearList=new ArrayList<Integer>(); 
		for(int i=1950;i<2050;i++){
			yearArray[i-1950]=i+"";
			yearList.add(i);
		}
		final WheelView yearView = (WheelView) mMenuView.findViewById(R.id.ym);
		yearView.setAdapter(new ArrayWheelAdapter<String>(yearArray));
		yearView.setLabel("年");
		// Non-cyclic wheels stop at their ends instead of wrapping around.
		yearView.setCyclic(false);
		
		// In this layout, the ids hour and mins hold the month and day wheels.
		final WheelView monthView = (WheelView) mMenuView.findViewById(R.id.hour);
		monthView.setAdapter(new ArrayWheelAdapter<String>(monthArray));
		monthView.setLabel("月");
		monthView.setCyclic(false);
		
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(dayArray);
		
		final WheelView dayView = (WheelView) mMenuView.findViewById(R.id.mins);
		dayView.setAdapter(dateAdapter);
		dayView.setLabel("日");
		dayView.setCyclic(false);
		// 设置可见条目数量
		yearView.setVisibleItems(7);
		monthView.setVisibleItems(7);
		dayView.setVisibleItems(7);
		
		//获取当前EditText的值
		String  ymd= ymdEdit.getText().toString().trim();
		if("".equals(ymd)){
			yearView.setCurrentItem(yearList.indexOf(curYear));
			monthView.setCurrentItem(curMonth);
			dayView.setCurrentItem(curDay-1);
			// Writes today into the field as unpadded numbers, so month index 2 becomes "3月";
			// later openings then take the parsing branch.
			ymdEdit.setText(curYear+"年"+(curMonth+1)+"月"+curDay+"日");
		}else{
			/* 获取当前字符中的年份 */
			String year=ymd.substring(0,ymd.indexOf("年"));
			/* 获取当前中的月份 */
			String month=ymd.substring(ymd.indexOf("年")+1,ymd.indexOf("月"));
			/* 获取当前中的日期 */
			String day=ymd.substring(ymd.indexOf("月")+1,ymd.indexOf("日"));
			/* 设置默认选中的年份、月份、以及日期 */
			yearView.setCurrentItem(yearList.indexOf(Integer.parseInt(year)));
			// The strings above are cut between the unit characters, so text Y年3月5日 yields month
			// "3" and day "5". Being one-based, they select indexes 2 and 4. parseInt throws if a
			// part is not a number, and substring throws if a unit character is missing.
			monthView.setCurrentItem(Integer.parseInt(month)-1);
			dayView.setCurrentItem(Integer.parseInt(day)-1);
		}
		//设置自动添加单位
		addChangingListener(dayView, "日");
		addChangingListener(monthView, "月");
		addChangingListener(yearView, "年");
		// Shared by the year and month listeners; each call first sets YEAR and MONTH to the
		// selected pair before asking for the day count. Its day stays the 1st, so that a month
		// shorter than today's date does not roll over into the next one.
		final Calendar calendar =Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		// 根据月份改变，日的集合变化
		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
			// Looks up year and month from the wheel positions in yearArray and monthArray rather
			// than from newValue, so it also sees the other wheel's current value.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//获取滑动选中的月的值
				int slideMoth=Integer.parseInt(monthArray[monthView.getCurrentItem()]);
				int slideYear=Integer.parseInt(yearArray[yearView.getCurrentItem()]);
				calendar.set(Calendar.YEAR, slideYear);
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
				// A new adapter replaces the day items, so their count follows the maximum just
				// computed; the chosen day stays, or becomes the month's last one when it has fewer.
				dayView.setAdapter(new ArrayWheelAdapter<String>(dayArray));
				dayView.setCurrentItem(Math.min(dayView.getCurrentItem(), dateOfMonth-1));
				//返回插件选择的时间
				dataReturnListener.setData(slideYear+"年",(monthView.getCurrentItem()+1)+"月",	(dayView.getCurrentItem()+1)+"日");
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				}

			}

		};
		//日期改变时返回选择的时间
		OnWheelChangedListener dayWheelListener=new OnWheelChangedListener() {
			// Only reports the selection; a day change never resizes the other wheels.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int slideYear=Integer.parseInt(yearArray[yearView.getCurrentItem()]);//获取当前选中的年
				//返回插件选择的时间
				dataReturnListener.setData(slideYear+"年",(monthView.getCurrentItem()+1)+"月",(dayView.getCurrentItem()+1)+"日");
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
                    LogUtil.e( oldValue + "--" + newValue );
				}
			}
		};
		//根据年改变强制改变月、日
		OnWheelChangedListener yearWheelListener=new OnWheelChangedListener() {
			// Repeats the month listener's rebuild, because a year change can change the day count
			// of the selected month, such as February in leap and non-leap years.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int slideMoth=Integer.parseInt(monthArray[monthView.getCurrentItem()]);
				int slideYear=Integer.parseInt(yearArray[yearView.getCurrentItem()]);
				calendar.set(Calendar.YEAR, slideYear);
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
				dataReturnListener.setData(slideYear+"年",(monthView.getCurrentItem()+1)+"月",(dayView.getCurrentItem()+1)+"日");
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
                    LogUtil.e( oldValue + "--" + newValue );
				}
			}
		};
		// Listeners are attached only after the initial setCurrentItem calls, so seeding the
		// wheels from the field or from today fires no setData.
		yearView.addChangingListener(yearWheelListener);
		monthView.addChangingListener(monthWheelListener);
		dayView.addChangingListener(dayWheelListener);
		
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
		// Only the month and day wheels get the scroll listener, so dragging the year wheel leaves
		// timeScrolled unchanged.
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
		// The backdrop uses the color resource black30Transparent instead of the transparent color
		// used by the month/day popup.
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
		// Adds a further change listener that re-sets the unit label, in addition to the
		// constructor's listeners.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
	/* 公共返回监听 */
	public void setListener(DataReturnListener listener) {
		// Replaces the single receiver; set it before the window is shown.
		dataReturnListener = listener;
	}

	/**
	 * 时间返回接口
	 */
	public interface DataReturnListener {
		/**
		 * Receives the year, month and day texts in that order, each ending in its unit character.
		 */
		public void setData(String year,String month,String day);
	}
}
