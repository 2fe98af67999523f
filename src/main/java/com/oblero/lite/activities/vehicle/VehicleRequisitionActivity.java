/*
 * Collects and submits a vehicle requisition for the logged-in employee over Retrofit. onCreate
 * applies a stored theme, builds the progress dialog and reads the login token and employee id. It
 * then hands off to setNavigationOptions and initXml, which wire the views, seed the passenger
 * list with the employee and build the requisition type spinner. The spinner's selection sets
 * `editable` and `selectedTypeId`, which decide which fields are shown, which are required and
 * which type id is sent. Passengers are added through a SearchActivity result and removed through
 * chip callbacks; the apply button validates the form, builds a VehicleRequisitionRequest and
 * posts it.
 */
package com.oblero.lite.activities.vehicle;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.activities.SearchActivity;
import com.oblero.lite.adapter.PassengerChipAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.VehicleRequisitionEmployee;
import com.oblero.lite.model.VehicleRequisitionRequest;
import com.oblero.lite.model.VehicleRequisitionType;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleRequisitionActivity extends AppCompatActivity {

    /**
     * Spinner positions index straight into this list, so its order must match the name list built
     * in setupRequisitionSpinner and the position cases in showDescription.
     */
    private List<VehicleRequisitionType> vehicleRequisitionTypeList;
    /**
     * Passenger list, passed by reference to PassengerChipAdapter. Every add or remove here must
     * be followed by a notify call and setupPassengerCount so the chips, the count text and the
     * add icon stay in step. Its size is the passenger count sent with the request.
     */
    private List<VehicleRequisitionEmployee> employeeChipList;

    private TextView preferredDateText, startTimeText, endTimeText, totalPassengerText;
    private AppCompatEditText pickupSpotText, destinationText, mobileText, extensionText;

    private LinearLayout startTimeLayout, endTimeLayout, pickupSpotLayout, destinationLayout;

    private ImageView addPassengerIcon;

    private SharedPreferences preferences;
    private SpotsDialog progressDialog;
    /**
     * Dialog style picked in onCreate to match the active theme; showAlert reads it, so it must be
     * set before any alert is built.
     */
    private int customAlertTheme;

    /**
     * Both are read from the login preferences with an empty-string default. employeeId goes into
     * the photo URL, the seeded passenger and the request.
     */
    private String authToken, employeeId;

    private PassengerChipAdapter chipAdapter;

    /**
     * The lists are created here, before onCreate, so initXml can hand employeeChipList to the
     * adapter and fill both lists without null checks.
     */
    public VehicleRequisitionActivity() {
        vehicleRequisitionTypeList = new ArrayList<>();
        employeeChipList = new ArrayList<>();
    }

    /**
     * Starts at 1, the id of the first entry in the type list, and is replaced on every spinner
     * selection.
     */
    private int selectedTypeId = 1;

    /**
     * Copied from the selected type in the spinner listener and read only by setupEditableViews.
     */
    private boolean editable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be chosen before super.onCreate and setContentView so the layout inflates
        // with it. A stored id that matches none of the three constants takes the final branch.
        SharedPreferences pref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);

        int themeId = pref.getInt("THEME_ID", 0);
        int progressAlertTheme;
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            progressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_requisition);

        // The dialog is not cancelable, so it stays up until one of the network callbacks in
        // applyForVehicle dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(progressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Kept in a field because initXml reads more values from the same preferences.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        // The order matters: setNavigationOptions needs employeeId for the photo URL, and initXml
        // needs the preferences field set just above.
        setNavigationOptions();
        initXml();
    }

    private void setNavigationOptions() {
        CircleImageView employeeImage = findViewById(R.id.employeeImage);
        ImageView backButton = findViewById(R.id.backButton);
        // Glide fetches the profile photo from a URL built from the base URL, the employee id and
        // a token from Util. The same drawable is used while loading and on failure.
        Glide.with(this)
                .load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .apply(new RequestOptions().skipMemoryCache(false))
                .apply(new RequestOptions().placeholder(R.drawable.error_image))
                .apply(new RequestOptions().error(R.drawable.error_image))
                .into(employeeImage);

        // Routes the back arrow through the overridden onBackPressed, so it shows the discard
        // warning instead of closing at once.
        backButton.setOnClickListener(v -> VehicleRequisitionActivity.this.onBackPressed());
    }

    private void initXml() {

        pickupSpotText = findViewById(R.id.pickupSpotText);
        destinationText = findViewById(R.id.destinationText);
        mobileText = findViewById(R.id.mobileNumberText);
        extensionText = findViewById(R.id.extensionText);

        // Prefills the contact fields from the login preferences. The user can still edit them,
        // and mobileText must be non-empty to pass validation.
        String extension = preferences.getString("EMPLOYEE_EXTENSION", "");
        String mobile = preferences.getString("EMPLOYEE_MOBILE", "");
        extensionText.setText(extension);
        mobileText.setText(mobile);

        preferredDateText = findViewById(R.id.dateText);
        startTimeText = findViewById(R.id.startTimeText);
        endTimeText = findViewById(R.id.endTimeText);
        totalPassengerText = findViewById(R.id.totalPassengerText);
        addPassengerIcon = findViewById(R.id.addPassengerIcon);

        RecyclerView chipList = findViewById(R.id.passengerChipList);
        // The adapter gets the same list object and the removal listener, which is how chip
        // removals reach employeeChipList.
        chipAdapter = new PassengerChipAdapter(VehicleRequisitionActivity.this, employeeChipList, onChipRemoveClickListener, false, 2);
        chipList.setAdapter(chipAdapter);

        int recordId = preferences.getInt("HR_RECORD_ID", 0);
        String employeeName = preferences.getString("EMPLOYEE_NAME", "");

        // The logged-in employee is always the first chip, so the list starts with one entry and
        // the count shows 1. The chip can still be removed.
        VehicleRequisitionEmployee vehicleRequisitionEmployee = new VehicleRequisitionEmployee(employeeId,recordId,employeeName,0,0);

        employeeChipList.add(vehicleRequisitionEmployee);
        chipAdapter.notifyDataSetChanged();
        setupPassengerCount();

        // Builds the type list and spinner. The spinner listener calls setupEditableViews, which
        // assigns the layout fields that validation reads later.
        setupRequisitionType();

        // Request code 1 here is the code onActivityResult checks before accepting a returned
        // employee.
        addPassengerIcon.setOnClickListener(view -> {
            Intent openPassengerSearchIntent = new Intent(VehicleRequisitionActivity.this, SearchActivity.class);
            openPassengerSearchIntent.putExtra("isSearch", false);
            startActivityForResult(openPassengerSearchIntent, 1);
        });

        LinearLayout preferredDateLayout = findViewById(R.id.preferredDateLayout);
        preferredDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });

        // These are the same layout ids that setupEditableViews looks up again and hides for
        // non-editable types. A hidden row also stops the time picker from being reachable.
        LinearLayout startTimeClickLayout = findViewById(R.id.startTimeLayout);
        LinearLayout endTimeClickLayout = findViewById(R.id.endTimeLayout);

        startTimeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePicker(true);
            }
        });

        endTimeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePicker(false);
            }
        });

        // The keyboard is hidden first, then validation runs. Validation calls applyForVehicle
        // only when every check passes.
        Button applyButton = findViewById(R.id.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                checkValidationForApply();
            }
        });
    }

    /**
     * The add icon is hidden exactly when the list size equals MAX_PASSENGER_LIMIT and shown at
     * any other size, so removing a chip at the limit brings it back.
     */
    private void setupPassengerCount() {
        totalPassengerText.setText(String.valueOf(employeeChipList.size()));
        addPassengerIcon.setVisibility(employeeChipList.size() == AppGlobals.MAX_PASSENGER_LIMIT ? View.GONE : View.VISIBLE);
    }

    /**
     * The picker opens on today's date from the device calendar. No minimum or maximum date is
     * set.
     */
    private void openDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(VehicleRequisitionActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, so it is incremented: a picked January (month 0)
                // is written as 1. Day and month are not zero-padded before Util reformats the
                // string.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                // The displayed string is converted back with Util.parseDateToYYYYmmDD when the
                // request is built, so the two conversions must agree on format.
                String formattedDate = Util.parseDateToddMMyyyyForLeave(date);
                preferredDateText.setText(formattedDate);
            }
        }, year, month, day);

        datePicker.show();
    }

    /**
     * isStartTime tells the shared listener which field the picked time belongs to. The dialog
     * opens at 00:00 in 12-hour mode.
     */
    private void openTimePicker(final boolean isStartTime) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(VehicleRequisitionActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Converts the 24-hour value to 12-hour: 0 becomes 12 AM, 13 becomes 01 PM, 12
                // stays 12 PM. The result must match the "hh:mm aa" pattern used below (with the
                // US AM/PM markers written here, whatever the device's language), or the
                // comparison parse fails and the method returns without writing.
                int hour = hourOfDay % 12;

                if (hour == 0) {
                    hour = 12;

                }

                String amPm = hourOfDay < 12 ? " AM" : " PM";

                String textToPlace = (hour < 10 ? ("0" + hour) : (hour)) + ":" + (minute < 10 ? ("0" + minute) : minute) + amPm;

                // When picking a start time, the start field is written immediately. If no end
                // time exists yet, the end copies it, giving a zero-length range, and the method
                // stops.
                if (isStartTime) {

                    startTimeText.setText(textToPlace);

                    if (TextUtils.isEmpty(endTimeText.getText())) {
                        endTimeText.setText(textToPlace);
                        return;
                    }

                } else {

                    // When an end time is picked before any start, both fields get the value, so
                    // validation never sees an end time without a start.
                    if (TextUtils.isEmpty(startTimeText.getText())) {
                        startTimeText.setText(textToPlace);
                        endTimeText.setText(textToPlace);
                        return;
                    }

                }

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                Date startTime = null;
                Date endTime = null;

                // In the start case the start field already holds the new value from above, so
                // both parses read fields. In the end case the new value is parsed directly,
                // because it is not written until the order check passes.
                try {
                    startTime = sdf.parse(startTimeText.getText().toString());
                    if (isStartTime) {
                        endTime = sdf.parse(endTimeText.getText().toString());
                    } else {
                        endTime = sdf.parse(textToPlace);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If either parse fails, the method returns without further writes. In the start
                // case the start field has already been updated by then.
                if (startTime == null || endTime == null) {
                    return;
                }

                // Times parsed from "hh:mm aa" carry no date, so only clock time is compared and
                // ranges cannot cross midnight. For example, start 09:30 PM with end 08:00 AM
                // compares greater than zero: a new start resets both fields to 09:30 PM, while a
                // new end is reset to the start.
                if (startTime.compareTo(endTime) > 0) {
                    Util.showToast(VehicleRequisitionActivity.this, "End time can not be before Start time", true);
                    if (isStartTime) {
                        startTimeText.setText(textToPlace);
                        endTimeText.setText(textToPlace);
                        return;
                    } else {
                        endTimeText.setText(startTimeText.getText().toString());
                        return;
                    }
                }

                // Equal times pass, because only a start strictly after the end is rejected. The
                // write in the start case repeats the earlier one.
                if (isStartTime) {
                    startTimeText.setText(textToPlace);
                } else {
                    endTimeText.setText(textToPlace);
                }
            }
        }, 0, 0, false);

        timePickerDialog.show();
    }

    /**
     * Positions 0 to 4 map to ids 1, 3, 4, 5 and 6. Ids 3 and 4 are the ones the request flags,
     * and the boolean passed for each entry is what isEditable() later returns to the spinner
     * listener.
     */
    private void setupRequisitionType() {

        // Cleared first so a repeat call does not append a second set of entries.
        vehicleRequisitionTypeList.clear();
        vehicleRequisitionTypeList.add(new VehicleRequisitionType(1, getString(R.string.official_requisition),true));
        vehicleRequisitionTypeList.add(new VehicleRequisitionType(3, getString(R.string.second_lift),false));
        vehicleRequisitionTypeList.add(new VehicleRequisitionType(4, getString(R.string.sixth_day),false));
        vehicleRequisitionTypeList.add(new VehicleRequisitionType(5, getString(R.string.personal_requisition),true));
        vehicleRequisitionTypeList.add(new VehicleRequisitionType(6, getString(R.string.other),true));

        setupRequisitionSpinner();
    }

    private void setupRequisitionSpinner() {

        RelativeLayout spinnerLayout = findViewById(R.id.requisitionSpinnerLayout);
        Spinner requisitionSpinner = findViewById(R.id.requisitionSpinner);
        TextView requisitionEmptyText = findViewById(R.id.emptyText);

        // The empty message is shown by default and swapped for the spinner only when the list has
        // entries. With the five fixed entries above, the spinner is always the one shown.
        spinnerLayout.setVisibility(View.GONE);
        requisitionEmptyText.setVisibility(View.VISIBLE);

        List<String> requisitionNameList = new ArrayList<>();

        for (VehicleRequisitionType vehicleRequisitionType : vehicleRequisitionTypeList) {
            requisitionNameList.add(vehicleRequisitionType.getRequisitionName());
        }

        if (vehicleRequisitionTypeList.size() > 0) {
            spinnerLayout.setVisibility(View.VISIBLE);
            requisitionEmptyText.setVisibility(View.GONE);
        }

        // Names are added in the same order as the type list, so a spinner position selects the
        // matching VehicleRequisitionType.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.cpl_date_item, requisitionNameList);
        requisitionSpinner.setAdapter(arrayAdapter);

        requisitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener also runs for the initial selection when the spinner first lays
                // out, which is what first calls setupEditableViews and assigns the layout fields.
                editable = vehicleRequisitionTypeList.get(position).isEditable();
                setupEditableViews();

                selectedTypeId = vehicleRequisitionTypeList.get(position).getRequisitionId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageView descriptionButton = findViewById(R.id.descriptionButton);
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is chosen by spinner position, not by requisition id.
                showDescription(requisitionSpinner.getSelectedItemPosition());
            }
        });

    }

    /**
     * Cases follow the list order from setupRequisitionType: 1 is second lift, 2 sixth day, 3
     * personal and 4 other, while position 0 (official) falls to the default. Reordering the list
     * requires changing these cases.
     */
    private void showDescription(int position) {

        String title = "";
        String message;

        switch (position) {
            case 1: {
                message = getString(R.string.second_lift_message);
                break;
            }

            case 2: {
                message = getString(R.string.sixth_day_message);
                break;
            }

            case 3: {
                message = getString(R.string.personal_requisition_message);
                break;
            }

            case 4: {
                message = getString(R.string.other_message);
                break;
            }

            default: {
                message = getString(R.string.official_requisition_message);
                break;
            }
        }

        // With shouldHideTitle true, the empty title is never set and the button reads "Done".
        // hasCancel and shouldClose are false, so the button only dismisses the dialog.
        showAlert(title,message,false, false,true);

    }

    /**
     * The four layout fields are assigned only here, and checkValidationForApply reads their
     * visibility to decide which fields are required.
     */
    private void setupEditableViews() {
        pickupSpotLayout = findViewById(R.id.pickupSpotLayout);
        destinationLayout = findViewById(R.id.destinationLayout);
        startTimeLayout = findViewById(R.id.startTimeLayout);
        endTimeLayout = findViewById(R.id.endTimeLayout);

        if (editable) {
            pickupSpotLayout.setVisibility(View.VISIBLE);
            destinationLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            pickupSpotLayout.setVisibility(View.GONE);
            destinationLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);

            // Clearing hidden fields makes the request fall back to "" for the texts and
            // "00:00:00" for the times. It also means switching back to an editable type starts
            // those fields empty.
            pickupSpotText.setText("");
            destinationText.setText("");
            startTimeText.setText("");
            endTimeText.setText("");
        }
    }

    /**
     * The checks run in order, and the first failure shows a toast and returns. The end time has
     * no separate check because the picker always fills the end whenever it sets a start.
     */
    private void checkValidationForApply() {

        if (!Util.haveNetworkConnection(VehicleRequisitionActivity.this)) {
            Util.showToast(VehicleRequisitionActivity.this, "Please enable internet to continue.", false);
            return;
        }

        if (TextUtils.isEmpty(mobileText.getText())) {
            Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_mobile), true);
            return;
        }

        if (TextUtils.isEmpty(preferredDateText.getText())) {
            Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_preferred_date), true);
            return;
        }

        // Pickup, destination and start time are required only while their rows are visible, that
        // is, for types whose isEditable() is true.
        if (pickupSpotLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(pickupSpotText.getText())) {
                Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_pickup), true);
                return;
            }
        }

        if (destinationLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(destinationText.getText())) {
                Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_destination), true);
                return;
            }
        }

        if (startTimeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(startTimeText.getText())) {
                Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_start_time), true);
                return;
            }
        }

        // This can fail, because the seeded employee chip can be removed like any other.
        if (employeeChipList.size() == 0) {
            Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.no_passenger), true);
            return;
        }

        // Second lift (3) and sixth day (4) requisitions are flagged separately
        VehicleRequisitionRequest vehicleRequisitionRequest = new VehicleRequisitionRequest(
                TextUtils.isEmpty(destinationText.getText()) ? "" : destinationText.getText().toString().trim(),
                employeeId,
                selectedTypeId == 3 || selectedTypeId == 4,
                0,
                mobileText.getText().toString().trim(),
                employeeChipList.size(),
                TextUtils.isEmpty(extensionText.getText()) ? "" : extensionText.getText().toString().trim(),
                TextUtils.isEmpty(pickupSpotText.getText()) ? "" : pickupSpotText.getText().toString().trim(),
                TextUtils.isEmpty(startTimeText.getText()) ? "00:00:00" : Util.parseTimeForVehicle(startTimeText.getText().toString().trim()),
                TextUtils.isEmpty(endTimeText.getText()) ? "00:00:00" : Util.parseTimeForVehicle(endTimeText.getText().toString().trim()),
                TextUtils.isEmpty(preferredDateText.getText()) ? "" : Util.parseDateToYYYYmmDD(preferredDateText.getText().toString().trim()),
                TextUtils.isEmpty(preferredDateText.getText()) ? "" : Util.parseDateToYYYYmmDD(preferredDateText.getText().toString().trim()),
                employeeChipList, selectedTypeId, 0
        );

        // Blank text fields are sent as empty strings and blank times as "00:00:00". The preferred
        // date is converted once for each of the two date arguments, and the chip list size is
        // sent as the passenger count.
        applyForVehicle(vehicleRequisitionRequest);
    }

    private void applyForVehicle(VehicleRequisitionRequest vehicleRequisitionRequest) {

        // Shown before the call is queued. Each branch of both callbacks dismisses it, guarded by
        // isShowing.
        progressDialog.show();

        ApiClient.resetApiClient();
        ApiClient.getClient(
                Util.getCustomUrl(this),
                authToken, Util.getIMEI(this),
                false,
                Util.getAssemblyId(this)
        ).create(EmployeeApi.class)
                .submitRequisition(vehicleRequisitionRequest, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // Success requires a 2xx response whose body is exactly "Success".
                        // setResult(RESULT_OK) tells the caller, and shouldClose makes the
                        // dialog's Ok button finish the activity.
                        if (response.isSuccessful() && response.body() != null && response.body().equals("Success")) {
                            setResult(RESULT_OK);
                            showAlert("Thank You", "Vehicle requisition submitted successfully.", false, true, false);
                        } else if (response.body() != null) {
                            try {
                                Util.showToast(VehicleRequisitionActivity.this, response.body(), true);
                            } catch (Exception e) {
                                Util.showToast(VehicleRequisitionActivity.this, e.getMessage(), true);
                            }
                        } else {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Util.showToast(VehicleRequisitionActivity.this, response.message(), true);
                            return;
                        }

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Transport failures show a fixed string resource, not the Throwable's
                        // message.
                        Util.showToast(VehicleRequisitionActivity.this, getResources().getString(R.string.failed_network_call), true);
                    }
                });
    }

    /**
     * Called by the chip adapter with the tapped chip's position. notifyItemRemoved lets the list
     * animate the removal, and the count refresh can bring the add icon back.
     */
    private OnClickListener onChipRemoveClickListener = new OnClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            employeeChipList.remove(position);
            chipAdapter.notifyItemRemoved(position);
            setupPassengerCount();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 1 with RESULT_OK are handled. A missing intent, extras or
        // "employee" entry is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }

            VehicleRequisitionEmployee searchedEmployee = (VehicleRequisitionEmployee) data.getExtras().get("employee");

            if (searchedEmployee == null) {
                return;
            }

            boolean isAlreadyInList = false;

            // Compares employee ids, so picking someone already in the list, including the
            // logged-in employee, adds nothing.
            for (VehicleRequisitionEmployee vehicleRequisitionEmployee : employeeChipList) {
                if (vehicleRequisitionEmployee.getEmployeeId().equals(searchedEmployee.getEmployeeId())) {
                    isAlreadyInList = true;
                    break;
                }
            }

            if (isAlreadyInList) {
                return;
            }

            employeeChipList.add(searchedEmployee);
            chipAdapter.notifyDataSetChanged();
            setupPassengerCount();
        }

    }

    /**
     * The window token of the tapped view is used to close the keyboard. The null check covers a
     * missing input service.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Back never closes directly: hasCancel gives the dialog a Cancel button that keeps the form,
     * and an Ok button that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showAlert("Warning","Any change(s) made here will be discarded.",true, false, false);
    }

    /**
     * The Ok button finishes the activity when hasCancel or shouldClose is set, and otherwise only
     * dismisses. shouldHideTitle skips the title and labels the button "Done". Because the dialog
     * is not cancelable, only its buttons close it.
     */
    private void showAlert(String title, String message, boolean hasCancel, boolean shouldClose, boolean shouldHideTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton(shouldHideTitle ? "Done" : "Ok", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (hasCancel || shouldClose) {
                finish();
            }
        });

        if (hasCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }

        AlertDialog alertDialog = builder.create();

        // The title is set on the dialog before show(). The views below are looked up after show()
        // because they exist only once the dialog is shown.
        if (!shouldHideTitle) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        alertDialog.show();

        TextView dialogTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView dialogMessage = alertDialog.findViewById(android.R.id.message);

        // One TypedValue is reused: each resolveAttribute overwrites its data, so every color is
        // read right after its own lookup.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        dialogTitle.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        dialogMessage.setTextColor(typedValue.data);

        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negative.setTextColor(typedValue.data);
        positive.setTextColor(typedValue.data);

        // Both fonts are loaded from the app assets each time an alert is shown.
        Typeface alertTitleTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface alertOthersTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        dialogTitle.setTypeface(alertTitleTypeFace);
        dialogMessage.setTypeface(alertOthersTypeFace);
        negative.setTypeface(alertOthersTypeFace);
        positive.setTypeface(alertOthersTypeFace);
    }

    /**
     * Opens the URL from the empress_url string resource with ACTION_VIEW. If no app can handle
     * it, the exception is swallowed and the tap does nothing.
     */
    public void loadEmpressPage(View v){
        Intent redirectToIntent = new Intent(Intent.ACTION_VIEW);
        redirectToIntent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(redirectToIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
