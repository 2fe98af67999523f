/*
 * Follows one pending leave through a manager's approval. The path runs from the home tile's badge
 * to the approval list row, then to the detail screen with its workflow buttons and confirm
 * dialog. It ends with the effects: the stored status, the saved badge count, the reloaded empty
 * list and the applicant's leave summary. The home controller is kept for the whole test so the
 * same home screen can be paused and resumed to refresh its badge.
 */
package com.oblero.lite.activities.leave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Leave approval: a manager's pending leaves and the workflow's action on one.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveApprovalListActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The Leave Approval tile's badge, "" when none shows. */
    private static String badge(MainActivity home) {
        // Binds each adapter position into a new holder instead of reading the grid's children, so
        // tiles that are not laid out still count. It fails the test if no tile is titled Leave
        // Approval.
        RecyclerView grid = home.findViewById(R.id.homeRecyclerView);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(tile, i);
            if (text(tile.itemView, R.id.titleMenu).equals("Leave Approval"))
                return tile.itemView.findViewById(R.id.badgeLayout).getVisibility() == View.VISIBLE
                        ? text(tile.itemView, R.id.badgeCountText) : "";
        }
        throw new AssertionError("No Leave Approval tile");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void approvingALeaveMovesItOnForTheListTheBadgeAndTheApplicantsSummary() throws Exception {
        // The signed-in manager's report is the applicant who has the one seeded pending leave.
        ActivityController<MainActivity> home = (ActivityController<MainActivity>) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001"));
        host.tapTile(home.get(), "Leave");
        // A badge of 1 matches that single pending leave; the badge is read only after the Leave
        // tile is tapped.
        host.waitUntil("the badge shows", () -> badge(home.get()).equals("1"));
        host.tapTile(home.get(), "Leave Approval");
        LeaveApprovalListActivity list = (LeaveApprovalListActivity) host.launch(host.nextStarted(home.get())).get();
        RecyclerView rows = list.findViewById(R.id.leave_application_approval_recyclerView);
        host.waitUntil("the pending leave shows", () -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // The row fields are compared as one list so a failure shows them all together; the day
        // count is split into the number and a separate label.
        assertEquals(Arrays.asList("Name: Tanvir Ahmed", "Leave Type: Casual Leave",
                        host.moved("2026-12-15", "dd MMM yyyy") + " to " + host.moved("2026-12-16", "dd MMM yyyy"), "2", "days"),
                Arrays.asList(text(row, R.id.list_leave_approval_row_employeeName), text(row, R.id.list_leave_approval_row_type),
                        text(row, R.id.list_leave_approval_row_leaveDate), text(row, R.id.total_leave_textview), text(row, R.id.dayLabel)));

        host.tapRow(rows, 0);
        Intent opened = host.nextStarted(list);
        LeaveApprovalDetailActivity detail = (LeaveApprovalDetailActivity) host.launch(opened).get();
        LinearLayout buttons = detail.findViewById(R.id.button_layout);
        // Two buttons mean the workflow's actions have arrived; the total days and the apply time
        // are read only after that.
        host.waitUntil("the workflow's buttons show", () -> buttons.getChildCount() == 2);
        assertEquals("2 days", text(detail.getWindow().getDecorView(), R.id.total_days_text_view));
        assertEquals(host.moved("2026-12-10", "dd MMM yyyy") + " 10:24 AM",
                text(detail.getWindow().getDecorView(), R.id.list_leave_approval_row_detail_leave_applyDate));

        // Approve first asks for confirmation; only after Yes and an idle looper does the screen
        // finish with RESULT_OK.
        host.click(buttons, "Approve");
        assertEquals("Are you sure you want to approve it?",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        shadowOf(Looper.getMainLooper()).idle();
        host.waitUntil("the screen closes", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The seeded pending leave has ApplicationId 1, so only that entry must now read Approved.
        for (JsonElement e : host.server.list("Applications"))
            if (e.getAsJsonObject().get("ApplicationId").getAsInt() == 1)
                assertEquals("Approved", e.getAsJsonObject().get("Status").getAsString());
        // The stored badge count drops to 0; the -1 default would show up only if the key had
        // never been written.
        assertEquals(0, host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getInt("BADGE_LEAVE_APPROVAL", -1));

        // Handing the list RESULT_OK for the intent it started makes it reload; with nothing
        // pending, the recycler hides and the empty message shows.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        host.waitUntil("the list reloads without it", () -> rows.getVisibility() == View.GONE
                && list.findViewById(R.id.leave_approval_message_text_view).getVisibility() == View.VISIBLE);
        // Pausing and resuming home makes it read the badge again, which then disappears.
        home.pause().resume();
        host.waitUntil("the badge goes", () -> badge(home.get()).isEmpty());

        LeaveGraphActivity summary = LeaveGraphActivityTest.reporteeSummary(host, "E1002", "Tanvir Ahmed");
        host.waitUntil("the applicant's summary shows", () -> LeaveGraphActivityTest.bars(summary).size() == 4);
        // The approved two days now count as taken: 10 allowed less 2 taken leaves 8.
        assertEquals("Casual Leave (2 of 10 taken): 8", LeaveGraphActivityTest.bars(summary).get(0));
    }
}
