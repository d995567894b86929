/*
 * Read-only holder for a login reply: a numeric result code, its message text, a token string and
 * an AccountInfo object. None of them are set by this class itself.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 登录返回结果
 *
 */
public class LoginDoNew {

    private int code;
    private String msg;
    private String token;
    private AccountInfo accountInfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Prints all four fields in one line, the token included.
     */
    @Override
    public String toString() {
        return "LoginDoNew [code=" + code + ", msg=" + msg + ", token=" + token
                + ", accountInfo=" + accountInfo + "]";
    }

}
