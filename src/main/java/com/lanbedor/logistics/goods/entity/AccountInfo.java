/*
 * Read-only account id and mobile number with no setters; toString prints both.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 登录返回的账号信息
 *
 */
public class AccountInfo {

    private String accountId;
    private String mobile;

    public String getAccountId() {
        return accountId;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        return "AccountInfo [accountId=" + accountId + ", mobile=" + mobile + "]";
    }

}
