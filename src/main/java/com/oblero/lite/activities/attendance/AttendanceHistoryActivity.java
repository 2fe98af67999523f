/*
 * Shows one month of attendance rows for an employee and lets the user step between months. The
 * Calendar field month is the shared state: onCreate pins it to day 1, and the previous and next
 * buttons shift it and then call getAttendanceHistory, which labels the month, clears the list and
 * requests that month and year. The adapter shares historyList and reports taps through two
 * listeners; a status tap on an own-history day opens NewOutstationActivity with request code 1,
 * and onActivityResult reloads the month when that returns RESULT_OK. A remarks tap shows the
 * remark in a themed alert.
 */
package com.oblero.lite.activities.attendance;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.activities.leave.NewOutstationActivity;
import com.oblero.lite.adapter.AttendanceHistoryAdepter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.AdjustmentType;
import com.oblero.lite.model.AttendanceHistory;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists one month of an employee's attendance days, the current month first. The employee is the
 * "employeeId" extra, or the logged-in employee without it. With "ownHistory" true a day's status
 * leads to the regularisation of that day through one of its adjustment types.
 */
public class AttendanceHistoryActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    /**
     * Set in the theme branch of onCreate and used by both the adjustment-type picker and
     * showAlert.
     */
    private int customAlertTheme;
    /**
     * authToken is read once in onCreate; employeeId comes from the extra, or from the login
     * preferences when the extra is absent (empty if none is stored).
     */
    private String authToken, employeeId;
    /**
     * Passed to the adapter and checked again in the status listener before any dialog opens.
     */
    private boolean ownHistory;

    private RecyclerView recyclerView;
    private AttendanceHistoryAdepter adapter;
    private TextView noItemText, monthText;
    /**
     * The adapter holds this same instance and both listeners index it by position, so it is only
     * changed in place with clear() and addAll().
     */
    private ArrayList<AttendanceHistory> historyList = new ArrayList<>();

    /**
     * The first day of the month shown.
     */
    private final Calendar month = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate. THEME_ID 1, 2 and 3 pick blue, red or
        // green; any other value uses the Cerello theme.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        // Local, since the progress style is only needed to build the dialog below.
        int progressTheme;
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            progressTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false).build();

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        // MainActivity and the notification send only ownHistory; the team list also sends the
        // employee.
        ownHistory = getIntent().getBooleanExtra("ownHistory", false);
        // Used only for the title; without it the title falls back to "My Attendance".
        String employeeName = getIntent().getStringExtra("employeeName");
        employeeId = getIntent().getStringExtra("employeeId");
        if (employeeId == null)
            employeeId = preferences.getString("EMPLOYEE_ID", "");

        Toolbar toolbar = findViewById(R.id.attendance_history_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ownHistory || employeeName == null ? "My Attendance" : employeeName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        noItemText = findViewById(R.id.noItemText);
        monthText = findViewById(R.id.monthText);
        recyclerView = findViewById(R.id.attendance_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets both listeners and the ownHistory flag.
        adapter = new AttendanceHistoryAdepter(this, historyList, onStatusClickListener, onRemarksClickListener, ownHistory);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.previousMonthText).setOnClickListener(v -> {
            // Calendar.add carries across years, e.g. January 2024 minus one gives December 2023;
            // there is no lower limit.
            month.add(Calendar.MONTH, -1);
            getAttendanceHistory();
        });
        findViewById(R.id.nextMonthText).setOnClickListener(v -> {
            // No month after the current one.
            Calendar now = Calendar.getInstance();
            // Months are compared as year*12+month. Showing May 2024 with now June 2024 gives
            // 24292 < 24293, so it moves on; in the current month both sides are equal and the tap
            // does nothing.
            if (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
                month.add(Calendar.MONTH, 1);
                getAttendanceHistory();
            }
        });

        // Pinning day 1 keeps Calendar.add from clamping the day, e.g. 31 March minus one month
        // would otherwise land on the last day of February; every later move starts from day 1
        // too.
        month.set(Calendar.DAY_OF_MONTH, 1);
        getAttendanceHistory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NewOutstationActivity returns RESULT_OK once the regularisation is applied; the day's
        // status changes with it.
        if (requestCode == 1 && resultCode == RESULT_OK)
            getAttendanceHistory();
    }

    private void getAttendanceHistory() {
        // The label is set before the network check; Locale.US fixes English month names such as
        // "March 2024".
        monthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
        // Without a connection the return comes before the clear below, so the rows already shown
        // stay.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        // Cleared before the request, so a failed or empty month shows the empty text, not the
        // previous month.
        historyList.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);

        ApiClient.resetApiClient();
        // Calendar months count from 0, hence the +1: March is 2 and is sent as 3, with its year.
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .getAttendanceHistory(employeeId, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR), Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<AttendanceHistory>>() {
            @Override
            public void onResponse(Call<List<AttendanceHistory>> call, Response<List<AttendanceHistory>> response) {
                if (response.isSuccessful()) {
                    // A null or empty list leaves the empty state set before the request.
                    if (response.body() != null && response.body().size() > 0) {
                        historyList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        noItemText.setVisibility(View.GONE);
                    }
                } else {
                    // message() is the HTTP status reason of the reply.
                    Util.showToast(AttendanceHistoryActivity.this, response.message(), true);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<AttendanceHistory>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(AttendanceHistoryActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    /**
     * The adapter reports every status tap. Only the own history's days with adjustment types lead
     * on: the chosen type opens the regularisation form for that day.
     */
    private OnClickListener onStatusClickListener = new OnClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            if (!ownHistory)
                return;
            // position indexes historyList, which is in the same order as the adapter's rows.
            final AttendanceHistory day = historyList.get(position);
            final List<AdjustmentType> types = day.getAdjustmentTypes();
            if (types == null || types.size() == 0)
                return;

            // names follows the order of types, so the dialog's which index picks the matching
            // AdjustmentType.
            String[] names = new String[types.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = types.get(i).getAdjustmentType();
            new AlertDialog.Builder(AttendanceHistoryActivity.this, customAlertTheme)
                    .setTitle("Apply for " + day.getAttendanceDate())
                    .setItems(names, (dialog, which) -> {
                        // The extras NewOutstationActivity reads for a regularisation: the day, the
                        // type and the type's application type as its "Id".
                        Intent intent = new Intent(AttendanceHistoryActivity.this, NewOutstationActivity.class);
                        intent.putExtra("check", true);
                        intent.putExtra("LeaveDetail", day);
                        intent.putExtra("AdjustmentType", types.get(which));
                        intent.putExtra("Id", types.get(which).getApplicationType());
                        intent.putExtra("fromhome", false);
                        // Request code 1 is the one onActivityResult checks to reload the month.
                        startActivityForResult(intent, 1);
                    })
                    .show();
        }
    };

    /**
     * The whole remarks cell is tappable, also on days without remarks; those show nothing.
     */
    private OnClickListener onRemarksClickListener = new OnClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            // position indexes historyList, as in the status listener.
            AttendanceHistory day = historyList.get(position);
            if (day.getRemarks() != null && !day.getRemarks().equals(""))
                showAlert(day.getAttendanceDate(), day.getRemarks());
        }
    };

    /**
     * An Ok-only alert in the theme's alert colours and the app's fonts.
     */
    private void showAlert(String title, String message) {
        // Created but not shown yet; the title and message are set on the dialog itself before
        // show().
        AlertDialog dialog = new AlertDialog.Builder(this, customAlertTheme)
                .setPositiveButton("Ok", (d, which) -> d.dismiss())
                .create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // The views exist only after show().
        TextView titleText = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // One TypedValue is reused for all three lookups; each resolveAttribute overwrites data
        // before it is read.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        titleText.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        messageText.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        positiveButton.setTextColor(value.data);
        // Each call loads the three typefaces from the assets again.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf"));
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf"));
        positiveButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs; with no
     * app able to open the link, the tap does nothing.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
