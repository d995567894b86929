/*
 * Shows a password dialog for paying bills, then reports the outcome to the host through the
 * callbacks inherited from CallbackDialogFragment. onCreateDialog reads the account, amount,
 * balance, token and bill list from the arguments, fills the labels and wires the buttons.
 * Pressing submit runs the annotation-based Validator over the password field. If validation
 * passes, onValidationSucceeded calls PayService. The response handler stores any failure text in
 * mFailedReason, dismisses the dialog, and then calls errorCallback or successCallback.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.fragment.CallbackDialogFragment;
import com.lanbedor.sdk.common.ui.listener.NotEmptyListener;
import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.lanbedor.sdk.common.utils.YuanFenConverter;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.model.PayModel;
import com.lanbedor.sdk.pay.service.PayService;

import java.util.ArrayList;

/**
 * 对话框输入密码
 */
public class PayDialogFragment extends CallbackDialogFragment implements Validator.ValidationListener {
	/**
	 * Enables the submit button from its onFilled callback and disables it from its onEmpty
	 * callback, watching the four views registered below.
	 */
	private NotEmptyListener mNotEmptyListener;
	private Validator mValidator;

	private Button mCancelButton;
	private Button mSubmitButton;
	private TextView mAccountTextView;
	private TextView mBalanceTextView;
	private TextView mAmountTextView;
	/**
	 * The rules run in order 1 to 3. The regex's two lookaheads reject strings made only of digits
	 * or only of letters, and the body allows only ASCII letters and digits. For example,
	 * "12345678" passes the length check but fails the regex, "abc" fails at order 2, and
	 * "abc12345" passes.
	 */
	@Required(order = 1, message = "支付密码为8–20位字母和数字的组合")
	@TextRule(order = 2, minLength = 8, maxLength = 20, message = "支付密码为8–20位字母和数字的组合")
	@Regex(order = 3, pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$", message = "支付密码为8–20位字母和数字的组合")
	private EditText mPwdEditText;

	/**
	 * 用户账户名
	 */
	public static final String EXTRA_KEY_ACCOUNT_NAME = "PayDialogFragment.extra_key.account_name";
	public static final String EXTRA_KEY_ACCOUNT_ID = "PayDialogFragment.extra_key.account_id";
	public static final String EXTRA_KEY_BILL_ID = "PayDialogFragment.extra_key.bill_id";
	public static final String EXTRA_KEY_BILL_ID_LIST = "PayDialogFragment.extra_key.bill_id_list";
	/**
	 * 账户余额
	 */
	public static final String EXTRA_KEY_BALANCE = "PayDialogFragment.extra_key.balance";
	/**
	 * 账单金额
	 */
	public static final String EXTRA_KEY_AMOUNT = "PayDialogFragment.extra_key.amount";
	/**
	 * 登录令牌
	 */
	public static final String EXTRA_KEY_TOKEN = "PayDialogFragment.extra_key.token";
	/**
	 * 支付失败后保存错误原因
	 */
	private String mFailedReason;

	/**
	 * Returns null after a successful payment, because onCreateDialog resets it. After a failure
	 * it holds the network message or the server's msg.
	 */
	public String getFailedReason() {
		return mFailedReason;
	}

	private String mAccountName;
	private String mAmount;
	private String mBalance;
	private String mLoginToken;
	private String mAccountId;
	private String mBillId;
	private ArrayList<String> mBillIdList;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// Reset on each dialog creation so a reason from an earlier failed attempt does not carry
		// over to a later success.
		mFailedReason = null;
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		mNotEmptyListener = new NotEmptyListener();
		mNotEmptyListener.setEmptyStatusChangeListener(new NotEmptyListener.OnEmptyStatusChangeListener() {
			@Override
			public void onFilled() {
				mSubmitButton.setEnabled(true);
			}

			@Override
			public void onEmpty(View view) {
				mSubmitButton.setEnabled(false);
			}
		});
		/**
		 * 禁用对话框后退按钮
		 */
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelCallback(PayDialogFragment.this);
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_dilipay_sdk_pay_dialog);
		mCancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
		mSubmitButton = (Button) dialog.findViewById(R.id.btn_pay);
		mBalanceTextView = (TextView) dialog.findViewById(R.id.tv_balance);
		mAmountTextView = (TextView) dialog.findViewById(R.id.tv_pay_amount);
		mAccountTextView = (TextView) dialog.findViewById(R.id.tv_account_name);
		mPwdEditText = (EditText) dialog.findViewById(R.id.et_pay_pwd);
		// The views are registered before their texts are set. The emptiness check at the end of
		// this method runs after the labels are filled.
		mNotEmptyListener.register(mBalanceTextView);
		mNotEmptyListener.register(mAmountTextView);
		mNotEmptyListener.register(mAccountTextView);
		mNotEmptyListener.register(mPwdEditText);

