/*
 * Drives the password change screen through the rule's host. Each test reaches
 * ChangePasswordActivity, either from the drawer or as the screen a login returns. It types the
 * three fields, taps Update Password, then checks the alert, the toast and the employee record the
 * server keeps. openFromDrawer and update build that path, and message reads an alert's text. The
 * tests tap Ok on the success alert before they check that the screen closes or what it starts.
 */
package com.oblero.lite.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The password change from the home screen's drawer and after a first login: the stand-in checks the old password
 * and keeps the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** Logs in as Tanvir and opens Change Password from the drawer. */
    private ChangePasswordActivity openFromDrawer() throws Exception {
        // logIn returns the intent of the screen this login leads to, and launch runs it. The cast
        // relies on this employee's login reaching the main screen.
        MainActivity main = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
        host.tapDrawerEntry(main, "Change Password");
        // The drawer tap only queues the start of the next activity. nextStarted picks up that
        // intent and launch runs it.
        return (ChangePasswordActivity) host.launch(host.nextStarted(main)).get();
    }

    /** Types the three passwords and taps Update Password. */
    private void update(ChangePasswordActivity change, String old, String password, String confirm) {
        host.type(change, R.id.oldPasswordText, old);
        host.type(change, R.id.newPasswordText, password);
        host.type(change, R.id.confirmPasswordText, confirm);
        // The button is located by its text within the whole window. A change to that label in the
        // layout would break every test that uses this helper.
        host.click(change.getWindow().getDecorView(), "Update Password");
    }

    private static String message(Dialog dialog) {
        // Alerts show their text in the platform's android.R.id.message view. A dialog without
        // that view gives null here, and getText then throws a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changeFromTheDrawerIsTakenByTheNextLogin() throws Exception {
        ChangePasswordActivity change = openFromDrawer();
        update(change, "Tanvir#1002", "Tanvir@2025", "Tanvir@2025");

        // host.alert is given the title of the alert expected once the server has accepted the
        // change.
        Dialog done = host.alert("Success");
        assertEquals(change.getString(R.string.success_password_change), message(done));
        host.click(done.getWindow().getDecorView(), "Ok");
        host.waitUntil("the screen closes", change::isFinishing);
        // The server's employee record holds the password as a plain string, so the change can be
        // checked directly.
        assertEquals("Tanvir@2025", host.server.employee("E1002").get("Password").getAsString());
        // A fresh login screen shows that the new password is the one the server now accepts.
        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        host.pressLogin(login, "E1002", "Tanvir@2025");
        assertEquals(MainActivity.class.getName(), host.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void emptyMismatchedOrUnchangedPasswordIsRefusedBeforeSending() throws Exception {
        ChangePasswordActivity change = openFromDrawer();

        // The three bad inputs are tried in turn on the same screen, and the latest toast is read
        // after each. The order is: empty old password, new and confirm differing, new equal to
        // old.
        update(change, "", "Tanvir@2025", "Tanvir@2025");
        assertEquals("Please enter old password", ShadowToast.getTextOfLatestToast());
        update(change, "Tanvir#1002", "Tanvir@2025", "Tanvir@2026");
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        update(change, "Tanvir#1002", "Tanvir#1002", "Tanvir#1002");
        assertEquals("New password and Old password are same", ShadowToast.getTextOfLatestToast());
        // No logged request names ChangePassword, so all three refusals happened on the device
        // without reaching the server.
        assertFalse(host.server.log.toString().contains("ChangePassword"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        ChangePasswordActivity change = openFromDrawer();
        update(change, "Tanvir#2002", "Tanvir@2025", "Tanvir@2025");

        // The alert carries the server's own error text. The stored password keeps its old value.
        assertEquals("The old password is incorrect.", message(host.alert("Error")));
        assertEquals("Tanvir#1002", host.server.employee("E1002").get("Password").getAsString());
        // The screen stays open so the user can try again.
        assertFalse(change.isFinishing());
    }

    @Test
    public void firstLoginChangeOpensMainAndEndsTheFirstLogin() throws Exception {
        // This employee's login returns the change screen rather than the main one, as
        // LoginActivityTest.firstLoginOpensChangePassword shows, so that intent is launched
        // directly.
        ChangePasswordActivity change = (ChangePasswordActivity) host.launch(
                host.logIn("CONTOSO", "E1003", "Welcome#1003")).get();
        update(change, "Welcome#1003", "Farhana@2025", "Farhana@2025");
        host.click(host.alert("Success").getWindow().getDecorView(), "Ok");

        Intent next = host.nextStarted(change);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivityTest shows the logged-in flag is false right after a first login. Here it
        // must be true once the change is done.
        assertTrue(host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getBoolean("_LOGGED_IN", false));
        // The server's record no longer has the IsFirstLogin field after the change.
        assertFalse(host.server.employee("E1003").has("IsFirstLogin"));
    }

    @Test
    public void openedWithoutExtrasAsksForTheOldPassword() {
        // No extras are attached to this launch, and the old-password field is visible. The
        // forgot-password path hides it.
        ChangePasswordActivity change = host.launch(ChangePasswordActivity.class).get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.oldPasswordLayout).getVisibility());
    }
}
