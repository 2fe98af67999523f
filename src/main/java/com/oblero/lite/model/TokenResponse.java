/*
 * Holds the reply to a token request as Gson maps it: the access token, its type and lifetime, its
 * issue and expiry stamps, the user name and employee id, two account flags and an error
 * description. All values are read-only through getters except the error description, which is a
 * public field.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("access_token")
    private String token;

    @SerializedName("token_type")
    private String type;

    /**
     * The lifetime and the ".issued" and ".expires" stamps are kept as raw strings; Gson's string
     * adapter also accepts a JSON number here, and nothing in this class parses them.
     */
    @SerializedName("expires_in")
    private String expiresIn;

    @SerializedName("userName")
    private String name;

    @SerializedName(".issued")
    private String issuedDate;

    @SerializedName(".expires")
    private String expireDate;

    @SerializedName("employeeId")
    private String employeeId;

    @SerializedName("IsFirstLoginEnable")
    private boolean isFirstLoginEnabled;

    @SerializedName("IsExpired")
    private boolean isExpired;

    @SerializedName(value = "error_description")
    public String errorDes;

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getName() {
        return name;
    }

    public boolean isFirstLoginEnabled() {
        return isFirstLoginEnabled;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getEmployeeId(){
        return employeeId;
    }
}
