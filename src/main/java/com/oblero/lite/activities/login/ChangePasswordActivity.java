/*
 * Runs a password-change screen in two modes picked from intent extras: a forget-password mode,
 * where the old password arrives in the intent and its input row is hidden, and a normal mode,
 * where the user types it. The button runs updatePassword, which validates locally and then hands
 * a ChangePassword object to submitPassword for an asynchronous Retrofit request. A "Success"
 * reply opens a dialog through showAlert, whose Ok button either marks the user logged in and
 * opens MainActivity or simply finishes. The stored theme id sets the activity theme and both
 * dialog themes before any view is inflated.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.ChangePassword;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.textfield.TextInputEditText;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Read only from the extras; when true the old-password row is hidden, the up arrow is not
     * shown, back presses are ignored and the old password is taken from oldPassword.
     */
    private boolean isFromForgetPassword;
    private RelativeLayout oldPasswordLayout;
    private TextInputEditText oldPasswordText,newPasswordText,confirmPasswordText;
    private SharedPreferences preferences;
    private SpotsDialog progressDialog;
    /**
     * Filled only in forget-password mode; the empty default is what updatePassword treats as "not
     * found".
     */
    private String oldPassword="";
    /**
     * Chosen in onCreate alongside the activity theme and used later by showAlert to build every
     * dialog.
     */
    private int customAlertTheme;
    /**
     * Read only in normal mode; together with isFromForgetPassword it decides whether a successful
     * change opens MainActivity or just closes this screen.
     */
    private boolean isAfterLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that setTheme applies to the views inflated by
        // setContentView; 0, the default for a missing id, or any other unmatched id falls to the
        // last branch.
        SharedPreferences themePreferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int theme = themePreferences.getInt("THEME_ID", 0);
        int customAlertProgressTheme;
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.Blue_LoginTheme);
            customAlertProgressTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.Red_LoginTheme);
            customAlertProgressTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.Green_LoginTheme);
            customAlertProgressTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.Cerello_LoginTheme);
            customAlertProgressTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);

        // Not cancelable, so the user cannot dismiss it while a request is pending; only the
        // Retrofit callbacks close it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(customAlertProgressTheme).setMessage("Just a moment...").setCancelable(false).build();

        // With no extras the flag stays false, so getExtras() in the next branch is reached only
        // when extras exist.
        if(getIntent().getExtras() != null) {
            isFromForgetPassword = getIntent().getExtras().getBoolean("isFromForgetPassword",false);
        }
        if(isFromForgetPassword){
            oldPassword = getIntent().getExtras().getString("password","");
        }else{
            isAfterLogin = getIntent().getBooleanExtra("isAfterLogin", false);
        }

        Toolbar toolbar = this.findViewById(R.id.toolbarChangePassword);
        this.setSupportActionBar(toolbar);
        this.setTitle("Change Password");
        if (this.getSupportActionBar()!=null) {
            // Hidden in forget-password mode, matching onBackPressed, which does nothing in that
            // mode.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isFromForgetPassword);
        }

        initXml();
    }

    private void initXml() {

        oldPasswordLayout = findViewById(R.id.oldPasswordLayout);
        oldPasswordText = findViewById(R.id.oldPasswordText);
        newPasswordText = findViewById(R.id.newPasswordText);
        confirmPasswordText = findViewById(R.id.confirmPasswordText);

        Button updatePasswordButton = findViewById(R.id.updatePasswordButton);
        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });

        // Also called after a successful change, so the fields are emptied before the success
        // dialog is acted on.
        resetView();

    }


    /**
     * Hides the old-password row in forget-password mode and clears all three inputs.
     */
    private void resetView() {
        if(isFromForgetPassword){
            oldPasswordLayout.setVisibility(View.GONE);
        }
        oldPasswordText.setText("");
        newPasswordText.setText("");
        confirmPasswordText.setText("");
    }

    /**
     * Checks run in order and the first failure shows a toast. The new password and its
     * confirmation are tested and matched trimmed, so "abc " and "abc" count as equal and "   "
     * counts as empty.
     */
    private void updatePassword() {
        if(!Util.haveNetworkConnection(ChangePasswordActivity.this)) {
            Util.showToast(ChangePasswordActivity.this, "Please enable internet to continue",false);
        }else if(isFromForgetPassword && oldPassword.equals("")){
            Util.showToast(ChangePasswordActivity.this, "Old password not found",false);
        }else if(!isFromForgetPassword && TextUtils.isEmpty(oldPasswordText.getText())){
            Util.showToast(ChangePasswordActivity.this, "Please enter old password",true);
        }else if(TextUtils.isEmpty(newPasswordText.getText().toString().trim())){
            Util.showToast(ChangePasswordActivity.this,"Please enter new password",true);
        }else if(TextUtils.isEmpty(confirmPasswordText.getText().toString().trim())){
            Util.showToast(ChangePasswordActivity.this, "Please confirm your password",true);
        }else if(!newPasswordText.getText().toString().trim().equals(confirmPasswordText.getText().toString().trim())){
            Util.showToast(ChangePasswordActivity.this, "Password does not match",true);
        }else if(newPasswordText.getText().toString().trim().equals(isFromForgetPassword?oldPassword:oldPasswordText.getText().toString().trim())){
            Util.showToast(ChangePasswordActivity.this, "New password and Old password are same",true);
        }else {
            // The employee id comes from the login preferences and is "" if it was never stored.
            submitPassword(new ChangePassword(
                    preferences.getString("EMPLOYEE_ID",""),
                    isFromForgetPassword?oldPassword:oldPasswordText.getText().toString().trim(),
                    newPasswordText.getText().toString().trim()
            ));
        }

    }

    private void submitPassword(ChangePassword changePassword){
        // Shown before the request is built; both callbacks dismiss it, so it cannot stay up after
        // a reply or a failure.
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(
                Util.getCustomUrl(ChangePasswordActivity.this),
                preferences.getString("AUTH_TOKEN",""),
                Util.getIMEI(ChangePasswordActivity.this),
                false,
                Util.getAssemblyId(this)
        ).create(EmployeeApi.class)
                .requestForChangePassword(changePassword, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                        // Four outcomes: no body toasts the HTTP status message; a body with a
                        // non-2xx code toasts the body's message; a 2xx body whose message is
                        // exactly "Success" (case-sensitive) shows the success dialog; any other
                        // 2xx message shows an error dialog that only closes itself.
                        if (response.body() != null) {
                            if (response.isSuccessful()) {
                                if (response.body().getMessage().equals("Success")) {
                                    // isFinish is true here, so pressing Ok moves on to
                                    // MainActivity or finishes, depending on the mode.
                                    showAlert("Success",getResources().getString(R.string.success_password_change), false,true);
                                    resetView();
                                } else {
                                    showAlert("Error",response.body().getMessage(), false,false);
                                }
                            } else {
                                Util.showToast(ChangePasswordActivity.this, response.body().getMessage(),true);
                            }
                        } else {
                            Util.showToast(ChangePasswordActivity.this, response.message(), true);
                        }

                        // Runs after every branch above, so the progress dialog closes whichever
                        // path was taken.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                        // Reached when the request gets no HTTP response at all; the user sees a
                        // generic network message, not the cause.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Util.showToast(ChangePasswordActivity.this, getResources().getString(R.string.failed_network_call),true);
                    }
                });
    }

    /**
     * Stores the logged-in flag before starting MainActivity, then finishes so back from
     * MainActivity does not return here.
     */
    private void launchMainActivity(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("_LOGGED_IN",true);
        editor.apply();
        Intent mainIntent = new Intent(ChangePasswordActivity.this,MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * isWarning gives a Yes/Cancel dialog where Yes always finishes; otherwise a single Ok button
     * navigates only when isFinish is true. For example, the back press passes (true, true) and
     * Yes finishes without opening MainActivity, while an error reply passes (false, false) and Ok
     * only dismisses.
     */
    private void showAlert(String alertTitle,String message, final boolean isWarning, final boolean isFinish){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangePasswordActivity.this,customAlertTheme);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(isWarning?"Yes":"Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(isWarning) {
                            ChangePasswordActivity.this.finish();
                        }else if(isFinish) {
                            // After a forget-password or post-login change the user is sent on to
                            // MainActivity; a change started from inside the app just returns to
                            // the previous screen.
                            if (isFromForgetPassword || isAfterLogin) {
                                launchMainActivity();
                            } else {
                                ChangePasswordActivity.this.finish();
                            }
                        }
                    }
                });

        if(isWarning) {
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(alertTitle);
        alertDialog.setMessage(message);
        alertDialog.show();

        // Looked up after show(), once the dialog's views have been created, so colours and fonts
        // can be applied to them directly.
        TextView alertTitleView = alertDialog.findViewById(R.id.alertTitle);
        TextView alertMessageView = alertDialog.findViewById(android.R.id.message);
        // One TypedValue is reused; each resolveAttribute overwrites its data, so every colour
        // must be applied before the next lookup.
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        alertTitleView.setTextColor(value.data);
        this.getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        alertMessageView.setTextColor(value.data);

        Button alertPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button alertNegativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        this.getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        alertPositiveButton.setTextColor(value.data);
        alertNegativeButton.setTextColor(value.data);

        // Both fonts are loaded from assets each time a dialog is shown.
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitleView.setTypeface(mediumTypeface);
        alertMessageView.setTypeface(regularTypeface);
        alertPositiveButton.setTypeface(regularTypeface);
        alertNegativeButton.setTypeface(regularTypeface);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed, so it gets the same leave-page warning
        // as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called: in normal mode leaving needs Yes in the warning
        // dialog, and in forget-password mode a back press does nothing.
        if(!isFromForgetPassword) {
            showAlert("Warning", getResources().getString(R.string.warning_page_leave),true,true);
        }
    }

    /**
     * Opens the URL held in a string resource with ACTION_VIEW; if no installed app can handle it,
     * the exception is caught and nothing happens.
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
