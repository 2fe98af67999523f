/*
 * Built once with all four values and written to JSON by Gson under the annotated keys. It has no
 * getters or setters, so no field changes after construction and nothing reads them back.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that registers a device's Firebase token for an employee.
 */
public class FCMToken {

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IMEI")
    private String imei;

    @SerializedName("Token")
    private String token;

    public FCMToken(String deviceType, String employeeId, String imei, String token) {
        this.deviceType = deviceType;
        this.employeeId = employeeId;
        this.imei = imei;
        this.token = token;
    }
}
