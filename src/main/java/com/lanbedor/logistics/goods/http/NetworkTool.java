/*
 * Uploads one local image to Constants.UPLOAD_FILE as a multipart POST carrying an upload token
 * and the file's bytes. The server's response text comes back as the image path. uploadImage does
 * this on the calling thread and returns null when the file is missing, the status is not 200 or
 * an exception occurs. uploadImage2 sends the same request on a new thread. It reports the path,
 * or null on those same failures, to CustomListener on the activity's UI thread through
 * executeCallbackInMainThread.
 */
package com.lanbedor.logistics.goods.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanbedor.logistics.goods.util.Constants;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkTool {

	public static String uploadImage(Context context, String uploadToken, String imgFileAbsoultePath) {
		String serverImgPath = null;
		File imgFile = new File(imgFileAbsoultePath);
		// A missing file skips the request, and the method returns null.
		if (imgFile.exists()) {

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("uploadToken", uploadToken));
			params.add(new BasicNameValuePair("file", imgFileAbsoultePath));

			HttpClient client = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Constants.UPLOAD_FILE);

			try {
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (int index = 0; index < params.size(); index++) {
					// The pair named file holds a path, so it is sent as a FileBody with that
					// file's contents; every other pair goes as UTF-8 text.
					if (params.get(index).getName().equalsIgnoreCase("file")) {
						// If the key equals "file", we use FileBody to
						// transfer the data
						System.out.println("post - if");
						reqEntity.addPart(params.get(index).getName(), new FileBody(new File(params.get(index).getValue())));
					} else {
						// Normal string data
						System.out.println("post - else");
						reqEntity.addPart(params.get(index).getName(), new StringBody(params.get(index).getValue(), Charset.forName("UTF-8")));
					}
				}

				System.out.println("post - done" + reqEntity);

				httpPost.setEntity(reqEntity);
				// Blocks the calling thread until the server answers.
				HttpResponse response = client.execute(httpPost, localContext);

				int responsecode = response.getStatusLine().getStatusCode();
				Log.e("上传文件httpCode", responsecode + "");
				// Only status 200 yields a value, and the whole body is taken as the image path.
				if (responsecode == 200) {
					String responseText = EntityUtils.toString(response.getEntity());
					Log.e("上传文件的数据", responseText);
					serverImgPath = responseText;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverImgPath;
	}

	/**
	 * Receives the server's response text, or null when the upload did not succeed.
	 */
	public interface CustomListener {
		public void onReturn(String imgPath);
	}

	public static void executeCallbackInMainThread(Activity activity, final CustomListener customListener, final String serverImgPath) {
		// Hands the result to the UI thread so the listener may update views. Called from the UI
		// thread itself, runOnUiThread runs it at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customListener.onReturn(serverImgPath);
			}
		});
	}

	public static void uploadImage2(final Activity context, final String uploadToken, final String imgFileAbsoultePath,
			final CustomListener customListener) {
		File imgFile = new File(imgFileAbsoultePath);
		if (!imgFile.exists()) {
			// A missing file is reported as null right away, without starting a thread.
			executeCallbackInMainThread(context, customListener, null);
		} else {
			// A new thread per call keeps the network wait off the caller's thread. Each outcome
			// below, whether success, another status or an exception, ends in exactly one
			// callback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>(2);
					params.add(new BasicNameValuePair("uploadToken", uploadToken));
					params.add(new BasicNameValuePair("file", imgFileAbsoultePath));

					HttpClient client = new DefaultHttpClient();
					HttpContext localContext = new BasicHttpContext();
					HttpPost httpPost = new HttpPost(Constants.UPLOAD_FILE);

					try {
						MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
						int paramsSize = params.size();
						for (int index = 0; index < paramsSize; index++) {
							if (params.get(index).getName().equalsIgnoreCase("file")) {
								// If the key equals "file", we use FileBody to
								// transfer the data
								reqEntity.addPart(params.get(index).getName(), new FileBody(new File(params.get(index).getValue())));
							} else {
								// Normal string data
								reqEntity.addPart(params.get(index).getName(),
										new StringBody(params.get(index).getValue(), Charset.forName("UTF-8")));
							}
						}

						httpPost.setEntity(reqEntity);
						HttpResponse response = client.execute(httpPost, localContext);

						int responsecode = response.getStatusLine().getStatusCode();
						if (responsecode == 200) {
							String responseImgUrl = EntityUtils.toString(response.getEntity());
							executeCallbackInMainThread(context, customListener, responseImgUrl);
						} else {
							// Any status other than 200 is reported as null, the same as a
							// failure.
							executeCallbackInMainThread(context, customListener, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						executeCallbackInMainThread(context, customListener, null);
					}
				}
			}).start();
		}
	}

}
