/*
 * Collects one leave application for the employee in the login preferences and posts it to the
 * server. onCreate themes the screen and wires the form in initXML. With a connection it then
 * starts three loads: the leave policies behind a progress dialog, and the active reasons and
 * applied compensatory dates in the background. Choosing a leave type stores its policy in
 * selectedPolicy, and each of that policy's flags shows or hides one section of the form.
 * applyForLeave checks the form against the same flags, reorders the dates for the server and
 * posts a LeaveApplication; showAlert reports the outcome. Relievers arrive from SearchActivity
 * through onActivityResult.
 */
package com.oblero.lite.activities.leave;

import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.activities.SearchActivity;
import com.oblero.lite.adapter.RelleverDuringLeaveAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.CplDateList;
import com.oblero.lite.model.LeaveApplication;
import com.oblero.lite.model.LeavePolicy;
import com.oblero.lite.model.LeaveReason;
import com.oblero.lite.model.RelleverDuringLeaveModel;
import com.oblero.lite.model.VehicleRequisitionEmployee;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in employee's leave application. The chosen leave type's policy decides which parts
 * of the form apply: half day, a reason from the reason list, compensatory dates as certificates
 * and relievers picked in SearchActivity.
 */
public class LeaveApplicationActivity extends AppCompatActivity {

    private TextView fromDateText, toDateText, certificateText;
    private Spinner leaveTypeSpinner, halfDaySlotSpinner, leaveReasonSpinner;
    private CheckBox halfDayCheckBox;
    private EditText reasonText, addressText;
    private View toDateParentLayout, leaveReasonLayout, certificateLayout, relieverLayout;

    /**
     * Covers the policy load and the submission. It cannot be cancelled, so the user waits until
     * one of the request's callbacks dismisses it.
     */
    private SpotsDialog progressDialog;
    /**
     * Set in onCreate before any dialog opens. Used by showAlert and by the compensatory date
     * dialog.
     */
    private int customAlertTheme;
    /**
     * Read in initXML, and empty when the preference is absent. employeeId goes into the policy,
     * compensatory date and application requests.
     */
    private String employeeId, authToken;

    /**
     * Filled only by getLeavePolicyList, which replaces the whole list on each successful
     * response.
     */
    private List<LeavePolicy> policyList = new ArrayList<>();
    /**
     * Holds only active reasons, in the same order as the leaveReasonSpinner entries after its
     * placeholder. So spinner position p maps to index p - 1 in applyForLeave.
     */
    private List<LeaveReason> reasonList = new ArrayList<>();
    private List<CplDateList> cplDateList = new ArrayList<>();
    /**
     * Runs parallel to cplDateList: entry i ticks cplDateList(i). It is rebuilt whenever dates
     * arrive, which clears every tick. Because showCplDates refuses to open while the list is
     * empty, the dialog always sees two arrays of equal length.
     */
    private boolean[] checkedCplDates = new boolean[0];
    /**
     * Shared with relleverAdapter. The adapter shows it, onActivityResult appends to it, the
     * remove callback deletes from it, and applyForLeave sends it as is when the policy allows
     * delegation.
     */
    private List<RelleverDuringLeaveModel> relleverList = new ArrayList<>();
    private RelleverDuringLeaveAdapter relleverAdapter;

    /**
     * The policy of the chosen leave type, null while "Select Leave Type" is shown.
     */
    private LeavePolicy selectedPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate. THEME_ID 1, 2 and 3 pick blue, red or
        // green; any other value uses the Cerello theme.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        // Only needed to build the progress dialog further down.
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
        setContentView(R.layout.activity_leave_application);

        Toolbar toolbar = findViewById(R.id.leave_application_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Runs before the connection check, so the form appears even offline. In that case no
        // policy ever loads, the leave type spinner stays without entries, and no type can be
        // chosen.
        initXML();

        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        // Only this load shows the progress dialog.
        getLeavePolicyList();
        // The reasons and the compensatory dates load alongside, without the progress dialog.
        // Until they arrive, or if they fail, their lists stay empty.
        getLeaveReasonList();
        getCplDates();
    }

