/*
 * Carries two settings read from JSON, a flag under the key "AllowConvenceEntry" and an int theme
 * code, with getters and setters. Both fields are primitives, so a key absent from the JSON reads
 * back as false or 0.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemSettings implements Serializable {

    @SerializedName("AllowConvenceEntry")
    private boolean allowConveyanceEntry;

    @SerializedName("AppThemeCode")
    private int themeCode;

    public boolean isAllowConveyanceEntry() {
        return allowConveyanceEntry;
    }

    public void setAllowConveyanceEntry(boolean allowConveyanceEntry) {
        this.allowConveyanceEntry = allowConveyanceEntry;
    }

    public int getThemeCode() {
        return themeCode;
    }

    public void setThemeCode(int themeCode) {
        this.themeCode = themeCode;
    }
}
