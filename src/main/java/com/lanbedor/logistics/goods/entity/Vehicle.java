/*
 * Holds one vehicle record: plate, engine and frame numbers, model, size and load figures, driver
 * contact details, owning company and image list. It is exposed through plain getters and setters
 * with no checks. Because it is Serializable, it can be passed as the Serializable value taken by
 * the BaseFragment jump helpers.
 */
package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆信息
 *
 */
public class Vehicle implements Serializable {

    /**
     * The int and long fields start at 0 and the boolean at false until set, so a 0 here cannot be
     * told apart from a value that was never filled in.
     */
    private int companyId;
    /**
     * Kept as a raw long with no conversion in this class; createDate and updateDate are passed
     * through unchanged.
     */
    private long createDate;
    private int driverId;
    private String driverIdCard;
    private String driverName;
    private String driverPhone;
    private String engineNumber;
    private String frameNumber;
    /**
     * Boolean property read through isFriend rather than getFriend, following bean naming.
     */
    private boolean friend;
    private int height;
    private int id;
    /**
     * Null until setImgs is called, and setImgs stores the caller's list as is.
     */
    private ArrayList<String> imgs;
    private int loadCapacity;
    private int longness;
    private int modelId;
    private String modelName;
    private String plateNumber;
    private long updateDate;
    private String vehicleLicense;
    private int width;

    public String getDriverIdCard() {
        return driverIdCard;
    }

    public void setDriverIdCard(String driverIdCard) {
        this.driverIdCard = driverIdCard;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * vehicle's list too.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getLongness() {
        return longness;
    }

    public void setLongness(int longness) {
        this.longness = longness;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(String frameNumber) {
        this.frameNumber = frameNumber;
    }

    public String getVehicleLicense() {
        return vehicleLicense;
    }

    public void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public int getLoadCapacity() {
        return loadCapacity;
    }

    public void setLoadCapacity(int loadCapacity) {
        this.loadCapacity = loadCapacity;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

}
