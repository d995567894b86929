/*
 * Base class for fragments that adds lifecycle wiring, screen navigation helpers, a loading or
 * failure overlay, and JSON POST requests. onCreate keeps the host activity in ct. onCreateView
 * asks the subclass for rootView, binds the title widgets and then calls setListener, and
 * onActivityCreated later calls initData, so initData can already use the title and overlay.
 * sendRequest and sendAllCodeRequest first call initView(int, String) to bind and show the
 * overlay, then post through one lazily created Volley queue and report back through
 * CustomCallback. The queue is stopped in onDestroy. errorPageDisplay, blankPageDisplay and
 * exceptionOrErrorHandle use overlay views that only initView(int, String) binds, so it must run
 * first.
 */
package com.lanbedor.logistics.goods.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment基类,处理fragment交互逻辑
 */
public abstract class BaseFragment extends Fragment{
	/**
	 * Set in onCreate from getActivity and used as the Context for intents and toasts, so jump and
	 * exceptionOrErrorHandle need onCreate to have run.
	 */
	protected Context ct;
	protected Activity MenuChangeHome;
	private Button rightMenuBtn;
	private TextView tvCenter = null;

	//加载控制
	private View loadingView;//加载title包括加载动画与加载失败UI
	private TextView txMessage;//加载说明文字
	private View progressBarView;//加载动画
	private View loadFailView;//加载失败
	private ImageView failImage;//加载失败图片
	private TextView failMessage;//加载失败说明
	private TextView failRefresh;//加载失败UI
	 private RequestQueue requestQueue;//volley网络操作
	private HashMap<String, Object> map;

	/**
	 * Assigned in onCreateView; every findViewById in this class searches it, so view lookups work
	 * only after onCreateView.
	 */
	public View rootView;//每个fragment中root view
	
	/**
	 * The returned layout must contain ib_menu_right and tvCenter for setRightText and
	 * setCenterText to have widgets to update, and loadingView and its children for the request
	 * overlay.
	 */
	protected abstract View initView(LayoutInflater inflater);//初始化View

    protected abstract void  initData(Bundle savedInstanceState);//初始化数据

