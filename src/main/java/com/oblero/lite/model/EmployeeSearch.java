/*
 * Read-only Gson target for one employee search result: id, name, designation, department,
 * division, contact number, official email and blood group. With no setters or constructors,
 * values come only from deserialization, and Serializable lets a whole result travel through Java
 * serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeSearch implements Serializable {
    @SerializedName("BloodGroup")
    private String BloodGroup;

    @SerializedName("ContactNo")
    private String ContactNo;

    @SerializedName("DepartmentName")
    private String DepartmentName;

    @SerializedName("Designation")
    private String Designation;

    @SerializedName("DivisionName")
    private String DivisionName;

    /**
     * Parsed as an int, so a non-numeric EmployeeId in the JSON makes Gson fail the parse.
     */
    @SerializedName("EmployeeId")
    private int EmployeeId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    @SerializedName("OfficialEmail")
    private String OfficialEmail;

    public int getEmployeeId() {
        return EmployeeId;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getOfficialEmail() {
        return OfficialEmail;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }
}
