/*
 * Checks the leave summary screen, which adds one bar per leave type showing the days taken,
 * allowed and left. It covers the signed-in employee's own summary and a reportee's summary opened
 * by a manager. The two static helpers are also called from the approval test, so the bar text
 * format and the extras that open another employee's summary are shared across the package.
 */
package com.oblero.lite.activities.leave;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The leave summary: the stand-in's figures per leave type for the employee or, for a manager, a reportee.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveGraphActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** Each bar as "label: days left". */
    static List<String> bars(LeaveGraphActivity graph) {
        LinearLayout layout = graph.findViewById(R.id.leaveGraphLayout);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            bars.add(((TextView) layout.getChildAt(i).findViewById(R.id.leaveGraphLabel)).getText() + ": "
                    + ((TextView) layout.getChildAt(i).findViewById(R.id.leaveGraphValue)).getText());
        return bars;
    }

    /** A reportee's summary, opened as the Direct Reportee sheet's Leave opens it. */
    static LeaveGraphActivity reporteeSummary(HostRule host, String employeeId, String employeeName) throws Exception {
        return (LeaveGraphActivity) host.launch(new Intent(host.app, LeaveGraphActivity.class).putExtra("isOthersLeave", true)
                .putExtra("employeeId", employeeId).putExtra("employeeName", employeeName)).get();
    }

    @Test
    public void ownSummaryShowsEachTypesFiguresAndLeadsToTheApplicationForm() throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
        host.tapTile(home, "Leave");
        host.tapTile(home, "Leave Application");
        LeaveGraphActivity graph = (LeaveGraphActivity) host.launch(host.nextStarted(home)).get();
        host.waitUntil("the bars show", () -> bars(graph).size() == 4);

        // The pending casual leave is not taken yet; the approved annual leave is, and one approved certificate
        // gives one compensatory day.
        assertEquals(Arrays.asList("Casual Leave (0 of 10 taken): 10", "Sick Leave (0 of 14 taken): 14",
                "Annual Leave (3 of 18 taken): 15", "Compensatory Leave (0 of 1 taken): 1"), bars(graph));
        // The own-summary title is fixed text, while the reportee title is the name passed in the
        // intent.
        assertEquals("My Leave", graph.getSupportActionBar().getTitle().toString());
        // Only the started intent's target class is checked; the form itself is not launched.
        host.click(graph.getWindow().getDecorView(), "Apply for Leave");
        assertEquals(LeaveApplicationActivity.class.getName(), host.nextStarted(graph).getComponent().getClassName());
    }

    @Test
    public void aManagerSeesAReporteesSummaryButNotAnotherManagersReportee() throws Exception {
        // Only the sign-in is needed, since the summary is opened straight from an intent rather
        // than from home.
        host.logIn("CONTOSO", "E1001", "Nadia#1001");
        LeaveGraphActivity graph = reporteeSummary(host, "E1002", "Tanvir Ahmed");
        host.waitUntil("the bars show", () -> bars(graph).size() == 4);
        assertEquals("Annual Leave (3 of 18 taken): 15", bars(graph).get(2));
        assertEquals("Tanvir Ahmed", graph.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, graph.findViewById(R.id.applyLeaveButton).getVisibility());

        // Rafiq Islam reports to Tanvir Ahmed.
        LeaveGraphActivity other = reporteeSummary(host, "E1004", "Rafiq Islam");
        // For an employee outside the manager's reports, the server answers Forbidden; the screen
        // shows that as a toast, adds no bars and shows its empty text.
        host.waitUntil("the refusal shows", () -> "Forbidden".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bars(other).size());
        assertEquals(View.VISIBLE, other.findViewById(R.id.noItemText).getVisibility());
    }
}
