/*
 * One employee in a performance review list, parsed from JSON and read only through getters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class PerformanceReviewEmployee {

    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * Field names differ from their keys: employeeName reads FullName and designation reads
     * DesignationName, so only the annotations have to match the server.
     */
    @SerializedName("FullName")
    private String employeeName;

    @SerializedName("DesignationName")
    private String designation;

    @SerializedName("StateName")
    private String stateName;

    /**
     * StateId and PerformanceReviewId are ints and read as 0 when absent.
     */
    @SerializedName("StateId")
    private int stateId;

    @SerializedName("PerformanceReviewId")
    private int performanceReviewId;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getStateName() {
        return stateName;
    }

    public int getStateId() {
        return stateId;
    }

    public int getPerformanceReviewId() {
        return performanceReviewId;
    }
}
