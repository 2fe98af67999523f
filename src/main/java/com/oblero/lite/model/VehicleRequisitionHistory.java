/*
 * Read-only view of one past vehicle requisition as returned in JSON. It covers dates and times,
 * places, contact number, requisition type, state name, the people on it and the vehicles
 * allocated. Only getters exist, so values come from Gson. Dates and times stay as raw strings
 * with no parsing or validation here.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleRequisitionHistory implements Serializable {

    /**
     * Field names differ from keys: appliedDate reads "ApplyDate", preferredDate reads
     * "PreferedStartDate" and status reads "StateName". Each key must match the JSON character for
     * character.
     */
    @SerializedName("ApplyDate")
    private String appliedDate;

    @SerializedName("Destination")
    private String destination;

    @SerializedName("PreferedEndDate")
    private String endDate;

    @SerializedName("PreferedEndTime")
    private String endTime;

    @SerializedName("IsSecondOrSixDay")
    private boolean isSecondOrSixDay;

    @SerializedName("MobileNo")
    private String mobileNumber;

    /**
     * A key absent from the JSON leaves this list and vehicleList null rather than empty, so
     * callers iterating them must check for null first.
     */
    @SerializedName("RequisitEmployees")
    private List<VehicleRequisitionEmployee> passengerList;

    @SerializedName("PickupSpot")
    private String pickupSpot;

    @SerializedName("PreferedStartDate")
    private String preferredDate;

    @SerializedName("RquisitionTypeId")
    private int requisitionTypeId;

    @SerializedName("RquisitionTypeName")
    private String requisitionTypeName;

    @SerializedName("PreferStartTime")
    private String startTime;

    @SerializedName("StateName")
    private String status;

    @SerializedName("VehicleAllocation")
    private List<VehicleAllocation> vehicleList;

    public String getAppliedDate() {
        return appliedDate;
    }

    public boolean isSecondOrSixDay() {
        return isSecondOrSixDay;
    }

    public String getDestination() {
        return destination;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPickupSpot() {
        return pickupSpot;
    }

    public String getPreferredDate() {
        return preferredDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<VehicleRequisitionEmployee> getPassengerList() {
        return passengerList;
    }

    public int getRequisitionTypeId() {
        return requisitionTypeId;
    }

    public String getRequisitionTypeName() {
        return requisitionTypeName;
    }

    public String getStatus() {
        return status;
    }

    public List<VehicleAllocation> getVehicleList() {
        return vehicleList;
    }
}
