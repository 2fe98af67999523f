/*
 * Fetches and lists every review recorded for one candidate under one performance review. onCreate
 * applies the stored theme, reads candidateId and performanceReviewId from the intent, titles the
 * toolbar with the candidate's name and id, wires reviewList into the adapter and calls
 * getReviewList once. getReviewList sets the empty state and enqueues the request with the stored
 * token; a non-empty reply is appended to reviewList and revealed, while error replies become a
 * toast. Nothing calls getReviewList again, so the list is filled at most once per screen
 * instance.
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
import com.oblero.lite.adapter.ConfirmationHistoryDetailsAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.PerformanceReviewHistoryItem;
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
 * Shows every review given on one employee, as opened from a row of JobConfirmationHistoryActivity
 * with the extras "candidateId", "candidateName" and "performanceReviewId".
 */
public class ConfirmationHistoryDetailsActivity extends AppCompatActivity
{
    private RecyclerView reviewRecyclerView;
    private TextView emptyText;
    private SpotsDialog progressDialog;
    private ConfirmationHistoryDetailsAdapter adapter;
    /**
     * The adapter holds this same instance; it is only appended to, once, when the reply arrives.
     */
    private ArrayList<PerformanceReviewHistoryItem> reviewList = new ArrayList<>();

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
        setContentView(R.layout.activity_confirmation_history_details);

        String candidateId = getIntent().getStringExtra("candidateId");
        // 0 when the extra is missing; the value is sent as it stands.
        int performanceReviewId = getIntent().getIntExtra("performanceReviewId", 0);

        Toolbar toolbar = findViewById(R.id.toolbarHistoryDetails);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(getIntent().getStringExtra("candidateName"));
            // Shows e.g. "ID: 1024"; a missing candidateId extra shows "ID: null".
            getSupportActionBar().setSubtitle("ID: " + candidateId);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(progressAlertStyle).setMessage("Just a moment...")
                .setCancelable(false).build();

        emptyText = findViewById(R.id.emptyText);
        reviewRecyclerView = findViewById(R.id.historyDetailsRecyclerView);
        reviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConfirmationHistoryDetailsAdapter(this, reviewList);
        reviewRecyclerView.setAdapter(adapter);

        getReviewList(candidateId, performanceReviewId);
    }

    // Get every review given on the candidate
    private void getReviewList(String candidateId, int performanceReviewId)
    {
        // Without a connection no request is made and the progress dialog never shows.
        if(!Util.haveNetworkConnection(this))
        {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // The token is read when the request is made, not kept in a field.
        String authToken = preferences.getString("AUTH_TOKEN", "");
        progressDialog.show();

        // Only a non-empty reply hides the empty text.
        reviewRecyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

        ApiClient.resetApiClient();
        EmployeeApi confirmationApi = ApiClient.getClient(Util.getCustomUrl(this),
                authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        // The request carries the candidate and review ids plus the value from
        // Util.getEncryptedAlgorithm.
        Call<List<PerformanceReviewHistoryItem>> call = confirmationApi.getReviewHistoryDetails(candidateId,
                performanceReviewId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<PerformanceReviewHistoryItem>>()
        {
            @Override
            public void onResponse(Call<List<PerformanceReviewHistoryItem>> call, Response<List<PerformanceReviewHistoryItem>> response)
            {
                // A successful reply with a null body falls through the branches below without a
                // toast, since it is successful and normally has no error body; only the dialog is
                // dismissed.
                if(response.isSuccessful() && response.body() != null)
                {
                    if(response.body().size() > 0)
                    {
                        reviewRecyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        reviewList.addAll(response.body());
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
                        Util.showToast(ConfirmationHistoryDetailsActivity.this, errorObject.getString("Message"), true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Util.showToast(ConfirmationHistoryDetailsActivity.this, e.getMessage(), true);
                    }
                }
                else if(!response.isSuccessful())
                {
                    // Reached only for an unsuccessful reply without an error body; message() is
                    // the HTTP status reason.
                    Util.showToast(ConfirmationHistoryDetailsActivity.this, response.message(), true);
                }

                // Runs after every branch, so the dialog closes on any server reply.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<PerformanceReviewHistoryItem>> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network failures leave the empty state set before the request.
                Util.showToast(ConfirmationHistoryDetailsActivity.this, getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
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
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
