/*
 * Serializable, read-only detail of one order: the three parts of OrderWrapper plus tracking
 * entries, a refund request and a complaint. Every field starts null. OrderComplaintDto declares
 * no fields, so only whether complaint is null carries meaning.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 货运单详情:货运单、货品、要求、物流跟踪、退款和申诉
 *
 */
public class OrderWrapperOrderDetail implements Serializable {

    private OrderDto order;
    private ArrayList<OrderItemDto> items;
    private OrderRequiredDto required;
    private ArrayList<Tracks> tracks;
    private OrderRefundDto refund;
    private OrderComplaintDto complaint;

    public OrderDto getOrder() {
        return order;
    }

    public ArrayList<OrderItemDto> getItems() {
        return items;
    }

    public OrderRequiredDto getRequired() {
        return required;
    }

    public ArrayList<Tracks> getTracks() {
        return tracks;
    }

    public OrderRefundDto getRefund() {
        return refund;
    }

    public OrderComplaintDto getComplaint() {
        return complaint;
    }

}
