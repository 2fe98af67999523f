/*
 * Loads the signed-in employee's confirmation review history into a list and opens a detail screen
 * for the entry the user taps. onCreate applies the stored theme and builds a matching progress
 * dialog. initXml then wires the RecyclerView and adapter around the shared employeeList, and
 * getEmployeeList fills that same list from the network. The adapter holds this list object, so
 * the fetch changes it in place and notifies the adapter instead of replacing it. The empty-state
 * text shows by default and gives way to the list only when the server returns at least one entry.
 */
package com.oblero.lite.activities.job_confirmation;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import com.oblero.lite.adapter.PerformanceEmployeeAdapter;
import com.oblero.lite.adapter.SimpleDividerItemDecoration;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.PerformanceReviewEmployee;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobConfirmationHistoryActivity extends AppCompatActivity
{
    private RecyclerView performanceHistoryList;
    private SpotsDialog progressDialog;
    private PerformanceEmployeeAdapter adapter;
    /**
     * The adapter and the click handler share this list, so it must be changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<PerformanceReviewEmployee> employeeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Without a stored value the theme id is 0; any id that matches none of the three
        // AppGlobals constants falls through to the last branch.
        int theme = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE).getInt("THEME_ID", 0);
        int progressAlertStyle;
        if (theme == AppGlobals.THEME_BLUE)
        {
            setTheme(R.style.BlueTheme);
            progressAlertStyle = R.style.BlueThemeCustomProgressAlert;
        }
        else if (theme == AppGlobals.THEME_RED)
        {
            setTheme(R.style.RedTheme);
            progressAlertStyle = R.style.RedThemeCustomProgressAlert;
        }
        else if (theme == AppGlobals.THEME_GREEN)
        {
            setTheme(R.style.GreenTheme);
            progressAlertStyle = R.style.GreenThemeCustomProgressAlert;
        }
        else
        {
            setTheme(R.style.CerelloTheme);
            progressAlertStyle = R.style.CerelloCustomProgressAlert;
        }

        // setTheme has to come before super.onCreate and setContentView so the inflated views pick
        // up the chosen theme's attributes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_confirmation_history);

        // Set toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbarConfirmationHistory);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("Confirmation History");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The dialog is not cancelable, so the user cannot dismiss it during the request; only the
        // response and failure callbacks close it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(progressAlertStyle).setMessage("Just a moment...")
                .setCancelable(false).build();

        // initXml must run first because getEmployeeList uses performanceHistoryList and adapter,
        // which stay null until initXml sets them.
        initXml();
        getEmployeeList();
    }

    private void initXml()
    {
        performanceHistoryList = findViewById(R.id.confirmationHistoryRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        performanceHistoryList.setLayoutManager(linearLayoutManager);
        performanceHistoryList.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The position from a click indexes employeeList directly, which is correct only because
        // the adapter is built over this same list object.
        adapter = new PerformanceEmployeeAdapter(this, employeeList, new OnClickListener()
        {
            @Override
            public void onItemClickListener(View view, int position)
            {
                Intent viewRatingIntent = new Intent(JobConfirmationHistoryActivity.this, ConfirmationHistoryDetailsActivity.class);
                // Each extra comes from the entry at the tapped position; the keys are plain
                // strings and must match what the receiving screen reads.
                viewRatingIntent.putExtra("candidateId", employeeList.get(position).getEmployeeId());
                viewRatingIntent.putExtra("candidateName", employeeList.get(position).getEmployeeName());
                viewRatingIntent.putExtra("performanceReviewId", employeeList.get(position).getPerformanceReviewId());
                startActivity(viewRatingIntent);
            }
        });
        performanceHistoryList.setAdapter(adapter);
    }

    // Get list of reviewed candidates with ratings
    private void getEmployeeList()
    {
        // Check internet connectivity
        if(!Util.haveNetworkConnection(this))
        {
            // This early return happens before the dialog is shown or the list is cleared, so rows
            // loaded earlier stay on screen.
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // Missing values fall back to empty strings, and the request is still sent with them.
        String authToken = preferences.getString("AUTH_TOKEN", "");
        String employeeId = preferences.getString("EMPLOYEE_ID", "");
        progressDialog.show();

        // The screen is put back to its empty state and old rows are cleared before the request,
        // so a refetch cannot append to stale entries.
        final TextView emptyText = findViewById(R.id.emptyText);
        performanceHistoryList.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        employeeList.clear();

        ApiClient.resetApiClient();
        EmployeeApi confirmationApi = ApiClient.getClient(Util.getCustomUrl(this),
                authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<List<PerformanceReviewEmployee>> call = confirmationApi.getReviewHistoryList(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<PerformanceReviewEmployee>>()
        {
            @Override
            public void onResponse(Call<List<PerformanceReviewEmployee>> call, Response<List<PerformanceReviewEmployee>> response)
            {
                // A successful response with an empty list leaves the empty-state text visible and
                // shows no toast.
                if(response.isSuccessful() && response.body() != null)
                {
                    if(response.body().size() > 0)
                    {
                        performanceHistoryList.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        employeeList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    }
                }
                else if(response.errorBody() != null)
                {
                    // The error body is read as JSON with a Message field; if parsing fails or the
                    // field is missing, the exception's message is shown instead.
                    try
                    {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Util.showToast(JobConfirmationHistoryActivity.this, errorObject.getString("Message"), true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Util.showToast(JobConfirmationHistoryActivity.this, e.getMessage(), true);
                    }
                }
                else if(!response.isSuccessful())
                {
                    Util.showToast(JobConfirmationHistoryActivity.this, response.message(), true);
                }

                // The dialog is dismissed after every response branch, including error branches.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<PerformanceReviewEmployee>> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // A transport failure shows a fixed string resource and leaves the empty-state
                // text in view.
                Util.showToast(JobConfirmationHistoryActivity.this, getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow behaves the same as the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute calls; it
     * opens a fixed web page and does nothing if no app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hrportal.example/"));
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
