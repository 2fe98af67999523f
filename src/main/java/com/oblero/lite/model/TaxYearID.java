/*
 * Holds a tax year's id and display name read from JSON, with plain getters and setters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaxYearID {

    @SerializedName("TaxYearId")
    @Expose
    private Integer taxYearId;
    @SerializedName("TaxYearName")
    @Expose
    private String taxYearName;

    /**
     * @return The taxYearId
     */
    public Integer getTaxYearId() {
        return taxYearId;
    }

    /**
     * @param taxYearId The TaxYearId
     */
    public void setTaxYearId(Integer taxYearId) {
        this.taxYearId = taxYearId;
    }

    /**
     * @return The taxYearName
     */
    public String getTaxYearName() {
        return taxYearName;
    }

    /**
     * @param taxYearName The TaxYearName
     */
    public void setTaxYearName(String taxYearName) {
        this.taxYearName = taxYearName;
    }

}
