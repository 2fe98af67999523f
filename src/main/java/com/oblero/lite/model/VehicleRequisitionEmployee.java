/*
 * Describes one person on a vehicle requisition: employee id, HR record id, name, requisition link
 * ids, and passenger name and phone, mapped to JSON keys through @SerializedName. It is
 * Serializable, and its fields are only Strings and ints, so Java serialization of it needs
 * nothing further. The two constructors fill different subsets and leave the rest at null or 0;
 * the passenger fields are set only through setters or by Gson.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleRequisitionEmployee implements Serializable {
	@SerializedName("EmployeeId")
    private String employeeId;

	/**
	 * The field HRRecordId is bound to the key "HrRecordId", and requisiteEmployeeId below is
	 * bound to "RequisitEmployeeId". Renaming the fields does no harm, but the keys must stay
	 * exactly as written.
	 */
	@SerializedName("HrRecordId")
    private int HRRecordId;

	@SerializedName("EmployeeName")
    private String employeeName;

	@SerializedName("RequisitEmployeeId")
    private int requisiteEmployeeId;

	@SerializedName("VehicleRequisitionId")
    private int vehicleRequisitionId;

    @SerializedName("PassengerName")
    private String passengerName;

    @SerializedName("PassengerPhone")
    private String passengerPhoneNo;

    /**
     * Only the employee id is set; HRRecordId, requisiteEmployeeId and vehicleRequisitionId are 0
     * and the name fields null, and those ints are written as 0 if the object is serialized to
     * JSON.
     */
    public VehicleRequisitionEmployee(String employeeId) {
        this.employeeId = employeeId;
    }

    public VehicleRequisitionEmployee(String employeeId, int HRRecordId, String employeeName, int requisiteEmployeeId, int vehicleRequisitionId) {
        this.employeeId = employeeId;
        this.HRRecordId = HRRecordId;
        this.employeeName = employeeName;
        this.requisiteEmployeeId = requisiteEmployeeId;
        this.vehicleRequisitionId = vehicleRequisitionId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getHRRecordId() {
        return HRRecordId;
    }

    public void setHRRecordId(int HRRecordId) {
        this.HRRecordId = HRRecordId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public int getRequisiteEmployeeId() {
        return requisiteEmployeeId;
    }

    public void setRequisiteEmployeeId(int requisiteEmployeeId) {
        this.requisiteEmployeeId = requisiteEmployeeId;
    }

    public int getVehicleRequisitionId() {
        return vehicleRequisitionId;
    }

    public void setVehicleRequisitionId(int vehicleRequisitionId) {
        this.vehicleRequisitionId = vehicleRequisitionId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerPhoneNo() {
        return passengerPhoneNo;
    }

    public void setPassengerPhoneNo(String passengerPhoneNo) {
        this.passengerPhoneNo = passengerPhoneNo;
    }
}
