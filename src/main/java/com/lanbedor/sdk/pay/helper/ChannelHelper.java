/*
 * Maps the channel code strings carried by Channel objects onto CHANNEL_CODE, and from there onto
 * a sort priority, title, icon resource and description for display. createENUM is the entry
 * point, and its result feeds ChannelComparator, isChannelSupported and the lookups. The lookups
 * throw for UNKNOWN, so unsupported codes must be filtered out with isChannelSupported first. The
 * balance description is process-wide static state: it starts as the loading text,
 * setBalanceDescription replaces it, clearBalance restores it, and getChannelDescription reads
 * whatever is current.
 */
package com.lanbedor.sdk.pay.helper;

import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.model.Channel;

public class ChannelHelper {

    public enum CHANNEL_CODE {
        /**
         * value is the code string that createENUM matches, not the constant name: WECHAT matches
         * "WEIPAY", so an input of "WECHAT" yields UNKNOWN. A lower priority sorts earlier, and
         * UNKNOWN gets Integer.MAX_VALUE so that it sorts last.
         */
        UNKNOWN(""/*未知的*/, Integer.MAX_VALUE), ALIPAY("ALIPAY"/*支付宝*/, 3), UMPAY("UMPAY"/*大额*/, 1), WECHAT("WEIPAY"/*微信*/, 2), BALANCE("BALANCE"/*余额*/, 0);

        private String value;

        public int getPriority() {
            return priority;
        }

        private int priority;

        CHANNEL_CODE(String val, int priority) {
            this.value = val;
            this.priority = priority;
        }
    }


    /**
     * balance description can be freshed.
     */
    private static String balanceDescription;

    /**
     * Shown as balance description while the balance is being loaded.
     */
    private static String LOADING_BALANCE;

    static {

        LOADING_BALANCE = "正在获取余额...";

        balanceDescription = LOADING_BALANCE;
    }

    /**
     * Reset balance description.
     *
     */
    public static void clearBalance() {
        balanceDescription = LOADING_BALANCE;
    }


    /**
     * Set balance description
     */
    public static void setBalanceDescription(String s) {
        balanceDescription = s;
    }

    /**
     * Compares name against each constant's value with equals, so matching is case-sensitive and
     * name must be non-null. Any other string, e.g. "alipay", returns UNKNOWN rather than
     * throwing.
     */
    public static CHANNEL_CODE createENUM(String name) {
        if (name.equals(CHANNEL_CODE.ALIPAY.value)) {
            return CHANNEL_CODE.ALIPAY;
        } else if (name.equals(CHANNEL_CODE.UMPAY.value)) {
            return CHANNEL_CODE.UMPAY;
        } else if (name.equals(CHANNEL_CODE.WECHAT.value)) {
            return CHANNEL_CODE.WECHAT;
        } else if (name.equals(CHANNEL_CODE.BALANCE.value)) {
            return CHANNEL_CODE.BALANCE;
        } else {
            return CHANNEL_CODE.UNKNOWN;
        }
    }

    /**
     * @param channelCode CHANNEL_CODE
     */
    public static String getChannelTitle(CHANNEL_CODE channelCode) {
        String s = null;
        // Switching on a null channelCode throws NullPointerException. UNKNOWN reaches default and
        // throws, as it also does in getChannelIconResId and getChannelDescription.
        switch (channelCode) {
            case ALIPAY:
                s = "支付宝移动快捷支付";
                break;
            case UMPAY:
                s = "银行卡支付";
                break;
            case WECHAT:
                s = "微信支付";
                break;
            case BALANCE:
                s = "余额支付";
                break;
            default:
                throw new IllegalArgumentException("Unknown channel code: " + channelCode);
        }
        return s;
    }


    /**
     * @param channelCode CHANNEL_CODE
     */
    public static int getChannelIconResId(CHANNEL_CODE channelCode) {
        int r = 0;
        switch (channelCode) {
            case ALIPAY:
                r = R.drawable.dilipay_sdk_icon_zhifubao;
                break;
            case UMPAY:
                r = R.drawable.dilipay_sdk_icon_upay;
                break;
            case WECHAT:
                r = R.drawable.dilipay_sdk_icon_weixin;
                break;
            case BALANCE:
                r = R.drawable.dilipay_sdk_icon_wallet;
                break;
            default:
                throw new IllegalArgumentException("Unknown channel code");
        }
        return r;
    }


    public static String getChannelDescription(CHANNEL_CODE channelCode) {
        String d = "";
        switch (channelCode) {
            case ALIPAY:
                d = "需安装支付宝快捷支付控件";
                break;
            case UMPAY:
                d = "支持储蓄卡信用卡，无需开通网银";
                break;
            case WECHAT:
                d = "需安装微信6.0以上版本";
                break;
            case BALANCE:
                // Returns the shared text as of this call, so a BALANCE row shows the loading text
                // after each clearBalance until setBalanceDescription runs.
                d = balanceDescription;
                break;
            default:
                throw new IllegalArgumentException("Unknown channel code");
        }
        return d;
    }

    public static Channel createBalanceChannel() {
        Channel channel = new Channel();
        // Sets only channelCode, which is enough for createENUM, isChannelSupported and sorting to
        // treat it as BALANCE.
        channel.channelCode = CHANNEL_CODE.BALANCE.value;
        return channel;
    }


    /**
     * Check whether the channel is supported.
     *
     * @param channel Channel
     * @return boolean
     */
    public static boolean isChannelSupported(Channel channel) {
        CHANNEL_CODE c = ChannelHelper.createENUM(channel.channelCode);
        return !(c == CHANNEL_CODE.UNKNOWN);
    }

}
