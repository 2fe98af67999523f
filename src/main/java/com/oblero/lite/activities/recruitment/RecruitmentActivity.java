/*
 * Shows a two-column grid of recruitment menu tiles and opens InterviewRatingActivity from either
 * tile, but only when a network connection is present. onCreate sets up the toolbar, then
 * getMenuList fills the item list and setMenuInLayout binds it to the grid. A tile tap passes the
 * item's menu code through the connection check in setMenuOnClickListener to openMenu, which turns
 * the code into a showHistory flag. The code strings built in getMenuList must match the switch
 * cases in openMenu exactly.
 */
package com.oblero.lite.activities.recruitment;

import android.content.Context;
import android.content.Intent;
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

public class RecruitmentActivity extends AppCompatActivity {

    /**
     * The click callback indexes this list by tapped position, which lines up with the grid
     * because the same list is handed to the adapter.
     */
    private List<MenuItems> menuItemsRecruitment = new ArrayList<>();
    private RecyclerView recruitmentMenuRecyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so layout inflation
        // goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);

        Toolbar toolbarRecruitment = findViewById(R.id.toolbarRecruitment);
        setSupportActionBar(toolbarRecruitment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Recruitment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getMenuList();
    }

    private void getMenuList() {
        // Clearing first means a repeated call rebuilds the two tiles instead of appending
        // duplicates.
        menuItemsRecruitment.clear();
        // The second argument is the code that openMenu switches on, so "InterviewRating" here
        // must equal the case label there.
        menuItemsRecruitment.add(new MenuItems(1, "InterviewRating", "Interview Rating", 0, false, true, "", 0));
        menuItemsRecruitment.add(new MenuItems(2, "InterviewRatingHistory", "Rating History", 0, false, true, "", 0));

        //Set to layout
        setMenuInLayout();
    }

    private void setMenuInLayout() {
        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsRecruitment, new OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                String menuCode = menuItemsRecruitment.get(position).getMenuCode();

                setMenuOnClickListener(menuCode);
            }
        });

        recruitmentMenuRecyclerView = findViewById(R.id.recruitmentRecyclerView);

        // Reusing an existing layout manager means a second call does not stack another spacing
        // decoration on the grid.
        RecyclerView.LayoutManager layoutManager = recruitmentMenuRecyclerView.getLayoutManager();

        if (layoutManager == null) {
            int numberOfColumns = 2;
            layoutManager = new GridLayoutManager(this, numberOfColumns);
            recruitmentMenuRecyclerView.setLayoutManager(layoutManager);

            int spacing = 8; // spacing between views in grid
            // The 8 dp gap is converted to pixels for the current screen before the decoration
            // uses it.
            recruitmentMenuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(numberOfColumns, Util.dpToPx(this, spacing), true));
        }

        recruitmentMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recruitmentMenuRecyclerView.setAdapter(menuAdapter);

    }

    private void setMenuOnClickListener(final String menuCode) {

        // Offline taps stop here with a toast, so no screen is opened.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "No internet connection. Please enable internet and try again.", false);
            return;
        }
        openMenu(menuCode);
    }

    private void openMenu(String menuCode) {
        // A code that matches neither case falls through and nothing opens.
        switch (menuCode) {
            case "InterviewRating":
                openInterviewRating(false);
                break;
            case "InterviewRatingHistory":
                openInterviewRating(true);
                break;
        }
    }

    private void openInterviewRating(boolean showHistory) {
        Intent interviewRatingIntent = new Intent(RecruitmentActivity.this, InterviewRatingActivity.class);
        // InterviewRatingActivity gets false for the rating tile and true for the history tile.
        interviewRatingIntent.putExtra("showHistory", showHistory);
        startActivity(interviewRatingIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves the same as the system back action.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
