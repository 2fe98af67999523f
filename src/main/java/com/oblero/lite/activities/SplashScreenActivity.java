/*
 * Shows a themed splash screen, asks for five runtime permissions, and then opens either the main
 * screen or the login screen. onCreate applies the stored theme and starts the permission request.
 * onRequestPermissionsResult calls checkInternet once the answers can no longer change.
 * checkInternet either shows a retry dialog or, after a two-second delay, compares the stored
 * session date with today's date. An expired or unreadable session goes through clearAll, which
 * wipes the login preferences and stops push and scheduled work before the login screen opens;
 * customAlertTheme and userLoggedInPref are set early and read later by showAlert and clearAll.
 */
package com.oblero.lite.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.oblero.lite.R;
import com.oblero.lite.activities.login.LoginActivity;
import com.oblero.lite.services.FirebaseTokenHandler;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.firebase.iid.FirebaseInstanceId;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is a Splash screen activity.
 * This activity show splash background image and check internet connection and session authentication
 */

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission callback to the request made in requestSelfPermission;
     * results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 10;
    /**
     * Assigned only in the online branch of checkInternet, so clearAll and the delayed task depend
     * on that branch having run first.
     */
    private SharedPreferences userLoggedInPref;
    /**
     * Dialog style chosen in the same branch as the activity theme, so the retry dialog matches
     * the selected colour theme.
     */
    private int customAlertTheme;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the view-pump library take part in view inflation for
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // uses its attributes; an id that matches none of the three constants falls through to the
        // default login style.
        SharedPreferences pref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeId = pref.getInt("THEME_ID", 0);

        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.Blue_LoginTheme);
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.Red_LoginTheme);
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.Green_LoginTheme);
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.Cerello_LoginTheme);
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Startup continues only from onRequestPermissionsResult, which runs the internet and
        // session checks once the permissions are answered.
        requestSelfPermission();

        //Set Application Version
        ((TextView)findViewById(R.id.versionText)).setText("Version 1.3.4");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION) {
            // The checks start straight away only when all five results are granted, indexed in
            // the order requestSelfPermission lists the permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                checkInternet();
            } else {
                // A denial is asked again only while it may still be asked for; one denied for good
                // would answer at once, in a loop, so startup goes on without it.
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        requestSelfPermission();
                        return;
                    }
                }
                // Reached when none of the requested permissions can still show a rationale, so
                // startup goes on with whatever was granted.
                checkInternet();
            }
        }
    }

    /**
     * Check Internet Connection
     **/
    private void checkInternet() {
        //Check Internet Connection
        if (!Util.haveNetworkConnection(this)) {
            // Offline, startup stops at a dialog whose only button calls checkInternet again, so
            // the user stays in this loop until a connection is found.
            showAlert("Warning!", "No internet connection. Please enable internet and try again.");
        } else {
            userLoggedInPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
            // The logged-in flag is read before the delay, while the session string is read inside
            // the delayed task.
            final boolean status = userLoggedInPref.getBoolean("_LOGGED_IN", false);
            // The two-second delay keeps the splash visible; the Handler is created on the calling
            // main thread, so the Runnable also runs there and may start activities.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status) {
                        String session = userLoggedInPref.getString("USER_SESSION", "");
                        // The result is parsed below with the dd-MM-yyyy pattern; an empty result
                        // sends the user to login without clearing stored data.
                        String userSession = Util.getFormattedDate(session);
                        if (userSession.equals("")) {
                            launchLoginActivity();
                            return;
                        }

                        String currentDate = Util.getCurrentDate();

                        // Both strings go through the same day-level pattern, so a session dated
                        // today gives equal times and is still valid, while one dated yesterday is
                        // older and expires.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        Date d1 = null, d2 = null;
                        try {
                            d1 = formatter.parse(userSession);
                            d2 = formatter.parse(currentDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // An unparseable date is handled like an expired session, so stored
                            // login data is wiped before the login screen opens.
                            clearAll();
                            launchLoginActivity();
                            return;
                        }
                        if (d1 != null && d2 != null) {
                            if (d1.getTime() >= d2.getTime()) {
                                launchMainActivity();
                            } else {
                                clearAll();
                                launchLoginActivity();
                            }
                        } else {
                            clearAll();
                            launchLoginActivity();
                        }
                    } else {
                        launchLoginActivity();
                    }
                }
            }, 2000);
        }
    }

    //Clear All Data
    private void clearAll(){
        // Clearing the whole preference file also removes the logged-in flag, so the next start
        // goes straight to login.
        userLoggedInPref.edit().clear().apply();
        FirebaseTokenHandler.disableFCM();      //Disable FireBase
        Util.stopAllScheduler(this);         //Stop All Schedular Running into Application

        //This will delete old FCM/GCM Registration Id, off the main thread, where the call is refused
        new Thread(() -> {
            try{
                // A failure here is ignored; the local clearing above has already happened by
                // then.
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException ignored){
            }
        }).start();
    }

    /**
     * Custom Alert Dialog
     **/
    private void showAlert(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        // Back cannot dismiss the dialog, so the retry button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkInternet();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();

        // The title, message and button views are looked up after show(), once the dialog has
        // built them.
        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        TypedValue value = new TypedValue();
        // Colours are resolved from the activity theme's attributes; the single TypedValue is
        // overwritten by each resolve before its data is used.
        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        alertTitle.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        alertMessage.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        positiveButton.setTextColor(value.data);

        // Both typefaces are loaded from assets again each time the dialog is shown.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface otherFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(face);
        alertMessage.setTypeface(otherFace);
        positiveButton.setTypeface(otherFace);
    }

    //Request Permission
    private void requestSelfPermission() {
        // The order of this array is the order that onRequestPermissionsResult relies on when it
        // indexes grantResults.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    //Jump to Main Activity
    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here; launchLoginActivity does the same.
        finish();
    }

    //Jump to Login Activity
    private void launchLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
