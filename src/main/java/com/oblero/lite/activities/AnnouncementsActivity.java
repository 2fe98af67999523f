/*
 * Shows a server-supplied list of announcements and opens a chosen one in a bottom sheet. onCreate
 * applies a theme and matching progress-dialog style, inflates the layout, calls initXml to bind
 * the RecyclerView and set up the hidden sheet, then calls getAnnouncements. That method clears
 * the shared announcementList, shows the empty-state text and the dialog, and enqueues a Retrofit
 * request. A non-empty successful reply fills the same list object the adapter holds and swaps the
 * list in for the empty-state text. Tapping a row fills and expands the sheet, and back or up
 * hides an open sheet before the screen finishes.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.AnnouncementAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.Announcement;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnouncementsActivity extends AppCompatActivity {

    private RecyclerView announcementListView;
    /**
     * Created in the constructor so it exists before initXml hands it to the adapter; the adapter,
     * the click listener and getAnnouncements all share this one instance, which is only cleared
     * and refilled, never replaced.
     */
    private List<Announcement> announcementList;
    private AnnouncementAdapter announcementAdapter;
    /**
     * Assigned in setupBottomSheet and read by onBackPressed and openBottomSheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private SpotsDialog progressDialog;
    private TextView noItemText;

    public AnnouncementsActivity() {
        announcementList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme id picks both the activity theme, set before super.onCreate, and the
        // matching progress dialog style. Unknown ids or 0 use the Cerello pair.
        int spotTheme;
        SharedPreferences themePreference = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = themePreference.getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            spotTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            spotTheme = R.style.RedThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            spotTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            spotTheme = R.style.CerelloCustomProgressAlert;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_announcements);
        Toolbar toolbar = findViewById(R.id.toolbarAnnouncement);
        setSupportActionBar(toolbar);
        setTitle("Announcement");
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Non-cancelable, so the user cannot dismiss it while the request is in flight; both
        // Retrofit callbacks dismiss it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(spotTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // initXml must run first because getAnnouncements touches noItemText, announcementListView
        // and the adapter.
        initXml();
        getAnnouncements();
    }

    private void initXml() {
        noItemText = findViewById(R.id.noItemText);
        announcementListView = findViewById(R.id.announcementRecyclerview);
        announcementListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list object itself, so the notifyDataSetChanged after addAll is
        // what makes new rows appear.
        announcementAdapter = new AnnouncementAdapter(this, announcementList, onAnnouncementClickListener);
        announcementListView.setAdapter(announcementAdapter);
        setupBottomSheet();
    }

    private OnClickListener onAnnouncementClickListener = new OnClickListener() {
        @Override
        public void onItemClickListener(View v, int position) {
            // The position indexes the same list the adapter displays, so it picks the tapped
            // row's announcement.
            openBottomSheet(announcementList.get(position));
        }
    };

    private void setupBottomSheet() {
        LinearLayout announcementBottomSheetView = findViewById(R.id.announcementBottomSheet);
        // Setting a click listener, even null, makes the view clickable, so taps on the sheet are
        // consumed by it instead of reaching the list underneath.
        announcementBottomSheetView.setOnClickListener(null);
        bottomSheetBehavior = BottomSheetBehavior.from(announcementBottomSheetView);
        // The sheet stays hidden until a row is tapped.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // A slide offset of 0 is the collapsed position; when the sheet is dragged down to
                // it, it is hidden instead, so the sheet is either expanded or hidden, never left
                // collapsed.
                if (slideOffset == 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });
    }


    /* SERVER CALLS */


    private void getAnnouncements() {
        SharedPreferences employeeLoginPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        final String employeeId = employeeLoginPref.getString("EMPLOYEE_ID", "");
        // Both values default to an empty string when the login preferences hold none, and are
        // still sent with the request.
        final String authToken = employeeLoginPref.getString("AUTH_TOKEN", "");
        // The empty state is set before the request, so a failed call, an error reply or an empty
        // body all leave "no item" text showing.
        progressDialog.show();
        announcementList.clear();
        announcementListView.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(AnnouncementsActivity.this), false, Util.getAssemblyId(AnnouncementsActivity.this)).create(EmployeeApi.class);
        // Retrofit on Android runs these callbacks on the main thread, which is why they can
        // update views and the adapter directly.
        employeeApi.GetAnnouncement(employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<Announcement>>() {
            @Override
            public void onResponse(Call<List<Announcement>> call, Response<List<Announcement>> response) {
                if (response.isSuccessful()) {
                    // A null or empty body changes nothing, leaving the empty state from before
                    // the call; an unsuccessful HTTP status shows the server's message in a toast
                    // instead.
                    if (response.body() != null && response.body().size() != 0) {
                        announcementList.addAll(response.body());
                        announcementListView.setVisibility(View.VISIBLE);
                        noItemText.setVisibility(View.GONE);
                        announcementAdapter.notifyDataSetChanged();
                    }
                } else
                    Util.showToast(AnnouncementsActivity.this, response.message(), true);
                // Checked before dismissing in both callbacks.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Announcement>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Reached when the request could not be completed, for example with no network, as
                // opposed to the server replying with an error status.
                Util.showToast(AnnouncementsActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    /**
     * The sheet's views are looked up and refilled on every call, so each tap replaces whatever
     * the previous announcement showed.
     */
    private void openBottomSheet(Announcement announcement) {
        TextView announcementTitleBottom = findViewById(R.id.announcementTitleBottom);
        TextView announcementDateBottom = findViewById(R.id.announcementDateBottom);
        TextView announcementDetailsBottom = findViewById(R.id.announcementDetailsBottom);

        announcementTitleBottom.setText(announcement.getAnnouncementTitle());
        announcementDateBottom.setText(Util.parseDateToddMMyyyy(announcement.getPublishedDate()));
        // The flag-taking Html.fromHtml overload exists only from API 24 (N); compact mode
        // separates block elements with single line breaks, and older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            announcementDetailsBottom.setText(Html.fromHtml(announcement.getAnnouncementDetails(), Html.FROM_HTML_MODE_COMPACT));
        else
            announcementDetailsBottom.setText(Html.fromHtml(announcement.getAnnouncementDetails()));


        // Expanding is the only step that shows the sheet; setupBottomSheet left it hidden.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onBackPressed() {
        // Any state other than hidden, including expanded, dragging or settling, is treated as
        // open, so back first hides the sheet and only a second back closes the screen.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehavior.setHideable(true);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so it also closes an open sheet before
        // leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the URL from a string resource in any app that can view it; when none exists, the
     * ActivityNotFoundException is ignored and nothing happens.
     */
    public void loadEmpressPage(View view) {
        Intent empressIntent = new Intent(Intent.ACTION_VIEW);
        empressIntent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(empressIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
