/*
 * Loads a bank payment page in a WebView, passing account id, channel id, order number and
 * business type in the query string. The user can then ask the server for the payment status with
 * the header button. The reply leads to successCallback or errorCallback, and before an error
 * mFailedReason is set for the host to read through getFailedReason. A progress indicator is shown
 * on each page start and hidden on finish or error. SSL errors stop the load, and the back key
 * walks the WebView's history before falling through.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.model.PaymentStatus;
import com.lanbedor.sdk.pay.service.BillService;

@SuppressLint("SetJavaScriptEnabled")
public class ICBCWapBankFragment extends BaseFragment {
	public final static int RESULT_CODE_SUCCESS = 100;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private String mFailedReason;
	public static final String BIZ_TYPE_CHARGE = "1";
	public static final String BIZ_TYPE_PAY = "2";

	View rootView = null;

	/**
	 * This default is replaced in onCreateView by the value from the arguments.
	 */
	private String channelId = "40";

	private String bizType = "";
	private String accountId;
	private String bizNo;

	public static final String EXTRA_STRING_KEY_ACCOUNT_ID = "ICBCWapBankFragment.extra_string.key.account_id";
	public static final String EXTRA_STRING_KEY_CHANNEL_ID = "ICBCWapBankFragment.extra_string.key.channel_id";
	public static final String EXTRA_STRING_KEY_ORDER_ID = "ICBCWapBankFragment.extra_string.key.order_id";
	public static final String EXTRA_STRING_KEY_TOKEN = "ICBCWapBankFragment.extra_string.key.token";

	private String token;

	public String getFailedReason() {
		return mFailedReason;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dilipay_sdk_icbc_wap,
				null);
		// Cleared on each view creation so that a reason from an earlier attempt is not reported
		// again.
		mFailedReason = null;
		// The business type sent is always BIZ_TYPE_PAY ("2") on this screen.
		bizType = BIZ_TYPE_PAY;
		bizNo = getArguments().getString(EXTRA_STRING_KEY_ORDER_ID);
		accountId = getArguments().getString(EXTRA_STRING_KEY_ACCOUNT_ID);
		channelId = getArguments().getString(EXTRA_STRING_KEY_CHANNEL_ID);
		token = getArguments().getString(EXTRA_STRING_KEY_TOKEN);
		// 查询支付结果按钮
		rootView.findViewById(R.id.header_right_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						BillService service = new BillService(token);
						service.checkPaymentStatus(getActivity(), bizNo, new OnLoadFinishListener<PaymentStatus>() {
							@Override
							public void onLoadComplete(PaymentStatus result) {
								// A null result or a code other than "200" counts as a failed
								// query. Among 200 replies, status "2" is a failed payment and any
								// other status counts as success.
								if (result != null && result.code.equals("200")) {// 成功
									if (!result.status.equals("2")) {
										successCallback(ICBCWapBankFragment.this);
									}else{
										// The reason is set before errorCallback so that a host
										// reading getFailedReason inside the callback sees it.
										mFailedReason = "支付失败";
										errorCallback(ICBCWapBankFragment.this);
									}
								}else{
									mFailedReason = "查询支付结果失败";
									errorCallback(ICBCWapBankFragment.this);
								}
							}
						});
					}
				});
		mWebView = (WebView) rootView.findViewById(R.id.wv_pay);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				disProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any earlier indicator is hidden first, so that consecutive page starts, such as
				// redirects, do not leave an older indicator showing.
				disProgress();
				showProgress("Loading");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every navigation inside this WebView; returning true tells the WebView the
				// URL was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				disProgress();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancels the load rather than proceeding past an invalid certificate.
				handler.cancel();// 证书无效时中止加载
			}

		});
		mWebSettings = mWebView.getSettings();
		// Needed because the loaded payment pages run scripts.
		mWebSettings.setJavaScriptEnabled(true);
		webViewgoBackListener();
		// Builds a query string such as accountId=...&channelId=...&bizNo=...&bizType=2 from the
		// argument values, appended as they are.
		StringBuilder sb = new StringBuilder();
		sb.append("accountId").append("=").append(accountId);
		sb.append("&").append("channelId").append("=").append(channelId);
		sb.append("&").append("bizNo").append("=").append(bizNo);
		sb.append("&").append("bizType").append("=").append(bizType);
		String postData = sb.toString();
		mWebView.loadUrl("https://pay.example/pay/app/submit.do?" + postData);
		return rootView;
	}

	private void webViewgoBackListener() {
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so one press goes back one page and not twice.
				// Returning false when there is no history lets the back key reach the host.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						break;
					}
				}
				return false;
			}
		});
	}
}
