/*
 * A Volley request that always POSTs, sending the given JSONObject as a UTF-8 JSON body and
 * turning the reply into the class passed in by parsing it with Gson. Parsing happens in
 * parseNetworkResponse, and the listener receives the parsed object through deliverResponse;
 * failures reach the error listener. Headers given to setHeaders replace the default headers
 * instead of being added to them.
 */
package com.lanbedor.common.volleyext.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以JSON作为请求体POST，返回的JSON用Gson解析成T
 */
public class GsonJsonObjectRequest<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
			PROTOCOL_CHARSET);

	private final Gson mGson = new Gson();

	private final Class<T> mClazz;

	private final String mRequestBody;

	private final Response.Listener<T> mListener;

	private Map<String, String> mHeaders;

	public GsonJsonObjectRequest(Class<T> clazz, String url, JSONObject jsonRequest, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		// The JSON is turned into text once here; a null jsonRequest makes getBody return null, so
		// the POST goes out without a body.
		this.mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	public void setHeaders(Map<String, String> headers) {
		this.mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Replaces the default header map entirely when set.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// Encoded with the same charset the Content-Type header announces.
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response's Content-Type header, falling back to Volley's
			// default when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata is taken from the response headers so Volley can cache the reply
			// according to them.
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			// Malformed JSON, or JSON that does not match the class, becomes a ParseError for the
			// error listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
