/*
 * Serializable, fully mutable requirements of an order: the chosen vehicle model by id and by
 * name, and the pickup date kept as a long. The id and name are set separately, so a caller must
 * keep vehicleModelId and vehicleModelName in step itself.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 货运单要求(车型、取货日期)
 *
 */
public class OrderRequiredDto implements Serializable {

    private long id;
    private long vehicleModelId;
    private String vehicleModelName;
    private long pickupDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVehicleModelId() {
        return vehicleModelId;
    }

    public void setVehicleModelId(long vehicleModelId) {
        this.vehicleModelId = vehicleModelId;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public long getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(long pickupDate) {
        this.pickupDate = pickupDate;
    }

}
