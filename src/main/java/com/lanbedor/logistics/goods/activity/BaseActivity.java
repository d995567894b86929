/*
 * Gives the app's screens a common base: title-bar helpers, animated navigation between
 * activities, a shared loading/failure overlay, and POST requests that send JSON through Volley.
 * Both send methods first call initView to set up the overlay for the load mode and the
 * connectivity state. They then queue a JsonObjectRequest tagged with this activity that carries
 * "sign" and "account" headers read from SPUtil. A reply with code 200 hides the overlay and
 * passes its "result" field as text to a CustomCallback; other codes, JSON parse failures and
 * transport errors go through exceptionOrErrorHandle. The request queue is created on the first
 * send and is cancelled and stopped in onDestroy, so replies for this activity are no longer
 * delivered after it is destroyed.
 */
package com.lanbedor.logistics.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动类的基类
 */
public class BaseActivity extends Activity {
    /**
     * Overlay container, looked up the first time initView runs. The view fields down to
     * failRefresh stay null until then, so blankPageDisplay and the response handlers rely on
     * initView having run first. Both send methods call it before they queue anything.
     */
    private View loadingView;/*进度条控件*/

    private TextView txMessage;/*进度条上的提示消息*/

    private View progressBarView;/*进度条控件*/

    private View loadFailView;/*加载失败控件*/

    private ImageView failImage;/*加载失败的图片*/

    private TextView failMessage;/*加载失败的消息*/

    private TextView failRefresh;/*加载失败的提示*/

    /**
     * Created by the first send, reused by later sends from this activity, and cancelled and
     * stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    /**
     * Does nothing here; a subclass can override it.
     */
    public void btnClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes with the exit animation. True is
        // returned for repeats as well, so holding the key never falls through to the default back
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    finishActivity();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when this activity never sent a request. cancelAll uses the same tag that both send
        // methods set on their requests.
        if (requestQueue != null) {
            requestQueue.cancelAll(BaseActivity.this);
            requestQueue.stop();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which subclasses call after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RequestManager.init(this);
    }

    /**
     * The given activity's layout must contain a TextView with id title, or the cast result is
     * null.
     */
    public void setCenterText(Activity activity, String value) {
        ((TextView) activity.findViewById(R.id.title)).setText(value);
    }

    /**
     * The right-hand button may be hidden in the layout, so it is made visible whenever text is
     * set.
     */
    public void setRightText(Activity activity, String value) {
        Button btn = (Button) activity.findViewById(R.id.btnRight);
        btn.setText(value);
        btn.setVisibility(View.VISIBLE);
    }

    public void btnBackClick(View v) {
        finishActivity();
    }

    /**
     * 完成活动，要带有过渡动画
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.animation, R.anim.out);
    }

    /**
     * startActivityForResul跳转方法
     *
     * @param frontActivity
     * @param backActivity
     * @param reqeustCode
     */
    public void jumpForResult(Activity frontActivity, Class backActivity, int reqeustCode) {
        // Launched from frontActivity, so frontActivity's onActivityResult receives the result
        // under reqeustCode.
        Intent intent = new Intent(frontActivity, backActivity);
        frontActivity.startActivityForResult(intent, reqeustCode);
        frontActivity.overridePendingTransition(R.anim.in, R.anim.animation);
    }

    /**
     * startActivityForResult跳转方法，并设置需要传递的数据
     *
     * @param frontActivity
     * @param backActivity
     * @param value
     * @param reqeustCode
     */
    public void jumpForResultAndSetData(Activity frontActivity, Class backActivity, Serializable value, int reqeustCode) {
        Intent intent = new Intent(frontActivity, backActivity);
        // "value" is the single extra key shared by the jump, finish and result helpers; receivers
        // read it with getSerializableExtra("value").
        intent.putExtra("value", value);
        frontActivity.startActivityForResult(intent, reqeustCode);
        frontActivity.overridePendingTransition(R.anim.in, R.anim.animation);
    }

    /**
     * finish方法，并设置需要传递的数据
     */
    public void finishAndSetData(Activity frontActivity, Serializable value, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        // setResult has to run before finish so the caller receives resultCode together with the
        // "value" extra.
        frontActivity.setResult(resultCode, intent);
        frontActivity.finish();
        frontActivity.overridePendingTransition(R.anim.animation, R.anim.out);
    }

