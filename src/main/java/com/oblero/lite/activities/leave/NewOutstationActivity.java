/*
 * Collects and submits one attendance-adjustment request. It handles either an Outstation trip
 * over a date range or a form that starts as a Movement and can be switched to Short Leave, Early
 * Exit or Late in a type spinner. onCreate applies the saved theme, reads the employee and any
 * attendance record passed in, and for Movement starts a location fix that feeds the map, the
 * latitude and longitude strings and the geocoded address. initXml binds the form, then runs three
 * chained server calls (conveyance setting, purpose list, request history) under one progress
 * dialog. Spinner listeners write the shared applicationType, clientCode and clientName fields,
 * which applyOutStation validates and packs into a LeaveApply. A "Success" reply sets backResult
 * so that leaving the screen returns RESULT_OK.
 */
package com.oblero.lite.activities.leave;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.activities.attendance.RegularizationHistoryActivity;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.AdjustmentType;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.model.AttendanceHistory;
import com.oblero.lite.model.ClientType;
import com.oblero.lite.model.LeaveApply;
import com.oblero.lite.model.SystemSettings;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.spotlight.SimpleTarget;
import com.oblero.lite.spotlight.Spotlight;
import com.oblero.lite.spotlight.Target;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback for the Movement map and the platform LocationListener; continuous
 * fused-location updates arrive through the separate mLocationCallback field instead.
 */
