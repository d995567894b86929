/*
 * Read-only quote from a driver: the quote id, driver and vehicle ids, contact name and phone,
 * model name, plate number, loadCapacity, longness and the quoted carriage. The class has no
 * setters.
 */
package com.lanbedor.logistics.goods.entity;

/**
 * 司机报价
 *
 */
public class OrderPriceEntity {

    private long id;
    private long driverId;
    private long vehicleId;
    private String name;
    private String phone;
    private String modelName;
    private String plateNumber;
    /**
     * loadCapacity and longness are Integer and may be null. payCarriage below is a primitive long
     * that reads 0 when unset, unlike the nullable Long in OrderDto.
     */
    private Integer loadCapacity;
    private Integer longness;
    private long payCarriage;

    public long getId() {
        return id;
    }

    public long getDriverId() {
        return driverId;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public Integer getLoadCapacity() {
        return loadCapacity;
    }

    public Integer getLongness() {
        return longness;
    }

    public long getPayCarriage() {
        return payCarriage;
    }

}
