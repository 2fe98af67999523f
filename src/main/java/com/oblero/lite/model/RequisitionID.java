/*
 * Pairs a reference code string with a reference number, sent and read as RefCode and RefNumber.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class RequisitionID {
    @SerializedName("RefCode")
    private String referenceCode;

    /**
     * Primitive int, so a RefNumber key missing from incoming JSON reads back as 0.
     */
    @SerializedName("RefNumber")
    private int referenceNumber;

    public RequisitionID(String referenceCode, int referenceNumber) {
        this.referenceCode = referenceCode;
        this.referenceNumber = referenceNumber;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public int getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(int referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
