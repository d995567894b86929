/*
 * Lets the user set a trade password by typing it twice. On success it hands control back through
 * successCallback, and on back it uses cancelCallback. onCreateView reads the account name and
 * login token from the arguments and registers the fields with the base class's not-empty
 * tracking. It also builds a Validator whose listener calls InitPasswordService only after every
 * annotated rule passes. A switch toggles both fields between visible and masked input.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbedor.sdk.common.model.BaseModel;
import com.lanbedor.sdk.common.ui.fragment.NotEmptyStepFragment;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.common.widget.switchbutton.Switch;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.service.InitPasswordService;

/**
 * 设置交易密码
 */
public class SetTradePwdFragment extends NotEmptyStepFragment {
	private TextView mAccountTextView;
	@Required(order = 1, message = "支付密码为8–20位字母和数字的组合")
	@TextRule(order = 2, minLength = 8, maxLength = 20, message = "支付密码为8–20位字母和数字的组合")
	@Regex(order = 3, pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$", message = "支付密码为8–20位字母和数字的组合")
	@Password(order = 4)
	private EditText mPasswordEditText;
	/**
	 * Orders 5 and 6 run after the password rules. A confirmation of "abc12346" against "abc12345"
	 * fails at order 6 with the mismatch message.
	 */
	@Required(order = 5, message = "两次输入的交易密码不相同,请重新输入")
	@ConfirmPassword(order = 6, message = "两次输入的交易密码不相同,请重新输入")
	private EditText mConfirmPasswordEditText;
	private Switch mDisplayPasswordSwitch;
	private Button mSubmitButton;
	private ImageButton mBackButton;
	private Validator mValidator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dilipay_sdk_set_trade_pwd, container,
				false);
		mAccountTextView = (TextView) rootView.findViewById(R.id.tv_account);
		mPasswordEditText = (EditText) rootView.findViewById(R.id.et_pwd);
		mConfirmPasswordEditText = (EditText) rootView.findViewById(R.id.et_confirm_pwd);
		mDisplayPasswordSwitch = (Switch) rootView.findViewById(R.id.switch_display_pwd);
		mSubmitButton = (Button) rootView.findViewById(R.id.button_submit);
		mBackButton = (ImageButton) rootView.findViewById(R.id.button_back);

		// The account label is registered alongside both password fields.
		registerNotEmptyText(mAccountTextView);
		registerNotEmptyText(mPasswordEditText);
		registerNotEmptyText(mConfirmPasswordEditText);
		/**
		 * 验证
		 */
		mValidator = new Validator(this);

		// The listener is an anonymous class, so its callbacks reach the fragment through
		// SetTradePwdFragment.this.
		mValidator.setValidationListener(new Validator.ValidationListener() {
			@Override
			public void onValidationSucceeded() {
				// The token is read from the "key_login_token" argument at submit time, not when
				// the view is created.
				InitPasswordService initPwdService = new InitPasswordService(
						getActivity(), getArguments().getString("key_login_token"));
				// The confirmation field is sent. Validation has already required it to equal the
				// password field.
				initPwdService.initTradePassword(mConfirmPasswordEditText.getText()
						.toString(), new OnLoadFinishListener<BaseModel>() {
					@Override
					public void onLoadComplete(BaseModel response) {
						// Failure paths only toast and return with no callback, so the fragment
						// stays open for another attempt.
						if (response == null) {
							ToastUtil.showShortMessage(getActivity(),
									"网络不可用，请检查你的网络连接");

							return;
						}
						if (!response.code.equals("200")) {
							ToastUtil.showShortMessage(getActivity(), response.msg);
							return;
						}
						ToastUtil.showShortMessage(getActivity(), "密码设置成功");
						successCallback(SetTradePwdFragment.this);
					}
				});

			}

			@Override
			public void onValidationFailed(View failedView, Rule<?> failedRule) {
				ToastUtil.showShortMessage(getActivity(), failedRule.getFailureMessage());
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button and the system back both end in cancelCallback.
				cancelCallback(SetTradePwdFragment.this);
			}
		});
		mAccountTextView.setText(getArguments().getString("key_account_name"));
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mValidator.validate();
			}
		});

		mDisplayPasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows both fields as visible-password text, and unchecked masks them
				// again. Both fields always switch together.
				if (mDisplayPasswordSwitch.isChecked()) {
					mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mConfirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mConfirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});
		return rootView;
	}

	@Override
	protected boolean onBackPressed() {
		cancelCallback(this);
		return true;
	}

	@Override
	protected Button submitButton() {
		// Returns the button assigned in onCreateView, so it is null before the view exists.
		return mSubmitButton;
	}
}
