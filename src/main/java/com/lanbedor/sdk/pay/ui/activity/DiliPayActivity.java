/*
 * Runs a payment checkout screen: it checks the launch extras, asks the server whether a trade
 * password must be set first, and then shows either the password setup fragment or the channel
 * chooser. A chosen channel goes to one of four paths: the balance dialog fragment, Alipay (a
 * background thread posting to mHandler), WeChat (answer delivered to onResp) or Umpay (answer
 * delivered to onActivityResult). Each third-party path first creates a server order and keeps its
 * channelPaymentId, which requestThirdResult later uses to confirm the payment. Fragments report
 * back through onSuccess, onCancel and onError, and the activity matches the reporting fragment
 * against its fields to pick the next screen. The caller gets one of the RESULT_CODE_* values when
 * the activity finishes.
 */
package com.lanbedor.sdk.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanbedor.sdk.common.ui.activity.BaseAnimationFragmentActivity;
import com.lanbedor.common.utils.LogUtil;
import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.helper.ChannelHelper;
import com.lanbedor.sdk.pay.helper.WechatPayHelper;
import com.lanbedor.sdk.pay.model.AliPayResult;
import com.lanbedor.sdk.pay.model.Channel;
import com.lanbedor.sdk.pay.model.ChannelPaymentResult;
import com.lanbedor.sdk.pay.model.NeedInitModel;
import com.lanbedor.sdk.pay.model.ThirdPaymentOrder;
import com.lanbedor.sdk.pay.service.InitPasswordService;
import com.lanbedor.sdk.pay.service.PayService;
import com.lanbedor.sdk.pay.ui.fragment.ChannelChooseFragment;
import com.lanbedor.sdk.pay.ui.fragment.FailedFragment;
import com.lanbedor.sdk.pay.ui.fragment.ICBCWapBankFragment;
import com.lanbedor.sdk.pay.ui.fragment.PayDialogFragment;
import com.lanbedor.sdk.pay.ui.fragment.SetTradePwdFragment;
import com.lanbedor.sdk.pay.ui.fragment.SuccessFragment;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umpay.quickpay.UmpPayInfoBean;
import com.umpay.quickpay.UmpayQuickPay;

import java.util.ArrayList;

/**
 * Fragments hand themselves to the callback methods, and Fragment.equals compares identity, so
 * each field below records which screen is being answered; a field that was never assigned simply
 * matches nothing.
 */
public class DiliPayActivity extends BaseAnimationFragmentActivity implements ChannelChooseFragment.OnCheckedChangeListener, IWXAPIEventHandler {
    private static final String TAG = DiliPayActivity.class.getName();
    /**
     * 地利宝支付结果码
     */
    public static final int RESULT_CODE_PAY_CANCELED = 1000;
    /**
     * Set with setResult before finishing when the trade password check fails or the failure
     * screen reports an error.
     */
    public static final int RESULT_CODE_PAY_FAILED = 1001;
    /**
     * Set only when the success screen reports success, after a payment was shown as complete.
     */
    public static final int RESULT_CODE_PAY_SUCCEED = 1002;
    public static final String KEY_PAY_AMOUNT = "key_pay_amount";
    /**
     * Single bill id; dealWithBundle wraps it into a one-element mBillIdList when no non-empty
     * list extra is given.
     */
    @Deprecated
    public static final String KEY_TRADE_NO = "key_tradeNo";
    /**
     * List of bill ids; when it is present and non-empty, it is kept as is and the single id is
     * not added to it.
     */
    public static final String KEY_TRADE_NO_LIST = "key_tradeNo_list";
    public static final String KEY_ACCOUNT_ID = "key_account_id";
    public static final String KEY_ACCOUNT_NAME = "key_account_name";
    public static final String KEY_LOGIN_TOKEN = "key_login_token";
    /**
     * Also passed to WXAPIFactory as the WeChat app id, both when handling incoming intents and
     * when starting a WeChat payment.
     */
    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_partner_ID = "key_partner_id";
    /**
     * 交易密码设置controller
     */
    private SetTradePwdFragment mSetTradePwdFragment;
    /*
     * 支付渠道选择 Controller
	 */
    private ChannelChooseFragment mChannelChooseFragment;
    /**
     * 地利宝余额支付controller
     */
    private PayDialogFragment mPayDialogFragment;
    /**
     * 支付成功controller
     */
    private SuccessFragment mSuccessFragment;
    /**
     * 支付失败controller
     */
    private FailedFragment mFailedFragment;
    /**
     * 现在不使用，用于记录中国工商银行支付controller
     */
    private ICBCWapBankFragment mICBCWapBankFragment;

