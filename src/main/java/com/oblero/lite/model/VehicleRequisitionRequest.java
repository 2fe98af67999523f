/*
 * Builds the body of a vehicle requisition: route, timing, contact details, traveller count and
 * list, requisition type and a requisition id, each bound to a JSON key through @SerializedName.
 * The all-field constructor is the one way to create it in code, and every field also has a plain
 * getter and setter. It is Serializable, so an instance can be handed around whole.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleRequisitionRequest implements Serializable {

    @SerializedName("Destination")
    private String destination;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IsSecondOrSixDay")
    private boolean isSecondOrSixDay;

    /**
     * With default Gson settings a null String or list is left out of the JSON, while int and
     * boolean fields are always written, so leaving miles unset sends "Miles": 0.
     */
    @SerializedName("Miles")
    private int miles;

    @SerializedName("MobileNo")
    private String mobileNumber;

    /**
     * The count of travellers is a separate value from travellerList, and nothing here keeps the
     * two in step. A list of 3 with totalTraveller 2 goes out as given.
     */
    @SerializedName("NoOfTravelers")
    private int totalTraveller;

    @SerializedName("PabxExt")
    private String PABExtension;

    @SerializedName("PickupSpot")
    private String pickupSpot;

    @SerializedName("PreferStartTime")
    private String startTime;

    @SerializedName("PreferedEndDate")
    private String endDate;

    @SerializedName("PreferedEndTime")
    private String endTime;

    @SerializedName("PreferedStartDate")
    private String startDate;

    /**
     * Java serialization of this object also serializes this list, so the list implementation and
     * its elements must be Serializable; VehicleRequisitionEmployee is.
     */
    @SerializedName("RequisitEmployees")
    private List<VehicleRequisitionEmployee> travellerList;

    @SerializedName("RquisitionTypeId")
    private int requisitionTypeId;

    @SerializedName("VehicleRequisitionId")
    private int vehicleRequisitionId;

    /**
     * The date and time parameters arrive in the order startTime, endTime, startDate, endDate,
     * which differs from the field order. All four are Strings, so passing them in the wrong order
     * compiles and quietly swaps values. Nothing is checked, so nulls and an end before the start
     * are kept as passed.
     */
    public VehicleRequisitionRequest(String destination, String employeeId, boolean isSecondOrSixDay, int miles, String mobileNumber, int totalTraveller, String PABExtension, String pickupSpot, String startTime, String endTime, String startDate, String endDate, List<VehicleRequisitionEmployee> travellerList, int requisitionTypeId, int vehicleRequisitionId) {
        this.destination = destination;
        this.employeeId = employeeId;
        this.isSecondOrSixDay = isSecondOrSixDay;
        this.miles = miles;
        this.mobileNumber = mobileNumber;
        this.totalTraveller = totalTraveller;
        this.PABExtension = PABExtension;
        this.pickupSpot = pickupSpot;
        this.startTime = startTime;
        this.endDate = endDate;
        this.endTime = endTime;
        this.startDate = startDate;
        this.travellerList = travellerList;
        this.requisitionTypeId = requisitionTypeId;
        this.vehicleRequisitionId = vehicleRequisitionId;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public boolean isSecondOrSixDay() {
        return isSecondOrSixDay;
    }

    public void setSecondOrSixDay(boolean secondOrSixDay) {
        isSecondOrSixDay = secondOrSixDay;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getTotalTraveller() {
        return totalTraveller;
    }

    public void setTotalTraveller(int totalTraveller) {
        this.totalTraveller = totalTraveller;
    }

    public String getPABExtension() {
        return PABExtension;
    }

    public void setPABExtension(String PABExtension) {
        this.PABExtension = PABExtension;
    }

    public String getPickupSpot() {
        return pickupSpot;
    }

    public void setPickupSpot(String pickupSpot) {
        this.pickupSpot = pickupSpot;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the stored list, so changes through it alter the request; the setter below likewise
     * keeps the given list without copying.
     */
    public List<VehicleRequisitionEmployee> getTravellerList() {
        return travellerList;
    }

    public void setTravellerList(List<VehicleRequisitionEmployee> travellerList) {
        this.travellerList = travellerList;
    }

    public int getRequisitionTypeId() {
        return requisitionTypeId;
    }

    public void setRequisitionTypeId(int requisitionTypeId) {
        this.requisitionTypeId = requisitionTypeId;
    }

    public int getVehicleRequisitionId() {
        return vehicleRequisitionId;
    }

    public void setVehicleRequisitionId(int vehicleRequisitionId) {
        this.vehicleRequisitionId = vehicleRequisitionId;
    }
}
