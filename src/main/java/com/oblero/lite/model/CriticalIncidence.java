/*
 * Gson-mapped incidence record with approver and employee ids, details text, an incident date and
 * id, department, designation, division and subordinate names, and two boolean flags for expanded
 * and focused state. The no-arg constructor serves deserialization, while the seven-argument
 * constructor fills the ids, text, date and flags but not the four name fields. Every field has a
 * getter and a setter, so a loaded record stays mutable and its flags can be toggled afterwards.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CriticalIncidence {
    @SerializedName("DepartmentName")
    private String departmentName;

    @SerializedName("DesignationName")
    private String designationName;

    @SerializedName("DivisionName")
    private String divisionName;

    @SerializedName("SubordinateName")
    private String subordinateName;

    @SerializedName("ApproverId")
    private String approverId;

    /**
     * The JSON key is matched character for character as written in the annotation; the Java name
     * incidenceDetails can change freely, the annotation string cannot.
     */
    @SerializedName("CriticaalIncidentDetails")
    private String incidenceDetails;

    /**
     * Primitive int: when CriticalIncidentId is absent from the JSON the id reads back as 0.
     */
    @SerializedName("CriticalIncidentId")
    private int incidenceId;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IncidentDate")
    private String incidenceDate;

    @SerializedName("IsExpanded")
    private boolean isExpanded;

    @SerializedName("IsFocused")
    private boolean isFocused;

    /**
     * Used when Gson deserializes; every field starts null, 0 or false until JSON or a setter
     * fills it.
     */
    public CriticalIncidence() {
    }

    /**
     * Leaves the four name fields null; they get values only from JSON or their setters.
     */
    public CriticalIncidence(String approverId, String incidenceDetails, int incidenceId, String employeeId,
                             String incidenceDate, boolean isExpanded, boolean isFocused) {
        this.approverId = approverId;
        this.incidenceDetails = incidenceDetails;
        this.incidenceId = incidenceId;
        this.employeeId = employeeId;
        this.incidenceDate = incidenceDate;
        this.isExpanded = isExpanded;
        this.isFocused = isFocused;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getIncidenceDetails() {
        return incidenceDetails;
    }

    public void setIncidenceDetails(String incidenceDetails) {
        this.incidenceDetails = incidenceDetails;
    }

    public int getIncidenceId() {
        return incidenceId;
    }

    public void setIncidenceId(int incidenceId) {
        this.incidenceId = incidenceId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getIncidenceDate() {
        return incidenceDate;
    }

    public void setIncidenceDate(String incidenceDate) {
        this.incidenceDate = incidenceDate;
    }

    public String getSubordinateName() {
        return subordinateName;
    }

    public void setSubordinateName(String subordinateName) {
        this.subordinateName = subordinateName;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        isFocused = focused;
    }
}
