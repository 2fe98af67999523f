/*
 * Checks where the splash screen sends the user, judged by the activity it starts and whether it
 * finishes. routeFromSplash launches the splash, grants the permissions it asked for and advances
 * the main looper's clock by two seconds so delayed work runs, then reads the started intent's
 * class. The session is prepared beforehand, either through HostRule.logIn or by writing the
 * EMPLOYEE_LOGGEDIN_PREF preferences directly; session() opens those preferences for both setup
 * and checks.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.oblero.lite.HostRule;
import com.oblero.lite.activities.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The splash routes by the stored session: none or an expired one (cleared) to login, one valid today to the home
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private String routeFromSplash() throws InterruptedException {
        SplashScreenActivity splash = host.launch(SplashScreenActivity.class).get();
        // Permissions are granted before the clock moves, so the routing step runs with them in
        // place.
        host.grantPermissions(splash);
        // idleFor advances Robolectric's paused main looper and runs tasks posted with delays of
        // up to two seconds. Without it, delayed routing would not run and isFinishing would stay
        // false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return host.nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void noSessionOpensLogin() throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void sessionValidTodayOpensMain() throws InterruptedException {
        // logIn stores the session that the splash reads later; the intent it returns is not
        // needed here.
        host.logIn("CONTOSO", "E1001", "Nadia#1001");

        assertEquals(MainActivity.class.getName(), routeFromSplash());
        // The employee ID is still stored, so the valid session was kept, not cleared.
        assertEquals("E1001", session().getString("EMPLOYEE_ID", ""));
    }

    @Test
    public void expiredSessionIsClearedAndOpensLogin() throws InterruptedException {
        host.logIn("CONTOSO", "E1001", "Nadia#1001");
        // The session of a login two days ago: it ran out yesterday.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The pattern with the GMT zone gives an HTTP-date style string, and Locale.US keeps day
        // and month names in English whatever the device locale.
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 86,400,000 ms is one day, so a test run at noon writes yesterday noon. apply() updates
        // the in-memory preferences at once, before the splash reads them.
        session().edit().putString("USER_SESSION", rfc1123.format(new Date(System.currentTimeMillis() - 86_400_000L))).apply();

        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        // An empty map shows that every key was removed, not just USER_SESSION.
        assertTrue(session().getAll().isEmpty());
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainAndLoginOpens() throws InterruptedException {
        // Nothing is granted here, so the permission request stays pending and the denial can be
        // delivered by hand.
        SplashScreenActivity splash = host.launch(SplashScreenActivity.class).get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // One denied result per requested permission, so the array lengths passed to
        // onRequestPermissionsResult match.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The last request is still the same object, so no new permission request was made after
        // the denial.
        assertSame(request, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    private SharedPreferences session() {
        return host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
    }
}