    /**
     * 基类的Activity跳转相关方法
     *
     * @param targetClass
     * @param value
     */
    public void jumpAndSetValue(Class targetClass, Serializable value) {
        Intent intent = new Intent(this, targetClass);
        intent.putExtra("value", value);
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.animation);
    }


    /**
     * Each map entry becomes one String extra under its own key; a null map starts the target with
     * no extras.
     */
    public void jump(Class targetClass, HashMap<String, String> dataMap) {
        Intent intent = new Intent(this, targetClass);
        if (dataMap != null) {
            Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.animation);
    }


    /**
     * 初始化控件，根据参数显示不同的效果
     */
    public void initView(int loadMode, String message) {
        // The views are looked up once and cached. When offline, the overlay shows the
        // network-error state whatever the mode. When online, pull modes hide the overlay because
        // the list shows its own indicator, mode 0 leaves visibility unchanged, and every other
        // mode shows the spinner and hides the failure view.
        if (loadingView == null) {
            loadingView = findViewById(R.id.loadingView);
        }
        // Modes 1 and Constants.defaultLoad get a gray backing; any other mode gets a transparent
        // one, so the screen underneath shows through.
        if (loadMode == 1) {
            loadingView.setBackgroundResource(R.color.gray_bg_color);
        } else if (loadMode == Constants.defaultLoad) {
            loadingView.setBackgroundResource(R.color.gray_bg_color);
        } else {
            loadingView.setBackgroundResource(android.R.color.transparent);
        }
        if (txMessage == null) {
            txMessage = (TextView) findViewById(R.id.message);
        }
        // A null or empty message hides the text line instead of showing a blank one.
        if (message == null || "".equals(message)) {
            txMessage.setVisibility(View.GONE);
        } else {
            txMessage.setVisibility(View.VISIBLE);
            txMessage.setText(message);
        }
        if (progressBarView == null) {
            progressBarView = findViewById(R.id.progressBar);
        }
        if (loadFailView == null) {
            loadFailView = findViewById(R.id.loadFail);
        }
        if (failImage == null) {
            failImage = (ImageView) findViewById(R.id.failImage);
        }
        if (failMessage == null) {
            failMessage = (TextView) findViewById(R.id.failMessage);
        }
        if (failRefresh == null) {
            failRefresh = (TextView) findViewById(R.id.failRefresh);
        }
        if (Utils.networkIsConnect(BaseActivity.this) == false) {
            loadingView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            failMessage.setText("网络异常");
            failImage.setImageResource(R.drawable.icon_network_error);
        } else {
            // The pull modes are tested first, so they are never treated as a plain nonzero mode.
            if (loadMode == Constants.pullingDown || loadMode == Constants.pullingUp) {
                loadingView.setVisibility(View.GONE);
            } else if (loadMode != 0) {
                loadFailView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                progressBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送请求，参数是Map
     *
     * @param loadMode       加载模式
     * @param message
     * @param params         Map
     * @param url            请求地址
     * @param customCallback
     */
    public void sendMapRequest(int loadMode, String message, HashMap<String, Object> params, final String url, final CustomCallback customCallback) {


        // initView runs before the connectivity check, so the overlay is already in its offline
        // state when the toast appears.
        initView(loadMode, message);

        // Offline, this method only shows a toast and never calls customCallback, unlike
        // sendJsonRequest.
        if (Utils.networkIsConnect(getApplicationContext()) == false) {
            MyToast.showToast(getApplicationContext(), "网络连接有问题,请检查网络设置");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(BaseActivity.this);
            }
            LogUtil.e("URL=" + url);
            // Values in the map become JSON members of the same type; Long and Integer values, for
            // example, become numbers.
            JSONObject paramsJson = new JSONObject(params);
            LogUtil.e("params=" + paramsJson.toString());
            // Constants.url produces the address to post to. The raw url is kept for the endpoint
            // comparisons in the reply handler.
            JsonRequest<JSONObject> jr = new JsonObjectRequest
                    (Request.Method.POST, Constants.url(url), paramsJson, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.e("response=" + response);
                            try {
                                String msg = "";
                                // Here "message" is optional and defaults to "". A missing "code"
                                // makes getInt throw, which is reported as -201.
                                if (response.has("message")) {
                                    msg = response.getString("message");
                                }
                                int code = response.getInt("code");
                                if (code == 200) {
                                    LogUtil.e("url=" + url);
                                    LogUtil.e("Constants.REPORT_PUSH_ID=" + Constants.REPORT_PUSH_ID);
                                    // No toast for an empty message, the literal text "null" or
                                    // "success", or any reply from the CRIDET_CHECK and
                                    // REPORT_PUSH_ID endpoints.
                                    if (!"".equals(msg) && !"null".equals(msg) && !"success".equals(msg) && !Constants.CRIDET_CHECK.equals(url)&&!Constants.REPORT_PUSH_ID.equals(url)) {
                                        MyToast.showToast(getApplicationContext(), msg);
                                    }

                                    loadingView.setVisibility(View.GONE);
                                    // getString returns nested objects or arrays as their JSON
                                    // text, so callbacks parse the result again. A reply without
                                    // "result" delivers "".
                                    if (response.has("result")) {
                                        String result = response.getString("result");
                                        customCallback.callback(code, result);
                                    } else {
                                        customCallback.callback(code, "");
                                    }
                                } else {
                                    exceptionOrErrorHandle(customCallback, code, msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // -201 is the code this class uses for both parse failures and
                                // transport errors; callers only test for 200.
                                exceptionOrErrorHandle(customCallback, -201, "json异常");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("error=" + error.getMessage());
                            exceptionOrErrorHandle(customCallback, -201, "服务器错误或访问超时");
                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("sign", "" + SPUtil.getToken(BaseActivity.this));
                            headers.put("account", "" + SPUtil.getMark(BaseActivity.this));
                            return headers;
                        }
                    };
            // The tag lets onDestroy cancel exactly this activity's requests.
            jr.setTag(BaseActivity.this);
            requestQueue.add(jr);
        }
    }

    /**
     * 空白页显示
     *
     * @param url
     */
    public void blankPageDisplay(String url) {
        // The overlay views must already be cached by initView. Each known endpoint gets its own
        // empty-state text and image; for any other url the previous text and image stay as they
        // were.
        loadingView.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        if (Constants.GET_CONTACTS.equals(url)) { /* 常用联系人列表 */
            failMessage.setText("暂无地址信息\n可以通过“新增”进行添加");
            failImage.setImageResource(R.drawable.icon_no_address);
        } else if (Constants.FIND_FRIEND_VEHICLE.equals(url)) { /* 承运商列表 */
            failMessage.setText("未找到合适你的承运商");
            failImage.setImageResource(R.drawable.icon_cys);
        } else if (Constants.FIND_ORDERS.equals(url)) { /* 获取历史订单列表 */
            failMessage.setText("您还没有货运单信息");
            failImage.setImageResource(R.drawable.icon_hyd);
        } else if (Constants.GET_ORDER_PRICE_LIST.equals(url)) { /* 报价列表 */
            failMessage.setText("暂无报价");
            failImage.setImageResource(R.drawable.icon_hyd);
        }

    }

    /**
     * 普通的请求:参数是json串
     *
     * @param loadMode
     * @param msg
     * @param params
     * @param url
     * @param customCallback
     */
    public void sendJsonRequest(int loadMode, String msg, JSONObject params, final String url, final CustomCallback customCallback) {
        // Same flow as sendMapRequest, except that params must already be a JSONObject, the
        // offline path also reports -201 with "" to the callback, and empty lists get the
        // blank-page handling below.
        initView(loadMode, msg);


        if (Utils.networkIsConnect(getApplicationContext()) == false) {
            MyToast.showToast(getApplicationContext(), "网络连接有问题,请检查网络设置");
            customCallback.callback(-201,"");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(BaseActivity.this);
            }
            LogUtil.e("URL=" + url);
            LogUtil.e("params=" + params.toString());
            JsonRequest<JSONObject> jr = new JsonObjectRequest
                    (Request.Method.POST, Constants.url(url), params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.e("response=" + response);
                            try {
                                // Here "message" is required, and a reply without it counts as a
                                // JSON error (-201).
                                String msg = response.getString("message");
                                int code = response.getInt("code");
                                if (code == 200) {
                                    // Only "success" is kept from showing as a toast.
                                    if (!"success".equals(msg)) {
                                        MyToast.showToast(getApplicationContext(), msg);
                                    }

                                    loadingView.setVisibility(View.GONE);
                                    if (response.has("result")) {
                                        String result = response.getString("result");
                                        // An empty array from GET_VEHICLE_MODELS is always passed
                                        // on. For other endpoints, "[]" reaches the callback only
                                        // when totalsize > 0. Example: a FIND_ORDERS reply with
                                        // result "[]" and totalsize 0 shows "您还没有货运单信息" and does
                                        // not call the callback.
                                        if ("[]".equals(result) && Constants.GET_VEHICLE_MODELS.equals(url)) { /* 数据处理 */
                                            customCallback.callback(code, result);
                                        } else if ("[]".equals(result)) {
                                            if (response.has("totalsize") && response.getInt("totalsize") > 0) {
                                                customCallback.callback(code, result);
                                            } else {
                                                blankPageDisplay(url);
                                            }
                                        } else {
                                            customCallback.callback(code, result);
                                        }
                                    } else {
                                        customCallback.callback(code, "");
                                    }
                                } else {
                                    exceptionOrErrorHandle(customCallback, code, msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                exceptionOrErrorHandle(customCallback, -201, "json异常");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("error=" + error.getMessage());
                            exceptionOrErrorHandle(customCallback, -201, "服务器错误或访问超时");
                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("sign", "" + SPUtil.getToken(BaseActivity.this));
                            headers.put("account", "" + SPUtil.getMark(BaseActivity.this));
                            return headers;
                        }
                    };
            jr.setTag(BaseActivity.this);
            requestQueue.add(jr);
        }
    }

    /**
     * 异常／错误处理
     */
    public void exceptionOrErrorHandle(final CustomCallback customCallback, int code, String msg) {
        // On this path the callback receives the error text in the slot that carries the result on
        // success. The message is also shown as a toast, and the overlay is hidden.
        customCallback.callback(code, msg);
        MyToast.showToast(getApplicationContext(), msg);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 用于写回调方法
     */
    public interface CustomCallback {
        /**
         * code is the server code or -201; msg is the result text when code is 200 and the error
         * message otherwise.
         */
        void callback(int code, String msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause below has to pair with this resume so the analytics agent records the session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
