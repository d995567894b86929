/*
 * Collects the payment password for confirming receipt of an order and submits it with the trade
 * number. The caller passes the login token, trade number, amount, account name and account id as
 * extras. The confirm button is enabled only while the password field has text. A click runs the
 * annotation rules, and only if they pass is the request sent; its reply arrives in
 * onLoadComplete. The outcome goes back to the caller through setResult: OK with a pay token,
 * FAILED with a message, or CANCELED from the X button. A wrong-password reply keeps the dialog
 * open for another try.
 */
package com.lanbedor.sdk.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.activity.BaseFragmentActivity;
import com.lanbedor.sdk.common.ui.listener.NotEmptyListener;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.lanbedor.sdk.common.utils.YuanFenConverter;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.model.ConfirmRecieptResult;
import com.lanbedor.sdk.pay.service.ConfirmRecieptService;

/**
 * 确认收货密码输入
 * 
 */
public class ConfirmReceiptActivity extends BaseFragmentActivity implements OnLoadFinishListener<ConfirmRecieptResult>, Validator.ValidationListener {

	public static final String PARAM_LOGIN_TOKEN = "LoginToken";
	public static final String PARAM_TRADE_NO = "tradeNo";
	public static final String PARAM_ACCOUNT_ID = "accountId";
	public static final String PARAM_AMOUNT = "amount";
	public static final String PARAM_ACCOUNT_NAME = "accountName";
	public static final String RESULT_PAY_TOKEN = "pay_token";
	public static final String RESULT_FAILED_MSG = "result_failed_msg";

	public static final int CONFIRM_RESULT_OK = 90000;
	public static final int CONFIRM_RESULT_FAILED = 40000;
	public static final int CONFIRM_RESULT_CANCELED = 60001;
	

	/**
	 * Server code for a wrong password. On this code the activity shows the message and stays open
	 * instead of returning a failure.
	 */
	private static final String RESULT_PASSWORD_ERROR = "50";
	/******************界面绑定的控件******************/

