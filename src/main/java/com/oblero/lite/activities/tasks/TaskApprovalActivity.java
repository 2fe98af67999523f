/*
 * Shows one approval request, passed in the launching Intent as a serialized AttendanceApproval,
 * and lets the current user act on it with buttons fetched from the server. onCreate applies the
 * saved theme, builds the shared progress dialog and reads the login token and employee id, then
 * initXml fills the views and calls getActionButtons. When the action-button response arrives, a
 * history request follows: leave history for application type 5, the regularization list for any
 * other type. Its status counts go to setupSummaryLayout. Confirming an action button sends an
 * ActionMethod through SendActionMethod, and on success the activity finishes with RESULT_OK.
 */
package com.oblero.lite.activities.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.activities.NewProfileActivity;
import com.oblero.lite.adapter.PassengerChipAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ActionMethod;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.model.ButtonAction;
import com.oblero.lite.model.LeaveApplicationHistory;
import com.oblero.lite.model.VehicleRequisitionEmployee;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TaskApprovalActivity extends AppCompatActivity {
    /**
     * Dialog style picked in onCreate along with the activity theme, so confirmation dialogs use
     * the same colour scheme as the screen.
     */
    private int customAlertTheme;
    /**
     * One non-cancelable spinner shared by every request in this class; callbacks dismiss it only
     * when it is showing, because the chained requests show it again.
     */
    private SpotsDialog progressDialog;
    /**
     * Read once in onCreate from the login preferences and passed to ApiClient.getClient for every
     * request.
     */
    private String authToken;
    /**
     * The approver's id, read from the login preferences; sent when fetching action buttons and as
     * ApproverEmpId when an action is sent.
     */
    private String employeeId;
    /**
     * The request on display, read from the Intent extra in onCreate; initXml and the callbacks
     * call its getters directly, so the extra must be present.
     */
    private AttendanceApproval attendanceApproval;
    /**
     * Created only when the request carries a passenger list of more than one character.
     */
    private PassengerChipAdapter chipAdapter;
    private LinearLayout slotlayout;
    /**
     * Fixed at 1 and compared with the short-leave slot: a slot equal to it reads "First Half",
     * any other slot reads "Second Half".
     */
    private int slotType = 1;
    private TextView slotInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int customProgressAlertTheme;
        // The theme is chosen before super.onCreate and setContentView because setTheme must run
        // before the layout is inflated. Any ID that matches none of the three AppGlobals
        // constants falls through to the last branch.
        int themeId = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE)
                .getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        // Called only after setTheme, so the inflated views pick up the chosen theme's attributes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_approval);

        Toolbar toolbar = findViewById(R.id.toolbarTaskApproval);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Application Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Cast from a Serializable extra; later code reads nothing else from the Intent.
        attendanceApproval = (AttendanceApproval) getIntent().getSerializableExtra("AttendanceApproval");

        // Built with the progress style that matches the theme. It is non-cancelable, so the user
        // cannot dismiss it while a request is pending.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");

        // Runs last because the method chain it starts needs attendanceApproval, progressDialog,
        // authToken and employeeId already set.
        initXml();
    }

    /**
     * Fills the header and detail views from attendanceApproval and shows optional rows depending
     * on the application type. It then starts the network chain through getActionButtons.
     */
    @SuppressLint("SetTextI18n")
    private void initXml() {
        CircleImageView imageUser = findViewById(R.id.userImage);
        TextView nameText = findViewById(R.id.nameText);
        TextView idText = findViewById(R.id.idText);
        LinearLayout viewProfile = findViewById(R.id.viewProfile);
        // Opens the applicant's profile, not the viewer's, by passing the applicant's employee id
        // with isOthersProfile set to true.
        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(TaskApprovalActivity.this, NewProfileActivity.class);
                profileIntent.putExtra("isOthersProfile", true);
                profileIntent.putExtra("userId", attendanceApproval.getEmployeeId());
                startActivity(profileIntent);
            }
        });
        // The photo URL is built from the configured base URL, the applicant id and a token from
        // Util. Glide shows error_image while loading and on failure, and lets its automatic
        // strategy decide disk caching.
        String profileImageURL = Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + attendanceApproval.getEmployeeId() + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this);
        Glide.with(this)
                .load(profileImageURL)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(imageUser);
        idText.setText("ID: " + attendanceApproval.getEmployeeId());
        // Here and in the lines below, each text field shows empty text when its getter returns
        // null. For application type 8, the from and to dates go through
        // parseDateForAttendanceApprovalCheckSixDay with flag 1 and flag 2 respectively. Every
        // other type formats them with parseDateToddMMyyyy.
        nameText.setText(attendanceApproval.getEmployeeName());

        ((TextView) findViewById(R.id.designationText)).setText(attendanceApproval.getDesignation() == null ? "" : attendanceApproval.getDesignation());
        ((TextView) findViewById(R.id.departmentText)).setText(attendanceApproval.getDepartment() == null ? "" : attendanceApproval.getDepartment());
        ((TextView) findViewById(R.id.divisionText)).setText(attendanceApproval.getDivision() == null ? "" : attendanceApproval.getDivision());
        ((TextView) findViewById(R.id.typeText)).setText(attendanceApproval.getAdjustmentTypeName() == null ? "" : attendanceApproval.getAdjustmentTypeName());
        ((TextView) findViewById(R.id.appliedDateText)).setText(attendanceApproval.getAppliedDate() == null ? "" : Util.parseDateForAttendanceApproval(attendanceApproval.getAppliedDate()));
        ((TextView) findViewById(R.id.timeCountText)).setText(attendanceApproval.getAppliedDate() == null ? "" : Util.getDateTimeCountForTask(attendanceApproval.getAppliedDate()));
        ((TextView) findViewById(R.id.fromDateText)).setText(attendanceApproval.getFromDate() == null ? "" :
                attendanceApproval.getApplicationType() == 8 ? Util.parseDateForAttendanceApprovalCheckSixDay(attendanceApproval.getFromDate(), 1) :
                        Util.parseDateToddMMyyyy(attendanceApproval.getFromDate()));
        ((TextView) findViewById(R.id.reasonText)).setText(attendanceApproval.getReason() == null ? "" : attendanceApproval.getReason());
        ////////////////////////// slot display ////////////////////////
        slotInfo =findViewById(R.id.slotnoID);
        // Slot views are kept in fields, though this method is the only place that reads them.
        slotlayout = findViewById(R.id.slotLayout);

        // The conveyance row is made visible only for a positive amount, shown with a unit suffix;
        // for example, 150 displays "150 Taka".
        if (attendanceApproval.getConveyanceAmount() > 0) {
            findViewById(R.id.conveyanceLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.conveyanceText)).setText(attendanceApproval.getConveyanceAmount() + " Taka");
        }

        // The slot row appears only for application type 2 with a non-null slot and is hidden
        // otherwise. For example, slot 1 shows "First Half" and slot 2 shows "Second Half".
        if (attendanceApproval.getApplicationType() == 2 && attendanceApproval.getShortLeaveSlot() !=null){
            slotlayout.setVisibility(View.VISIBLE);
            Log.e("attendanceApproval", "attendanceApproval.getShortLeaveSlot() =>>  " + attendanceApproval.getShortLeaveSlot());
            slotInfo.setText("" + (slotType ==attendanceApproval.getShortLeaveSlot()?"First Half":"Second Half" ));
        }else {
            slotlayout.setVisibility(View.GONE);
        }

        // Type 1 shows the four actual and adjusted time rows and retitles the from-date row as
        // "Date of Work". Every other type shows the to-date row instead.
        if (attendanceApproval.getApplicationType() == 1) {
            LinearLayout inTimeActualLayout = findViewById(R.id.inTimeActualLayout);
            LinearLayout outTimeActualLayout = findViewById(R.id.outTimeActualLayout);
            LinearLayout inTimeAdjustedLayout = findViewById(R.id.inTimeAdjustedLayout);
            LinearLayout outTimeAdjustedLayout = findViewById(R.id.outTimeAdjustedLayout);
            TextView inTimeActualText = findViewById(R.id.inTimeActualText);
            TextView outTimeActualText = findViewById(R.id.outTimeActualText);
            TextView inTimeAdjustedText = findViewById(R.id.inTimeAdjustedText);
            TextView outTimeAdjustedText = findViewById(R.id.outTimeAdjustedText);
            TextView fromDateTitleText = findViewById(R.id.fromDateTitleText);
            fromDateTitleText.setText("Date of Work");

            inTimeActualLayout.setVisibility(View.VISIBLE);
            outTimeActualLayout.setVisibility(View.VISIBLE);
            inTimeAdjustedLayout.setVisibility(View.VISIBLE);
            outTimeAdjustedLayout.setVisibility(View.VISIBLE);

            inTimeActualText.setText(attendanceApproval.getActualLoginTime());
            outTimeActualText.setText(attendanceApproval.getActualLogoutTime());
            inTimeAdjustedText.setText(attendanceApproval.getAdjustedLoginTime());
            outTimeAdjustedText.setText(attendanceApproval.getAdjustedLogoutTime());

        } else {
            LinearLayout toDateLayout = findViewById(R.id.toDateLayout);
            toDateLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.toDateText)).setText(attendanceApproval.getToDate() == null ? "" :
                    attendanceApproval.getApplicationType() == 8 ? Util.parseDateForAttendanceApprovalCheckSixDay(attendanceApproval.getToDate(), 2) :
                            Util.parseDateToddMMyyyy(attendanceApproval.getToDate()));
        }

        LinearLayout passengerLayout = findViewById(R.id.passengerLayout);
        passengerLayout.setVisibility(View.GONE);
        // The section stays hidden unless the list string has at least two characters. The string
        // is split on commas with no trimming, one chip per part, so "A,B" gives two chips and "A,
        // B" keeps the space before B.
        if (attendanceApproval.getPassengerList() != null && attendanceApproval.getPassengerList().length() > 1) {
            passengerLayout.setVisibility(View.VISIBLE);
            RecyclerView passengerChipRecyclerView = findViewById(R.id.passengerChipList);
            String[] split = attendanceApproval.getPassengerList().split(",");
            List<VehicleRequisitionEmployee> selectedPassengers = new ArrayList<>();
            for (String passenger : split) {
                selectedPassengers.add(new VehicleRequisitionEmployee(passenger));
            }
            chipAdapter = new PassengerChipAdapter(this, selectedPassengers, null, true, 0);
            passengerChipRecyclerView.setAdapter(chipAdapter);
            chipAdapter.notifyDataSetChanged();
        }
        // The network chain starts only after every view is filled, so the detail screen is
        // complete even if the requests fail.
        getActionButtons();
    }

    /**
     * Fetches the actions allowed for the request's current state and adds one accent-coloured
     * button per action to buttonLayout. Each button opens a Yes/No confirmation; Yes builds an
     * ActionMethod and hands it to SendActionMethod. Whatever the response, its callback then
     * starts the matching history request.
     */
    private void getActionButtons() {
        // Without a connection this returns before any request, so neither the buttons nor the
        // history summary appear.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        final List<ButtonAction> listButtonAction = new ArrayList<>();
        final LinearLayout taskApprovalButtonLayout = findViewById(R.id.buttonLayout);
        // Loaded once, outside the callback, and reused for every generated button.
        final Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        // Each request method in this class calls resetApiClient before getClient and then builds
        // its own EmployeeApi from the result.
        ApiClient.resetApiClient();
        Retrofit retrofitNew = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this)
                , false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofitNew.create(EmployeeApi.class);
        // The offered actions depend on the request's state id and on who is viewing it.
        Call<List<ButtonAction>> bActionCall = employeeApi.getActionButtons(attendanceApproval.getStateId()
                , employeeId, Util.getEncryptedAlgorithm(this));
        bActionCall.enqueue(new Callback<List<ButtonAction>>() {
            @Override
            public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                // A failed or empty response adds no buttons, but it still dismisses the spinner
                // and moves on to the history request below.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    listButtonAction.addAll(response.body());
                    MaterialButton[] buttons = new MaterialButton[listButtonAction.size()];
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < listButtonAction.size(); i++) {
                        buttons[i] = new MaterialButton(TaskApprovalActivity.this);
                        buttons[i].setText(listButtonAction.get(i).getActionName());
                        // View ids run from 0 to n-1; the click handler identifies its action
                        // through the captured id, not through the view id.
                        buttons[i].setId(i);
                        buttons[i].setTypeface(typefaceRegular);
                        final TypedValue typedValueAccentColor = new TypedValue();
                        // The accent colour is resolved from the current theme, so buttons follow
                        // whichever theme onCreate applied.
                        getTheme().resolveAttribute(R.attr.colorAccent, typedValueAccentColor, true);
                        buttons[i].setBackgroundColor(typedValueAccentColor.data);
                        buttons[i].setTextColor(getResources().getColor(R.color.white));
                        // The final copy of the index lets the click listener, which runs later,
                        // look up the matching ButtonAction.
                        final int id = i;
                        buttons[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the positive button sends anything; the negative branch
                                // just lets the dialog close.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActionMethod actionMethod = new ActionMethod();
                                                actionMethod.RefId = attendanceApproval.getRefId();
                                                actionMethod.NextStateId = listButtonAction.get(id).getNextStateId();
                                                // Remarks is always sent empty. RefType carries the
                                                // application type, and NextStateId comes from the
                                                // chosen action.
                                                actionMethod.Remarks = "";
                                                actionMethod.ApproverEmpId = employeeId;
                                                actionMethod.ApplicantEmpId = attendanceApproval.getEmployeeId();
                                                actionMethod.RefType = attendanceApproval.getApplicationType();
                                                actionMethod.ActionName = listButtonAction.get(id).getActionName();
                                                SendActionMethod(actionMethod);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(TaskApprovalActivity.this, customAlertTheme);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Yes", dialogClickListener);
                                builder.setNegativeButton("No", dialogClickListener);
                                AlertDialog alert=builder.create();
                                alert.setTitle("Alert");
                                // The action name is lowercased inside the question; for example,
                                // "Approve" gives "Are you sure you want to approve it?".
                                alert.setMessage("Are you sure you want to "+listButtonAction.get(id).getActionName().toLowerCase()+" it?");
                                // show() has to come before the findViewById and getButton calls
                                // below, because an AlertDialog creates its content views and
                                // buttons only when it is shown.
                                alert.show();
                                // Title and message views are styled after showing, with colours
                                // resolved from the theme and the bundled fonts.
                                TextView titleText = alert.findViewById(R.id.alertTitle);
                                TextView messageText = alert.findViewById(android.R.id.message);
                                final TypedValue typedValueAlertTitleColor = new TypedValue();
                                getTheme().resolveAttribute(R.attr.alertTitleColor, typedValueAlertTitleColor, true);
                                titleText.setTextColor(typedValueAlertTitleColor.data);
                                final TypedValue typedValueBodyColor = new TypedValue();
                                getTheme().resolveAttribute(R.attr.alertMessageColor, typedValueBodyColor, true);
                                messageText.setTextColor(typedValueBodyColor.data);
                                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                final TypedValue typedValueButtonTextColor = new TypedValue();
                                getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValueButtonTextColor, true);
                                negativeButton.setTextColor(typedValueButtonTextColor.data);
                                positiveButton.setTextColor(typedValueButtonTextColor.data);
                                Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
                                Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                                titleText.setTypeface(typefaceMedium);
                                messageText.setTypeface(typefaceRegular);
                                negativeButton.setTypeface(typefaceRegular);
                                positiveButton.setTypeface(typefaceRegular);
                            }
                        });
                        buttons[i].setLayoutParams(lp);
                        taskApprovalButtonLayout.addView(buttons[i]);
                    }
                }
                // The spinner is closed before either history request shows it again.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Type 5 asks for leave history; every other type asks for the regularization
                // list, with the type passed as a string.
                if (attendanceApproval.getApplicationType() == 5) {
                    getLeaveHistory(attendanceApproval.getEmployeeId());
                } else {
                    getRegHistoryList(attendanceApproval.getEmployeeId(), String.valueOf(attendanceApproval.getApplicationType()));
                }
            }

            @Override
            public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(TaskApprovalActivity.this, t.getMessage(), true);
            }
        });
    }

    /**
     * Counts the applicant's regularization requests of one type by status and shows the totals.
     * Unlike the other request methods, it does not check the network connection first.
     */
    private void getRegHistoryList(String employeeId, String applicationType) {
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofitNew = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofitNew.create(EmployeeApi.class);
        Call<List<AttendanceApproval>> attCall = employeeApi.GetRegularizationRequest(employeeId, applicationType, Util.getEncryptedAlgorithm(this));
        attCall.enqueue(new Callback<List<AttendanceApproval>>() {
            @Override
            public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                // setupSummaryLayout runs only for a successful, non-empty list. Otherwise the
                // summary is left as it is and only the spinner is closed.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    int total = response.body().size(), approved = 0, rejected = 0;
                    for (AttendanceApproval item : response.body()) {
                        // Each status must be non-null because equals is called on it. "Approved"
                        // or "Approve" counts as approved. "Rejected", "Reject" or any status
                        // containing "Cancel" (case-sensitive) counts as rejected. Any other
                        // status counts only toward the total, so [Approved, Pending, Cancelled]
                        // gives total 3, approved 1, rejected 1.
                        if (item.getStatus().equals("Approved") || item.getStatus().equals("Approve"))
                            approved++;
                        else if (item.getStatus().equals("Rejected") || item.getStatus().equals("Reject")
                                || item.getStatus().contains("Cancel"))
                            rejected++;
                    }
                    setupSummaryLayout(total, approved, rejected);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                // Failures are silent apart from closing the spinner.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Same counting as getRegHistoryList, applied to the applicant's leave applications, but this
     * method first checks the network connection.
     */
    private void getLeaveHistory(String employeeId) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofitNew = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofitNew.create(EmployeeApi.class);
        Call<List<LeaveApplicationHistory>> call = employeeApi.getEmployeeLeaveApplicationHistory(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<LeaveApplicationHistory>>() {
            @Override
            public void onResponse(Call<List<LeaveApplicationHistory>> call, Response<List<LeaveApplicationHistory>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().size() != 0) {
                    int total = response.body().size(), approved = 0, rejected = 0;
                    for (LeaveApplicationHistory item : response.body()) {
                        // Here the cancel check lowercases the status first, so "CANCELLED" counts
                        // as rejected. In getRegHistoryList only a status containing "Cancel" with
                        // that exact capitalisation counts.
                        if (item.getStatus().equals("Approved") || item.getStatus().equals("Approve"))
                            approved++;
                        else if (item.getStatus().equals("Rejected") || item.getStatus().equals("Reject")
                                || item.getStatus().toLowerCase().contains("cancel"))
                            rejected++;
                    }
                    setupSummaryLayout(total, approved, rejected);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<LeaveApplicationHistory>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Makes the summary visible and writes the three counts. Statuses that are neither approved
     * nor rejected stay in total, so approved plus rejected can be less than the applied count.
     */
    private void setupSummaryLayout(int total, int approved, int rejected) {
        LinearLayout summaryLayout = findViewById(R.id.summaryLayout);
        summaryLayout.setVisibility(View.VISIBLE);

        TextView appliedText = findViewById(R.id.appliedText);
        TextView approvedText = findViewById(R.id.approvedText);
        TextView rejectedText = findViewById(R.id.rejectedText);

        appliedText.setText(String.valueOf(total));
        approvedText.setText(String.valueOf(approved));
        rejectedText.setText(String.valueOf(rejected));
    }

    /**
     * Submits the chosen action for the request and, on success, closes this screen with RESULT_OK
     * so the caller can tell an action was taken.
     */
    private void SendActionMethod(ActionMethod actionMethod) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        Log.e("actionMethod", "" + actionMethod);
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofitNew = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofitNew.create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.sendActionMethod(actionMethod, Util.getEncryptedAlgorithm(this));
        // The pretty-printing Gson instance is used only to log the request body.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Log.e("actionMethod", "request " + gson.toJson(actionMethod));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                // The spinner is dismissed first, before either outcome shows a toast or finishes
                // the activity.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // On success the server's message is shown before setResult and finish, so the
                // toast outlives the closed screen.
                if (response.isSuccessful() && response.body() != null) {
                    Util.showToast(TaskApprovalActivity.this, response.body().getMessage(), true);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // With no error body, the HTTP status message is shown. Otherwise the body is
                    // parsed as JSON and its "Message" field is shown; if parsing or the lookup
                    // throws, the exception's message is shown instead.
                    if (response.errorBody() == null) {
                        Util.showToast(TaskApprovalActivity.this, response.message(), true);
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToast(TaskApprovalActivity.this, jObjError.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(TaskApprovalActivity.this, e.getMessage(), true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                // Transport failures show a fixed string resource rather than the exception text,
                // and the activity stays open so the user can try again.
                Util.showToast(TaskApprovalActivity.this, getResources().getString(R.string.failed_network_call), false);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Only delegates to the default behaviour, which finishes the activity without setting a
     * result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public View-parameter signature is the form an android:onClick layout attribute needs.
     * It opens the URL from the empress_url string resource with ACTION_VIEW.
     */
    public void loadEmpressPage(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
