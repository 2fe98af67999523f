package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company as the company directory knows it. BaseUrl is encrypted like the stored
 * CUSTOM_URL; SocialLogin 1 means Google sign-in.
 */
public class Company {

    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("BaseUrl")
    private String baseUrl;

    @SerializedName("InactiveMessage")
    private String inactiveMessage;

    @SerializedName("AssemblyId")
    private int assemblyId;

    @SerializedName("SocialLogin")
    private int socialLogin;

    @SerializedName("LogoPath")
    private String logoPath;

    public boolean isActive() {
        return isActive;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getInactiveMessage() {
        return inactiveMessage;
    }

    public int getAssemblyId() {
        return assemblyId;
    }

    public int getSocialLogin() {
        return socialLogin;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
