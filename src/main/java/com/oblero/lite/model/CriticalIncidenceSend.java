/*
 * Outgoing Gson payload with approver id, incidence id, details text and employee id under the
 * keys ApproverId, CriticalIncidentId, Details and EmployeeId. The text is written under Details
 * while CriticalIncidence reads it from a different key, so JSON from one class read as the other
 * loses the text.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CriticalIncidenceSend {
    @SerializedName("ApproverId")
    private String approverId;

    /**
     * Primitive int, so it is always written, as 0 when the caller passes 0.
     */
    @SerializedName("CriticalIncidentId")
    private int criticalIncidentId;

    @SerializedName("Details")
    private String details;

    @SerializedName("EmployeeId")
    private String employeeId;

    public CriticalIncidenceSend(String approverId, int criticalIncidentId, String details, String employeeId) {
        this.approverId = approverId;
        this.criticalIncidentId = criticalIncidentId;
        this.details = details;
        this.employeeId = employeeId;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public int getCriticalIncidentId() {
        return criticalIncidentId;
    }

    public void setCriticalIncidentId(int criticalIncidentId) {
        this.criticalIncidentId = criticalIncidentId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

}
