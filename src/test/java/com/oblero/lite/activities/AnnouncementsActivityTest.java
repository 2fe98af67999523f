/*
 * Checks the announcements flow from the home screen. It covers the badge count of announcements
 * not yet seen, the list in its shown order, the bottom sheet with an announcement's date and
 * details, and back closing the sheet before the screen. It also checks that the server records
 * the user as having seen every announcement, so the badge clears once home comes back. badge
 * reads the tile through freshly bound holders, so it works whether or not the grid has laid that
 * tile out.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Announcements (home tile Announcement): the list newest first, an announcement's sheet with its date and HTML
 * details, and the home badge of the ones not seen yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** The badge on the home screen's Announcement tile, or "" when it shows none. */
    private static String badge(MainActivity home) {
        RecyclerView grid = home.findViewById(R.id.homeRecyclerView);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position. The tile is therefore found
            // even when it is scrolled off, and it shows the adapter's current data rather than an
            // old layout.
            RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(tile, i);
            // The first tile titled Announcement decides the result. An empty string means the
            // badge layout is not VISIBLE; with no such tile at all, the method throws below.
            if ("Announcement".contentEquals(((TextView) tile.itemView.findViewById(R.id.titleMenu)).getText()))
                return tile.itemView.findViewById(R.id.badgeLayout).getVisibility() == View.VISIBLE
                        ? ((TextView) tile.itemView.findViewById(R.id.badgeCountText)).getText().toString() : "";
        }
        throw new AssertionError("No Announcement tile");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsAnnouncementsShowsOneAndCountsThemSeen() throws Exception {
        // launch(Intent) returns a wildcard controller, hence the unchecked cast. The controller
        // is kept so that home can be paused and resumed at the end.
        ActivityController<MainActivity> controller =
                (ActivityController<MainActivity>) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001"));
        MainActivity home = controller.get();
        // After login the test expects the badge to count two announcements not yet seen by E1001.
        host.waitUntil("the badge shows", () -> badge(home).equals("2"));
        AnnouncementsActivity announcements = (AnnouncementsActivity) host.launch(host.openTile(home, "Announcement")).get();

        RecyclerView list = announcements.findViewById(R.id.announcementRecyclerview);
        // The rows are read by child index, so the assertion below fixes the on-screen order of
        // all three titles.
        host.waitUntil("the list shows", () -> list.getChildCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.announcementTitleText)).getText().toString());
        assertEquals(Arrays.asList("Annual picnic", "New leave policy", "Office closed on Friday"), titles);

        // Tapping the second row, New leave policy, fills and expands the bottom sheet.
        list.getChildAt(1).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(announcements.findViewById(R.id.announcementBottomSheet));
        host.waitUntil("the sheet opens", () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("New leave policy", ((TextView) announcements.findViewById(R.id.announcementTitleBottom)).getText().toString());
        // The date shows in day, short month, year form, for example 15 May 2024.
        assertEquals("15 May 2024", ((TextView) announcements.findViewById(R.id.announcementDateBottom)).getText().toString());
        assertEquals("From July, unused casual leave is carried over up to 5 days. See the HR portal for details.",
                ((TextView) announcements.findViewById(R.id.announcementDetailsBottom)).getText().toString().trim());
        // The first back press only hides the expanded sheet and keeps the screen. The second back
        // press finishes the activity.
        announcements.onBackPressed();
        host.waitUntil("the sheet closes", () -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertFalse(announcements.isFinishing());
        announcements.onBackPressed();
        assertTrue(announcements.isFinishing());

        // Each stored announcement's SeenBy array, read as JSON text, must mention E1001, meaning
        // that opening the list marked every announcement seen.
        for (JsonElement e : host.server.list("Announcements"))
            assertTrue(e.getAsJsonObject().getAsJsonArray("SeenBy").toString().contains("E1001"));
        // Pausing and resuming home brings it back to the foreground, after which the badge is
        // expected to vanish.
        controller.pause().resume();
        host.waitUntil("the badge is gone", () -> badge(home).isEmpty());
    }
}
