/*
 * Outgoing request holding an employee id, a work date and a reason, written by Gson under the
 * EmployeeId, DateOfWork and ReasonOfWork keys. It has setters but no getters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CplCertificate {
  @SerializedName("EmployeeId")
  private String employeeId;

  @SerializedName("DateOfWork")
  private String cplDate;

  @SerializedName("ReasonOfWork")
  private String reason;

  /**
   * The argument order is date, employee id, reason, which is not the field order.
   */
  public CplCertificate(String cplDate, String employeeId, String reason) {
    this.cplDate = cplDate;
    this.employeeId = employeeId;
    this.reason = reason;
  }

  public void setCplDate(String cplDate) {
    this.cplDate = cplDate;
  }

  public void setEmployeeId(String employeeId) {
    this.employeeId = employeeId;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }
}
