/*
 * Checks the critical-incident diary a manager keeps on each reportee. The path runs from the
 * drawer entry to My Team, opened with the isCriticalIncidence flag, and from a member's row to
 * the diary. The helpers read the notes two ways: shown gives the list's rows in screen order,
 * newest first, and held gives the server's stored notes for E1002 in stored order, oldest first.
 * One test adds, edits and deletes a note and checks the list, toasts and server after each step.
 * The other opens a reportee with no notes and expects the empty text.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The critical-incident diary (drawer: Critical Incident Diary, then a member of My Team): the notes the manager keeps
 * on the reportee, added, edited and deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CriticalIncidentDiaryActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private CriticalIncidentDiaryActivity diary;

    /** Logs in as the manager E1001 and opens the diary on the member of My Team at the given row. */
    private void openDiary(int row) throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
        ExpandableListView drawer = home.findViewById(R.id.navigationListView);
        // The drawer's adapter is set only once the home screen has built its entries, so the
        // search below waits for it.
        host.waitUntil("the drawer is built", () -> drawer.getExpandableListAdapter() != null);
        ExpandableListAdapter entries = drawer.getExpandableListAdapter();
        // This is a linear search by group title. If the entry were missing, the index would run
        // past the group count and getGroupView would fail.
        int entry = 0;
        while (!"Critical Incident Diary".contentEquals(((TextView) entries.getGroupView(entry, false, null, drawer)
                .findViewById(R.id.navigationHeaderNameText)).getText()))
            entry++;
        // A null view is passed, with the group index used as both position and id, as HostRule's
        // tapDrawerEntry does.
        drawer.performItemClick(null, entry, entry);
        Intent team = host.nextStarted(home);
        assertTrue(team.getBooleanExtra("isCriticalIncidence", false));

        SubordinateListActivity members = (SubordinateListActivity) host.launch(team).get();
        RecyclerView list = members.findViewById(R.id.sub_emp_list_recyclerView);
        // My Team for E1001 holds two members. Row 0 is E1002, with notes, and row 1 is E1003,
        // without any, as the two tests' ID checks show.
        host.waitUntil("My Team shows", () -> list.getChildCount() == 2);
        list.getChildAt(row).findViewById(R.id.detailsLayout).performClick();
        diary = (CriticalIncidentDiaryActivity) host.launch(host.nextStarted(members)).get();
    }

    private RecyclerView notes() {
        return diary.findViewById(R.id.criticalIncidenceRecyclerView);
    }

    private TextView note(int position) {
        // Precondition: the holder at this position is laid out. shown checks this first, and the
        // direct calls in the test come after a wait on shown.
        return notes().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detailsTextCriticalItem);
    }

    /** The notes the list shows, or none while it is not laid out yet. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < notes().getAdapter().getItemCount(); i++) {
            if (notes().findViewHolderForAdapterPosition(i) == null)
                return new ArrayList<>();
            shown.add(note(i).getText().toString());
        }
        return shown;
    }

    private List<String> held() {
        List<String> held = new ArrayList<>();
        // The server's store holds notes for several employees, so only those of E1002, the
        // reportee at row 0, are kept.
        for (JsonElement e : host.server.list("CriticalIncidents"))
            if (e.getAsJsonObject().get("EmployeeId").getAsString().equals("E1002"))
                held.add(e.getAsJsonObject().get("Details").getAsString());
        return held;
    }

    /**
     * The same send serves both add and edit. After editOption is tapped, the test expects it to
     * update the chosen note rather than add one, as the toasts confirm.
     */
    private void send(String text) {
        ((TextView) diary.findViewById(R.id.commentText)).setText(text);
        diary.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void notesOnAReporteeAreAddedEditedAndDeleted() throws Exception {
        openDiary(0);
        assertEquals("ID: E1002", ((TextView) diary.findViewById(R.id.employeeIdText)).getText().toString());
        String missed = "Missed the weekly stock report deadline; agreed a reminder in the team calendar.";
        String escalation = "Handled the client escalation from Chittagong calmly and closed it the same day.";
        // The list shows the newest note first, while held returns the stored order, so the two
        // lists read in reverse of each other.
        host.waitUntil("the notes show", () -> shown().equals(Arrays.asList(missed, escalation)));

        send("Trained two new joiners on the stock system.");
        // A size of three marks the reload after adding, and the new note takes position 0.
        host.waitUntil("the list reloads", () -> shown().size() == 3);
        assertEquals("Note added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Trained two new joiners on the stock system.", note(0).getText().toString());

        // Tapping edit loads the note's text into the comment box, which the next assertion checks
        // before the new text is sent.
        notes().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editOption).performClick();
        assertEquals("Trained two new joiners on the stock system.",
                ((TextView) diary.findViewById(R.id.commentText)).getText().toString());
        send("Trained three new joiners on the stock system.");
        host.waitUntil("the list reloads", () -> shown().equals(
                Arrays.asList("Trained three new joiners on the stock system.", missed, escalation)));
        assertEquals("Note updated successfully!", ShadowToast.getTextOfLatestToast());
        // On the server the edited note keeps its last place with new text. This shows the edit
        // changed the record in place rather than adding a new one.
        assertEquals(Arrays.asList(escalation, missed, "Trained three new joiners on the stock system."), held());

        notes().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteOption).performClick();
        // Delete asks for confirmation in a dialog, and Ok is tapped through HostRule's text
        // search over the dialog's views.
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        host.waitUntil("the note is deleted", () -> shown().equals(Arrays.asList(missed, escalation)));
        assertEquals(Arrays.asList(escalation, missed), held());

        // The rows below the deleted one keep their holders: a tap expands the note it shows.
        note(1).performClick();
        // A tapped note expands to 100 max lines, which shows the reused holder still reacts to
        // taps.
        assertEquals(100, note(1).getMaxLines());
    }

    @Test
    public void reporteeWithoutNotesShowsTheEmptyText() throws Exception {
        openDiary(1);
        assertEquals("ID: E1003", ((TextView) diary.findViewById(R.id.employeeIdText)).getText().toString());
        // The empty text turning visible marks the server's answer, after which the adapter must
        // hold no notes.
        host.waitUntil("the empty list is answered", () -> diary.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        assertEquals(0, notes().getAdapter().getItemCount());
    }
}
