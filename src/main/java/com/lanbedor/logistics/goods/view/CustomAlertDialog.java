/*
 * Fluent wrapper around a Dialog built from view_alertdialog. builder inflates the layout, hides
 * the title, message and both buttons, and sizes the box. Each setter then reveals and fills one
 * part, and show displays the dialog. builder must run first, since every setter and show use the
 * views and dialog it creates.
 */
package com.lanbedor.logistics.goods.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;

/**
 * 提示对话框：new CustomAlertDialog(context).builder().setTitleText(..)...show()
 */
public class CustomAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public CustomAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling builder again builds a fresh dialog and drops the settings made so far.
	 */
	public CustomAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 宽度为屏幕的85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		// Sets the width to 85 percent of the screen, for example 918 px on a 1080 px screen, with
		// the height wrapping the content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public CustomAlertDialog setTitleText(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	/**
	 * Changing the color leaves visibility alone, so the title stays hidden until setTitleText is
	 * called.
	 */
	public CustomAlertDialog setTitleColor(int color) {
		txt_title.setTextColor(color);
		return this;
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, for example to hide a title set earlier.
	 */
	public CustomAlertDialog setTitleVisible(int visibility) {
		txt_title.setVisibility(visibility);
		return this;
	}

	public CustomAlertDialog setMsgText(String msg) {
		txt_msg.setVisibility(View.VISIBLE);
		txt_msg.setText(msg);
		return this;
	}

	public CustomAlertDialog setMsgColor(int color) {
		txt_msg.setTextColor(color);
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text, OnClickListener listener) {
		showButton(btn_pos, text, listener);
		return this;
	}

	public CustomAlertDialog setNegativeButton(String text, OnClickListener listener) {
		showButton(btn_neg, text, listener);
		return this;
	}

	// 按钮点击后先回调再关闭对话框
	private void showButton(Button button, String text, final OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		// listener must be non-null. Calling this again on the same button replaces the earlier
		// click handler.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
