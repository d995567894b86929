/*
 * Lets the user pick one of two server addresses before logging in. Each button sets the address
 * in Constants for the current process and stores it with SPUtil. It then opens LoginActivity and
 * finishes this screen, so back does not return here.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.SPUtil;

public class ChooseNet extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_net);
    }

    public void btnCeshi(View view){
        Constants.setBASE_URL("http://10.28.6.54:20002");
        SPUtil.setBaseUrl(this,"http://10.28.6.54:20002");
        Intent in = new Intent();
        in.setClass(ChooseNet.this,LoginActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Same steps as btnCeshi, with the other address.
     */
    public void btnKaifa(View view){
        Constants.setBASE_URL( "http://10.28.4.216:8080/logistics-mobile");//开发地址
        SPUtil.setBaseUrl(this,"http://10.28.4.216:8080/logistics-mobile");//开发地址

        Intent in = new Intent();
        in.setClass(ChooseNet.this,LoginActivity.class);
        startActivity(in);
        finish();
    }
}
