/*
 * Lets the user settle an order's freight. onCreate shows the order's payCarriage divided by 100.
 * The user can record a cash payment on channel 10 or 11, leave the screen, or pay online. Paying
 * online first fetches a trade number from GET_TRADE_NO, then opens the app's own
 * wxapi.WXPayEntryActivity with the amount, account data and trade number list. The result comes
 * back under REQUEST_CODE_PAY, and only a 1002 result closes the screen.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付运费
 */
public class PayMoneyActivity extends BaseActivity {

    OrderWrapperOrderDetail orderWrapper = null;
    private EditText etMoney = null;
    /**
     * onActivityResult uses this code to recognise the payment screen's reply; other request codes
     * are ignored there.
     */
    private static final int REQUEST_CODE_PAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        setCenterText(this, "支付运费");
        setRightText(this, "");
        // The intent must carry "orderWrapper" as an OrderWrapperOrderDetail; every payment action
        // reads the order id from it.
        orderWrapper = (OrderWrapperOrderDetail) getIntent().getExtras()
                .get("orderWrapper");
        etMoney = (EditText) findViewById(R.id.etMoney);
        // The stored amount is divided by 100.0, so 12345 shows as "123.45" and 1000 shows as
        // "10.0".
        etMoney.setText(orderWrapper.getOrder().getPayCarriage().intValue() / 100.0 + "");
    }

    /**
     * 现金支付
     */
    public void cashPay(Long orderId, int payChannel) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("payChannel", payChannel);
        sendMapRequest(2, "现金支付", map, Constants.CASH_PAY,
                new CustomCallback() {

                    @Override
                    public void callback(int code, String retString) {
                        if (code == 200) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Both cash buttons share cashPay and differ only in the channel number: 10 here and 11 below.
     */
    public void btnFaHuoPay(View v) {
        cashPay(orderWrapper.getOrder().getId(), 10);
    }

    public void btnShouHuoPay(View v) {
        cashPay(orderWrapper.getOrder().getId(), 11);
    }

    /**
     * Leaves the screen without sending anything to the server.
     */
    public void btnNoPay(View v) {
        finish();
    }

    public void btnGetTradeNo(View v) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderWrapper.getOrder().getId());

        // The order id sent here comes from the wrapper passed in, not from the amount field, so
        // edits to etMoney do not change the request.
        sendMapRequest(2, "", map, Constants.GET_TRADE_NO,
                new CustomCallback() {

                    @Override
                    public void callback(int code, String retString) {
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(retString);
                                // 支付参数
                                String tradeNo = json.getString("tradeNo");
                                // The value is read only so that a response without "orderId"
                                // throws JSONException and ends in the catch branch.
                                json.getString("orderId");
                                String payCarriage = json.getString("payCarriage");

                                // The payment screen expects a list of trade numbers, so the
                                // single tradeNo is wrapped in a one-element list.
                                ArrayList<String> tradeNoList = new ArrayList<String>();
                                tradeNoList.add(tradeNo);

                                String packageName = getPackageName();
                                // The target is built from this app's own package name, so the
                                // class must exist in this app. Otherwise startActivityForResult
                                // throws, and the catch below shows the failure toast.
                                ComponentName componentName = new ComponentName(
                                        packageName, packageName
                                                + ".wxapi.WXPayEntryActivity");
                                Intent intent = new Intent();
                                intent.setComponent(componentName);
                                intent.putExtra("key_pay_amount", payCarriage);//商户订单总金额
                                intent.putExtra("key_account_id",SPUtil.getValue(PayMoneyActivity.this, "passportId"));
                                intent.putExtra("key_login_token",SPUtil.getToken(PayMoneyActivity.this));
                                intent.putStringArrayListExtra("key_tradeNo_list",tradeNoList);// 商户订单号列表
                                intent.putExtra("key_account_name",SPUtil.getPhone(PayMoneyActivity.this));
                                intent.putExtra("key_app_id", "YOUR_WX_APP_ID");// 应用标示
                                startActivityForResult(intent,
                                        REQUEST_CODE_PAY);
                            } catch (Exception e) {
                                // Any parsing or launch failure ends here, and the screen stays
                                // open for another attempt.
                                e.printStackTrace();
                                MyToast.showToast(PayMoneyActivity.this,"获取支付信息失败");
                            }
                        }
                    }
                });
    }

    /**
     *
     * @param requestCode
     * @param resultCode
     *            结果码。1000表示交易取消；1001表示交易失败；1002表示交易成功。
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    // Only the payment screen's reply is handled. Codes other than 1000–1002, such as a plain back
    // press, show nothing.
    if(requestCode==REQUEST_CODE_PAY){
        switch (resultCode){
            case 1000:
                MyToast.showToast(PayMoneyActivity.this,"交易取消");
                break;
            case 1001:
                MyToast.showToast(PayMoneyActivity.this,"交易失败");
                break;
            // A successful payment is the only result that closes this screen. Cancel and failure
            // keep it open, so the user can retry.
            case 1002:
                MyToast.showToast(PayMoneyActivity.this,"交易成功");
                finish();
                break;
        }
    }
    }
}
