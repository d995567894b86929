/*
 * Serializable, fully mutable goods line of an order: a name, a description, and integer weight,
 * volume and amount, each with a getter and setter. Because they are int, unset numeric fields
 * read as 0 rather than null.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 货品
 *
 */
public class OrderItemDto implements Serializable {

    private String name;
    private String description;
    /**
     * No unit is fixed by this class, and each value is limited to the int range.
     */
    private int weight;
    private int volume;
    private int amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

}
