/*
 * Resets a forgotten password by SMS code. btnGetCode checks the number through IS_REGISTERED and,
 * on result 0, sendSMSCode requests a code. A successful send starts a countdown that MyRun keeps
 * reposting on handler once a second. btnOk validates all fields locally, then verifies the code
 * through CODE_VALIDATE, and only on 200 sends the new password through GET_PASSWORD. On success
 * it restarts the app's launch activity. The mobile, code and password fields carry input from the
 * click handlers into these asynchronous callbacks.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.ValidateUtil;

import java.util.HashMap;

/**************************
 * 重置密码页面
 *
 */
public class SetNewPasswordActivity extends BaseActivity {

    private EditText tvMobile = null;//手机号
    private EditText tvCode = null;//验证码
    private EditText tvPassword1 = null;//密码
    private EditText tvPassword2 = null;//密码

    private TextView tvGetCode = null;//获取验证码按钮

    /**
     * Filled on each button press and read later by the callbacks; sendSMSCode uses whatever
     * mobile the last press stored.
     */
    String mobile = null;
    String code = null;
    String password1 = null;
    String password2 = null;

    /**
     * Main-thread handler, so MyRun can update tvGetCode directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the countdown; MyRun resets it to 60 when it reaches 0.
     */
    int second = 60;
    private MyRun myRun = new MyRun();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_password_activity);

        setCenterText(this, "忘记密码");
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);//按钮

        tvMobile = (EditText) findViewById(R.id.tvMobile);
        tvCode = (EditText) findViewById(R.id.tvCode);
        tvPassword1 = (EditText) findViewById(R.id.tvPassword1);
        tvPassword2 = (EditText) findViewById(R.id.tvPassword2);

    }

    /***
     * 确定按钮
     *
     * @param view
     */
    public void btnOk(View view) {
        mobile = tvMobile.getText().toString().trim();
        code = tvCode.getText().toString().trim();
        password1 = tvPassword1.getText().toString().trim();
        password2 = tvPassword2.getText().toString().trim();
        // Checks stop at the first failure. Passwords must be 8 to 20 characters after trimming,
        // and both entries must match.
        if (mobile.equals("")) {
            MyToast.showToast(SetNewPasswordActivity.this, "请输入手机号码");
        } else if (!ValidateUtil.isMobileNO(mobile)) {
            MyToast.showToast(SetNewPasswordActivity.this, "手机号码不合法");
        } else if (code.equals("")) {
            MyToast.showToast(SetNewPasswordActivity.this, "请输入验证码");
        } else if (password1.equals("")) {
            MyToast.showToast(SetNewPasswordActivity.this, "请输入密码");
        } else if (password2.equals("")) {
            MyToast.showToast(SetNewPasswordActivity.this, "请重复输入密码");
        } else if (password1.length() < 8 || password1.length() > 20) {
            MyToast.showToast(SetNewPasswordActivity.this, "密码长度为8到20位的数字、字母或者特殊字符");
        } else if (password2.length() < 8 || password2.length() > 20) {
            MyToast.showToast(SetNewPasswordActivity.this, "密码长度为8到20位的数字、字母或者特殊字符");
        } else if (!password1.equals(password2)) {
            MyToast.showToast(SetNewPasswordActivity.this, "两次密码输入不一致，请重新输入");
            // On a mismatch both fields are cleared so the user re-enters them together.
            tvPassword1.setText("");
            tvPassword2.setText("");
        } else {
            // This toast appears before any server request, so it does not mean the reset
            // succeeded.
            MyToast.showToast(SetNewPasswordActivity.this, "ok");

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", mobile);
            map.put("code", code);

            // The password change is sent only when code validation returns 200; inside the
            // callback the parameter code hides the field of the same name.
            sendMapRequest(2, "校验验证码", map, Constants.CODE_VALIDATE, new CustomCallback() {
                @Override
                public void callback(int code, String result) {
                    if (code == 200) {

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("mobile", mobile);
                        map.put("password", password1);

                        //发送修改密码请求
                        sendMapRequest(2, "找回密码", map, Constants.GET_PASSWORD, new CustomCallback() {
                            @Override
                            public void callback(int code, String result) {
                                if (code == 200) {

                                    // Starts the app's launch activity with
                                    // FLAG_ACTIVITY_CLEAR_TASK after the password is changed.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        });


                    }
                }
            });//校验验证码请求
        }
    }//确定按钮

    /***
     * 获取验证码按钮
     *
     * @param view
     */
    public void btnGetCode(View view) {
        mobile = tvMobile.getText().toString().trim();
        if (mobile.equals("")) {
            MyToast.showToast(SetNewPasswordActivity.this, "请输入手机号码");
        } else if (!ValidateUtil.isMobileNO(mobile)) {
            MyToast.showToast(SetNewPasswordActivity.this, "手机号码不合法");
        } else {//验证手机号码是否被注册
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("mobile", mobile);
            // Fixed values sent with the registration check; only result code 0 goes on to send
            // the SMS, and any other code stops here.
            map2.put("type", 1);
            map2.put("refer", "backwd");
            sendMapRequest(2, "找回密码...", map2, Constants.IS_REGISTERED, new CustomCallback() {
                @Override
                public void callback(int code, String result) {
                    if (code == 0) {
                        sendSMSCode();
                    }
                }
            });
        }

    }

    class MyRun implements Runnable {
        @Override
        public void run() {
            // The label shows the current value before the decrement; starting at 60 it shows
            // "60s" down to "1s", then resets when second reaches 0.
            tvGetCode.setText(second + "s");
            second--;
            if (second == 0) {
                // Removes any pending post before restoring the button text and re-enabling it.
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

    /**
     * Runs the same relaunch as a successful reset, without any checks or requests.
     */
    public void btnTest(View view) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /***
     * 获取验证码
     */
    public void sendSMSCode() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);

        sendMapRequest(2, "发送验证码", map, Constants.SEND_SMS_CODE, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    MyToast.showToast(SetNewPasswordActivity.this, "获取验证码成功");

                    // Disabling the button stops repeated SMS requests until MyRun re-enables it
                    // at the end of the countdown.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setTextColor(getResources().getColor(R.color.black_important_text));
                    handler.post(myRun);
                }
            }
        });
    }
}
