/*
 * Changes the logged-in account's password. btnClick trims and checks the old, new and
 * confirmation fields, and request runs only if all of them pass. request posts the old and new
 * passwords with the stored account id. On success it clears the saved user info and relaunches
 * the app's launch activity on a cleared task, so the user must sign in again.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;

import java.util.HashMap;

public class ModifyLoginPwdActivity extends BaseActivity{

    /**
     * The three inputs are bound in onCreate; btnClick reads them only after that has run.
     */
    private EditText edOld = null;
    private EditText edNew = null;
    private EditText edNewConfirm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_login_pwd);
        setCenterText(this, "修改密码");
        setRightText(this, "");
        edOld = (EditText) findViewById(R.id.edOld);
        edNew = (EditText) findViewById(R.id.edNew);
        edNewConfirm = (EditText) findViewById(R.id.edNewConfirm);
    }

    @Override
    public void btnClick(View v) {
        switch(v.getId()) {
        case R.id.modify:
            String old = edOld.getText().toString().trim();
            String n  = edNew.getText().toString().trim();
            String nConfirm = edNewConfirm.getText().toString().trim();

            // Lengths are counted after trim, so 8 characters plus surrounding spaces still
            // passes. A 7-character value fails with the shared range message before any other
            // check runs.
            if(old.length() < 8 || old.length() > 20) {
                MyToast.showToast(this, "密码长度为8到20位的数字、字母或者特殊字符");
                return;
            }

            if(n.length() < 8 || n.length() > 20) {
                MyToast.showToast(this, "密码长度为8到20位的数字、字母或者特殊字符");
                return;
            }

            if(nConfirm.length() < 8 || nConfirm.length() > 20) {
                MyToast.showToast(this, "密码长度为8到20位的数字、字母或者特殊字符");
                return ;
            }
            // The match is checked only after both new values are within 8–20 characters, and it
            // is case-sensitive.
            if(!n.equals(nConfirm)) {
                MyToast.showToast(this, "新密码和确认新密码不相同");
                return ;
            }
            request(old, n);
            break;
        default:
            break;
        }
    }

    public void request(String old, String n) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The account id comes from local storage rather than from the form, so the request always
        // targets the signed-in account.
        params.put("accountId", SPUtil.getRealId(this));
        params.put("oldPw", old);
        params.put("newPw", n);

        sendMapRequest(2, "修改密码...", params, Constants.MODIFY_PASS, new CustomCallback() {
            @Override
            public void callback(int code, String retString) {
                // On any other code the screen stays open and the fields keep their text, so the
                // user can retry.
                if(code == 200) {
                    MyToast.showToast(ModifyLoginPwdActivity.this, "修改密码成功,请重新登录");
                    // Saved user info is cleared before the restart, so the relaunched app starts
                    // with no stored login.
                    SPUtil.clearUserInfo(ModifyLoginPwdActivity.this);
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ModifyLoginPwdActivity.this.getPackageName());
                    // The package launch intent normally carries FLAG_ACTIVITY_NEW_TASK, so adding
                    // CLEAR_TASK removes every activity in the existing task, including this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launchIntent);
                }
            }
        });
    }

}
