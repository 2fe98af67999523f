/*
 * Shows the leave section as a two-column grid of three tiles and opens the matching screen when
 * one is tapped. onCreate reads the signed-in employee's stored preferences, then getMenuList
 * builds the tile list and hands it to setMenuInLayout, which binds it to the RecyclerView. A tap
 * maps its position back to a menu code, checks for a network connection, then starts the activity
 * for that code.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.MenuAdapter;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.MenuItems;
import com.oblero.lite.utils.GridSpacingItemDecoration;
import com.oblero.lite.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class LeaveMenuActivity extends AppCompatActivity {

    private RecyclerView leaveMenuRecyclerView;
    private List<MenuItems> menuItemsLeave = new ArrayList<>();

    private String employeeName;
    private SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity can be
        // intercepted.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_menu);
        Toolbar toolbar = findViewById(R.id.leave_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave");
            // Shows the up arrow, which onOptionsItemSelected handles as a back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The preference file name and keys must match those used where the login values are
        // written, or the defaults apply.
        preferences = this.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        preferences.getString("EMPLOYEE_ID", "");
        employeeName = preferences.getString("EMPLOYEE_NAME", "");

        getMenuList();
    }

    private void getMenuList() {
        // Clearing first keeps a repeat call from adding the three tiles again.
        menuItemsLeave.clear();

        menuItemsLeave.add(new MenuItems(1,
                "LeaveApplication", "Leave Application", 0, false, true, "", 0));
        // The approval tile's badge count comes from the stored BADGE_LEAVE_APPROVAL value,
        // falling back to 0 when the key is absent.
        menuItemsLeave.add(new MenuItems(2,
                "LeaveApproval", "Leave Approval", 0, false, true, "", preferences.getInt("BADGE_LEAVE_APPROVAL", 0)));
        menuItemsLeave.add(new MenuItems(3,
                "CompensatoryLeaveCertificate", "Compensatory Leave Certificate", 0, false, true, "", 0));


        setMenuInLayout();
    }

    private void setMenuInLayout() {

        MenuAdapter mAdapter = new MenuAdapter(this, menuItemsLeave, new OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The adapter receives this same list, so the clicked position indexes the tile
                // that was tapped as long as the list is not changed.
                String menuCode = menuItemsLeave.get(position).getMenuCode();
                setMenuOnClickListener(menuCode);
            }
        });

        leaveMenuRecyclerView = findViewById(R.id.leaveRecyclerView);
        // Setting the layout manager and spacing only once keeps a second call from stacking
        // another item decoration.
        if (leaveMenuRecyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            leaveMenuRecyclerView.setLayoutManager(mLayoutManager);
            leaveMenuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        }
        leaveMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        leaveMenuRecyclerView.setAdapter(mAdapter);
    }

    private void setMenuOnClickListener(String menuCode) {

        // Every tile needs a connection; when offline, a toast is shown and no screen opens.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "No internet connection. Please enable internet and try again.", false);
            return;
        }

        openMenu(menuCode);
    }

    private void openMenu(String menuCode) {

        // These codes must match the menu codes set in getMenuList exactly; a code with no case
        // opens nothing.
        switch (menuCode) {
            case "LeaveApplication":
                openLeaveApplicationGraph();
                break;
            case "LeaveApproval":
                openLeaveApproval();
                break;
            case "CompensatoryLeaveCertificate":
                openCplCertificate();
                break;
        }
    }

    private void openLeaveApplicationGraph() {
        startActivity(new Intent(this, LeaveGraphActivity.class));
    }

    private void openLeaveApproval() {
        startActivity(new Intent(this, LeaveApprovalListActivity.class));
    }

    private void openCplCertificate() {
        startActivity(new Intent(this, CPLCertificateActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View view) {
        // Opens the URL from the empress_url string resource through an ACTION_VIEW intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
