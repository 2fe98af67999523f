/*
 * Carries one leave policy as Gson parses it from JSON: a name, the ids it belongs to and many
 * rule values. Every value other than the name is an int, including the Is-prefixed switches, so
 * callers compare numbers rather than booleans. A key missing from the JSON leaves its field at 0.
 * Apart from setIsReasonApplicable, the class exposes only getters, so the parsed rules stay fixed
 * after deserialization. The class does not implement Serializable, so Java serialization of an
 * instance fails with NotSerializableException.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class LeavePolicy {
    /**
     * Gson matches on the SerializedName value, not the field name. A field can therefore be
     * renamed freely as long as the annotation value stays exactly as the server sends it.
     */
    @SerializedName(value = "LeavePolicyId")
    private int leavePolicyId;
    @SerializedName(value = "LeavePolicyName")
    private String leavePolicyName;
    @SerializedName(value = "LeaveTypeId")
    private int leaveTypeId;
    @SerializedName(value = "EncashmentType")
    private int encashmentType;
    @SerializedName(value = "DaysToEarnOneLeave")
    private int daysToEarnOneLeave;
    /**
     * The key is spelled EligiblityTime, while the field and getter use eligibilityTime. Keep the
     * key spelling, or Gson will leave the value at 0.
     */
    @SerializedName(value = "EligiblityTime")
    private int eligibilityTime;
    @SerializedName(value = "MaxAvilTime")
    private int maxAvilTime;
    @SerializedName(value = "NoOfDays")
    private int noOfDays;
    @SerializedName(value = "IsSpecialLeave")
    private int isSpecialLeave;
    @SerializedName(value = "IsGovHoliday")
    private int isGovHoliday;
    @SerializedName(value = "IsPreviousHolidayLeave")
    private int isPreviousHolidayLeave;
    @SerializedName(value = "IsHolidayReplacement")
    private int isHolidayReplacement;
    @SerializedName(value = "IsLFAApplicable")
    private int isLFAApplicable;
    @SerializedName(value = "IsCertificateRequired")
    private int isCertificateRequired;
    @SerializedName(value = "IsLeavePlanApplicable")
    private int isLeavePlanApplicable;
    /**
     * IsProdataCalculate and ProRataCalculateOn are separate keys with separate fields, and Gson
     * fills each one on its own.
     */
    @SerializedName(value = "IsProdataCalculate")
    private int isProdataCalculate;
    @SerializedName(value = "ProRataCalculateOn")
    private int proRataCalculateOn;
    @SerializedName(value = "IsPreviousYearNotApplicableEmployee")
    private int isPreviousYearNotApplicableEmployee;
    @SerializedName(value = "IsShortLeave")
    private int isShortLeave;
    @SerializedName(value = "ShortLeaveDuration")
    private int shortLeaveDuration;
    @SerializedName(value = "IsHalfDayLeaveApplicable")
    private int isHalfDayLeaveApplicable;
    @SerializedName(value = "IsNomineeValidation")
    private int isNomineeValidation;
    /**
     * The key IsDeligationApplicable feeds isDelegationApplicable, and IsBalanceNotRemoveable
     * below feeds isBalanceNotRemovable. The keys must keep their spelling even though the Java
     * names differ.
     */
    @SerializedName(value = "IsDeligationApplicable")
    private int isDelegationApplicable;
    @SerializedName(value = "IsBalanceNotRemoveable")
    private int isBalanceNotRemovable;
    /**
     * IsLeaveMarge and IsHolidayMarge keep the key spelling in both the field and getter names, so
     * search for that spelling when tracing their use.
     */
    @SerializedName(value = "IsLeaveMarge")
    private int isLeaveMarge;
    @SerializedName(value = "IsHolidayMarge")
    private int isHolidayMarge;
    @SerializedName(value = "MaxChange")
    private int maxChange;
    /**
     * LFAMinimumDays and IsReasonApplicable start with a capital letter. Their accessors are
     * getLFAMinimumDays, getIsReasonApplicable and setIsReasonApplicable.
     */
    @SerializedName(value = "LFAMinimumDays")
    private int LFAMinimumDays;
    @SerializedName(value = "LeaveDaysToMandatoryCertificate")
    private int leaveDaysToMandatoryCertificate;
    @SerializedName(value = "IsReasonApplicable")
    private int IsReasonApplicable;

    public int getDaysToEarnOneLeave() {
        return daysToEarnOneLeave;
    }

    public int getEligibilityTime() {
        return eligibilityTime;
    }

    public int getEncashmentType() {
        return encashmentType;
    }

    /**
     * Getters for the Is-prefixed values return the raw int as parsed. Any check on them has to
     * compare against a number.
     */
    public int getIsBalanceNotRemovable() {
        return isBalanceNotRemovable;
    }

    public int getIsCertificateRequired() {
        return isCertificateRequired;
    }

    public int getIsDelegationApplicable() {
        return isDelegationApplicable;
    }

    public int getIsGovHoliday() {
        return isGovHoliday;
    }

    public int getIsHalfDayLeaveApplicable() {
        return isHalfDayLeaveApplicable;
    }

    public int getIsHolidayMarge() {
        return isHolidayMarge;
    }

    public int getIsHolidayReplacement() {
        return isHolidayReplacement;
    }

    public int getIsLFAApplicable() {
        return isLFAApplicable;
    }

    public int getIsLeaveMarge() {
        return isLeaveMarge;
    }

    public int getIsLeavePlanApplicable() {
        return isLeavePlanApplicable;
    }

    public int getIsNomineeValidation() {
        return isNomineeValidation;
    }

    public int getIsPreviousHolidayLeave() {
        return isPreviousHolidayLeave;
    }

    public int getIsPreviousYearNotApplicableEmployee() {
        return isPreviousYearNotApplicableEmployee;
    }

    public int getIsProdataCalculate() {
        return isProdataCalculate;
    }

    public int getIsShortLeave() {
        return isShortLeave;
    }

    public int getIsSpecialLeave() {
        return isSpecialLeave;
    }

    public int getLFAMinimumDays() {
        return LFAMinimumDays;
    }

    public int getLeavePolicyId() {
        return leavePolicyId;
    }

    public String getLeavePolicyName() {
        return leavePolicyName;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public int getMaxAvilTime() {
        return maxAvilTime;
    }

    public int getMaxChange() {
        return maxChange;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public int getProRataCalculateOn() {
        return proRataCalculateOn;
    }

    public int getShortLeaveDuration() {
        return shortLeaveDuration;
    }

    public int getLeaveDaysToMandatoryCertificate() {
        return leaveDaysToMandatoryCertificate;
    }

    public int getIsReasonApplicable() {
        return IsReasonApplicable;
    }

    /**
     * This is the only setter in the class. It lets code overwrite the IsReasonApplicable value
     * Gson parsed, while every other rule stays as received.
     */
    public void setIsReasonApplicable(int isReasonApplicable) {
        IsReasonApplicable = isReasonApplicable;
    }
}
