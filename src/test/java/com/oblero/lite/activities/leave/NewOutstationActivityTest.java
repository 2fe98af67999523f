/*
 * Exercises the one form used for both outstation and movement requests. The form fills its
 * purpose spinner from the company's clients, shows counters by state and requires a purpose. On
 * Apply it stores an application whose ApplicationType number depends on the tile and the movement
 * type chosen. The helpers keep the home activity in main, so logIn must run before open, and
 * apply returns the newest stored application once the form finishes with RESULT_OK. A shadow
 * geocoder registered through Config supplies the nearby address, and the tests call the form's
 * location callback directly to hand it a position.
 */
package com.oblero.lite.activities.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.activities.attendance.RegularizationHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Attendance → Outstation and Attendance → Movement: the form, its counters and history, and the applications the
 * stand-in stores for the employee's manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostRule.DeviceGeocoder.class)
public class NewOutstationActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private MainActivity main;

    /**
     * Every test passes through the Attendance tile here before open taps Outstation or Movement.
     */
    private void logIn(String companyKey, String loginId, String password) throws Exception {
        main = (MainActivity) host.launch(host.logIn(companyKey, loginId, password)).get();
        host.tapTile(main, "Attendance");
    }

    /** Opens the form from its Attendance tile and waits for the purposes (the company's clients). */
    private NewOutstationActivity open(String tile) throws Exception {
        host.tapTile(main, tile);
        NewOutstationActivity form = (NewOutstationActivity) host.launch(host.nextStarted(main)).get();
        // More than one entry means at least one client loaded after the prompt; when the client
        // list fails, this wait never passes, so that test launches the form itself.
        host.waitUntil("the purposes load", () -> spinner(form, R.id.spinner_purpose_type).getCount() > 1);
        return form;
    }

    private static Spinner spinner(Activity form, int id) {
        return form.findViewById(id);
    }

    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            entries.add(spinner.getItemAtPosition(i).toString());
        return entries;
    }

    /**
     * Idling the main looper after setSelection lets the spinner's selection listener run before
     * the next step.
     */
    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date of the seed's records, as the server has moved it, in the date picker shown. */
    private void pickDate(String seedDate) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        host.turn(picker, seedDate);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * updateTime takes a 24-hour hour, so 14 and 0 come back as 14:00 in the stored FromDate.
     */
    private void pickTime(int id, NewOutstationActivity form, int hour, int minute) {
        form.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the reason, taps Apply and waits until the form closes as done. */
    private JsonObject apply(NewOutstationActivity form, String reason) throws Exception {
        host.type(form, R.id.reason_outstation_edit_text, reason);
        host.click(form.getWindow().getDecorView(), "Apply");
        host.waitUntil("the form closes", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonArray applications = host.server.list("Applications");
        return applications.get(applications.size() - 1).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Applied, approved and rejected, in that order, as displayed text.
     */
    private List<String> counters(Activity form) {
        View root = form.getWindow().getDecorView();
        return Arrays.asList(text(root, R.id.appliedText), text(root, R.id.approvedText), text(root, R.id.rejectedText));
    }

    /** An outstation from 21 to 23 December 2026, as moved, for Bengal Pharma. */
    private JsonObject applyOutstation(NewOutstationActivity form, String conveyance) throws Exception {
        form.findViewById(R.id.startDateLayout).performClick();
        pickDate("2026-12-21");
        // The end date through its text field taking focus.
        TextView end = form.findViewById(R.id.outstation_end_date_text_view);
        // The end date's picker is opened by calling the field's focus listener with hasFocus
        // true, and the field then shows day/month/year without zero padding.
        end.getOnFocusChangeListener().onFocusChange(end, true);
        pickDate("2026-12-23");
        assertEquals(host.moved("2026-12-23", "d/M/yyyy"), end.getText().toString());
        // Position 2 is the second client after the prompt.
        select(spinner(form, R.id.spinner_purpose_type), 2);
        host.type(form, R.id.conveyance_edit_text, conveyance);
        return apply(form, "Stock audit at the Bogura depot");
    }

    @Test
    public void outstationGoesToTheManagerAndTheCountersCountByState() throws Exception {
        logIn("CONTOSO", "E1002", "Tanvir#1002");
        NewOutstationActivity form = open("Outstation");
        // Before applying, the one seeded outstation is approved: 1 applied, 1 approved, 0
        // rejected.
        host.waitUntil("the counters show one approved", () -> counters(form).equals(Arrays.asList("1", "1", "0")));
        assertEquals(Arrays.asList("Select Purpose", "Meghna Textiles", "Bengal Pharma"),
                entries(spinner(form, R.id.spinner_purpose_type)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.conveyanceLayout).getVisibility());

        JsonObject stored = applyOutstation(form, "650");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // An outstation is stored as ApplicationType 4 with the employee's manager as approver,
        // the chosen client's name and the conveyance as an integer.
        assertEquals(Arrays.asList(4, "E1002", "E1001", "Pending", host.server.moved("2026-12-21") + "T00:00:00",
                        host.server.moved("2026-12-23") + "T00:00:00", "Bengal Pharma", 650),
                Arrays.asList(stored.get("ApplicationType").getAsInt(), stored.get("EmployeeId").getAsString(),
                        stored.get("ApproverId").getAsString(), stored.get("Status").getAsString(),
                        stored.get("FromDate").getAsString(), stored.get("ToDate").getAsString(),
                        stored.get("ClientName").getAsString(), stored.get("ConvenceAmount").getAsInt()));

        NewOutstationActivity again = open("Outstation");
        // A fresh form reloads the counters: applied rises to 2 while approved stays at 1, because
        // the new request is pending.
        host.waitUntil("the counters count it", () -> counters(again).equals(Arrays.asList("2", "1", "0")));
    }

    @Test
    public void historyListsTheApplicationsOfTheTypeNewestFirstWithTheirState() throws Exception {
        logIn("CONTOSO", "E1002", "Tanvir#1002");
        // An empty conveyance is accepted, so the field is optional.
        applyOutstation(open("Outstation"), "");
        NewOutstationActivity form = open("Outstation");
        // The history menu opens the shared regularization history screen titled for outstation.
        // Rows come newest first, so the new pending request is row 0 and the seeded approved one
        // is row 1.
        shadowOf(form).clickMenuItem(R.id.action_menu_leave_application_history);
        Intent intent = host.nextStarted(form);
        assertEquals(RegularizationHistoryActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity history = (AppCompatActivity) host.launch(intent).get();
        RecyclerView list = history.findViewById(R.id.attendance_reg_history_recyclerView);
        host.waitUntil("the history shows", () -> list.getChildCount() == 2);

        assertEquals("Outstation History", history.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Date: " + host.moved("2026-12-21", "dd MMM yyyy") + " to " + host.moved("2026-12-23", "dd MMM yyyy"),
                        "State : Pending", "Reason : Stock audit at the Bogura depot"),
                Arrays.asList(text(list.getChildAt(0), R.id.list_reg_hist_row_from_date),
                        text(list.getChildAt(0), R.id.list_reg_hist_row_approve_state_name),
                        text(list.getChildAt(0), R.id.list_reg_hist_row_reason)));
        assertEquals(Arrays.asList("Date: " + host.moved("2026-10-26", "dd MMM yyyy") + " to " + host.moved("2026-10-27", "dd MMM yyyy"),
                        "State : Approved"),
                Arrays.asList(text(list.getChildAt(1), R.id.list_reg_hist_row_from_date),
                        text(list.getChildAt(1), R.id.list_reg_hist_row_approve_state_name)));
    }

    @Test
    public void aPurposeIsNeededAndOnlyAssembly11OffersEarlyExitAndLate() throws Exception {
        int stored = host.server.list("Applications").size();
        logIn("CONTOSO", "E1002", "Tanvir#1002");
        NewOutstationActivity form = open("Outstation");
        form.findViewById(R.id.startDateLayout).performClick();
        pickDate("2026-12-21");
        host.type(form, R.id.reason_outstation_edit_text, "Audit");
        host.click(form.getWindow().getDecorView(), "Apply");
        // Without a purpose, Apply gives a toast and leaves the form open, and the final size
        // check shows nothing was stored.
        assertEquals("Please select purpose", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // For this employee's company the movement types stop at Short Leave; the last test shows
        // a company that also gets Early Exit and Late.
        assertEquals(Arrays.asList("Movement Log", "Short Leave"), entries(spinner(open("Movement"), R.id.spinner_movement_type)));
        assertEquals(stored, host.server.list("Applications").size());
    }

    @Test
    public void outstationWithoutTheClientListAsksForAPurpose() throws Exception {
        // A broken client record: the stand-in's client list fails.
        host.server.list("Clients").add(JsonNull.INSTANCE);
        logIn("CONTOSO", "E1002", "Tanvir#1002");
        host.tapTile(main, "Outstation");
        // Launched directly instead of through open, since no client ever loads; the wait is on
        // the counters instead.
        NewOutstationActivity form = (NewOutstationActivity) host.launch(host.nextStarted(main)).get();
        host.waitUntil("the counters show", () -> counters(form).equals(Arrays.asList("1", "1", "0")));
        form.findViewById(R.id.startDateLayout).performClick();
        pickDate("2026-12-21");
        host.type(form, R.id.reason_outstation_edit_text, "Audit");
        host.click(form.getWindow().getDecorView(), "Apply");
        assertEquals("Please select purpose", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMovementTypeIsStoredAsItsOwnApplicationType() throws Exception {
        // Initech signs in with Google, another job; its password form serves here.
        host.server.company("INITECH").addProperty("SocialLogin", 0);
        // The address queued on the shadow geocoder becomes the stored NearbyAddress once the form
        // has received the fix.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Plot 7, Gulshan Avenue, Dhaka 1212");
        HostRule.DeviceGeocoder.addresses.add(address);
        Location fix = new Location("fused");
        fix.setLatitude(23.7806);
        fix.setLongitude(90.4193);
        logIn("INITECH", "I2002", "Sadia#2002");

        NewOutstationActivity form = open("Movement");
        assertEquals(Arrays.asList("Movement Log", "Short Leave", "Early Exit", "Late"),
                entries(spinner(form, R.id.spinner_movement_type)));
        // Play services' fused location hands the form its fix.
        form.mLocationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // Short Leave is position 1. Position 1 of the slot spinner is stored as slot 2, and
        // position 1 of the back-to-office spinner as false, with type 2 routed to the employee's
        // manager.
        select(spinner(form, R.id.spinner_movement_type), 1);
        select(spinner(form, R.id.spinner_slot_type), 1);
        select(spinner(form, R.id.spinner_is_back_to_office), 1);
        JsonObject shortLeave = apply(form, "Bank visit");
        assertEquals(Arrays.asList(2, "I2001", 2, false, "Plot 7, Gulshan Avenue, Dhaka 1212"),
                Arrays.asList(shortLeave.get("ApplicationType").getAsInt(), shortLeave.get("ApproverId").getAsString(),
                        shortLeave.get("ShortLeaveSlot").getAsInt(), shortLeave.get("IsBackToOffice").getAsBoolean(),
                        shortLeave.get("NearbyAddress").getAsString()));

        // Positions 2 and 3 are stored as types 11 and 10; each needs a fresh form, because a
        // successful Apply closes the one before.
        for (int position = 2; position <= 3; position++) {
            NewOutstationActivity next = open("Movement");
            select(spinner(next, R.id.spinner_movement_type), position);
            assertEquals(position == 2 ? 11 : 10, apply(next, "Doctor's appointment").get("ApplicationType").getAsInt());
        }

        // A movement log takes from and to times plus a purpose. Characters 11 to 16 of the stored
        // FromDate hold the picked time, and the latitude is stored as a string taken from the
        // fix.
        NewOutstationActivity movement = open("Movement");
        movement.mLocationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        pickTime(R.id.fromTimeLayout, movement, 14, 0);
        pickTime(R.id.toTimeLayout, movement, 16, 30);
        select(spinner(movement, R.id.spinner_purpose_type), 1);
        JsonObject log = apply(movement, "Order review at Padma Foods");
        assertEquals(Arrays.asList(3, "Padma Foods", "23.7806"), Arrays.asList(log.get("ApplicationType").getAsInt(),
                log.get("ClientName").getAsString(), log.get("Latitude").getAsString()));
        assertEquals("14:00", log.get("FromDate").getAsString().substring(11, 16));
    }
}