		// Every value comes from the arguments bundle, so getArguments() must be non-null or these
		// calls throw.
		mAccountName = getArguments().getString(EXTRA_KEY_ACCOUNT_NAME);
		mAmount = getArguments().getString(EXTRA_KEY_AMOUNT);
		mBalance = getArguments().getString(EXTRA_KEY_BALANCE);
		mLoginToken = getArguments().getString(EXTRA_KEY_TOKEN);
		mAccountId = getArguments().getString(EXTRA_KEY_ACCOUNT_ID);
		mBillId = getArguments().getString(EXTRA_KEY_BILL_ID);
		mBillIdList = getArguments().getStringArrayList(EXTRA_KEY_BILL_ID_LIST);

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Any exception from formatting either value is rethrown as IllegalArgumentException. A
		// malformed amount or balance therefore aborts dialog creation instead of leaving partly
		// filled labels.
		try {
			mAmountTextView.setText(String.format("%1$s元", YuanFenConverter.changeF2Y(mAmount)));
			mBalanceTextView.setText(String
					.format("当前余额%1$s元", YuanFenConverter.changeF2Y(mBalance)));
		} catch (Exception e) {
			throw new IllegalArgumentException("PayDialogFragment: Bad format fo amount or balance");
		}
		// Names shorter than four characters are rejected before StringUtils.hideNumber receives
		// them. For example, "abc" throws here.
		if (mAccountName.length() < 4) {
			throw new IllegalArgumentException("PayDialogFragment: The account name is not right: "
					+ mAccountName);
		}
		mAccountTextView.setText(StringUtils.hideNumber(mAccountName));
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mValidator.validate();
			}
		});
		// 弹出时,验证一次
		mNotEmptyListener.validate();
		return dialog;
	}

	@Override
	protected boolean onBackPressed() {
		// Back only dismisses the dialog; cancelCallback is not sent from this path.
		dismiss();
		return true;
	}

	@Override
	public void onValidationSucceeded() {
		// A new PayService is built for each submission with the token from the arguments. The
		// password is read from the field at submit time.
		PayService payService = new PayService(mLoginToken);
		payService.pay(getActivity(), mBillIdList, "0", mAccountId, mPwdEditText.getText()
				.toString(), mAmount, new OnLoadFinishListener<PayModel>() {
			@Override
			public void onLoadComplete(PayModel response) {
				// A null response is treated as a network failure and gets a fixed message.
				if (response == null) {
					mFailedReason = "网络不可用，请检查你的网络连接";
					ToastUtil.showShortMessage(getActivity(), "网络不可用，请检查你的网络连接");
					dismiss();
					errorCallback(PayDialogFragment.this);
					return;
				}
				// Any code other than the string "200" is a failure. The reason is stored before
				// dismiss and errorCallback, so a listener calling getFailedReason sees it.
				if (!response.code.equals("200")) {
					mFailedReason = response.msg;
					ToastUtil.showShortMessage(getActivity(), response.msg);
					dismiss();
					errorCallback(PayDialogFragment.this);
					return;
				}
				// The success path leaves mFailedReason null and dismisses before successCallback.
				ToastUtil.showShortMessage(getActivity(), "支付成功");
				dismiss();
				successCallback(PayDialogFragment.this);
			}
		});
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Shows the message of the rule that failed. All three password rules use the same text,
		// so the toast reads the same whichever rule failed.
		ToastUtil.showShortMessage(getActivity(), failedRule.getFailureMessage());
	}
}
