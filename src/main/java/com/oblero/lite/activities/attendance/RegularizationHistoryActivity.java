/*
 * Lists the regularization history of one application for the logged-in employee. onCreate applies
 * a theme chosen from the saved theme id before super.onCreate and builds a progress dialog in the
 * matching style. It binds the RecyclerView to historyList through RegHistoryAdapter and, only
 * when the intent has extras, calls getRegHistoryList with the saved employee id and the
 * "applicationId" extra. The adapter holds the same list instance, so the network callback fills
 * historyList and then notifies the adapter.
 */
package com.oblero.lite.activities.attendance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.RegHistoryAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegularizationHistoryActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private String authToken;
    private RecyclerView recyclerView;
    private RegHistoryAdapter adapter;
    private TextView noItemText;
    /**
     * Handed to the adapter once and then only cleared and refilled in place, so the adapter
     * always sees the current contents.
     */
    private ArrayList<AttendanceApproval> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so the inflated views pick
        // up the chosen theme.
        SharedPreferences pref = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int styleResId = 0, progressStyleResId = 0;
        // Any stored id that matches none of the three theme constants, including a missing key,
        // falls through to the Cerello theme and its progress style.
        int themeID = pref.getInt("THEME_ID", 0);
        if (themeID == AppGlobals.THEME_BLUE) {
            styleResId = R.style.BlueTheme;
            progressStyleResId = R.style.BlueThemeCustomProgressAlert;
        } else if (themeID == AppGlobals.THEME_RED) {
            styleResId = R.style.RedTheme;
            progressStyleResId = R.style.RedThemeCustomProgressAlert;
        } else if (themeID == AppGlobals.THEME_GREEN) {
            styleResId = R.style.GreenTheme;
            progressStyleResId = R.style.GreenThemeCustomProgressAlert;
        } else {
            styleResId = R.style.CerelloTheme;
            progressStyleResId = R.style.CerelloCustomProgressAlert;
        }
        setTheme(styleResId);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regularization_history);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(progressStyleResId)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        SharedPreferences userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        String employeeId = userInfoPref.getString("EMPLOYEE_ID", "");

        Toolbar toolbar = findViewById(R.id.attendance_application_reg_history_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // With no extras the title is "History"; with extras it is the "title" string, which
            // Bundle.getString returns as null when that key is absent.
            getSupportActionBar().setTitle(getIntent().getExtras() == null ? "History" : getIntent().getExtras().getString("title"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        noItemText = findViewById(R.id.noItemText);
        recyclerView = findViewById(R.id.attendance_reg_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RegHistoryAdapter(historyList, this);
        recyclerView.setAdapter(adapter);

        // Without extras no request is made, so the list stays empty and the empty-state view
        // keeps its layout default.
        if (getIntent().getExtras() == null)
            return;
        String applicationId = getIntent().getExtras().getString("applicationId");
        getRegHistoryList(employeeId, applicationId);
    }


    public void getRegHistoryList(String employeeId, String applicationId) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        // The list is cleared and the empty state shown before the request, so a response with no
        // items leaves "no item" text visible.
        historyList.clear();
        recyclerView.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<List<AttendanceApproval>> call = employeeApi.GetRegularizationRequest(employeeId, applicationId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<AttendanceApproval>>() {
            @Override
            public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                // A successful but empty body keeps the empty state. An unsuccessful one shows the
                // HTTP status message, and the adapter is notified in both cases because the list
                // was cleared.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                        historyList.addAll(response.body());
                        recyclerView.setVisibility(View.VISIBLE);
                        noItemText.setVisibility(View.GONE);
                    }
                } else {
                    Util.showToast(RegularizationHistoryActivity.this, response.message(), true);
                }
                adapter.notifyDataSetChanged();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // A fixed message is shown here instead of the throwable's text.
                Util.showToast(RegularizationHistoryActivity.this, "Something went wrong. Please try again.", true);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is handled like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the empress_url resource in an external viewer; if no app handles it, the exception is
     * ignored and the screen stays as it is.
     */
    public void loadEmpressPage(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(this.getResources().getString(R.string.empress_url)));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
