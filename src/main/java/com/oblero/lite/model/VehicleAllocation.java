/*
 * Parsed from JSON through Gson and read only through its getters. All six fields are strings,
 * each null when its key is missing. Being Serializable, it can be passed in an Intent extra or
 * Bundle.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The vehicle and driver given to a requisition.
 */
public class VehicleAllocation implements Serializable {

    /**
     * DriverId is a string, unlike the int JobId, so whatever id text the server sends is kept as
     * is.
     */
    @SerializedName("DriverId")
    private String driverId;

    @SerializedName("DriverName")
    private String driverName;

    @SerializedName("DriverMobileNumber")
    private String driverMobileNumber;

    @SerializedName("VehicleModel")
    private String vehicleModel;

    @SerializedName("VehicleColor")
    private String vehicleColor;

    @SerializedName("VehicleRegistrationNumber")
    private String vehicleRegistrationNumber;

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobileNumber() {
        return driverMobileNumber;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }
}
