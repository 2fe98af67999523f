/*
 * Names menu entries by fixed string identifiers, one constant per entry, with no state or
 * methods. All 37 values are distinct, so each identifier picks out exactly one entry. Because
 * they are compile-time constants, code that uses them gets the strings inlined.
 */
package com.oblero.lite.utils;

public class GlobalMenu {

    public static final String MY_TASK = "MyTask";
    public static final String LOGOUT = "Logout";
    public static final String INCOMETAX = "IncomeTax";
    public static final String ATTENDANCE_MENU = "Attendance";
    public static final String LEAVE_MENU = "Leave";
    public static final String VEHICLE_MENU = "Vehicle";
    public static final String RECRUITMENT_MENU = "Recruitment";
    public static final String HOME = "Home";
    public static final String PUNCH = "Punch";
    public static final String OUTSTATION = "Outstation";
    public static final String MOVEMENT = "Movement";
    public static final String DRIVER_VEHICLE_REQUISITION = "DriverVehicleRequisition";
    public static final String VEHICLE_REQUISITION = "VehicleRequisition";
    /**
     * PAYSLIP has the same text as AppGlobals.PAYSLIP_FOLDER, but the two are separate constants,
     * and changing one leaves the other as it is.
     */
    public static final String PAYSLIP = "Payslip";
    public static final String PAYROLL = "Payroll";
    public static final String TAX = "Tax";
    public static final String LEAVE_APPLICATION = "LeaveApplication";
    public static final String DEALER_REGISTRATION = "Dealer";
    public static final String PROFILE ="Profile";
    /**
     * Several values differ from their field names: SEARCH holds EmployeeDirectory and SUBORDINATE
     * holds DirectReportee. Matching therefore depends on the string value, not on the constant's
     * name.
     */
    public static final String SEARCH ="EmployeeDirectory";
    public static final String ATTENDANCE_HISTORY ="MyAttendance";
    public static final String ANNOUNCEMENT ="Announcement";
    public static final String CPL_CERTIFICATE ="CompensatoryLeaveCertificate";
    public static final String ABOUT_US ="AboutUs";
    public static final String SUBORDINATE ="DirectReportee";
    public static final String VEHICLE_ALLOCATION ="VehicleAllocation";
    public static final String ROUTE_PLAN ="RoutePlan";
    public static final String LEAVE_APPROVAL ="LeaveApproval";
    public static final String CHANGE_PASSWORD ="ChangePassword";
    public static final String RATE_US ="RateUs";
    public static final String SURVEY ="Survey";
    public static final String CRITICAL_INCIDENT_DIARY ="CriticalIncidentDiary";
    public static final String UPCOMING ="Upcoming";
    public static final String JOB_CONFIRMATION ="JobConfirmation";
    public static final String PROVIDENT_FUND_LEDGER ="ProvidentFundLedger";
    public static final String INTERVIEW_RATING ="InterviewRating";
    public static final String INTERVIEW_RATING_HISTORY ="InterviewRatingHistory";

}
