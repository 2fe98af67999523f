/*
 * Drives Punch from home's Attendance group with HostRule's DeviceGeocoder shadow in place. The
 * successful test queues one address, opens the screen, feeds one GPS fix to the shadow
 * LocationManager, and checks both the record the server stored and the confirmation dialog built
 * from it. The other tests check that the screen's GPS request ends with the activity, and that a
 * disabled provider or a missing fix blocks the punch. Each test starts with the setup, which logs
 * in as E1002 and opens Attendance, so Punch is a tile on home.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Attendance → Punch: the device's GPS fix and the geocoder's address go with the punch; the stand-in stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostRule.DeviceGeocoder.class)
public class PunchActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private MainActivity main;

    @Before
    public void logInAndOpenAttendance() throws Exception {
        main = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
        host.tapTile(main, "Attendance");
    }

    private LocationManager locations() {
        return (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
    }

    private PunchActivity openPunch() throws Exception {
        host.tapTile(main, "Punch");
        return (PunchActivity) host.launch(host.nextStarted(main)).get();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void punchSendsTheFixAndTheAddressAndShowsWhenAndWhere() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "House 12, Road 113, Gulshan 2, Dhaka 1212");
        // Queued before the screen opens, so an address is available whenever the screen asks the
        // geocoder.
        HostRule.DeviceGeocoder.addresses.add(address);
        PunchActivity punch = openPunch();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.7925);
        fix.setLongitude(90.4146);
        // The shadow delivers the fix to registered GPS listeners; idling then runs their
        // callbacks on the main looper.
        shadowOf(locations()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        host.click(punch.getWindow().getDecorView(), "Punch");
        host.waitUntil("the punch is confirmed", () -> ShadowDialog.getLatestDialog() != null
                && message(ShadowDialog.getLatestDialog()).startsWith("Your attendance is captured at "));
        // Only one punch is expected, so the first stored entry is the one made here.
        JsonObject stored = host.server.list("Punches").get(0).getAsJsonObject();
        assertEquals("E1002", stored.get("EmployeeId").getAsString());
        // Coordinates are stored as strings that must keep the fix's exact digits.
        assertEquals("23.7925", stored.get("Latitude").getAsString());
        assertEquals("90.4146", stored.get("Longitude").getAsString());
        assertEquals("House 12, Road 113, Gulshan 2, Dhaka 1212", stored.get("NearbyAddress").getAsString());
        // The expected time is the stored LogTime reparsed and formatted as the dialog shows it: a
        // stored 14:05 appears as 02:05 PM after the day, month abbreviation and year.
        String shown = new SimpleDateFormat("dd MMM yyyy hh:mm aa")
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stored.get("LogTime").getAsString()));
        assertEquals("Your attendance is captured at " + shown + " in House 12, Road 113, Gulshan 2, Dhaka 1212",
                message(ShadowDialog.getLatestDialog()));

        // Confirming the dialog must close the punch screen.
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        host.waitUntil("the screen closes", punch::isFinishing);
    }

    @Test
    public void leavingTheScreenEndsItsGpsUpdates() throws Exception {
        host.tapTile(main, "Punch");
        ActivityController<?> punch = host.launch(host.nextStarted(main));
        // Opening the screen registers exactly one GPS request.
        assertEquals(1, shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // A full teardown must remove that request.
        punch.pause().stop().destroy();
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withGpsOffHomeRefusesAndWithoutAFixTheWarningShows() throws Exception {
        // With the provider off, home refuses before starting Punch: a toast shows and no activity
        // is started.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.tapTile(main, "Punch");
        assertEquals("Please enable GPS to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is on again but no fix is ever simulated, so punching shows the enable-GPS dialog
        // and nothing is stored.
        PunchActivity punch = openPunch();
        host.click(punch.getWindow().getDecorView(), "Punch");
        assertEquals("We could not find your location. Click Enable to go settings page and enable your GPS to continue",
                message(ShadowDialog.getLatestDialog()));
        assertEquals(0, host.server.list("Punches").size());
    }
}
