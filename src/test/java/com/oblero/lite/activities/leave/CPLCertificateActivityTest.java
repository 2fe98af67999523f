/*
 * Robolectric tests of the compensatory-leave certificate screen, run through HostRule. Before
 * each test the user logs in as E1002 and opens the Leave tile. open(n) then taps the certificate
 * tile and waits until the date spinner holds n entries, the first being the "Please select a
 * date" prompt. apply() taps Apply and returns the message of the next AlertDialog. The tests
 * check the application stored in host.server's list, and that a claimed day leaves the spinner.
 */
package com.oblero.lite.activities.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The compensatory-leave certificate: the days worked on a holiday that no certificate claims yet, and applying.
 */
@RunWith(RobolectricTestRunner.class)
public class CPLCertificateActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private MainActivity home;
    private CPLCertificateActivity screen;

    @Before
    public void logIn() throws Exception {
        // Every test starts on the Leave submenu of the home screen, so open() only has to tap the
        // certificate tile.
        home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
        host.tapTile(home, "Leave");
    }

    private void open(int dates) throws Exception {
        host.tapTile(home, "Compensatory Leave");
        screen = (CPLCertificateActivity) host.launch(host.nextStarted(home)).get();
        // The expected count includes the prompt. Waiting for the exact count makes a second open
        // wait for the shorter list after a day has been claimed.
        host.waitUntil("the dates load", () -> spinner().getVisibility() == View.VISIBLE && spinner().getCount() == dates);
    }

    private Spinner spinner() {
        return screen.findViewById(R.id.dateSpinner);
    }

    private List<String> offered() {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++)
            dates.add(spinner().getItemAtPosition(i).toString());
        return dates;
    }

    private void choose(int position) {
        // Selection is delivered through the main looper, and idling makes the screen see the
        // choice before Apply.
        spinner().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Apply and returns the message of the alert that answers. */
    private String apply() throws InterruptedException {
        // The shown-dialog count is taken first, so an older alert is not mistaken for the answer.
        // The instanceof check skips any progress dialog.
        int before = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.applyButton).performClick();
        host.waitUntil("an alert shows", () -> ShadowDialog.getShownDialogs().size() > before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void applyingClaimsTheDayForTheManagerAndItIsNoLongerOffered() throws Exception {
        open(3);
        // A seed holiday and a Friday worked; the Friday in November has its approved certificate.
        assertEquals(Arrays.asList("Please select a date", host.moved("2026-10-20", "MM/dd/yyyy"), host.moved("2026-12-04", "MM/dd/yyyy")),
                offered());
        // Position 2 is the second offered date, because position 0 is the prompt.
        choose(2);
        ((EditText) screen.findViewById(R.id.reasonTextCompensatory)).setText("Weekend shipment to Meghna Textiles");
        assertEquals("Compensatory Leave Certificate applied successfully!", apply());
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the success alert closes the screen.
        assertTrue(screen.isFinishing());

        JsonObject certificate = host.server.list("Applications").get(host.server.list("Applications").size() - 1).getAsJsonObject();
        // The certificate is stored as ApplicationType 6, Pending, for approver E1001, dated the
        // claimed day at midnight.
        assertEquals(6, certificate.get("ApplicationType").getAsInt());
        assertEquals(host.server.moved("2026-12-04") + "T00:00:00", certificate.get("FromDate").getAsString());
        assertEquals("Pending", certificate.get("Status").getAsString());
        assertEquals("E1001", certificate.get("ApproverId").getAsString());

        // Reopening offers one date fewer, because the day just claimed is no longer offered.
        open(2);
        assertEquals(Arrays.asList("Please select a date", host.moved("2026-10-20", "MM/dd/yyyy")), offered());
    }

    @Test
    public void aDateAndAReasonAreNeededAndADayIsClaimedOnce() throws Exception {
        open(3);
        // With the prompt still selected, Apply reports that no date is chosen.
        assertEquals("No date selected!", apply());
        choose(1);
        // A date is chosen but the reason is still empty.
        assertEquals("No reason found!", apply());

        // The day is claimed meanwhile, e.g. from another device.
        host.server.list("Applications").add(JsonParser.parseString("{\"ApplicationId\": 40, \"ApplicationType\": 6, "
                + "\"EmployeeId\": \"E1002\", \"ApproverId\": \"E1001\", \"Status\": \"Pending\", \"AppliedDate\": \"" + host.server.moved("2026-12-17") + "T08:00:00\", "
                + "\"FromDate\": \"" + host.server.moved("2026-10-20") + "T00:00:00\", \"ToDate\": \"" + host.server.moved("2026-10-20") + "T00:00:00\", \"Reason\": \"Puja dispatch\"}"));
        ((EditText) screen.findViewById(R.id.reasonTextCompensatory)).setText("Puja-holiday dispatch");
        // The server refuses a second claim on the same day, and the alert names the day in
        // MM/dd/yyyy.
        assertEquals("A certificate for " + host.moved("2026-10-20", "MM/dd/yyyy") + " is already pending.", apply());
    }
}