    /**
     * 支付金额，intent通过key_pay_amount加入该金额
     */
    private String mAmount;
    /**
     * 与地利宝id关联的银行账户id，intent通过key_account_id加入该值
     */
    private String mAccountId;
    /**
     * 与地利宝id关联的银行账户名称，intent通过key_account_name加入该值
     */
    private String mAccountName;
    /**
     * 当前地利宝账户的token，intent通过key_login_token加入该值
     */
    private String mLoginToken;
    /**
     * Id of the server-side order for the most recent third-party attempt; it stays null until an
     * order request succeeds, and requestThirdResult sends it to ask whether that attempt was
     * paid.
     */
    private String mChannelPaymentId = null;
    private String mBillId;
    /**
     * All bill ids paid in one go; the order requests for every channel send this list, not
     * mBillId.
     */
    private ArrayList<String> mBillIdList;
    private String mAppId;
    private String mPartnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dilipay_sdk);
        dealWithBundle();
        // dealWithBundle calls finish() on any missing extra, and finish() does not stop onCreate,
        // so this return keeps the WeChat and network setup from running for a screen that is
        // closing.
        if (isFinishing()) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, mAppId);
        // Lets the WeChat SDK inspect the launch intent; when the intent carries a WeChat
        // response, the SDK calls back into onReq or onResp.
        api.handleIntent(getIntent(), this);
        // Must run before adjustTradePwd, because that sends the first network request.
        RequestManager.init(this);
        adjustTradePwd();
    }

    /**
     * First server step. A null model is treated as a network failure and a code other than "200"
     * as a server refusal showing model.msg; both finish with RESULT_CODE_PAY_FAILED. Otherwise
     * needInit chooses which fragment fills the empty container.
     */
    private void adjustTradePwd() {
        InitPasswordService srv = new InitPasswordService(this, mLoginToken);
        srv.isTradePwdNeedInit(new OnLoadFinishListener<NeedInitModel>() {
            @Override
            public void onLoadComplete(NeedInitModel model) {
                if (model == null) {
                    setResult(RESULT_CODE_PAY_FAILED);
                    ToastUtil.showShortMessage(DiliPayActivity.this, "网络不可用，请检查你的网络连接");
                    finish();
                } else if (!model.code.equals("200")) {
                    setResult(RESULT_CODE_PAY_FAILED);
                    ToastUtil.showShortMessage(DiliPayActivity.this, model.msg);
                    finish();
                } else {
                    if (model.needInit) {
                        needInitTradePwd();
                    } else {
                        needNotInitTradePwd();
                    }
                }
            }
        });
    }

    /**
     * Uses add rather than replace because the container is still empty on the first load. The
     * fragment receives every launch extra as its arguments.
     */
    private void needNotInitTradePwd() {
        mChannelChooseFragment = new ChannelChooseFragment();
        mChannelChooseFragment.setOnCheckedChangeListener(this);
        mChannelChooseFragment.setArguments(getIntent().getExtras());
        mChannelChooseFragment.setCallback(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.view_container, mChannelChooseFragment)
                .commit();
    }

    /**
     * Shows the password setup fragment with the launch extras; when it reports success, onSuccess
     * switches to the channel chooser.
     */
    private void needInitTradePwd() {
        mSetTradePwdFragment = new SetTradePwdFragment();
        mSetTradePwdFragment.setArguments(getIntent().getExtras());
        mSetTradePwdFragment.setCallback(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.view_container, mSetTradePwdFragment)
                .commit();
    }

    /**
     * Uses replace because the password fragment is in the container at this point; with no back
     * stack entry, Back cannot return to password setup.
     */
    private void getInChannelList() {
        mChannelChooseFragment = new ChannelChooseFragment();
        mChannelChooseFragment.setOnCheckedChangeListener(this);
        mChannelChooseFragment.setArguments(getIntent().getExtras());
        mChannelChooseFragment.setCallback(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_container, mChannelChooseFragment)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, so a WeChat response arriving this
        // way is handled instead of the stale launch intent; mAppId still comes from the first
        // launch.
        setIntent(intent);
        IWXAPI api = WXAPIFactory.createWXAPI(this, mAppId);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Checks the required extras in order and stops at the first one missing, closing the screen
     * with a toast and a log line. Each check also accepts a value already held in its field. A
     * payment needs a non-empty KEY_TRADE_NO or a non-empty KEY_TRADE_NO_LIST; the fields are
     * filled only after every check passes.
     */
    private void dealWithBundle() {
        if (getIntent() == null) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: intent is null");
        } else if (getIntent().getExtras() == null) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: extra is null");
        } else if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_PAY_AMOUNT))
                && StringUtils.isEmpty(mAmount)) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: amount is null");
        } else if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_ACCOUNT_ID))
                && StringUtils.isEmpty(mAccountId)) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: account id null");
        } else if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_LOGIN_TOKEN))
                && StringUtils.isEmpty(mLoginToken)) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: login token null");
        } else if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_ACCOUNT_NAME))
                && StringUtils.isEmpty(mAccountName)) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: account name null");
        } else if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_APP_ID))
                && StringUtils.isEmpty(mAppId)) {
            finish();
            ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
            LogUtil.warn("PaymentChooseActivity: Failed to start: app id null");
        } else {
            if (StringUtils.isEmpty(getIntent().getExtras().getString(KEY_TRADE_NO))
                    && StringUtils.isEmpty(mBillId)) {
                // Reached only when no single trade number is known, so the list (from the extras
                // or the field) must supply at least one id.
                ArrayList<String> tradeNoList = getIntent().getExtras().getStringArrayList(KEY_TRADE_NO_LIST);
                if (tradeNoList == null || tradeNoList.size() == 0) {
                    if (mBillIdList == null || mBillIdList.size() == 0) {
                        finish();
                        ToastUtil.showShortMessage(this, "启动地利宝支付失败：参数错误");
                        LogUtil.warn("PaymentChooseActivity: Failed to start: trade no is null");
                        return;
                    }
                }
            }
            // Every field is overwritten from the extras, so on success the fields mirror the
            // intent exactly.
            mAmount = getIntent().getExtras().getString(KEY_PAY_AMOUNT);
            mBillId = getIntent().getExtras().getString(KEY_TRADE_NO);
            mBillIdList = getIntent().getExtras().getStringArrayList(KEY_TRADE_NO_LIST);
            mLoginToken = getIntent().getExtras().getString(KEY_LOGIN_TOKEN);
            mAccountId = getIntent().getExtras().getString(KEY_ACCOUNT_ID);
            mAccountName = getIntent().getExtras().getString(KEY_ACCOUNT_NAME);
            mAppId = getIntent().getExtras().getString(KEY_APP_ID);
            // Example: extras with key_tradeNo "A1" and no list give mBillIdList ["A1"]; with
            // key_tradeNo "A1" and list ["B1","B2"], the list stays ["B1","B2"].
            if (!StringUtils.isEmpty(mBillId)) {
                if (mBillIdList == null || mBillIdList.size() == 0) {
                    mBillIdList = new ArrayList<>();
                    mBillIdList.add(mBillId);
                }
            }
        }
    }


    /**
     * 按下位置在窗口外时消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // By default Activity.onTouchEvent may finish the activity on a touch outside its window
        // when the window is set to close on outside touch; consuming the down event here keeps
        // the payment screen open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so a press outside it has negative values or values
     * beyond the decor view size. The slop margin stops touches near the edge from counting as
     * outside. Example: slop 16, width 720: x = 730 is inside, while x = 740 or x = -20 is
     * outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onChanged(Channel channel) {
        // ChannelHelper turns the server's channel code into an enum value; a value with no case
        // below leaves the chooser on screen with nothing started.
        switch (ChannelHelper.createENUM(channel.channelCode)) {
            case ALIPAY:
                executeAlipay(channel);
                break;
            case WECHAT:
                executeWechatPay(channel);
                break;
            case BALANCE:
                executeDiliPay(channel);
                break;
            case UMPAY:
                executeUmpay(channel);
                break;
        }

    }

    /**
     * Creates a server order for the bills and amount, then opens the Umpay quick pay screen with
     * its trade number. The answer comes back in onActivityResult under UMPAY_REQUEST_CODE. A null
     * response only shows a toast and leaves the user on the chooser.
     */
    private void executeUmpay(Channel channel) {
        PayService srv = new PayService(mLoginToken);
        srv.getUmpayOrderInfo(this, channel.channelId, channel.paymentTypeId, mBillIdList, mAmount, new OnLoadFinishListener<ThirdPaymentOrder>() {
            @Override
            public void onLoadComplete(ThirdPaymentOrder model) {
                if (model == null) {
                    ToastUtil.showShortMessage(DiliPayActivity.this, "网络不可用，请检查你的网络连接");
                } else if (!model.code.equals("200")) {
                    getInFailed(model.msg);
                } else {
                    // Stored before launching, so requestThirdResult can check this order once
                    // Umpay reports success.
                    mChannelPaymentId = model.channelPaymentId;
                    UmpayQuickPay.requestPayWithBind(DiliPayActivity.this, model.resObj.tradeNo,
                            null, null, null, new UmpPayInfoBean(), UMPAY_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * 执行支付宝流程
     * 从服务器处获取订单信息，然后使用订单信息进行支付。
     */
    private void executeAlipay(Channel channel) {
        PayService payService = new PayService(mLoginToken);
        payService.getAlipayOrderInfo(
                this, channel.channelId, channel.paymentTypeId, mBillIdList, mAmount, new OnLoadFinishListener<ThirdPaymentOrder>() {
                    @Override
                    public void onLoadComplete(final ThirdPaymentOrder res) {
                        if (res == null) {
                            ToastUtil.showShortMessage(DiliPayActivity.this, "网络不可用，请检查你的网络连接");
                        } else if (!res.code.equals("200")) {
                            getInFailed(res.msg);
                        } else {
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                            // worker thread, and the raw result string goes to mHandler to be
                            // handled on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(me);
                                    String result = alipay.pay(res.resObj.alipayRes);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            // Assigned before the thread starts, so the id is set by the time the
                            // handler calls requestThirdResult.
                            mChannelPaymentId = res.channelPaymentId;
                            payThread.start();
                        }
                    }
                });
    }

    /**
     * 执行微信支付流程
     * 从服务器处获取订单信息，然后使用订单信息进行支付。
     */
    private void executeWechatPay(Channel channel) {
        // Checks that WeChat is installed and supports the API before creating a server order, so
        // no order is made for a payment that cannot start. WeChat's answer later comes back
        // through handleIntent into onResp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, mAppId);
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShortMessage(this, "不能使用微信支付：您没有安装微信");
        } else if (!msgApi.isWXAppSupportAPI()) {
            ToastUtil.showShortMessage(this, "不能使用微信支付：您的微信版本过低");
        } else {
            PayService payService = new PayService(mLoginToken);
            payService.getWechatOrder(this, mAppId, channel.channelId, channel.paymentTypeId, mBillIdList, mAmount,
                    new OnLoadFinishListener<ThirdPaymentOrder>() {
                        @Override
                        public void onLoadComplete(ThirdPaymentOrder res) {
                            if (res == null) {
                                ToastUtil.showShortMessage(DiliPayActivity.this, "网络不可用，请检查你的网络连接");
                            } else if (!res.code.equals("200")) {
                                getInFailed(res.msg);
                            } else {
                                // Stored before WechatPayHelper.requestPay, so onResp on ERR_OK
                                // can verify this order.
                                mChannelPaymentId = res.channelPaymentId;
                                WechatPayHelper.requestPay(DiliPayActivity.this, res.resObj);
                            }
                        }
                    });
        }
    }

    /**
     * 执行地利宝支付流程
     */
    private void executeDiliPay(Channel channel) {
        // Balance payment runs inside a dialog fragment, which then calls back onSuccess or
        // onError. The balance is read from the chooser fragment, which is on screen whenever
        // onChanged runs. bill_id may be null when only a list was supplied.
        mPayDialogFragment = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PayDialogFragment.extra_key.token", mLoginToken);
        bundle.putString("PayDialogFragment.extra_key.amount", mAmount);
        bundle.putString("PayDialogFragment.extra_key.account_name", mAccountName);
        bundle.putString("PayDialogFragment.extra_key.balance", mChannelChooseFragment.getBalance());
        bundle.putString("PayDialogFragment.extra_key.account_id", mAccountId);
        bundle.putString("PayDialogFragment.extra_key.bill_id", mBillId);
        bundle.putStringArrayList("PayDialogFragment.extra_key.bill_id_list", mBillIdList);
        mPayDialogFragment.setArguments(bundle);
        mPayDialogFragment.setCallback(this);
        mPayDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 执行工商银行流程，本函数和相应的fragment当前暂时不使用。
     */
    @Deprecated
    private void executeICBCPOS(Channel channel) {
        getInSuccess();
        mICBCWapBankFragment = new ICBCWapBankFragment();
        mICBCWapBankFragment.setCallback(this);
        Bundle data = new Bundle();
        data.putString("ICBCWapBankFragment.extra_string.key.account_id", mAccountId);
        data.putString("ICBCWapBankFragment.extra_string.key.order_id", mBillId);
        data.putString("ICBCWapBankFragment.extra_string.key.channel_id", channel.channelId);
        data.putString("ICBCWapBankFragment.extra_string.key.token", mLoginToken);
        mICBCWapBankFragment.setArguments(data);
        beginTransactionWithAnimation()
                .replace(R.id.view_container, mICBCWapBankFragment)
                .addToBackStack(FRAGMENT_MANAGER_CHECKPOINT_CHOOSE)
                .commit();
    }

    @Override
    public void onSuccess(Fragment fragment) {
        // A success from the payment dialog (or the ICBC fragment) opens the success screen; a
        // success from the success screen closes the activity with RESULT_CODE_PAY_SUCCEED.
        if (fragment.equals(mICBCWapBankFragment)) {
            getInSuccess();
        } else if (fragment.equals(mPayDialogFragment)) {
            getInSuccess();
        } else if (fragment.equals(mSuccessFragment)) {
            setResult(RESULT_CODE_PAY_SUCCEED);
            finish();
        } else if (fragment.equals(mFailedFragment)) {
            // getInFailed pushed a back stack entry under this name, so popping it inclusively
            // removes the failure screen and brings back the chooser it replaced, letting the user
            // choose again.
            getSupportFragmentManager().popBackStack(FRAGMENT_MANAGER_CHECKPOINT_CHOOSE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (fragment.equals(mSetTradePwdFragment)) {
            // Password setup is done, so the channel chooser takes over the container.
            getInChannelList();
        }
    }

    /**
     * The success screen is not put on the back stack, so Back cannot return to the failed flow.
     * commitAllowingStateLoss lets the change go through even when it comes from a network
     * callback or a returning activity after the state has been saved.
     */
    private void getInSuccess() {
        mSuccessFragment = new SuccessFragment();
        mSuccessFragment.setCallback(this);
        Bundle data = new Bundle();
        data.putString(KEY_PAY_AMOUNT, mAmount);
        mSuccessFragment.setArguments(data);
        beginTransactionWithAnimation()
                .replace(R.id.view_container, mSuccessFragment)
                .commitAllowingStateLoss();
    }

    /**
     * An empty or null reason is replaced with a generic "payment not received" text. The
     * transaction is put on the back stack under FRAGMENT_MANAGER_CHECKPOINT_CHOOSE so that
     * onSuccess can pop back to the chooser.
     */
    private void getInFailed(String reason) {
        mFailedFragment = new FailedFragment();
        mFailedFragment.setCallback(this);
        Bundle data = new Bundle();
        if (StringUtils.isEmpty(reason)) {
            data.putString("FailedFragment.extra_key.failed_reason", "抱歉，我们没有收到您支付的款项，如果您确定已经付款，请稍后再刷新查看或与我们的客服联系处理。");
        } else {
            data.putString("FailedFragment.extra_key.failed_reason", reason);
        }
        mFailedFragment.setArguments(data);
        beginTransactionWithAnimation()
                .replace(R.id.view_container, mFailedFragment)
                .addToBackStack(FRAGMENT_MANAGER_CHECKPOINT_CHOOSE)
                .commitAllowingStateLoss();
    }

    @Override
    public void onNext(Fragment fragment) {

    }

    @Override
    public void onCancel(Fragment fragment) {
        // Cancelling from the chooser or from password setup ends the whole flow as
        // RESULT_CODE_PAY_CANCELED; a cancel from any other fragment is ignored.
        if (fragment.equals(mChannelChooseFragment)) {
            setResult(RESULT_CODE_PAY_CANCELED);
            finish();
        } else if (fragment.equals(mSetTradePwdFragment)) {
            setResult(RESULT_CODE_PAY_CANCELED);
            finish();
        }
    }

    @Override
    public void onError(Fragment fragment) {
        // The reason comes from the fragment that failed; if it is empty, getInFailed falls back
        // to its default text.
        if (fragment.equals(mPayDialogFragment)) {
            getInFailed(mPayDialogFragment.getFailedReason());
        } else if (fragment.equals(mICBCWapBankFragment)) {
            getInFailed(mICBCWapBankFragment.getFailedReason());
        } else if (fragment.equals(mFailedFragment)) {
            // An error reported by the failure screen ends the flow as RESULT_CODE_PAY_FAILED.
            setResult(RESULT_CODE_PAY_FAILED);
            finish();
        }
    }

    @Override
    public void onOther(Fragment fragment, Fragment other) {

    }


    /**
     * Back stack name shared by getInFailed, which pushes it, and onSuccess, which pops back to
     * it.
     */
    private static final String FRAGMENT_MANAGER_CHECKPOINT_CHOOSE = "DilipayActivity.checkpoint.choose";

    /**
     * The what value mHandler uses to recognise the Alipay result string posted by the worker
     * thread.
     */
    private static final int SDK_PAY_FLAG = 0x10000000;


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5 为微信支付的响应类型
        if (baseResp.getType() == 5) {
            // Only payment responses reach here; other response types are ignored.
            LogUtil.debug(TAG + "Wechat pay response code: " + baseResp.errCode + "\nWechat pay response message: " + baseResp.errStr);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    getInFailed(baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // ERR_OK from WeChat is not taken as final: the server is asked whether the
                    // order stored in mChannelPaymentId was really paid.
                    requestThirdResult();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // A cancel only shows a toast, so the chooser stays on screen and the user can
                    // pick again.
                    ToastUtil.showShortMessage(this, "用户取消微信支付");
                    break;
                default:
                    // Any other error code shows the failure screen with its default text.
                    getInFailed(null);
                    break;
            }
        }
    }

    private static final String ALIPAY_RESULT_SUCCESS = "9000";
    private static final String ALIPAY_RESULT_CONFIRM_ING = "8000";
    private static final String ALIPAY_RESULT_CANCELED = "6001";
    /**
     * Created by a field initializer while the activity is being built on the main thread, so
     * handleMessage runs on the main thread and can change fragments.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);

                    // Only the result status is used: "9000" is checked with the server, "6001"
                    // only shows a toast, and every other status (including the "8000" confirming
                    // state) shows the failure screen with the default text after its toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, ALIPAY_RESULT_SUCCESS)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showShortMessage(me, "支付成功");
                        requestThirdResult();
                        break;
                    }
                    if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CANCELED)) {
                        // 用户中途取消
                        ToastUtil.showShortMessage(me, "用户取消支付宝支付");
                        break;
                    }
                    if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CONFIRM_ING)) {
                        Toast.makeText(me, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他错误为支付失败
                        Toast.makeText(me, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    getInFailed(null);
                    break;
                }
            }
        }
    };


    /**
     * Asks the server about the order in mChannelPaymentId and accepts it only when both
     * model.hasPaid and paymentDetail.hasPaid are true. Example: hasPaid true but paymentDetail
     * null or unpaid shows a failure saying the money goes to the account balance; hasPaid false
     * shows the default failure text. A null model only shows a toast.
     */
    private void requestThirdResult() {
        PayService srv = new PayService(mLoginToken);
        srv.getThirdPayResult(this, mChannelPaymentId, new OnLoadFinishListener<ChannelPaymentResult>() {
            @Override
            public void onLoadComplete(ChannelPaymentResult model) {
                if (model == null) {
                    ToastUtil.showShortMessage(DiliPayActivity.this, "网络不可用，请检查你的网络连接");
                } else if (!model.code.equals("200")) {
                    getInFailed(null);
                } else {
                    if (!model.hasPaid) {
                        getInFailed(null);
                    } else if (model.paymentDetail == null || !model.paymentDetail.hasPaid) {
                        getInFailed("如果你本次付款成功，付款金额会进入你的地利宝账户余额。");
                    } else {
                        getInSuccess();
                    }
                }
            }
        });
    }

    /**
     * Request code that matches Umpay's screen result in onActivityResult.
     */
    private static final int UMPAY_REQUEST_CODE = 10000;
    /**
     * String codes read from the umpResultCode extra; they are separate from the int RESULT_CODE_*
     * values this activity returns.
     */
    private static final String UMPAY_RESULT_SUCCESS = "0000";
    private static final String UMPAY_RESULT_FAILED = "1002";
    private static final String UMPAY_RESULT_CANCELED = "1001";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the extras in data are read, not resultCode. Success is checked with the server, a
        // failure shows Umpay's message, a cancel only shows a toast, and any other code does
        // nothing.
        switch (requestCode) {
            case UMPAY_REQUEST_CODE:
                if (data != null) {
                    String resultCodeString = data.getStringExtra("umpResultCode");
                    String resultMessage = data.getStringExtra("umpResultMessage");
                    if (resultCodeString.equals(UMPAY_RESULT_SUCCESS)) {
                        requestThirdResult();
                    }
                    if (resultCodeString.equals(UMPAY_RESULT_FAILED)) {
                        getInFailed(resultMessage);
                    }
                    if (resultCodeString.equals(UMPAY_RESULT_CANCELED)) {
                        ToastUtil.showShortMessage(me, "用户取消银行卡支付");
                    }
                } else {
                    // No data intent from Umpay counts as a failure, shown with the default text.
                    getInFailed(null);
                }

                break;
        }

    }
}
