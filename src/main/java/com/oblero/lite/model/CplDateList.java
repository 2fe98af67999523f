/*
 * Gson-mapped entry carrying a date, a numeric id, a description, a work date and a holiday date,
 * each bound to its JSON key by @SerializedName so the Java names can differ from the wire names.
 * It is built through the all-fields constructor or changed through the setters, and
 * LeaveApplication sends a list of these under the key Certificates.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CplDateList {

    @SerializedName("CoffDate")
    private String cplDate;

    /**
     * Primitive int, so a missing CoffId in parsed JSON leaves 0 rather than null.
     */
    @SerializedName("CoffId")
    private int cOffId;

    @SerializedName("Description")
    private String description;

    @SerializedName("DateOfWork")
    private String dateOfWork;

    @SerializedName("HolidayDate")
    private String holidayDate;

    public CplDateList(String cplDate, int cOffId, String description, String dateOfWork, String holidayDate) {
        this.cplDate = cplDate;
        this.cOffId = cOffId;
        this.description = description;
        this.dateOfWork = dateOfWork;
        this.holidayDate = holidayDate;
    }

    public String getCplDate() {
        return cplDate;
    }

    public String getDescription() {
        return description;
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public String getDateOfWork() {
        return dateOfWork;
    }

    public int getcOffId() {
        return cOffId;
    }

    public void setCplDate(String cplDate) {
        this.cplDate = cplDate;
    }

    public void setcOffId(int cOffId) {
        this.cOffId = cOffId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDateOfWork(String dateOfWork) {
        this.dateOfWork = dateOfWork;
    }

    public void setHolidayDate(String holidayDate) {
        this.holidayDate = holidayDate;
    }

}
