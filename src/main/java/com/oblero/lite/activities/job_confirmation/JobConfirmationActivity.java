/*
 * Lists the employees with a pending job-confirmation review for the logged-in reviewer and routes
 * to the review and history screens. employeeList is shared with PerformanceEmployeeAdapter;
 * getEmployeeList clears it, resets the views to the empty state and enqueues a request with the
 * stored employee id and token, then appends a non-empty reply. Row taps read employeeList by
 * position to fill the extras for EmployeePerformanceActivity, and a submitted review triggers
 * getEmployeeList again. Error replies become a toast with the server's "Message" field when it
 * parses, otherwise the exception's or the HTTP message.
 */
package com.oblero.lite.activities.job_confirmation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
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

/**
 * Lists the employees whose job-confirmation review waits for the logged-in reviewer. A row opens
 * the review with request code 1, and the list reloads when the review returns RESULT_OK. The
 * toolbar's History action opens the reviews already given.
 */
public class JobConfirmationActivity extends AppCompatActivity
{
    private RecyclerView employeeRecyclerView;
    private TextView emptyText;
    private SpotsDialog progressDialog;
    private PerformanceEmployeeAdapter adapter;
    /**
     * Emptied and refilled by every getEmployeeList; the row listener indexes it by position.
     */
    private ArrayList<PerformanceReviewEmployee> employeeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Same theme mapping as the other job-confirmation screens; unknown ids fall back to
        // Cerello. It must precede super.onCreate.
        int theme = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE).getInt("THEME_ID", 0);
        // Picked in the same branch as the activity theme, so the progress dialog matches it.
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

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_confirmation);

        Toolbar toolbar = findViewById(R.id.toolbarJobConfirmation);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("Job Confirmation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(progressAlertStyle).setMessage("Just a moment...")
                .setCancelable(false).build();

        emptyText = findViewById(R.id.emptyText);
        employeeRecyclerView = findViewById(R.id.jobConfirmationRecyclerView);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a divider between rows.
        employeeRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The adapter keeps this same list instance, so reloads change employeeList in place.
        adapter = new PerformanceEmployeeAdapter(this, employeeList, new OnClickListener()
        {
            @Override
            public void onItemClickListener(View view, int position)
            {
                // The keys are the ones EmployeePerformanceActivity reads.
                Intent intent = new Intent(JobConfirmationActivity.this, EmployeePerformanceActivity.class);
                // Both values are read from employeeList at tap time, using the tapped row's
                // position.
                intent.putExtra("employeeId", employeeList.get(position).getEmployeeId());
                intent.putExtra("stateId", employeeList.get(position).getStateId());
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });
        employeeRecyclerView.setAdapter(adapter);

        getEmployeeList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes back only after a review was submitted, so the employee may have left
        // the list.
        if (requestCode == 1 && resultCode == RESULT_OK)
            getEmployeeList();
    }

    // Get list of employees awaiting review
    private void getEmployeeList()
    {
        if(!Util.haveNetworkConnection(this))
        {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String authToken = preferences.getString("AUTH_TOKEN", "");
        // The reviewer's own id, empty when no login is stored.
        String employeeId = preferences.getString("EMPLOYEE_ID", "");
        progressDialog.show();

        // Start from the empty state; only a non-empty reply reveals the list.
        employeeRecyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        // Clearing and notifying before the request keeps the adapter in step with the emptied
        // list, and a failed reload shows the empty text instead of stale rows.
        employeeList.clear();
        adapter.notifyDataSetChanged();

        ApiClient.resetApiClient();
        EmployeeApi confirmationApi = ApiClient.getClient(Util.getCustomUrl(this),
                authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        // The request carries the reviewer's id plus the value from Util.getEncryptedAlgorithm.
        Call<List<PerformanceReviewEmployee>> call = confirmationApi.getPendingReviewList(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<PerformanceReviewEmployee>>()
        {
            @Override
            public void onResponse(Call<List<PerformanceReviewEmployee>> call, Response<List<PerformanceReviewEmployee>> response)
            {
                // A successful reply with a null body, or an empty list, leaves the empty state
                // and shows no toast.
                if(response.isSuccessful() && response.body() != null)
                {
                    if(response.body().size() > 0)
                    {
                        employeeRecyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        employeeList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    }
                }
                else if(response.errorBody() != null)
                {
                    // An error body is expected to be JSON with a "Message" field.
                    try
                    {
                        // string() consumes the error body; a body that is not JSON, or has no
                        // "Message" key, throws and the catch shows the exception's message
                        // instead.
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Util.showToast(JobConfirmationActivity.this, errorObject.getString("Message"), true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Util.showToast(JobConfirmationActivity.this, e.getMessage(), true);
                    }
                }
                else if(!response.isSuccessful())
                {
                    // Reached only for an unsuccessful reply without an error body; message() is
                    // the HTTP status reason.
                    Util.showToast(JobConfirmationActivity.this, response.message(), true);
                }

                // Runs after every branch, so the dialog closes on any server reply.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<PerformanceReviewEmployee>> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network failures leave the emptied list and the empty text in place.
                Util.showToast(JobConfirmationActivity.this, getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The single "History" action.
        getMenuInflater().inflate(R.menu.menu_leave_application, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The History action uses the item id of the leave-application menu inflated above.
        if (id == R.id.action_menu_leave_application_history)
        {
            // Started without a request code, so returning from the history screen does not reload
            // the list.
            startActivity(new Intent(this, JobConfirmationHistoryActivity.class));
            return true;
        }
        else if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * needs.
     */
    public void loadEmpressPage(View view)
    {
        // Public with a single View parameter for a layout onClick; with no app able to open the
        // link, the tap does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
