/*
 * Runs the sign-in screen in two stages. First the user enters a company key, which is looked up
 * on a fixed host, with a single retry on a second fixed host; the reply supplies a base URL, an
 * assembly id and whether Google sign-in replaces the ID and password form. Login then posts
 * either the ID and password or a Google ID token to that base URL. On success it chains three
 * calls in order: the token request, a system-settings call that stores the theme, and an
 * assembly-info call that stores a path. Only after the last of these does it open the main screen
 * or the password-change screen. The fields baseUrl, assemblyId and isFirstUrlValid carry state
 * between these callbacks, alongside the preference files EMPLOYEE_SETTINGS, THEME_PREFERENCE and
 * EMPLOYEE_LOGGEDIN_PREF.
 */
package com.oblero.lite.activities.login;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.AssemblyInfo;
import com.oblero.lite.model.Company;
import com.oblero.lite.model.SystemSettings;
import com.oblero.lite.model.TokenResponse;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.services.FirebaseTokenHandler;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that owns the company-key check, both login paths and the chained post-login calls,
 * sharing one progress dialog across all of them.
 */
public class LoginActivity extends AppCompatActivity {

    private LinearLayout generalLayout;
    private TextInputEditText companyIdTextLogin, idTextLogin, passwordTextLogin;
    private Button verifyButton;
    private CardView googleSignInButton;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request codes, matched in onRequestPermissionsResult and onActivityResult respectively.
     */
    private static final int REQUEST_PERMISSION = 10, GOOGLE_SIGN_IN = 11;
    private SpotsDialog progressDialog;
    /**
     * An empty string means no company is known, and login, Google sign-in and forgot-password all
     * refuse while it is empty. It is kept exactly as the server returned it (trimmed) and goes
     * through Util.decrypt only when the login call is built.
     */
    private String baseUrl = "";
    /**
     * The value -111 serves as the "no assembly known" default, both here and when reading
     * preferences. customAlertTheme is fixed in onCreate and used only by showAlert.
     */
    private int assemblyId = -111, customAlertTheme;
    /**
     * Set from the launching intent. forceLogout consumes it on the first login tap made while
     * online.
     */
    boolean isforceLogout = false;
    /**
     * Chooses the lookup host: 0 selects the first host and 1 the fallback host. Only
     * verifyCompanyKey's success path and isFirstUrlNotValidThenCallSecoundUrl change it.
     */
    private int isFirstUrlValid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme id is read before super.onCreate because setTheme must run before the layout
        // is inflated. Any stored value matching none of the three AppGlobals constants falls to
        // the default branch.
        int themeID = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE)
                .getInt("THEME_ID", 0);

        int progressScreenThemeID;
        if (themeID == AppGlobals.THEME_BLUE) {
            setTheme(R.style.Blue_LoginTheme);
            progressScreenThemeID = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeID == AppGlobals.THEME_RED) {
            setTheme(R.style.Red_LoginTheme);
            progressScreenThemeID = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        }
        else if (themeID == AppGlobals.THEME_GREEN) {
            setTheme(R.style.Green_LoginTheme);
            progressScreenThemeID = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        }
        else{
            setTheme(R.style.Cerello_LoginTheme);
            progressScreenThemeID = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        // Called only after setTheme, so the chosen login theme applies to activity_login.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Google sign-in
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.idToken))
                .requestEmail()
                .build();

        // This single client is reused by signOut for sign-out, revoke and the sign-in intent.
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        // Asks for permissions on every creation. The answer arrives in
        // onRequestPermissionsResult.
        requestSelfPermission();

        // A non-cancelable dialog shared by every network call in this class. Each path dismisses
        // it only after checking isShowing, so a second dismiss does nothing.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(LoginActivity.this)
                .setTheme(progressScreenThemeID)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Wipes the logged-in session before any view is bound, so opening this screen always ends
        // the previous session. EMPLOYEE_SETTINGS is left alone, so a saved server still takes the
        // user straight to the login form.
        dropUserSavedData();

        initXml();
        // Read after initXml has bound the views. It is only acted on later, when loginNow calls
        // forceLogout.
        isforceLogout = getIntent().getBooleanExtra("isforceLogout", false);
    }

    private void initXml() {

        companyIdTextLogin = findViewById(R.id.companyIdTextLogin);
        idTextLogin = findViewById(R.id.idTextLogin);
        passwordTextLogin = findViewById(R.id.passwordTextLogin);

        TextView forgotPasswordText = findViewById(R.id.forgotPasswordText);

        // Must come after the three text fields above are found, because checkUserSettings calls
        // setEnabled on companyIdTextLogin.
        checkUserSettings();

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForgotPassword();
            }
        });

        TextView versionText = findViewById(R.id.versionText);
        // The version label is a literal here and is not read from the package info.
        String versionName = "Version 1.3.4";

        versionText.setText(versionName);   // Change version Text
    }

    /**
     * Puts the screen into one of two modes. Without a saved CUSTOM_URL it shows the company-key
     * form; with one it shows the login form for the saved server. It also rebinds all three click
     * listeners, each call replacing the previous ones.
     */
    private void checkUserSettings() {

        ImageView serverSettingIcon = findViewById(R.id.serverSettingIcon);
        TextView pageTitleText = findViewById(R.id.pageTitleText);
        LinearLayout companyLayout = findViewById(R.id.companyLayout);

        verifyButton = findViewById(R.id.verifyButton);

        googleSignInButton = findViewById(R.id.googleSignInButton);
        generalLayout = findViewById(R.id.generalLoginLayout);

        // Both login forms are hidden first, so at most one of them is made visible below.
        googleSignInButton.setVisibility(View.GONE);
        generalLayout.setVisibility(View.GONE);

        companyIdTextLogin.setEnabled(true);

        // The button's label doubles as the mode flag that the click listener compares against.
        verifyButton.setText(getString(R.string.verify));

        SharedPreferences settingsPref = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE);

        //EMPLOYEE_SETTINGS
        if (settingsPref.getString("CUSTOM_URL","").equals("")){

            // Clearing baseUrl makes login and forgot-password refuse until a new key is verified.
            baseUrl = "";
            companyLayout.setVisibility(View.VISIBLE);
            serverSettingIcon.setVisibility(View.GONE);
            pageTitleText.setText(getResources().getString(R.string.login_title_setting));

        }else{

            baseUrl = settingsPref.getString("CUSTOM_URL","");
            // -111 is returned when no assembly id was saved.
            assemblyId = settingsPref.getInt("ASSEMBLY_ID", -111);
            companyLayout.setVisibility(View.GONE);
            serverSettingIcon.setVisibility(View.VISIBLE);

            pageTitleText.setText(getResources().getString(R.string.login_title_login));

            // Only the value 1 shows the Google button; any other value, including a missing one
            // (0), shows the ID and password form.
            if (settingsPref.getInt("IS_SOCIAL_LOG_IN",0) == 1){
                googleSignInButton.setVisibility(View.VISIBLE);
            }
            else{
                generalLayout.setVisibility(View.VISIBLE);
            }
        }

        // The reset icon clears every EMPLOYEE_SETTINGS key. The re-run of checkUserSettings then
        // sees an empty CUSTOM_URL and returns to the company-key form. The network check comes
        // first, so nothing is cleared while offline.
        serverSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Util.haveNetworkConnection(LoginActivity.this)){
                    Util.showToast(LoginActivity.this,"Please enable internet to continue.",true);
                    return;
                }

                SharedPreferences.Editor editor = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();

                editor.clear();

                editor.apply();

                checkUserSettings();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label equals the verify string until a key has been verified, when
                // verifyCompanyKey changes it to reset. A tap in reset mode re-runs
                // checkUserSettings, which puts the screen back into key entry because CUSTOM_URL
                // is still empty.
                if (verifyButton.getText().equals(getString(R.string.verify))){

                    // TextUtils.isEmpty catches a null or empty field, and the trim check catches
                    // a key made only of spaces.
                    if(TextUtils.isEmpty(companyIdTextLogin.getText()) || companyIdTextLogin.getText().toString().trim().length() == 0){
                        Util.showToast(LoginActivity.this, "Please enter your Company Key", true);
                        return;
                    }
                    verifyCompanyKey(companyIdTextLogin.getText().toString().trim());

                }else{
                    checkUserSettings();
                }
            }
        });

        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Util.haveNetworkConnection(LoginActivity.this)) {
                    Util.showToast(LoginActivity.this, "Please enable internet to continue.", true);
                    return;
                }

                // Google sign-in needs a verified or saved server, because the token is sent to
                // baseUrl.
                if (baseUrl.equals("")){
                    Util.showToast(LoginActivity.this,"No credential found. Please reset and try again.",true);
                    return;
                }

                // Despite its name, this leads to a fresh sign-in, with the result handled in
                // onActivityResult under GOOGLE_SIGN_IN.
                signOut();
            }
        });
    }

    /**
     * Clears the cached Google account and its access before launching the sign-in intent.
     */
    private void signOut() {
        googleSignInClient.signOut();
        googleSignInClient.revokeAccess();

        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    private void goToForgotPassword(){

        if (!Util.haveNetworkConnection(LoginActivity.this)){
            Util.showToast(LoginActivity.this,"Please enable internet to continue.",true);
            return;
        }

        // Without a server there is nowhere to send the reset request, so the user is told to
        // reset instead.
        if (baseUrl.equals("")) {
            Util.showToast(LoginActivity.this, "No credential found. Please reset and try again.", true);
        }
        else{
            launchForgetPassword();
        }
    }

    /**
     * Looks up the company key on the host selected by isFirstUrlValid, using the global call
     * token from resources and the device id. On success it stores the company data and reveals
     * the matching login form; on a bad reply or a network failure it hands off to the one-time
     * fallback.
     */
    private void verifyCompanyKey(String companyKey){
        progressDialog.show();

        // resetApiClient runs before every getClient call in this class, since each request here
        // uses a different host or token.
        ApiClient.resetApiClient();

        String urlFromFile;
        // 0 selects the primary lookup host and 1 the fallback host.
        if(isFirstUrlValid == 0){
            urlFromFile = "http://app.hrportal.example";
        }else{
            urlFromFile = "http://203.0.113.10:9867";
        }

        Call<Company> call = ApiClient.getClient(urlFromFile,
                        getResources().getString(R.string.global_call_token),
                        Util.getIMEI(LoginActivity.this),
                        true,
                        assemblyId)
                .create(EmployeeApi.class).getClientByToken(companyKey);

        call.enqueue(new Callback<Company>() {
            @Override
            public void onResponse(@NonNull Call<Company> call, @NonNull Response<Company> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {

                    Company company = response.body();

                    // An inactive company, or one with a blank base URL, counts as a rejection.
                    // The server's inactive message is shown if it sent one, otherwise the default
                    // string, and the fallback host is not tried.
                    if (!company.isActive() || company.getBaseUrl() == null || company.getBaseUrl().trim()
                            .length() == 0) {
                        String title = "";
                        showAlert(title,company.getInactiveMessage() == null ? getResources().getString(R.string.company_not_active) : company.getInactiveMessage());
                        return;
                    }
                    baseUrl = response.body().getBaseUrl().trim();
                    assemblyId = company.getAssemblyId();
                    // Reset to 0 so the next verification starts from the primary host again.
                    isFirstUrlValid = 0;
                    System.out.print("Cool man => " + assemblyId);

                    // The key and assembly id go to THEME_PREFERENCE, which dropUserSavedData does
                    // not clear, and onResume prefills the key field from there. EMPLOYEE_ID is
                    // blanked so the previous company's user ID is not prefilled.
                    SharedPreferences.Editor companyKeyPref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).edit();

                    companyKeyPref.putString("COMPANY_KEY", companyKey);
                    companyKeyPref.putInt("ASSEMBLY_ID", assemblyId);
                    companyKeyPref.putString("EMPLOYEE_ID","");
                    companyKeyPref.apply();

                    idTextLogin.setText("");
                    passwordTextLogin.setText("");

                    // Only the social-login flag is saved at this stage. CUSTOM_URL waits for a
                    // successful login.
                    SharedPreferences.Editor customSettingsPref = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();
                    customSettingsPref.putInt("IS_SOCIAL_LOG_IN", company.getSocialLogin());

                    customSettingsPref.apply();

                    // Replaces any stored logo with the one at the company's logo path.
                    checkFolder(response.body().getLogoPath());

                    // Switches the button into reset mode and locks the key field so the verified
                    // key cannot be edited.
                    verifyButton.setText(getString(R.string.reset));
                    companyIdTextLogin.setEnabled(false);

                    if (company.getSocialLogin() == 1){
                        googleSignInButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        generalLayout.setVisibility(View.VISIBLE);
                    }

                }else{
                    // A non-success reply, or one with an empty body, takes the fallback.
                    isFirstUrlNotValidThenCallSecoundUrl(companyKey);
                }

            }

            @Override
            public void onFailure(@NonNull Call<Company> call, @NonNull Throwable t) {
                // A network failure takes the same single fallback, and a toast appears after each
                // failed attempt.
                isFirstUrlNotValidThenCallSecoundUrl(companyKey);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(LoginActivity.this,getResources().getString(R.string.failed_network_call),true);
            }
        });
    }

    /**
     * Allows exactly one retry. With the flag at 0 it becomes 1 and verifyCompanyKey runs again on
     * the fallback host; if that attempt fails too, the flag is back at 0 and nothing more is
     * sent. Trace: primary fails (0→1, retry), fallback fails (1→0, stop).
     */
    public void isFirstUrlNotValidThenCallSecoundUrl(String companyKey) {
        if(isFirstUrlValid == 0){
            isFirstUrlValid = 1;
            verifyCompanyKey(companyKey);
        }else{
            isFirstUrlValid = 0;
        }
    }

    /**
     * The View parameter is used only to hide the keyboard.
     */
    public void loginNow(View view) {
        hideKeyboard(view);
        // When the screen was opened with isforceLogout, the first online tap only clears the
        // server settings and returns to key entry. The flag is then cleared, so later taps go on
        // to log in.
        if(forceLogout()){
            return;
        }
        if (!Util.haveNetworkConnection(LoginActivity.this)) {
            Util.showToast(LoginActivity.this, "Please enable internet to continue.", true);
            return;
        }
        // A login ID made only of spaces is rejected by the trim check.
        if (TextUtils.isEmpty(idTextLogin.getText()) || idTextLogin.getText().toString().trim().length() == 0) {
            Util.showToast(LoginActivity.this, "Please enter your Login ID", true);
            return;
        }
        if (TextUtils.isEmpty(passwordTextLogin.getText())) {
            Util.showToast(LoginActivity.this, "Please enter your Password", true);
            return;
        }
        if (baseUrl.equals("")) {
            Util.showToast(LoginActivity.this, "No credential found. Please reset and try again.", true);
            return;
        }
        // The empty idToken marks this as an ID and password login, whereas onActivityResult sends
        // a token with an empty ID and password.
        checkUserCredential(idTextLogin.getText().toString().trim(), passwordTextLogin.getText().toString().trim(), "");

    }

    /**
     * Sends the "password" grant with either credentials or a Google ID token, both with an empty
     * auth token. On success it saves the session and server, then starts the chain getThemeCode →
     * getCVBankUrl → proceedAfterLogin.
     */
    private void checkUserCredential(String empId, String password, String idToken) {
        progressDialog.show();

        ApiClient.resetApiClient();

        Call<TokenResponse> authenticateUser = ApiClient
                .getClientListClient(Util.decrypt(baseUrl, this), "",
                        Util.getIMEI(LoginActivity.this), false,
                        assemblyId, idToken)
                .create(EmployeeApi.class).requestForUserLoggedIn("password", empId, password);

        authenticateUser.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponse> call, @NonNull Response<TokenResponse> response) {
                Log.e("response", "response " + Util.decrypt(baseUrl, LoginActivity.this));
                if (response.isSuccessful() && response.body() != null) {
                    // A first login or an expired password forces a change. In that case
                    // _LOGGED_IN is saved as false, so the stored token does not count as a
                    // finished login.
                    boolean isPasswordChangeRequired = response.body().isFirstLoginEnabled() || response.body().getIsExpired();

                    // The session token, employee id and expiry from the response replace the
                    // session cleared in dropUserSavedData.
                    SharedPreferences.Editor sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).edit();
                    sharedPreferences.putBoolean("_LOGGED_IN", !isPasswordChangeRequired);
                    sharedPreferences.putString("EMPLOYEE_ID", response.body().getEmployeeId());
                    sharedPreferences.putString("AUTH_TOKEN", response.body().getToken());
                    sharedPreferences.putString("USER_SESSION", response.body().getExpireDate());
                    sharedPreferences.putBoolean("IS_SCHEDULER_RUNNING", false);
                    sharedPreferences.apply();

                    // The only place CUSTOM_URL is written. From the next launch,
                    // checkUserSettings skips the key form.
                    SharedPreferences.Editor customSettingsPref = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();
                    customSettingsPref.putString("CUSTOM_URL", baseUrl);
                    customSettingsPref.putInt("ASSEMBLY_ID", assemblyId);
                    customSettingsPref.apply();

                    // Kept for onResume's prefill. After a Google login empId is empty, so the
                    // saved ID is cleared.
                    SharedPreferences.Editor employeeIDPref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).edit();
                    employeeIDPref.putString("EMPLOYEE_ID",empId);
                    employeeIDPref.apply();

                    idTextLogin.setText("");
                    passwordTextLogin.setText("");

                    // The progress dialog stays open through the chained calls and is dismissed in
                    // getCVBankUrl.
                    getThemeCode(isPasswordChangeRequired);

                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Without an error body only the HTTP message can be shown.
                    if (response.errorBody() == null) {
                        Util.showToast(LoginActivity.this, response.message(), true);
                        Log.e("errorBody","errorBody "+response.message());
                        return;
                    }
                    try {
                        // Expects a JSON error with an error_description key. A missing key or
                        // unreadable body ends in the catch below, which shows the exception
                        // message instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        Log.e("jObjError","jObjError "+jObjError.getString("error_description"));
                        Util.showToast(LoginActivity.this, jObjError.getString("error_description"), true);
                    } catch (Exception e) {
                        Log.e("Exception","Exception "+e.getMessage());
                        Util.showToast(LoginActivity.this, e.getMessage(), true);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TokenResponse> call, @NonNull Throwable t) {
                Log.e("onFailure","onFailure "+call);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(LoginActivity.this,getResources().getString(R.string.failed_network_call),true);
            }
        });
    }

    private void getToken() {
        Util.getToken(LoginActivity.this);
    }

    /**
     * Fetches system settings with the token just saved. Because apply updates the in-memory
     * preferences at once, the values written in checkUserCredential are already visible here.
     */
    private void getThemeCode(boolean isPasswordChangeRequired) {

        SharedPreferences loggedInPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);

        ApiClient.resetApiClient();

        Call<SystemSettings> call = ApiClient.getClient(
                        Util.getCustomUrl(LoginActivity.this),
                        loggedInPref.getString("AUTH_TOKEN", ""),
                        Util.getIMEI(LoginActivity.this), false, Util.getAssemblyId(LoginActivity.this))
                .create(EmployeeApi.class).getSystemSetting(loggedInPref.getString("EMPLOYEE_ID", ""),
                                        Util.getEncryptedAlgorithm(LoginActivity.this));
        call.enqueue(new Callback<SystemSettings>() {

            @Override
            public void onResponse(@NonNull Call<SystemSettings> call, @NonNull Response<SystemSettings> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The theme takes effect at the next onCreate of a screen that reads THEME_ID;
                    // this screen is not rethemed.
                    SharedPreferences.Editor themeSharedPref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).edit();
                    themeSharedPref.putInt("THEME_ID", response.body().getThemeCode());
                    themeSharedPref.apply();
                } else {
                    // This branch calls getCVBankUrl and returns at once, so the call below does
                    // not run a second time.
                    if (response.errorBody() == null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Util.showToast(LoginActivity.this, response.message(), true);
                        getCVBankUrl(isPasswordChangeRequired);
                        return;
                    }
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showToast(LoginActivity.this, jObjError.getString("Message"), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showToast(LoginActivity.this, e.getMessage(), true);
                    }
                }
                // Every outcome, including onFailure, reaches getCVBankUrl exactly once, so a
                // failed theme fetch never blocks login.
                getCVBankUrl(isPasswordChangeRequired);
            }

            @Override
            public void onFailure(@NonNull Call<SystemSettings> call, @NonNull Throwable t) {
                getCVBankUrl(isPasswordChangeRequired);
            }
        });
    }

    /**
     * Fetches assembly info with an empty token and saves its CV bank path under
     * BASE_URL_CANDIDATE. This is the last step of the chain and it always calls
     * proceedAfterLogin.
     */
    private void getCVBankUrl(boolean isPasswordChangeRequired) {

        ApiClient.resetApiClient();

        Call<AssemblyInfo> call = ApiClient.getClient(
                        Util.getCustomUrl(LoginActivity.this),
                        "",
                        Util.getIMEI(LoginActivity.this), false,
                        Util.getAssemblyId(LoginActivity.this))
                .create(EmployeeApi.class)
                .getAssemblyInfo(Util.getEncryptedAlgorithm(LoginActivity.this));

        call.enqueue(new Callback<AssemblyInfo>() {
            @Override
            public void onResponse(@NonNull Call<AssemblyInfo> call,
                                   @NonNull Response<AssemblyInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences.Editor settingsEditor = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();
                    settingsEditor.putString("BASE_URL_CANDIDATE", response.body().getCvBankPath());
                    settingsEditor.apply();
                } else {
                    // The early return keeps proceedAfterLogin from running twice.
                    if (response.errorBody() == null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Util.showToast(LoginActivity.this, response.message(), true);
                        proceedAfterLogin(isPasswordChangeRequired);
                        return;
                    }
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showToast(LoginActivity.this, jObjError.getString("Message"), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showToast(LoginActivity.this, e.getMessage(), true);
                    }
                }
                // Login continues whatever the assembly-info result was. The dialog opened in
                // checkUserCredential is closed here.
                proceedAfterLogin(isPasswordChangeRequired);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<AssemblyInfo> call,
                                  @NonNull Throwable t) {
                proceedAfterLogin(isPasswordChangeRequired);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Push messaging is re-enabled only for a completed login. The change-password path leaves it
     * disabled as dropUserSavedData set it.
     */
    private void proceedAfterLogin(boolean isPasswordChangeRequired) {
        if (!isPasswordChangeRequired) {
            FirebaseTokenHandler.enableFCM();
            launchMainActivity();
            Util.showToast(LoginActivity.this, "Logged in successfully!", false);
        } else {
            launchChangePassword();
        }
    }

    private void launchMainActivity() {
        Intent main = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    private void launchForgetPassword() {
        getToken();
        Intent forget = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        // baseUrl is passed in its stored, undecrypted form along with the assembly id.
        forget.putExtra("baseUrl",baseUrl);
        forget.putExtra("assemblyId",assemblyId);
        startActivity(forget);
        finish();
    }

    private void launchChangePassword() {
        Intent change = new Intent(LoginActivity.this, ChangePasswordActivity.class);
        // These flags tell the change-password screen it was reached straight after login and not
        // from forgot-password.
        change.putExtra("isFromForgetPassword", false);
        change.putExtra("isAfterLogin", true);
        startActivity(change);
        finish();
    }

    /**
     * Ends any previous session: clears the logged-in preferences, disables push messaging, stops
     * the schedulers and deletes the Firebase instance id.
     */
    private void dropUserSavedData(){
        getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",
                MODE_PRIVATE).edit().clear().apply();
        FirebaseTokenHandler.disableFCM();

        Util.stopAllScheduler(this);

        // Off the main thread, where the blocking call is refused.
        new Thread(() -> {
            try {
                // An IOException from the deletion is ignored, so a failure here does not affect
                // the login screen.
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException ignored) {

            }
        }).start();
    }

    /**
     * Makes sure the Images folder exists under the app's files directory and removes an old
     * CompanyLogo.png. It then starts a download only for a logo path that parses as a URL.
     */
    private void checkFolder(String logoPath) {
        File dir = new File(this.getFilesDir().getPath()
                + File.separator + "Empress_Lite"
                + File.separator + "Images"
                + File.separator);


        // A folder that has just been created cannot hold an old logo, so the delete runs only
        // when the folder already existed.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {

            String fullImagePath = this.getFilesDir().getPath()
                    + File.separator + "Empress_Lite"
                    + File.separator + "Images"
                    + File.separator + "CompanyLogo.png";

            File file = new File(fullImagePath);
            if (file.exists()) {
                file.delete();
            }
        }
        URL logoUrl = logoPath == null ? null : stringToURL(logoPath);
        // A null path, or one that stringToURL rejects, gives a null URL and no download. Paths of
        // four characters or fewer are skipped as well.
        if (logoUrl != null && logoPath.length() > 4) {
            new DownloadTask().execute(logoUrl);
        }

    }

    /**
     * Downloads the logo in the background and writes it over CompanyLogo.png. doInBackground
     * returns null on every path, so onPostExecute receives nothing to act on.
     */
    private class DownloadTask extends AsyncTask<URL, Void, InputStream> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected InputStream doInBackground(URL... param) {

            URL imageUrl = param[0];

            InputStream inputStream = null;
            HttpURLConnection myHttpURLConnection = null;
            try {
                myHttpURLConnection = (HttpURLConnection)
                        imageUrl.openConnection();
                myHttpURLConnection.connect();
                inputStream = myHttpURLConnection.getInputStream();
                if (inputStream == null)
                    return null;

                String fullImagePath = LoginActivity.this.getFilesDir().getPath()
                        + File.separator + "Empress_Lite"
                        + File.separator + "Images"
                        + File.separator + "CompanyLogo.png";

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int nRead;
                // The body is read in chunks of up to 65535 bytes until read returns -1. For
                // example, a 150000-byte logo needs at least three reads, because 2 × 65535 =
                // 131070.
                byte[] data = new byte[65535];

                while ((nRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }

                byte[] imageToSave = buffer.toByteArray();

                // try-with-resources closes the file even when the write throws. The IOException
                // is then caught by the outer handler.
                try (OutputStream fileOutputStream =
                        new FileOutputStream(fullImagePath)) {

                    fileOutputStream.write(imageToSave);
                    fileOutputStream.flush();
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Disconnects on every path, including after an exception.
                if (myHttpURLConnection != null)
                    myHttpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(InputStream result) {

        }


    }

    /**
     * Returns null for any string that URL cannot parse, after printing the stack trace.
     */
    protected URL stringToURL(String sURL) {
        URL url;

        try {
            url = new URL(sURL);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return url;
    }

    /**
     * Requests five permissions. Their order here fixes the grantResults indexes checked in
     * onRequestPermissionsResult.
     */
    private void requestSelfPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The prefill reads the key and employee ID kept in THEME_PREFERENCE by verifyCompanyKey
        // and checkUserCredential.
        SharedPreferences companyKeyPref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);

        // Only empty fields are filled, so text the user typed survives a return to this screen.
        if (TextUtils.isEmpty(companyIdTextLogin.getText()))
            companyIdTextLogin.setText(companyKeyPref.getString("COMPANY_KEY",""));

        if(TextUtils.isEmpty(idTextLogin.getText())) {
            idTextLogin.setText(companyKeyPref.getString("EMPLOYEE_ID",""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // An empty result array, as for a cancelled request, or any of the five indexes
                // not granted enters the re-ask loop.
                if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[2] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[3] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[4] != PackageManager.PERMISSION_GRANTED) {

                    // Asks again only while a denied permission may still be asked for, not once it is denied for good.
                    for (String permission : permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // One re-request is enough for all of the denied permissions, hence
                            // the break.
                            requestSelfPermission();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            // The sign-in result from the intent; getResult throws ApiException when sign-in
            // failed.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    Util.showToast(LoginActivity.this, "Could not verify this account.", true);
                    return;
                }
                String idToken = account.getIdToken();

                // The Google ID token replaces the ID and password, which are sent empty.
                checkUserCredential("", "", idToken);

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Util.showToast(LoginActivity.this, "Sign In failed! Code: " + e.getStatusCode(), true);
                Log.e("Sign In failed! Code", "" + e.getMessage());
            }
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is hidden only when a manager exists.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when it actually cleared the settings. While offline it shows a toast,
     * returns false and keeps the flag set, so the next tap tries again.
     */
    private boolean forceLogout() {
        boolean isClear = false;
        if(isforceLogout) {
            if (!Util.haveNetworkConnection(LoginActivity.this)) {
                Util.showToast(LoginActivity.this, "Please enable internet to continue.", true);
                return isClear;
            }

            SharedPreferences.Editor editor = getSharedPreferences("EMPLOYEE_SETTINGS", MODE_PRIVATE).edit();

            editor.clear();

            editor.apply();

            checkUserSettings();
            isforceLogout = false;
            isClear = true;
        }
        return isClear;
    }

    private void showAlert(String title, String message) {
        // Uses the alert theme chosen in onCreate to match the screen's colour theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();

        alert.setTitle(title);
        alert.setMessage(message);
        // Styling happens only after show(), since the dialog's title, message and button views
        // are set up when it is first shown.
        alert.show();

        TextView textTitle = alert.findViewById(R.id.alertTitle);
        TextView textMessage = alert.findViewById(android.R.id.message);

        TypedValue typedValue = new TypedValue();

        // Each color is resolved from the activity theme into one shared TypedValue, and each
        // resolve overwrites the previous data.
        getTheme().resolveAttribute(R.attr.alertTitleColor,typedValue,true);
        textTitle.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor,typedValue,true);
        textMessage.setTextColor(typedValue.data);

        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        positiveButton.setTextColor(typedValue.data);

        // Both typefaces are loaded from assets on every call.
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(),"fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(),"fonts/NeoSansStd-Regular.otf");

        textTitle.setTypeface(mediumTypeface);
        textMessage.setTypeface(regularTypeface);
        positiveButton.setTypeface(regularTypeface);
    }

    /**
     * Opens the URL from resources in an external viewer. If no app can handle it,
     * ActivityNotFoundException is ignored and nothing happens.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
