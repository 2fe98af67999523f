/*
 * Exercises both login steps against the rule's server. Pressing Verify with a company key fetches
 * the company from the directory addresses and stores its settings and logo. Pressing Login then
 * checks the id and password and stores the session. Tests read the THEME_PREFERENCE,
 * EMPLOYEE_SETTINGS and EMPLOYEE_LOGGEDIN_PREF preference files and the server's request log to
 * see what each step did.
 */
package com.oblero.lite.activities.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.utils.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * The two steps of login against the stand-in server: the company key at the directory, then login id and password
 * at the company's server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private LoginActivity start() {
        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        return login;
    }

    private SharedPreferences prefs(String name) {
        return host.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static boolean shown(Dialog dialog) {
        // Null is accepted because no dialog may have been shown yet. A dialog counts only while
        // it is showing and has the standard message view.
        return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null;
    }

    // Company key

    @Test
    public void validKeyShowsLoginFormAndStoresCompanySettingsAndLogo() throws Exception {
        LoginActivity login = start();
        host.verifyCompany(login, "CONTOSO");

        // After a key is verified, the Verify button shows the reset string.
        assertEquals(login.getString(R.string.reset), ((Button) login.findViewById(R.id.verifyButton)).getText().toString());
        assertEquals("CONTOSO", prefs("THEME_PREFERENCE").getString("COMPANY_KEY", ""));
        // 7 is the assembly id the server holds for this company.
        assertEquals(7, prefs("THEME_PREFERENCE").getInt("ASSEMBLY_ID", 0));
        // With -1 as the default, the check passes only if the value 0 was actually written, not
        // left absent.
        assertEquals(0, prefs("EMPLOYEE_SETTINGS").getInt("IS_SOCIAL_LOG_IN", -1));
        File logo = new File(login.getFilesDir(), "Empress_Lite/Images/CompanyLogo.png");
        byte[] served = Base64.getDecoder().decode(host.server.company("CONTOSO").get("Logo").getAsString());
        // The logo is written in the background, so the test first waits until the file is as long
        // as the server's Base64 logo decodes to. It then compares the bytes.
        host.waitUntil("the logo is stored", () -> logo.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(logo.toPath()));
    }

    @Test
    public void inactiveCompanyShowsItsMessage() throws Exception {
        LoginActivity login = start();
        host.pressVerify(login, "GLOBEX");

        // The progress dialog may still be the latest one shown, so the wait skips a SpotsDialog
        // until the alert appears.
        host.waitUntil("an alert shows", () -> shown(ShadowDialog.getLatestDialog())
                && !(ShadowDialog.getLatestDialog() instanceof dmax.dialog.SpotsDialog));
        assertEquals(host.server.company("GLOBEX").get("InactiveMessage").getAsString(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.generalLoginLayout).getVisibility());
        // The key of an inactive company is not stored.
        assertFalse(prefs("THEME_PREFERENCE").contains("COMPANY_KEY"));
    }

    @Test
    public void emptyKeyIsRefused() {
        LoginActivity login = start();
        // A key made only of spaces is refused like an empty one.
        host.pressVerify(login, "  ");

        assertEquals("Please enter your Company Key", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the progress dialog never opened, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownKeyIsAskedOfBothDirectoryAddressesThenLeftAtTheCompanyStep() throws Exception {
        LoginActivity login = start();
        host.pressVerify(login, "ACME");

        // The unknown key is asked at the second directory address after the first, as log entry 0
        // confirms below.
        host.waitUntil("the second address is asked", () -> host.server.log.contains(
                "GET 203.0.113.10:9867/api/Client/GetClientByToken"));
        // Waiting for the progress dialog to close means both requests have finished.
        host.waitUntil("the progress dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("GET app.hrportal.example/api/Client/GetClientByToken", host.server.log.get(0));
        // The button still reads verify, so the user stays at the company step.
        assertEquals(login.getString(R.string.verify), ((Button) login.findViewById(R.id.verifyButton)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.generalLoginLayout).getVisibility());
        assertFalse(prefs("THEME_PREFERENCE").contains("COMPANY_KEY"));
    }

    @Test
    public void keyAfterAnUnknownOneIsAskedOfTheFirstAddressAgain() throws Exception {
        LoginActivity login = start();
        host.pressVerify(login, "ACME");
        // Two log entries are the two directory requests made for the unknown key.
        host.waitUntil("both addresses answer", () -> host.server.log.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

        host.verifyCompany(login, "CONTOSO");
        // The third entry shows the next key starts again at the first address.
        assertEquals("GET app.hrportal.example/api/Client/GetClientByToken", host.server.log.get(2));
    }

    @Test
    public void companyWithoutALogoShowsTheLoginForm() throws Exception {
        // Without the Logo field, verifyCompany must still reach the login form. That is this
        // test's only check.
        host.server.company("CONTOSO").remove("Logo");
        host.verifyCompany(start(), "CONTOSO");
    }

    @Test
    public void permissionsDeniedForGoodAreNotAskedAgain() {
        LoginActivity login = host.launch(LoginActivity.class).get();
        // The screen asks for its permissions when launched, and this reads that request.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as PERMISSION_DENIED.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // The same request object still being the last one means no new request was made after the
        // denial.
        assertSame(request, shadowOf(login).getLastRequestedPermission());
    }

    // Password

    @Test
    public void rightPasswordStoresSessionThemeAndCvBankAndOpensMain() throws Exception {
        // logIn runs both steps and returns the intent of the screen the login starts.
        Intent next = host.logIn("CONTOSO", "E1001", "Nadia#1001");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences session = prefs("EMPLOYEE_LOGGEDIN_PREF");
        assertTrue(session.getBoolean("_LOGGED_IN", false));
        assertEquals("E1001", session.getString("EMPLOYEE_ID", ""));
        assertFalse(session.getString("AUTH_TOKEN", "").isEmpty());
        // USER_SESSION holds a value that Util.getFormattedDate turns into non-empty text.
        assertFalse(Util.getFormattedDate(session.getString("USER_SESSION", "")).isEmpty());
        // The company's custom URL is the server's base URL. The candidate URL is that base plus
        // cvbank.
        assertEquals(host.server.baseUrl(), Util.getCustomUrl(host.app));
        // The theme id 2 comes from the company's settings.
        assertEquals(2, prefs("THEME_PREFERENCE").getInt("THEME_ID", 0));
        assertEquals(host.server.baseUrl() + "cvbank", Util.getCandidateUrl(host.app));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = start();
        host.verifyCompany(login, "CONTOSO");
        host.pressLogin(login, "E1001", "wrong");

        // The error arrives in the background, so the wait ends at the first toast.
        host.waitUntil("a toast shows", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("EMPLOYEE_LOGGEDIN_PREF").contains("AUTH_TOKEN"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstLoginOpensChangePassword() throws Exception {
        Intent next = host.logIn("CONTOSO", "E1003", "Welcome#1003");

        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isAfterLogin", false));
        // With true as the default, the check passes only if false was actually stored.
        assertFalse(prefs("EMPLOYEE_LOGGEDIN_PREF").getBoolean("_LOGGED_IN", true));
    }

    @Test
    public void afterForcedLogoutLoginAsksTheCompanyOnceThenLogsIn() throws Exception {
        host.logIn("CONTOSO", "E1001", "Nadia#1001");
        // The isforceLogout extra is matched by its exact name, and it is given while the first
        // login's session still exists.
        LoginActivity login = (LoginActivity) host.launch(new Intent(host.app, LoginActivity.class)
                .putExtra("isforceLogout", true)).get();
        host.grantPermissions(login);

        // The first Login press only brings back the company field. The key has to be verified
        // again before the same password logs in.
        host.pressLogin(login, "E1001", "Nadia#1001");
        assertEquals(View.VISIBLE, login.findViewById(R.id.companyLayout).getVisibility());
        host.verifyCompany(login, "CONTOSO");
        host.pressLogin(login, "E1001", "Nadia#1001");
        assertEquals(MainActivity.class.getName(), host.nextStarted(login).getComponent().getClassName());
    }
}
