/*
 * Plain data holder for one workflow action. Its public fields are set or read directly by
 * callers, and Gson maps them to and from the JSON keys named in each annotation.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ActionMethod {

    @SerializedName("RefId")
    public int RefId;

    @SerializedName("RefType")
    public int RefType;

    @SerializedName("ActionName")
    public String ActionName;

    /**
     * Flags are ints rather than booleans, so a missing key leaves 0.
     */
    @SerializedName("IsClosed")
    public int IsClosed;

    @SerializedName("NextStateId")
    public int NextStateId;

    @SerializedName("Remarks")
    public String Remarks;

    @SerializedName("ApplicantEmpId")
    public String ApplicantEmpId;

    @SerializedName("ApproverEmpId")
    public String ApproverEmpId;

    @SerializedName("StateId")
    public int StateId;

    @SerializedName("IsDefaultStart")
    public int IsDefaultStart;
}
