/*
 * Outgoing password change request built from a login id and the old and new passwords. Gson
 * writes it under the LoginId, OldPassword and NewPassword keys.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {

    @SerializedName("LoginId")
    private String loginId;

    @SerializedName("OldPassword")
    private String oldPassword;

    @SerializedName("NewPassword")
    private String newPassword;

    /**
     * Stores the three values as given with no checks, so nulls or an unchanged password pass
     * straight through. The setters can replace any one of them later.
     */
    public ChangePassword(String loginId, String oldPassword, String newPassword) {
        this.loginId = loginId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
