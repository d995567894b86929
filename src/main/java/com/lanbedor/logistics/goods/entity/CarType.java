/*
 * Read-only vehicle type: id, name, image string, update time as a long and a checked flag as an
 * int, with no setters.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 车型
 *
 */
public class CarType {

    private long id;
    private String name;
    private String img;
    private long updateDate;
    private int checkedFlag;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public int getCheckedFlag() {
        return checkedFlag;
    }

}
