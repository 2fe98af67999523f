/*
 * Carries one punch to the server. The constructor takes every value once, and Gson writes the
 * fields under their annotated keys; with no getters, nothing reads the object back in Java.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a punch. LogTime is the capture time, MM/dd/yyyy HH:mm:ss.
 */
public class EmployeeAttendance {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IMEI")
    private String imei;

    /**
     * Coordinates are sent as strings, so the caller decides their text form and precision.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("LogTime")
    private String logTime;

    @SerializedName("NearbyAddress")
    private String nearbyAddress;

    public EmployeeAttendance(String employeeId, String imei, String latitude, String longitude, String remarks, String logTime, String nearbyAddress) {
        this.employeeId = employeeId;
        this.imei = imei;
        this.latitude = latitude;
        this.longitude = longitude;
        this.remarks = remarks;
        this.logTime = logTime;
        this.nearbyAddress = nearbyAddress;
    }
}
