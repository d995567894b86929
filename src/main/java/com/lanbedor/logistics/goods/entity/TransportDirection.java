/*
 * Serializable, read-only route pair: the from and to place names of a vehicle's regular run.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 车辆常跑路线
 *
 */
public class TransportDirection implements Serializable {

    private String fromName;
    private String toName;

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

}
