/*
 * Holds a set of integer counts read from one JSON object. They cover day totals such as present,
 * absent, late and leave days, and counts of items awaiting action such as pending leave, movement
 * and survey requests. There are no setters or constructors, so within this class the values can
 * only come from Gson filling the fields by their @SerializedName keys. Every field is a primitive
 * int, so a key the JSON leaves out reads back as 0 rather than failing.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class TaskCount {
    @SerializedName("AbsentDays")
    private int absentDays;

    @SerializedName("Approved")
    private int approved;

    @SerializedName("AnnouncementPending")
    private int announcementPending;

    @SerializedName("AttendancePending")
    private int attendancePending;

    @SerializedName("Canceled")
    private int canceled;

    @SerializedName("CplPending")
    private int pendingCpl;

    @SerializedName("Draft")
    private int draft;

    @SerializedName("EarlyExit")
    private int earlyExit;

    @SerializedName("JobConfirmationPending")
    private int JobConfirmationPending;

    @SerializedName("Holidays")
    private int holidays;

    @SerializedName("LateDays")
    private int lateDays;

    @SerializedName("LeaveDays")
    private int leaveDays;

    @SerializedName("LeavePending")
    private int leavePending;

    @SerializedName("ManPowerPlaningPending")
    private int manPowerPlaningPending;

    @SerializedName("ManPowerRequisitionPending")
    private int manPowerRequisitionPending;

    @SerializedName("MovementPending")
    private int movementPending;

    @SerializedName("NoOutPunch")
    private int noOutPunch;

    /**
     * Gson matches keys case-sensitively, so this field needs "OutStation" with a capital S while
     * the next field needs "OutstationPending" with a lower-case s.
     */
    @SerializedName("OutStation")
    private int outstation;

    @SerializedName("OutstationPending")
    private int outstationPending;

    /**
     * The general pending, approved, rejected, canceled, draft and waiting-authorization counts
     * are separate keys; nothing here derives one from the others or checks that they add up.
     */
    @SerializedName("Pending")
    private int pending;

    @SerializedName("PresentDays")
    private int presentDays;

    @SerializedName("Rejected")
    private int rejected;

    @SerializedName("SurveyPending")
    private int surveyPending;

    @SerializedName("RequisitionPending")
    private int requisitionPending;

    @SerializedName("WaitingAuthorization")
    private int waitingAuthorization;

    @SerializedName("WeekendDays")
    private int weekendDays;

    /**
     * Working days are read as their own key rather than computed from present, absent or weekend
     * days, so the numbers stand as the JSON sent them.
     */
    @SerializedName("WorkingDays")
    private int workingDays;

    public int getAbsentDays() {
        return absentDays;
    }

    public int getApproved() {
        return approved;
    }

    public int getAnnouncementPending() {
        return announcementPending;
    }

    public int getAttendancePending() {
        return attendancePending;
    }

    public int getCanceled() {
        return canceled;
    }

    public int getPendingCpl() {
        return pendingCpl;
    }

    public int getDraft() {
        return draft;
    }

    public int getEarlyExit() {
        return earlyExit;
    }

    public int getJobConfirmationPending() {
        return JobConfirmationPending;
    }

    public int getHolidays() {
        return holidays;
    }

    public int getLateDays() {
        return lateDays;
    }

    public int getLeaveDays() {
        return leaveDays;
    }

    public int getLeavePending() {
        return leavePending;
    }

    public int getManPowerPlaningPending() {
        return manPowerPlaningPending;
    }

    public int getManPowerRequisitionPending() {
        return manPowerRequisitionPending;
    }

    public int getMovementPending() {
        return movementPending;
    }

    public int getNoOutPunch() {
        return noOutPunch;
    }

    public int getOutstation() {
        return outstation;
    }

    public int getOutstationPending() {
        return outstationPending;
    }

    public int getPending() {
        return pending;
    }

    public int getPresentDays() {
        return presentDays;
    }

    public int getRejected() {
        return rejected;
    }

    public int getSurveyPending() {
        return surveyPending;
    }

    public int getRequisitionPending() {
        return requisitionPending;
    }

    public int getWaitingAuthorization() {
        return waitingAuthorization;
    }

    public int getWeekendDays() {
        return weekendDays;
    }

    public int getWorkingDays() {
        return workingDays;
    }
}
