/*
 * On/off toggle drawn from two styled drawables. The track fills the view, and the thumb covers
 * the left half when unchecked and the right half when checked. The on or off text is centred on
 * the thumb. CompoundButton keeps the checked state and flips it on click; drawableStateChanged
 * passes each new state to both drawables and redraws.
 */
package com.lanbedor.sdk.common.widget.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.lanbedor.sdk.pay.R;

/**
 * 开关按钮：滑块在轨道左边为关，在右边为开，点击切换
 */
public class Switch extends CompoundButton {

	private Drawable mThumbDrawable;
	private Drawable mTrackDrawable;
	private CharSequence mTextOn;
	private CharSequence mTextOff;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both PaySwitch_payThumb and PaySwitch_paySDKTrack must be given, because measuring and
		// drawing use the drawables without a null check.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaySwitch);
		mThumbDrawable = a.getDrawable(R.styleable.PaySwitch_payThumb);
		mTrackDrawable = a.getDrawable(R.styleable.PaySwitch_paySDKTrack);
		mTextOn = a.getText(R.styleable.PaySwitch_payTextOn);
		mTextOff = a.getText(R.styleable.PaySwitch_payTextOff);
		a.recycle();
		// Pushes the initial state to the drawables now that they are loaded.
		refreshDrawableState();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is at least twice the thumb's, so the thumb can occupy either half.
		int width = Math.max(mTrackDrawable.getIntrinsicWidth(), mThumbDrawable.getIntrinsicWidth() * 2);
		int height = Math.max(mTrackDrawable.getIntrinsicHeight(), mThumbDrawable.getIntrinsicHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// 构造父类时也会调用，此时滑块和轨道还没有读取
		if (mThumbDrawable != null) {
			int[] state = getDrawableState();
			mThumbDrawable.setState(state);
			mTrackDrawable.setState(state);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only the track, the thumb and this text are drawn.
		int width = getWidth();
		int height = getHeight();
		int thumbWidth = width / 2;
		int thumbLeft = isChecked() ? width - thumbWidth : 0;
		mTrackDrawable.setBounds(0, 0, width, height);
		mTrackDrawable.draw(canvas);
		mThumbDrawable.setBounds(thumbLeft, 0, thumbLeft + thumbWidth, height);
		mThumbDrawable.draw(canvas);

		CharSequence text = isChecked() ? mTextOn : mTextOff;
		if (text != null) {
			TextPaint paint = getPaint();
			paint.setColor(getCurrentTextColor());
			float x = thumbLeft + (thumbWidth - paint.measureText(text, 0, text.length())) / 2;
			// Centres the text vertically: with height 60, ascent -20 and descent 5, the baseline
			// is (60 + 20 - 5) / 2 = 37.5.
			float y = (height - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(text, 0, text.length(), x, y, paint);
		}
	}
}
