/*
 * Shows the logged-in employee's vehicle requisition history as a sortable list, and opens a
 * bottom sheet with the details of a tapped entry. onCreate applies the saved theme and reads the
 * employee's token and identity from shared preferences, then initXml wires the views before
 * getRequisitionHistory fetches the list through Retrofit. Fetched entries go into
 * requisitionHistories. setupList copies them into temporaryRequisitionHistories, the list the
 * adapter draws, and orders that copy from the spinner choice and the isAscending flag. A tap on a
 * row fills the bottom sheet through setDataToBottomSheet and setupDriverLayout, and a successful
 * return from the requisition form reloads the list.
 */
package com.oblero.lite.activities.vehicle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.PassengerChipAdapter;
import com.oblero.lite.adapter.RequisitionHistoryAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.VehicleAllocation;
import com.oblero.lite.model.VehicleRequisitionHistory;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleRequisitionHistoryActivity extends AppCompatActivity {

    /**
     * Request code for launching VehicleRequisitionActivity; onActivityResult matches it to know
     * that the form has returned.
     */
    private final static int REQUISITION_APPLICATION = 100;

    private TextView noItemText;
    private RecyclerView requisitionHistoryListView;
    private RequisitionHistoryAdapter adapter;

    /**
     * Full list as the server returned it. It is cleared at each fetch and never reordered, so
     * every re-sort starts from server order.
     */
    private List<VehicleRequisitionHistory> requisitionHistories = new ArrayList<>();
    /**
     * The adapter holds this list by reference. setupList refills it in place rather than
     * replacing it, so assigning a new list here would leave the adapter drawing a stale one.
     */
    private List<VehicleRequisitionHistory> temporaryRequisitionHistories = new ArrayList<>();
    private Spinner sortBySpinner;
    /**
     * Spinner labels. setupList picks the sort by comparing the selected label with the
     * preferred_date string, so that label and the resource must stay equal.
     */
    private List<String> sortByList = new ArrayList<>();

    private BottomSheetBehavior bottomSheetBehavior;

    private String employeeId;
    private String employeeName;
    private String designation;
    private String authToken;
    private SpotsDialog progressDialog;
    /**
     * Starts true; the order image toggles it, and it is passed to setupList on every re-sort.
     */
    private boolean isAscending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing preference reads as 0, which falls to the default theme unless one of the
        // AppGlobals theme constants equals 0.
        int themeID = getSharedPreferences("THEME_PREFERENCE" , MODE_PRIVATE).getInt("THEME_ID",0);
        int progressBarTheme;

        // setTheme runs before super.onCreate and setContentView so the inflated layout takes the
        // chosen theme; the matching dialog style is kept for the progress dialog.
        if(themeID==AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressBarTheme = R.style.BlueThemeCustomProgressAlert;
        }
        else if(themeID==AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressBarTheme = R.style.RedThemeCustomProgressAlert;
        }
        else if(themeID == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressBarTheme = R.style.GreenThemeCustomProgressAlert;
        }
        else {
            setTheme(R.style.CerelloTheme);
            progressBarTheme = R.style.CerelloCustomProgressAlert;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_requisition_history);

        // Not cancelable, so it stays up until a network callback dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(progressBarTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",MODE_PRIVATE);
        // Empty strings are used when nothing is stored, and they are passed on as they are to the
        // API call and the photo URLs.
        authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");
        employeeName = sharedPreferences.getString("EMPLOYEE_NAME","");
        designation = sharedPreferences.getString("EMPLOYEE_DESIGNATION","");

        // initXml needs the id, name and token read above, since it fills the sheet header and
        // starts the fetch.
        initXml();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbarVehicleAllocation);
        setSupportActionBar(toolbar);

        setTitle("Requisition History");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        noItemText = findViewById(R.id.noItemText);
        requisitionHistoryListView = findViewById(R.id.requisitionHistoryList);
        sortBySpinner = findViewById(R.id.sortBySpinner);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        requisitionHistoryListView.setLayoutManager(layoutManager);
        // onClickListener is a field initialised before onCreate runs, so it is already set here.
        adapter = new RequisitionHistoryAdapter(this, temporaryRequisitionHistories, onClickListener);
        requisitionHistoryListView.setAdapter(adapter);

        FloatingActionButton applyButton = findViewById(R.id.requisitionButton);

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        applyButton.setAnimation(shake);
        applyButton.startAnimation(shake);

        // Connectivity is checked before the form opens; its result comes back through
        // onActivityResult with REQUISITION_APPLICATION.
        applyButton.setOnClickListener(view -> {
            if (!Util.haveNetworkConnection(this)) {
                Util.showToast(this, "Please enable internet to continue.", false);
                return;
            }
            Intent intent = new Intent(this, VehicleRequisitionActivity.class);
            startActivityForResult(intent, REQUISITION_APPLICATION);
        });

        // The spinner must be set up before getRequisitionHistory, because the response callback
        // reads the spinner's selected position.
        setupBottomSheet();
        setupSortBySpinner();
        setupOrderByListener();
        getRequisitionHistory();
    }

    /**
     * Hides the detail sheet at start and fills its header with the logged-in employee's photo,
     * name with id, and designation; these header values do not change from row to row.
     */
    private void setupBottomSheet() {

        CardView bottomSheetCard = findViewById(R.id.requisitionHistoryBottomSheet);
        // Setting even a null listener makes the card clickable, so taps on the sheet are consumed
        // instead of reaching the list underneath.
        bottomSheetCard.setOnClickListener(null);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // An offset of 0 is the collapsed position, so a sheet dragged down to its peek
                // height is sent straight to hidden and never rests collapsed.
                if (slideOffset == 0.0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });

        // The photo URL joins the custom base URL, the employee id and a token from Util. Glide
        // shows error_image while loading and on failure.
        String imageUrl = Util.getCustomUrl(this)+"api/Employee/ProfilePhoto?empId="+ employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this);

        CircleImageView circleImageView = findViewById(R.id.userImageSheet);
        Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(circleImageView);

        TextView userNameSheet = findViewById(R.id.userNameSheet);
        TextView userDesignationSheet = findViewById(R.id.userDesignationSheet);

        // Reads as name, a space, then the id in brackets, all pieces taken from string resources.
        userNameSheet.setText(employeeName.concat(getString(R.string.single_space))
                .concat(getString(R.string.bracket_start))
                .concat(employeeId)
                .concat(getString(R.string.bracket_end)));

        userDesignationSheet.setText(designation);
    }

    /**
     * Fills the sheet for one entry, then expands it. Each field is rewritten on every call, with
     * null values shown as empty text, so nothing from a previously opened entry remains.
     */
    private void setDataToBottomSheet(VehicleRequisitionHistory data) {

        LinearLayout driverLayout = findViewById(R.id.driverLayout);
        // Hidden first so an entry without vehicles does not keep showing the driver of the entry
        // opened before; only the first vehicle in the list is shown.
        driverLayout.setVisibility(View.GONE);
        if(data.getVehicleList() != null && data.getVehicleList().size()>0){
            driverLayout.setVisibility(View.VISIBLE);
            setupDriverLayout(data.getVehicleList().get(0));
        }

        LinearLayout endDateLayout = findViewById(R.id.endDateLayout);
        // Requisition types 3 and 4 show no end-date row, and their preferred date below is shown
        // without a start time.
        endDateLayout.setVisibility(data.getRequisitionTypeId()==3 ||
                              data.getRequisitionTypeId()==4 ? View.GONE : View.VISIBLE);

        TextView appliedType = findViewById(R.id.requisitionTypeBottomSheet);
        appliedType.setText(data.getRequisitionTypeName()==null?"":data.getRequisitionTypeName().trim());

        TextView appliedPickupSpot = findViewById(R.id.pickupBottomSheet);
        appliedPickupSpot.setText(data.getPickupSpot()==null?"":data.getPickupSpot().trim());

        TextView appliedDestination = findViewById(R.id.destinationBottomSheet);
        appliedDestination.setText(data.getDestination()==null?"":data.getDestination().trim());

        TextView appliedPreferredDate = findViewById(R.id.preferredDateBottomSheet);
        // Keeps the day part before "T" of the preferred date and appends the start time, or
        // "00:00:00" when there is none. For types 3 and 4 only a trailing space is appended.
        // Util.parseDateForJobRating formats the result.
        appliedPreferredDate.setText(data.getPreferredDate()==null?"":
                Util.parseDateForJobRating(data.getPreferredDate().split("T")[0]+" "+
                ((data.getRequisitionTypeId()!=3 &&
                data.getRequisitionTypeId()!=4)
                ?(data.getStartTime()==null?"00:00:00":data.getStartTime()):"")));

        TextView appliedEndDate = findViewById(R.id.endDateBottomSheet);
        // The end date is built the same way with the end time, again defaulting to "00:00:00",
        // whatever the requisition type.
        appliedEndDate.setText(data.getEndDate()==null?"":
                Util.parseDateForJobRating(data.getEndDate().split("T")[0]+" "+(data.getEndTime()!=null?data.getEndTime():"00:00:00")));

        TextView appliedDate = findViewById(R.id.appliedDateBottomSheet);
        // The applied date keeps its time: the "T" separator becomes a space instead of cutting
        // the string.
        appliedDate.setText(data.getAppliedDate()==null?"":Util.parseDateForJobRating(data.getAppliedDate().replace('T',' ')));

        TextView appliedStatus = findViewById(R.id.statusBottomSheet);
        appliedStatus.setText(data.getStatus()!=null?data.getStatus():"");

        RecyclerView recyclerView = findViewById(R.id.passengerListBottomSheet);
        // A null passenger list becomes an empty one, so the adapter always receives a list.
        PassengerChipAdapter adapter = new PassengerChipAdapter(this,
                data.getPassengerList()==null?new ArrayList<>()
                        :data.getPassengerList(),null,true, 0);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Expanding comes last, so the sheet opens with every field already set.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Fills the driver row from one allocation and binds the call and SMS buttons to that driver's
     * number. The listeners are replaced on each call, so the buttons act on the most recently
     * opened entry.
     */
    private void setupDriverLayout(VehicleAllocation vehicle) {

        TextView driverNameText = findViewById(R.id.driverNameText);
        driverNameText.setText(vehicle.getDriverName()==null?"":vehicle.getDriverName());
        // The driver id is appended in brackets only when it is present and non-empty.
        if(vehicle.getDriverId()!=null && !vehicle.getDriverId().equals("")) {
            driverNameText.setText(driverNameText.getText().toString().concat(getString(R.string.single_space))
                    .concat(getString(R.string.bracket_start))
                    .concat(vehicle.getDriverId())
                    .concat(getString(R.string.bracket_end)));
        }

        TextView vehicleModel = findViewById(R.id.modelBottomSheet);
        vehicleModel.setText(vehicle.getVehicleModel()==null?"":vehicle.getVehicleModel());

        TextView vehicleColor = findViewById(R.id.colorBottomSheet);
        vehicleColor.setText(vehicle.getVehicleColor()==null?"":vehicle.getVehicleColor());

        TextView vehicleRegistrationNumber = findViewById(R.id.registrationBottomSheet);
        vehicleRegistrationNumber.setText(vehicle.getVehicleRegistrationNumber()!=null?
                vehicle.getVehicleRegistrationNumber():"");

        // Same photo endpoint as the header, here with the driver's id.
        String imageUrl = Util.getCustomUrl(this)+"api/Employee/ProfilePhoto?empId="+ vehicle.getDriverId() + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this);

        CircleImageView circleImageView = findViewById(R.id.driverImageView);
        Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(circleImageView);

        CardView callButton = findViewById(R.id.callButton);
        callButton.setOnClickListener(v -> {
            // A missing or empty number gives a toast and no intent.
            if(vehicle.getDriverMobileNumber()==null||vehicle.getDriverMobileNumber().equals("")){
                Util.showToast(this,getString(R.string.no_mobile_found),true);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel: " + vehicle.getDriverMobileNumber()));
                // resolveActivity returns null on a device with no dialer, and startActivity would
                // then throw ActivityNotFoundException, so a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Util.showToast(this, "You can't call this user", true);
                }
            }
        });

        CardView smsButton = findViewById(R.id.smsButton);
        smsButton.setOnClickListener(v -> {
            if(vehicle.getDriverMobileNumber()==null||vehicle.getDriverMobileNumber().equals("")){
                Util.showToast(this,getString(R.string.no_mobile_found),true);
            }
            else {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address",vehicle.getDriverMobileNumber());
                smsIntent.putExtra("sms_body", "");
                // As with the dial intent, a device with no app for it gets a toast instead.
                if (smsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(smsIntent);
                } else {
                    Util.showToast(this, "You can't message this user", true);
                }
            }
        });
    }

    /**
     * Loads the history for employeeId and rebuilds the list. The list stays hidden and the
     * no-items text shown until a non-empty successful response arrives, so an empty or failed
     * result leaves the empty-state view.
     */
    private void getRequisitionHistory() {

        progressDialog.show();

        noItemText.setVisibility(View.VISIBLE);
        requisitionHistoryListView.setVisibility(View.GONE);
        // Only the full list is cleared here; setupList refreshes the displayed copy once data
        // arrives.
        requisitionHistories.clear();

        ApiClient.resetApiClient();
        // The client is built each time from the stored base URL and token and the device values
        // from Util.
        EmployeeApi apiService = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<List<VehicleRequisitionHistory>> requisitionHistoryCall = apiService.getRequisitionHistory(employeeId, Util.getEncryptedAlgorithm(this));
        requisitionHistoryCall.enqueue(new Callback<List<VehicleRequisitionHistory>>() {

            @Override
            public void onResponse(Call<List<VehicleRequisitionHistory>> call, Response<List<VehicleRequisitionHistory>> response) {
                if(response.isSuccessful() && response.body()!=null){
                    // An empty body leaves the no-items text showing and the list hidden.
                    if(response.body().size() > 0){

                        noItemText.setVisibility(View.GONE);
                        requisitionHistoryListView.setVisibility(View.VISIBLE);

                        requisitionHistories.addAll(response.body());
                        // Sorts with the current spinner choice and direction, so a reload keeps
                        // the order the user picked.
                        setupList(sortBySpinner.getSelectedItemPosition(),isAscending);
                    }
                }
                else {
                    // The error body is parsed as JSON with a "Message" field. If parsing fails,
                    // the exception text is shown instead. Both cases then fall through to the
                    // shared dismiss below.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToast(VehicleRequisitionHistoryActivity.this, jObjError.getString("Message"), true);
                        } catch (Exception e) {
                            Util.showToast(VehicleRequisitionHistoryActivity.this, e.getMessage(), true);
                        }
                    } else {
                        // Dismissed here because the return skips the shared dismiss further down.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Util.showToast(VehicleRequisitionHistoryActivity.this, response.message(), true);
                        return;
                    }
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<VehicleRequisitionHistory>> call, Throwable t) {
                // A network failure closes the dialog and shows the generic failure text; the list
                // is left as it was.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(VehicleRequisitionHistoryActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    /**
     * Two choices: index 0 is the apply date and index 1 the preferred date. Each selection
     * re-sorts with the current direction.
     */
    private void setupSortBySpinner() {
        sortByList.clear();
        sortByList.add(getResources().getString(R.string.sort_by_apply_date));
        sortByList.add(getResources().getString(R.string.preferred_date));

        // A raw ArrayAdapter with the filter_item layout shows the label strings.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.filter_item, sortByList);
        sortBySpinner.setAdapter(arrayAdapter);

        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                setupList(position,isAscending);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupOrderByListener() {
        ImageView orderByImage = findViewById(R.id.ascendingImage);

        orderByImage.setOnClickListener(view -> {

            // The flag is flipped before the icon is picked: while isAscending is true the
            // ic_descending drawable is shown, and ic_ascending otherwise.
            isAscending = !isAscending;

            orderByImage.setImageDrawable(isAscending?
                    getResources().getDrawable(R.drawable.ic_descending)
                    :
                    getResources().getDrawable(R.drawable.ic_ascending));

            // Re-sorts with the spinner's current position and the new direction.
            setupList(sortBySpinner.getSelectedItemPosition(),isAscending);
        });
    }

    /**
     * Rebuilds the displayed list from the full server list, then orders it. With preferred dates
     * null, X and Y, where X sorts before Y, isAscending true gives Y, X, null, because
     * nulls-first natural order is reversed. False gives null, X, Y. For the apply-date choice,
     * true keeps server order and false reverses it.
     */
    private void setupList(int position, boolean isAscending) {

        // The copy is taken fresh on each call, so reversals do not pile up: toggling twice
        // returns to server order.
        temporaryRequisitionHistories.clear();
        temporaryRequisitionHistories.addAll(requisitionHistories);

        if(isAscending){
            if (sortByList.get(position).equals(getResources().getString(R.string.preferred_date))) {
                // List.sort and the Comparator helpers need API 24. Older devices use
                // Collections.sort with a case-insensitive compare that treats null as an empty
                // string, which places missing dates the same way.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Compares the raw date strings, so the result is chronological only while
                    // every preferred date uses the same fixed-width format. A missing date counts
                    // as the smallest.
                    temporaryRequisitionHistories.sort(Comparator.comparing(VehicleRequisitionHistory::getPreferredDate, Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed());
                } else {
                    //noinspection Java8ListSort
                    Collections.sort(temporaryRequisitionHistories, (lhs, rhs) -> (rhs.getPreferredDate() == null ? "" : rhs.getPreferredDate()).compareToIgnoreCase(lhs.getPreferredDate() == null ? "" : lhs.getPreferredDate()));
                }
            }
        }
        else {
            if (sortByList.get(position).equals(getResources().getString(R.string.preferred_date))) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Nulls first, then natural string order, with no reversal.
                    temporaryRequisitionHistories.sort(Comparator.comparing(VehicleRequisitionHistory::getPreferredDate, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
                } else {
                    //noinspection Java8ListSort
                    Collections.sort(temporaryRequisitionHistories, (lhs, rhs) -> (lhs.getPreferredDate() == null ? "" : lhs.getPreferredDate()).compareToIgnoreCase(rhs.getPreferredDate() == null ? "" : rhs.getPreferredDate()));
                }
            }
            else {
                // The apply-date choice compares nothing; it relies on server order and only flips
                // it.
                Collections.reverse(temporaryRequisitionHistories);
            }
        }

        // The adapter shares this list, so notifying is enough to redraw it.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return reloads; a cancelled form keeps the current list.
        if (requestCode == REQUISITION_APPLICATION) {
            if (resultCode == RESULT_OK) {
                getRequisitionHistory();
            }
        }
    }

    /**
     * position indexes the displayed, sorted list, not requisitionHistories, so the sheet matches
     * the row that was tapped.
     */
    private OnClickListener onClickListener = (view, position) -> {
        if (temporaryRequisitionHistories.get(position) == null) {
            return;
        }
        setDataToBottomSheet(temporaryRequisitionHistories.get(position));
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet; only a back press with the sheet hidden finishes the
        // activity.
        if(bottomSheetBehavior.getState()!=BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehavior.setHideable(true);
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back logic.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL from the empress_url string. With no app to handle it,
     * ActivityNotFoundException is caught and nothing happens.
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
