/*
 * Record of one attendance application as Gson parses it from JSON: who applied, the kind of
 * application and adjustment, the date range, the workflow state, and login and logout times
 * before and after adjustment. Most fields have only getters. The application type and its name,
 * the conveyance amount, the four times and the short leave slot also have setters, so callers can
 * change them after parsing. It is Serializable, and every field type is String, int or Integer.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceApproval implements Serializable {
  @SerializedName("Status")
  private String Status;

  @SerializedName("AdjustmentTypeName")
  private String AdjustmentTypeName;

  @SerializedName("ApplicationTypeName")
  private String ApplicationTypeName;

  @SerializedName("StateId")
  private int StateId;

  @SerializedName("RefId")
  private int RefId;

  @SerializedName("AppliedDate")
  private String AppliedDate;

  /**
   * Dates arrive as Strings and are not parsed, so any format checks belong to the caller.
   */
  @SerializedName("ToDate")
  private String ToDate;

  @SerializedName("AdjustmentType")
  private int AdjustmentType;

  @SerializedName("EmployeeId")
  private String EmployeeId;

  @SerializedName("EmployeeName")
  private String EmployeeName;

  @SerializedName("FromDate")
  private String FromDate;

  /**
   * IsProcess and the other int codes default to 0 when missing, so a 0 cannot be told apart from
   * an absent key.
   */
  @SerializedName("IsProcess")
  private int IsProcess;

  @SerializedName("Reason")
  private String Reason;

  @SerializedName("StateName")
  private String StateName;

  @SerializedName("ApplicationType")
  private int ApplicationType;

  /**
   * The JSON key is spelled ConvenceAmount, and Gson matches key names exactly, so only that
   * spelling fills this field.
   */
  @SerializedName("ConvenceAmount")
  private int conveyanceAmount;

  @SerializedName("MovementType")
  private int MovementType;

  /**
   * This is an Integer rather than an int, so an absent or null key leaves null, which callers can
   * tell apart from slot 0.
   */
  @SerializedName("ShortLeaveSlot")
  private Integer shortLeaveSlot;

  @SerializedName("DepartmentName")
  private String department;

  @SerializedName("DesignationName")
  private String designation;

  @SerializedName("DivisionName")
  private String division;

  /**
   * The EmployeeIds key lands in a single String named passengerList; any splitting of several ids
   * is left to callers.
   */
  @SerializedName("EmployeeIds")
  private String passengerList;

  /**
   * The actual times come from the ActualLoginTime and ActualLogoutTime keys. The adjusted pair is
   * read from the Updated keys, the same keys AttendanceAdjustment writes.
   */
  @SerializedName("ActualLoginTime")
  private String actualLoginTime;

  @SerializedName("ActualLogoutTime")
  private String actualLogoutTime;

  @SerializedName("UpdatedLoginTime")
  private String adjustedLoginTime;

  @SerializedName("UpdatedLogoutTime")
  private String adjustedLogoutTime;

  public int getApplicationType() {
    return ApplicationType;
  }

  /**
   * These setters change only this object; nothing here sends the change anywhere.
   */
  public void setApplicationType(int applicationType) {
    ApplicationType = applicationType;
  }

  public String getApplicationTypeName() {
    return ApplicationTypeName;
  }

  public void setApplicationTypeName(String applicationTypeName) {
    ApplicationTypeName = applicationTypeName;
  }

  public int getAdjustmentType() {
    return AdjustmentType;
  }

  public String getAppliedDate() {
    return AppliedDate;
  }

  public int getConveyanceAmount() {
    return conveyanceAmount;
  }

  public void setConveyanceAmount(int conveyanceAmount) {
    this.conveyanceAmount = conveyanceAmount;
  }

  public String getEmployeeId() {
    return EmployeeId;
  }

  public String getEmployeeName() {
    return EmployeeName;
  }

  public String getFromDate() {
    return FromDate;
  }

  public int getIsProcess() {
    return IsProcess;
  }

  public String getReason() {
    return Reason;
  }

  public int getRefId() {
    return RefId;
  }

  public int getStateId() {
    return StateId;
  }

  public String getStateName() {
    return StateName;
  }

  public String getStatus() {
    return Status;
  }

  public String getToDate() {
    return ToDate;
  }

  public String getAdjustmentTypeName() {
    return AdjustmentTypeName;
  }

  public int getMovementType() {
    return MovementType;
  }

  public String getActualLoginTime() {
    return actualLoginTime;
  }

  public void setActualLoginTime(String actualLoginTime) {
    this.actualLoginTime = actualLoginTime;
  }

  public String getActualLogoutTime() {
    return actualLogoutTime;
  }

  public void setActualLogoutTime(String actualLogoutTime) {
    this.actualLogoutTime = actualLogoutTime;
  }

  public String getAdjustedLoginTime() {
    return adjustedLoginTime;
  }

  public void setAdjustedLoginTime(String adjustedLoginTime) {
    this.adjustedLoginTime = adjustedLoginTime;
  }

  public String getAdjustedLogoutTime() {
    return adjustedLogoutTime;
  }

  public void setAdjustedLogoutTime(String adjustedLogoutTime) {
    this.adjustedLogoutTime = adjustedLogoutTime;
  }

  public String getDepartment() {
    return department;
  }

  public String getDesignation() {
    return designation;
  }

  public String getDivision() {
    return division;
  }

  public String getPassengerList() {
    return passengerList;
  }

  public Integer getShortLeaveSlot() {
    return shortLeaveSlot;
  }

  public void setShortLeaveSlot(Integer shortLeaveSlot) {
    this.shortLeaveSlot = shortLeaveSlot;
  }
}
