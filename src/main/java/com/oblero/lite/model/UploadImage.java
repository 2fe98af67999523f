/*
 * Pairs an employee id with an image string as a two-field JSON body.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class UploadImage {
    @SerializedName("EmployeeId")
    public String EmployeeId;

    @SerializedName("ImageString")
    public String ImageString;
}
