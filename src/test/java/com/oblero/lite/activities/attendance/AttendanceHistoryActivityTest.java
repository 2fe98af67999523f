/*
 * Robolectric tests that drive the attendance history screen through HostRule, for the logged-in
 * employee's own days and for a reportee's days. Tests add punches to host.server's lists or use
 * its records, open the screen from the home tiles or with an explicit intent, and read rows by
 * binding adapter view holders directly. position() steps back month by month until the header
 * matches a record's moved date and turns that date into a row index. The own-history test follows
 * a Late day's status into NewOutstationActivity, checks the application the server stored, and
 * then returns a result by hand so the row shows the application.
 */
package com.oblero.lite.activities.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.activities.leave.NewOutstationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Attendance → My Attendance, and a reportee's attendance as the Direct Reportee sheet opens it: the days the
 * stand-in computes from punches, seed days and applications, and a day's regularisation from its status.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryActivityTest {

    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own rule
     * with its own server, login and launch helpers.
     */
    @Rule
    public final HostRule host = new HostRule();

    private RecyclerView list(Activity history) {
        return history.findViewById(R.id.attendance_history_recyclerView);
    }

    /** The row of the day as date, in, out, working hours and status. */
    private List<String> day(Activity history, int position) {
        // Binds a freshly created holder instead of reading a laid-out row, so any position can be
        // read whether or not it is on screen. View type 0 is passed, so every row is read through
        // that layout.
        RecyclerView list = list(history);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        View row = holder.itemView;
        return Arrays.asList(text(row, R.id.list_date), text(row, R.id.list_intime), text(row, R.id.list_outtime),
                text(row, R.id.list_working), text(row, R.id.list_status));
    }

    /** Goes back to the month of a day of the seed's records, as moved; returns the day's row (rows run newest first). */
    private int position(Activity history, String seedDate) throws InterruptedException {
        // Seed dates are not used as written: host.server.moved maps each one to the date the
        // server actually holds, and all later comparisons use that moved date.
        LocalDate date = host.server.moved(seedDate);
        View screen = history.getWindow().getDecorView();
        // The header is compared in "MMMM yyyy" with Locale.US, for example "December 2026". Each
        // pass clicks the previous month and waits until the list is visible and the header has
        // changed, so the loop never compares against a month that is still loading.
        while (!text(screen, R.id.monthText).equals(date.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)))) {
            String month = text(screen, R.id.monthText);
            history.findViewById(R.id.previousMonthText).performClick();
            host.waitUntil("the month before " + month + " shows", () -> list(history).getVisibility() == View.VISIBLE
                    && !text(screen, R.id.monthText).equals(month));
        }
        host.waitUntil("the days show", () -> list(history).getVisibility() == View.VISIBLE);
        // Rows run newest first, one per day down to day 1, so the index is the row count minus
        // the day. For example, with 31 rows, day 4 gives 31 - 4 = 27, which is the row after the
        // rows for days 31 to 5. In the current month, today's row is index 0.
        return list(history).getAdapter().getItemCount() - date.getDayOfMonth();
    }

    /** Taps the status of the day as a user would, on the row shown. */
    private void tapStatus(Activity history, int position) throws InterruptedException {
        RecyclerView list = list(history);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into place and waited for before the real on-screen view is clicked through
        // the adapter's listener.
        list.scrollToPosition(position);
        host.waitUntil("row " + position + " shows", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_status).performClick();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id does not resolve to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ownDaysShowThePunchesAndALateDayIsRegularisedForTheManager() throws Exception {
        // ISO form yyyy-MM-dd, so substring(8) later yields the two-digit day of the month that
        // the date column shows.
        String today = LocalDate.now().toString();
        // Both punches are added to the server before login, so the screen's first load already
        // sees them.
        for (String time : new String[]{"09:41:00", "18:02:00"})
            host.server.list("Punches").add(JsonParser.parseString("{\"EmployeeId\": \"E1002\", \"LogTime\": \"" + today + "T"
                    + time + "\", \"Latitude\": \"23.7925\", \"Longitude\": \"90.4146\", \"NearbyAddress\": \"Gulshan 2, Dhaka\"}"));
        MainActivity main = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
        host.tapTile(main, "Attendance");
        host.tapTile(main, "My Attendance");
        Activity history = host.launch(host.nextStarted(main)).get();
        host.waitUntil("the days show", () -> list(history).getVisibility() == View.VISIBLE);
        String dd = today.substring(8);
        // In at 09:41 and out at 18:02 gives 8 h 21 min, shown as "08:21". The 09:41 arrival is
        // what this row marks Late.
        assertEquals(Arrays.asList(dd, "09:41 AM", "06:02 PM", "08:21", "Late"), day(history, 0));

        tapStatus(history, 0);
        // Tapping the status opens a list dialog, and its first entry is the adjustment that the
        // click below chooses.
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attendance Adjustment", types.getListView().getAdapter().getItem(0).toString());
        types.getListView().performItemClick(null, 0, 0);
        Intent intent = host.nextStarted(history);
        // The Id extra 1 matches ApplicationType 1, which the server stores for this application
        // below.
        assertEquals(1, intent.getIntExtra("Id", 0));
        NewOutstationActivity form = (NewOutstationActivity) host.launch(intent).get();
        // The form's start date arrives filled in with the tapped day, in dd/MM/yyyy.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                text(form.getWindow().getDecorView(), R.id.outstation_start_date_text_view));
        host.type(form, R.id.reason_outstation_edit_text, "Stuck in traffic after the Gulshan 2 roadblock");
        host.click(form.getWindow().getDecorView(), "Apply");
        host.waitUntil("the form closes", form::isFinishing);

        JsonArray applications = host.server.list("Applications");
        // Applications are appended, so the last element is the one just submitted.
        JsonObject stored = applications.get(applications.size() - 1).getAsJsonObject();
        // The stored record goes to approver E1001 as Pending, with FromDate at midnight and
        // ActualLoginTime equal to the first punch.
        assertEquals(Arrays.asList(1, "E1001", "Pending", today + "T00:00:00", "09:41 AM"),
                Arrays.asList(stored.get("ApplicationType").getAsInt(), stored.get("ApproverId").getAsString(),
                        stored.get("Status").getAsString(), stored.get("FromDate").getAsString(),
                        stored.get("ActualLoginTime").getAsString()));
        // Robolectric does not route the form's result back by itself; feeding RESULT_OK to the
        // history screen is what makes it reload.
        shadowOf(history).receiveResult(intent, Activity.RESULT_OK, new Intent());
        // The item count is checked first because the reload can leave the list empty for a
        // moment, and day(history, 0) would fail on an empty adapter.
        host.waitUntil("the day shows its application", () -> list(history).getAdapter().getItemCount() > 0
                && day(history, 0).get(4).equals("Attendance Adjustment (Pending)"));
    }

    @Test
    public void aReporteesDaysOpenForTheManagerWithoutRegularisation() throws Exception {
        // Logs in as E1001, then opens another employee's history directly: ownHistory false with
        // E1002 as employeeId, and employeeName for the title.
        host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001"));
        AppCompatActivity history = (AppCompatActivity) host.launch(new Intent(host.app, AttendanceHistoryActivity.class)
                .putExtra("ownHistory", false).putExtra("employeeId", "E1002").putExtra("employeeName", "Tanvir Ahmed")).get();
        assertEquals("Tanvir Ahmed", history.getSupportActionBar().getTitle().toString());
        // The seed's days, newest first: 4 December (a Friday, a weekly holiday) worked, 3 December no one came in,
        // 2 December had an approved movement, 1 December came in. The status of an absence opens nothing here.
        int fourth = position(history, "2026-12-04");
        // 09:15 to 14:30 is 5 h 15 min, shown as "05:15".
        assertEquals(Arrays.asList(host.moved("2026-12-04", "dd"), "09:15 AM", "02:30 PM", "05:15", "Present"),
                day(history, fourth));
        int third = position(history, "2026-12-03");
        assertEquals(Arrays.asList(host.moved("2026-12-03", "dd"), "", "", "", "Absent"), day(history, third));
        // The latest dialog is captured before the tap; assertSame then proves that tapping an
        // absent day showed no new dialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        tapStatus(history, third);
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertEquals("Movement (Approved)", day(history, position(history, "2026-12-02")).get(4));
        // 09:05 to 18:10 is 9 h 05 min, shown as "09:05".
        assertEquals(Arrays.asList(host.moved("2026-12-01", "dd"), "09:05 AM", "06:10 PM", "09:05", "Present"),
                day(history, position(history, "2026-12-01")));
    }
}
