/*
 * Runs the home screen after login. It shows a two-column grid of menu tiles and a drawer of
 * expandable groups, both built from one menu list that the server returns for the stored employee
 * id. onCreate applies the saved theme, builds the views and reads the employee id, name and token
 * from the login preferences. When Util.haveNetworkConnection passes, it starts the startup
 * requests for name, greeting, picture, menus and stored moods, and resets the weekly scheduler.
 * The menu response is split into parent items and five child lists keyed by parent id; the grid,
 * the drawer and the badge update all share these lists. Each resume checks that the company key
 * is still active, and taps in the grid or drawer all go through openMenu.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.activities.Payroll.ProvidentFundActivity;
import com.oblero.lite.activities.attendance.AttendanceHistoryActivity;
import com.oblero.lite.activities.job_confirmation.JobConfirmationActivity;
import com.oblero.lite.activities.leave.CPLCertificateActivity;
import com.oblero.lite.activities.leave.LeaveApplicationActivity;
import com.oblero.lite.activities.leave.LeaveApprovalListActivity;
import com.oblero.lite.activities.leave.LeaveGraphActivity;
import com.oblero.lite.activities.leave.NewOutstationActivity;
import com.oblero.lite.activities.login.ChangePasswordActivity;
import com.oblero.lite.activities.login.LoginActivity;
import com.oblero.lite.activities.recruitment.InterviewRatingActivity;
import com.oblero.lite.activities.tasks.MyTaskActivity;
import com.oblero.lite.activities.vehicle.DriverRequisitionHistoryActivity;
import com.oblero.lite.activities.vehicle.VehicleRequisitionHistoryActivity;
import com.oblero.lite.adapter.DrawerListAdapter;
import com.oblero.lite.adapter.MenuAdapter;
import com.oblero.lite.database.DatabaseHelper;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.Company;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.model.MenuItems;
import com.oblero.lite.model.Mood;
import com.oblero.lite.model.MoodToSend;
import com.oblero.lite.model.TaskCount;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.services.FirebaseTokenHandler;
import com.oblero.lite.spotlight.SimpleTarget;
import com.oblero.lite.spotlight.Spotlight;
import com.oblero.lite.spotlight.Target;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the first back press on the home grid and cleared by a delayed runnable 2000 ms
     * later; a second press inside that window lets the activity close.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private Toolbar toolbar;
    private RecyclerView homeRecyclerView;
    private NavigationView navigationView;
    private CircleImageView navProfileImage;
    private TextView navGreetings, navUserName, navUserId, titleText, noItemText;
    /**
     * One non-cancelable dialog shared by every request in this class. Each request shows it and
     * each response or failure handler hides it, so the first request to finish hides it while the
     * others may still be running.
     */
    public SpotsDialog progressDialog;

    private MenuAdapter menuAdapter;
    /**
     * True until the first successful menu response is laid out. setMenuInLayout fetches badges
     * only while it is true, and onResume fetches them only once it is false, so the first start
     * does not request badges twice.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * The login preferences file. The ids, names, token, cached picture, badges and feedback date
     * all live here, and every logout path clears it whole.
     */
    private SharedPreferences preferences;

    /**
     * These list objects live as long as the activity and are only cleared and refilled in place.
     * Adapters and drawerChildList therefore keep pointing at the current contents after each
     * reload. menuItemsMain feeds the home grid, menuItemsDrawer the drawer groups, and the other
     * five hold children by parent id.
     */
    private List<MenuItems> menuItemsMain = new ArrayList<>(), menuItemsDrawer = new ArrayList<>(),
            menuItemsAttendance = new ArrayList<>(), menuItemsLeave = new ArrayList<>(), menuItemsRecruitment = new ArrayList<>(),
            menuItemsVehicle = new ArrayList<>(), menuItemsPayroll = new ArrayList<>();
    /**
     * Maps each drawer group to its child list, or to null when the group has no children. A null
     * value is what makes a group click open a screen directly instead of expanding; the keys are
     * the same objects held in menuItemsDrawer.
     */
    private HashMap<MenuItems, List<MenuItems>> drawerChildList = new HashMap<>();
    /**
     * True while the grid shows menuItemsMain. When false, a back press returns to the home grid
     * instead of starting the exit countdown.
     */
    private boolean isHomeMenu = true;
    /**
     * Only ever set to true, when the server menu holds an item coded Logout. From then on
     * setupDrawerMenu adds none of its local entries, because the server list already carries its
     * own.
     */
    private boolean isLogoutAvailable = false;
    private Bitmap profileImageBitmap;
    private String employeeId, employeeName;

    private int assemblyId = -110;
    /**
     * Dialog style picked in onCreate from the saved theme id; every AlertDialog built here uses
     * it so that dialogs match the activity theme.
     */
    private int customAlertTheme;

    /**
     * Token read once in onCreate and passed to most requests; getMenuItemsOnline rereads it from
     * preferences instead.
     */
    public String authHeader;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every view inflated for this activity goes through ViewPump's inflation interceptors,
        // because the base context is wrapped before anything is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by the profile, movement and outstation screens. A RESULT_OK
        // from any of them reloads the picture from the Base64 string cached in preferences.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            profileImageBitmap = Util.decodeBase64ToBitmap(preferences.getString("EMPLOYEE_PROFILE_IMAGE", ""));
            navProfileImage.setImageBitmap(profileImageBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the progress dialog built below uses this style, so it stays local, while the alert
        // style is kept in a field for later dialogs.
        int customProgressAlertTheme;
        // THEME_ID 1, 2 and 3 select blue, red and green. Any other value, including the
        // missing-value default 0, selects the Cerello theme. setTheme must run before
        // super.onCreate and setContentView so that the window and the layout take the theme.
        int currentTheme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        if (currentTheme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (currentTheme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (currentTheme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView because it looks views up by id. It also binds the grid to
        // the still empty menuItemsMain, so an adapter exists before the menu response arrives.
        initializeXMLField();

        // Built after the theme is set, with a style that matches it. It is non-cancelable, so the
        // user cannot dismiss it while requests are running.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Assigned before checkInternet, because every startup request and the feedback check read
        // these preferences. An empty string stands in for any missing key.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        employeeName = preferences.getString("EMPLOYEE_NAME", "");
        authHeader = preferences.getString("AUTH_TOKEN", "");

        navUserId.setText(employeeId);

        Util.getToken(this);

        // Either starts all startup requests or shows the offline alert, whose Try Again button
        // calls checkInternet again.
        checkInternet();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one straight after onCreate. A company
        // reported inactive logs the user out wherever they are in the flow.
        checkCompanyKeyIsActive();

        // On the first start the badge counts come from setMenuInLayout after the menus load.
        // Later resumes refresh them here, so counts changed on other screens show when the user
        // returns.
        if (!isFirstTimeLoad)
            getBadgeCount();
    }

    private void checkInternet() {
        if (Util.haveNetworkConnection(this)) {
            // Resets the flag because a retry after a failure starts over from the home menu list.
            isHomeMenu = true;
            getEmployeeInformation();
            getGreetings();
            getProfileImage();

            getMenuItemsOnline();
            checkDailyFeedback();
            resetWeeklyAlert();

            // The device token is sent only after one has been stored; an empty value skips the
            // upload on this start.
            if (!preferences.getString("FIREBASE_TOKEN", "").equals("")) {
                Util.sendTokenToServer(this);
            }
        } else {
            // Passing false gives the alert a Try Again button that reruns checkInternet and a
            // Logout button. Nothing loads until one of them is pressed.
            showAlert("Warning!", "No internet connection. Please enable internet and try again.", false);
        }
    }

    private void initializeXMLField() {
        toolbar = findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);

        titleText = findViewById(R.id.titleText);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Binds the drawer to the toolbar's navigation button. syncState then sets that icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // The drawer header is index 0 of the NavigationView; the picture, name, id and greeting
        // views are all looked up inside it.
        View headerView = navigationView.getHeaderView(0);
        navProfileImage = headerView.findViewById(R.id.nav_user_profile_image);
        navUserName = headerView.findViewById(R.id.nav_user_profile_name);
        navUserId = headerView.findViewById(R.id.nav_user_profile_id);
        navGreetings = headerView.findViewById(R.id.nav_greetings);

        navProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        // Shows a saved logo if one exists on disk; otherwise the layout's own image stays.
        setupCompanyLogo();

        noItemText = findViewById(R.id.noItemText);
        homeRecyclerView = findViewById(R.id.homeRecyclerView);
        // Two columns of tiles. Fixed size is declared because the grid's bounds do not change
        // with the number of tiles.
        homeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        homeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        homeRecyclerView.setHasFixedSize(true);

        // Starts in home mode with an empty title and the empty main list. Tiles appear once
        // getMenuItemsOnline fills the list and notifies the adapter.
        titleText.setText("");
        setMenuAdapter(menuItemsMain, true);
    }

    private void setupCompanyLogo() {
        // Creates the image folder under the app's private files directory if it is missing. This
        // method only reads the logo file and never writes it.
        File folder = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Images" + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filePath = getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Images" + File.separator + "CompanyLogo.png";

        File file = new File(filePath);
        // Decodes the logo only when the file exists, so a first run without a saved logo leaves
        // the default image.
        if (file.exists()) {
            ((ImageView) findViewById(R.id.companyIcon)).setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
    }

    // Network call

    private void getMenuItemsOnline() {
        // The drawer list is cleared before the request and the other lists only when the response
        // arrives. Until then the grid keeps showing the previous tiles.
        progressDialog.show();
        noItemText.setVisibility(View.GONE);
        menuItemsDrawer.clear();

        // The shared client is reset before every getClient call in this class, because
        // checkCompanyKeyIsActive asks getClient for a different base URL and token.
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), preferences.getString("AUTH_TOKEN", ""), Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);

        Call<List<MenuItems>> call = employeeApi.getMenuItems(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<MenuItems>>() {
            @Override
            public void onResponse(Call<List<MenuItems>> call, Response<List<MenuItems>> response) {
                // Cleared in place because the grid adapter and drawerChildList hold these very
                // list objects. Without the clears, each reload would append a second copy of
                // every item.
                menuItemsMain.clear();
                menuItemsAttendance.clear();
                menuItemsLeave.clear();
                menuItemsRecruitment.clear();
                menuItemsVehicle.clear();
                menuItemsPayroll.clear();

                // A local Home entry always comes first, so drawer group 0 opens the home grid
                // whether or not the server sent any items.
                menuItemsDrawer.add(new MenuItems(-101, "Home", "Home", 0, true, false, "", 0));
                if (response.body() != null) {
                    // Logs the title, parent id and flags of every item before they are sorted.
                    for (MenuItems item : response.body()) {
                        Log.e(" Home MenuTitle  => i  ", item.getMenuTitle() + "    ParentId  =>  " + item.getParentId() + "     IsParent   =>  " + item.isParent() + "  ISHome   =>  " + item.isHomeMenu());
                    }
                }
                // The loop runs only for a non-empty body. For example, Leave (a parent, not on
                // home) and LeaveApplication (parent id Leave, on home) give drawer groups Home
                // and Leave, leave children [LeaveApplication], and parents [Leave].
                // customizeMenuItems then puts Leave on the grid.
                if (response.body() != null && response.body().size() > 0) {
                    List<MenuItems> parentItems = new ArrayList<>();
                    for (MenuItems item : response.body()) {
                        // Parents always get a drawer group. A child marked drawer-enabled also
                        // gets a group of its own, besides its place in a child list.
                        if (item.isParent() || item.isDrawerEnable()) {
                            if (item.isParent()) {
                                parentItems.add(item);
                            }
                            // Top-level leave application is titled as quick leave
                            if (item.isParent() && item.getMenuCode().equals("LeaveApplication") && item.getParentId() == null) {
                                item.setMenuTitle(getResources().getString(R.string.quick_leave));
                            }
                            menuItemsDrawer.add(item);
                            if (item.getMenuCode().equals("Logout"))
                                isLogoutAvailable = true;
                        }
                        // Items whose parent id matches none of the five codes reach neither a
                        // child list nor the grid. They appear only if the drawer condition above
                        // already added them.
                        if (item.getParentId() != null) {
                            if (item.getParentId().equals("Attendance"))
                                menuItemsAttendance.add(item);
                            if (item.getParentId().equals("Leave"))
                                menuItemsLeave.add(item);
                            if (item.getParentId().equals("Recruitment"))
                                menuItemsRecruitment.add(item);
                            if (item.getParentId().equals("Vehicle"))
                                menuItemsVehicle.add(item);
                            if (item.getParentId().equals("Payroll"))
                                menuItemsPayroll.add(item);
                        }
                    }
                    // Fills menuItemsMain from the parents; the drawer and the first badge fetch
                    // follow from there.
                    customizeMenuItems(parentItems);
                } else {
                    // An empty or missing body shows the response message and builds a drawer with
                    // just Home and the local entries, so Logout is still reachable.
                    Util.showToast(MainActivity.this, response.message(), true);
                    setupDrawerMenu();
                    noItemText.setVisibility(View.VISIBLE);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<MenuItems>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                setupDrawerMenu();
                noItemText.setVisibility(View.VISIBLE);
                showAlert("Error", "Something went wrong. Please try again", false);
            }
        });
    }

    private void getBadgeCount() {
        // Any exception while showing the dialog is logged instead of thrown, so the count request
        // is still sent.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.e("Exception", "Not Crash");
        }
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authHeader, Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);

        Call<TaskCount> call = employeeApi.getPendingCount(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<TaskCount>() {
            @Override
            public void onResponse(Call<TaskCount> call, Response<TaskCount> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TaskCount taskCount = response.body();

                    // The task badge sums five pending counts. Attendance 2, leave 1, movement 0,
                    // outstation 3 and requisition 1 give 7. The leave count is also used alone
                    // for the leave approval badge.
                    int myTaskCount = taskCount.getAttendancePending() + taskCount.getLeavePending() + taskCount.getMovementPending() + taskCount.getOutstationPending() + taskCount.getRequisitionPending();
                    int surveyCount = taskCount.getSurveyPending();
                    int leaveApprovalCount = taskCount.getLeavePending();
                    int announcementCount = taskCount.getAnnouncementPending();
                    int confirmationCount = taskCount.getJobConfirmationPending();

                    updateBadge(myTaskCount, surveyCount, leaveApprovalCount, announcementCount, confirmationCount);
                } else {
                    // A failed or empty response stores zero for every badge instead of leaving
                    // older counts in place.
                    updateBadge(0, 0, 0, 0, 0);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TaskCount> call, Throwable t) {
                updateBadge(0, 0, 0, 0, 0);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Saves the counts to preferences first, then reads them back onto the matching items. apply
     * updates the in-memory values at once, so the reads below see the new numbers.
     */
    private void updateBadge(int myTaskCount, int surveyCount, int leaveApprovalCount, int announcementCount, int confirmationCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_TASK", myTaskCount);
        editor.putInt("BADGE_SURVEY", surveyCount);
        editor.putInt("BADGE_LEAVE_APPROVAL", leaveApprovalCount);
        editor.putInt("BADGE_ANNOUNCEMENT", announcementCount);
        editor.putInt("BADGE_CONFIRMATION", confirmationCount);
        editor.apply();

        // Each home item is matched by menu code; items with other codes keep their badge
        // unchanged.
        for (int i = 0; i < menuItemsMain.size(); i++) {
            if (menuItemsMain.get(i).getMenuCode().equals("MyTask"))
                menuItemsMain.get(i).setBadgeCount(preferences.getInt("BADGE_TASK", 0));
            if (menuItemsMain.get(i).getMenuCode().equals("Survey"))
                menuItemsMain.get(i).setBadgeCount(preferences.getInt("BADGE_SURVEY", 0));
            if (menuItemsMain.get(i).getMenuCode().equals("LeaveApproval"))
                menuItemsMain.get(i).setBadgeCount(preferences.getInt("BADGE_LEAVE_APPROVAL", 0));
            if (menuItemsMain.get(i).getMenuCode().equals("Announcement"))
                menuItemsMain.get(i).setBadgeCount(preferences.getInt("BADGE_ANNOUNCEMENT", 0));
            if (menuItemsMain.get(i).getMenuCode().equals("JobConfirmation"))
                menuItemsMain.get(i).setBadgeCount(preferences.getInt("BADGE_CONFIRMATION", 0));
        }

        // LeaveApproval also sits in the leave submenu, so it gets the same count there. Only the
        // first match is updated.
        for (int i = 0; i < menuItemsLeave.size(); i++) {
            if (menuItemsLeave.get(i).getMenuCode().equals("LeaveApproval")) {
                menuItemsLeave.get(i).setBadgeCount(preferences.getInt("BADGE_LEAVE_APPROVAL", 0));
                break;
            }
        }
        // Refreshes whichever list the grid shows now. The null check covers a call made before
        // any adapter exists.
        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();
    }

    //Menu Customization

    private void customizeMenuItems(List<MenuItems> menuItems) {
        boolean isAvailable = false;

        for (MenuItems parent : menuItems) {
            if (!parent.isHomeMenu()) {
                switch (parent.getMenuCode()) {
                    case "Vehicle":
                        for (MenuItems menuItem : menuItemsVehicle) {
                            if (menuItem.isHomeMenu()) {
                                isAvailable = true;
                                break;
                            }
                        }
                        if (isAvailable) {
                            menuItemsMain.add(parent);
                        }
                        break;
                    case "Recruitment":
                        for (MenuItems menuItem : menuItemsRecruitment) {
                            if (menuItem.isHomeMenu()) {
                                isAvailable = true;
                                break;
                            }
                        }
                        if (isAvailable) {
                            menuItemsMain.add(parent);
                        }
                        break;
                    case "Payroll":
                        for (MenuItems menuItem : menuItemsPayroll) {
                            if (menuItem.isHomeMenu()) {
                                isAvailable = true;
                                break;
                            }
                        }
                        if (isAvailable) {
                            menuItemsMain.add(parent);
                        }
                        break;
                    case "Attendance":
                        for (MenuItems menuItem : menuItemsAttendance) {
                            if (menuItem.isHomeMenu()) {
                                isAvailable = true;
                                break;
                            }
                        }
                        if (isAvailable) {
                            menuItemsMain.add(parent);
                        }
                        break;
                    case "Leave":
                        for (MenuItems menuItem : menuItemsLeave) {
                            if (menuItem.isHomeMenu()) {
                                isAvailable = true;
                                break;
                            }
                        }
                        if (isAvailable) {
                            menuItemsMain.add(parent);
                        }
                        break;
                }
            } else {
                menuItemsMain.add(parent);
            }
            // Reset for each parent; without it, a home child found under one parent would also
            // add every later unflagged parent.
            isAvailable = false;
        }
        setMenuInLayout();
    }

    private void setMenuInLayout() {
        // Notifies the adapter bound to menuItemsMain at startup, so the new tiles appear.
        menuAdapter.notifyDataSetChanged();
        if (isFirstTimeLoad) {
            getBadgeCount();
        }
        isFirstTimeLoad = false;
        // The drawer is built after the grid because it needs the child lists filled by the
        // response.
        setupDrawerMenu();
    }

    private void setupDrawerMenu() {
        // Local drawer entries are appended only when the server menu had no Logout. They always
        // come after the server items, and Logout comes last.
        if (!isLogoutAvailable) {
            menuItemsDrawer.add(new MenuItems(-102, "RateUs", "Rate Us", 0, true, false, "", 0));
            menuItemsDrawer.add(new MenuItems(-105, "AboutUs", "About Us", 0, true, false, "", 0));

            // A missing setting reads as 0, so Change Password shows unless the settings mark a
            // social login.
            boolean isNotSocialLogin = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).getInt("IS_SOCIAL_LOG_IN", 0) == 0;

            if (isNotSocialLogin)
                menuItemsDrawer.add(new MenuItems(-103, "ChangePassword", "Change Password", 0, true, false, "", 0));
            menuItemsDrawer.add(new MenuItems(-100, "Logout", "Logout", 0, true, false, "", 0));
        }

        // Empties NavigationView's own menu; the drawer groups are shown by the ExpandableListView
        // that setExpandableItemClickListener fills.
        navigationView.getMenu().clear();
        // Only the five group codes can get children. An empty child list is stored as null, so,
        // for example, a Payroll group with no payroll children opens directly instead of
        // expanding to nothing.
        for (int x = 0; x < menuItemsDrawer.size(); x++) {
            switch (menuItemsDrawer.get(x).getMenuCode()) {
                case "Attendance":
                    drawerChildList.put(menuItemsDrawer.get(x),
                            menuItemsAttendance.size() > 0 ? menuItemsAttendance : null);
                    break;
                case "Leave":
                    drawerChildList.put(menuItemsDrawer.get(x),
                            menuItemsLeave.size() > 0 ? menuItemsLeave : null);
                    break;
                case "Vehicle":
                    drawerChildList.put(menuItemsDrawer.get(x),
                            menuItemsVehicle.size() > 0 ? menuItemsVehicle : null);
                    break;
                case "Recruitment":
                    drawerChildList.put(menuItemsDrawer.get(x),
                            menuItemsRecruitment.size() > 0 ? menuItemsRecruitment : null);
                    break;
                case "Payroll":
                    drawerChildList.put(menuItemsDrawer.get(x),
                            menuItemsPayroll.size() > 0 ? menuItemsPayroll : null);
                    break;
                default:
                    drawerChildList.put(menuItemsDrawer.get(x), null);
                    break;
            }
        }
        navigationView.invalidate();
        // Rebinds the drawer list, because menuItemsDrawer and drawerChildList have just changed.
        setExpandableItemClickListener();
    }

    // Daily Feedback Popup

    private void checkDailyFeedback() {
        // First uploads any moods still in the local database from earlier starts. If the upload
        // fails the rows stay and are sent again on the next start.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<Mood> moodList = databaseHelper.getAllMood();
        databaseHelper.close();
        if (moodList.size() > 0) {
            List<MoodToSend> list = new ArrayList<>();
            for (Mood currentMood : moodList) {
                list.add(new MoodToSend(employeeId, currentMood.getMoodId(), currentMood.getMoodType(), currentMood.getMoodDate(), currentMood.getMoodTime()));
            }
            sendMoodListToServer(list);
        }

        Calendar calendar = Calendar.getInstance();
        final int CURRENT_YEAR = calendar.get(Calendar.YEAR);
        // Month and day are not zero-padded; month 3 and day 7 give "3/7/" followed by the year.
        // Parsing with MM/dd/yyyy still reads these unpadded numbers because slashes separate the
        // fields.
        final String CURRENT_DATE = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + CURRENT_YEAR;
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date previousDate = new Date(), currentDate = new Date();
        try {
            Log.e("IN", "try");
            // With no saved date, the default parses to a day long past, so the prompt shows on
            // the first start.
            previousDate = formatter.parse(preferences.getString("FEEDBACK_DATE", "01/01/1970"));
            currentDate = formatter.parse(CURRENT_DATE);
            Log.e("try", "previousDate" + previousDate);
            Log.e("try", "currentDate" + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("out", "previousDate" + previousDate);
        Log.e("out", "currentDate" + currentDate);
        // Both values are midnight of their day, so the prompt shows once per calendar day until a
        // mood is saved. "May be later" saves nothing, so the next successful checkInternet asks
        // again.
        if (previousDate != null && currentDate != null && (previousDate.getTime() < currentDate.getTime())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
            builder.setCancelable(false);

            final LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.feedback_icons, null);
            final ImageView happyIcon, usualIcon, sadIcon;

            builder.setPositiveButton("May be later", (dialog, which) -> dialog.dismiss());
            final AlertDialog feedbackDialog = builder.create();
            feedbackDialog.setTitle(this.getResources().getString(R.string.mood_title));
            feedbackDialog.setView(view);

            happyIcon = view.findViewById(R.id.happyIcon);
            usualIcon = view.findViewById(R.id.usualIcon);
            sadIcon = view.findViewById(R.id.sadIcon);

            // Each icon dismisses the dialog and saves its mood for today's date string. That same
            // string becomes FEEDBACK_DATE, which suppresses the prompt until the next day.
            happyIcon.setOnClickListener(v -> {
                feedbackDialog.dismiss();
                saveDailyMoodLocally(AppGlobals.HAPPY_MOOD, CURRENT_DATE);
            });

            usualIcon.setOnClickListener(v -> {
                feedbackDialog.dismiss();
                saveDailyMoodLocally(AppGlobals.USUAL_MOOD, CURRENT_DATE);
            });

            sadIcon.setOnClickListener(v -> {
                feedbackDialog.dismiss();
                saveDailyMoodLocally(AppGlobals.SAD_MOOD, CURRENT_DATE);
            });

            feedbackDialog.show();
            // The title and buttons are styled only after show(), because the dialog's views and
            // buttons are available only once it is shown.
            TextView alertTitle = feedbackDialog.findViewById(R.id.alertTitle);
            Button positiveButton = feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            final TypedValue typedValue = new TypedValue();
            MainActivity.this.getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
            alertTitle.setTextColor(typedValue.data);
            positiveButton.setTextColor(getResources().getColor(R.color.color_disable));
        }
    }

    private void saveDailyMoodLocally(int moodId, final String CURRENT_DATE) {
        //Save in local DB

        Calendar calendar = Calendar.getInstance();
        // Hour and minute are not padded: 9 hours 5 minutes gives "9:5".
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

        Mood newMood = new Mood(AppGlobals.DAILY_MOOD, moodId, CURRENT_DATE, time);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs the database insert off the main thread. onPostExecute closes the helper
                // only after the insert finishes.
                databaseHelper.addMood(newMood);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                SharedPreferences.Editor editor = preferences.edit();
                // The date is saved only after the mood row is written, so a failed insert leaves
                // the prompt due again.
                editor.putString("FEEDBACK_DATE", CURRENT_DATE);
                editor.apply();

                databaseHelper.close();
            }
        }.execute();
    }

    private void sendMoodListToServer(List<MoodToSend> list) {
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authHeader, Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.sendEmployeeMood(list, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                // Only a successful reply with a body deletes the local rows; errors and failures
                // keep them for the next start.
                if (response.isSuccessful() && response.body() != null) {
                    deleteMoodsFromDatabase();
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    private void deleteMoodsFromDatabase() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Clears all stored moods off the main thread once the server has accepted the
                // list.
                databaseHelper.removeMoodTable();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                databaseHelper.close();
            }
        }.execute();
    }

    // Stop and reset scheduler

    private void resetWeeklyAlert() {
        // Runs on every successful checkInternet. All schedulers are stopped, the running flag is
        // cleared, and only the weekly one is started again.
        Util.stopAllScheduler(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_SCHEDULER_RUNNING", false);
        editor.apply();
        Util.startWeeklyScheduler(this);
    }

    // Open Menu

    private void setMenuOnClickListener(String menuName) {
        // Grid taps are gated on Util.haveNetworkConnection; offline, the user gets the Try Again
        // or Logout alert instead.
        if (Util.haveNetworkConnection(this)) {
            openMenu(menuName, false);
        } else {
            showAlert("Warning!", "No internet connection. Please enable internet and try again.", false);
        }
    }

    private void setExpandableItemClickListener() {
        final ExpandableListView listView = findViewById(R.id.navigationListView);
        // A new adapter is built over the shared lists each time the drawer is rebuilt.
        listView.setAdapter(new DrawerListAdapter(this, menuItemsDrawer, drawerChildList));

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!Util.haveNetworkConnection(MainActivity.this)) {
                    Util.showToast(MainActivity.this, "Please enable internet to continue.", false);
                    return true;
                }
                // A leaf group opens its screen with isFromDrawer true. The back press that
                // follows closes the drawer, since the drawer is open at this point.
                if (drawerChildList.get(menuItemsDrawer.get(groupPosition)) == null) {
                    openMenu(menuItemsDrawer.get(groupPosition).getMenuCode(), true);
                    onBackPressed();
                } else if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (!Util.haveNetworkConnection(MainActivity.this)) {
                    Util.showToast(MainActivity.this, "Please enable internet to continue.", false);
                    return true;
                }
                // Children are opened with isFromDrawer false, so a LeaveApplication child shows
                // the leave graph, while a top-level LeaveApplication group opens the application
                // form. requireNonNull holds because only groups with a non-null list have
                // children.
                openMenu(Objects.requireNonNull(drawerChildList.get(menuItemsDrawer.get(groupPosition))).get(childPosition).getMenuCode(),
                        false);
                onBackPressed();
                return true;
            }
        });
    }

    /**
     * Menu codes not listed here do nothing. Submenu codes swap the grid's list in place; the
     * others start another activity.
     */
    private void openMenu(String menuCode, boolean isFromDrawer) {
        switch (menuCode) {
            case "Home":
                // The title is cleared only when leaving a submenu, but the grid is always rebound
                // to the home list.
                if (!isHomeMenu)
                    titleText.setText("");
                setMenuAdapter(menuItemsMain, true);
                break;
            case "Recruitment":
                openRecruitment();
                break;
            case "Announcement":
                openAnnouncement();
                break;
            case "Movement":
                openMovement();
                break;
            case "Outstation":
                openOutStation();
                break;
            case "JobConfirmation":
                openJobConfirmation();
                break;
            case "Attendance":
                openAttendanceMenu();
                break;
            case "MyAttendance":
                openAttendanceHistory();
                break;
            case "Punch":
                openPunch();
                break;
            case "Payroll":
                openPayrollMenu();
                break;
            case "Payslip":
                openPayslip(1);
                break;
            case "Tax":
                openPayslip(2);
                break;
            case "IncomeTax":
                openPayslip(3);
                break;
            case "ProvidentFundLedger":
                openProvidentFund();
                break;
            case "Vehicle":
                openVehicle();
                break;
            case "VehicleRequisition":
                openVehicleRequisition();
                break;
            case "DriverVehicleRequisition":
                openDriverVehicleRequisition();
                break;

            case "MyTask":
                openMyTask();
                break;
            case "Survey":
                openSurvey();
                break;
            case "DirectReportee":
                openSubordinate();
                break;
            case "CriticalIncidentDiary":
                openCriticalIncident();
                break;
            case "Leave":
                openLeaveMenu();
                break;
            case "LeaveApplication":
                // Chosen by the caller: a drawer group opens the form, while the grid and drawer
                // children open the graph.
                if (isFromDrawer)
                    openLeaveApplication();
                else
                    openLeaveApplicationGraph();
                break;
            case "LeaveApproval":
                openLeaveApproval();
                break;
            case "CompensatoryLeaveCertificate":
                openCplCertificate();
                break;
            case "InterviewRating":
                openInterviewRating(false);
                break;
            case "InterviewRatingHistory":
                openInterviewRating(true);
                break;

            case "EmployeeDirectory":
                openDirectory();
                break;
            case "Profile":
                openProfile();
                break;
            case "Upcoming":
                openUpcoming();
                break;
            case "RateUs":
                openPlayStore();
                break;
            case "AboutUs":
                openAboutPage();
                break;
            case "ChangePassword":
                openChangePassword();
                break;
            case "Logout":
                showLogOutDialog();
                break;
        }
    }

    /**
     * Yes clears the login preferences and disables FCM. It then opens login, stops the
     * schedulers, deletes the instance id on a worker thread and finishes this activity. No keeps
     * everything as it is.
     */
    private void showLogOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().clear().apply();
                FirebaseTokenHandler.disableFCM();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                Util.stopAllScheduler(MainActivity.this);
                // Off the main thread, where the blocking call is refused.
                new Thread(() -> {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                    }
                }).start();
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle("Logout!");
        alert.setMessage("Are you sure you want to logout?");
        alert.show();

        // The views are looked up after show(), as they exist only then; the colors come from
        // theme attributes so each theme styles the dialog.
        final TextView alertTitle = alert.findViewById(R.id.alertTitle);
        final TextView alertMessage = alert.findViewById(android.R.id.message);

        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        final Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        final Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        // Both fonts are loaded from the app's assets every time the dialog is shown.
        Typeface mediumTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(mediumTypeFace);
        alertMessage.setTypeface(regularTypeFace);
        negativeButton.setTypeface(regularTypeFace);
        positiveButton.setTypeface(regularTypeFace);
    }

    private void setIntro() {
        ArrayList<Target> targets = new ArrayList<>();

        View menuIcon = toolbar.getChildAt(2);
        SimpleTarget menuIconTarget = new SimpleTarget.Builder(this)
                .setPoint(menuIcon)
                .setRadius(100f)
                .setTitle(getResources().getString(R.string.intro_navigation_icon_title))
                .setDescription(getResources().getString(R.string.intro_navigation_icon_description))
                .build();
        targets.add(menuIconTarget);

        Spotlight.with(this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(1f))
                .setTargets(targets)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    // DASHBOARD

    private void getEmployeeInformation() {
        // A cached name skips the request. Otherwise the profile is fetched, and its fields are
        // stored with null strings saved as empty strings.
        if (!preferences.getString("EMPLOYEE_NAME", "").equals("")) {
            navUserName.setText(employeeName);
        } else {
            progressDialog.show();
            ApiClient.resetApiClient();
            EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authHeader, Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);
            Call<EmployeeProfileInformation> call = employeeApi.getEmployeeProfileInformation(employeeId, Util.getEncryptedAlgorithm(this));
            call.enqueue(new Callback<EmployeeProfileInformation>() {
                @Override
                public void onResponse(Call<EmployeeProfileInformation> call, Response<EmployeeProfileInformation> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        employeeName = response.body().getEmployeeName();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("RSM_REGION_ID", response.body().getRSMRegionId());
                        editor.putString("EMPLOYEE_ID", response.body().getEmployeeId() == null ? "" : response.body().getEmployeeId());
                        editor.putInt("HR_RECORD_ID", response.body().getHRRecordId());
                        editor.putString("EMPLOYEE_NAME", response.body().getEmployeeName() == null ? "" : response.body().getEmployeeName());
                        editor.putString("EMPLOYEE_DESIGNATION", response.body().getDesignation() == null ? "" : response.body().getDesignation());
                        editor.putString("EMPLOYEE_MOBILE", response.body().getContactNo() == null ? "" : response.body().getContactNo());
                        editor.putString("EMPLOYEE_EXTENSION", response.body().getTelephoneExtension() == null ? "" : response.body().getTelephoneExtension());
                        editor.apply();

                        // The name is shown only after a successful reply; on failure the header
                        // name stays blank.
                        navUserName.setText(employeeName);
                    }
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<EmployeeProfileInformation> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });

        }
    }

    private void getProfileImage() {
        // A cached Base64 picture is decoded locally. Otherwise the image is downloaded, encoded
        // to Base64 for the cache and decoded back for display.
        if (!preferences.getString("EMPLOYEE_PROFILE_IMAGE", "").equals("")) {
            profileImageBitmap = Util.decodeBase64ToBitmap(preferences.getString("EMPLOYEE_PROFILE_IMAGE", ""));
            navProfileImage.setImageBitmap(profileImageBitmap);
        } else {
            ApiClient.resetApiClient();
            EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authHeader, Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);

            Call<ResponseBody> call = employeeApi.getEmployeeProfilePicture(employeeId, Util.getEncryptedAlgorithm(this));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        profileImageBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        // A body that does not decode to an image gives a null bitmap; nothing is
                        // cached or shown then, so the next start tries again.
                        if (profileImageBitmap != null) {
                            String imageString = Util.convertBase64Image(profileImageBitmap);
                            if (!imageString.equals("")) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("EMPLOYEE_PROFILE_IMAGE", imageString);
                                editor.apply();

                                profileImageBitmap = Util.decodeBase64ToBitmap(imageString);
                                navProfileImage.setImageBitmap(profileImageBitmap);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private void getGreetings() {
        // The reply text becomes the header greeting. Every outcome dismisses the shared dialog,
        // even if other startup requests are still running.
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authHeader, Util.getIMEI(MainActivity.this), false, Util.getAssemblyId(MainActivity.this)).create(EmployeeApi.class);

        Call<String> call = employeeApi.getGreetings(Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        navGreetings.setText(response.body());
                    }
                    progressDialog.dismiss();

                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void setMenuAdapter(final List<MenuItems> data, final boolean isHomeMenu) {
        // The listener captures the list it was built with, so a position always indexes the tiles
        // shown now. A negative position is ignored.
        menuAdapter = new MenuAdapter(this, data, (view, position) -> {
            if (position < 0) {
                return;
            }
            setMenuOnClickListener(data.get(position).getMenuCode());
        });
        homeRecyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        // Records which list is shown, so onBackPressed can decide whether to return to the home
        // grid.
        this.isHomeMenu = isHomeMenu;
    }

    //MENU

    private void openUpcoming() {
        Intent intent = new Intent(MainActivity.this, UpComingActivity.class);
        startActivity(intent);
    }

    private void openAttendanceMenu() {
        // The submenu opens only when it has items. With an empty list the tap does nothing and
        // the grid stays as it is.
        if (menuItemsAttendance.size() > 0) {
            titleText.setText("Attendance");
            setMenuAdapter(menuItemsAttendance, false);
        }
    }

    private void openPayrollMenu() {
        if (menuItemsPayroll.size() > 0) {
            titleText.setText("Payroll");
            setMenuAdapter(menuItemsPayroll, false);
        }
    }

    private void openAttendanceHistory() {
        startActivity(new Intent(this, AttendanceHistoryActivity.class).putExtra("ownHistory", true));
    }

    private void openLeaveMenu() {
        if (menuItemsLeave.size() > 0) {
            titleText.setText("Leave");
            setMenuAdapter(menuItemsLeave, false);
        }
    }

    private void openMyTask() {
        Intent intent = new Intent(MainActivity.this, MyTaskActivity.class);
        startActivity(intent);
    }

    private void openDirectory() {
        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
        intent.putExtra("isSearch", true);
        startActivity(intent);
    }

    private void openProfile() {
        Intent intent = new Intent(MainActivity.this, NewProfileActivity.class);
        // Request code 1 makes onActivityResult reload the cached picture if the profile screen
        // returns RESULT_OK.
        startActivityForResult(intent, 1);
    }

    private void openAnnouncement() {
        Intent intent = new Intent(MainActivity.this, AnnouncementsActivity.class);
        startActivity(intent);
    }

    private void openRecruitment() {
        if (menuItemsRecruitment.size() > 0) {
            titleText.setText("Recruitment");
            setMenuAdapter(menuItemsRecruitment, false);
        }
    }

    private void openMovement() {
        Intent intent = new Intent(MainActivity.this, NewOutstationActivity.class);
        // Movement and outstation open the same screen with different extras, and both use request
        // code 1.
        intent.putExtra("Id", 3);
        intent.putExtra("check", true);
        intent.putExtra("fromhome", true);
        startActivityForResult(intent, 1); //movement
    }

    private void openPunch() {
        // Without GPS only a toast is shown and the punch screen does not open.
        if (!Util.isGPSEnabled(MainActivity.this))
            Util.showToast(MainActivity.this, "Please enable GPS to continue", true);
        else
            startActivity(new Intent(MainActivity.this, PunchActivity.class));

    }

    private void openLeaveApplicationGraph() {
        startActivity(new Intent(this, LeaveGraphActivity.class).putExtra("isOthersLeave", false));
    }

    private void openLeaveApproval() {
        Intent intent = new Intent(MainActivity.this, LeaveApprovalListActivity.class);
        startActivity(intent);
    }

    private void openCplCertificate() {
        Intent intent = new Intent(MainActivity.this, CPLCertificateActivity.class);
        startActivity(intent);
    }

    private void openLeaveApplication() {
        Intent intent = new Intent(MainActivity.this, LeaveApplicationActivity.class);
        startActivity(intent);
    }

    private void openSubordinate() {
        Intent intent = new Intent(MainActivity.this, SubordinateListActivity.class);
        intent.putExtra("isCriticalIncidence", false);
        startActivity(intent);
    }

    private void openSurvey() {
        Intent intent = new Intent(MainActivity.this, SurveyListActivity.class);
        startActivity(intent);
    }

    private void openCriticalIncident() {
        Intent intent = new Intent(MainActivity.this, SubordinateListActivity.class);
        intent.putExtra("isCriticalIncidence", true);
        startActivity(intent);
    }

    /**
     * openMenu passes 1 for Payslip, 2 for Tax and 3 for IncomeTax.
     */
    private void openPayslip(int slipOptionValue) {
        Intent intent = new Intent(this, PdfViewerActivity.class);
        intent.putExtra("slipOptionValue", slipOptionValue);
        startActivity(intent);
    }

    private void openProvidentFund() {
        Intent intent = new Intent(this, ProvidentFundActivity.class);
        startActivity(intent);
    }

    private void openInterviewRating(boolean isShowHistory) {
        Intent intent = new Intent(this, InterviewRatingActivity.class);
        intent.putExtra("showHistory", isShowHistory);
        startActivity(intent);
    }

    private void openOutStation() {
        Intent intent = new Intent(MainActivity.this, NewOutstationActivity.class);
        intent.putExtra("check", false);
        intent.putExtra("Id", 4);

        startActivityForResult(intent, 1); //outstation
    }

    private void openPlayStore() {
        // Opens the link stored in the app_url string resource with ACTION_VIEW.
        final Intent appIntent = new Intent(Intent.ACTION_VIEW);
        try {
            appIntent.setData(Uri.parse(getResources().getString(R.string.app_url)));
            startActivity(appIntent);
        } catch (ActivityNotFoundException anfe) {
            appIntent.setData(Uri.parse(getResources().getString(R.string.app_url)));
        }
    }

    private void openAboutPage() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void openChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("isFromForgetPassword", false);
        intent.putExtra("isAfterLogin", false);
        startActivity(intent);
    }

    private void openJobConfirmation() {
        startActivity(new Intent(MainActivity.this, JobConfirmationActivity.class));
    }

    private void openVehicle() {
        if (menuItemsVehicle.size() > 0) {
            titleText.setText("Vehicle");
            setMenuAdapter(menuItemsVehicle, false);
        }
    }

    private void openVehicleRequisition() {
        startActivity(new Intent(this, VehicleRequisitionHistoryActivity.class));
    }

    private void openDriverVehicleRequisition() {
        startActivity(new Intent(this, DriverRequisitionHistoryActivity.class));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Order matters: an open drawer is closed first. A submenu returns to the home grid next.
        // Only on the home grid does the two-press exit apply; for example, pressing back in the
        // Leave submenu shows the home tiles instead of the exit toast.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!isHomeMenu) {
            titleText.setText("");
            setMenuAdapter(menuItemsMain, true);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Util.showToast(this, "Press BACK again to exit", false);
            // The runnable clears the flag 2000 ms later on the thread that created the Handler,
            // here the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // LOGIN AGAIN

    private void checkCompanyKeyIsActive() {
        // The company key comes from the theme preferences file, which logout does not clear, with
        // "0000" used when none is stored.
        SharedPreferences preferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        String COMPANY_KEY = preferences.getString("COMPANY_KEY", "0000");

        ApiClient.resetApiClient();
        String BASE_URL = "https://app.vendor.example";

        String GLOBAL_CALL_TOKEN = getResources().getString(R.string.global_call_token);
        // Unlike the other requests, this one uses a fixed base URL and a token from string
        // resources instead of the employee's stored token.
        EmployeeApi loginApi = ApiClient.getClient(BASE_URL, GLOBAL_CALL_TOKEN, Util.getIMEI(MainActivity.this), true, -111).create(EmployeeApi.class);

        Call<Company> companyCall = loginApi.getClientByToken(COMPANY_KEY);

        companyCall.enqueue(new Callback<Company>() {
            @Override
            public void onResponse(Call<Company> call, Response<Company> response) {
                // Only a successful reply marked inactive forces logout; errors, empty bodies and
                // failures leave the session as it is.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().isActive()) {
                        force_logOut();
                    }
                }
            }

            @Override
            public void onFailure(Call<Company> call, Throwable t) {
            }
        });
    }

    /**
     * The dialog itself can never be cancelled. With isCancellable true, Try Again finishes the
     * activity. With false, it reruns checkInternet and a Logout button is added.
     */
    private void showAlert(String title, String message, final boolean isCancellable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isCancellable) {
                    finish();
                } else {
                    checkInternet();
                }
            }
        });
        if (!isCancellable) {
            builder.setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Same steps as the Yes button of showLogOutDialog.
                    preferences.edit().clear().apply();
                    FirebaseTokenHandler.disableFCM();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    Util.stopAllScheduler(MainActivity.this);
                    // Off the main thread, where the blocking call is refused.
                    new Thread(() -> {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                        }
                    }).start();
                    finish();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        // A failure to show the dialog is logged, and the styling below still runs.
        try {
            alert.show();
        } catch (Exception e) {

            Log.e("Exception ", "Not Crash");
        }

        final TextView alertTitle = alert.findViewById(R.id.alertTitle);
        final TextView alertMessage = alert.findViewById(android.R.id.message);

        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        final Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        final Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        Typeface mediumTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(mediumTypeFace);
        alertMessage.setTypeface(regularTypeFace);
        negativeButton.setTypeface(regularTypeFace);
        positiveButton.setTypeface(regularTypeFace);
    }

    public void force_logOut() {

        // Clears the login preferences, not the theme file that holds the company key, so the key
        // survives the logout.
        preferences.edit().clear().apply();
        FirebaseTokenHandler.disableFCM();
        final Intent i = new Intent(new Intent(MainActivity.this, LoginActivity.class));
        // The extra lets the login screen know that this logout was forced.
        i.putExtra("isforceLogout", true);
        startActivity(i);
        Util.stopAllScheduler(MainActivity.this);
        // Off the main thread, where the blocking call is refused.
        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
            }
        }).start();
        finish();

    }

    /**
     * The public signature with a single View parameter is the form a layout's android:onClick
     * attribute requires. If no app can handle the link, the exception is ignored and nothing
     * opens.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
