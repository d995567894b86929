/*
 * A shipper's profile with a name, a phone and an image string. Name and img have setters, phone
 * can only be read, and the class is not Serializable.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 货主个人信息
 *
 */
public class UserInfoEntity {

    private String name;
    private String phone;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
