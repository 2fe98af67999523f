/*
 * Shows the device's current position on a map and lets the logged-in employee punch attendance
 * from it. Location comes from three sources: a one-shot fused fix in onConnected, repeating fused
 * updates through mLocationCallback, and platform GPS updates through locationListenerGPS. Each
 * one writes the shared latitude, longitude, placeLocation and address fields, and the two
 * listeners also redraw the map once googleMap is set. punchAttendance reads those fields and
 * posts an attendance record through Retrofit when both coordinates are set; otherwise it asks the
 * user to enable GPS. Theme, auth token and employee identity are read from SharedPreferences in
 * onCreate.
 */
package com.oblero.lite.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.EmployeeAttendance;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.spotlight.SimpleTarget;
import com.oblero.lite.spotlight.Spotlight;
import com.oblero.lite.spotlight.Target;
import com.oblero.lite.utils.AppGlobals;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.oblero.lite.utils.Util.getAssemblyId;
import static com.oblero.lite.utils.Util.getCurrentDateForServer;
import static com.oblero.lite.utils.Util.getCustomUrl;
import static com.oblero.lite.utils.Util.getEncryptedAlgorithm;
import static com.oblero.lite.utils.Util.getIMEI;
import static com.oblero.lite.utils.Util.haveNetworkConnection;
import static com.oblero.lite.utils.Util.parseDateToddMMyyyyHm;
import static com.oblero.lite.utils.Util.showToast;

/**
 * Acts as its own map-ready and Google API connection callback; the GPS and repeating fused
 * updates go to the separate listener objects declared further down.
 */
public class PunchActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        LocationListener
{
    /**
     * latitude and longitude stay null until a fix arrives and are reset to null by a failed or
     * empty one-shot fix; a null in either is what punchAttendance treats as "no location".
     * address starts empty so the success message can test isEmpty, and after that it holds the
     * last geocoded line.
     */
    private String
            address = "",
            latitude,
            longitude,
            capturedTime,
            employeeId,
            employeeName,
            authHeader;

    /**
     * Zoom level used by onMapReady and both location listeners; onLocationChanged zooms to 11
     * instead.
     */
    int zoomvalue = 17;

    private Button buttonPunch;
    /**
     * Style resource ids picked in onCreate from the theme preference; the progress dialog and
     * every alert are built with them, so they must be set before any of those.
     */
    private int progressTheme, customAlertTheme;
    private SharedPreferences loggedUserPref;

    Location mLastLocation;
    Marker mCurrLocationMarker;
    GoogleApiClient mGoogleApiClient;
    private SpotsDialog progressDialog;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private GoogleApiClient googleApiClient;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private LatLng placeLocation;
    LocationManager locationManager;


