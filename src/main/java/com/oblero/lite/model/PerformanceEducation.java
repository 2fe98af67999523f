/*
 * One education entry of a performance record, filled by Gson from JSON and held entirely as
 * strings. The result and year are strings too, so no format is checked here. Serializable lets
 * these entries travel with PerformanceDetails through Java serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PerformanceEducation implements Serializable {

    @SerializedName(value = "Board")
    private String board;
    /**
     * The capitalised field name lets setCertificateType assign without this., because the
     * parameter name differs in case.
     */
    @SerializedName(value = "CertificateTypeName")
    private String CertificateType;
    @SerializedName(value = "Institute")
    private String institute;
    @SerializedName(value = "Result")
    private String result;
    /**
     * The key Yearofcompletion must keep this exact casing for Gson to match it. Otherwise
     * yearOfCompletion stays null.
     */
    @SerializedName(value = "Yearofcompletion")
    private String yearOfCompletion;

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getCertificateType() {
        return CertificateType;
    }

    public void setCertificateType(String certificateType) {
        CertificateType = certificateType;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getYearOfCompletion() {
        return yearOfCompletion;
    }

    public void setYearOfCompletion(String yearOfCompletion) {
        this.yearOfCompletion = yearOfCompletion;
    }
}
