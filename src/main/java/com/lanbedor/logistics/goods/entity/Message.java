/*
 * Serializable record of one message tied to a business id and business type, with a content
 * string and a creation time kept as a long.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 消息
 *
 */
public class Message implements Serializable {

    private int id;
    private int businessId;
    private int businessType;
    private int status;
    private String content;
    private long createDate;

    public int getId() {
        return id;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This is the only setter, so every other field can only be read through this class.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

}
