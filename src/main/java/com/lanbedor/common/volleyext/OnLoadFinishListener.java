/*
 * Callback for JsonRequestClient, which passes the parsed response on success and null on any
 * error.
 */
package com.lanbedor.common.volleyext;

public interface OnLoadFinishListener<Response> {
	public void onLoadComplete(Response response);
}
