/*
 * A contact record that implements Serializable so it can be put into an Intent or Bundle. Only
 * selected can change, for marking a choice in a list. addressId is a long, the same type as the
 * district id ChooseAreaActivity returns under addressId.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 常用联系人(发货方/收货方)
 *
 */
public class Contact implements Serializable {

    private int id;
    private long addressId;
    /**
     * A raw int code; its meanings are not defined in this class.
     */
    private int type;
    private String name;
    private String phone1;
    private String company;
    private String address;
    private String addressStreet;
    /**
     * Mutable and serialized with the rest, so a selection travels with the object.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public long getAddressId() {
        return addressId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
