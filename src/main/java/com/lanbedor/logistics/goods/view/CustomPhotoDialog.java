/*
 * Full-width dialog anchored to the bottom, offering camera, gallery or cancel. Camera and gallery
 * taps close it and pass 0 or 1 to the registered listener, while cancel only closes it.
 */
package com.lanbedor.logistics.goods.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.lanbedor.logistics.goods.R;

/**
 * 选择图片来源的对话框：拍照或从相册选取
 */
public class CustomPhotoDialog extends Dialog {

	private CustomPhotoDialogListener listener;

	public CustomPhotoDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		setContentView(R.layout.dialog_pic);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both choice taps dismiss first and then call listener, so setCustomOnClickListener must
		// be called before the dialog is shown.
		findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(0);
			}
		});
		findViewById(R.id.choice_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(1);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setCustomOnClickListener(CustomPhotoDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 选择的回调：0拍照，1相册
	 */
	public interface CustomPhotoDialogListener {
		void onClick(int id);
	}
}
