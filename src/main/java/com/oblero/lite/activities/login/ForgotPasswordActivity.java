/*
 * Runs the forgot-password screen. The user enters a login ID and either asks the server to send
 * an OTP or says they already have one, then submits the OTP, which is exchanged for a login
 * token. A successful token call stores session data in SharedPreferences and starts a chain of
 * two more requests: theme settings first, then assembly info. The chain ends by opening
 * ChangePasswordActivity with the OTP as the password extra. The base URL and assembly ID arrive
 * as intent extras and are read by the request builders, and one non-cancelable progress dialog
 * stays open across each request or chain.
 */
package com.oblero.lite.activities.login;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.AssemblyInfo;
import com.oblero.lite.model.RequestOtp;
import com.oblero.lite.model.SystemSettings;
import com.oblero.lite.model.TokenResponse;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.textfield.TextInputEditText;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Views are looked up once in initXml, and onResume and the request callbacks read them, so
     * initXml has to run inside onCreate before any of those.
     */
    private TextInputEditText loginIdText, otpText;
    private Button sendOtpButton, changePasswordButton;
    private TextView haveOtpText;
    private LinearLayout sendOtpLayout, enterOtpLayout;
    /**
     * Shared by every request. It is shown when a request starts and stays open across the whole
     * token, theme and assembly-info chain until one of that chain's end points dismisses it.
     */
    private SpotsDialog progressDialog;
    /**
     * Dialog style chosen in onCreate alongside the activity theme; showAlert builds every alert
     * with it.
     */
    private int customAlertTheme;

    /**
     * Filled from the baseUrl extra. It stays empty when the extra is missing, and both action
     * handlers then stop with a "No company found" toast before any request is made.
     */
    private String baseUrl = "";
    /**
     * Keeps -111 when no extras arrive or the assemblyId extra is absent. The value is passed
     * unchanged to ApiClient.getClient and saved in EMPLOYEE_SETTINGS after a successful token
     * call.
     */
    private int assemblyId = -111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with the chosen style. showAlert later resolves its color attributes from this same
        // theme.
        SharedPreferences preferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeCode = preferences.getInt("THEME_ID", 0);
        int customProgressAlert;
        // An absent THEME_ID reads as 0. Any value that equals none of the three constants falls
        // through to the final branch.
        if (themeCode == AppGlobals.THEME_BLUE) {
            setTheme(R.style.Blue_LoginTheme);
            customProgressAlert = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeCode == AppGlobals.THEME_RED) {
            setTheme(R.style.Red_LoginTheme);
            customProgressAlert = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeCode == AppGlobals.THEME_GREEN) {
            setTheme(R.style.Green_LoginTheme);
            customProgressAlert = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.Cerello_LoginTheme);
            customProgressAlert = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Built once and reused. setCancelable(false) stops the user from dismissing it during a
        // request, so each callback path closes it itself.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(customProgressAlert).setMessage("Just a moment...").setCancelable(false).build();
        Toolbar toolbar = findViewById(R.id.toolbarForgotPassword);
        setSupportActionBar(toolbar);
        setTitle("Forgot Password");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // getExtras() is null when the launching intent carried no extras, which leaves both
        // fields at their defaults.
        if (getIntent().getExtras() != null) {
            baseUrl = getIntent().getExtras().getString("baseUrl", "");
            assemblyId = getIntent().getExtras().getInt("assemblyId", -111);
        }
        initXml();
    }

    private void initXml() {
        sendOtpLayout = findViewById(R.id.sendOtpLayout);
        enterOtpLayout = findViewById(R.id.enterOtpLayout);
        loginIdText = findViewById(R.id.loginIdText);
        otpText = findViewById(R.id.otpText);
        sendOtpButton = findViewById(R.id.sendOtpButton);
        haveOtpText = findViewById(R.id.haveOtpText);
        changePasswordButton = findViewById(R.id.changePasswordButton);

        // The "have OTP" link skips the network request: it runs the same checks as sending and
        // then shows the OTP entry step directly.
        haveOtpText.setOnClickListener(v -> showEnterOTP(false));

        sendOtpButton.setOnClickListener(v -> showEnterOTP(true));

        changePasswordButton.setOnClickListener(v -> validateBeforeChangePassword());

        // Starts on the login-ID step with both inputs cleared. onResume runs after this and may
        // refill the login ID.
        resetView();
    }

    private void resetView() {
        sendOtpLayout.setVisibility(View.VISIBLE);
        enterOtpLayout.setVisibility(View.GONE);
        loginIdText.setText("");
        otpText.setText("");
    }

    /**
     * Shared gate for both ways into the OTP step. It checks the network, then the base URL, then
     * a non-blank login ID, and each failed check stops with a toast. A login ID of three spaces
     * passes TextUtils.isEmpty but fails the trimmed-length test.
     */
    private void showEnterOTP(boolean isSendOTP) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue", false);
            return;
        }
        if (baseUrl.equals("")) {
            Util.showToast(this, "No company found", true);
            return;
        }
        if (TextUtils.isEmpty(loginIdText.getText()) || loginIdText.getText().toString().trim().length() == 0) {
            Util.showToast(this, "Please enter Login ID", true);
            return;
        }
        if (isSendOTP) {
            // The login ID is trimmed before it is sent.
            RequestOtp otp = new RequestOtp(loginIdText.getText().toString().trim());
            requestForOtp(otp);
        } else {
            showOtpLayout();
        }
    }

    /**
     * Posts the OTP request. Only a body with code 0 moves on to the OTP step; for example, a body
     * with code 1 shows its message in an "Error" alert and leaves the login-ID step on screen.
     */
    private void requestForOtp(RequestOtp requestOtp) {
        progressDialog.show();
        // resetApiClient comes before every getClient call in this class, and each call passes its
        // own URL, token and assembly ID.
        ApiClient.resetApiClient();
        // The stored baseUrl goes through Util.decrypt before use. The token argument is empty
        // because no user is signed in at this point.
        Retrofit retrofit = ApiClient.getClient(Util.decrypt(baseUrl, this),
                "", Util.getIMEI(this), false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.requestForOtp(requestOtp, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 0) {
                            showOtpLayout();
                            showAlert("Success", response.body().getMessage(), false);
                        } else {
                            showAlert("Error", response.body().getMessage(), false);
                        }
                    } else {
                        Util.showToast(ForgotPasswordActivity.this, response.message(), true);
                    }
                } else {
                    // A non-2xx response is read as a JSON error body with a "Message" field. If
                    // the body is not JSON or lacks that key, the exception's message is shown
                    // instead.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject object = new JSONObject(response.errorBody().string());
                            Util.showToast(ForgotPasswordActivity.this, object.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(ForgotPasswordActivity.this, e.getMessage(), true);
                        }
                    } else {
                        Util.showToast(ForgotPasswordActivity.this, response.message(), true);
                    }
                }
                // Runs after every onResponse branch, so the dialog closes whatever the outcome.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(ForgotPasswordActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    private void showOtpLayout() {
        enterOtpLayout.setVisibility(View.VISIBLE);
        sendOtpLayout.setVisibility(View.GONE);
        otpText.setText("");
    }

    /**
     * Checks the network, base URL, login ID and OTP, in that order, before the token request.
     * Unlike showEnterOTP, it only tests for empty text, not blank text.
     */
    private void validateBeforeChangePassword() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue", false);
            return;
        }
        if (baseUrl.equals("")) {
            Util.showToast(this, "No company found", true);
            return;
        }
        if (TextUtils.isEmpty(loginIdText.getText())) {
            Util.showToast(this, "Please enter Login ID", true);
            return;
        }
        if (TextUtils.isEmpty(otpText.getText())) {
            Util.showToast(this, "Please enter OTP", true);
            return;
        }
        requestForChangePassword();
    }

    private void requestForChangePassword() {
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.decrypt(baseUrl, this),
                "", Util.getIMEI(this), false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        // The OTP is used as the password to obtain a login token
        Call<TokenResponse> call = employeeApi.requestForUserLoggedIn("password", loginIdText.getText().toString().trim(), otpText.getText().toString().trim());
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // On success the response fills the logged-in preferences, the server settings and
                // the remembered login ID. The chain then continues in getThemeCode while the
                // progress dialog stays open.
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("_LOGGED_IN", false);
                    editor.putString("EMPLOYEE_ID", response.body().getEmployeeId());
                    editor.putString("EMPLOYEE_NAME", response.body().getName());
                    editor.putString("AUTH_TOKEN", response.body().getToken());
                    editor.putString("USER_SESSION", response.body().getExpireDate());
                    editor.putBoolean("IS_SCHEDULER_RUNNING", false);
                    // apply() updates the in-memory SharedPreferences at once. That is why
                    // getThemeCode, which reads EMPLOYEE_LOGGEDIN_PREF right after, already sees
                    // the new AUTH_TOKEN and EMPLOYEE_ID before the disk write finishes.
                    editor.apply();
                    SharedPreferences.Editor settingsEditor = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();
                    // baseUrl is saved as received, without the Util.decrypt step that the
                    // requests apply.
                    settingsEditor.putString("CUSTOM_URL", baseUrl);
                    settingsEditor.putInt("ASSEMBLY_ID", assemblyId);
                    settingsEditor.apply();
                    SharedPreferences.Editor themeEditor = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).edit();
                    // Remembered login ID, which onResume reads back to prefill the field.
                    themeEditor.putString("EMPLOYEE_ID", loginIdText.getText().toString().trim());
                    themeEditor.apply();
                    getThemeCode();
                } else {
                    // A failed token call ends the chain here. The dialog is closed and the error
                    // body's "error_description" field is shown, or an exception's message if that
                    // field cannot be read.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        Util.showToast(ForgotPasswordActivity.this, object.getString("error_description"), true);
                    } catch (Exception e) {
                        Util.showToast(ForgotPasswordActivity.this, e.getMessage(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(ForgotPasswordActivity.this, t.getMessage(), true);
            }
        });
    }

    /**
     * Second link of the post-login chain: it fetches system settings with the new token and
     * stores the theme code. It moves on to getCVBankUrl after success, after a network failure,
     * and after an error response that has a body. Only an error response without a body stops the
     * chain, and it closes the dialog first.
     */
    private void getThemeCode() {
        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);

        ApiClient.resetApiClient();
        // Unlike the earlier requests, the URL and assembly ID here come from Util.getCustomUrl
        // and Util.getAssemblyId rather than from the activity's fields.
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), sharedPreferences.getString("AUTH_TOKEN", ""),
                Util.getIMEI(this), false, Util.getAssemblyId(this));
        Call<SystemSettings> systemSettingsCall = retrofit.create(EmployeeApi.class)
                .getSystemSetting(sharedPreferences.getString("EMPLOYEE_ID", ""), Util.getEncryptedAlgorithm(this));
        systemSettingsCall.enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).edit();
                    // The new theme code only affects screens created afterward, since this
                    // activity's theme was fixed in onCreate.
                    editor.putInt("THEME_ID", response.body().getThemeCode());
                    editor.apply();
                } else {
                    if (response.errorBody() != null) {
                        try {
                            JSONObject object = new JSONObject(response.errorBody().string());
                            Util.showToast(ForgotPasswordActivity.this, object.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(ForgotPasswordActivity.this, e.getMessage(), true);
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Util.showToast(ForgotPasswordActivity.this, response.message(), true);
                        return;
                    }
                }
                getCVBankUrl();
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
                // A network failure does not stop the flow; the stored theme setting simply stays
                // as it was.
                getCVBankUrl();
            }
        });
    }

    /**
     * Last link of the chain: it fetches assembly info without an auth token and stores its CV
     * bank path under BASE_URL_CANDIDATE. It follows the same continuation rule as getThemeCode,
     * except that continuing here means proceedAfterLogin followed by closing the dialog.
     */
    private void getCVBankUrl() {
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), "",
                Util.getIMEI(this), false, Util.getAssemblyId(this));
        Call<AssemblyInfo> assemblyInfoCall = retrofit.create(EmployeeApi.class)
                .getAssemblyInfo(Util.getEncryptedAlgorithm(this));
        assemblyInfoCall.enqueue(new Callback<AssemblyInfo>() {
            @Override
            public void onResponse(Call<AssemblyInfo> call, Response<AssemblyInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();
                    editor.putString("BASE_URL_CANDIDATE", response.body().getCvBankPath());
                    editor.apply();
                } else {
                    if (response.errorBody() != null) {
                        try {
                            JSONObject object = new JSONObject(response.errorBody().string());
                            Util.showToast(ForgotPasswordActivity.this, object.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(ForgotPasswordActivity.this, e.getMessage(), true);
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Util.showToast(ForgotPasswordActivity.this, response.message(), true);
                        return;
                    }
                }
                // proceedAfterLogin calls finish(). The dismiss below still runs because finish()
                // does not end this callback.
                proceedAfterLogin();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AssemblyInfo> call, Throwable t) {
                proceedAfterLogin();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The OTP that earned the token is passed on as the password, trimmed the same way as in the
     * token request.
     */
    private void proceedAfterLogin() {
        launchChangePassword(otpText.getText().toString().trim());
    }

    /**
     * Sets the isFromForgetPassword flag and the password extra for ChangePasswordActivity.
     * finish() then removes this screen from the back stack.
     */
    private void launchChangePassword(String password) {
        Intent intent = new Intent(ForgotPasswordActivity.this, ChangePasswordActivity.class);
        intent.putExtra("isFromForgetPassword", true);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    /**
     * Reached only from the Proceed button of the confirmation alert; finish() closes this screen
     * once LoginActivity has been started.
     */
    private void launchLogin() {
        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * On first start this runs after onCreate's resetView, and it runs again whenever the screen
     * returns. It refills the login ID from THEME_PREFERENCE only when the field is empty, so text
     * the user has typed is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences themePreferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        if (TextUtils.isEmpty(loginIdText.getText())) {
            loginIdText.setText(themePreferences.getString("EMPLOYEE_ID", ""));
        }
    }

    /**
     * Back never leaves directly. It opens a confirmation alert whose Proceed button goes to
     * LoginActivity.
     */
    @Override
    public void onBackPressed() {
        showAlert("Warning", "All the changes will be discarded. Are you sure you want to proceed?", true);
    }

    /**
     * With isProceedToLogin true, the alert has Proceed and Cancel buttons, and Proceed opens
     * LoginActivity. With false, it has a single Ok button that only dismisses. The alert is not
     * cancelable, so one of its buttons has to be pressed.
     */
    private void showAlert(String title, String msg, boolean isProceedToLogin) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, customAlertTheme);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(isProceedToLogin ? "Proceed" : "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (isProceedToLogin) {
                    launchLogin();
                }
            }
        });
        if (isProceedToLogin) {
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alert = alertDialog.create();
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.show();
        // The views are looked up after show() because the dialog's content is created when it is
        // first shown.
        TextView alertTitle = alert.findViewById(R.id.alertTitle);
        TextView alertMessage = alert.findViewById(android.R.id.message);
        // One TypedValue is reused. Each resolveAttribute overwrites its data, so each color is
        // applied right after its own lookup.
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);
        this.getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);
        Button proceedButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        this.getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        proceedButton.setTextColor(typedValue.data);
        cancelButton.setTextColor(typedValue.data);
        // Both fonts are loaded from the app's assets folder on every call.
        Typeface boldType = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularType = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(boldType);
        alertMessage.setTypeface(regularType);
        proceedButton.setTypeface(regularType);
        cancelButton.setTypeface(regularType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through the same confirmation as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, the signature an XML android:onClick attribute
     * requires. It opens the URL from a string resource in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        // When no app can handle the URL, the exception is swallowed and nothing happens.
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