    private void initXML() {
        SharedPreferences sp = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = sp.getString("EMPLOYEE_ID", "");
        authToken = sp.getString("AUTH_TOKEN", "");
        ((TextView) findViewById(R.id.leaveApplicationNameText)).setText(sp.getString("EMPLOYEE_NAME", ""));
        ((TextView) findViewById(R.id.leaveApplicationIdText)).setText("ID: " + employeeId);

        leaveTypeSpinner = findViewById(R.id.leaveTypeSpinner);
        fromDateText = findViewById(R.id.fromDateText);
        toDateText = findViewById(R.id.toDateText);
        toDateParentLayout = findViewById(R.id.toDateParentLayout);
        halfDayCheckBox = findViewById(R.id.halfDayCheckBox);
        halfDaySlotSpinner = findViewById(R.id.halfDaySlotSpinner);
        leaveReasonLayout = findViewById(R.id.leaveReasonLayout);
        leaveReasonSpinner = findViewById(R.id.leaveReasonSpinner);
        reasonText = findViewById(R.id.leaveReasonText);
        certificateLayout = findViewById(R.id.certificateLayout);
        certificateText = findViewById(R.id.certificateText);
        relieverLayout = findViewById(R.id.relieverLayout);
        addressText = findViewById(R.id.leaveAddressText);

        // Both rows open the same picker. The flag decides whether the from date is written as
        // well.
        findViewById(R.id.fromDateLayout).setOnClickListener(v -> showDatePicker(true));
        findViewById(R.id.toDateLayout).setOnClickListener(v -> showDatePicker(false));

        // Slot 1 is the first half of the day, slot 2 the second.
        List<String> slots = new ArrayList<>();
        slots.add("First half");
        slots.add("Second half");
        // Each spinner in this screen uses cpl_date_item for its rows.
        halfDaySlotSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.cpl_date_item, slots));
        // A half day is a single day: the to date goes.
        halfDayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking restores the to date row with whatever text it last held.
            halfDaySlotSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            toDateParentLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; the policies follow in their order.
                selectedPolicy = position > 0 ? policyList.get(position - 1) : null;
                // The half-day option applies only when the flag equals 1. Any other value, or the
                // placeholder, hides it.
                boolean halfDay = selectedPolicy != null && selectedPolicy.getIsHalfDayLeaveApplicable() == 1;
                // Unchecking before hiding also fires the checkbox listener. That restores the to
                // date row and hides the slot spinner, so a hidden checkbox cannot leave a
                // half-day choice behind.
                if (!halfDay)
                    halfDayCheckBox.setChecked(false);
                halfDayCheckBox.setVisibility(halfDay ? View.VISIBLE : View.GONE);
                // Hidden sections keep their values. applyForLeave reads the reason spinner, the
                // ticked dates and the relievers only when the matching flag is 1.
                leaveReasonLayout.setVisibility(selectedPolicy != null && selectedPolicy.getIsReasonApplicable() == 1 ? View.VISIBLE : View.GONE);
                certificateLayout.setVisibility(selectedPolicy != null && selectedPolicy.getIsCertificateRequired() == 1 ? View.VISIBLE : View.GONE);
                relieverLayout.setVisibility(selectedPolicy != null && selectedPolicy.getIsDelegationApplicable() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        certificateText.setOnClickListener(v -> showCplDates());

        RecyclerView relieverRecyclerView = findViewById(R.id.relieverList);
        // The callback gets the adapter position of the row to drop. Removing it from the shared
        // list and then calling notifyItemRemoved keeps the adapter and the list in step.
        relleverAdapter = new RelleverDuringLeaveAdapter(relleverList, this, (view, position) -> {
            relleverList.remove(position);
            relleverAdapter.notifyItemRemoved(position);
        });
        relieverRecyclerView.setAdapter(relleverAdapter);
        // SearchActivity without isSearch is the employee picker; it returns "employee".
        findViewById(R.id.addRelieverIcon).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SearchActivity.class).putExtra("isSearch", false), 1));

        findViewById(R.id.applyButton).setOnClickListener(v -> applyForLeave());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs to the reliever picker. A cancelled pick, or one without data,
        // changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            VehicleRequisitionEmployee employee = (VehicleRequisitionEmployee) data.getSerializableExtra("employee");
            // A reliever already in the list is not added twice.
            for (RelleverDuringLeaveModel reliever : relleverList) {
                // RelleverDuringLeaveModel keeps the HR record id as a String, so the new id is
                // compared in that form.
                if (reliever.getHrRecordId().equals(String.valueOf(employee.getHRRecordId())))
                    return;
            }
            // The new reliever goes at the end, so the inserted position is the last index.
            relleverList.add(new RelleverDuringLeaveModel(employee.getEmployeeName(), String.valueOf(employee.getHRRecordId())));
            relleverAdapter.notifyItemInserted(relleverList.size() - 1);
        }
    }

    /**
     * Dates show as dd/MM/yyyy. Picking a from date sets the to date to the same day, so a leave
     * starts as one day.
     */
    private void showDatePicker(final boolean isFromDate) {
        // Picking a from date always writes the to date too. The to date can therefore be empty
        // only while the from date is.
        if (!isFromDate && fromDateText.getText().toString().equals("")) {
            Util.showToast(this, "Select From date first", false);
            return;
        }
        // The picker always opens on today, whatever date is already shown.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // DatePickerDialog counts months from 0, hence the + 1. Day 5 with monthOfYear 2
            // becomes "05/03/" followed by the four-digit year.
            String date = String.format(Locale.US, "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year);
            if (isFromDate)
                fromDateText.setText(date);
            // Picking a new from date also resets a to date chosen earlier to that same day.
            toDateText.setText(date);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Lets the employee tick the compensatory dates the leave is taken against.
     */
    private void showCplDates() {
        // Stays empty until getCplDates succeeds, and for good if that request fails.
        if (cplDateList.size() == 0) {
            Util.showToast(this, "No compensatory date found!", false);
            return;
        }
        String[] dates = new String[cplDateList.size()];
        for (int i = 0; i < dates.length; i++)
            dates[i] = cplDateList.get(i).getCplDate();
        // setMultiChoiceItems is given checkedCplDates itself, and the listener writes each tick
        // straight back into it. Ticks therefore last between openings, even when the dialog is
        // closed without Ok. Only Ok refreshes certificateText.
        new AlertDialog.Builder(this, customAlertTheme)
                .setTitle("Compensatory dates")
                .setMultiChoiceItems(dates, checkedCplDates, (dialog, which, isChecked) -> checkedCplDates[which] = isChecked)
                .setPositiveButton("Ok", (dialog, which) -> {
                    // Ticked dates A and B show as "A, B". With nothing ticked, the text is
                    // cleared.
                    StringBuilder text = new StringBuilder();
                    for (CplDateList cplDate : getCheckedCplDates())
                        text.append(text.length() > 0 ? ", " : "").append(cplDate.getCplDate());
                    certificateText.setText(text);
                })
                .show();
    }

    /**
     * Returns the ticked dates in list order. The dialog text and applyForLeave both rely on it.
     */
    private List<CplDateList> getCheckedCplDates() {
        List<CplDateList> checked = new ArrayList<>();
        for (int i = 0; i < checkedCplDates.length; i++) {
            if (checkedCplDates[i])
                checked.add(cplDateList.get(i));
        }
        return checked;
    }

    //region Server calls

    private void getLeavePolicyList() {
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .getLeavePolicyList(employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<LeavePolicy>>() {
            @Override
            public void onResponse(Call<List<LeavePolicy>> call, Response<List<LeavePolicy>> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing first means a repeated load replaces the list instead of doubling
                    // it.
                    policyList.clear();
                    policyList.addAll(response.body());
                    List<String> names = new ArrayList<>();
                    // The new adapter starts on this placeholder, so selectedPolicy stays null
                    // until a type is picked.
                    names.add("Select Leave Type");
                    for (LeavePolicy policy : policyList)
                        names.add(policy.getLeavePolicyName());
                    leaveTypeSpinner.setAdapter(new ArrayAdapter<>(LeaveApplicationActivity.this, R.layout.cpl_date_item, names));
                } else {
                    // response.message() is the HTTP status text. The spinner stays without leave
                    // types.
                    Util.showToast(LeaveApplicationActivity.this, response.message(), true);
                }
            }

            @Override
            public void onFailure(Call<List<LeavePolicy>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The alert leaves the screen open.
                showAlert("Error!", getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    /**
     * Only the active reasons are offered.
     */
    private void getLeaveReasonList() {
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .getLeaveReasonList(Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<LeaveReason>>() {
            @Override
            public void onResponse(Call<List<LeaveReason>> call, Response<List<LeaveReason>> response) {
                // If this fails, the reason spinner has no adapter and its selected position is
                // -1. applyForLeave then stops at "No reason type selected!" whenever the policy
                // needs a reason.
                if (response.isSuccessful() && response.body() != null) {
                    List<String> names = new ArrayList<>();
                    names.add("Select Reason");
                    for (LeaveReason reason : response.body()) {
                        // Filtering both lists in the same step keeps spinner positions and
                        // reasonList indexes aligned.
                        if (reason.isActive()) {
                            reasonList.add(reason);
                            names.add(reason.getReason());
                        }
                    }
                    leaveReasonSpinner.setAdapter(new ArrayAdapter<>(LeaveApplicationActivity.this, R.layout.cpl_date_item, names));
                }
            }

            @Override
            public void onFailure(Call<List<LeaveReason>> call, Throwable t) {
            }
        });
    }

    /**
     * The compensatory dates whose certificates the employee has applied for (isApplied true);
     * CPLCertificateActivity asks for the others.
     */
    private void getCplDates() {
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .getCplDates(employeeId, true, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<CplDateList>>() {
            @Override
            public void onResponse(Call<List<CplDateList>> call, Response<List<CplDateList>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    cplDateList.addAll(response.body());
                    // The tick array is sized after addAll, so it matches the list's final length.
                    checkedCplDates = new boolean[cplDateList.size()];
                }
            }

            @Override
            public void onFailure(Call<List<CplDateList>> call, Throwable t) {
            }
        });
    }

    private void applyForLeave() {
        // The connection is checked before any field is validated.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        if (selectedPolicy == null) {
            showAlert("Error!", "No leave type selected!", false);
            return;
        }
        if (fromDateText.getText().toString().equals("")) {
            showAlert("Error!", "No date selected!", false);
            return;
        }
        // For a half day the to date row is hidden, so the from date is used for both ends. The
        // slot sent is the spinner position + 1: "Second half" at position 1 is sent as 2, and 0
        // is sent when it is not a half day.
        boolean isHalfDay = halfDayCheckBox.isChecked();
        String toDate = isHalfDay ? fromDateText.getText().toString() : toDateText.getText().toString();
        // Shown as dd/MM/yyyy, sent as MM/dd/yyyy, as the other applications do.
        SimpleDateFormat deviceDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // A date shown as "05/03/yyyy" is sent as "03/05/yyyy".
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date startDate, endDate;
        try {
            startDate = deviceDateFormat.parse(fromDateText.getText().toString());
            endDate = deviceDateFormat.parse(toDate);
        } catch (ParseException e) {
            // Not reached: only the date picker writes the dates.
            return;
        }
        // Equal dates pass, which gives a one-day leave.
        if (endDate.before(startDate)) {
            showAlert("Error!", "The to date is before the from date!", false);
            return;
        }
        int leaveReasonId = 0;
        if (selectedPolicy.getIsReasonApplicable() == 1) {
            // Position 0 is the placeholder, and -1 means the reasons never loaded. Both stop
            // here.
            if (leaveReasonSpinner.getSelectedItemPosition() < 1) {
                showAlert("Error!", "No reason type selected!", false);
                return;
            }
            // Skips the placeholder, as reasonList holds only the entries after it.
            leaveReasonId = reasonList.get(leaveReasonSpinner.getSelectedItemPosition() - 1).getLeaveReasonId();
        }
        // A free-text reason is required for every policy, even when the reason type section is
        // hidden.
        String reason = reasonText.getText().toString().trim();
        if (reason.length() < 1) {
            showAlert("Error!", "No reason found!", false);
            return;
        }
        List<CplDateList> certificates = new ArrayList<>();
        // Certificates are collected only when the flag is 1. Otherwise the empty list is sent.
        if (selectedPolicy.getIsCertificateRequired() == 1) {
            certificates = getCheckedCplDates();
            if (certificates.size() == 0) {
                showAlert("Error!", "No compensatory date selected!", false);
                return;
            }
        }

        // The sections the policy hides send nothing: no certificates, reason type 0, no
        // relievers.
        LeaveApplication leaveApplication = new LeaveApplication(employeeId, selectedPolicy.getIsCertificateRequired(), certificates,
                selectedPolicy.getLeaveTypeId(), serverDateFormat.format(startDate), serverDateFormat.format(endDate), leaveReasonId, reason,
                isHalfDay, isHalfDay ? halfDaySlotSpinner.getSelectedItemPosition() + 1 : 0, "",
                selectedPolicy.getIsDelegationApplicable() == 1 ? relleverList : new ArrayList<>(), addressText.getText().toString().trim());

        // The dialog stays up until this request's callback dismisses it.
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .applyForLeave(leaveApplication, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Only the exact message "Success" counts as applied; Ok then closes the
                    // screen. Any other message is shown and the form stays.
                    if (response.body().getMessage().equals("Success")) {
                        showAlert("Success", "Leave applied successfully!", true);
                    } else {
                        showAlert("Error!", response.body().getMessage(), false);
                    }
                } else if (response.errorBody() != null) {
                    try {
                        // The error body is expected to be JSON with a "Message" field.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        Util.showToast(LeaveApplicationActivity.this, obj.getString("Message"), true);
                    } catch (Exception e) {
                        // Lands here when the error body cannot be read or parsed, or has no
                        // "Message", and shows the exception's own message.
                        e.printStackTrace();
                        Util.showToast(LeaveApplicationActivity.this, e.getMessage(), true);
                    }
                } else {
                    // No body at all: shows the HTTP status text.
                    Util.showToast(LeaveApplicationActivity.this, response.message(), true);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The alert leaves the screen open, so the form can be sent again.
                showAlert("Error!", getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    //endregion

    /**
     * An Ok-only alert in the theme's alert colours and the app's fonts; with closeOnOk, Ok also
     * closes the screen.
     */
    private void showAlert(String title, String message, final boolean closeOnOk) {
        // Not cancelable, so Back does not dismiss it. Ok is the only way out, which makes the
        // success alert always close the screen.
        AlertDialog dialog = new AlertDialog.Builder(this, customAlertTheme)
                .setCancelable(false)
                .setPositiveButton("Ok", (d, which) -> {
                    d.dismiss();
                    if (closeOnOk)
                        finish();
                })
                .create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // The views exist only after show().
        TextView titleText = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // One TypedValue is reused. Each resolveAttribute overwrites data before the next
        // setTextColor reads it.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        titleText.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        messageText.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        positiveButton.setTextColor(value.data);
        // The fonts are loaded from assets again on every call.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf"));
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf"));
        positiveButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf"));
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
