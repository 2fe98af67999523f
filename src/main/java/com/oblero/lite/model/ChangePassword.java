package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that holds both passwords as plain Strings for the life of the object.
 */
public class ChangePassword {

    @SerializedName("LoginId")
    private String loginId;

    /**
     * JSON key OldPassword maps to field oldOPassword, and the accessor names follow the field,
     * not the key.
     */
    @SerializedName("OldPassword")
    private String oldOPassword;

    @SerializedName("NewPassword")
    private String newPassword;

    public ChangePassword(String loginId, String oldOPassword, String newPassword) {
        this.loginId = loginId;
        this.oldOPassword = oldOPassword;
        this.newPassword = newPassword;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getOldOPassword() {
        return oldOPassword;
    }

    public void setOldOPassword(String oldOPassword) {
        this.oldOPassword = oldOPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
