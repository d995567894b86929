/*
 * Sends POST requests through Volley and hands the parsed result of type Response to one
 * OnLoadFinishListener. The listener must be set before calling execute or executeWithTags. Each
 * send path checks connectivity, builds a GsonRequest that uses the shared success and error
 * listeners, applies a 30-second retry policy and queues the request with RequestManager under a
 * tag. When progress is enabled, a ProgressHUD is shown before the request is queued and is
 * dismissed in either listener. The listener receives the response on success and null on a Volley
 * error.
 */
package com.lanbedor.sdk.common.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lanbedor.common.utils.LogUtil;
import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.sdk.common.volleyext.request.GsonRequest;
import com.lanbedor.sdk.common.volleyext.request.RequestHeaderHelper;
import com.lanbedor.common.widget.ProgressHUD;

import java.util.HashMap;

public class RequestClient<Response> {
	/**
	 * These are the codes that detectNetwork returns and that the execute methods compare against.
	 */
	public final int NET_UNAVAILABLE = 0;
	public final int NET_MOBILE = 1;
	public final int NET_WIFI = 2;
	public final int NET_DISABLED = -1;

	private final String DEFAULT_LOAD_MSG = "正在努力加载...";
	private final String NETWORK_MSG_ERROR = "网络不可用，请检查你的网络连接";

	/**
	 * startLoadData passes this to each request through setUseCache; executeWithTags does not
	 * apply it.
	 */
	private boolean isUseCache = false;
	private boolean isUseProgress = true;
	private boolean isCancelable = true;
	/**
	 * Non-null while a dialog is held; showProgressDialog returns early while it is set, and
	 * dismissDialog clears it.
	 */
	private ProgressHUD mProgressDialog;
	/**
	 * execute and executeWithTags throw IllegalArgumentException when this is null; it is called
	 * with the response, or with null on a Volley error.
	 */
	private OnLoadFinishListener<Response> mOnLoadCompleteListener;

	private Context mContext;
	private String mLoginToken;

	/**
	 * startLoadData writes the token into each request's header.
	 */
	public RequestClient(Context ctx, String token) {
		mContext = ctx;
		mLoginToken = token;
	}

	public void setCancelable(boolean cancelable) {
		isCancelable = cancelable;
	}

	public boolean isCanelable() {
		return isCancelable;
	}

	public String getmLoginToken() {
		return mLoginToken;
	}

	public void setmLoginToken(String loginToken) {
		this.mLoginToken = loginToken;
	}

	public boolean isUseCache() {
		return isUseCache;
	}

	public void setUseCache(boolean isCaching) {
		isUseCache = isCaching;
	}

	public void setUseProgress(boolean isShowing) {
		isUseProgress = isShowing;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

	/**
	 * The checks run in order: no network shows a toast and returns, an empty url returns
	 * silently, and a missing listener throws. Only after that is the dialog shown, so a rejected
	 * call never leaves a dialog up. The context is passed on as the request tag, which is the
	 * same object BaseActivity passes to RequestManager.cancelByTag in onDestroy.
	 */
	public void execute(String progressMsg, String url, Class<Response> clazz, HashMap<String, String> params) {
		LogUtil.debug("request url: " + url);
		LogUtil.debug("request params： " + params);
		if (detectNetwork() == NET_UNAVAILABLE || detectNetwork() == NET_DISABLED) {
			ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
			return;
		}
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}
		if (isUseProgress) {
			showProgressDialog(progressMsg);
		}
		startLoadData(mContext, url, clazz, params);
	}

