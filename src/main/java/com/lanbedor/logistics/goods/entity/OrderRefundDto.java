/*
 * Serializable, read-only refund request: an id, a status, the refund amount as a long, the
 * request reason and the reply reason, with no setters.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 退款申请
 *
 */
public class OrderRefundDto implements Serializable {

    private long id;
    private int status;
    /**
     * A primitive long, so an absent amount reads as 0.
     */
    private long refundMoney;
    private String refundReason;
    private String replyReason;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getRefundMoney() {
        return refundMoney;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getReplyReason() {
        return replyReason;
    }

}
