/*
 * Shows one leave application passed in by the list screen and lets the signed-in approver move it
 * to a next state. onCreate applies the saved colour theme, reads the LeaveApproval extra and the
 * stored token and employee id, fills the detail views, then calls getActionButtons. That request
 * returns the actions allowed for the application's current state, and each action becomes a
 * button. Each button's confirmation dialog builds an ActionMethod and hands it to
 * sendActionMethod. When the server answers "Success", actionPerformed is set to 1 so
 * onBackPressed returns RESULT_OK to the caller instead of doing a plain back.
 */
package com.oblero.lite.activities.leave;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ActionMethod;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.ButtonAction;
import com.oblero.lite.model.LeaveApproval;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.button.MaterialButton;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApprovalDetailActivity extends AppCompatActivity{

    private SharedPreferences userInfoPref;
    private SpotsDialog progressDialog;
    private String authToken;
    private String employeeId;

    private LeaveApproval leaveApproval;

    private TextView empIdText;
    private TextView nameText;
    private TextView typeText;
    private TextView fromDateText;
    private TextView toDateText;
    private TextView totalDaysText;
    private TextView appliedDateText;

    /**
     * Dialog style chosen in onCreate to match the active theme; the confirmation dialogs built
     * later in getActionButtons read it.
     */
    private int customAlertTheme;

    /**
     * Filled once from the getActionButtons response; an action's index here is also its button's
     * view id and the buttonId its click handler captures.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();

    /**
     * Stays 0 until sendActionMethod gets "Success", then becomes 1; onBackPressed checks it to
     * decide whether to report RESULT_OK.
     */
    private int actionPerformed = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so every view inflated by this activity passes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme id defaults to 0 when none was saved, and any value matching none of
        // the three constants falls through to the Cerello styles in the last branch.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        int progressAlertTheme;
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            progressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        // The setTheme calls above come before super.onCreate and setContentView so that the
        // inflated layout and later theme attribute lookups use the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval_detail);

        Toolbar toolbar = findViewById(R.id.leave_application_approval_detail_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The screen requires this extra, under the same key the list screen uses; without it
        // leaveApproval is null and the setText calls below throw.
        leaveApproval = (LeaveApproval) getIntent().getSerializableExtra("LeaveApproval");

        // One non-cancelable progress dialog is shared by both network calls, so the user cannot
        // dismiss it while a request is running.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(progressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false).build();

        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Both values fall back to an empty string when nothing was stored for the signed-in
        // employee.
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");

        initializeXml();

        empIdText.setText(leaveApproval.getEmployeeId());
        nameText.setText(leaveApproval.getEmployeeName());
        typeText.setText(leaveApproval.getLeaveTypeName());
        fromDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getStartDate()));
        toDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getEndDate()));
        // Only a total exactly equal to the string "1" gets the singular form, for example "1
        // day"; a total of "3" shows "3 days".
        if (leaveApproval.getTotalDays().equals("1"))
            totalDaysText.setText(leaveApproval.getTotalDays() + " day");
        else
            totalDaysText.setText(leaveApproval.getTotalDays() + " days");
        appliedDateText.setText(Util.parseDateToddMMyyyyHm(leaveApproval.getAppaliedDate()));

        getActionButtons();
    }

    private void initializeXml() {
        empIdText = findViewById(R.id.list_leave_approval_row_detail_employeeId);
        nameText = findViewById(R.id.list_leave_approval_row_detail_employeeName);
        typeText = findViewById(R.id.list_leave_approval_row_detail_type);
        fromDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_from);
        toDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_to);
        totalDaysText = findViewById(R.id.total_days_text_view);
        appliedDateText = findViewById(R.id.list_leave_approval_row_detail_leave_applyDate);
    }

    private void getActionButtons() {
        // When offline, the screen shows only a toast, and no buttons are ever added because this
        // is the only call that loads them.
        if (!Util.haveNetworkConnection(LeaveApprovalDetailActivity.this)) {
            Util.showToast(LeaveApprovalDetailActivity.this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        ApiClient.resetApiClient();
        final EmployeeApi apiService = ApiClient.getClient(
                Util.getCustomUrl(this), authToken, Util.getIMEI(this), false,
                Util.getAssemblyId(this))
                .create(EmployeeApi.class);

        // The actions offered depend on the application's current state id and on the approver's
        // employee id.
        Call<List<ButtonAction>> call = apiService.getActionButtons(leaveApproval.getStateId(), employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<ButtonAction>>() {
            @Override
            public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An unsuccessful response or an empty list adds no buttons and shows no
                    // message; the only effect is that the progress dialog is dismissed below.
                    if (response.body().size() > 0) {

                        // getActionButtons is called only once, from onCreate, so after this line
                        // the list holds exactly the actions in the response.
                        listButtonAction.addAll(response.body());

                        MaterialButton[] button = new MaterialButton[listButtonAction.size()];
                        // The font is loaded once per response and shared by all the buttons
                        // created in the loop.
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout linearLayout = findViewById(R.id.button_layout);

                        for (int i = 0; i < listButtonAction.size(); i++) {
                            button[i] = new MaterialButton(LeaveApprovalDetailActivity.this);
                            button[i].setText(listButtonAction.get(i).getActionName());
                            // The view id equals the list index, so the third action's button gets
                            // id 2.
                            button[i].setId(i);
                            button[i].setTypeface(typeface);

                            TypedValue typedValue = new TypedValue();
                            // Reads the theme's accent colour at runtime; with resolveRefs set to
                            // true, typedValue.data holds the final colour value.
                            LeaveApprovalDetailActivity.this.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
                            button[i].setBackgroundColor(typedValue.data);
                            button[i].setTextColor(getResources().getColor(R.color.white));

                            // The handler needs a fixed copy of the loop index, because an
                            // anonymous class can capture only effectively final variables.
                            final int buttonId = i;
                            button[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which){
                                                // Only "Yes" sends the action; "No" just closes the
                                                // dialog because it was built with
                                                // setCancelable(false) and no other path acts.
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActionMethod actionMethod = new ActionMethod();
                                                    // The request names the application, its next state
                                                    // taken from the chosen action, and both the
                                                    // approver and the applicant; remarks are always
                                                    // sent empty because this screen has no input field
                                                    // for them.
                                                    actionMethod.RefId = leaveApproval.getLeaveRefId();
                                                    actionMethod.NextStateId = listButtonAction.get(buttonId).getNextStateId();
                                                    actionMethod.Remarks = "";
                                                    actionMethod.ApproverEmpId = employeeId;
                                                    actionMethod.ApplicantEmpId = leaveApproval.getEmployeeId();
                                                    actionMethod.RefType = AppGlobals.LEAVE;
                                                    actionMethod.ActionName = listButtonAction.get(buttonId).getActionName();
                                                    sendActionMethod(actionMethod);
                                                    break;

                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    //No button clicked
                                                    break;
                                            }
                                        }
                                    };
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LeaveApprovalDetailActivity.this, customAlertTheme);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Yes", dialogClickListener);
                                    builder.setNegativeButton("No", dialogClickListener);
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.setTitle("Alert");
                                    // For an action named "Approve", the message reads "Are you
                                    // sure you want to approve it?".
                                    alertDialog.setMessage("Are you sure you want to " + listButtonAction.get(buttonId).getActionName().toLowerCase() + " it?");
                                    // Styling happens after show() because AlertDialog.getButton
                                    // returns null until the dialog has been shown, and the title
                                    // and message views are found only after that.
                                    alertDialog.show();

                                    //Customise Alert Dialog Title, Message and some other properties
                                    TextView title = alertDialog.findViewById(R.id.alertTitle);
                                    TextView message = alertDialog.findViewById(android.R.id.message);
                                    // The same TypedValue is reused for each lookup below, and
                                    // each resolveAttribute overwrites data before that colour is
                                    // applied.
                                    TypedValue typedValue = new TypedValue();
                                    LeaveApprovalDetailActivity.this.getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
                                    title.setTextColor(typedValue.data);
                                    LeaveApprovalDetailActivity.this.getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
                                    message.setTextColor(typedValue.data);
                                    Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    LeaveApprovalDetailActivity.this.getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
                                    cancel.setTextColor(typedValue.data);
                                    ok.setTextColor(typedValue.data);
                                    // These fonts are loaded again on every click, each time a
                                    // dialog opens.
                                    Typeface customTypefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
                                    Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                                    title.setTypeface(customTypefaceMedium);
                                    message.setTypeface(customTypeface);
                                    cancel.setTypeface(customTypeface);
                                    ok.setTypeface(customTypeface);
                                }
                            });

                            // Full-width buttons stack vertically in the order the server returned
                            // the actions.
                            button[i].setLayoutParams(layoutParams);
                            linearLayout.addView(button[i]);
                        }
                    }
                }
                // Reached after both a successful and an unsuccessful response, so the progress
                // dialog closes whether or not buttons were added.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                // A network failure closes the progress dialog without any message, leaving the
                // screen with no action buttons.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    private void sendActionMethod(ActionMethod actionMethod) {
        if (!Util.haveNetworkConnection(LeaveApprovalDetailActivity.this)) {
            Util.showToast(LeaveApprovalDetailActivity.this, "Please enable internet to continue.", false);
            return;
        }
        ApiClient.resetApiClient();
        progressDialog.show();
        final EmployeeApi apiService = ApiClient.getClient(
                Util.getCustomUrl(this), authToken, Util.getIMEI(this), false,
                Util.getAssemblyId(this))
                .create(EmployeeApi.class);

        Call<ApiResponseMessage> call = apiService.sendActionMethod(actionMethod, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                // The progress dialog is closed first, so it closes on every response path below,
                // including error bodies.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    // The reply is compared with the exact text "Success"; any other message is
                    // shown as a toast while the screen stays open.
                    if (response.body().getMessage().equals("Success")) {
                        SharedPreferences.Editor editor = userInfoPref.edit();
                        // The pending-approval badge is decremented but never goes below zero: a
                        // stored count of 3 becomes 2, and 0 stays 0.
                        int count = userInfoPref.getInt("BADGE_LEAVE_APPROVAL", 0) > 0 ?
                                userInfoPref.getInt("BADGE_LEAVE_APPROVAL", 0) - 1 : 0;
                        editor.putInt("BADGE_LEAVE_APPROVAL", count);
                        editor.apply();
                        actionPerformed = 1;
                        // With actionPerformed set to 1, onBackPressed sets RESULT_OK and
                        // finishes; the toast on the next line is still issued with the server's
                        // message.
                        onBackPressed();
                    }
                    Util.showToast(LeaveApprovalDetailActivity.this, response.body().getMessage(), true);
                } else {
                    if (response.errorBody() == null) {
                        Util.showToast(LeaveApprovalDetailActivity.this, response.message(), true);
                    } else {
                        try {
                            // The error body is expected to be JSON with a "Message" key; a
                            // non-JSON body or a missing key throws, and the catch shows the
                            // exception's own message instead.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToast(LeaveApprovalDetailActivity.this, jObjError.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(LeaveApprovalDetailActivity.this, e.getMessage(), true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(LeaveApprovalDetailActivity.this, t.getMessage(), true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // actionPerformed is only ever 0 or 1, so exactly one of these two branches runs.
        if (actionPerformed == 0)
            super.onBackPressed();
        if (actionPerformed == 1) {
            // The list screen started this activity with request code 1 and reloads its data when
            // it receives RESULT_OK.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it reports the same result as the
        // system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the address from the empress_url string resource in whatever app handles ACTION_VIEW;
     * if no app can handle it, the exception is swallowed and nothing happens.
     */
    public void loadEmpressPage(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
