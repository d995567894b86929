/*
 * Write-only parameter set for publishing an order: the order, its goods, its requirements, a
 * publish type and an optional driver id. It has setters only and, unlike OrderWrapper, is not
 * Serializable, so nothing in this class reads its fields back.
 */
package com.lanbedor.logistics.goods.entity;

import java.util.ArrayList;

/**
 * 发布货运单的参数:货运单、货品、要求、发布类型和指定司机
 *
 */
public class OrderWrapper2 {

    private OrderDto order;
    private ArrayList<OrderItemDto> items;
    private OrderRequiredDto required;
    private short pubType;
    /**
     * This boxed Long stays null until setDriverId is called. The setter takes a primitive long,
     * so it can give a value but cannot set the field back to null.
     */
    private Long driverId;

    public void setOrder(OrderDto order) {
        this.order = order;
    }

    public void setItems(ArrayList<OrderItemDto> items) {
        this.items = items;
    }

    public void setRequired(OrderRequiredDto required) {
        this.required = required;
    }

    public void setPubType(short pubType) {
        this.pubType = pubType;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

}