    /**
     * Wraps the base context with ViewPump so that view inflation for this screen passes through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it; any stored value that matches none of the three constants falls through to the
        // Cerello styles.
        SharedPreferences themePref = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = themePref.getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        }
        else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        }
        else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        }
        else {
            setTheme(R.style.CerelloTheme);
            progressTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);

        Toolbar toolbar = findViewById(R.id.punch_activity_toolbar);
        buttonPunch = findViewById(R.id.button_punch);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Punch");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Non-cancelable, so the user cannot dismiss it by hand; it is shown below while waiting
        // for a first location and reused by sendAttendanceData while the request runs.
        progressDialog =(SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Missing values default to empty strings, and those are passed to the API as they are.
        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authHeader = loggedUserPref.getString("AUTH_TOKEN","");
        employeeId = loggedUserPref.getString("EMPLOYEE_ID","");
        employeeName = loggedUserPref.getString("EMPLOYEE_NAME","");

        Log.e("super.onCreate", "Call");

        // getMapAsync delivers the map later in onMapReady; until then googleMap is null, which is
        // why both location listeners check it before drawing.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_punch);
        mapFragment.getMapAsync(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        progressDialog.show();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With neither permission granted, GPS updates are never requested and no permission
        // prompt is made here; onMapReady still dismisses the progress dialog.
        if (ActivityCompat.checkSelfPermission(PunchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PunchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Fixes come at most every 2000 ms and only after moving at least 20 m, and are delivered
        // to locationListenerGPS.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 20, locationListenerGPS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("super.onResume()", "Call");
        // A new client is built and connected on every resume, and onPause disconnects it. Each
        // connection runs onConnected again, which means a fresh one-shot fix.
        buildGoogleApiClient();

        // Starts the repeating fused updates; onConnected calls requestLocationUpdates again with
        // the same mLocationCallback once the new client connects.
        if (mFusedLocationClient != null)
        {
            requestLocationUpdates();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Only the fused updates and the API client are stopped here, and the GPS listener stays
        // registered until onDestroy, so GPS fixes keep updating the fields while the screen is
        // paused.
        if (mFusedLocationClient != null)
        {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        if (googleApiClient != null)
        {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The GPS updates requested in onCreate end with the screen.
        locationManager.removeUpdates(locationListenerGPS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestLocationUpdates()
    {
        // Both intervals are 1000 * 60 * 2 = 120000 ms, so mLocationCallback receives fused
        // updates no more often than every two minutes.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000 * 60 * 2);
        mLocationRequest.setFastestInterval(1000 * 60 * 2);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Only the fine permission is checked; with coarse permission alone, no repeating fused
        // updates are requested.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Repeating updates are started before the permission check because requestLocationUpdates
        // carries its own fine-location check.
        requestLocationUpdates();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        Log.e("FusedLocationProvider", "Call client");

        // One-shot high-accuracy fix with no cancellation token; a success only updates the fields
        // and address and does not redraw the map.
        mFusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        // Clearing first means an empty result (no fix available) leaves
                        // punchAttendance seeing no location until a listener supplies one.
                        latitude = null;
                        longitude = null;

                        if (location != null)
                        {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                            address = showPlaceName(location.getLatitude(), location.getLongitude());
                            Log.e("location success ", "latitude" + latitude);
                        }
                        Log.e("mapFragment", "mapFragmentmapFragmentmapFragment");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed fix clears the coordinates and prompts straight away to open
                        // the location settings.
                        latitude = null;
                        longitude = null;
                        showLocationAlert();
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Records the fix, swaps the "Current Position" marker and geocodes the position;
        // geocoding errors are printed and the previous address is kept.
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        //Place current location marker
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        mCurrLocationMarker = googleMap.addMarker(markerOptions);

        try {
            address = showPlaceName(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMap.clear();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Unlike the other map updates, this zooms to level 11 rather than zoomvalue.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        Log.e("onMapReady","Call");
        this.googleMap = googleMap;

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Turning on the my-location layer throws SecurityException without location permission;
        // it is ignored so the map still loads, just without that layer.
        try {
            this.googleMap.setMyLocationEnabled(true);
        } catch (SecurityException ignored) {}

        this.googleMap.setIndoorEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // If no fix has arrived yet, latitude is null, Double.parseDouble(null) throws
        // NullPointerException, and the map centres on (0, 0) until a location listener moves it.
        try {
            placeLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            address = showPlaceName(Double.parseDouble(latitude),Double.parseDouble(longitude));
        } catch (Exception e) {
            placeLocation = new LatLng(0, 0);
        }

        // The map becoming ready closes the progress dialog whether or not a location is known
        // yet.
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        googleMap.clear();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
        googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
        // Animates over 1000 ms to zoom 17 with no completion callback.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation,zoomvalue),1000,null);
    }

    /**
     * Receives the repeating fused updates; for a batch of several locations, every one is
     * processed in order and the last one is what remains in the fields and on the map.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult)
        {
            for (Location location : locationResult.getLocations())
            {
                Log.i("MainActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                if (locationResult == null)
                {
                    return;
                }
                Log.e("LocationCallback", "Call");
                // The fields are updated before the googleMap check, so a punch can use this fix
                // even while the map is still loading.
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                placeLocation = new LatLng(location.getLatitude(), location.getLongitude());

                try {
                    address = showPlaceName(location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("latitude =>> ", latitude + "");
                Log.e("longitude =>> ", longitude + "");

                // The dialog is dismissed before the map check so it closes even when the map is
                // not ready yet.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                if(googleMap == null)
                    return;

                Log.e("googleMap != null ", "True");
                // clear removes the previous marker, so only one "Your location" marker is ever
                // shown.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, zoomvalue), 1000, null);
            }
        }
    };

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Asks the Geocoder for at most one address and returns its first address line, also storing
     * it in the address field. An empty or null result returns "" without touching the field. On
     * IOException the current address field is returned unchanged, so the previous place name
     * survives a failed lookup.
     */
    private String showPlaceName(double lat, double lng)
    {
        Log.e("showPlaceName","Call");

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(lat, lng,1);
            if (addresses == null || addresses.size() == 0) {
                return "";
            }
            address = addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * A fresh client is built with this activity as its connection callbacks; connect is
     * asynchronous and onConnected runs once it succeeds. The failure and suspension callbacks are
     * empty, so a failed connection produces no one-shot fix.
     */
    private void buildGoogleApiClient() {
        Log.e("googleApiClient","Call");
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Spotlight tour over the map (radius 140) and then the punch button (radius 120), in list
     * order, with a 500 ms animation; touching outside a target closes it.
     */
    private void setIntro() {
        List<Target> targetList = new ArrayList<>();
        targetList.add(prepareSimpleTarget(findViewById(R.id.map_punch), 140f, getResources().getString(R.string.intro_map_title), getResources().getString(R.string.intro_map_description)));
        targetList.add(prepareSimpleTarget(buttonPunch, 120f, getResources().getString(R.string.intro_punch_title), getResources().getString(R.string.intro_punch_description)));

        Spotlight
                .with(PunchActivity.this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(0.5f))
                .setTargets(targetList)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Builds a circular highlight centred on anchorView with the given title and description.
     */
    private SimpleTarget prepareSimpleTarget(View anchorView, float radius, String title, String description) {
        SimpleTarget simpleTarget = new SimpleTarget.Builder(this)
                .setPoint(anchorView)
                .setRadius(radius)
                .setTitle(title)
                .setDescription(description)
                .build();

        return simpleTarget;
    }

    /**
     * The View argument is not read. With no network, the user gets a toast and nothing else
     * happens.
     */
    public void punchAttendance(View view)
    {
        if (!haveNetworkConnection(this)) {
            showToast(this, "Please enable internet to continue.",false);
            return;
        }

        // Either coordinate being null means no fix has been kept, so the user is sent to the GPS
        // prompt instead of a request.
        if (latitude == null || longitude == null) {
            showLocationAlert();
        }
        else {
            sendAttendanceData();
        }
    }

    private void sendAttendanceData() {
        if (!haveNetworkConnection(this)) {
            showToast(this, "Please enable internet to continue.",false);
            return;
        }

        // The capture time is taken from the device at the moment of sending, not the time of the
        // location fix.
        capturedTime = getCurrentDateForServer();
        progressDialog.show();

        // Sends whatever coordinates and address are current when the button is pressed, along
        // with the device IMEI.
        EmployeeAttendance sendAttendance = new EmployeeAttendance(employeeId, getIMEI(this), latitude, longitude, "", capturedTime, address);
        // A client is built for each punch from the stored base URL, auth token, IMEI and assembly
        // id, and the body is posted with the value from getEncryptedAlgorithm.
        EmployeeApi employeeApi = ApiClient.getClient(getCustomUrl(this), authHeader, getIMEI(this), false, getAssemblyId(this)).create(EmployeeApi.class);
        Call<ApiResponseMessage> sendEmployeeAttendanceCall = employeeApi.sendEmployeeAttendanceData(sendAttendance, getEncryptedAlgorithm(this));

        sendEmployeeAttendanceCall.enqueue(new Callback<ApiResponseMessage>()
        {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response)
            {
                if (response.isSuccessful() && response.body() != null)
                {
                    // Only an exact, case-sensitive "Success" counts as captured. The message then
                    // adds the server log time and, if address is non-empty, " in " plus the
                    // address. With an empty address it reads just "Your attendance is captured at
                    // <time>". The alert's Ok then leaves the screen.
                    if (response.body().getMessage().equals("Success")) {
                        String message = "Your attendance is captured at " + parseDateToddMMyyyyHm(response.body().getLogTime()) + (address.isEmpty() ? "" : " in " + address);
                        showAlert(message, true);
                    }
                    else
                        showToast(PunchActivity.this, response.body().getMessage(), false);
                }
                else
                {
                    // With no error body to parse, the HTTP reason phrase is toasted; the dialog
                    // is dismissed here because the early return skips the dismiss at the end.
                    if (response.errorBody() == null) {
                        showToast(PunchActivity.this, response.message(), true);
                        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
                        return;
                    }
                    try {
                        // The error body is expected to be JSON with a "Message" key; if it is not
                        // JSON or the key is missing, the exception text is toasted instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showAlert(jObjError.getString("Message"),false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception"," Exception Me3ssage  =>>  " + e.getMessage());
                        showToast(PunchActivity.this, e.getMessage(), true);
                    }
                }

                // Reached on every path through onResponse except the early return above, which
                // dismissed the dialog itself.
                if (progressDialog.isShowing()) { progressDialog.dismiss(); }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) { progressDialog.dismiss(); }
                showToast(PunchActivity.this, t.getMessage(), true);
            }
        });

    }

    /**
     * Opens the system location settings; on return, onResume builds a new client, whose
     * connection asks for a fresh one-shot fix.
     */
    private void turnGPSOn() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Non-cancelable alert; Ok dismisses it and, when finishOnOk is true, leaves the screen
     * through onBackPressed.
     */
    private void showAlert(String message, final boolean finishOnOk) {
        AlertDialog alertDialog = new AlertDialog.Builder(PunchActivity.this, customAlertTheme)
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    if (finishOnOk) onBackPressed();
                })
                .create();

