/*
 * Outgoing attendance adjustment request. The constructor sets every field at once and there are
 * no getters or setters, so Gson, which reads the fields directly, is how the values reach JSON
 * under the annotated keys.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AttendanceAdjustment {

  @SerializedName("EmployeeId")
  private String employeeId;

  /**
   * The two Date fields are written in whatever date format the serializing Gson instance uses.
   * The four times stay preformatted Strings.
   */
  @SerializedName("AttendanceDate")
  private Date date;

  @SerializedName("AppliedDate")
  private Date appliedDate;

  @SerializedName("Reason")
  private String reason;

  @SerializedName("ApplicationType")
  private int ApplicationType;

  @SerializedName("ActualLoginTime")
  private String actualLoginTime;

  @SerializedName("ActualLogoutTime")
  private String actualLogoutTime;

  @SerializedName("UpdatedLoginTime")
  private String updatedLoginTime;

  @SerializedName("UpdatedLogoutTime")
  private String updatedLogoutTime;

  public AttendanceAdjustment(String employeeId, Date date, Date appliedDate, String reason, int applicationType, String actualLoginTime, String actualLogoutTime, String updatedLoginTime, String updatedLogoutTime) {
    this.employeeId = employeeId;
    this.date = date;
    this.appliedDate = appliedDate;
    this.reason = reason;
    this.ApplicationType = applicationType;
    this.actualLoginTime = actualLoginTime;
    this.actualLogoutTime = actualLogoutTime;
    this.updatedLoginTime = updatedLoginTime;
    this.updatedLogoutTime = updatedLogoutTime;
  }

}
