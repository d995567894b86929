/*
 * Volley request that sends the given map as form parameters and turns the JSON reply into an
 * instance of the given class with Gson. The headers map starts empty and is handed out as is, so
 * code such as RequestHeaderHelper can add entries before the queue sends the request. A parsed
 * object reaches the listener through deliverResponse. A charset or JSON syntax error becomes a
 * ParseError for the error listener.
 */
package com.lanbedor.sdk.common.volleyext.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以表单方式提交参数，返回的JSON用Gson解析成T
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson = new Gson();

	private final Class<T> mClazz;

	private final Map<String, String> mParams;

	private final Map<String, String> mHeaders = new HashMap<String, String>();

	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mParams = params;
		this.mListener = listener;
	}

	/**
	 * 是否使用Volley的缓存
	 */
	public void setUseCache(boolean useCache) {
		setShouldCache(useCache);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	/**
	 * 返回可修改的请求头，RequestHeaderHelper会往里面加入登录令牌
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the response's Content-Type header.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry built from the response headers goes with the result; whether it is
			// stored depends on setUseCache.
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
