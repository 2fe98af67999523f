/*
 * Drives the direct reportee list of manager E1001, opened from the home screen. It waits for the
 * two reportee rows loaded from the server, opens the first row's sheet, and clicks the sheet's
 * attendance, leave and profile entries in turn. Each click's started intent is read with
 * nextStarted and checked for the target activity and for the extras naming the reportee, so
 * renaming an extra key or changing its value breaks these checks. The second test turns on
 * Robolectric's activity checking so the message icon finds no app for its intent.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.attendance.AttendanceHistoryActivity;
import com.oblero.lite.activities.leave.LeaveGraphActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A manager's direct reportees (home tile Direct Reportee): the list from the server, a reportee's sheet and the
 * attendance history, leave summary and profile it opens for that reportee.
 */
@RunWith(RobolectricTestRunner.class)
public class SubordinateListActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void listsTheReporteesAndOpensTheirAttendanceLeaveAndProfile() throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
        Intent opened = host.openTile(home, "Direct Reportee");
        // The default true is the opposite of the expected value, so a missing isCriticalIncidence
        // extra fails this check.
        assertFalse(opened.getBooleanExtra("isCriticalIncidence", true));
        SubordinateListActivity reportees = (SubordinateListActivity) host.launch(opened).get();
        RecyclerView list = reportees.findViewById(R.id.sub_emp_list_recyclerView);
        // The list loads from the server asynchronously, so the row count is polled until both
        // reportees are laid out.
        host.waitUntil("the reportees show", () -> list.getChildCount() == 2);
        assertEquals("Name: Tanvir Ahmed", text(list.getChildAt(0), R.id.sub_employee_name_row));
        assertEquals("ID: E1003", text(list.getChildAt(1), R.id.sub_employee_id_row));
        // emptyText is expected to be hidden once the list has rows.
        assertEquals(View.GONE, reportees.findViewById(R.id.emptyText).getVisibility());

        list.getChildAt(0).findViewById(R.id.detailsLayout).performClick();
        // The sheet's views are found from the window's decor view. Its title joins the name with
        // the ID in parentheses.
        assertEquals("Tanvir Ahmed (E1002)", text(reportees.getWindow().getDecorView(), R.id.userNameSheet));
        assertEquals("+880 1711 552002", text(reportees.getWindow().getDecorView(), R.id.userEmergencyContact_bottomSheet));

        // These layouts are looked up from the activity, so they act for the reportee whose row
        // was clicked last.
        reportees.findViewById(R.id.attendanceLayout).performClick();
        Intent attendance = host.nextStarted(reportees);
        assertEquals(AttendanceHistoryActivity.class.getName(), attendance.getComponent().getClassName());
        // Each boolean extra is read with the default opposite to the expected value, here true
        // and below false, so a missing extra fails the assertion.
        assertFalse(attendance.getBooleanExtra("ownHistory", true));
        assertEquals("E1002", attendance.getStringExtra("employeeId"));
        assertEquals("Tanvir Ahmed", attendance.getStringExtra("employeeName"));

        reportees.findViewById(R.id.leaveLayout).performClick();
        Intent leave = host.nextStarted(reportees);
        assertEquals(LeaveGraphActivity.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getBooleanExtra("isOthersLeave", false));
        assertEquals("E1002", leave.getStringExtra("employeeId"));
        assertEquals("Tanvir Ahmed", leave.getStringExtra("employeeName"));

        reportees.findViewById(R.id.profileLayout).performClick();
        Intent profile = host.nextStarted(reportees);
        assertEquals(NewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isOthersProfile", false));
        assertEquals("E1002", profile.getStringExtra("userId"));
    }

    @Test
    public void withNoMessagingAppTheMessageIconSaysSo() throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
        SubordinateListActivity reportees = (SubordinateListActivity) host.launch(host.openTile(home, "Direct Reportee")).get();
        RecyclerView list = reportees.findViewById(R.id.sub_emp_list_recyclerView);
        host.waitUntil("the reportees show", () -> list.getChildCount() == 2);
        // checkActivities(true) makes an implicit start throw when no activity resolves. The
        // message icon is expected to turn that into the toast checked below.
        shadowOf(host.app).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.smsImage).performClick();
        assertEquals("There is no messaging app installed on your device.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Works under any root, whether a single row or the whole window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
