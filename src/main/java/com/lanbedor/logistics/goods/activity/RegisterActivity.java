/*
 * Registers a new account by phone number and then logs in as that account. Requesting a code
 * first checks the number with the server, then sends an SMS code and starts a 60-second countdown
 * on the get-code button driven by a Handler and MyRun. Submitting validates the form, then chains
 * requests in order: code validation, registration, login, and lookup of the real user id; each
 * step starts only from the previous step's success callback. Login results and the real id are
 * saved through SPUtil before the app moves to MainActivity.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbedor.common.volleyext.JsonRequestClient;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.LoginDoNew;
import com.lanbedor.logistics.goods.entity.RegisterEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.ValidateUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation") public class RegisterActivity extends BaseActivity {

    private TextView tvGetCode = null;
    private EditText tvMobile = null;
    private EditText tvPassword1 = null;
    private EditText tvPassword2 = null;
    private EditText tvCode = null;
    /**
     * Seconds left on the resend countdown; MyRun decrements it and resets it to 60 when it
     * reaches 0.
     */
    private int second = 60;
    /**
     * Created while the activity is constructed on the main thread, so MyRun's posted runs can
     * update the views.
     */
    private Handler handler = new Handler();
    private MyRun myRun = new MyRun();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        setCenterText(this, "注册");
        setRightText(this, "");
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvMobile = (EditText) findViewById(R.id.tvMobile);
        tvPassword1 = (EditText) findViewById(R.id.tvPassword1);
        tvPassword2 = (EditText) findViewById(R.id.tvPassword2);
        tvCode = (EditText) findViewById(R.id.tvCode);
    }



    /**
     * An empty or malformed number only shows a toast; a valid one goes through the registration
     * check before any SMS is requested.
     */
    public void btnGetCode(View view) {
        final String mobile = tvMobile.getText().toString().trim();
        if (mobile.equals("")) {
            MyToast.showToast(this, "请输入手机号码");
        } else {
            if (!ValidateUtil.isMobileNO(mobile)) {
                MyToast.showToast(this, "请输入正确的手机号码");
            } else {
                //代表手机号码合法 检测手机号码是否存在 
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("mobile", mobile);
                map.put("type", 1);
                map.put("refer", "register");
                sendMapRequest(2, "发送验证码...", map, Constants.IS_REGISTERED, new CustomCallback() {

                    @Override
                    public void callback(int code, String result) {
                        // Only a 200 reply leads to sending the SMS code; any other reply ends the
                        // flow without further action here.
                        if (code == 200) {                                
                            //得到验证码
                            sendSmsCode(mobile);

                        }
                    }
                });
            }

        }
    }

    /**
     * Set by btnOk and read later by the async callbacks, so the values used for registering are
     * whatever btnOk last stored.
     */
    String mobile, password1, password2, code;

    /**
     * 开始注册
     */
    public void btnOk(View view) {
        mobile = tvMobile.getText().toString().trim();
        password1 = tvPassword1.getText().toString().trim();
        password2 = tvPassword2.getText().toString().trim();
        code = tvCode.getText().toString().trim();
        // Checks run in this order and only the first failure is reported; both passwords must be
        // 8 to 20 characters before the mismatch test.
        if (mobile.equals("")) {
            MyToast.showToast(this, "请输入手机号码");
        } else if (!ValidateUtil.isMobileNO(mobile)) {
            MyToast.showToast(this, "手机号码不合法");
        } else if (password1.equals("")) {
            MyToast.showToast(this, "请输入密码");
        } else if (password2.equals("")) {
            MyToast.showToast(this, "请重复输入密码");
        } else if (password1.length() < 8 || password1.length() > 20) {
            MyToast.showToast(this, "密码长度为8到20位的数字、字母或者特殊字符");
        } else if (password2.length() < 8 || password2.length() > 20) {
            MyToast.showToast(this, "密码长度为8到20位的数字、字母或者特殊字符");
        } else if (code.equals("")) {
            MyToast.showToast(this, "请输入验证码");
        } else if (!password1.equals(password2)) {
            MyToast.showToast(this, "重复输入密码不一致");
            // On a mismatch both password fields are cleared so the user re-enters the pair.
            tvPassword1.setText("");
            tvPassword2.setText("");
        } else {
            // 验证手机号并且注册
            codeValidate(this, mobile, code);
        }
    }


    //  获取手机验证码
    public void sendSmsCode(String mobile) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        sendMapRequest(2, "获取验证码", params, Constants.SEND_SMS_CODE, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    MyToast.showToast(RegisterActivity.this, "获取验证码成功");
                    // The button is disabled before the countdown starts so another code cannot be
                    // requested until MyRun re-enables it.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setTextColor(getResources().getColor(R.color.black_important_text));
                    handler.post(myRun);
                }
            }
        });

    }

    /**
     * 验证手机验证码
     */
    public void codeValidate(Context context, String mobile, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("code", code);
        sendMapRequest(2, "验证验证码", params, Constants.CODE_VALIDATE, new CustomCallback() {

            // The callback parameter code shadows the code field and holds the HTTP result, not
            // the SMS code.
            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    MyToast.showToast(RegisterActivity.this, "验证成功");
                    //验证成功之后调用注册方法
                    register(RegisterActivity.this, RegisterActivity.this.mobile, password1);
                }
            }
        });
    }

    /**
     * 获取注册结果
     * @param context    当前类的对象
     * @param mobile   手机号码
     * @param password 密码
     */
    public void register(Context context,String mobile, String password) {
        // The userType, source and type values are sent as strings, and telephone is sent empty.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);   // String	手机号
        params.put("password", password);
        params.put("userType", "1");
        params.put("source", "5");       // 注册来源
        params.put("type", "1");         // 临时企业类型
        params.put("telephone","");       //这里是注册的另一个手机
        sendMapRequest(2, "注册中...", params, Constants.REGISTER, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    Gson gson = new Gson();
                    RegisterEntity entity = gson.fromJson(result,RegisterEntity.class);
                    // Logs in with the same mobile and password that were just registered; the
                    // parsed RegisterEntity is not used to decide this.
                    loginRequest(RegisterActivity.this,mobile,password);
                }
            }
        });
    }

    /**
     * 登陆
     * @param context 当前类的对象
     */
    public void loginRequest(Context context,String accountName,String accountPwd){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", accountName);
        params.put("password", accountPwd);
        params.put("src", "dili7");
        // Login goes through JsonRequestClient instead of sendMapRequest and is parsed straight
        // into LoginDoNew.
        JsonRequestClient<LoginDoNew> req = new JsonRequestClient<LoginDoNew>();
        req.setOnLoadCompleteListener(new OnLoadFinishListener<LoginDoNew>() {
            @Override
            public void onLoadComplete(LoginDoNew loginDo) {
                if (loginDo == null) {
                    MyToast.showToast(RegisterActivity.this, "连接服务器失败");
                } else {
                    Log.e("登陆", "登陆解析LoginDo成功");
                    // A non-200 login shows the server message with the code appended, e.g. msg
                    // "失败" and code 500 show "失败500".
                    if (loginDo.getCode() != 200) {
                        MyToast.showToast(RegisterActivity.this, loginDo.getMsg()+ loginDo.getCode());
                    } else {
                        try {
                            Log.e("登陆数据", "" + loginDo.toString());
                            // Phone, passportId and token are saved before the real id lookup; an
                            // exception here is only printed and the flow stops.
                            SPUtil.setPhone(RegisterActivity.this, loginDo.getAccountInfo().getMobile());
                            SPUtil.setValue(RegisterActivity.this, "passportId", loginDo.getAccountInfo().getAccountId());
                            SPUtil.setToken(RegisterActivity.this, loginDo.getToken());
                            // 得到真实的userId        
                            getRealUserId(loginDo.getAccountInfo().getAccountId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        req.execute(context, null, "登录中...", Constants.url(Constants.LOGIN_NEW), LoginDoNew.class, params);
    }


    /**
     * 通过passportId 得到diliUserId
     */
    public void getRealUserId(String passportId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("passportId", passportId);
        sendMapRequest(2, "登录中...", map, Constants.GET_REAL_ID, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    try {
                        // A missing id makes getInt throw, which is caught and printed, so nothing
                        // is saved and no navigation happens.
                        JSONObject jsonObject = new JSONObject(result);
                        int realId = jsonObject.getInt("id");
                        if(jsonObject.has("msgNum")){
                            int unReadMessageNum =jsonObject.getInt("msgNum");
                            SPUtil.setUnReadMessageNum(RegisterActivity.this, unReadMessageNum);
                        }
                        // 更新标记
                        if(jsonObject.has("mark")){
                            String mark = jsonObject.getString("mark");
                            SPUtil.setMark(RegisterActivity.this, mark);
                        }
                        // 更新手机号
                        if(jsonObject.has("mobile")){
                            // A mobile in this reply overwrites the phone saved from the login
                            // response.
                            String mobile =jsonObject.getString("mobile");
                            SPUtil.setPhone(RegisterActivity.this, mobile);
                        }
                        // 保存diliUserId
                        SPUtil.saveRealId(RegisterActivity.this, realId);
                        // The real id is saved before moving to MainActivity, and this screen
                        // finishes right after.
                        jumpForResult(RegisterActivity.this,MainActivity.class,200);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Removes any pending countdown run so MyRun does not touch the views after the activity
        // is destroyed.
        handler.removeCallbacks(myRun);
        super.onDestroy();
    }

    class MyRun implements Runnable {

        @Override
        public void run() {
            // Starting from 60 the button shows 60s down to 1s, one per second; after 1s is shown
            // second reaches 0, the text is restored and the button is enabled again.
            tvGetCode.setText(second + "s");
            second--;
            if (second == 0) {
                handler.removeCallbacks(myRun);
                second = 60;
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                tvGetCode.setTextColor(getResources().getColor(R.color.black_important_text));
            } else {
                handler.postDelayed(myRun, 1000);
            }
        }
    }

}
