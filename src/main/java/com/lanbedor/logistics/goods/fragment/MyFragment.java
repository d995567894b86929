/*
 * Shows the signed-in user's profile page, with links to the profile, address and password screens
 * and a logout action. getPersonalInfo fetches the profile from the server and stores it through
 * SPUtil. upadateUI then reads that stored copy back, so the screen is drawn from storage and not
 * straight from the response. The fetch runs on initData, whenever the fragment becomes visible,
 * and when the failure view is tapped; returning from the profile detail screen with result 200
 * only redraws from storage. Logout may first send the push ID to the server, then executeExit
 * wipes the stored user data and opens the login screen.
 */
package com.lanbedor.logistics.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.AddressActivity;
import com.lanbedor.logistics.goods.activity.LoginActivity;
import com.lanbedor.logistics.goods.activity.ModifyLoginPwdActivity;
import com.lanbedor.logistics.goods.activity.PersonalDetailActivity;
import com.lanbedor.logistics.goods.entity.UserInfoEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.google.gson.Gson;

import java.util.HashMap;

public class MyFragment extends BaseFragment{

    private TextView tvName = null;
    private TextView tvMobile = null;

    public View view = null;
    private CacheView cvHead = null;
    private RelativeLayout layout_personal = null;
    private RelativeLayout layoutAddress = null;

    @Override
    protected View initView(LayoutInflater inflater) {

        // Inflated with no parent, so no container layout params are applied; this same view is
        // what initView returns at the end.
        view = inflater.inflate(R.layout.personal_center2,null);
        layout_personal = (RelativeLayout) view.findViewById(R.id.layout_personal);
        layoutAddress = (RelativeLayout) view.findViewById(R.id.layoutAddress);
        tvMobile = (TextView) view.findViewById(R.id.tvMobile);
        cvHead = (CacheView)view.findViewById(R.id.cvHead);

        tvName = (TextView) view.findViewById(R.id.tvName);

        // Tapping the load-failure view retries the profile fetch.
        view.findViewById(R.id.loadFail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPersonalInfo();
            }
        });

        layout_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalDetailActivity.class);
                // Request code 1 is matched in onActivityResult, where a result code of 200 with
                // data redraws the header from stored user info.
                startActivityForResult(intent,1);

            }
        });


        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddressActivity.class);
                startActivity(intent);
            }
        });



        view.findViewById(R.id.modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ModifyLoginPwdActivity.class,null);
            }
        });

        view.findViewById(R.id.exitLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
                dialog.builder()
                        .setTitleText("退出登录")
                        .setMsgColor(getResources().getColor(R.color.red))
                        .setTitleColor(getResources().getColor(R.color.red))
                        .setMsgText("确定退出登录?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When JPush gives back an empty registration ID there is no push
                                // ID to send, so logout skips the server call and exits locally at
                                // once.
                                if(!"".equals(JPushInterface.getRegistrationID(getActivity()))){
                                    logoutRequest();
                                }else{
                                    executeExit();
                                }

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });

        return view;
    }

    /**
     * User info is cleared before navigation so the login screen starts with no stored session;
     * the app's launch intent is reused but retargeted to LoginActivity, with
     * FLAG_ACTIVITY_CLEAR_TASK added to drop the activities already in the task.
     */
    public void executeExit(){
        SPUtil.clearUserInfo(ct);
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(
                getActivity().getPackageName());
        intent.setClass(ct,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Sends the push ID and account ID to the push-ID removal endpoint; the callback ignores both
     * code and result, so any response that reaches it still logs the user out.
     */
    public void logoutRequest(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("pushId",JPushInterface.getRegistrationID(ct));
        map.put("accountId",SPUtil.getRealId(ct));
        sendRequest(2, "loading...",  map, Constants.DESTRORY_PUSH_ID, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                executeExit();
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        setCenterText("我");
        setRightText("");
        // The first profile fetch runs as soon as the title texts are set.
        getPersonalInfo();
    }
    @Override
    protected void setListener() {

    }

    public void getPersonalInfo(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id",SPUtil.getRealId(getActivity()));
        // On code 200 the raw result string is saved as the user record and the header is redrawn
        // from it; any other code only shows a network error toast and leaves the old text in
        // place.
        sendAllCodeRequest(1, "获取个人信息",  map, Constants.GET_USERINFO, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if(code == 200){
                    Gson gson = new Gson();
                    SPUtil.saveUser(ct,result);
                    upadateUI();
                }else{

                    MyToast.showToast(getActivity(),"network error.");

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only results carrying an Intent are handled; a result sent without data is ignored even
        // if its code is 200.
        if ((data != null)) {
            switch (requestCode) {
                case 1:
                    switch (resultCode) {
                        case 200:
                            upadateUI();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public void upadateUI(){
        // Reads the record saved by getPersonalInfo; if nothing is stored yet, the views keep
        // whatever text they already show.
        UserInfoEntity userInfoEntity = SPUtil.getUserInfo(ct);
        if(userInfoEntity != null){

            // A missing name is replaced by a placeholder on the entity before display, so the
            // name view is never left showing the text null.
            if(userInfoEntity.getName() == null){
                userInfoEntity.setName("(未填写)");
            }
            tvName.setText(""+userInfoEntity.getName());
            tvMobile.setText(""+userInfoEntity.getPhone());
            cvHead.setImageUrl(""+userInfoEntity.getImg(),R.drawable.head_quare);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches every time the fragment is reported visible, so changes made on other screens
        // appear when the user comes back to this page.
        if(isVisibleToUser){
            getPersonalInfo();
        }
    }
}
