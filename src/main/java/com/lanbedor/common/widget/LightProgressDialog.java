/*
 * A centered, wrap-content loading dialog whose layout image runs a frame animation; createDialog
 * builds it with a theme and keeps it in a static field that the focus callback reads.
 */
package com.lanbedor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanbedor.common.R;

public class LightProgressDialog extends Dialog {

	private Context mContext = null;
	/**
	 * Replaced by each createDialog call; onWindowFocusChanged reads this rather than the instance
	 * it runs on.
	 */
	private static LightProgressDialog customProgressDialog = null;

	public LightProgressDialog(Context context) {
		super(context);
		// Only this constructor stores the context; the themed one used by createDialog leaves
		// mContext null.
		this.mContext = context;
	}

	public LightProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LightProgressDialog createDialog(Context context) {
        customProgressDialog = new LightProgressDialog(context,R.style.LightProgressDialog);
		customProgressDialog.setContentView(R.layout.light_progress_dialog);

        Window window = customProgressDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

		return customProgressDialog;
	}
 
	/**
	 * Starts the animation on every focus change, gained or lost; the image's background must be
	 * an AnimationDrawable or the cast throws.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.iv_light_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

}
