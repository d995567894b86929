/*
 * Holds the endpoint addresses that the pay SDK calls, as string constants. Most are BASE_URL with
 * a gateway service name appended, so the service becomes the value of the service query
 * parameter. A few are standalone addresses or paths under BASE_PNR_PREFIX. The gateway host comes
 * from RunningEnvironment (the paygate.url setting), read once when the classes load.
 */
package com.lanbedor.sdk.pay.config;

/**
 * Final, with only static members; it groups constants and keeps no state.
 */
public final class Urls {

    /**
     * Every service URL below is this string plus a service name, e.g. BASE_URL +
     * "dilipay.account.login.mobile" for LOGIN_URL; the trailing "service=" must stay for that
     * concatenation to form the query.
     */
    public static final String BASE_URL = RunningEnvironment.PAY_GATE_URL + "/mobile/gateway.do?service=";

    /**
     * BASE_PREFIX followed by this string spells out BASE_URL exactly; both take the host from
     * RunningEnvironment.
     */
    public static final String BASE_ACTION = "/mobile/gateway.do?service=";

    public static final String MOBILE_THIRD_PAY_URL = BASE_URL + "dilipay.mobile.third.pay";

    public static final String THIRD_PAYMENT_RESULT_URL = BASE_URL + "dilipay.payment.info.get";

    public static final String BASE_PREFIX = RunningEnvironment.PAY_GATE_URL;


    public static final String BASE_ICBC_WAP_PREFIX = "https://pay.paygate.example/pay/app/submit.do";

    public static final String BASE_PNR_PREFIX = "https://mobapi.paygate.example";


    public static final String UNITY_LOGIN_URL = "https://agent.et.paygate.example/openapi/login";


    public static final String LOGIN_URL = BASE_URL + "dilipay.account.login.mobile";

    public static final String REGISTER = BASE_URL + "dilipay.account.register.mobile";

    public static final String RESET_PWD = BASE_URL + "dilipay.account.password.reset";

    public static final String BALANCE_OUT = BASE_URL + "dilipay.payment.direct.withdraw";

    public static final String PAYMENT_FAST = BASE_URL + "dilipay.payment.direct.deposit";

    public static final String QUERY_BILL_LIST = BASE_URL + "dilipay.bill.list.query";

    public static final String DELETE_BANK_CARD = BASE_URL + "dilipay.payment.direct.delete";

    public static final String ADD_BANKCARD = BASE_URL + "dilipay.payment.direct.add";

    public static final String QUERY_MARKET_CARD_INFO = BASE_URL;

    public static final String UPDATE_PASSWORD = BASE_URL + "dilipay.account.password.update";

    public static final String INIT_PASSWORD = BASE_URL + "dilipay.account.pwd.init";

    public static final String NEED_INIT_TRADE_PASSWORD = BASE_URL + "dilipay.account.init.check";

    public static final String UPDATE_IMAGE = BASE_URL + "dilipay.account.portrait.modify";

    public static final String QUERY_ACCOUNT_INFO_BY_ACCOUNT_ID = BASE_URL + "dilipay.account.info.get.byId";

    public static final String QUERY_COMBINE_ACCOUNT_INFO_BY_ACCOUNT_ID = BASE_URL + "dilipay.account.info.get.byId.v2";

    public static final String QUERY_ACCOUNT_INFO_BY_MOBILE = BASE_URL + "dilipay.account.info.get.byMobile";

    public static final String QUERY_ACCOUNT_INFO_BY_USERNAME = BASE_URL + "dilipay.account.info.get.byUserName";


    public static final String CREDENTIAL_NO_VERIFY = BASE_URL;

    public static final String BANK_CARD_VERIFY = BASE_URL;

    public static final String ADD_NORMAL_BANKCARD = BASE_URL + "dilipay.account.bankcard.add";

