/*
 * Serializable bundle of one order, its goods list and its requirements, with a getter and setter
 * for each part. The list is held as a concrete ArrayList, and setItems stores the caller's list
 * reference, so later changes to that list show here.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 货运单、货品和要求
 *
 */
public class OrderWrapper implements Serializable {

    private OrderDto order;
    private ArrayList<OrderItemDto> items;
    private OrderRequiredDto required;

    public OrderDto getOrder() {
        return order;
    }

    public void setOrder(OrderDto order) {
        this.order = order;
    }

    public ArrayList<OrderItemDto> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItemDto> items) {
        this.items = items;
    }

    public OrderRequiredDto getRequired() {
        return required;
    }

    public void setRequired(OrderRequiredDto required) {
        this.required = required;
    }

}
