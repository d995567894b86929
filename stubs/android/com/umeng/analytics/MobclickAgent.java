/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent. The served
 * com.umeng.umsdk:analytics:8.0.0 cannot run here: its onResume needs
 * com.umeng.commonsdk.framework.UMSenderStateNotify, which com.umeng.umsdk:common:1.5.4 lacks.
 * Only the members the app calls; it records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

}