        alertDialog.setMessage(message);
        // Exceptions from show are logged and swallowed, and styling carries on afterwards.
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e("Exception","Not Crash");
        }

        // The message view and button exist only after show, which is why styling comes after it.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TypedValue typedValue = new TypedValue();

        // The same TypedValue is reused; each resolveAttribute overwrites it before its data is
        // read.
        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        textView.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        button.setTextColor(typedValue.data);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        textView.setTypeface(tf);
        button.setTypeface(tf);
    }

    /**
     * Non-cancelable, so the back key cannot dismiss it. Enable opens the location settings, while
     * Cancel closes the screen, so the user cannot stay here without a location.
     */
    private void showLocationAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, customAlertTheme);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                turnGPSOn();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.setTitle("Warning!");
        alert.setMessage("We could not find your location. Click Enable to go settings page and enable your GPS to continue");
        alert.show();

        // The title and message views are looked up after show, once the dialog has inflated them.
        TextView alertTitle = alert.findViewById(R.id.alertTitle);
        TextView alertMessage = alert.findViewById(android.R.id.message);
        TypedValue typedValue = new TypedValue();

        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        // Medium weight for the title and regular weight for the message and both buttons; both
        // fonts are loaded from assets on every call.
        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(tfMedium); alertMessage.setTypeface(tfRegular);
        negativeButton.setTypeface(tfRegular); positiveButton.setTypeface(tfRegular);
    }

    /**
     * Opens the URL from the empress_url string resource; if no app can handle it, the tap does
     * nothing.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Receives the GPS updates requested in onCreate. It closes the progress dialog first, then
     * updates the fields and address, and redraws the map only when googleMap is set.
     */
    LocationListener locationListenerGPS = new LocationListener()
    {
        @Override
        public void onLocationChanged(android.location.Location location) {

            if(progressDialog.isShowing())
                progressDialog.dismiss();

            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            placeLocation = new LatLng(location.getLatitude(), location.getLongitude());

            try {
                address = showPlaceName(location.getLatitude(), location.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(googleMap == null)
                return;

            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation,zoomvalue),1000,null);
        }

        // The provider callbacks are empty, so turning GPS off does not clear the coordinates, and
        // the last fix stays usable for a punch.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };
}