public class NewOutstationActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

    private TextView startDateText, endDateText;

    private LinearLayout movementLayout, shortLeaveLayout, movementTypeLayout, transportation_description_layout, project_code_layout;
    private  Spinner
            moveMentTypeSpinner,purposeSpinner,
            shortLeaveTypeSpinner, isBackToOfficeSpinner;
    private TextView
            fromTimeEditText, toTimeEditText, expectedReturnTime,
            projectCode_text,transport_description_text;
    private LinearLayout isBackToOffice_layout, expectedReturnTime_layout, mapViewLayout, conveyanceLayout;

    private AppCompatEditText reasonEditText, conveyanceText;
    private SharedPreferences loggedUserPref;
    /**
     * clientCode and clientName are written by whichever of the purpose, movement-type or slot
     * spinners fired last, so the values sent with the request follow that last selection.
     */
    private String employeeId, clientCode, clientName, authToken;
    private SpotsDialog progressDialog;

    private List<String> backOfficeSelectList = new ArrayList<>();
    private ArrayAdapter<String> backOfficeAdapter;
    private ArrayAdapter<String> moveMentTypeAdapter;

    /**
     * At 0, back navigation behaves normally. It is set to 1 only after a successful submit, which
     * makes onBackPressed finish with RESULT_OK.
     */
    private int backResult = 0;
    /**
     * applicationType starts as the intent's "Id" extra and is replaced when the movement-type
     * spinner selects an entry: OUTSTATION_MOVEMENT, SHORT_LEAVE, 11 for Early Exit or 10 for
     * Late. customAlertTheme is chosen in onCreate for the GPS alert.
     */
    private int customAlertTheme, applicationType = 0;
    private AttendanceHistory attendanceHistory;
    private AdjustmentType adjustmentType;
    /**
     * Defaults to true to match "Yes", which is at position 0 of the back-to-office spinner.
     */
    private Boolean isBackToOffice = true;
    /**
     * Slot sent with a short leave. The slot listener stores the chosen entry's id as text, and
     * "1" matches the first entry.
     */
    private String shortLeaveSlot = "1";
    /**
     * Last geocoded address line. It stays empty until a fix is reverse-geocoded, and
     * showPlaceName also writes it directly.
     */
    private String address = "";
    /**
     * Coordinates are kept as strings for LeaveApply. They are null until a fix arrives and are
     * reset to null when getCurrentLocation fails.
     */
    private String latitude, longitude;
    /**
     * Marker position, refreshed by every fix; onMapReady sets it to 0,0 when no coordinates are
     * stored yet.
     */
    private LatLng placeLocation;
    private GoogleMap googleMap;
    /**
     * Zoom level used by every camera animation to the current position.
     */
    int zoomValue = 17;

    private SupportMapFragment mapFragment;
    private LocationManager locationManager;
    private LocationManager mLocationManager;
    /**
     * Assigned only in myLocationMapViewSetup, so it stays null for the Outstation form; onDestroy
     * checks for that.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private Location mCurrentLocation;
    private Boolean isLocationUpdate = false;

    /**
     * Receives the continuous updates started in requestLocationUpdates. Each location in a batch
     * overwrites the coordinates, place and address in turn, so the last one wins. It then
     * dismisses the progress dialog and, once the map exists, redraws a single marker there.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            for (Location location : locationResult.getLocations()) {
                Log.i("MainActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                if (locationResult == null) {
                    return;
                }
                Log.e("LocationCallback", "Call");
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                placeLocation = new LatLng(location.getLatitude(), location.getLongitude());

                System.out.println("mLocationCallback  : " +location.getLatitude()+ "New Longitude: " + location.getLongitude());

                // Geocoding errors are swallowed, so a failed address lookup never stops the
                // coordinates or the marker from updating.
                try {
                    address = showPlaceName(location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("latitude =>> ", "" + latitude);
                Log.e("longitude =>> ", "" + longitude);

                // The dialog can be closed here before the server calls started in initXml have
                // finished.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The map may not be ready yet. onMapReady later draws the marker from the
                // latitude and longitude stored above.
                if (googleMap == null)
                    return;

                Log.e("googleMap != null ", "True");

                // Clearing first leaves exactly one marker per fix. The camera jumps to the spot,
                // then animates to zoom 17 over 1000 ms.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, zoomValue), 1000, null);
            }
        }
    };


    /**
     * The theme is applied before super.onCreate and setContentView so inflated views use it. Any
     * stored id matching none of the three theme constants falls back to the Cerello styles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences themeSettings = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int theme = themeSettings.getInt("THEME_ID", 0);
        // The progress style is needed only for the dialog built below; the alert style is kept in
        // a field for showLocationAlert.
        int customProgressAlertTheme;

        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_outstation);

        int typeId;

        // getExtras must return a bundle here. When "check" is true, the caller passed the
        // attendance record being adjusted; its date later prefills the form and becomes the
        // attendance date sent to the server.
        if (getIntent().getExtras().getBoolean("check")) {
            attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
            adjustmentType = (AdjustmentType) getIntent().getSerializableExtra("AdjustmentType");
        }

        // A missing "Id" reads as 0. OUTSTATION_ONSITE_CLIENT gives the date-range Outstation
        // form; any other value gets the Movement title.
        typeId = getIntent().getExtras().getInt("Id");
        applicationType = typeId;
        Toolbar activityToolbar = findViewById(R.id.outstation_activity_toolbar);
        setSupportActionBar(activityToolbar);
        setTitle(typeId == AppGlobals.OUTSTATION_ONSITE_CLIENT ? "Outstation" : "Movement");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Employee id and auth token come from the login preferences and default to empty strings.
        // Every server call below sends them.
        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        // Built before the location setup because the location and map callbacks dismiss it. It is
        // non-cancellable, so the user waits while the chained loads started in initXml run.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(customProgressAlertTheme).setMessage("Just a moment..").setCancelable(false).build();

        // Only the Movement form has a map and location tracking; for Outstation the fused client
        // is never created.
        if (typeId == AppGlobals.OUTSTATION_MOVEMENT)
            myLocationMapViewSetup();

        // Runs after the progress dialog exists, because it shows that dialog when it starts the
        // server calls.
        initXml();
    }

    /**
     * Binds the form, switches sections by applicationType, wires the pickers and spinners, then
     * starts the server chain. When the Movement form is not opened with "fromhome", it reads
     * attendanceHistory, so callers must then pass "check" and a record.
     */
    private void initXml() {

        CircleImageView profileImage = findViewById(R.id.userImage);
        TextView emp_nameText = findViewById(R.id.nameText);
        TextView emp_idText = findViewById(R.id.idText);

        // The profile photo is cached on disk with Glide's automatic strategy. The same error
        // drawable shows while loading and if loading fails.
        Glide.with(this)
                .load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(profileImage);

        emp_idText.setText("ID: " + employeeId);
        emp_nameText.setText(loggedUserPref.getString("EMPLOYEE_NAME", ""));

        startDateText = findViewById(R.id.outstation_start_date_text_view);
        endDateText = findViewById(R.id.outstation_end_date_text_view);

        purposeSpinner = findViewById(R.id.spinner_purpose_type);

        isBackToOfficeSpinner = findViewById(R.id.spinner_is_back_to_office);
        shortLeaveTypeSpinner = findViewById(R.id.spinner_slot_type);
        moveMentTypeSpinner = findViewById(R.id.spinner_movement_type);

        shortLeaveLayout = findViewById(R.id.shortLeaveLayout);
        movementLayout = findViewById(R.id.movementLayout);
        movementTypeLayout = findViewById(R.id.movementTypeID);

        fromTimeEditText = findViewById(R.id.outstation_from_date_edit_text);
        toTimeEditText = findViewById(R.id.outstation_to_date_text_view);
        reasonEditText = findViewById(R.id.reason_outstation_edit_text);
        expectedReturnTime = findViewById(R.id.expected_Return_time_date_edit_text);

        projectCode_text=findViewById(R.id.projectCode_edit_text);
        transport_description_text=findViewById(R.id.transportation_description_edit_text);

        LinearLayout endDateParentLayout = findViewById(R.id.endDateParentLayout),
                timeLayout = findViewById(R.id.timeLayout);

        isBackToOffice_layout = findViewById(R.id.is_back_to_office_layout_ID);
        expectedReturnTime_layout = findViewById(R.id.expected_return_time_layout_ID);

        transportation_description_layout =findViewById(R.id.transportation_description_Layout);
        project_code_layout=findViewById(R.id.projectCodeLayout);

        mapViewLayout = findViewById(R.id.mapViewContainer_id);

        /*conveyance*/
        conveyanceText = findViewById(R.id.conveyance_edit_text);
        conveyanceLayout = findViewById(R.id.conveyanceLayout);
        // Hidden until checkIfConveyanceEligible learns that the settings allow conveyance entry.
        conveyanceLayout.setVisibility(View.GONE);

        mapViewLayout.setVisibility(View.GONE);
        // Movement shows a single date plus the map. Outstation shows start and end dates and
        // hides the time and movement-type sections.
        if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {
            endDateParentLayout.setVisibility(View.GONE);
            mapViewLayout.setVisibility(View.VISIBLE);
            // Opened from the home screen, the date is today. Otherwise it is the attendance
            // record's date, exactly as the record stores it.
            if(getIntent().getExtras().getBoolean("fromhome"))
            {
                startDateText.setText(Util.getCurrentDate());
            }
            else
            {
                startDateText.setText(attendanceHistory.getAttendanceDate());
            }
        } else {
            movementTypeLayout.setVisibility(View.GONE);
            shortLeaveLayout.setVisibility(View.GONE);

            // Both a focus change and a click open the picker. The layout id passed tells the
            // picker callback which date to set.
            startDateText.setOnFocusChangeListener((view, hasFocus) -> showDatePicker(R.id.startDateLayout));
            RelativeLayout startDateLayout=findViewById(R.id.startDateLayout);
            startDateLayout.setOnClickListener(view -> showDatePicker(view.getId()));

            endDateText.setOnFocusChangeListener((view, hasFocus) -> showDatePicker(R.id.endDateLayout));
             RelativeLayout endDateLayout=findViewById(R.id.endDateLayout);
             endDateLayout.setOnClickListener(view -> showDatePicker(view.getId()));

            if (attendanceHistory != null)
            {
                // Dashes become slashes so the text matches the dd/MM/yyyy parsing in
                // applyOutStation; for example, 05-03-2024 shows as 05/03/2024. Both dates start
                // on the record's day.
                startDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
                endDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));

            } else {
                // With no record, the fields stay empty until picked, and applyOutStation rejects
                // empty dates.
                startDateText.setHint("Select Start Date");
                endDateText.setHint("Select End Date");
            }

            timeLayout.setVisibility(View.GONE);
        }



        RelativeLayout expectedTimeLayout=findViewById(R.id.expected_time_layout);
        // Each time picker opens at the current time in 24-hour mode and writes zero-padded HH:mm.
        // For example, hour 9 and minute 5 become 09:05.
        expectedTimeLayout.setOnClickListener(view -> {
            // calender class's instance and get current time , minute
            Calendar c = Calendar.getInstance();
            int startHour = c.get(Calendar.HOUR_OF_DAY);
            int startMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            expectedReturnTime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));

                        }
                    }, startHour, startMinute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });
         RelativeLayout fromTimeLayout=findViewById(R.id.fromTimeLayout);
         // The start time is sent as fromTime, and the Movement type requires it before
         // submitting.
         fromTimeLayout.setOnClickListener(view -> {
            // calender class's instance and get current time , minute
            Calendar c = Calendar.getInstance();
            int startHour = c.get(Calendar.HOUR_OF_DAY);
            int startMinute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            fromTimeEditText.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
                        }
                    }, startHour, startMinute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });
        RelativeLayout toTimeLayout=findViewById(R.id.toTimeLayout);
        // The end time is sent as toTime. The Movement type requires it, but nothing checks it
        // against the start time.
        toTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current time , minute
                Calendar c = Calendar.getInstance();
                int startHour = c.get(Calendar.HOUR_OF_DAY);
                int startMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(NewOutstationActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                toTimeEditText.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
                            }
                        }, startHour, startMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        // Purpose selection sets the client code and name that applyOutStation checks and sends.
        // The placeholder entry has an empty code.
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ClientType item = (ClientType) adapterView.getItemAtPosition(position);
                clientCode = item.getClientCode();
                clientName = item.getClientName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Empties the list before adding the options, so it holds exactly Yes then No; the
        // listener below maps position 0 to true.
        backOfficeSelectList.removeAll(backOfficeSelectList);

        backOfficeSelectList.add("Yes");
        backOfficeSelectList.add("No");

        backOfficeAdapter = new ArrayAdapter<String>(this, R.layout.cpl_date_item, backOfficeSelectList);
        isBackToOfficeSpinner.setAdapter(backOfficeAdapter);

        isBackToOfficeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    isBackToOffice = true;
                } else {
                    isBackToOffice = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Switches the form by the selected entry's client id: 0 Movement, 1 Short Leave, 2 Early
        // Exit, 3 Late. Each case sets the title, the visible sections and applicationType. The
        // item's code and name then replace clientCode and clientName as well.
        moveMentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (((ClientType) parent.getItemAtPosition(position)).getClientId() == 0) {
                    setTitle("Movement");
                    shortLeaveLayout.setVisibility(View.GONE);
                    isBackToOffice_layout.setVisibility(View.GONE);
                    expectedReturnTime_layout.setVisibility(View.GONE);
                    movementLayout.setVisibility(View.VISIBLE);
                    transportation_description_layout.setVisibility(View.VISIBLE);
                    project_code_layout.setVisibility(View.VISIBLE);
                    applicationType = AppGlobals.OUTSTATION_MOVEMENT;
                } else if (((ClientType) parent.getItemAtPosition(position)).getClientId() == 1) {
                    setTitle("Short Leave");
                    shortLeaveLayout.setVisibility(View.VISIBLE);
                    isBackToOffice_layout.setVisibility(View.VISIBLE);
                    expectedReturnTime_layout.setVisibility(View.VISIBLE);
                    movementLayout.setVisibility(View.GONE);
                    transportation_description_layout.setVisibility(View.GONE);
                    project_code_layout.setVisibility(View.GONE);
                    applicationType = AppGlobals.SHORT_LEAVE;
                } else if (((ClientType) parent.getItemAtPosition(position)).getClientId() == 2) {
                    setTitle("Early Exit");
                    movementLayout.setVisibility(View.GONE);
                    shortLeaveLayout.setVisibility(View.GONE);
                    isBackToOffice_layout.setVisibility(View.GONE);
                    expectedReturnTime_layout.setVisibility(View.GONE);
                    transportation_description_layout.setVisibility(View.GONE);
                    project_code_layout.setVisibility(View.GONE);
                    // Early Exit and Late use the literal types 11 and 10. In applyOutStation they
                    // get neither the short-leave nor the movement extras.
                    applicationType = 11;
                } else if (((ClientType) parent.getItemAtPosition(position)).getClientId() == 3) {
                    setTitle("Late");
                    movementLayout.setVisibility(View.GONE);
                    shortLeaveLayout.setVisibility(View.GONE);
                    isBackToOffice_layout.setVisibility(View.GONE);
                    expectedReturnTime_layout.setVisibility(View.GONE);
                    transportation_description_layout.setVisibility(View.GONE);
                    project_code_layout.setVisibility(View.GONE);
                    applicationType = 10;
                }

                ClientType item = (ClientType) parent.getItemAtPosition(position);
                clientCode = item.getClientCode();
                clientName = item.getClientName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Movement Log and Short Leave are always offered. Movement Log is first, so it is the
        // entry the spinner selects initially.
        List<ClientType> moveMentTypeList = new ArrayList<>();

        moveMentTypeList.add( new ClientType("0", 0, "Movement Log"));
        moveMentTypeList.add( new ClientType("1", 1,"Short Leave"));

        SharedPreferences prefs = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int assemblyId = prefs.getInt("ASSEMBLY_ID", 0);
        // Early Exit and Late are offered only when the ASSEMBLY_ID saved in the theme preferences
        // is 11.
        if(assemblyId == 11) {
            moveMentTypeList.add(new ClientType("2", 2, "Early Exit"));
            moveMentTypeList.add(new ClientType("3", 3, "Late"));

        }

        // ArrayAdapter shows each ClientType through its toString.
        ArrayAdapter<ClientType> movementTypeAdapter = new ArrayAdapter<ClientType>(getApplicationContext(),R.layout.cpl_date_item, moveMentTypeList);
        moveMentTypeSpinner.setAdapter(movementTypeAdapter);

        shortLeaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClientType item = (ClientType) parent.getItemAtPosition(position);
                clientCode = item.getClientCode();
                clientName = item.getClientName();
                // Stores the slot's id as text, so First Slot sends "1" and Second Slot sends "2".
                shortLeaveSlot = Integer.toString(((ClientType) parent.getItemAtPosition(position)).getClientId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        List<ClientType> slotList = new ArrayList<>();
        slotList.add(new ClientType("", 1, "First Slot"));
        slotList.add(new ClientType("1", 2, "Second Slot"));

        ArrayAdapter<ClientType> slotTypeAdapter = new ArrayAdapter<ClientType>(getApplicationContext(), R.layout.cpl_date_item, slotList);
        shortLeaveTypeSpinner.setAdapter(slotTypeAdapter);

        // Starts the chain: conveyance setting, then purpose list, then request history. Each step
        // calls the next whether it succeeded or failed.
        checkIfConveyanceEligible();
    }

    /**
     * Builds a spotlight tour over the form. It covers the date, then either the two times
     * (Movement) or the end date, then purpose, reason and the apply button, on an overlay that
     * closes when touched outside.
     */
    private void setIntro() {
        ArrayList<Target> targets = new ArrayList<>();

        targets.add(prepareSimpleTarget(startDateText, 80, getResources().getString(R.string.intro_date_selection_title), getResources().getString(R.string.intro_date_selection_description)));


        if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {
            targets.add(prepareSimpleTarget(fromTimeEditText, 80, getResources().getString(R.string.intro_time_selection_title), getResources().getString(R.string.intro_time_selection_description)));
            targets.add(prepareSimpleTarget(toTimeEditText, 80, getResources().getString(R.string.intro_time_selection_title), getResources().getString(R.string.intro_time_selection_description)));
        } else {
            targets.add(prepareSimpleTarget(endDateText, 80, getResources().getString(R.string.intro_date_selection_title), getResources().getString(R.string.intro_date_selection_description)));
        }
        targets.add(prepareSimpleTarget(purposeSpinner, 100, getResources().getString(R.string.intro_purpose_selection_title), getResources().getString(R.string.intro_purpose_selection_description)));
        targets.add(prepareSimpleTarget(reasonEditText, 120, getResources().getString(R.string.intro_reason_title), getResources().getString(R.string.intro_reason_description)));
        targets.add(prepareSimpleTarget(findViewById(R.id.applyButtonOutStation), 120, getResources().getString(R.string.intro_apply_title), getResources().getString(R.string.intro_apply_description)));


        Spotlight.with(this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(0.5f))
                .setTargets(targets)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Produces a circular highlight of the given radius centred on the view, with its title and
     * description.
     */
    private SimpleTarget prepareSimpleTarget(View view, float radius, String title, String description) {
        return new SimpleTarget.Builder(this)
                .setPoint(view)
                .setRadius(radius)
                .setTitle(title)
                .setDescription(description)
                .build();
    }

    /**
     * Opens a date picker at today's date. The callback's month is zero-based, hence the +1. Dates
     * are written unpadded as day/month/year, so 5 March 2024 gives 5/3/2024, which the dd/MM/yyyy
     * parser still reads.
     */
    private void showDatePicker(int id) {
        final Calendar c = Calendar.getInstance();
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH);
        int startDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {

            // Picking a start date resets the end date to the same day, so a one-day range is the
            // default.
            if (id == R.id.startDateLayout) {
                startDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                endDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date sDate=new Date();
                Date eDate=new Date();
                try {
                    sDate = dateFormat.parse(startDateText.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    eDate = dateFormat.parse(endDateText.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(sDate.getTime() > eDate.getTime()){
                    Util.showToast(this,"Start date can't be greater than End date",true);
                }
            } else if (id == R.id.endDateLayout) {
                // An end date needs a start date first. An end before the start is replaced by the
                // start date: start 10/3/2024 with end 8/3/2024 leaves both at 10/3/2024.
                if (startDateText.getText().toString().equals("")) {
                    Util.showToast(this, "Select Start date first", false);
                } else {
                    endDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date sDate=new Date();
                    Date eDate=new Date();
                    try {
                        sDate = dateFormat.parse(startDateText.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        eDate = dateFormat.parse(endDateText.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(sDate.getTime() > eDate.getTime()){
                        Util.showToast(this,"Start date can't be greater than End date",true);
                        endDateText.setText(startDateText.getText().toString());
                    }
                }
            }
        }, startYear, startMonth, startDay);
        datePickerDialog.show();
    }



    /**
     * Bound from the layout's apply button. It validates per type, builds a LeaveApply and posts
     * it; the progress dialog stays up until the server replies.
     */
    public void applyOutStation(View v) {

        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }

        // Outstation needs both dates and a real purpose, and Movement needs both times and a
        // purpose. Short Leave, Early Exit and Late are checked only for the reason below.
        if (applicationType == AppGlobals.OUTSTATION_ONSITE_CLIENT) {
            if (startDateText.getText().toString().trim().equals("")) {
                Util.showToast(this, "Please select start date", false);
                return;
            } else if (endDateText.getText().toString().trim().equals("")) {
                Util.showToast(this, "Please select end date", false);
                return;
            }
            // The purpose placeholder has an empty code and the name "Select Purpose"; that pair
            // counts as no purpose, as does no code at all when the purposes failed to load.
            if (clientCode == null || clientCode.equals("")&& clientName.equals("Select Purpose")) {
                Util.showToast(this, "Please select purpose", false);
                return;
            }
        } else if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {
            if (fromTimeEditText.getText().toString().equals("")) {
                Util.showToast(this, "Please select from time", false);
                return;
            }
            if (toTimeEditText.getText().toString().equals("")) {
                Util.showToast(this, "Please select to time", false);
                return;
            }
            if (clientCode.equals("")&& clientName.equals("Select Purpose")) {
                Util.showToast(this, "Please select purpose", false);
                return;
            }
        }
        if (TextUtils.isEmpty(reasonEditText.getText())) {
            Util.showToast(this, "Please write a reason", false);
            return;
        }

        // Shown only after every check passes, so an early return never leaves it open.
        progressDialog.show();

        LeaveApply apply = new LeaveApply();
        apply.setEmployeeId(employeeId);

        SimpleDateFormat deviceDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // An attendance record, if present, sets the attendance date, and a parse failure there
        // falls back to today. Otherwise the start date text is parsed, and a failure leaves the
        // date unset.
        if (attendanceHistory != null && attendanceHistory.getAttendanceDate() != null) {
            try {
                Date date = deviceDateFormat.parse(attendanceHistory.getAttendanceDate().replace("-", "/"));
                apply.setAttendanceDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
                apply.setAttendanceDate(new Date());
            }
        } else {
            try {
                apply.setAttendanceDate(deviceDateFormat.parse(startDateText.getText().toString().replace("-", "/")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        apply.setFromTime(fromTimeEditText.getText().toString());
        apply.setToTime(toTimeEditText.getText().toString());
        apply.setRemarks(reasonEditText.getText().toString().trim());
        apply.setClientCode(clientCode);
        apply.setClientName(clientName);
        apply.setApplicationType(applicationType);
        apply.setReason(reasonEditText.getText().toString().trim());
        // An empty conveyance field sends 0; otherwise the text is parsed as a whole number.
        apply.setConveyanceAmount(TextUtils.isEmpty(conveyanceText.getText()) ? 0 : Integer.parseInt(conveyanceText.getText().toString()));

        // Outstation dates are converted from the day-first form to month-first for the server, so
        // 5/3/2024 is sent as 03/05/2024. Every other type sends empty from and to dates.
        if (applicationType == AppGlobals.OUTSTATION_ONSITE_CLIENT) {
            SimpleDateFormat rangeDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date sDate=null;
            Date eDate=null;
            try {
                sDate = rangeDateFormat.parse(startDateText.getText().toString().replace("-", "/"));
                eDate = rangeDateFormat.parse(endDateText.getText().toString().replace("-", "/"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

            apply.setFromDate(serverDateFormat.format(sDate));
            apply.setToDate(serverDateFormat.format(eDate));
        } else {
            apply.setFromDate("");
            apply.setToDate("");
        }
        // Short Leave sends location, slot, back-to-office flag and expected return time. Movement
        // sends project code, transport description and location.
        if (applicationType == AppGlobals.SHORT_LEAVE) {
            apply.setLatitude(latitude);
            apply.setLongitude(longitude);
            apply.setAddress(address);
            apply.setSlot(shortLeaveSlot);
            apply.setBackToOffice(isBackToOffice);
            apply.setExpectedReturnTime(expectedReturnTime.getText().toString());
        } else if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {
            apply.setProjectCode(projectCode_text.getText().toString());
            apply.setTransportationDescription(transport_description_text.getText().toString());
            apply.setLatitude(latitude);
            apply.setLongitude(longitude);
            apply.setAddress(address);
        }

        Log.e("leaveApply", "request " + new GsonBuilder().setPrettyPrinting().create().toJson(apply));
        // Each call resets and rebuilds the API client with the custom base URL, token, the IMEI
        // value from Util and the assembly id before enqueueing.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class).requestForAttendanceAdjust(apply,Util.getEncryptedAlgorithm(this)).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful() && response.body() != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Only a body message of exactly "Success" counts. Then backResult 1 makes
                    // onBackPressed finish with RESULT_OK; any other message is shown and the form
                    // stays open.
                    if (response.body().getMessage().equals("Success")) {
                        Util.showToast(NewOutstationActivity.this, response.body().getMessage(), false);
                        backResult = 1;
                        onBackPressed();
                    } else {
                        Util.showToast(NewOutstationActivity.this, response.body().getMessage(), false);
                    }
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Util.showToast(NewOutstationActivity.this, "Something went wrong. Please try again", false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(NewOutstationActivity.this, t.getMessage(), false);
            }
        });
    }


    /**
     * Shows the progress dialog for the whole chain. Only a successful reply whose settings allow
     * conveyance entry reveals the conveyance field, and every outcome moves on to getClientType.
     */
    private void checkIfConveyanceEligible() {
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class).getSystemSetting(employeeId,Util.getEncryptedAlgorithm(this)).enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isAllowConveyanceEntry()) {
                        conveyanceLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Util.showToast(NewOutstationActivity.this, response.message(), false);
                }
                getClientType();
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
                Util.showToast(NewOutstationActivity.this, "Something went wrong. Please try again.", false);
                getClientType();
            }
        });
    }

    /**
     * Fills the purpose spinner with a "Select Purpose" placeholder (empty code, id 0) followed by
     * the server's list. A null body or error reply leaves the spinner unfilled, and every outcome
     * still moves on to the history.
     */
    private void getClientType() {
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class).getClientList(employeeId,Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<ClientType>>() {
            @Override
            public void onResponse(Call<List<ClientType>> call, Response<List<ClientType>> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        List<ClientType> clientTypeList = new ArrayList<>();

                        clientTypeList.add(new ClientType("", 0, "Select Purpose"));
                        clientTypeList.addAll(response.body());

                        ArrayAdapter<ClientType> clientTypeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.cpl_date_item, clientTypeList);
                        purposeSpinner.setAdapter(clientTypeAdapter);
                    } else
                        Util.showToast(NewOutstationActivity.this, "No client found", false);

                } else {
                    Util.showToast(NewOutstationActivity.this, response.message(), false);
                }
                getOutStationHistory();
            }

            @Override
            public void onFailure(Call<List<ClientType>> call, Throwable t) {
                getOutStationHistory();
                Util.showToast(NewOutstationActivity.this, t.getMessage(), false);
            }
        });
    }

    /**
     * Opens the history screen for the current applicationType, passing it as a string id together
     * with the employee id. The title says Outstation only for the Outstation type.
     */
    private void showHistory() {
        Intent intent = new Intent(this, RegularizationHistoryActivity.class);
        intent.putExtra("title", applicationType == AppGlobals.OUTSTATION_ONSITE_CLIENT ? "Outstation History" : "Movement History");
        intent.putExtra("applicationId", String.valueOf(applicationType));
        intent.putExtra("userId", employeeId);
        startActivity(intent);
    }

    /**
     * Last step of the chain. It fetches this type's requests, fills the summary counts and
     * dismisses the progress dialog; a failure shows zeros.
     */
    private void getOutStationHistory() {
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this))
                .create(EmployeeApi.class)
                .GetRegularizationRequest(employeeId, String.valueOf(applicationType),Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<AttendanceApproval>>() {
            @Override
            public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {

                int applied = 0, approved = 0, rejected = 0;

                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {

                    for (AttendanceApproval approval : response.body()) {

                        // Statuses are matched by text. "Approved" and "Approve" count as
                        // approved; "Rejected", "Reject" or anything containing "Cancel" count as
                        // rejected. For example, Approved, Pending and Cancelled give 3 applied, 1
                        // approved and 1 rejected.
                        if (approval.getStatus().equals("Approved") ||
                                approval.getStatus().equals("Approve"))
                            approved += 1;

                        if (approval.getStatus().equals("Rejected") ||
                                approval.getStatus().equals("Reject") ||
                                approval.getStatus().contains("Cancel"))
                            rejected += 1;
                    }
                }
                // Applied counts every record regardless of status, and is 0 when there is no
                // body.
                applied = response.body() != null ? response.body().size() : 0;
                setupSummaryLayout(applied, approved, rejected);

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                setupSummaryLayout(0, 0, 0);
            }
        });
    }

    /**
     * Writes the three counts into the summary row as plain numbers.
     */
    private void setupSummaryLayout(int applied, int approved, int rejected) {

        TextView applied_text = findViewById(R.id.appliedText);
        TextView approved_text = findViewById(R.id.approvedText);
        TextView rejected_text = findViewById(R.id.rejectedText);

        applied_text.setText(String.valueOf(applied));
        approved_text.setText(String.valueOf(approved));
        rejected_text.setText(String.valueOf(rejected));
    }

    @Override
    public void onBackPressed() {
        // With backResult at 0 this is ordinary back navigation.
        if (backResult == 0)
            super.onBackPressed();
        else if (backResult == 1) { // finish and report success to the caller
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leave_application, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * History needs a network connection; without one a toast is shown and the item is passed on
     * unhandled. The home arrow goes through onBackPressed so a successful submit still reports
     * RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu_leave_application_history) {
            if (!Util.haveNetworkConnection(this)) {
                Util.showToast(this, "Please enable internet to continue.", false);
                return super.onOptionsItemSelected(item);
            }
            showHistory();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the map asynchronously and creates the fused client before the permission check, so
     * the map still loads and onDestroy can remove updates even without permission. No permission
     * is requested here. With GPS off, the alert shows, but the one-shot fix is still attempted.
     */
    private void myLocationMapViewSetup() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_my_location);
        mapFragment.getMapAsync(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationAlert();
        }

        updateLocation();
    }

    /**
     * Continuous high-accuracy updates every 10 s, at most every 5 s. They are delivered to
     * mLocationCallback and removed in onPause, or in onDestroy once the type is no longer Movement.
     */
    private void requestLocationUpdates(){
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        // The fused provider throws SecurityException when no location permission is granted, so
        // updates start only when one is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null Looper delivers callbacks on the calling thread's looper. This method is reached
        // from updateLocation's task success listener, which runs on the main thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
    }

    /**
     * Builds a non-cancellable alert: Enable opens the system location settings, and Cancel closes
     * this screen. Styling happens after show because the title, message and button views exist
     * only then.
     */
    private void showLocationAlert(){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, customAlertTheme);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                turnGPSOn();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog locationAlert = dialogBuilder.create();
        locationAlert.setTitle("Warning!");
        locationAlert.setMessage("We could not find your location. Click Enable to go settings page and enable your GPS to continue");
        locationAlert.show();

        TextView title = locationAlert.findViewById(R.id.alertTitle);
        TextView message = locationAlert.findViewById(android.R.id.message);

        TypedValue typedValue = new TypedValue();

        // One TypedValue is reused for every attribute, since each resolve overwrites it before it
        // is read.
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        title.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        message.setTextColor(typedValue.data);

        Button disagreeButton = locationAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button agreeButton = locationAlert.getButton(DialogInterface.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        disagreeButton.setTextColor(typedValue.data);
        agreeButton.setTextColor(typedValue.data);

        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        title.setTypeface(bold);
        message.setTypeface(regular);
        disagreeButton.setTypeface(regular);
        agreeButton.setTypeface(regular);
    }

    private void turnGPSOn() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void updateLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for one high-accuracy fix with no cancellation token. A null result shows the GPS
        // alert and falls back to continuous updates through mLocationCallback.
        mFusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location currentLocation) {
                        if (Objects.isNull(currentLocation)) {
                            showLocationAlert();
                            requestLocationUpdates();
                            System.out.println("CurrentLocation Null");
                            return;
                        }
                        System.out.println("Avery");
                        System.out.println("CurrentLocation  : " +currentLocation.getLatitude()+ "New Longitude: " + currentLocation.getLongitude());
                        latitude = String.valueOf(currentLocation.getLatitude());
                        longitude = String.valueOf(currentLocation.getLongitude());
                        placeLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                        try {
                            address = showPlaceName(currentLocation.getLatitude(), currentLocation.getLongitude());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Without a ready map, onMapReady draws the marker later from the
                        // coordinates just stored.
                        if (googleMap == null)
                            return;
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, zoomValue), 1000, null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Cleared coordinates make onMapReady place the marker at 0,0 and make a
                        // submit send null location fields.
                        latitude = null;
                        longitude = null;
                        showLocationAlert();
                        System.out.println("OnFailureListener  : " +e);
                    }
                });
    }

    private void stopLocationUpdates(){
        if(applicationType == AppGlobals.OUTSTATION_MOVEMENT)
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * The updates onPause leaves running once the type has moved off Movement are removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Reverse-geocodes to the first address line. No match returns "" without touching the field,
     * and an IOException returns the previous address unchanged. A match also updates the address
     * field before it is returned.
     */
    private String showPlaceName(double m_latitude, double m_longitude) {
        Log.e("showPlaceName", "Call");
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(m_latitude, m_longitude, 1);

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
     * Bound from the layout. It opens the URL from the empress_url string in a viewer app and does
     * nothing if no app can handle it.
     */
    public void loadEmpressPage(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap) {

        // Only the Movement form keeps the map. This can run before or after the first fix: stored
        // coordinates are used if present; otherwise parsing null throws and the marker goes to
        // 0,0 until a later fix redraws it.
        if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {

            Log.e("onMapReady", "Call");
            googleMap = mMap;
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Without a location permission, the my-location layer throws SecurityException. It is
            // ignored so the map still shows.
            try {
                googleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {

            }
            googleMap.setIndoorEnabled(true);
            googleMap.setBuildingsEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            String[] coordinates = new String[]{latitude, longitude};

            try {
                placeLocation = new LatLng(Float.parseFloat(coordinates[0]), Float.parseFloat(coordinates[1]));
                address = showPlaceName(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));

            } catch (Exception e) {
                placeLocation = new LatLng(0.0, 0.0);
            }

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            googleMap.clear();
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
            googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, zoomValue), 1000, null);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Keeps the latest non-null location in mCurrentLocation, and only while the type is
        // Movement.
        if (applicationType == AppGlobals.OUTSTATION_MOVEMENT) {
            if (location != null) {
                mCurrentLocation = location;
            }
        }
    }
}