	/**
	 * Returns false for a null context and otherwise casts the context to Activity. isDestroyed
	 * exists only from API 17, so the SDK_INT > 16 check guards it; earlier versions check only
	 * isFinishing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean isActivityAlive() {
		if (mContext != null) {
			Activity who = (Activity) mContext;
			if (android.os.Build.VERSION.SDK_INT > 16) {
				return !who.isDestroyed() && !who.isFinishing();
			} else if (!who.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通过mobile, wifi检测网络连接状况
	 */
	private int detectNetwork() {
		// Mobile and wifi are queried separately. getNetworkInfo can return null for an
		// unsupported type, and in that case the state stays null and never matches.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = null;
		if (netInfo != null) {
			mobile = netInfo.getState();
		}

		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = null;
		if (netInfo != null) {
			wifi = netInfo.getState();
		}
		// Wifi takes precedence over mobile, and CONNECTING counts as available. For example, wifi
		// DISCONNECTED with mobile CONNECTING yields NET_MOBILE, while both CONNECTED yields
		// NET_WIFI.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return NET_WIFI;
		}

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			return NET_MOBILE;
		}
		return NET_UNAVAILABLE;
	}

	private void showProgressDialog(String msg) {
		// Only one dialog is kept at a time.
		if (mProgressDialog != null) {
			return;
		}
		// Skips when the context is finishing or destroyed, so no dialog is attached to a dead
		// activity.
		if (!isActivityAlive()) {
			return;
		}
		msg = StringUtils.isEmpty(msg) ? DEFAULT_LOAD_MSG : msg;
		mProgressDialog = ProgressHUD.show(mContext, msg, true, true, null);
	}

	/**
	 * Runs the same checks as execute, but queues the request under the caller's tags and builds
	 * it directly. Unlike startLoadData, this path neither adds the login token header nor applies
	 * isUseCache.
	 */
	public void executeWithTags(Object tags, String url, String progressMsg, Class<Response> clazz,
			HashMap<String, String> params) {
		if (detectNetwork() == NET_UNAVAILABLE || detectNetwork() == NET_DISABLED) {
			ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
			return;
		}
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}
		if (isUseProgress) {
			showProgressDialog(progressMsg);
		}
		GsonRequest<Response> req = new GsonRequest<Response>(Request.Method.POST, url, clazz, params, successListener, errorListener);
		setRetryPolicy(req);
		RequestManager.addRequest(req, tags);
	}

	/**
	 * 构建带登录token的POST请求并加入请求队列
	 */
	public void startLoadData(Object tags, String url, Class<Response> clazz, HashMap<String, String> params) {
		// This public entry repeats only the network check: it skips the url and listener checks
		// and never shows a dialog.
		if (detectNetwork() == NET_UNAVAILABLE || detectNetwork() == NET_DISABLED) {
			ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
			return;
		}

		GsonRequest<Response> req = new GsonRequest<Response>(Request.Method.POST, url, clazz, params, successListener, errorListener);
		try {
			// A failure while setting the token header is only printed, and the request is still
			// queued.
			RequestHeaderHelper.updateLoginTokenInHeader(req, mLoginToken);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		req.setUseCache(isUseCache);
		setRetryPolicy(req);
		RequestManager.addRequest(req, tags);
	}

	/**
	 * With a backoff multiplier of 1.0, Volley adds the current timeout on the retry, so the first
	 * attempt waits 30000 ms and the single retry waits 60000 ms.
	 */
	private <T> void setRetryPolicy(Request<T> request) {
		/*
		 * timeout 30 seconds, retry 1 time
		 */
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
	}

	/**
	 * Every request this client builds shares this listener. The dialog is dismissed first; a null
	 * parsed response then shows a toast and does not reach the listener.
	 */
	private com.android.volley.Response.Listener<Response> successListener = new com.android.volley.Response.Listener<Response>() {

		@Override
		public void onResponse(Response response) {
			dismissDialog();
			if (response == null) {
				ToastUtil.showShortMessage(mContext, "网络访问异常，请稍后重试");
				return;
			}

			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(response);
			}
		}
	};

	/**
	 * On any Volley error the listener is called with null, so listeners must treat null as the
	 * failure signal.
	 */
	private com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();

			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(null);
			}
		}
	};

	/*
	 * @description: 隐藏加载对话框
	 * 
	 * @return: void
	 */
	private void dismissDialog() {
		// The reference is cleared only when the dialog was showing and the activity is alive.
		// Otherwise it is kept, and showProgressDialog returns early while it is set.
		if (mProgressDialog != null && mProgressDialog.isShowing() && isActivityAlive()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public OnLoadFinishListener<Response> getOnLoadCompleteListener() {
		return mOnLoadCompleteListener;
	}

	public void setOnLoadCompleteListener(OnLoadFinishListener<Response> onLoadCompleteListener) {
		this.mOnLoadCompleteListener = onLoadCompleteListener;
	}
}
