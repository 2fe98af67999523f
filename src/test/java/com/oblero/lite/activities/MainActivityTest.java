/*
 * Checks a signed-in manager's home screen: the tile grid with badges, the drawer's groups and
 * header, opening a group's sub-list, logout, forced logout for an inactive company, and the
 * greeting's progress dialog. Before each test, the setup logs in, launches home through host and
 * waits until badge counts have reached the tiles. tiles() binds a fresh view holder for every
 * adapter position instead of reading on-screen children, so tiles outside the visible area count
 * too. drawerGroup() finds a drawer group by the title its rendered group view shows.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen of a signed-in manager: the server's menu as grid and drawer with badge counts, the drawer's
 * header, sub-lists, logout, and the forced logout when the directory marks the company inactive.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /**
     * Kept so a test can drive the activity's lifecycle, as the forced-logout test does with pause
     * and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    @SuppressWarnings("unchecked")
    public void logInAndOpenHome() throws Exception {
        // launch returns a controller whose activity type is not known here, so the cast is
        // unchecked and the warning is suppressed.
        controller = (ActivityController<MainActivity>) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001"));
        main = controller.get();
        // One expected badge, My Task 4, serves as the signal that badge counts have been applied
        // before any test reads the grid.
        host.waitUntil("the badges are on the tiles", () -> tiles().contains("My Task 4"));
    }

    /** Each tile of the grid as its title and, when it shows one, its badge. */
    private List<String> tiles() {
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder per position renders every tile regardless of layout
            // or scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String title = ((TextView) holder.itemView.findViewById(R.id.titleMenu)).getText().toString();
            TextView badge = holder.itemView.findViewById(R.id.badgeCountText);
            // A badge is appended only when badgeLayout is VISIBLE: title My Task with badge text
            // 4 becomes My Task 4, while Profile with a hidden badge stays Profile.
            tiles.add(holder.itemView.findViewById(R.id.badgeLayout).getVisibility() == View.VISIBLE
                    ? title + " " + badge.getText() : title);
        }
        return tiles;
    }

    private ExpandableListView drawer() {
        return main.findViewById(R.id.navigationListView);
    }

    private int drawerGroup(String title) {
        ExpandableListAdapter adapter = drawer().getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if (title.contentEquals(((TextView) adapter.getGroupView(i, false, null, drawer())
                    .findViewById(R.id.navigationHeaderNameText)).getText()))
                return i;
        // A missing entry fails the test by name instead of returning an index that later calls
        // would misuse.
        throw new AssertionError("No drawer entry reads " + title);
    }

    private SharedPreferences session() {
        return host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheServersMenuWithBadgesAndTheHeader() throws Exception {
        assertEquals(Arrays.asList("Profile", "Attendance", "Leave", "My Task 4", "Announcement 2", "Survey 2", "Upcoming",
                "Employee Directory", "Direct Reportee", "Job Confirmation 1", "Recruitment", "Vehicle", "Payroll"), tiles());
        // Indices pin the drawer's order: Home first, Critical Incident Diary at 10, Logout last
        // at 19.
        assertEquals(0, drawerGroup("Home"));
        assertEquals(10, drawerGroup("Critical Incident Diary"));
        assertEquals(19, drawerGroup("Logout"));
        // The Attendance group holds four children, as many as its grid sub-list shows.
        assertEquals(4, drawer().getExpandableListAdapter().getChildrenCount(drawerGroup("Attendance")));

        assertEquals("Nadia Rahman", ((TextView) main.findViewById(R.id.nav_user_profile_name)).getText().toString());
        TextView greeting = main.findViewById(R.id.nav_greetings);
        host.waitUntil("the greeting shows", () -> greeting.getText().length() > 0);
        // The greeting word depends on the time of day, so any of the three forms is accepted.
        assertTrue(greeting.getText().toString().matches("Good (morning|afternoon|evening), Nadia"));
        ImageView photo = main.findViewById(R.id.nav_user_profile_image);
        host.waitUntil("the photo shows", () -> photo.getDrawable() instanceof BitmapDrawable);
        // The header photo is expected at 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapOnAGroupOpensItsSubList() throws Exception {
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        // Position 1 is the Attendance tile; its holder exists only after the grid is laid out,
        // hence the wait.
        host.waitUntil("the grid is laid out", () -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menuCard).performClick();

        assertEquals("Attendance", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        assertEquals(Arrays.asList("Punch", "My Attendance", "Movement", "Outstation"), tiles());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndOpensLogin() throws Exception {
        int logout = drawerGroup("Logout");
        // The group position is passed as both position and id, which is how the drawer's item
        // listener receives the tap; Logout then asks for confirmation.
        drawer().performItemClick(null, logout, logout);
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");

        assertEquals(LoginActivity.class.getName(), host.nextStarted(main).getComponent().getClassName());
        // Logout must leave the session preferences completely empty and finish home.
        assertTrue(session().getAll().isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void companyMarkedInactiveForcesLogoutOnResume() throws Exception {
        // IsActive is changed on the company entry the server answers from, so the check made on
        // resume sees the company as inactive.
        host.server.company("CONTOSO").addProperty("IsActive", false);
        controller.pause().resume();

        Intent login = host.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isforceLogout", false));
        // The badge counts asked for on the same resume may still arrive after the logout and be written.
        assertTrue(session().getAll().keySet().stream().allMatch(key -> key.startsWith("BADGE_")));
    }

    @Test
    public void greetingWithNoContentStillClosesTheProgressDialog() throws Exception {
        host.server.settings().addProperty("Greetings", false);
        // getGreetings is private, so it is called by reflection to start a greeting request after
        // the server has been set to return no greeting content.
        ReflectionHelpers.callInstanceMethod(main, "getGreetings");
        // The dialog must be up right after the call and must close once the empty response has
        // been handled.
        assertTrue(main.progressDialog.isShowing());
        host.waitUntil("the progress dialog closes", () -> !main.progressDialog.isShowing());
    }
}
