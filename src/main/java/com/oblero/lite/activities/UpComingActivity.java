/*
 * Shows three collapsible sections: upcoming holidays, birthdays and work anniversaries. Each
 * section is a card that toggles a hidden list, and each list is filled by its own server request.
 * onCreate applies the stored theme, reads the login token and employee id, and attaches adapters
 * over empty lists. It then looks up the cards, arrows and animations, wires the clicks, and only
 * then starts the three fetches. Each fetch refills its backing list in place and notifies its
 * adapter. Only the holiday fetch shows the progress dialog or warns when offline.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.AnniversaryAdapter;
import com.oblero.lite.adapter.HolidayListAdapter;
import com.oblero.lite.adapter.SimpleDividerItemDecoration;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.Anniversary;
import com.oblero.lite.model.Holiday;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpComingActivity extends AppCompatActivity {

    /**
     * Two shared animations that are reused for whichever arrow is toggled: rotateMinus plays when
     * a section expands and rotatePlus when it collapses.
     */
    private Animation rotatePlus, rotateMinus;
    /**
     * true means the section's list is GONE. Each card click flips its flag and the list's
     * visibility together, so the two never disagree.
     */
    private boolean holidayCollapsed = true, birthdayCollapsed = true, workCollapsed = true;
    private RecyclerView recyclerViewHoliday, recyclerViewBirthday, recyclerViewWork;
    private CardView holidayCard, birthdayCard, workCard;
    private HolidayListAdapter holidayAdapter;
    private AnniversaryAdapter birthdayAdapter, anniversaryAdapter;
    private ImageView arrowHoliday, arrowBirthday, arrowWork;
    private ArrayList<Holiday> holidayList = new ArrayList<>();
    private ArrayList<Anniversary> birthdayList = new ArrayList<>();
    private ArrayList<Anniversary> workAnniversaryList = new ArrayList<>();
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate and reused by all three requests.
     */
    private String authHeader, employeeId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so the library can
        // intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView. Any stored id other than
        // the three theme constants selects the Cerello styles, and 0 is read when no id is
        // stored.
        SharedPreferences sharedPreferences = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = sharedPreferences.getInt("THEME_ID", 0);
        int themeStyle;
        int progressDialogStyle;
        if (themeId == AppGlobals.THEME_BLUE) {
            themeStyle = R.style.BlueTheme;
            progressDialogStyle= R.style.BlueThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_RED) {
            themeStyle = R.style.RedTheme;
            progressDialogStyle= R.style.RedThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            themeStyle = R.style.GreenTheme;
            progressDialogStyle= R.style.GreenThemeCustomProgressAlert;
        } else {
            themeStyle = R.style.CerelloTheme;
            progressDialogStyle= R.style.CerelloCustomProgressAlert;
        }
        setTheme(themeStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_coming);

        Toolbar toolbar = findViewById(R.id.upcoming_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Upcoming");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Because the dialog cannot be cancelled by the user, only the holiday callbacks dismiss
        // it.
        progressDialog = (SpotsDialog) new SpotsDialog
                .Builder()
                .setContext(this)
                .setTheme(progressDialogStyle)
                .setMessage("Just a moment...")
                .setCancelable(false).build();
        // Login values are read before the fetches at the end of onCreate. Missing values become
        // empty strings and are still sent.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authHeader = preferences.getString("AUTH_TOKEN","");
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        recyclerViewHoliday = findViewById(R.id.listview_holiday);
        recyclerViewBirthday = findViewById(R.id.listview_birthday);
        recyclerViewWork = findViewById(R.id.listview_work);

        recyclerViewHoliday.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewBirthday.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewWork.setLayoutManager(new LinearLayoutManager(this));
        // Each list gets its own divider decoration instance.
        recyclerViewHoliday.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewBirthday.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewWork.addItemDecoration(new SimpleDividerItemDecoration(this));

        recyclerViewHoliday.setNestedScrollingEnabled(false);
        recyclerViewBirthday.setNestedScrollingEnabled(false);
        recyclerViewWork.setNestedScrollingEnabled(false);

        // Adapters are attached to the empty backing lists now. The callbacks later mutate those
        // same list objects and call notifyDataSetChanged, so the lists must never be reassigned.
        holidayAdapter = new HolidayListAdapter(holidayList, this);
        birthdayAdapter = new AnniversaryAdapter(birthdayList, this);
        anniversaryAdapter = new AnniversaryAdapter(workAnniversaryList, this);
        recyclerViewHoliday.setAdapter(holidayAdapter);
        recyclerViewBirthday.setAdapter(birthdayAdapter);
        recyclerViewWork.setAdapter(anniversaryAdapter);
        // All three lists start hidden, which matches the three collapsed flags starting as true.
        recyclerViewHoliday.setVisibility(View.GONE);
        recyclerViewBirthday.setVisibility(View.GONE);
        recyclerViewWork.setVisibility(View.GONE);

        // The card, arrow and animation lookups must precede cardListeners. The click handlers it
        // registers use the arrows and animations, which would otherwise still be null.
        setCards();
        setArrows();
        setAnim();
        cardListeners();

        // The three requests are enqueued independently, and their callbacks may arrive in any
        // order. Each callback touches only its own list and adapter, so the order does not
        // matter.
        GetUpComingHolidays(employeeId);
        getUpcomingBirthday();
        getUpcomingWorkAnniversary();
    }

    private void setCards() {
        holidayCard = findViewById(R.id.holidayCard);
        birthdayCard = findViewById(R.id.birthdayCard);
        workCard = findViewById(R.id.workAnniversaryCard);
    }

    private void setAnim() {
        rotatePlus = AnimationUtils.loadAnimation(UpComingActivity.this, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(UpComingActivity.this, R.anim.rotate_minus);
    }

    private void setArrows() {
        arrowHoliday = findViewById(R.id.holidayArrow);
        arrowBirthday = findViewById(R.id.birthdayArrow);
        arrowWork = findViewById(R.id.workArrow);
    }

    /**
     * Example: the first tap on the holiday card finds holidayCollapsed true. It plays rotateMinus
     * on arrowHoliday, sets the flag to false and shows the list. A second tap reverses each step.
     * The numbers 1, 2 and 3 passed here select the arrow.
     */
    private void cardListeners() {
        holidayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holidayCollapsed) {
                    rotateMinus(1);
                    holidayCollapsed = false;
                    recyclerViewHoliday.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(1);
                    holidayCollapsed = true;
                    recyclerViewHoliday.setVisibility(View.GONE);
                }
            }
        });

        birthdayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (birthdayCollapsed) {
                    rotateMinus(2);
                    birthdayCollapsed = false;
                    recyclerViewBirthday.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(2);
                    birthdayCollapsed = true;
                    recyclerViewBirthday.setVisibility(View.GONE);
                }
            }
        });

        workCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workCollapsed) {
                    rotateMinus(3);
                    workCollapsed = false;
                    recyclerViewWork.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(3);
                    workCollapsed = true;
                    recyclerViewWork.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * card selects the arrow: 1 is holiday, 2 is birthday, and any other value is work anniversary.
     */
    private void rotatePlus(int card) {
        if (card == 1) {
            // Both calls pass the same shared Animation, so toggling two cards in quick succession
            // restarts one object on two views.
            arrowHoliday.setAnimation(rotatePlus);
            arrowHoliday.startAnimation(rotatePlus);
        } else if (card == 2){
            arrowBirthday.setAnimation(rotatePlus);
            arrowBirthday.startAnimation(rotatePlus);
        } else {
            arrowWork.setAnimation(rotatePlus);
            arrowWork.startAnimation(rotatePlus);
        }
    }

    /**
     * Uses the same mapping of card as rotatePlus.
     */
    private void rotateMinus(int card) {
        if (card == 1) {
            arrowHoliday.setAnimation(rotateMinus);
            arrowHoliday.startAnimation(rotateMinus);
        } else if (card == 2) {
            arrowBirthday.setAnimation(rotateMinus);
            arrowBirthday.startAnimation(rotateMinus);
        } else {
            arrowWork.setAnimation(rotateMinus);
            arrowWork.startAnimation(rotateMinus);
        }
    }

    /**
     * Unlike the other two fetches, this one takes the employee id and sends it with the request.
     * When offline it shows a toast and returns before showing the dialog, so the dialog is never
     * left open without a request.
     */
    private void GetUpComingHolidays(String employeeId) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();

        // Each of the three fetches calls resetApiClient and then getClient with the same
        // arguments, built from the custom URL, the stored token, the IMEI and the assembly id.
        ApiClient.resetApiClient();
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(this),
                authHeader, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);
        service.GetUpcomingHoliday(employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<Holiday>>() {
            @Override
            public void onResponse(@NonNull Call<List<Holiday>> call, @NonNull Response<List<Holiday>> response) {
                if (response.isSuccessful()) {
                    // A null or empty body leaves the previous contents in place rather than
                    // clearing them. On the first load, that means the holiday section stays
                    // empty.
                    if (response.body() != null && response.body().size() > 0) {
                        holidayList.clear();
                        holidayList.addAll(response.body());
                        holidayAdapter.notifyDataSetChanged();
                    }
                    // The dialog is dismissed on every outcome: success, error status or failure.
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Holiday>> call, @NonNull Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }
        });
    }

    private void getUpcomingBirthday() {
        // Returns without a toast when offline. The holiday fetch runs first in onCreate and has
        // already shown one.
        if (!Util.haveNetworkConnection(this)) return;
        ApiClient.resetApiClient();
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(this),
                authHeader, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);
        service.GetUpcomingBirthday(Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<Anniversary>>() {
            @Override
            public void onResponse(@NonNull Call<List<Anniversary>> call, @NonNull Response<List<Anniversary>> response) {
                if (response.isSuccessful()) {
                    // Same rule as the holiday callback: only a non-empty body replaces the
                    // birthday list.
                    if (response.body() != null && response.body().size() > 0) {
                        birthdayList.clear();
                        birthdayList.addAll(response.body());
                        birthdayAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Errors are ignored, so the birthday list keeps what it held, which is empty on the
            // first load.
            @Override
            public void onFailure(@NonNull Call<List<Anniversary>> call, @NonNull Throwable t) {
            }
        });
    }

    private void getUpcomingWorkAnniversary() {
        // Same offline rule as the birthday fetch: return silently, because the holiday fetch
        // already warned.
        if (!Util.haveNetworkConnection(this)) return;
        ApiClient.resetApiClient();
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(this),
                authHeader, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);
        service.GetUpcomingWorkingAnniversary(Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<Anniversary>>() {
            @Override
            public void onResponse(@NonNull Call<List<Anniversary>> call, @NonNull Response<List<Anniversary>> response) {
                if (response.isSuccessful()) {
                    // Only a non-empty body replaces the work anniversary list; anything else
                    // keeps the current rows.
                    if (response.body() != null && response.body().size() > 0) {
                        workAnniversaryList.clear();
                        workAnniversaryList.addAll(response.body());
                        anniversaryAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Failure is ignored, as in the birthday request.
            @Override
            public void onFailure(@NonNull Call<List<Anniversary>> call, @NonNull Throwable t) {
            }
        });
    }

    private void setUpcomingBadgeCount(int upcomingCount) {
        // Writes the count to the login preferences under its own key. preferences is assigned in
        // onCreate, so this can only be called after that.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_UPCOMING", upcomingCount);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the signature of a layout onClick handler. If no app can open the URL, the exception is
     * swallowed and nothing happens.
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
