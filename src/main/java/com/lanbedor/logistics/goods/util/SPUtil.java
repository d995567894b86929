/*
 * Persists the signed-in user's data and app flags as key/value pairs in the app's default
 * SharedPreferences. Each accessor opens the preferences, then reads or commits one or a few keys.
 * commit() writes synchronously on the calling thread, and its success result is discarded.
 * Missing string keys fall back to "" (baseurl to a built-in address), ints fall back to 0, and
 * getUserInfo falls back to an empty entity. Two keys are shared with LogisticsPushReceiver: it
 * reads "exit", which clearUserInfo sets, and it raises "unReadMessageNum" on each push.
 */
package com.lanbedor.logistics.goods.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lanbedor.logistics.goods.entity.UserInfoEntity;
import com.google.gson.Gson;

public class SPUtil {
    /**
     * 保存用户信息的json
     *
     * @param context
     * @param userJsonString
     */
    public static void saveUser(Context context, String userJsonString) {
        // Stores the raw JSON as given; getUserInfo parses it again on each read.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString("userInfo", userJsonString);
        editor.commit();
    }

    /**
     * Overwrites the count outright; incrementing is the caller's job, as LogisticsPushReceiver
     * does with get + 1.
     */
    public static void setUnReadMessageNum(Context context, int unReadMessageNum ){

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt("unReadMessageNum", unReadMessageNum);
        editor.commit();
    }

    /**
     * mark
     *
     * @param context
     * @return
     */
    public static String getMark(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("mark", "");
    }

    /**
     * 保存mark
     *
     * @param context
     * @param mark
     */
    public static void setMark(Context context, String mark) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString("mark", mark);
        editor.commit();
    }

    /**
     * phone
     *
     * @param context
     * @return
     */
    public static String getPhone(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("phone", "");
    }

    /**
     * 保存phone
     *
     * @param context
     * @param phone
     */
    public static void setPhone(Context context, String phone) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    /**
     * token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("token", "");
    }

    /**
     * 保存token
     *
     * @param context
     * @param tk
     */
    public static void setToken(Context context, String tk) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString("token", tk);
        editor.commit();
    }

    /**
     * 未读消息数
     *
     * @param context
     * @return
     */
    public static int getUnReadMessageNum(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("unReadMessageNum", 0);
    }

    /**
     * 保存baseurl
     *
     * @param context
     * @param baseurl
     */
    public static void setBaseUrl(Context context, String baseurl) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString("baseurl", baseurl);
        editor.commit();
    }

    public static String getBaseUrl(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The default applies only until setBaseUrl has stored a value.
            return preferences.getString("baseurl", "http://10.28.4.216:8080/logistics-mobile");
    }

    /**
     * 保存realId
     *
     * @param context
     * @param id
     */
    public static void saveRealId(Context context, int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt("realId", id);
        editor.commit();
    }

    /**
     * Generic string store, used for flags such as "exit"; a null value removes the key, so
     * getValue then yields "".
     */
    public static void setValue(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getValue(Context context, String key) {
       // A missing key gives ""; a key saved under a non-string type makes getString throw
       // ClassCastException.
       return PreferenceManager.getDefaultSharedPreferences(context).getString(key,"");

    }

    /**
     * 清空登陆信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Resets the login fields to their getter defaults in one commit and sets "exit" to
        // "true"; unReadMessageNum and baseurl are kept. The realId of 0 matches getRealId's
        // missing-key value, so a cleared id cannot be told apart from one that was never set.
        Editor editor = preferences.edit();
        editor.putString("userInfo", "");
        editor.putString("token", "");
        editor.putInt("realId", 0);
        editor.putString("mark", "");
        editor.putString("phone", "");
        editor.putString("exit", "true");
        editor.commit();
    }

    /**
     * 获取 用户的信息
     *
     * @param context
     * @return
     */
    public static UserInfoEntity getUserInfo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userJsonString = preferences.getString("userInfo", "");
        UserInfoEntity userInfo;
        // An empty string means no saved user or a cleared one; a new UserInfoEntity is returned
        // instead of null.
        if ("".equals(userJsonString)) {
            userInfo = new UserInfoEntity();
        } else {
            Gson gson = new Gson();
            userInfo = null;
            try {
                // Malformed JSON is caught and printed, and a stored "null" literal makes Gson
                // return null. Both cases end in the empty entity below, so callers always get a
                // non-null object.
                userInfo = gson.fromJson(userJsonString, UserInfoEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo == null) {
                userInfo = new UserInfoEntity();
            }
        }

        return userInfo;
    }

    /**
     * realId
     *
     * @param context
     * @return
     */
    public static int getRealId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when realId was never saved or after clearUserInfo.
        return preferences.getInt("realId", 0);
    }

}
