/*
 * Drives the leave form end to end under Robolectric. Each test signs in as one employee through
 * the shared HostRule and opens the form from the drawer. It then picks a leave type, dates and
 * other fields, taps Apply, and reads back the alert text and the Applications list that
 * host.server keeps. The helpers share the home and form fields, so openForm must run before
 * choose, pick, dates or apply, and each call to openForm replaces form. Dates are written in the
 * seed's calendar and passed through the server's moved mapping before they are picked or
 * compared, so the assertions follow whatever shift the server applies.
 */
package com.oblero.lite.activities.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The leave application, opened from the drawer's Quick Leave: the form's own checks, the stand-in's date and balance
 * checks, relievers from the employee picker and compensatory leave against an approved certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveApplicationActivityTest {

    /**
     * As an instance field, the rule is built anew by JUnit for each test method.
     */
    @Rule
    public final HostRule host = new HostRule();

    private MainActivity home;
    private LeaveApplicationActivity form;

    /**
     * Runs before every test, so each test starts signed in on the home screen; the cast holds
     * only if the launched intent targets MainActivity.
     */
    @Before
    public void logIn() throws Exception {
        home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
    }

    /**
     * Opens the drawer, reads each group's header text from a view built through the adapter, and
     * clicks every group whose text is Quick Leave; the form is then launched from the intent that
     * home started.
     */
    private void openForm() throws Exception {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ExpandableListView drawer = home.findViewById(R.id.navigationListView);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++)
            if ("Quick Leave".contentEquals(((TextView) groups.getGroupView(i, false, null, drawer)
                    .findViewById(R.id.navigationHeaderNameText)).getText()))
                drawer.performItemClick(null, i, i);
        form = (LeaveApplicationActivity) host.launch(host.nextStarted(home)).get();
        // Waiting for exactly five spinner entries ties every test in this class to the seeded
        // type list; a different count makes this wait fail before any test body runs.
        host.waitUntil("the leave types load", () -> types().getCount() == 5);
    }

    private Spinner types() {
        return form.findViewById(R.id.leaveTypeSpinner);
    }

    /** Chooses the leave type and waits for the part of the form its policy shows. */
    private void choose(String type, int part) throws InterruptedException {
        for (int i = 0; i < types().getCount(); i++)
            if (type.equals(types().getItemAtPosition(i)))
                types().setSelection(i);
        host.waitUntil(type + " is chosen", () -> form.findViewById(part).getVisibility() == View.VISIBLE);
    }

    /** Picks the day, a date of the seed's records as the server has moved it, in the date picker the layout opens. */
    private void pick(int layout, String seedDate) {
        form.findViewById(layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        host.turn(picker, seedDate);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dates(String from, String to) {
        pick(R.id.fromDateLayout, from);
        pick(R.id.toDateLayout, to);
    }

    /** Taps Apply; returns the alert's message once it shows (its Ok dismissed unless keep). */
    private String apply(boolean keep) throws InterruptedException {
        int before = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.applyButton).performClick();
        host.waitUntil("an alert shows", () -> ShadowDialog.getShownDialogs().size() > before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        if (!keep) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message;
    }

    /**
     * The newest application is taken as the list's last element, so it reflects the latest Apply
     * only when read right after a successful one.
     */
    private JsonObject last() {
        return host.server.list("Applications").get(host.server.list("Applications").size() - 1).getAsJsonObject();
    }

    @Test
    public void applyingStoresAPendingLeaveWithItsRelieverForTheManager() throws Exception {
        openForm();
        choose("Casual Leave", R.id.relieverLayout);
        dates("2027-01-10", "2027-01-12");
        ((EditText) form.findViewById(R.id.leaveReasonText)).setText("Moving house");
        ((EditText) form.findViewById(R.id.leaveAddressText)).setText("House 12, Road 5, Dhanmondi");

        form.findViewById(R.id.addRelieverIcon).performClick();
        // The employee search is given a lower-case query, and the returned list must hold exactly
        // the one name picked.
        assertEquals(Arrays.asList("Farhana Akter"), host.pickEmployee(form, "farhana", "Farhana Akter"));
        RecyclerView relievers = form.findViewById(R.id.relieverList);
        host.waitUntil("the reliever shows", () -> relievers.getChildCount() == 1);
        assertEquals("Farhana Akter", ((TextView) relievers.getChildAt(0).findViewById(R.id.relllever_during_leave_emp_name)).getText().toString());

        assertEquals("Leave applied successfully!", apply(false));
        assertTrue(form.isFinishing());
        JsonObject leave = last();
        assertEquals("Casual Leave", leave.get("LeaveTypeName").getAsString());
        assertEquals("Pending", leave.get("Status").getAsString());
        assertEquals("E1001", leave.get("ApproverId").getAsString());
        // The stored dates carry a midnight time suffix after the moved date, so any other time or
        // format sent by the form fails these checks.
        assertEquals(host.server.moved("2027-01-10") + "T00:00:00", leave.get("FromDate").getAsString());
        assertEquals(host.server.moved("2027-01-12") + "T00:00:00", leave.get("ToDate").getAsString());
        // The reliever is stored by its HrRecordId inside the Delegators array, not by name.
        assertEquals("1003", leave.getAsJsonArray("Delegators").get(0).getAsJsonObject().get("HrRecordId").getAsString());
    }

    @Test
    public void theFormAsksForALeaveTypeAndADate() throws Exception {
        openForm();
        // With nothing chosen, the type check fires first; once a type is set but no dates are,
        // the date check fires, which shows the order of the form's checks.
        assertEquals("No leave type selected!", apply(false));
        choose("Sick Leave", R.id.leaveReasonLayout);
        assertEquals("No date selected!", apply(false));
    }

    @Test
    public void theServerRefusesOverlappingDatesAndMoreDaysThanRemain() throws Exception {
        int stored = host.server.list("Applications").size();
        openForm();
        choose("Casual Leave", R.id.relieverLayout);
        ((EditText) form.findViewById(R.id.leaveReasonText)).setText("Family visit");

        // The two picked days overlap an existing seeded leave by one day, and the refusal quotes
        // that leave's own range as day, short month and year.
        dates("2026-12-16", "2026-12-17");
        assertEquals("You already have leave from " + host.moved("2026-12-15", "dd MMM yyyy") + " to "
                + host.moved("2026-12-16", "dd MMM yyyy") + ".", apply(false));
        // Ten days a year, two of them already applied for.
        dates("2027-01-03", "2027-01-11");
        // Worked numbers: the span counts both ends, so nine days are asked for, against ten a
        // year less two already applied, leaving 8. The pending days count against the balance
        // here, although the summary screen shows them as not taken.
        assertEquals("Only 8 days of Casual Leave remain; this application asks for 9.", apply(true));
        // The alert was kept open so its Ok is found by label; after both refusals the form must
        // stay open and the stored list must not grow.
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertEquals(stored, host.server.list("Applications").size());
    }

    @Test
    public void compensatoryLeaveUsesAnApprovedCertificateOnce() throws Exception {
        openForm();
        // Tapping the certificate field opens a single-choice list whose first entry is the
        // approved certificate's date in month/day/year form; choosing it and confirming copies
        // that text into the field.
        choose("Compensatory Leave", R.id.certificateLayout);
        form.findViewById(R.id.certificateText).performClick();
        AlertDialog certificates = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.moved("2026-11-13", "MM/dd/yyyy"), certificates.getListView().getAdapter().getItem(0).toString());
        certificates.getListView().performItemClick(null, 0, 0);
        certificates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.moved("2026-11-13", "MM/dd/yyyy"), ((TextView) form.findViewById(R.id.certificateText)).getText().toString());
        dates("2027-01-14", "2027-01-14");
        ((EditText) form.findViewById(R.id.leaveReasonText)).setText("Eye check-up");

        assertEquals("Leave applied successfully!", apply(false));
        // The stored application refers to the chosen certificate only through its id in the
        // CertificateIds array.
        assertEquals(12, last().getAsJsonArray("CertificateIds").get(0).getAsInt());

        // A fresh form after the first use shows the certificate is spent: with none left, the tap
        // gives a toast instead of the list.
        openForm();
        choose("Compensatory Leave", R.id.certificateLayout);
        form.findViewById(R.id.certificateText).performClick();
        assertEquals("No compensatory date found!", ShadowToast.getTextOfLatestToast());
    }
}