	private TextView tvPayAmount;// 支付金额
	/**
	 * The Validator checks these rules in order 1 to 3, and the failure callback receives the rule
	 * that failed. The regex lookaheads reject strings made only of digits or only of letters, so
	 * "12345678" fails rule 3 while "abc12345" passes. All three rules share one message, so the
	 * toast reads the same whichever rule fails.
	 */
	@Required(order = 1, message = "支付密码为8–20位字母和数字的组合")
	@TextRule(order = 2, minLength = 8,maxLength=20, message = "支付密码为8–20位字母和数字的组合")
	@Regex(order = 3, pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$", message = "支付密码为8–20位字母和数字的组合")
	private EditText tvPayPwd;// 支付密码
	private Button btnConfirm;// 确认收货按钮
	private TextView tvAccountName;// 账户名
	private Button btnCancel;// 取消(X)按钮
	// 密码验证器
	private Validator mValidator;
	private NotEmptyListener mNotEmptyListener;

	/******************从外界获取的参数******************/
	private String loginToken = "";
	private String tradeNo = "";// 交易订单号
	private String accountId = "";// 账户ID
	private String paymentPwd = "";// 支付密码
	private String amount = "";// 支付金额
	private String accountName = "";// 账户名

	/**
	 * Set by the NotEmptyListener callbacks and read by canPay to decide whether the confirm
	 * button is enabled.
	 */
	private boolean isPwdNotEmpty = false;

	private boolean canPay() {
		return isPwdNotEmpty;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dilipay_sdk_confirm_receipt_dialog);
		// Initialised before initView, so the request manager is set up before any request this
		// activity sends.
		RequestManager.init(me);
		initView();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		mValidator = new Validator(this);// 创建密码验证器
		mValidator.setValidationListener(this);

		// 注册密码非空监听器,当密码长度等于0时，锁定确定按钮， 当密码长度大于0时，解锁确定按钮。
		mNotEmptyListener = new NotEmptyListener();

		Bundle bundle = getIntent().getExtras();
		// With no extras, every field stays an empty string. Long.valueOf("") then throws, and the
		// try below catches it.
		if (bundle != null) {// 绑定参数
			loginToken = bundle.getString(PARAM_LOGIN_TOKEN);
			tradeNo = bundle.getString(PARAM_TRADE_NO);
			accountId = bundle.getString(PARAM_ACCOUNT_ID);
			amount = bundle.getString(PARAM_AMOUNT);
			accountName = bundle.getString(PARAM_ACCOUNT_NAME);
		}

		// 初始化界面控件引用
		tvPayPwd = (EditText) findViewById(R.id.tv_pay_pwd);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
		tvAccountName = (TextView) findViewById(R.id.tv_account_name);

		// Starts disabled; only the not-empty callbacks turn it on once the password field gets
		// text.
		btnConfirm.setEnabled(false);
		// 确定按钮
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the annotation rules on tvPayPwd and calls back either
				// onValidationSucceeded or onValidationFailed.
				mValidator.validate();
			}
		});
		mNotEmptyListener.setEmptyStatusChangeListener(new NotEmptyListener.OnEmptyStatusChangeListener() {

			@Override
			public void onFilled() {
				isPwdNotEmpty = true;
				btnConfirm.setEnabled(canPay());
			}

			@Override
			public void onEmpty(View emptyView) {
				isPwdNotEmpty = false;
				btnConfirm.setEnabled(canPay());
			}
		});
		// X(关闭)按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(CONFIRM_RESULT_CANCELED);
				finish();
			}
		});
		try {
			// Amount and account name share one try. If amount is missing or not a number, the
			// exception also skips setting the account name, which stays blank.
			tvPayAmount.setText(String.format("%1$s", YuanFenConverter.changeF2Y(Long.valueOf(amount))));
			tvAccountName.setText(getAccountName(accountName));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 绑定输入密码非空监听器
		mNotEmptyListener.register(tvPayPwd);
	}

	private String getAccountName(String accountName) {
		String accName = "";
		if (!TextUtils.isEmpty(accountName)) {
			// Keeps the first three and last four characters, so "13812345678" becomes
			// "138****5678". A name shorter than four characters throws
			// StringIndexOutOfBoundsException, which the try in initView catches.
			accName = accountName.substring(0, 3) + "****" + accountName.substring(accountName.length() - 4);
		}
		return accName;
	}

	/**
	 * 请求服务进行确认收货处理
	 */
	private void doRequest() {
		// Read only after validation succeeded, so the password sent is the one that passed the
		// rules.
		paymentPwd = String.valueOf(tvPayPwd.getText());
		ConfirmRecieptService confirmService=new ConfirmRecieptService(loginToken);
		confirmService.getConfirmResult(me, tradeNo, paymentPwd, this);
	}

	@Override
	public void onLoadComplete(ConfirmRecieptResult result) {
		Intent rstIntent;
		if (result != null) {
			// Code "200" is success. The pay token is handed back under RESULT_PAY_TOKEN with
			// CONFIRM_RESULT_OK.
			if (result.code.equals("200")) {
				rstIntent = new Intent();
				rstIntent.putExtra(RESULT_PAY_TOKEN, result.token);
				setResult(CONFIRM_RESULT_OK, rstIntent);
				finish();
			} else if (result.code.equals(RESULT_PASSWORD_ERROR)) {// 密码错误
				ToastUtil.showShortMessage(this, result.msg);
			} else {
				rstIntent = new Intent();
				rstIntent.putExtra(RESULT_FAILED_MSG, result.msg);
				setResult(CONFIRM_RESULT_FAILED, rstIntent);
				finish();
			}
		} else {// 无返回结果
			rstIntent = new Intent();
			rstIntent.putExtra(RESULT_FAILED_MSG, "确认处理失败");
			setResult(CONFIRM_RESULT_FAILED, rstIntent);
			finish();
		}
	}

	@Override
	public void onValidationSucceeded() {
		doRequest();// 验证成功后，开始执行请求
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Only the message of the single failed rule is shown; the activity stays open.
		ToastUtil.showShortMessage(this, failedRule.getFailureMessage());
	}

}
