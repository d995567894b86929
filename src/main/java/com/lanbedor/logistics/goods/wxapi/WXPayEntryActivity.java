package com.lanbedor.logistics.goods.wxapi;

import com.lanbedor.sdk.pay.ui.activity.DiliPayActivity;

/**
 * 地利宝支付界面。微信支付要求接收支付结果的Activity名为 包名.wxapi.WXPayEntryActivity，
 * 微信的支付结果经onNewIntent交给DiliPayActivity处理。
 */
public class WXPayEntryActivity extends DiliPayActivity {
}
