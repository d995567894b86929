/*
 * Bundles one Vehicle with its list of TransportDirection entries, so both can travel as a single
 * Serializable object; each field stays null until its setter is called.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆信息和路线集合
 *
 */
public class VehicleDetail implements Serializable {

    /**
     * Stored and returned by reference, so the setter and getter share the caller's list object.
     */
    private ArrayList<TransportDirection> transportDirections;
    private Vehicle vehicle;

    public ArrayList<TransportDirection> getTransportDirections() {
        return transportDirections;
    }

    public void setTransportDirections(ArrayList<TransportDirection> transportDirections) {
        this.transportDirections = transportDirections;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }


}
