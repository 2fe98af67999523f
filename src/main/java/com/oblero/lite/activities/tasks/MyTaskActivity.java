/*
 * Lists the logged-in employee's pending attendance approvals, with a filter by task type, a sort
 * key and an ascending/descending toggle. onCreate applies the stored theme, reads the token and
 * employee data from preferences, wires the list, spinners and sort icon, then calls
 * getAttendanceApprovalList. That call fetches the approvals into approvalsList and builds the
 * type list for the filter spinner. The rows are filled only by setupList, which runs from the two
 * spinner callbacks and the sort icon, and which rebuilds temporaryTaskList as the list the
 * adapter shows. Tapping a row opens TaskApprovalActivity with request code 1, and a RESULT_OK
 * return reloads everything.
 */
package com.oblero.lite.activities.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.adapter.MyTaskAdapter;
import com.oblero.lite.adapter.RecyclerItemClickListener;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTaskActivity extends AppCompatActivity {

    private String employeeId, employeeName, authToken;
    private SpotsDialog progressDialog;
    private SharedPreferences userInfoPref;
    private Spinner taskTypeSpinner, sortBySpinner;
    private TextView attendanceMessageText;
    private RecyclerView recyclerView;
    private CardView selectionLayout;
    /**
     * Holds every approval from the last successful fetch, in response order; filtering and
     * sorting never change it.
     */
    private ArrayList<AttendanceApproval> approvalsList = new ArrayList<>();
    /**
     * taskList feeds the type spinner and sortByList the sort spinner; setupList reads both by
     * spinner position, so they must stay in the same order as their adapters.
     */
    private List<String> taskList = new ArrayList<>(), sortByList = new ArrayList<>();
    private MyTaskAdapter adapter;
    private boolean isAscending = true;
    /**
     * The filtered and sorted rows last handed to the adapter; a tap reads the approval from it at
     * the tapped position.
     */
    private List<AttendanceApproval> temporaryTaskList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 belongs to the TaskApprovalActivity launch in the row click handler; only
        // a RESULT_OK return triggers a refetch.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getAttendanceApprovalList(employeeId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int customProgressAlertTheme;
        SharedPreferences sharedPreferencesTheme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeId = sharedPreferencesTheme.getInt("THEME_ID", 0);
        // setTheme runs before super.onCreate and setContentView, so the chosen style is in effect
        // when the layout inflates. A stored id that matches none of the three constants uses the
        // Cerello styles.
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);

        // The dialog is built with the progress style matching the theme chosen above, and it
        // cannot be cancelled, so it stays up until a network callback dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");
        Toolbar toolbar = findViewById(R.id.my_task_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Task");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        attendanceMessageText = findViewById(R.id.my_task_message_text_view);

        selectionLayout = findViewById(R.id.selectionLayout);
        taskTypeSpinner = findViewById(R.id.taskSpinner);
        sortBySpinner = findViewById(R.id.sortBySpinner);

        recyclerView = findViewById(R.id.my_task_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTaskAdapter(this, employeeName);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!Util.haveNetworkConnection(MyTaskActivity.this)) {
                    Util.showToast(MyTaskActivity.this, "Please enable internet to continue.", false);
                    return;
                }

                Intent i = new Intent(MyTaskActivity.this, TaskApprovalActivity.class);
                // Position indexes temporaryTaskList, so this is the approval shown in that row
                // after filtering and sorting.
                i.putExtra("AttendanceApproval", temporaryTaskList.get(position));
                // Starts TaskApprovalActivity with request code 1 so that onActivityResult can
                // refresh the list when it returns RESULT_OK.
                startActivityForResult(i, 1);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        setupSortBySpinner();
        setupOrderByListener();

        getAttendanceApprovalList(employeeId);
    }

    public void getAttendanceApprovalList(String employeeId) {
        // When offline, the method returns before anything is cleared, so the list on screen stays
        // as it was.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        // Before the request, both lists are emptied, the filter bar and list are hidden and the
        // message shows. The message stays if the response is unsuccessful or has no items.
        taskList.clear();
        approvalsList.clear();
        selectionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        attendanceMessageText.setVisibility(View.VISIBLE);

        // Get all attendance approvals
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);
        Call<List<AttendanceApproval>> call = employeeApi.getEmployeeAttendanceApprovalList(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<AttendanceApproval>>() {
            @Override
            public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() != 0) {
                        // The "all" entry always sits at index 0 of the type list, and setupList
                        // checks for it by text to skip filtering.
                        taskList.add(getResources().getString(R.string.task_type_all));

                        // Each approval is kept, and its type name is added only the first time it
                        // appears. For example, types Leave, OD, Leave give the spinner All,
                        // Leave, OD.
                        for (AttendanceApproval a : response.body()) {
                            approvalsList.add(a);
                            boolean taskExists = false;
                            for (String t : taskList) {
                                if (a.getApplicationTypeName().equals(t)) {
                                    taskExists = true;
                                    break;
                                }
                            }

                            if (!taskExists) {
                                taskList.add(a.getApplicationTypeName());
                            }
                        }

                        // A new adapter is set on the type spinner, and its selection callback is
                        // what runs setupList and fills the rows.
                        setTasksToSpinner();
                        selectionLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        attendanceMessageText.setVisibility(View.GONE);
                    }
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                // On a transport failure the dialog is closed and the hidden list and visible
                // message left by the reset above stay as they are.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Util.showToast(MyTaskActivity.this, "Something went wrong. Please go back and try again.", true);
            }
        });
    }

    private void setTasksToSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(MyTaskActivity.this, R.layout.filter_item, taskList);
        taskTypeSpinner.setAdapter(adapter);
        taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each type selection reuses the current sort spinner position and the current
                // direction flag.
                setupList(position, sortBySpinner.getSelectedItemPosition(), isAscending);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupSortBySpinner() {
        sortByList.clear();
        // Index 0 is sort by apply date and index 1 is sort by from date; setupList compares the
        // text, not the index.
        sortByList.add(getResources().getString(R.string.sort_by_apply_date));
        sortByList.add(getResources().getString(R.string.sort_by_from_date));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(MyTaskActivity.this, R.layout.filter_item, sortByList);
        sortBySpinner.setAdapter(adapter);
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setupList(taskTypeSpinner.getSelectedItemPosition(), position, isAscending);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupOrderByListener() {
        ImageView ascendingImage = findViewById(R.id.ascendingImage);
        ascendingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the direction, swaps the icon to match and re-runs setupList with the
                // current filter and sort choices.
                isAscending = !isAscending;
                ascendingImage.setImageDrawable(isAscending ? getResources().getDrawable(R.drawable.ic_ascending) : getResources().getDrawable(R.drawable.ic_descending));
                setupList(taskTypeSpinner.getSelectedItemPosition(), sortBySpinner.getSelectedItemPosition(), isAscending);
            }
        });
    }

    private void setupList(int position, int sortByPosition, boolean isAscending) {
        temporaryTaskList.clear();
        // Position 0 ("all") copies every approval; any other position keeps only approvals whose
        // type name equals that entry.
        if (taskList.get(position).equals(getResources().getString(R.string.task_type_all))) {
            temporaryTaskList.addAll(approvalsList);
        } else {
            for (AttendanceApproval approval : approvalsList) {
                if (taskList.get(position).equals(approval.getApplicationTypeName())) {
                    temporaryTaskList.add(approval);
                }
            }
        }

        // Sorting by from date orders by the parsed date in the chosen direction. Sorting by apply
        // date has no comparator: ascending keeps the response order and descending reverses it.
        // Both sort calls are stable, so rows with equal from dates keep their response order.
        if (isAscending) {
            if (sortByList.get(sortByPosition).equals(getResources().getString(R.string.sort_by_from_date))) {
                // List.sort and Comparator.comparing need API 24, so older devices use
                // Collections.sort. Both compare the parsed dates.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    temporaryTaskList.sort(Comparator.comparing(MyTaskActivity::fromDate));
                } else {
                    Collections.sort(temporaryTaskList, (first, second) -> fromDate(first).compareTo(fromDate(second)));
                }
            }
        } else if (sortByList.get(sortByPosition).equals(getResources().getString(R.string.sort_by_from_date))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Reversing the comparator puts unparseable dates, which map to the epoch, at the
                // end of the list instead of the start.
                temporaryTaskList.sort(Comparator.comparing(MyTaskActivity::fromDate).reversed());
            } else {
                Collections.sort(temporaryTaskList, (first, second) -> fromDate(second).compareTo(fromDate(first)));
            }
        } else {
            Collections.reverse(temporaryTaskList);
        }

        // The adapter is told the whole data set changed, because filtering and sorting can move
        // every row.
        adapter.setTaskList(temporaryTaskList);
        adapter.notifyDataSetChanged();
    }

    /**
     * FromDate is "MM/dd/yyyy hh:mm:ss a"; a date that does not parse sorts first.
     */
    private static Date fromDate(AttendanceApproval approval) {
        try {
            // The pattern uses a 12-hour hour with an AM/PM marker, and Locale.US makes those
            // markers parse as AM and PM whatever the device language.
            return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(approval.getFromDate());
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private void setTaskBadgeCount(int count) {
        // Saves the count under BADGE_TASK in the logged-in user preferences with an asynchronous
        // apply.
        SharedPreferences.Editor editor = userInfoPref.edit();
        editor.putInt("BADGE_TASK", count);
        editor.apply();
    }

    public void loadEmpressPage(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        // If no installed app can open the URL, the exception is swallowed and the tap does
        // nothing.
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // As the task root, there is no screen below to go back to, so the up arrow opens
            // MainActivity and finishes this one instead of closing the task.
            if (isTaskRoot()) {
                launchMainActivity();
            } else {
                onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void launchMainActivity() {
        Intent i = new Intent(MyTaskActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
