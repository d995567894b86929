package com.lanbedor.common.volleyext.multipart;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP-mulitpart-form request used to upload files and data.
 * The network response is parsed by subclasses and delivered to the listener.
 */
public abstract class MultiPartRequestExt<T> extends Request<T> {
	public final static int TIMEOUT_MS = 20000;

	/** The default content type for multipart params */
	private static final String DEFAULT_PARAM_CONTENT_TYPE = "text/plain";

	/** The charset used to encode parameters **/
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** The listener for a successful response **/
	private Response.Listener<T> mListener;

	/** A map storing all the text params */
	private Map<String, MultiPartParam> mMultipartParams = null;

	/** A map storing all the files to be uploaded */
	private Map<String, String> mFileUploads = null;

	/**
	 * A public constructor that sets up a listener for http response and error
	 * response
	 * 
	 * @param url
	 *            The endpoint to send the multipart request to
	 * @param errorlistener
	 *            Error listener
	 * @param listener
	 *            Listener for expected response type T
	 */
	public MultiPartRequestExt(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorlistener) {
		super(method, url, errorlistener);
		this.mListener = listener;
		mMultipartParams = new HashMap<String, MultiPartParam>();
		mFileUploads = new HashMap<String, String>();
	}

	/**
	 * Adds an additional text parameter to be sent along in the multi-part post
	 * body
	 * 
	 * @param key
	 *            The key for the parameter
	 * @param contentType
	 *            The content type for this parameter
	 * @param value
	 *            The value for the parameter
	 * @return This instance for chaining additional calls
	 */
	public MultiPartRequestExt<T> addMultipartParam(String key, String contentType, String value) {
		mMultipartParams.put(key, new MultiPartParam(contentType, value));
		return this;
	}

	/**
	 * Adds a file to be uploaded in the multi-part post
	 * 
	 * @param param
	 *            The key for the parameter
	 * @param filePath
	 *            The path to the file being uploaded
	 * @return This instance for chaining additional calls
	 */
	public MultiPartRequestExt<T> addFile(String param, String filePath) {
		mFileUploads.put(param, filePath);
		return this;
	}

	/**
	 * A convenience method to set a map of params using strings. The content
	 * type is defaulted to DEFAULT_PARAM_CONTENT_TYPE.
	 * 
	 * @param params
	 * @return This instance for chaining additional calls
	 */
	public MultiPartRequestExt<T> setMultipartParams(Map<String, String> params) {
		if (params != null) {
			for (String key : params.keySet()) {
				mMultipartParams.put(key, new MultiPartParam(DEFAULT_PARAM_CONTENT_TYPE, params.get(key)));
			}
		}
		return this;
	}

	/**
	 * A convenience method for setting a map of files at once
	 * 
	 * @param mFileUploads
	 *            A map with the parameter name as the key, and the file path as
	 *            the value to upload
	 */
	public MultiPartRequestExt<T> setFileUploads(Map<String, String> mFileUploads) {
		this.mFileUploads = mFileUploads;
		return this;
	}

	@Override
	abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	public Map<String, MultiPartParam> getMultipartParams() {
		return mMultipartParams;
	}

	/**
	 * Returns a map with parameter names and file paths to upload
	 */
	public Map<String, String> getFilesToUpload() {
		return mFileUploads;
	}

	/**
	 * Returns a charset used to encode multi-part post request params
	 */
	public String getProtocolCharset() {
		return PROTOCOL_CHARSET;
	}

	/**
	 * A static class to group various text params together.
	 *
	 */
	public final static class MultiPartParam {

		public MultiPartParam(String contentType, String value) {
			this.contentType = contentType;
			this.value = value;
		}

		public String contentType;
		public String value;
	}
}
