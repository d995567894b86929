/*
 * Custom view drawing five stars in a row: filled up to the selected count, outlined after it.
 * Sizes in dp are converted to pixels once at construction. onMeasure, onDraw and onTouchEvent all
 * use star width plus gap as the step between stars, so touch positions line up with drawn stars.
 * A touch down or drag changes the count and redraws, and getSelectedStars reads the count.
 */
package com.lanbedor.logistics.goods.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanbedor.logistics.goods.R;

/**
 * 评价星级：点击或滑动选择星数
 */
public class AppraiseStars extends View {
	// 星的个数
	private static final int STAR_NUMBERS = 5;

	private int selectedStars = 0;
	private int starSize;
	private int blankWidth;
	private Paint selectPaint;
	private Paint normalPaint;

	public AppraiseStars(Context context) {
		super(context);
		initData(context);
	}

	public AppraiseStars(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public AppraiseStars(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * At density 2 a star is 56 px and a gap 16 px. Outlines use a stroke one dp wide, while
	 * selected stars keep the default fill style.
	 */
	private void initData(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		starSize = (int) (28 * density);
		blankWidth = (int) (8 * density);
		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(context.getResources().getColor(R.color.yellow));
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(context.getResources().getColor(R.color.gray_no_important_text));
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setStrokeWidth(density);
	}

	/**
	 * 选中的星数，0到5
	 */
	public int getSelectedStars() {
		return selectedStars;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 with no padding this gives 5 * 56 + 4 * 16 = 344 by 56 px. resolveSize lets
		// an exact or smaller parent size override it.
		int width = STAR_NUMBERS * starSize + (STAR_NUMBERS - 1) * blankWidth + getPaddingLeft() + getPaddingRight();
		int height = starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < STAR_NUMBERS; i++) {
			// Star i's box starts i * (starSize + blankWidth) from the left padding, for example
			// 0, 72 and 144 at density 2.
			float left = getPaddingLeft() + i * (starSize + blankWidth);
			Path star = starPath(left + starSize / 2f, getPaddingTop() + starSize / 2f, starSize / 2f);
			canvas.drawPath(star, i < selectedStars ? selectPaint : normalPaint);
		}
	}

	/**
	 * 五角星的路径
	 */
	private Path starPath(float cx, float cy, float r) {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			// Ten points are placed 36 degrees apart, starting at -90 degrees so the first outer
			// point is straight up. Even points lie on radius r and odd ones at 0.4 r, forming the
			// inner corners.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float radius = i % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// 手指所在的星及其左边的都选中
			int stars = (int) ((event.getX() - getPaddingLeft()) / (starSize + blankWidth)) + 1;
			stars = Math.max(0, Math.min(stars, STAR_NUMBERS));
			// A touch just left of the padding, such as -10, truncates to 0 and would still give 1
			// star, so it is forced to 0 here.
			if (event.getX() < getPaddingLeft()) {
				stars = 0;
			}
			// Redraws only when the count changes, so dragging within one star does not invalidate
			// on every move.
			if (stars != selectedStars) {
				selectedStars = stars;
				invalidate();
			}
		}
		// Returning true keeps the view receiving the later MOVE events of the gesture.
		return true;
	}
}
