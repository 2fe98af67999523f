/*
 * Covers the forgot-password path. From the login form of a verified company, the test enters a
 * login id and requests a one-time password. It then reads the code the server recorded in its
 * OneTimePasswords list and follows the change screen that code leads to. The server's lists and
 * employee records are read after each step as shared state. The closing loop checks that neither
 * the old password nor the used code logs in afterwards.
 */
package com.oblero.lite.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password: a one-time password for the login id, "sent" by the stand-in, signs in once and is replaced
 * by a new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** From a verified company's login form, taps Forgot password? and opens the screen it starts. */
    private ForgotPasswordActivity open() throws Exception {
        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        // The Forgot password? link is on the login form, which appears only after a company key
        // is verified.
        host.verifyCompany(login, "CONTOSO");
        host.click(login.getWindow().getDecorView(), "Forgot password?");
        return (ForgotPasswordActivity) host.launch(host.nextStarted(login)).get();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void oneTimePasswordSignsInOnceAndIsReplacedByTheNewPassword() throws Exception {
        ForgotPasswordActivity forgot = open();
        host.type(forgot, R.id.loginIdText, "E1002");
        host.click(forgot.getWindow().getDecorView(), "Send OTP");

        Dialog sent = host.alert("Success");
        // The ending digits in this message must match the number recorded in SentTo below.
        assertEquals("A one-time password has been sent to your mobile number ending in 1002.", message(sent));
        host.click(sent.getWindow().getDecorView(), "Ok");
        // Reading index 0 assumes no earlier request in this test has stored a code.
        JsonObject sms = host.server.list("OneTimePasswords").get(0).getAsJsonObject();
        assertEquals("+880 1700 001002", sms.get("SentTo").getAsString());
        // The code is taken from the server's record rather than written as a constant, so the
        // test does not depend on how codes are generated.
        String code = sms.get("Code").getAsString();
        host.type(forgot, R.id.otpText, code);
        host.click(forgot.getWindow().getDecorView(), "Change Password");

        Intent next = host.nextStarted(forgot);
        // The change screen is started with isFromForgetPassword set. With that extra, the
        // old-password field is hidden, as checked next.
        assertTrue(next.getBooleanExtra("isFromForgetPassword", false));
        ChangePasswordActivity change = (ChangePasswordActivity) host.launch(next).get();
        assertEquals(View.GONE, change.findViewById(R.id.oldPasswordLayout).getVisibility());
        host.type(change, R.id.newPasswordText, "Tanvir@2025");
        host.type(change, R.id.confirmPasswordText, "Tanvir@2025");
        host.click(change.getWindow().getDecorView(), "Update Password");
        host.click(host.alert("Success").getWindow().getDecorView(), "Ok");

        assertEquals(MainActivity.class.getName(), host.nextStarted(change).getComponent().getClassName());
        assertTrue(host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getBoolean("_LOGGED_IN", false));
        assertEquals("Tanvir@2025", host.server.employee("E1002").get("Password").getAsString());

        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        // Both the old password and the used one-time code are tried. Each must be refused with
        // the server's message before the next attempt.
        for (String refused : new String[]{"Tanvir#1002", code}) {
            host.pressLogin(login, "E1002", refused);
            host.waitUntil("the server refuses " + refused, () -> "The user name or password is incorrect."
                    .equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toast record makes the next wait see only the toast of its own
            // attempt, not the previous refusal.
            ShadowToast.reset();
        }
        host.pressLogin(login, "E1002", "Tanvir@2025");
        assertEquals(MainActivity.class.getName(), host.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void unknownLoginIdShowsTheServersMessage() throws Exception {
        ForgotPasswordActivity forgot = open();
        host.type(forgot, R.id.loginIdText, "E9999");
        host.click(forgot.getWindow().getDecorView(), "Send OTP");

        assertEquals("No employee has the login id E9999.", message(host.alert("Error")));
        // The send-OTP section stays visible so that another id can be entered. The server stores
        // no code.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.sendOtpLayout).getVisibility());
        assertEquals(0, host.server.list("OneTimePasswords").size());
    }
}
