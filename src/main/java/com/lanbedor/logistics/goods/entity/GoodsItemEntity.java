/*
 * Read-only freight order list item holding id, status code, total weight as an int, shipper and
 * consignee region and street strings, and pickup and creation times as longs.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 货运单列表项
 *
 */
public class GoodsItemEntity {

    private int id;
    /**
     * A raw int code; its meanings are not defined in this class.
     */
    private int status;
    private int totalWeight;
    private String shipperAddress;
    private String shipperAddressStreet;
    private String consigneeAddress;
    private String consigneeAddressStreet;
    private long pickupDate;
    private long createDate;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public String getShipperAddress() {
        return shipperAddress;
    }

    public String getShipperAddressStreet() {
        return shipperAddressStreet;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneeAddressStreet() {
        return consigneeAddressStreet;
    }

    public long getPickupDate() {
        return pickupDate;
    }

    public long getCreateDate() {
        return createDate;
    }

}
