/*
 * Loads one employee's leave figures per leave type and draws them as rows of bars. onCreate
 * themes the screen, then takes whose figures to show from the intent extras or the login
 * preferences. getLeaveGraph requests the figures once and passes a non-empty result to showGraph.
 * showGraph inflates one row per entry, scales each bar against the largest value, and hides the
 * empty-state text.
 */
package com.oblero.lite.activities.leave;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.EmployeeAttendanceGraph;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows an employee's leave per leave type as horizontal bars, the longest bar for the largest
 * number. With "isOthersLeave" true it is the "employeeId" extra's leave; without it (the leave
 * menu sends no extras) the logged-in employee's, who can go on to apply for leave.
 */
public class LeaveGraphActivity extends AppCompatActivity {

    /**
     * Covers the single graph request and is not cancelable.
     */
    private SpotsDialog progressDialog;
    /**
     * Both are set in onCreate before getLeaveGraph reads them.
     */
    private String authToken, employeeId;

    private LinearLayout graphLayout;
    private TextView noItemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate. THEME_ID 1, 2 and 3 pick blue, red or
        // green; any other value uses the Cerello theme.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        int progressTheme;
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressTheme = R.style.RedThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            progressTheme = R.style.CerelloCustomProgressAlert;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_graph);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false).build();

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        // Defaults to false, so starting the screen without extras shows the logged-in employee.
        boolean isOthersLeave = getIntent().getBooleanExtra("isOthersLeave", false);
        employeeId = isOthersLeave ? getIntent().getStringExtra("employeeId") : preferences.getString("EMPLOYEE_ID", "");

        Toolbar toolbar = findViewById(R.id.leave_graph_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // For another employee, the title comes from the "employeeName" extra.
            getSupportActionBar().setTitle(isOthersLeave ? getIntent().getStringExtra("employeeName") : "My Leave");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        graphLayout = findViewById(R.id.leaveGraphLayout);
        noItemText = findViewById(R.id.noItemText);

        // Only the own leave leads to the leave application.
        Button applyButton = findViewById(R.id.applyLeaveButton);
        // For another employee the button keeps the visibility the layout gives it and gets no
        // click handler.
        if (!isOthersLeave) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setOnClickListener(v -> startActivity(new Intent(this, LeaveApplicationActivity.class)));
        }

        // Runs once per creation. Offline it only shows a toast, and the empty text stays.
        getLeaveGraph();
    }

    private void getLeaveGraph() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .getLeaveGraph(employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<EmployeeAttendanceGraph>>() {
            @Override
            public void onResponse(Call<List<EmployeeAttendanceGraph>> call, Response<List<EmployeeAttendanceGraph>> response) {
                if (response.isSuccessful()) {
                    // A null or empty body keeps the empty text.
                    if (response.body() != null && response.body().size() > 0) {
                        showGraph(response.body());
                    }
                } else {
                    Util.showToast(LeaveGraphActivity.this, response.message(), true);
                }
                // The dialog is dismissed only after the rows are added, so it covers the drawing
                // as well.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<EmployeeAttendanceGraph>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A toast rather than an alert, and the screen keeps its empty text.
                Util.showToast(LeaveGraphActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    /**
     * One row per entry. Each bar takes data/max of its row, so the largest entry fills it; with
     * every entry 0 no bar shows. A missing colour keeps the theme's primary colour; any other
     * must be one Color.parseColor reads, e.g. "#RRGGBB".
     */
    private void showGraph(List<EmployeeAttendanceGraph> graph) {
        // Entries of 2, 5 and 10 give a max of 10, so the bars fill 20%, 50% and 100% of their
        // rows.
        int max = 0;
        for (EmployeeAttendanceGraph entry : graph)
            max = Math.max(max, entry.getData());

        LayoutInflater inflater = LayoutInflater.from(this);
        for (EmployeeAttendanceGraph entry : graph) {
            // Inflating against graphLayout without attaching gives the row graphLayout's layout
            // params. addView attaches it further down.
            View row = inflater.inflate(R.layout.leave_graph_item, graphLayout, false);
            ((TextView) row.findViewById(R.id.leaveGraphLabel)).setText(entry.getLabel());
            ((TextView) row.findViewById(R.id.leaveGraphValue)).setText(String.valueOf(entry.getData()));
            ((LinearLayout) row.findViewById(R.id.leaveGraphBarRow)).setWeightSum(max);
            View bar = row.findViewById(R.id.leaveGraphBar);
            ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight = entry.getData();
            if (entry.getColor() != null && !entry.getColor().equals(""))
                bar.setBackgroundColor(Color.parseColor(entry.getColor()));
            graphLayout.addView(row);
        }
        // Reached only with at least one entry, after all rows are in place.
        noItemText.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a View parameter, the signature an android:onClick handler needs. Opens the URL
     * in whatever app handles it; when none does, nothing happens.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
