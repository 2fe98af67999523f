/*
 * Read-only configuration record parsed from JSON. It holds a title, an API path, a style sheet, a
 * company name, a CV bank path and an attendance-by-login switch. It is Serializable, with only
 * String, int and boolean fields.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssemblyInfo implements Serializable {

    @SerializedName("AssemblyInfoId")
    private int assemblyInfoId;

    @SerializedName("AssemblyTitle")
    private String assemblyTitle;

    @SerializedName("ApiPath")
    private String apiPath;

    @SerializedName("ProductStyleSheet")
    private String styleSheet;

    @SerializedName("AssemblyCompany")
    private String company;

    @SerializedName("CvBankPath")
    private String cvBankPath;

    /**
     * This is a boolean, so Gson's default adapter expects JSON true or false here rather than a
     * number. An absent key leaves it false.
     */
    @SerializedName("IsAttendanceByLogin")
    private boolean isAttendanceByLogin;

    public String getApiPath() {
        return apiPath;
    }

    public String getCompany() {
        return company;
    }

    public int getAssemblyInfoId() {
        return assemblyInfoId;
    }

    public String getAssemblyTitle() {
        return assemblyTitle;
    }

    public String getCvBankPath() {
        return cvBankPath;
    }

    public boolean isAttendanceByLogin() {
        return isAttendanceByLogin;
    }

    public String getStyleSheet() {
        return styleSheet;
    }
}
