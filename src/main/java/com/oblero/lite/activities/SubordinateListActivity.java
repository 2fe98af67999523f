/*
 * Lists the logged-in employee's subordinates fetched from the server and lets the user contact
 * them or open their records. onCreate reads the theme, auth token and employee id. It builds the
 * list adapter, whose click callbacks use positions into employeeList, then prepares a hidden
 * bottom sheet and starts the fetch. The isCriticalIncidence extra decides whether tapping a row
 * opens the critical-incident screen or fills the bottom sheet; the sheet's buttons open the
 * attendance, leave and profile screens for that row. employeeList is shared by the adapter, the
 * response callback and every click handler.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.activities.attendance.AttendanceHistoryActivity;
import com.oblero.lite.activities.leave.LeaveGraphActivity;
import com.oblero.lite.adapter.EmployeeListAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.spotlight.SimpleTarget;
import com.oblero.lite.spotlight.Spotlight;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Activity is used to see direct reportees and use his profile detail
 */

public class SubordinateListActivity extends AppCompatActivity {

    /**
     * Passed to the adapter and filled in place by the response callback; every click handler
     * reads an employee from it by row position.
     */
    private ArrayList<EmployeeProfileInformation> employeeList = new ArrayList<>();
    private TextView emptyText;
    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    private EmployeeListAdapter adapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private CircleImageView userImageBottom;
    private TextView userNameBottom, userDesignationBottom, userMobileBottom, userEmailBottom, userDepartmentBottom,
            userBusinessLineBottom, userBloodGroupBottom, userEmergencyContactBottom;
    private String authToken, employeeId;
    /**
     * Read from the launching intent; when true, the title reads "My Team" and row taps open the
     * critical-incident screen instead of the bottom sheet.
     */
    private boolean isCriticalIncidence=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress style is picked in the same branch as the theme so the two match; unknown
        // theme ids get the default pair.
        int progressStyle;
        SharedPreferences pref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeId = pref.getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressStyle = R.style.BlueThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressStyle = R.style.RedThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressStyle = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            progressStyle = R.style.CerelloCustomProgressAlert;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_emp_list);

        // The dialog cannot be cancelled, so it stays up until the response or failure callback
        // dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog
                .Builder()
                .setContext(this)
                .setTheme(progressStyle)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // Missing values default to empty strings; employeeId is sent with the request and later
        // compared in openAttendanceHistory.
        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");

        Bundle extras = getIntent().getExtras();
        // The activity requires intent extras, so launching it without any throws here before the
        // layout is populated.
        Objects.requireNonNull(extras);
        isCriticalIncidence = extras.getBoolean("isCriticalIncidence");

        //Toolbar
        Toolbar toolbar = findViewById(R.id.sub_emp_list_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle((isCriticalIncidence) ? "My Team" : "Direct Reportee");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.sub_emp_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each listener method below receives the tapped row's position and reads that employee
        // from employeeList.
        adapter = new EmployeeListAdapter(employeeList, this, 2, Util.getEncryptedAlgorithm(this), new EmployeeListAdapter.SubEmpListAdapterListener() {
            @Override
            public void detailsLayoutViewOnClick(View view, int position) {
                if(isCriticalIncidence)
                    openCriticalIncident(position);
                else
                    openBottomSheet(position);
            }

            @Override
            public void callIconViewOnClick(View view, int position) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The dialer opens with the number filled in; when resolveActivity finds no app
                // that can dial, a toast is shown instead.
                intent.setData(Uri.parse("tel: " + employeeList.get(position).getContactNo()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Util.showToast(SubordinateListActivity.this, "You can't call this user", true);
                }

            }

            @Override
            public void mailIconViewOnClick(View view, int position) {
                try {
                    // If no app handles the mailto link, startActivity throws
                    // ActivityNotFoundException, which is turned into a toast.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + employeeList.get(position).getOfficialEmail()));
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "There are no email client installed on your device.", true);
                }
            }

            @Override
            public void messageIconViewOnClick(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The SMS MIME type, the number in "address" and an empty body open a message
                // draft; when there is no handler, the caught exception shows a toast.
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", employeeList.get(position).getContactNo());
                intent.putExtra("sms_body", "");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "There is no messaging app installed on your device.", true);
                }
            }

            @Override
            public void whatsappIconViewOnClick(View view, int position) {
                String url = "https://api.whatsapp.com/send?phone="+ employeeList.get(position).getContactNo();
                try {
                    PackageManager pm = getPackageManager();
                    // getPackageInfo only checks that the package is installed, and
                    // NameNotFoundException skips the launch; the link itself is opened through a
                    // plain ACTION_VIEW, so the system picks the handling app.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "Whatsapp not installed in your phone.", true);
                    e.printStackTrace();
                }
            }

        });
        recyclerView.setAdapter(adapter);
        emptyText = findViewById(R.id.emptyText);

        setupBottomSheet();
        // The sheet is set up before the fetch, so its views exist before any row can be tapped.
        getSubordinateList();
    }

    /**
     * Set Up Bottom Sheet
     **/
    private void setupBottomSheet() {
        LinearLayout layout = findViewById(R.id.bottom_sheet_card);
        LinearLayout emergencyContactLayout = findViewById(R.id.emergencyContactLayout);
        // The emergency-contact and option rows are made visible here so this screen shows both in
        // the sheet.
        emergencyContactLayout.setVisibility(View.VISIBLE);

        // A null listener still marks the card clickable, so taps on the sheet are consumed
        // instead of reaching the list beneath it.
        layout.setOnClickListener(null);
        userImageBottom = findViewById(R.id.userImageSheet);
        userNameBottom = findViewById(R.id.userNameSheet);
        userDesignationBottom = findViewById(R.id.userDesignationSheet);
        userBusinessLineBottom = findViewById(R.id.businessLine_bottomSheet);
        userDepartmentBottom = findViewById(R.id.departmentName_bottomSheet);
        userMobileBottom = findViewById(R.id.userMobile_bottomSheet);
        userEmailBottom = findViewById(R.id.userOfficialEmail_bottomSheet);
        userBloodGroupBottom = findViewById(R.id.userBloodGroup_bottomSheet);
        userEmergencyContactBottom = findViewById(R.id.userEmergencyContact_bottomSheet);

        LinearLayout optionLayout = findViewById(R.id.optionView);
        optionLayout.setVisibility(View.VISIBLE);

        bottomSheetBehavior = BottomSheetBehavior.from(layout);
        // The sheet starts hidden, and only openBottomSheet expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // When a drag brings the sheet to its collapsed position, at offset 0, it is
                // forced to hidden, so dragging down does not leave it resting half open.
                if (slideOffset == 0.0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });
    }

    /**
     * This is API CALL to get list of Direct reportees
     **/
    private void getSubordinateList() {
        // Offline, no request is made, and the current list and its views stay as they are.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();

        // The list is cleared and the empty text shown before the call, so a failure or an empty
        // body leaves the empty state; only a non-empty body brings back the recycler view.
        employeeList.clear();
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

        // The client is reset and rebuilt with the base URL, token and other arguments given here,
        // so this request does not reuse a client built with other values.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .GetSubOrdinatEmployeeInformation(employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<EmployeeProfileInformation>>() {
                    @Override
                    public void onResponse(Call<List<EmployeeProfileInformation>> call, Response<List<EmployeeProfileInformation>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().size() != 0) {
                                employeeList.addAll(response.body());
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-successful status shows the response message, and the list
                            // stays empty.
                            Util.showToast(SubordinateListActivity.this, response.message(), true);
                        }

                        // The adapter is notified on every response, so it also sees the cleared
                        // list when nothing was added.
                        adapter.notifyDataSetChanged();
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<List<EmployeeProfileInformation>> call, Throwable t) {
                        // On a transport failure the adapter is not notified, but the recycler
                        // view stays hidden from the clear above, so the old rows are never shown.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Util.showToast(SubordinateListActivity.this, "Something went wrong. Please try again.", true);
                    }
                });
    }

    /**
     * Open  Bottom Sheet
     **/
    private void openBottomSheet(final int position) {
        // position indexes employeeList as it stood when the row was tapped.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        userNameBottom.setText(employeeList.get(position).getEmployeeName() + " (" + employeeList.get(position).getEmployeeId() + ")");
        userDesignationBottom.setText(employeeList.get(position).getDesignation());
        userDepartmentBottom.setText(employeeList.get(position).getDepartmentName());
        userBusinessLineBottom.setText(employeeList.get(position).getDivisionName());
        userMobileBottom.setText(employeeList.get(position).getContactNo());
        userEmailBottom.setText(employeeList.get(position).getOfficialEmail());
        userBloodGroupBottom.setText(employeeList.get(position).getBloodGroup());
        // A null emergency number shows as blank; the other fields go straight to setText.
        userEmergencyContactBottom.setText(employeeList.get(position).getEmergencyContactNo() == null ? "" : employeeList.get(position).getEmergencyContactNo());
        // The photo URL joins the custom base URL, the profile-photo path, the employee id and a
        // secure token; Glide shows error_image both while loading and on failure.
        String employeeImageUrl = Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeList.get(position).getEmployeeId() + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this);
        Glide.with(this)
                .load(employeeImageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(userImageBottom);

        LinearLayout attendanceLayout = findViewById(R.id.attendanceLayout);
        // Each opening replaces the three listeners with new ones that capture this position, so
        // the buttons always act on the employee last shown.
        attendanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.haveNetworkConnection(SubordinateListActivity.this)) {
                    Util.showToast(SubordinateListActivity.this, "Please enable internet to continue.", false);
                } else {
                    openAttendanceHistory(employeeList.get(position).getEmployeeId(), employeeList.get(position).getEmployeeName());
                }
            }
        });

        LinearLayout leaveLayout = findViewById(R.id.leaveLayout);
        leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.haveNetworkConnection(SubordinateListActivity.this)) {
                    Util.showToast(SubordinateListActivity.this, "Please enable internet to continue.", false);
                } else {
                    openLeaveGraph(employeeList.get(position).getEmployeeId(), employeeList.get(position).getEmployeeName());
                }
            }
        });

        LinearLayout profileLayout = findViewById(R.id.profileLayout);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubordinateListActivity.this, NewProfileActivity.class);
                // The isOthersProfile flag and userId tell the profile screen to show this
                // employee instead of the logged-in user.
                intent.putExtra("isOthersProfile", true);
                intent.putExtra("userId", employeeList.get(position).getEmployeeId());
                startActivity(intent);
            }
        });

    }

    /**
     *Open critical incidence Activity
     * */
    private void openCriticalIncident(final int position) {
        Intent intent = new Intent(this, CriticalIncidentDiaryActivity.class);
        // The whole employee object is passed as an extra, so its model must be a type that
        // putExtra accepts.
        intent.putExtra("selectedEmployee", employeeList.get(position));
        startActivity(intent);
    }

    /**
     * Open  Attendance History Activity
     **/
    private void openAttendanceHistory(String empId, String employeeName) {
        // own is true only when the chosen employee id equals the logged-in user's stored id.
        boolean own = employeeId.equals(empId);
        startActivity(new Intent(this, AttendanceHistoryActivity.class)
                .putExtra("ownHistory", own)
                .putExtra("employeeId", empId)
                .putExtra("employeeName", employeeName));
    }

    /**
     * Open Leave Graph
     **/
    private void openLeaveGraph(String empId, String employeeName) {
        startActivity(new Intent(SubordinateListActivity.this, LeaveGraphActivity.class)
                .putExtra("isOthersLeave", true)
                .putExtra("employeeId", empId)
                .putExtra("employeeName", employeeName)
        );
    }

    //Set Simple Target Into the View of App
    private void setItemIntro() {
        // The highlight targets the first child the recycler view has laid out, and the
        // description joins two string resources.
        ArrayList targets = new ArrayList<>();
        targets.add(prepareSimpleTarget(recyclerView.getChildAt(0),
                120,
                getResources().getString(R.string.intro_subordinate_title),
                getResources().getString(R.string.intro_search_result_click_description) + getResources().getString(R.string.intro_search_result_swipe_description)));
        // The intro dims the screen with the overlay colour, animates over 500 ms and closes on a
        // touch outside the target.
        Spotlight.with(this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(0.5f))
                .setTargets(targets)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Builds one circular highlight of the given radius around targetView, with its title and
     * description.
     */
    private SimpleTarget prepareSimpleTarget(View targetView, float radius, String title, String description) {
        return new SimpleTarget.Builder(this)
                .setPoint(targetView)
                .setRadius(radius)
                .setTitle(title)
                .setDescription(description)
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like Back.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public with a single View parameter so a layout can bind it as an onClick handler; the URL
     * comes from a string resource, and a missing browser is ignored without any message.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
