/*
 * Drives the manager's task inbox end to end under Robolectric, with HostRule supplying the
 * launch, tap, click and wait helpers and a server whose JSON lists the tests edit and then
 * inspect. Each test logs in as E1001, opens the My Task tile and reads the inbox by binding
 * adapter holders directly. It then opens one row on the approval screen and acts on it through
 * the confirmation dialog. Calls depend on order: openMyTask must run before list(), rows() or
 * openRow, and openRow stores the intent that the approving test later hands back to the inbox.
 */
package com.oblero.lite.activities.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.activities.NewProfileActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A manager's inbox (My Task) and acting on one application through the stand-in's workflow table.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /**
     * Kept as the controller, not just the activity, so a test can pause and resume the home
     * screen to make it refresh its badge.
     */
    private ActivityController<MainActivity> home;
    private MyTaskActivity myTask;
    /**
     * Set by openRow and reused in receiveResult, so the inbox sees the same request it started.
     */
    private Intent approvalIntent;

    @Before
    @SuppressWarnings("unchecked")
    public void logInAsManager() throws Exception {
        // launch returns a controller of an unchecked type, hence the suppression; E1001 matches
        // the ApproverId on the applications that the tests add or restore.
        home = (ActivityController<MainActivity>) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001"));
    }

    private void openMyTask() throws Exception {
        host.tapTile(home.get(), "My Task");
        myTask = (MyTaskActivity) host.launch(host.nextStarted(home.get())).get();
        // Waiting for at least one child as well as visibility keeps rows() from reading an
        // adapter that is still empty.
        host.waitUntil("the inbox shows", () -> list().getVisibility() == View.VISIBLE && list().getChildCount() > 0);
    }

    private RecyclerView list() {
        return myTask.findViewById(R.id.my_task_recyclerView);
    }

    /** Each row as "name: type", in the order shown. */
    private List<String> rows() {
        // The raw Adapter type allows createViewHolder and bindViewHolder without naming the
        // adapter's holder class.
        RecyclerView.Adapter adapter = list().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for each position, so rows scrolled out of view are read
            // too; view type 0 is assumed for every row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), 0);
            adapter.bindViewHolder(holder, i);
            // substring(6) drops the first six characters of each field, leaving only the value; a
            // field shorter than six characters would throw.
            rows.add(text(holder.itemView, R.id.list_attendance_approval_row_employeeName).substring(6) + ": "
                    + text(holder.itemView, R.id.list_attendance_approval_row_type).substring(6));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the application of the row on the approval screen and waits for its workflow buttons. */
    private TaskApprovalActivity openRow(int position) throws Exception {
        host.tapRow(list(), position);
        // Stored in the field so the approving test can return a result for this exact request.
        approvalIntent = host.nextStarted(myTask);
        TaskApprovalActivity approval = (TaskApprovalActivity) host.launch(approvalIntent).get();
        // The summary's visibility serves as the sign that the application and its buttons have
        // loaded.
        host.waitUntil("the summary shows", () -> approval.findViewById(R.id.summaryLayout).getVisibility() == View.VISIBLE);
        return approval;
    }

    private void act(TaskApprovalActivity approval, String action) {
        host.click(approval.findViewById(R.id.buttonLayout), action);
        // The expected prompt is built from the button label lowercased, so "Approve" must give
        // "Are you sure you want to approve it?".
        assertEquals("Are you sure you want to " + action.toLowerCase() + " it?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The action reaches the server only after "Yes" is clicked in the dialog's own view tree.
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
    }

    private JsonObject record(String list, String key, int id) {
        // A linear scan over the named list, matching an integer key; it returns the element held
        // in the list, so addProperty on the result changes what the server serves.
        for (JsonElement e : host.server.list(list))
            if (e.getAsJsonObject().get(key).getAsInt() == id)
                return e.getAsJsonObject();
        // A missing id fails the test and names both the id and the list.
        throw new AssertionError("No record " + id + " in " + list);
    }

    private JsonObject application(int id) {
        return record("Applications", "ApplicationId", id);
    }

    @Test
    public void inboxListsPendingApplicationsOfEveryTypeWithTheFilterAndTheSorts() throws Exception {
        // Two more for the from-date sort: one in the next year, one in the afternoon of a morning's date.
        host.server.list("Applications").add(JsonParser.parseString("{\"ApplicationId\": 7, \"ApplicationType\": 2, "
                + "\"EmployeeId\": \"E1002\", \"ApproverId\": \"E1001\", \"Status\": \"Pending\", \"AppliedDate\": \"" + host.server.moved("2026-12-15") + "T09:00:00\", "
                + "\"FromDate\": \"" + host.server.moved("2027-01-04") + "T11:00:00\", \"ToDate\": \"" + host.server.moved("2027-01-04") + "T13:00:00\", \"ShortLeaveSlot\": 1, \"Reason\": \"Bank\"}"));
        // Same date on both sides at 14:00, so its from-date sorts after a morning start on that
        // day but before next year's record 7.
        host.server.list("Applications").add(JsonParser.parseString("{\"ApplicationId\": 8, \"ApplicationType\": 3, "
                + "\"EmployeeId\": \"E1002\", \"ApproverId\": \"E1001\", \"Status\": \"Pending\", \"AppliedDate\": \"" + host.server.moved("2026-12-16") + "T09:00:00\", "
                + "\"FromDate\": \"" + host.server.moved("2026-12-20") + "T14:00:00\", \"ToDate\": \"" + host.server.moved("2026-12-20") + "T17:00:00\", \"Reason\": \"Client visit\"}"));
        // The two records are added before the inbox opens, so its first load already includes
        // them.
        openMyTask();

        // By applied date, the server's order; the approved movement of E1002 is no task.
        assertEquals(Arrays.asList("Farhana Akter: Attendance Adjustment", "Tanvir Ahmed: Casual Leave",
                "Farhana Akter: Outstation", "Tanvir Ahmed: Official", "Tanvir Ahmed: Short Leave",
                "Tanvir Ahmed: Movement"), rows());
        // Spinner positions are used below: type 3 is "Outstation" in the list checked next, and
        // sort 1 is the from-date order.
        Spinner types = myTask.findViewById(R.id.taskSpinner), sort = myTask.findViewById(R.id.sortBySpinner);
        List<String> typeNames = new ArrayList<>();
        for (int i = 0; i < types.getCount(); i++)
            typeNames.add(types.getItemAtPosition(i).toString());
        assertEquals(Arrays.asList("All", "Attendance Adjustment", "Leave", "Outstation", "Vehicle Requisition",
                "Short Leave", "Movement"), typeNames);

        sort.setSelection(1);
        // The sort applies asynchronously; the new first row is the signal that it has finished.
        host.waitUntil("the list sorts by from date", () -> rows().get(0).endsWith("Attendance Adjustment"));
        assertEquals(Arrays.asList("Farhana Akter: Attendance Adjustment", "Farhana Akter: Outstation",
                "Tanvir Ahmed: Casual Leave", "Tanvir Ahmed: Official", "Tanvir Ahmed: Movement",
                "Tanvir Ahmed: Short Leave"), rows());
        // The toggle reverses the order, so the last row of the from-date list becomes the first.
        myTask.findViewById(R.id.ascendingImage).performClick();
        assertEquals("Tanvir Ahmed: Short Leave", rows().get(0));

        types.setSelection(3);
        // Filtering is also asynchronous, hence the wait before reading the single remaining row.
        host.waitUntil("the list holds one type", () -> rows().size() == 1);
        assertEquals("Farhana Akter: Outstation", rows().get(0));
    }

    @Test
    public void approvingMovesTheApplicationOnForTheInboxTheBadgeAndTheApplicant() throws Exception {
        openMyTask();
        // Position 2 is the third row in applied-date order, the outstation that has ApplicationId
        // 4.
        TaskApprovalActivity approval = openRow(2);
        assertEquals("Farhana Akter", text(approval.getWindow().getDecorView(), R.id.nameText));
        assertEquals("1500 Taka", text(approval.getWindow().getDecorView(), R.id.conveyanceText));
        // The applicant's outstations: this one and a rejected one.
        assertEquals(Arrays.asList("2", "0", "1"), Arrays.asList(text(approval.getWindow().getDecorView(), R.id.appliedText),
                text(approval.getWindow().getDecorView(), R.id.approvedText), text(approval.getWindow().getDecorView(), R.id.rejectedText)));
        // A pending outstation offers exactly two workflow buttons here.
        assertEquals(2, ((LinearLayout) approval.findViewById(R.id.buttonLayout)).getChildCount());
        // View profile opens the applicant's profile.
        approval.findViewById(R.id.viewProfile).performClick();
        // The profile is launched from the intent that the approval screen started, which also
        // checks that the intent carries the applicant.
        NewProfileActivity profile = (NewProfileActivity) host.launch(host.nextStarted(approval)).get();
        host.waitUntil("the applicant's profile shows", () -> "Farhana Akter (E1003)"
                .equals(text(profile.getWindow().getDecorView(), R.id.userNameCollapse)));

        act(approval, "Approve");
        host.waitUntil("the screen closes", approval::isFinishing);
        // RESULT_OK is what lets the inbox know it must reload.
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
        assertEquals("Approved", application(4).get("Status").getAsString());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // Delivers the finished screen's result by hand, since Robolectric does not route it
        // between the two activities.
        shadowOf(myTask).receiveResult(approvalIntent, Activity.RESULT_OK, null);
        // Three means the four base pending applications minus the approved one; the two extra
        // records belong to the other test.
        host.waitUntil("the inbox reloads without it", () -> rows().size() == 3);
        assertFalse(rows().contains("Farhana Akter: Outstation"));

        // Pausing and resuming stands in for returning to the home screen, where the tile counts
        // are fetched again.
        home.pause().resume();
        host.waitUntil("the badge counts one task less", () -> {
            RecyclerView grid = home.get().findViewById(R.id.homeRecyclerView);
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                // The item's own view type is passed because tiles may use different layouts.
                RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
                grid.getAdapter().bindViewHolder(tile, i);
                if (text(tile.itemView, R.id.titleMenu).equals("My Task"))
                    return text(tile.itemView, R.id.badgeCountText).equals("3");
            }
            // Returning false when no My Task tile is found keeps the wait polling instead of
            // failing at once.
            return false;
        });
    }

    @Test
    public void onlyTheApproverMayActAndOnlyAsTheStateStillOffers() throws Exception {
        openMyTask();
        TaskApprovalActivity approval = openRow(2);

        // The approver is changed on the server after the screen has loaded, so only a check made
        // by the server can refuse the action.
        application(4).addProperty("ApproverId", "E1002");
        act(approval, "Approve");
        host.waitUntil("the refusal shows", () -> "Only the approver of this application can act on it."
                .equals(ShadowToast.getTextOfLatestToast()));
        // A refused action must leave the screen open so the user can see the message.
        assertFalse(approval.isFinishing());

        application(4).addProperty("ApproverId", "E1001");
        // The status is changed behind the screen's back to show that the server checks the
        // current state, not the one that was displayed.
        application(4).addProperty("Status", "Rejected");
        act(approval, "Approve");
        host.waitUntil("the refusal shows", () -> ShadowToast.getTextOfLatestToast().startsWith("This application is Rejected"));
        assertFalse(approval.isFinishing());
        assertEquals("Rejected", application(4).get("Status").getAsString());
    }

    @Test
    public void aRequisitionShowsItsPassengersAsReadOnlyChipsAndCanBeRejected() throws Exception {
        openMyTask();
        // Position 3 is the vehicle requisition row.
        TaskApprovalActivity approval = openRow(3);
        RecyclerView chips = approval.findViewById(R.id.passengerChipList);
        host.waitUntil("the chips show", () -> chips.getChildCount() == 2);
        assertEquals("E1003", text(chips.getChildAt(1), R.id.passengerIdText));
        // Clicking a read-only chip must not stop the reject that follows.
        chips.getChildAt(1).performClick();

        act(approval, "Reject");
        host.waitUntil("the screen closes", approval::isFinishing);
        // Requisitions are stored in their own list under RequisitionId, so the result is checked
        // there and not in Applications.
        assertEquals("Rejected", record("Requisitions", "RequisitionId", 1).get("Status").getAsString());
    }
}
