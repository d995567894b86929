/*
 * Base for the pay services. It holds the login token given to its constructor and an optional
 * Context. It also holds the shared request-parameter keys and business-type values that the
 * subclasses put into their parameter maps. Each subclass builds a HashMap from these keys and
 * hands it, together with mLoginToken, to a RequestClient. Only InitPasswordService sets mContext;
 * the other services take a Context on each call instead.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

public class BaseService {

    /**
     * Shared request keys; subclasses use, for example, REQ_KEY_CLIENT_IP, REQ_KEY_BIZ_TYPE,
     * REQ_KEY_CARDID, REQ_KEY_ACCOUNT_ID and REQ_KEY_TRADEPWD.
     */
    protected static final String REQ_KEY_ACCOUNT ="account";
    protected static final String REQ_KEY_ACCOUNT_ID = "accountId";
    protected static final String REQ_KEY_AMOUNT ="amount";
    protected static final String REQ_KEY_BACK_IMG ="backImage";
    protected static final String REQ_KEY_BIZ_TYPE ="bizType";//类型
    protected static final String REQ_KEY_COMMENT ="comment";// 评论
    protected static final String REQ_KEY_CREDENTIAL_TYPE ="credentialType";
    protected static final String REQ_KEY_CURRENT_PAGE ="currentPage";
    protected static final String REQ_KEY_PAGE_SIZE ="pageSize";
    protected static final String REQ_KEY_FONT_IMG ="frontImage";
    protected static final String REQ_KEY_FROM ="from";
    protected static final String REQ_KEY_IMAGE ="image";
    protected static final String REQ_KEY_REMARK ="remark";
    protected static final String REQ_KEY_TOACCOUNTID ="toAccountId";
    protected static final String REQ_KEY_TRADEPWD ="tradePwd";
    protected static final String REQ_KEY_CREDENTIAL_NO ="credentialNo";
    protected static final String REQ_KEY_IDENTIFY_CARD = "credentialImage";
    protected static final String REQ_KEY_LICENSE_IMG = "licenseImg";//许可证照片
    protected static final String REQ_KEY_ENTERPRISE_NAME = "enterpriseName";
    protected static final String REQ_KEY_USERNAME="userName";
    protected static final String REQ_KEY_CARDID ="cardId";
    protected static final String REQ_KEY_MOBILE ="mobile";
    protected static final String REQ_KEY_PAY_TYPE="payType";
    protected static final String REQ_KEY_REAL_NAME="realName";
    protected static final String REQ_KEY_REGISTER_ID ="registerId";
    protected static final String REQ_KEY_BANKCARD_NUMBER ="bankCardNumber";
    protected static final String REQ_KEY_TOKEN ="token";
    protected static final String REQ_KEY_TYPE ="type";
    /**
     * Key "ip", which nearly every request in these services fills with TEST_IP;
     * ConfirmRecieptService.getConfirmResult does not send it.
     */
    protected static final String REQ_KEY_CLIENT_IP ="ip";


    /**
     * Business-type values sent as strings; they differ from the payment-status codes below, where
     * pay is "5".
     */
    public static final String BIZ_TYPE_CHARGE = "1";
    public static final String BIZ_TYPE_WITH_DRAWALs = "2";
    public static final String BIZ_TYPE_TRANSFER = "3";

    /**
     * Business types for payment-status queries; BillService.checkPaymentStatus sends
     * PAYMENT_STATUS_BIZ_TYPE_PAY.
     */
    public static final String PAYMENT_STATUS_BIZ_TYPE_CHARGE = "1";
    public static final String PAYMENT_STATUS_BIZ_TYPE_PAY = "5";

    /**
     * Int pay-type codes 1 to 3 for callers; no request here sends them.
     */
    public static final int PAY_TYPE_BALANCE = 1;
    public static final int PAY_TYPE_CARD = 2;
    public static final int PAY_TYPE_ICBC_WAP = 3;

    /**
     * Stays null unless a subclass sets it, as InitPasswordService does in its constructor;
     * services that take a Context per call ignore it.
     */
    protected Context mContext;
    /**
     * The login token given at construction; every RequestClient built by a subclass receives it.
     */
    protected String mLoginToken;

    /**
     * Sets only the token; a subclass that needs mContext must assign it itself.
     */
    public BaseService(String loginToken){
        mLoginToken = loginToken;
    }

    protected static final String TEST_TOKEN = "token";
    /**
     * The fixed value each request puts under the "ip" key.
     */
    protected static final String TEST_IP = "127.0.0.1";
}
