/*
 * Shows one pending application passed in by the launching screen, fetches the workflow actions
 * the logged-in employee may take on it, and submits the chosen action. onCreate reads the
 * "AttendanceApproval" extra and the saved token and employee id, fills the text views, then calls
 * getActionButtons, which adds one button per returned ButtonAction. A button asks for
 * confirmation and hands an ActionMethod to SendActionMethod. On success actionDone is set, so
 * onBackPressed returns RESULT_OK to the caller; the shared progress dialog is shown before each
 * request and dismissed in its callbacks.
 */
package com.oblero.lite.activities.attendance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ActionMethod;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.model.ButtonAction;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AttendenceApprovalDetailActivity extends AppCompatActivity {


    /**
     * The four in/out time views are shown only when applicationType is 1, and toDateText is
     * hidden in that case.
     */
    private TextView typeText, empIdText, nameText, appliedDateText, fromDateText, toDateText,
            statusText, timerText, leaveReason, inTimeActualText, outTimeActualText,
            inTimeAdjustedText, outTimeAdjustedText, conveyanceText;
    private SharedPreferences userInfoPref;
    private String authToken, employeeId, employeeName;
    /**
     * Filled from the action-button response; button index i maps to element i, so each click
     * listener reads the next state id and action name from here.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();
    /**
     * Non-cancelable and shared by both network calls, so the screen is blocked while either
     * request is in flight.
     */
    private SpotsDialog progressDialog;
    private AttendanceApproval attendanceApproval;
    /**
     * Stays 0 until SendActionMethod gets a successful response, then becomes 1; onBackPressed
     * branches on it to decide the result sent back.
     */
    private int actionDone = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_approval_detail);

        Toolbar toolbar = findViewById(R.id.attendance_application_approval_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Application Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Every later line dereferences this object, so the launching intent must carry the
        // "AttendanceApproval" extra.
        attendanceApproval = (AttendanceApproval) getIntent().getSerializableExtra("AttendanceApproval");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CerelloCustomProgressAlert)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Missing keys fall back to empty strings, and the requests below are then sent with an
        // empty token and an empty approver id.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        initializexml();

        empIdText.setText("ID: " + attendanceApproval.getEmployeeId());
        nameText.setText("Name: " + attendanceApproval.getEmployeeName());
        typeText.setText("Type: " + attendanceApproval.getAdjustmentTypeName());
        appliedDateText.setText("Applied date: " + Util.parseDateForAttendanceApproval(attendanceApproval.getAppliedDate()));

        // Computed once from the applied date at creation; nothing here refreshes it while the
        // screen stays open.
        timerText.setText(Util.getDateTimeCountForTask(attendanceApproval.getAppliedDate()));


        // Type 1 is shown as a single working day with actual and adjusted in/out times, so
        // fromDateText is relabelled "Date of Work". Every other type is shown as a From/To date
        // range with the time views hidden.
        if(attendanceApproval.getApplicationType() == 1){
            inTimeActualText.setVisibility(View.VISIBLE);
            outTimeActualText.setVisibility(View.VISIBLE);
            inTimeAdjustedText.setVisibility(View.VISIBLE);
            outTimeAdjustedText.setVisibility(View.VISIBLE);
            toDateText.setVisibility(View.GONE);
            inTimeActualText.setText("Actual In Time: " + attendanceApproval.getActualLoginTime());
            outTimeActualText.setText("Actual Out Time: " + attendanceApproval.getActualLogoutTime());
            inTimeAdjustedText.setText("Adjusted In Time: " + attendanceApproval.getAdjustedLoginTime());
            outTimeAdjustedText.setText("Adjusted Out Time: " + attendanceApproval.getAdjustedLogoutTime());
            fromDateText.setText("Date of Work: " + Util.parseDateToddMMyyyy(attendanceApproval.getFromDate()));
        }else{
            inTimeActualText.setVisibility(View.GONE);
            outTimeActualText.setVisibility(View.GONE);
            inTimeAdjustedText.setVisibility(View.GONE);
            outTimeAdjustedText.setVisibility(View.GONE);
            toDateText.setVisibility(View.VISIBLE);

            fromDateText.setText("From Date: " + Util.parseDateToddMMyyyy(attendanceApproval.getFromDate()));
            toDateText.setText("To Date: " + Util.parseDateToddMMyyyy(attendanceApproval.getToDate()));
        }

        statusText.setText("Status: " + attendanceApproval.getStatus());
        leaveReason.setText("Reason: " + attendanceApproval.getReason());

        // Only a positive amount is shown; for example 150 gives "Conveyance Amount: 150 Taka",
        // while zero or a negative value hides the row.
        if (attendanceApproval.getConveyanceAmount() > 0) {
            conveyanceText.setVisibility(View.VISIBLE);
            conveyanceText.setText("Conveyance Amount: " + attendanceApproval.getConveyanceAmount() + " Taka");
        } else
            conveyanceText.setVisibility(View.GONE);

        // Called last because the request needs attendanceApproval's state id and the buttons go
        // into the already inflated layout.
        getActionButtons();

    }

    private void initializexml() {
        empIdText = findViewById(R.id.list_attendance_approval_row_detail_employeeId);
        nameText = findViewById(R.id.list_attendance_approval_row_detail_employeeName);
        typeText = findViewById(R.id.list_attendance_approval_row_detail_type);
        fromDateText = findViewById(R.id.list_attendance_approval_row_detail_leaveDate_from);
        toDateText = findViewById(R.id.list_attendance_approval_row_detail_leaveDate_to);
        conveyanceText = findViewById(R.id.list_attendance_conveyance);
        timerText = findViewById(R.id.list_attendance_approval_row_detail_time_count);
        appliedDateText = findViewById(R.id.list_attendance_approval_row_detail_leave_applyDate);
        statusText = findViewById(R.id.list_attendance_approval_row_detail_approve_status);
        leaveReason = findViewById(R.id.list_attendance_leave_reason);
        inTimeActualText = findViewById(R.id.list_attendance_approval_intime_actual);
        outTimeActualText = findViewById(R.id.list_attendance_approval_outtime_actual);
        inTimeAdjustedText = findViewById(R.id.list_attendance_approval_intime_adjusted);
        outTimeAdjustedText = findViewById(R.id.list_attendance_approval_outtime_adjusted);
    }

    private void getActionButtons() {
        // Without a connection it returns before showing the dialog, so no action buttons appear
        // and nothing retries later.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();

        // The client is reset and rebuilt on each call with the current custom URL, auth token,
        // device IMEI and assembly id.
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        // The server decides the available actions from the application's current state id and the
        // approver's employee id.
        retrofit2.Call<List<ButtonAction>> call = employeeApi.getActionButtons(attendanceApproval.getStateId(), employeeId,
                Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<ButtonAction>>() {
            @Override
            public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                // A failed, null or empty response adds no buttons, leaving the approver with no
                // action to take; the dialog is still dismissed below.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {

                    listButtonAction.addAll(response.body());
                    Button[] btn = new Button[listButtonAction.size()];
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout buttonLayout = findViewById(R.id.button_layout_attendance);

                    for (int i = 0; i < listButtonAction.size(); i++) {

                        btn[i] = new Button(AttendenceApprovalDetailActivity.this);
                        btn[i].setText(listButtonAction.get(i).getActionName());
                        // The view id is set to the list index; the final copy on the next line
                        // lets the anonymous listener read the same index later.
                        btn[i].setId(i);
                        final int id = i;
                        btn[i].setTextSize(15);
                        btn[i].setTypeface(typeface);

                        btn[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only "Yes" builds and sends the request; "No" simply
                                        // closes the dialog because the dialog is not cancelable
                                        // otherwise.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActionMethod method = new ActionMethod();

                                            // The request moves this application (RefId) to the
                                            // button's NextStateId, with an empty remark. It
                                            // records both approver and applicant ids, and RefType
                                            // carries the application type.
                                            method.RefId = attendanceApproval.getRefId();
                                            method.NextStateId = listButtonAction.get(id).getNextStateId();
                                            method.Remarks = "";
                                            method.ApproverEmpId = employeeId;
                                            method.ApplicantEmpId = attendanceApproval.getEmployeeId();
                                            method.RefType = attendanceApproval.getApplicationType();
                                            method.ActionName = listButtonAction.get(id).getActionName();
                                            SendActionMethod(method);
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(AttendenceApprovalDetailActivity.this, R.style.Cerello_CustomAlertDialog);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Yes", dialogClickListener);
                                builder.setNegativeButton("No", dialogClickListener);

                                AlertDialog alert = builder.create();
                                alert.setTitle("Alert");
                                // The action name is lowercased into the question; for an action
                                // named "Approve" the text is "Are you sure you want to approve
                                // it?".
                                alert.setMessage("Are you sure you want to " + listButtonAction.get(id).getActionName().toLowerCase() + " it?");
                                // show() must come first: the title, message and button views
                                // looked up below exist only once the dialog has been shown.
                                alert.show();

                                TextView alertTitle = alert.findViewById(R.id.alertTitle);
                                TextView alertMessage = alert.findViewById(android.R.id.message);
                                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                                alertTitle.setTextColor(getResources().getColor(R.color.white));
                                alertMessage.setTextColor(getResources().getColor(R.color.white));
                                negativeButton.setTextColor(getResources().getColor(R.color.chipColor));
                                positiveButton.setTextColor(getResources().getColor(R.color.chipColor));

                            }
                        });
                        btn[i].setLayoutParams(layoutParams);
                        buttonLayout.addView(btn[i]);
                    }
                }
                // Reached on both the populated and the empty response, so the dialog never stays
                // up after a completed call.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network or conversion failures show the throwable's message and leave the button
                // area empty.
                Util.showToast(AttendenceApprovalDetailActivity.this, t.getMessage(), true);
            }
        });
    }

    public void SendActionMethod(ActionMethod model) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        retrofit2.Call<ApiResponseMessage> call = employeeApi.sendActionMethod(model, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                // The dialog is dismissed before any branch so it is gone even when the screen
                // closes right after.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    Util.showToast(AttendenceApprovalDetailActivity.this, response.body().getMessage(), true);
                    // Setting the flag before onBackPressed makes that call return RESULT_OK and
                    // finish, so the caller can tell an action was taken.
                    actionDone = 1;
                    onBackPressed();
                } else {
                    // With no error body, the HTTP status message from the response is shown
                    // instead.
                    if (response.errorBody() == null) {
                        Util.showToast(AttendenceApprovalDetailActivity.this, response.message(), true);
                        return;
                    }
                    try {
                        // The error body is read as JSON and its "Message" field is shown. Invalid
                        // JSON, a missing field or a read error falls to the catch and shows the
                        // exception's message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showToast(AttendenceApprovalDetailActivity.this, jObjError.getString("Message"), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showToast(AttendenceApprovalDetailActivity.this, e.getMessage(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                Util.showToast(AttendenceApprovalDetailActivity.this, t.getMessage(), false);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // With actionDone 0 the default back behaviour runs and no result is set here; with 1 it
        // returns RESULT_OK with an empty intent and finishes.
        if (actionDone == 0)
            super.onBackPressed();
        else if (actionDone == 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so it reports the same result as the
        // system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL held in the empress_url string resource in an external viewer; the View
     * parameter fits the android:onClick handler signature. If no app can handle the intent, the
     * exception is swallowed and nothing happens.
     */
    public void loadEmpressPage(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(this.getResources().getString(R.string.empress_url)));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
