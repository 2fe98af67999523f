/*
 * Shows the logged-in employee's surveys in a list fetched from the server, and opens a details
 * screen for a tapped survey. onCreate applies the stored color theme before inflating the layout,
 * builds a non-cancelable progress dialog, wires the toolbar and list, then starts the fetch.
 * getSurveyList reads the employee id and token from the login preferences, shows the dialog and
 * enqueues the request. Its callback either refills surveyList and installs a new adapter, or
 * hides the list and shows the empty text. Returning from the details screen with RESULT_OK runs
 * the same fetch again, which refreshes the list.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.SurveyAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.SurveyList;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyListActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private RecyclerView surveyListRecyclerView;
    private TextView emptyText;
    private SharedPreferences preferences;
    private SurveyAdapter adapter;
    /**
     * Backing list shared with the adapter and read by the click handler by position; it is
     * cleared and refilled in place on each non-empty response rather than replaced.
     */
    private ArrayList<SurveyList> surveyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. Any stored id other than the three theme constants selects the Cerello styles, and 0
        // is read when no id is stored.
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
        setContentView(R.layout.activity_survey_list);
        // Because the dialog cannot be cancelled by the user, only the network callbacks dismiss
        // it.
        progressDialog = (SpotsDialog) new SpotsDialog
                .Builder()
                .setContext(this)
                .setTheme(progressDialogStyle)
                .setMessage("Just a moment...")
                .setCancelable(false).build();
        // initXml must run before getSurveyList, because the callbacks use surveyListRecyclerView
        // and emptyText.
        initXml();
        getSurveyList();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbarSurveyList);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Survey");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        surveyListRecyclerView = findViewById(R.id.surveyListRecyclerView);
        surveyListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = findViewById(R.id.emptySurveyListText);
    }

    private void getSurveyList() {
        // Missing login values fall back to empty strings and are still sent. The preferences
        // field assigned here is also used by setSurveyBadgeCount.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String employeeId = preferences.getString("EMPLOYEE_ID", "");
        String authToken = preferences.getString("AUTH_TOKEN", "");
        progressDialog.show();

        ApiClient.resetApiClient();
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(this),
                authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);
        service.getSurveyList(employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<SurveyList>>() {
            @Override
            public void onResponse(@NonNull Call<List<SurveyList>> call, @NonNull Response<List<SurveyList>> response) {
                // Three cases hide the list and show the empty text: an unsuccessful status, a
                // null body and an empty body. onFailure does the same for transport errors.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            surveyListRecyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            surveyList.clear();
                            surveyList.addAll(response.body());
                            surveyListRecyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            // A new adapter is built on every non-empty response. The listener
                            // looks up surveyList at the clicked position, so the list must stay
                            // in the same order as the adapter's rows.
                            adapter = new SurveyAdapter(SurveyListActivity.this, surveyList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    // Opening a survey needs a connection; without one, only a
                                    // toast is shown.
                                    if (Util.haveNetworkConnection(SurveyListActivity.this)) {
                                        SurveyList survey = surveyList.get(position);
                                        Intent intent = new Intent(SurveyListActivity.this, SurveyDetailsActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("surveyDetails", survey);
                                        intent.putExtras(bundle);
                                        // Request code 1 is matched in onActivityResult to reload
                                        // the list when the details screen returns RESULT_OK.
                                        startActivityForResult(intent,1);
                                    } else {
                                        Util.showToast(SurveyListActivity.this, "Please enable internet to continue.", false);
                                    }
                                }
                            });
                            surveyListRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        surveyListRecyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // Reached on both the empty and non-empty paths; on the empty path the dialog
                    // was already dismissed, and the isShowing guard makes this second call do
                    // nothing.
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    surveyListRecyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<SurveyList>> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                surveyListRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the current list as it
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getSurveyList();
        }
    }

    private void setSurveyBadgeCount(int surveyCount) {
        // Relies on preferences having been assigned by getSurveyList, which onCreate always
        // calls.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_SURVEY", surveyCount);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initXml, acts like the back button.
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
