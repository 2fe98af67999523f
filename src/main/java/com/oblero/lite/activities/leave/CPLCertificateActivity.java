/*
 * Runs the screen where an employee applies for a Compensatory Leave Certificate. onCreate applies
 * the saved colour theme and builds a progress dialog. initXML then loads the logged-in employee's
 * details and wires the buttons, and getAllCplDates asks the server for eligible dates to fill a
 * spinner. Choosing a spinner entry sets selectedDate, and the apply button checks the date and
 * reason before posting a CplCertificate, which ends in a success dialog that closes the screen or
 * in an error message. The fields set in onCreate and initXML (customAlertTheme, token, userId and
 * the views) are read later by the network callbacks and by showAlert.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.CplCertificate;
import com.oblero.lite.model.CplDateList;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPLCertificateActivity extends AppCompatActivity {

    //XML
    private TextView userNameText, userIdText, cplDateText;
    private EditText reasonText;
    private Spinner dateSpinner;
    private Button cancelButton, applyButton;
    private CircleImageView imageViewCompensatory;

    private SpotsDialog progressDialog;
    /**
     * Style used by every alert this screen builds. It is set in onCreate before any dialog can
     * appear.
     */
    private int customAlertTheme;

    /**
     * Both this and token come from the login preferences in initXML and default to an empty
     * string when not stored. They are sent with every server call.
     */
    private String userId;
    private String token;
    /**
     * Index 0 always holds the "Please select a date" prompt and server dates follow from index 1,
     * so a spinner position indexes this list directly.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * An empty selectedDate means no real date is chosen; applyForCpl refuses to submit in that
     * case.
     */
    private String selectedDate = "", reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting theme
        SharedPreferences themeSettings = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        // A missing key yields 0, which falls to the last branch unless one of the AppGlobals
        // theme constants equals 0.
        int theme = themeSettings.getInt("THEME_ID", 0);
        int progressTheme;
        // setTheme runs before super.onCreate and setContentView so the layout inflates with the
        // chosen theme. Each branch also picks the matching progress and alert styles.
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
        setContentView(R.layout.activity_cplcertificate);

        // Initializing toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_compensatory);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CPL Certificate");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Initializing progress dialog
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // initXML must come first, because getAllCplDates uses the spinner, the date text, token
        // and userId that it sets up.
        initXML();
        getAllCplDates();
    }

    /**
     * Method for initilising all the views
     */
    private void initXML() {
        userNameText = findViewById(R.id.userNameCompensatory);
        userIdText = findViewById(R.id.userIdCompensatory);
        reasonText = findViewById(R.id.reasonTextCompensatory);
        cancelButton = findViewById(R.id.cancelButton);
        applyButton = findViewById(R.id.applyButton);
        dateSpinner = findViewById(R.id.dateSpinner);
        cplDateText = findViewById(R.id.cplDateText);
        imageViewCompensatory = findViewById(R.id.imageViewCompensatory);

        // Reads the employee's name, id, auth token and Base64 profile image saved under these
        // keys.
        SharedPreferences sp = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String userName = sp.getString("EMPLOYEE_NAME", "");
        userId = sp.getString("EMPLOYEE_ID", "");
        token = sp.getString("AUTH_TOKEN", "");
        String profileImageString = sp.getString("EMPLOYEE_PROFILE_IMAGE", "");

        // The picture is decoded only when one was stored, so the layout's default image stays
        // otherwise.
        if (!profileImageString.equals("")) {
            imageViewCompensatory.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
        }

        userNameText.setText(userName);
        userIdText.setText(userId);

        // Setting events to the buttons
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert("Warning!", "This Compensatory Leave Certificate application will be cancelled.", true);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.haveNetworkConnection(CPLCertificateActivity.this)) {
                    Util.showToast(CPLCertificateActivity.this, "Please enable internet to continue.", false);
                    return;
                }
                applyForCpl();
            }
        });
    }

    //region CPL core functions

    /**
     * Method for getting all the CPL dates
     */
    private void getAllCplDates() {
        // The screen starts in the "No date found!" state, and only a successful, non-empty
        // response swaps in the spinner. A failed call, an error code or an empty list leave the
        // text showing and selectedDate empty, so applying is blocked.
        progressDialog.show();
        dateSpinner.setVisibility(View.GONE);
        cplDateText.setVisibility(View.VISIBLE);
        cplDateText.setText("No date found!");

        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(CPLCertificateActivity.this), token, Util.getIMEI(CPLCertificateActivity.this), false,
                Util.getAssemblyId(CPLCertificateActivity.this)).create(EmployeeApi.class)
                .getCplDates(userId, false, Util.getEncryptedAlgorithm(CPLCertificateActivity.this)).enqueue(new Callback<List<CplDateList>>() {
            @Override
            public void onResponse(Call<List<CplDateList>> call, Response<List<CplDateList>> response) {
                // Checking isShowing first avoids dismissing a dialog that is already closed.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() > 0) {
                        dateSpinner.setVisibility(View.VISIBLE);
                        cplDateText.setVisibility(View.GONE);
                        // Clearing first keeps a repeat call from piling up entries. If the server
                        // returns two dates, the list holds three items: the prompt at 0 and the
                        // dates at 1 and 2.
                        dateList.clear();
                        dateList.add("Please select a date");
                        for (CplDateList cpl : response.body()) {
                            dateList.add(cpl.getCplDate());
                        }
                        setDatesToSpinner();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CplDateList>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Error!", getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    /**
     * Method for displaying a list of dates in a spinner
     */
    private void setDatesToSpinner() {
        // The adapter is backed by dateList itself, with each row drawn from the cpl_date_item
        // layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(CPLCertificateActivity.this, R.layout.cpl_date_item, dateList);
        dateSpinner.setAdapter(arrayAdapter);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so choosing it resets selectedDate to empty. Choosing
                // position 2 stores dateList.get(2), the second date the server sent.
                if (position > 0) {
                    selectedDate = dateList.get(position);
                } else {
                    selectedDate = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Method for applying a new cpl certificate application
     */
    private void applyForCpl() {
        if (!Util.haveNetworkConnection(CPLCertificateActivity.this)) {
            Util.showToast(CPLCertificateActivity.this, "Please enable internet to continue.", false);
            return;
        }
        // Catches both a missing date list and a spinner still on its prompt.
        if (selectedDate.equals("")) {
            showAlert("Error!", "No date selected!", false);
            return;
        }
        // The reason is trimmed, so an entry made only of spaces counts as empty and is rejected
        // below.
        reason = reasonText.getText().toString().trim();
        if (reason.length() < 1) {
            showAlert("Error!", "No reason found!", false);
            return;
        }
        progressDialog.show();
        // The request body carries the chosen date, the employee id and the trimmed reason.
        CplCertificate cplCertificate = new CplCertificate(selectedDate, userId, reason);
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(CPLCertificateActivity.this), token, Util.getIMEI(CPLCertificateActivity.this), false,
                Util.getAssemblyId(CPLCertificateActivity.this)).create(EmployeeApi.class)
                .applyForCpl(cplCertificate, Util.getEncryptedAlgorithm(CPLCertificateActivity.this)).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Only the exact message "Success" counts as success. Any other message in a
                    // successful response is shown to the user as an error.
                    if (response.body().getMessage().equals("Success")) {
                        // Built like showAlert's dialog, but its only button both dismisses the
                        // dialog and finishes the activity, and it cannot be cancelled, so the
                        // user must confirm before leaving.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CPLCertificateActivity.this, customAlertTheme);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("Success");
                        dialog.setMessage("Compensatory Leave Certificate applied successfully!");
                        dialog.show();

                        // The title view, message view and buttons are looked up after show(),
                        // once the dialog's content has been built. Colours come from theme
                        // attributes so they follow the active theme.
                        TextView titleText = dialog.findViewById(R.id.alertTitle);
                        TextView messageText = dialog.findViewById(android.R.id.message);
                        TypedValue value = new TypedValue();
                        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
                        titleText.setTextColor(value.data);
                        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
                        messageText.setTextColor(value.data);
                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
                        negativeButton.setTextColor(value.data);
                        positiveButton.setTextColor(value.data);
                        // Both typefaces are loaded from the app's assets each time a dialog is
                        // styled.
                        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
                        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                        titleText.setTypeface(mediumTypeface);
                        messageText.setTypeface(regularTypeface);
                        negativeButton.setTypeface(regularTypeface);
                        positiveButton.setTypeface(regularTypeface);
                    } else {
                        showAlert("Error!", response.body().getMessage(), false);
                    }
                } else {
                    // For an error HTTP status, the error body is parsed as JSON and its "Message"
                    // field is shown. If parsing fails, the exception's message is shown instead;
                    // with no error body, the HTTP status message is used.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            Util.showToast(CPLCertificateActivity.this, obj.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(CPLCertificateActivity.this, e.getMessage(), true);
                        }
                    } else {
                        Util.showToast(CPLCertificateActivity.this, response.message(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A transport failure with no HTTP response shows a generic network-failure string
                // from resources.
                showAlert("Error!", getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    //endregion

    //region Other functions

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is sent through onBackPressed, so it raises the same cancel
        // confirmation as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; only OK in
        // this warning dialog finishes the activity.
        showAlert("Warning!", "This Compensatory Leave Certificate application will be cancelled.", true);
    }

    /**
     * Method for displaying an alert
     *
     * @param title         - title of the alert
     * @param message       - message of the alert
     * @param isCancellable - whether Ok closes the screen and a Cancel button is shown
     */
    private void showAlert(String title, String message, final boolean isCancellable) {
        // Every alert is non-cancelable and styled with customAlertTheme. With isCancellable true
        // it offers OK, which finishes the activity, and Cancel, which stays on the screen. With
        // false it offers only OK, which just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The closure reads the final isCancellable parameter, so OK's behaviour is fixed
                // when the dialog is built.
                if (isCancellable)
                    finish();
            }
        });
        if (isCancellable) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // Restyling happens after show() for the same reason as in the success dialog: the views
        // and buttons exist only once the dialog is displayed.
        TextView titleText = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        titleText.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        messageText.setTextColor(value.data);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        negativeButton.setTextColor(value.data);
        positiveButton.setTextColor(value.data);
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        titleText.setTypeface(mediumTypeface);
        messageText.setTypeface(regularTypeface);
        negativeButton.setTypeface(regularTypeface);
        positiveButton.setTypeface(regularTypeface);
    }

    /**
     * Method for opening empress webpage in browser
     *
     * @param view - clicked view
     */
    public void loadEmpressPage(View view) {
        // The address comes from the empress_url string resource. If no app can handle ACTION_VIEW
        // for it, ActivityNotFoundException is caught and nothing happens.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    //endregion
}
