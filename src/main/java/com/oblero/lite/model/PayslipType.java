/*
 * Pairs a payslip id with its title, filled by Gson from the PayslipID and PayslipTitle keys.
 * Setters let code build or change entries directly.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class PayslipType {
    @SerializedName(value = "PayslipID")
    private int payslipId;
    @SerializedName(value = "PayslipTitle")
    private String payslipTitle;

    public int getPayslipId() {
        return payslipId;
    }

    public void setPayslipId(int payslipId) {
        this.payslipId = payslipId;
    }

    public String getPayslipTitle() {
        return payslipTitle;
    }

    public void setPayslipTitle(String payslipTitle) {
        this.payslipTitle = payslipTitle;
    }

}
