/*
 * Adds the login token to a request's Cookie header as mlt=token, in front of any cookie already
 * there: for token abc, an existing "a=1" becomes "mlt=abc; a=1". A token that StringUtils.isEmpty
 * reports empty leaves the headers untouched.
 */
package com.lanbedor.sdk.common.volleyext.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.lanbedor.common.utils.StringUtils;

import java.util.Map;

/**
 * 把登录令牌以Cookie "mlt=令牌" 放入请求头
 */
public class RequestHeaderHelper {

	private static final String COOKIE_KEY = "Cookie";

	private static final String TOKEN_KEY = "mlt";

	public static void updateLoginTokenInHeader(Request<?> request, String token) throws AuthFailureError {
		if (StringUtils.isEmpty(token)) {
			return;
		}
		// The map is changed in place, so the request's getHeaders must return a modifiable map,
		// as GsonRequest does.
		Map<String, String> headers = request.getHeaders();
		StringBuilder builder = new StringBuilder();
		builder.append(TOKEN_KEY).append("=").append(token);
		if (headers.containsKey(COOKIE_KEY)) {
			builder.append("; ").append(headers.get(COOKIE_KEY));
		}
		headers.put(COOKIE_KEY, builder.toString());
	}
}
