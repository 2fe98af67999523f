/*
 * Read-only Gson target for a holiday: a description and its date as a string, filled only from
 * JSON.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Holiday {
    @SerializedName("Description")
    private String Description;

    @SerializedName("HolidayDate")
    private String HolidayDate;

    public String getDescription() {
        return Description;
    }

    public String getHolidayDate() {
        return HolidayDate;
    }
}
