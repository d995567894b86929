/*
 * Serializable, read-only tracking point: an address string and its update time as a long.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 物流跟踪信息
 *
 */
public class Tracks implements Serializable {

    private String address;
    private long updateDate;

    public String getAddress() {
        return address;
    }

    public long getUpdateDate() {
        return updateDate;
    }

}