    /**
     * Resolves to the same URL as GET_BANK_CARD_INFO, and ADD_BANKCARD_STEP_TWO to the same as
     * ADD_BANKCARD; each is a separate constant, so changing one leaves its twin unchanged.
     */
    public static final String ADD_BANKCARD_STEP_ONE = BASE_URL + "dilipay.bank.info.get";

    public static final String ADD_BANKCARD_STEP_TWO = BASE_URL + "dilipay.payment.direct.add";

    public static final String GET_BANK_CARD_LIST = BASE_URL + "dilipay.bank.list.get";

    public static final String GET_PRIVILEGE = BASE_URL + "dilipay.transfer.check.privilege";


    public static final String TRANSFER_TO_DILI = BASE_URL + "dilipay.transfer.account.confirm";

    public static final String TRANSFER_TO_CARD = BASE_URL + "dilipay.payment.transfer.bankcard";

    public static final String QUERY_TRANSFER_RECORD = BASE_URL + "dilipay.payment.transfer.accountList";

    public static final String QUERY_TRANSFER_BANKCARDLIST = BASE_URL + "dilipay.payment.transfer.bankcardList";

    public static final String INIT_WITHDRAW = BASE_URL + "dilipay.payment.withdraw.list";

    public static final String GET_BANK_CHANNEL_LIST = BASE_URL + "dilipay.channel.list.get";

    public static final String GET_BANK_CARD_INFO = BASE_URL + "dilipay.bank.info.get";

    public static final String WITHDRAW_RECORD = BASE_URL + "dilipay.payment.withdraw.records";


    public static final String CHARGE_GET_DEPOSIT_ID = BASE_URL + "dilipay.deposit.netbank.confirm";

    //交易确认


    public static final String CONFIRM_RECIEPT_URL = BASE_URL + "dilipay.trade.secured.auth";





    //交易
    public static final String PAY_URL = BASE_URL + "dilipay.trade.pay";

    public static final String CHECK_PAYMENT_STATUS = BASE_URL + "dilipay.trade.payment.check";
    /**
     * 版本更新接口
     */
    public static final String CHECK_UPGRADE = BASE_PNR_PREFIX + "/mobsiteApp/version/judgeAppVersion.do";
    /**
     * 查询账户余额信息
     */
    public static final String GET_BALANCE = BASE_URL + "dili.payment.account.fund.get";


    public static final String QUERY_BILL_DETAIL = BASE_URL + "dili.bill.detail.query";


    public static final String VERIFY_CODE_URL = BASE_URL + "dilipay.sms.vcode.verify";


    public static final String GET_VERIFY_CODE_URL = BASE_URL + "dilipay.sms.vcode.get";



    public static final String UPDATE_MOBILE = BASE_URL + "dilipay.account.mobile.modify";




    /**
     * Same address as MOBILE_THIRD_PAY_URL, but defined on its own.
     */
    public static final String PREPARE_PAYMENT_URL = BASE_URL + "dilipay.mobile.third.pay";







    /**
     * Person and enterprise authentication both use the same service, so SUBMIT_ENTERPRISE_AUTH
     * equals this string.
     */
    public static final String SUBMIT_PERSON_AUTH = BASE_URL + "dilipay.authentication.mobile";

    public static final String SUBMIT_ENTERPRISE_AUTH = BASE_URL + "dilipay.authentication.mobile";


    public static final String FORGET_PWD_VERIFY_CODE = BASE_URL + "dilipay.account.password.forget.verifyCode";

    public static final String FORGET_PWD_VERIFY_CARD = BASE_URL + "dilipay.account.password.forget.verifyCard";

    public static final String AUTO_LOGIN_URL = BASE_URL + "dilipay.account.login.mobile.automic";

    /**
     * Unlike the gateway constants, this and CHECK_UPGRADE are plain paths under BASE_PNR_PREFIX
     * with no service parameter.
     */
    public static final String FEEDBACK =  BASE_PNR_PREFIX + "/mobsiteApp/version/feedback.do";


}
