/*
 * One education entry in a profile's EducationList, Serializable so it can travel with the profile
 * that holds it.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeEducation implements Serializable {

    @SerializedName("Certificate")
    private String certificate;

    @SerializedName("Institute")
    private String institute;

    public String getCertificate() {
        return certificate;
    }

    public String getInstitute() {
        return institute;
    }
}
