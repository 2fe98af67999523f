/*
 * Request body carrying only the login id for which an OTP is requested.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class RequestOtp {

    @SerializedName("LoginId")
    private String loginId;

    public RequestOtp(String loginId) {
        this.loginId = loginId;
    }
}
