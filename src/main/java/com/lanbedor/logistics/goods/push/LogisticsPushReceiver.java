/*
 * Handles JPush broadcasts by action: the registration id is only logged, a custom message becomes
 * a local system notification, and an opened notification is reported back to JPush. A custom
 * message's JSON is parsed into a PushMessage, the unread count kept by SPUtil is raised by one,
 * and toastNotification then builds the notification. It chooses the activity to open from the
 * "exit" value that SPUtil.clearUserInfo writes. The notification-received and rich-push actions
 * are matched but do nothing.
 */
package com.lanbedor.logistics.goods.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.StartActivity;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.google.gson.Gson;

public class LogisticsPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " +regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String pushMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			LogUtil.e("接收到推送下来的自定义消息: " + pushMessage);

			Gson gson = new Gson();
			PushMessage pMsg = gson.fromJson(pushMessage, PushMessage.class);
			// A stored count of 4 becomes 5; a missing key reads as 0, so the first message stores
			// 1.
			SPUtil.setUnReadMessageNum(context, SPUtil.getUnReadMessageNum(context)+1);

			toastNotification(context, pMsg);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is held as an int, so it is read with getInt; getString on it
			// would yield null instead of the number.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/** 显示自定义消息 */
	public void toastNotification(Context context, PushMessage pMsg) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.logo2)
				.setTicker(context.getResources().getString(R.string.app_name))
				.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		// 提示方式：声音和振动
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

		// 消息标题
		CharSequence contentTitle = pMsg.getTitle();
		// 消息内容
		CharSequence contentText = pMsg.getContent();
		Intent notificationIntent = new Intent();
		notificationIntent.putExtra("flag","通知");

		// The value is "true" once SPUtil.clearUserInfo has cleared the login data, and the tap
		// then opens StartActivity; otherwise, including when the key is missing and reads as "",
		// MainActivity opens.
		String isExit = SPUtil.getValue(context, "exit");

		// Business types 0 and 1 route the same way; any other value leaves the intent with no
		// target class.
		switch (pMsg.getBusinessType()){
			case 0:
				if("true".equals(isExit)){
					notificationIntent.setClass(context, StartActivity.class);
				} else {
					notificationIntent.setClass(context, MainActivity.class);
				}

				break;
			case 1:
					if("true".equals(isExit)) {
						notificationIntent.setClass(context, StartActivity.class);
					} else {
						notificationIntent.setClass(context, MainActivity.class);
					}
					break;
		}

		// With request code 0 and FLAG_UPDATE_CURRENT, notifications aimed at the same activity
		// share one PendingIntent, and the latest post replaces its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(pendingIntent).build();
		// The current time cast to int serves as the id, so each post gets its own id and earlier
		// notifications stay on screen instead of being replaced.
		mNotificationManager.notify((int) System.currentTimeMillis(),
				notification);
	}
}
