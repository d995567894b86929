/*
 * Sends a JSON POST-style request whose body is built from a parameter map and whose reply Gson
 * parses into a given class. Results go to one OnLoadFinishListener. setOnLoadCompleteListener
 * must be called before execute, which otherwise throws. While the request runs, a ProgressHUD may
 * be shown. The success and error callbacks share this dialog field and dismiss it, then clear it
 * so the next execute can show a fresh one.
 */
package com.lanbedor.common.volleyext;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanbedor.common.utils.LogUtil;
import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.common.volleyext.request.GsonJsonObjectRequest;
import com.lanbedor.common.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestClient<Response> {

	/**
	 * Loading text shown when the caller passes an empty message.
	 */
	private final String DEFAULT_LOAD_MSG = "正在努力加载...";

	private OnLoadFinishListener<Response> mOnLoadCompleteListener;

	private ProgressHUD mProgressDialog;

	private boolean isUseCache = false;

	private boolean isUseProgress = true;

	public boolean isUseCache() {
		return isUseCache;
	}

	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}

	public void setUseProgress(boolean isUseProgress) {
		this.isUseProgress = isUseProgress;
	}

	/**
	 * An empty url makes this return silently, with no dialog and no callback. The listener check
	 * comes next, so a missing listener still throws only for non-empty urls.
	 */
	public void execute(Context mContext, Map<String, String> header, String loadingMsg, String url,
			Class<Response> responceClass, HashMap<String, Object> params) {
		LogUtil.debug("request url: " + url);
		LogUtil.debug("request params： " + params);
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException(
					"OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}

		if (isUseProgress) {
			this.showProgressDialog(mContext, loadingMsg);
		}
		startLoadData(mContext, header, url, responceClass, params);
	}

	private void showProgressDialog(Context mContext, String loadingMsg) {
		// A second execute before the first reply reuses the open dialog, and whichever reply
		// arrives first dismisses it.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressHUD.show(mContext, StringUtils.isEmpty(loadingMsg) ? DEFAULT_LOAD_MSG
					: loadingMsg, true, true, null);
		}
	}

	/**
	 * Called directly, this skips both the listener check and the progress dialog.
	 */
	public void startLoadData(Context mContext, Map<String, String> header, String url, Class<Response> responceClass,
			HashMap<String, Object> params) {
		// Each map entry becomes a top-level JSON field, for example {"page": 1} from a map
		// holding page → 1.
		JSONObject jsonParams = new JSONObject(params);
		GsonJsonObjectRequest<Response> req = new GsonJsonObjectRequest<Response>(responceClass, url, jsonParams,
				successListener, errorListener);
		req.setHeaders(header);
		this.setRetryPolicy(req);
		RequestManager.addRequest(req, mContext);
	}
	
	/**
	 * Volley's DefaultRetryPolicy adds timeout × multiplier after each retry, so the first attempt
	 * waits 30000 ms and the single retry 60000 ms.
	 */
	private <T> void setRetryPolicy(Request<T> req) {
		// 30s timeout, one retry, no backoff growth
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
	}

	private com.android.volley.Response.Listener<Response> successListener = new com.android.volley.Response.Listener<Response>() {

		@Override
		public void onResponse(Response response) {

			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(response);
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		}
	};

	/**
	 * The VolleyError is dropped and the listener gets null, so listeners must treat null as
	 * failure.
	 */
	private com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(null);
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		}
	};

	public OnLoadFinishListener<Response> getOnLoadCompleteListener() {
		return mOnLoadCompleteListener;
	}

	public void setOnLoadCompleteListener(OnLoadFinishListener<Response> onLoadCompleteListener) {
		this.mOnLoadCompleteListener = onLoadCompleteListener;
	}
}
