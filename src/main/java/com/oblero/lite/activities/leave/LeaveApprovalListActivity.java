/*
 * Lists the leave applications waiting for the signed-in employee's approval and opens
 * LeaveApprovalDetailActivity for a tapped row. onCreate applies the saved theme, reads the stored
 * token and employee id, connects approvalsList to the RecyclerView through LeaveApprovalAdapter,
 * and loads the list. The detail screen is started with request code 1, and when it comes back
 * with RESULT_OK after an action, onActivityResult loads the list from the server again.
 */
package com.oblero.lite.activities.leave;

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
import com.oblero.lite.adapter.LeaveApprovalAdapter;
import com.oblero.lite.adapter.RecyclerItemClickListener;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.LeaveApproval;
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

public class LeaveApprovalListActivity extends AppCompatActivity{

    private SpotsDialog progressDialog;

    private String authToken;
    private String employeeId;

    private RecyclerView recyclerView;
    private TextView messageTextApproval;

    /**
     * Passed to the adapter in onCreate; getLeaveApprovalList clears and refills it in place, then
     * notifies the adapter.
     */
    private ArrayList<LeaveApproval> approvalsList = new ArrayList<>();
    private LeaveApprovalAdapter adapter;
    private SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 1 matches the one used when the detail screen is started from the item
        // click handler.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                getLeaveApprovalList(employeeId);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing or unrecognised theme id falls back to the Cerello styles in the final branch.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        int progressAlertTheme;
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressAlertTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressAlertTheme = R.style.RedThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressAlertTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            progressAlertTheme = R.style.CerelloCustomProgressAlert;
        }

        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(progressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false).build();

        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        Toolbar toolbar = findViewById(R.id.leave_application_approval_activity_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application Approval");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageTextApproval = findViewById(R.id.leave_approval_message_text_view);

        recyclerView = findViewById(R.id.leave_application_approval_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaveApprovalAdapter(approvalsList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tap is ignored, apart from a toast, when offline, because the detail
                        // screen loads its action buttons over the network.
                        if (!Util.haveNetworkConnection(LeaveApprovalListActivity.this)) {
                            Util.showToast(LeaveApprovalListActivity.this, "Please enable internet to continue.", false);
                            return;
                        }
                        Intent intent = new Intent(LeaveApprovalListActivity.this, LeaveApprovalDetailActivity.class);
                        // The detail screen reads this object back with getSerializableExtra under
                        // the same "LeaveApproval" key.
                        intent.putExtra("LeaveApproval", approvalsList.get(position));
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        getLeaveApprovalList(employeeId);
    }

    public void getLeaveApprovalList(String empId) {
        if (!Util.haveNetworkConnection(LeaveApprovalListActivity.this)) {
            Util.showToast(LeaveApprovalListActivity.this, "Please enable internet to continue.", false);
            return;
        }

        // The list is cleared and the message view shown before the request, so an empty result,
        // an error, or a failure leaves the RecyclerView hidden and the message visible.
        progressDialog.show();
        approvalsList.clear();
        recyclerView.setVisibility(View.GONE);
        messageTextApproval.setVisibility(View.VISIBLE);

        ApiClient.resetApiClient();
        final EmployeeApi apiService = ApiClient.getClient(Util.getCustomUrl(this),
                authToken, Util.getIMEI(this), false,
                Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<List<LeaveApproval>> call = apiService.getEmployeeLeaveApplicationApprovalList(empId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<LeaveApproval>>() {
            @Override
            public void onResponse(Call<List<LeaveApproval>> call, Response<List<LeaveApproval>> response) {
                if (response.isSuccessful() && response.body()!=null) {
                    // Only a non-empty list reveals the RecyclerView; a successful but empty
                    // response shows no toast and keeps the message view.
                    if (response.body().size()>0) {
                        approvalsList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        messageTextApproval.setVisibility(View.GONE);
                    }
                } else {
                    // An unsuccessful HTTP response shows its status message as a toast.
                    Util.showToast(LeaveApprovalListActivity.this, response.message(), true);
                }

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<LeaveApproval>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A transport failure shows the fixed failed_network_call string rather than the
                // exception text.
                Util.showToast(LeaveApprovalListActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    /**
     * Writes the same BADGE_LEAVE_APPROVAL key that the detail screen decrements after a
     * successful action.
     */
    private void setLeaveApprovalBadgeCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_LEAVE_APPROVAL", count);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key and closes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the empress_url address with ACTION_VIEW and does nothing when no app can handle it.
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
