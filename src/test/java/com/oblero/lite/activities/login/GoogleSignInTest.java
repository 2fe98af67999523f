/*
 * Plays both sides of Google sign-in. The test verifies a company that offers it and taps the
 * app's Google button. It then answers the sign-in intent the activity starts with a result
 * carrying a status and, for an accepted account, a GoogleSignInAccount with an id token built
 * here. The app presents that token to the server, which maps the email to an employee or refuses
 * it. The session and settings preferences are the shared state checked afterwards.
 */
package com.oblero.lite.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;

/**
 * Google sign-in at a company that offers it (Initech): the test plays Play services' sign-in screen, answering the
 * app's sign-in intent with the account Play services returns, whose id token the stand-in takes at its token route.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Rule
    public final HostRule host = new HostRule();

    private SharedPreferences prefs(String name) {
        return host.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private LoginActivity start() {
        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        return login;
    }

    /** Verifies Initech's key, waiting until the Google button shows. */
    private void verifyInitech(LoginActivity login) throws InterruptedException {
        host.pressVerify(login, "INITECH");
        // The button appears only after the server's answer, so this wait keeps signIn from
        // clicking a hidden view.
        host.waitUntil("the Google button shows",
                () -> login.findViewById(R.id.googleSignInButton).getVisibility() == View.VISIBLE);
    }

    /** An id token as Google issues it, a JWT (header, claims, signature) for the app's client id. */
    private String idToken(String email) {
        // JWT segments use URL-safe Base64 without padding, which is what this encoder produces.
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The audience is the app's own idToken string resource, and the email is the one the
        // server looks up. The signature segment is a fixed word, and the three segments are
        // joined with dots.
        String claims = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + host.app.getString(R.string.idToken)
                + "\",\"sub\":\"104857264019374650182\",\"email\":\"" + email + "\",\"email_verified\":true}";
        return base64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString("signature".getBytes(StandardCharsets.UTF_8));
    }

    /** Taps Sign in with Google; Play services' screen answers with the account of the email, or with the status. */
    private void signIn(LoginActivity login, String email, Status status) {
        login.findViewById(R.id.googleSignInButton).performClick();
        // getNextStartedActivity also removes the intent from the queue, so later nextStarted
        // calls see only what comes after it.
        Intent signInIntent = shadowOf(login).getNextStartedActivity();
        // Only the package prefix is checked, so any sign-in activity class under that package
        // passes.
        assertTrue(signInIntent.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin"));

        // With a null email only the status is put, and the result code below becomes
        // RESULT_CANCELED, which plays a refused sign-in.
        Intent result = new Intent().putExtra("googleSignInStatus", status);
        if (email != null)
            result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("104857264019374650182", idToken(email), email,
                    null, null, null, null, System.currentTimeMillis() / 1000 + 3600, "104857264019374650182", new HashSet<>()));
        shadowOf(login).receiveResult(signInIntent, email != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    @Test
    public void googleAccountOfAnEmployeeLogsInToMain() throws Exception {
        LoginActivity login = start();
        verifyInitech(login);
        // With Google sign-in offered, the id and password form stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.generalLoginLayout).getVisibility());

        signIn(login, "imran@initech.example", Status.RESULT_SUCCESS);

        assertEquals(MainActivity.class.getName(), host.nextStarted(login).getComponent().getClassName());
        assertTrue(prefs("EMPLOYEE_LOGGEDIN_PREF").getBoolean("_LOGGED_IN", false));
        // The session stores I2001, the employee whose record holds this email.
        assertEquals("I2001", prefs("EMPLOYEE_LOGGEDIN_PREF").getString("EMPLOYEE_ID", ""));
        // The assembly id comes from this company's settings and is stored in EMPLOYEE_SETTINGS.
        // Here it is 11.
        assertEquals(11, prefs("EMPLOYEE_SETTINGS").getInt("ASSEMBLY_ID", 0));
    }

    @Test
    public void cancelledSignInAndAnAccountOfNoEmployeeAreRefused() throws Exception {
        LoginActivity login = start();
        verifyInitech(login);

        // A cancelled result with status 12501 and no account turns into a toast that quotes the
        // code.
        signIn(login, null, new Status(12501));
        assertEquals("Sign In failed! Code: 12501", ShadowToast.getTextOfLatestToast());

        signIn(login, "imran.hossain@mail.example", Status.RESULT_SUCCESS);
        // The first toast was the cancellation above, so a count of two means the server's answer
        // for the unknown account has arrived.
        host.waitUntil("the server's error shows", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("No employee of this company has this Google account.", ShadowToast.getTextOfLatestToast());
        // No token is stored, and the login screen stays open.
        assertFalse(prefs("EMPLOYEE_LOGGEDIN_PREF").contains("AUTH_TOKEN"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void returningUserSignsInAtTheStoredCompany() throws Exception {
        LoginActivity first = start();
        verifyInitech(first);
        signIn(first, "sadia@initech.example", Status.RESULT_SUCCESS);
        // The intent of the main screen is taken off the queue, so the second login's nextStarted
        // sees only its own intent.
        host.nextStarted(first);

        LoginActivity login = start();
        // The second launch shows the Google button without any key being typed, so the company
        // verified by the first login is kept.
        assertEquals(View.VISIBLE, login.findViewById(R.id.googleSignInButton).getVisibility());
        signIn(login, "sadia@initech.example", Status.RESULT_SUCCESS);

        assertEquals(MainActivity.class.getName(), host.nextStarted(login).getComponent().getClassName());
        assertEquals("I2002", prefs("EMPLOYEE_LOGGEDIN_PREF").getString("EMPLOYEE_ID", ""));
        assertEquals(11, prefs("EMPLOYEE_SETTINGS").getInt("ASSEMBLY_ID", 0));
    }
}
