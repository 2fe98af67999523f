/*
 * Parsed from JSON and read only through its getters; Serializable so it can travel inside an
 * EmployeeProfileInformation extra.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A nominee or a child of the employee.
 */
public class Nominee implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Relation")
    private String relation;

    /**
     * Kept as the server's text; no date format is parsed or checked here.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }
}
