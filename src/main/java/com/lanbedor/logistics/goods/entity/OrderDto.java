/*
 * Serializable freight order carrying identity, status, pricing, quote count and three parties:
 * shipper, consignee and carrier. Only id and number have setters, and the other private fields
 * are read through getters only. The shipper and consignee fields are public, so code can also
 * write them directly. Status, type, payType and payCarriage are boxed and may be null, while the
 * primitive fields default to 0.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 货运单
 *
 */
public class OrderDto implements Serializable {

    private long id;
    private String number;
    /**
     * These four are boxed types, so unboxing a missing status, type, pay type or carriage into an
     * int or long throws NullPointerException.
     */
    private Integer status;
    private Short type;
    private Integer payType;
    private Long payCarriage;
    private int quoteCount;

    /**
     * Shipper and consignee fields are public, and the phone, company and address id fields among
     * them have no getters here.
     */
    public long shipperId;
    public String shipperName;
    public String shipperPhone;
    public String shipperCompany;
    public String shipperAddress;
    public String shipperAddressStreet;
    public long shipperAddressId;
    public String consigneeName;
    public String consigneePhone;
    public String consigneeCompany;
    public String consigneeAddress;
    public String consigneeAddressStreet;
    public long consigneeAddressId;

    /**
     * Carrier fields are private and have getters only.
     */
    private long carrierId;
    private String carrierName;
    private String carrierPhone;
    private String carrierPlateNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getStatus() {
        return status;
    }

    public Short getType() {
        return type;
    }

    public Integer getPayType() {
        return payType;
    }

    public Long getPayCarriage() {
        return payCarriage;
    }

    public int getQuoteCount() {
        return quoteCount;
    }

    public long getShipperId() {
        return shipperId;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperAddress() {
        return shipperAddress;
    }

    public String getShipperAddressStreet() {
        return shipperAddressStreet;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneeAddressStreet() {
        return consigneeAddressStreet;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCarrierPhone() {
        return carrierPhone;
    }

    public String getCarrierPlateNumber() {
        return carrierPlateNumber;
    }

}
