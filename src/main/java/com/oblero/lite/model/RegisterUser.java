/*
 * Carries a user registration payload for Gson: employee id, latitude and longitude as strings,
 * the IMEI, a password and an image encoded as a string. There are no getters or setters, so the
 * constructor fixes every value and serialization reads them reflectively.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class RegisterUser {

    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Longitud")
    private String Longitud;

    @SerializedName("IMEI")
    private String IMEI;

    @SerializedName("Password")
    private String Password;

    @SerializedName("ImageString")
    private String ImageString;

    /**
     * Stores the arguments in the order given. All six are Strings, so swapping two, such as
     * latitude and longitud, still compiles.
     */
    public RegisterUser(String employeeId, String latitude, String longitud, String imei, String password, String imageString) {
        EmployeeId = employeeId;
        Latitude = latitude;
        Longitud = longitud;
        IMEI = imei;
        Password = password;
        ImageString = imageString;
    }
}
