/*
 * Read-only record of one employee anniversary as delivered in JSON. Gson fills the private fields
 * and the getters expose them.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Anniversary {

    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    /**
     * The date and the year count stay raw Strings with no parsing here, so callers must handle
     * their format and null.
     */
    @SerializedName("AnniversaryDate")
    private String AnniversaryDate;


    @SerializedName("Years")
    private String Years;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getAnniversaryDate() {
        return AnniversaryDate;
    }

    public String getYears() {
        return Years;
    }
}
