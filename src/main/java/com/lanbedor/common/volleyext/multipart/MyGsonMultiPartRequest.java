/*
 * Multipart upload request that attaches a session cookie taken from the stored preference config
 * and parses the JSON reply into a given class with Gson. The constructor makes sure the config is
 * loaded before getHeaders reads the login token from it. Headers are built once, on the first
 * non-empty call, and then reused, so the cookie reflects the token at that moment. Decoding or
 * JSON syntax failures become ParseErrors that go to the error listener instead of the success
 * listener.
 */
package com.lanbedor.common.volleyext.multipart;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanbedor.BaseApplication;
import com.lanbedor.common.config.IConfig;
import com.lanbedor.common.config.PreferenceConfig;
import com.lanbedor.common.utils.GsonUtil;
import com.lanbedor.common.utils.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyGsonMultiPartRequest<T> extends MultiPartRequestExt<T> {

	private final Class<T> clazz;

	private Map<String, String> headers;

	private IConfig mCurrentConfig = null;

	private static final String COOKIE_KEY = "Cookie";

	/**
	 * Creates a new request with the given method.
	 **/
	public MyGsonMultiPartRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorlistener) {
		super(method, url, listener, errorlistener);
		this.clazz = clazz;
		// Field initializers run right after super(), so the field is still null here and every
		// instance fetches the preference config.
		if (mCurrentConfig == null) {
			mCurrentConfig = PreferenceConfig.getPreferenceConfig(BaseApplication.getContext());
		}
		if (!mCurrentConfig.isLoadConfig()) {
			mCurrentConfig.loadConfig();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// An empty map is treated like null and rebuilt. If no token is stored, the map stays
		// empty and is rebuilt on each call.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
			sendSessionCookie(headers);
		}
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// Volley's parseCharset reads the Content-Type charset and falls back to ISO-8859-1
			// when none is given.
			String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.i("Server json str", "jsonStr:" + jsonStr);
			// The cache entry comes from the response headers, so Volley's cache honors the
			// server's caching rules.
			result = Response
					.success(GsonUtil.fromJson(jsonStr, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException jsonSyntaxException) {
			result = Response.error(new ParseError(jsonSyntaxException));
		}
		return result;
	}

	/**
	 * Adds the stored login token as the "mlt" cookie, keeping any existing cookie.
	 */
	public final void sendSessionCookie(Map<String, String> headers) {
		String sessionId = mCurrentConfig.getString("login_token", "");
		if (!StringUtils.isEmpty(sessionId)) {
			StringBuilder builder = new StringBuilder();
			builder.append("mlt");
			builder.append("=");
			builder.append(sessionId);
			// The token goes first and any existing cookie is kept after it, for example token abc
			// with existing a=1 gives "mlt=abc; a=1".
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}
}