	protected abstract void  setListener();//设置监听器

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView, the title widgets and the listeners from
        // setListener are already in place.
        initData(savedInstanceState);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is created only when a request is first sent, so a fragment that never sent
		// one has nothing to stop.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=initView(inflater);
		rightMenuBtn = (Button) rootView.findViewById(R.id.ib_menu_right);
		tvCenter = (TextView) rootView.findViewById(R.id.tvCenter);
		// Called only after rootView and the title widgets are bound, so listeners can be attached
		// to views from the subclass layout.
		setListener();
		return rootView;
	}

	public View getRootView(){
		return rootView;
	}
	
	/**
	 * 设置标题中间文字
	 * @param title
	 */
	public void setCenterText(String title){
		tvCenter.setText(title);
	}
	/**
	 * 右边菜单按钮显示文字
	 */
	public void setRightText(String text){
		rightMenuBtn.setText(text);;
	}

    /**
     * 跳转
     */
	public void jump(Class clazz, HashMap<String, String> dataMap) {
        // Each dataMap entry becomes a String extra under its own key; a null map starts the
        // activity with no extras.
        Intent intent = new Intent(ct, clazz);

        if (dataMap != null) {
            Set<Map.Entry<String, String>> set = dataMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in, R.anim.animation);
    }

	/**
	 * activity跳转到&lt;next&gt;并等待返回结果
	 * @param now
	 * @param next
	 * @param requestCode activity的标志符
	 */
	public void jumpForResult(Activity now, Class next, int requestCode) {
        // The activity passed in starts the next screen, so the result is delivered to that
        // activity's onActivityResult rather than to this fragment's.
        Intent intent = new Intent(now, next);
        now.startActivityForResult(intent, requestCode);
        now.overridePendingTransition(R.anim.in, R.anim.animation);
    }
	/**
	 * 跳转，并传递值
	 */

	public void jumpForResultAndSetData(Activity now, Class next, Serializable value, int requestCode) {
		Intent intent = new Intent(now, next);
		// The value travels under the fixed key "value", and the started activity must read that
		// same key.
		intent.putExtra("value", value);
		now.startActivityForResult(intent, requestCode);
		now.overridePendingTransition(R.anim.in, R.anim.animation);
	}

	/**
	 * Returns value under the key "value" with resultCode, then finishes the given activity and
	 * plays the exit animation pair, the reverse of the one used when jumping in.
	 */
	public void finishAndSetData(Activity now, Serializable value, int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("value", value);
		now.setResult(resultCode, intent);
		now.finish();
		now.overridePendingTransition(R.anim.animation, R.anim.out);
	}

	// volley 请求
    public interface CustomCallback {
        /**
         * Callback method that an activity can implement
         * @param resCode
         * @param mess
         */
        void callback(int resCode, String mess);
    }

    /**
     * 显示加载或者正常加载
     * @param state
     * @param text
     */
    public void initView(int state, String text) {
        //防止重复绑定view
        if (loadingView == null)
            loadingView = rootView.findViewById(R.id.loadingView);
        // States 1 and Constants.defaultLoad get the gray background; every other state, including
        // the pull states, makes the background transparent.
        if (state == 1) {
            loadingView.setBackgroundResource(R.color.gray_bg_color);
        } else if (state == Constants.defaultLoad) {
            loadingView.setBackgroundResource(R.color.gray_bg_color);
        } else {
            loadingView.setBackgroundResource(android.R.color.transparent);//背景透明
        }
        // Each overlay view is looked up once and then reused, so later calls and the request
        // callbacks reuse the same references.
        if (txMessage == null)
            txMessage = (TextView) rootView.findViewById(R.id.message);
        txMessage.setText(text);
        if (progressBarView == null)
            progressBarView = rootView.findViewById(R.id.progressBar);
        if (loadFailView == null)
            loadFailView = rootView.findViewById(R.id.loadFail);
        if (failImage == null)
            failImage = (ImageView) rootView.findViewById(R.id.failImage);
        if (failMessage == null)
            failMessage = (TextView) rootView.findViewById(R.id.failMessage);
        if (failRefresh == null)
            failRefresh = (TextView) rootView.findViewById(R.id.failRefresh);
        // Offline wins over any state: the overlay shows the network-error image and text instead
        // of the progress animation.
        if (!Utils.networkIsConnect(getActivity())) {
            loadingView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
			failMessage.setText("网络异常");
			failImage.setImageResource(R.drawable.icon_network_error);
        } else if (state == Constants.pullingDown || state == Constants.pullingUp) {
            loadingView.setVisibility(View.GONE);
        } else if (state != 0) {
            loadFailView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.VISIBLE);
        }
    }

	//---error page display-------
	/**
	 * 网络异常设置
     */
	public void errorPageDisplay(){
		// Same offline page that initView shows, for callers that detect the failure later; it
		// needs the overlay views already bound by initView(int, String).
		loadingView.setVisibility(View.VISIBLE);
		progressBarView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.VISIBLE);
		failMessage.setText("网络异常");
		failImage.setImageResource(R.drawable.icon_network_error);
	}

	/**
	 * 没有数据 加载失败
	 */

	public void blankPageDisplay(String url) {
		loadingView.setVisibility(View.VISIBLE);
		progressBarView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.VISIBLE);

		// The empty-page text is chosen by the unexpanded endpoint name; any other url shows the
		// overlay with whatever failMessage text and image were set last.
		if (Constants.MSG_CENTER.equals(url)) {
			failMessage.setText("您还没有任何消息");
			failImage.setImageResource(R.drawable.icon_no_message);
		}else if (Constants.FIND_FRIEND_VEHICLE.equals(url)){
			failMessage.setText("暂无车源信息\n可以通过 ”邀请熟车“添加车源");
			failImage.setImageResource(R.drawable.icon_no_message);
		}else if (Constants.FIND_ORDERS.equals(url)){
			failMessage.setText("您还没有货运单信息");
			failImage.setImageResource(R.drawable.icon_no_message);
		}

	}


    /**
	 * 网络请求
     */
	public void sendRequest(int state, String text,
                            HashMap<String, Object> params, final   String url,
                            final CustomCallback callback) {
        // Runs first because it binds loadingView and the other overlay views that the response
        // handlers below hide or fill.
        initView(state, text);
        if (!Utils.networkIsConnect(getActivity())) {
            MyToast.showToast(getActivity(), "网络连接有问题,请检查网络设置");
            // When offline the caller still gets a callback, with code -201 and an empty message,
            // while the overlay keeps the network-error page.
            callback.callback(-201, "");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            LogUtil.e("URL=" + url);
            JSONObject json = new JSONObject(params);
            LogUtil.e("params=" + json.toString());

            // Constants.url builds the full address, while the raw url is kept so blankPageDisplay
            // can match it against the endpoint constants.
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST, Constants.url(url), json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.e("response=" + response);
                            String resMessage;
                            int resCode;
                            try {
                                // A reply without "message" or a numeric "code" throws here and is
                                // reported as -201 "json异常".
                                resMessage = response.getString("message");
                                resCode = response.getInt("code");

                                // Any code other than 200 goes to exceptionOrErrorHandle with the
                                // server's own message.
                                if (resCode == 200) {
                                    loadingView.setVisibility(View.GONE);

                                    // getString turns an array or object result into its JSON
                                    // text, so an empty array arrives as the string "[]" checked
                                    // below.
                                    if (response.has("result")) {
                                        String resultData = response.getString(
                                                "result");

                                        // [] 可能有消息 可能空页面
										if ("[]".equals(resultData)) {
											// 显示空页面
                                            if (response.has("totalsize") &&response.getInt("totalsize") > 0){
                                                callback.callback(resCode, resultData);
                                            }else {
                              					blankPageDisplay(url);
                                            }
                                        } else {
                                            callback.callback(resCode,
                                                    resultData);
                                        }
                                    } else {
                                        // A 200 reply without a "result" key gives the callback an
                                        // empty string.
                                        callback.callback(resCode, "");
                                    }

                                } else {
                                    // 不为200
                                    exceptionOrErrorHandle(callback, resCode, resMessage);
                                }

                            } catch (JSONException e) {
                                // JsonObjectException
                                exceptionOrErrorHandle(callback, -201, "json异常");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors such as timeouts or non-2xx HTTP replies are all folded into
                    // code -201.
                    exceptionOrErrorHandle(callback, -201, "服务器错误或访问超时");
                }
            }) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("sign", "" + SPUtil.getToken(getActivity()));
					headers.put("account", "" + SPUtil.getMark(getActivity()));
					return headers;
				}

			};
            // The request is only queued, so this method returns before any callback runs.
            requestQueue.add(request);
        }
    }


	// 错误码或异常处理
    public void exceptionOrErrorHandle(CustomCallback callback, int resCode, String resMessage) {
        // The callback runs before the toast and before the overlay is hidden; loadingView must
        // already be bound by initView(int, String).
        callback.callback(resCode, resMessage);
        MyToast.showToast(ct, resMessage);
        loadingView.setVisibility(View.GONE);
    }

	/**
	 * 所有请求提示错误码
	 */
	public void sendAllCodeRequest(int state, String text,
                                   HashMap<String, Object> params, final String url,
                                   final CustomCallback callback) {
		initView(state, text);
		if (!Utils.networkIsConnect(getActivity())) {
			MyToast.showToast(getActivity(), "网络连接有问题,请检查网络设置");
		} else {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(getActivity());
			}
			LogUtil.e("URL=" + url);
			JSONObject json = new JSONObject(params);
			LogUtil.e("params=" + json.toString());

			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST, Constants.url(url), json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtil.e("response=" + response);
							String resMessage;
							int resCode;
							try {
								resMessage = response.getString("message");
								resCode = response.getInt("code");

								if (resCode == 200) {
									// Example: a 200 reply with message "已保存" shows a toast,
									// except when the url is Constants.CRIDET_CHECK.
									if (!"success".equals(resMessage) && !Constants.CRIDET_CHECK.equals(url)) {
										MyToast.showToast(getActivity(),
											resMessage);
									}

									loadingView.setVisibility(View.GONE);

									if (response.has("result")) {
										String resultData = response.getString(
												"result");
											callback.callback(resCode, resultData);

									} else {
										callback.callback(resCode, "");
									}
								} else {
									// 不为200
									exceptionOrErrorHandle(callback, resCode, resMessage);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// JsonObjectException
								exceptionOrErrorHandle(callback, -201, "json异常");
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					exceptionOrErrorHandle(callback, -201, "服务器错误或访问超时");
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("sign", "" + SPUtil.getToken(getActivity()));
					headers.put("account", "" + SPUtil.getMark(getActivity()));
					return headers;
				}

			};
			requestQueue.add(request);
		}
	}
}
