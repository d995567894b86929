/*
 * Draws a vertical picker whose middle row is the selected adapter item, with the label after it,
 * and changes the selection as the user drags. onTouchEvent adds finger travel to scrollingOffset
 * and turns each whole itemHeight of travel into a setCurrentItem call. On release it snaps to the
 * nearest row, and onDraw shifts every row by the leftover offset. setCurrentItem is where
 * currentItem changes and the changing listeners are told; scrolling listeners hear when a drag
 * starts and ends. Items show only once an adapter is set, and isCyclic decides whether indexes
 * wrap or stop at the ends.
 */
package com.lanbedor.logistics.goods.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanbedor.logistics.goods.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可调式框：上下拖动选择条目，中间一行为选中项，右边显示单位
 */
public class WheelView extends View {
	// 条目文字大小(sp)
	private static final int TEXT_SIZE = 18;
	// 默认可见条目数
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	// 单位
	private String label;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;
	/**
	 * Row height in pixels, 2.2 times the text size. It sets both the measured height and the drag
	 * distance for one step.
	 */
	private int itemHeight;
	/**
	 * Distance a finger must move before a drag counts, so a tap does not shift the wheel.
	 */
	private int touchSlop;

	// 拖动
	private boolean isScrolling;
	private float lastY;
	/**
	 * Pixels the rows are dragged from rest. After each move it stays within one itemHeight, and
	 * it is reset to 0 on release.
	 */
	private int scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(context.getResources().getColor(R.color.gray_no_important_text));
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(context.getResources().getColor(R.color.black_important_text));
		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.blue));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		// Example: where 18sp is 36px, the row is (int)(36 × 2.2) = 79px tall.
		itemHeight = (int) (textSize * 2.2f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置选中项：不循环时忽略超出范围的值，循环时取模；选中项改变时通知监听
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic example with 10 items: -3 becomes 7 by the loop and 12 becomes 2 by the modulo. A
		// non-cyclic out-of-range index changes nothing and notifies no one.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners and the redraw fire only on a real change, so setting the same index again is
		// silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// 监听里可能再添加监听，遍历副本
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * 取条目文字，不循环时超出范围返回null
	 */
	private String getItemText(int index) {
		// Callers must have an adapter set; onDraw checks it before calling here.
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// The double modulo keeps negative indexes in range: with 5 items, -1 gives ((-1 % 5)
			// + 5) % 5 = 4.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits a run of '0' characters as long as the adapter's longest item, plus twice the
		// label width, plus one itemHeight of margin. Height is exactly visibleItems rows.
		float textWidth = 0;
		if (adapter != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < adapter.getMaximumLength(); i++) {
				sb.append('0');
			}
			textWidth = valuePaint.measureText(sb.toString());
		}
		if (label != null) {
			textWidth += 2 * valuePaint.measureText(label);
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY spec, or a smaller AT_MOST spec, from the parent override
		// these sizes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 选中行的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Offset from a row's centre to its text baseline. Ascent is negative, so this moves the
		// baseline down by half the glyph height and centres the text on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra row is drawn on each side so rows sliding in during a drag already show. With
		// 5 visible items, rows -3 to 3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			// When not cyclic, rows before the first item or after the last are left blank.
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			if (i == 0) {
				// valuePaint is left-aligned, so the selected text is placed by its measured
				// width. That width also gives where the label starts, 4px to its right.
				float textWidth = valuePaint.measureText(text);
				canvas.drawText(text, centerX - textWidth / 2, y, valuePaint);
				// 单位画在选中项右边
				if (label != null) {
					canvas.drawText(label, centerX + textWidth / 2 + 4, y, valuePaint);
				}
			} else {
				canvas.drawText(text, centerX, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				// lastY is not updated while under the slop, so the first counted move includes
				// the whole distance since the press.
				if (Math.abs(event.getY() - lastY) < touchSlop) {
					break;
				}
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 向下拖动一行选中上一项，向上拖动一行选中下一项
			int steps = scrollingOffset / itemHeight;
			if (steps != 0) {
				// Integer division truncates toward zero. With itemHeight 79, an offset of 170
				// gives 2 steps, leaves 12, and moves currentItem back by 2.
				scrollingOffset -= steps * itemHeight;
				setCurrentItem(clamp(currentItem - steps));
			}
			int last = adapter.getItemsCount() - 1;
			// Without wrapping, a pull past the first or last item is dropped, so the rows never
			// move beyond the ends.
			if (!isCyclic && (currentItem <= 0 && scrollingOffset > 0 || currentItem >= last && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a drag that passed the slop snaps and reports finished. With itemHeight 79 the
			// threshold is 39: a leftover of 45 selects the previous item, -45 the next, and
			// anything between stays.
			if (isScrolling) {
				// 停在最近的一项
				if (scrollingOffset > itemHeight / 2) {
					setCurrentItem(clamp(currentItem - 1));
				} else if (scrollingOffset < -itemHeight / 2) {
					setCurrentItem(clamp(currentItem + 1));
				}
				scrollingOffset = 0;
				isScrolling = false;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Returning true for every action, even with no items, keeps this view receiving the rest
		// of the gesture.
		return true;
	}

	/**
	 * 不循环时把位置限制在两端之间
	 */
	private int clamp(int index) {
		// Cyclic indexes pass through unchanged; setCurrentItem wraps them.
		if (isCyclic) {
			return index;
		}
		return Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
	}
}
