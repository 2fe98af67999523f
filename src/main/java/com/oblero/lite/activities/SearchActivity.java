/*
 * Employee directory screen: the user types a keyword, it goes to the employee search endpoint
 * through Retrofit, and the matches are listed in a RecyclerView. The launching intent picks one
 * of two modes. In search mode, tapping a row fills a bottom sheet with that person's details and
 * photo. In picker mode, tapping a row returns that person to the caller as a result and closes
 * the screen. onCreate applies the saved theme and reads the auth token, then initXml wires the
 * views and initIntro shows a first-run overlay; the results list is shared by the adapter and
 * every row callback, which index it by adapter position.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.EmployeeListAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.model.VehicleRequisitionEmployee;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.spotlight.SimpleTarget;
import com.oblero.lite.spotlight.Spotlight;
import com.oblero.lite.spotlight.Target;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View fields are filled once in initXml, before any listener that reads them is attached, so the
 * callbacks below can use them without null checks.
 */
public class SearchActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView messageText;
    private ProgressBar progressBar;
    private InputMethodManager imm;
    private String authToken;
    private SharedPreferences preferences;
    private SimpleSearchView searchView;

    /**
     * Single list object reused across searches: each successful response clears and refills it,
     * and each adapter is built on it, so row callbacks look up the tapped person here by
     * position.
     */
    private ArrayList<EmployeeProfileInformation> employeeList = new ArrayList<>();
    /**
     * Replaced by a new instance on every non-empty result and null until the first one arrives.
     */
    private EmployeeListAdapter adapter;

    /**
     * Controls the details card; the listeners in initXml push it back to hidden whenever the
     * search bar or its text field is touched or focused, so details never cover typing.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private CircleImageView userImageBottom;
    private TextView userNameBottom;
    private TextView userDesignationBottom;
    private TextView userBusinessLineBottom;
    private TextView userDepartmentBottom;
    private TextView userMobileBottom;
    private TextView userEmailBottom;
    private TextView userBloodGroupBottom;

    /**
     * True means directory mode, where a tap shows details; false means picker mode, where a tap
     * returns the person to the caller. It also decides whether the stored employee id is sent
     * with each search.
     */
    private boolean isSearch = true;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout inflates
        // with its colors. Any stored id that matches none of the three constants, including the
        // default 0 when nothing was saved and 0 is none of them, falls through to CerelloTheme.
        SharedPreferences themePreferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeID = themePreferences.getInt("THEME_ID",0);
        if(themeID == AppGlobals.THEME_BLUE)
        {
            setTheme(R.style.BlueTheme);
        }
        else if(themeID == AppGlobals.THEME_RED)
        {
            setTheme(R.style.RedTheme);
        }
        else if(themeID == AppGlobals.THEME_GREEN)
        {
            setTheme(R.style.GreenTheme);
        }
        else
        {
            setTheme(R.style.CerelloTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if(adapter != null)
        {
            adapter.saveStates(savedInstanceState);
        }

        // The token comes from the login preferences, and an empty string is used when none is
        // stored; it is passed to the API client as is.
        preferences  = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN","");

        // Picker mode is chosen whenever extras exist and isSearch is not true. Extras that lack
        // the key also select picker mode, because getBoolean defaults to false; with no extras at
        // all the screen stays in search mode.
        if(getIntent().getExtras() != null && !getIntent().getExtras().getBoolean("isSearch"))
            isSearch = false;

        Toolbar toolbar = findViewById(R.id.toolbarSearch);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Employee Directory");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initXml must run before initIntro and before the menu is built, because
        // onCreateOptionsMenu calls setMenuItem on searchView, which initXml assigns.
        initXml();
        initIntro();
    }
    /**
     * Looks up every view and hides the details sheet. It then attaches the listeners that keep
     * the sheet hidden while the search bar is in use, hooks query submission to searchEmployee,
     * and opens the search bar shortly after start.
     */
    private void initXml()
    {
        searchView = findViewById(R.id.searchView);
        messageText = findViewById(R.id.message_text_view);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.emp_directory_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout bottomSheetCard= findViewById(R.id.bottom_sheet_card);
        userImageBottom = findViewById(R.id.userImageSheet);
        userNameBottom = findViewById(R.id.userNameSheet);
        userDesignationBottom = findViewById(R.id.userDesignationSheet);
        userBusinessLineBottom = findViewById(R.id.businessLine_bottomSheet);
        userDepartmentBottom = findViewById(R.id.departmentName_bottomSheet);
        userMobileBottom = findViewById(R.id.userMobile_bottomSheet);
        userEmailBottom = findViewById(R.id.userOfficialEmail_bottomSheet);
        userBloodGroupBottom = findViewById(R.id.userBloodGroup_bottomSheet);


        // Setting even a null click listener marks the card clickable, so taps on the card are
        // consumed by it instead of reaching the list rows underneath.
        bottomSheetCard.setOnClickListener(null);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        messageText.setText("Search People Here");

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }
            @Override public void onSlide(@NonNull View view, float slideOffSet) {
                // Slide offset runs from -1 at hidden through 0 at collapsed to 1 at expanded.
                // Reaching exactly 0 means the sheet was dragged down to its collapsed height, and
                // it is then sent on to hidden, so the card rests either fully open or gone.
                if(slideOffSet == 0.0)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });

        searchView.enableVoiceSearch(false);
        // Returning true consumes touches on the search view itself so they only hide the sheet;
        // the text field has its own listener further down.
        searchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                bottomSheetBehavior.setHideable(true);
                return true;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                bottomSheetBehavior.setHideable(true);
            }
        });
        searchView.setOnQueryTextListener(new SimpleSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both checks show a toast and return false without searching. The query is
                // trimmed first, so a query of only spaces is rejected and "  ann " is sent as
                // "ann".
                if(! Util.haveNetworkConnection(SearchActivity.this)) {
                    Util.showToast(SearchActivity.this,"Please enable internet to continue.",false);
                    return false;
                }

                if(query.trim().equals(""))
                {
                    Util.showToast(SearchActivity.this,"Please type your keyword", false);
                    return false;
                }
                else {
                    // Focus is cleared before the request so the focus listener below hides the
                    // soft keyboard over the incoming results.
                    searchView.clearFocus();
                    searchEmployee(query.trim());
                    return true;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextCleared() {
                return false;
            }
        });

        // Returns false so the touch still reaches the text field and can focus it and open the
        // keyboard; on the way it only hides the sheet.
        searchView.getSearchEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                bottomSheetBehavior.setHideable(true);
                return false;
            }
        });

        searchView.setHint("Please type your keyword...");
        searchView.getSearchEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the details card; losing it hides the soft keyboard for that
                // field's window.
                if (hasFocus) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                } else {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // Opens the search bar after 500 ms on the main thread's looper. Any exception from
        // showSearch is swallowed, which leaves the bar closed but the screen usable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try
                {
                    searchView.showSearch();
                }
                catch(Exception e)
                {

                }
            }
        }, 500);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(adapter != null)
        {
            adapter.restoreStates(savedInstanceState);
        }
    }
    /**
     * Runs one search request asynchronously. In picker mode the logged-in employee id from
     * preferences is sent along with the key, and in search mode an empty id is sent. The progress
     * bar is shown here, and every path of the callback hides it again.
     */
    private void searchEmployee(String searchKey)
    {
        // Repeats the connectivity check, so the method refuses to start a request offline even
        // when called without the submit listener's check.
        if(! Util.haveNetworkConnection(this)) {
            Util.showToast(this,"Please enable internet to continue.",false);
            return;
        }
        String employeeId = "";
        if(!isSearch)
        {
            employeeId = preferences.getString("EMPLOYEE_ID","");
        }
        // The same key is sent with the search, given to each row adapter and placed in photo
        // URLs, so it is held as final for the callbacks.
        final String encryptionKey = Util.getEncryptedAlgorithm(this);
        progressBar.setVisibility(View.VISIBLE);
        // The shared API client is reset and then built again on every search from the current
        // base URL, token and the values returned by Util.
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(this),authToken, Util.getIMEI(this),false,Util.getAssemblyId(this)).create(EmployeeApi.class);
        Call<List<EmployeeProfileInformation>> call = employeeApi.GetEmployeeBySearchKey(searchKey,employeeId,encryptionKey);
        call.enqueue(new Callback<List<EmployeeProfileInformation>>() {
            @Override
            public void onResponse(Call<List<EmployeeProfileInformation>> call, Response<List<EmployeeProfileInformation>> response) {
                if (response.isSuccessful()) {
                    try {
                        // Old results are dropped only on a successful response. An unsuccessful
                        // status or a failed call just hides the spinner and leaves the previous
                        // list on screen.
                        employeeList.clear();
                        // A null body throws here and lands in the catch below, which shows the
                        // same "No Result To Display" message as an empty list.
                        if(response.body().size() == 0)
                        {
                            recyclerView.setVisibility(View.GONE);
                            messageText.setText("No Result To Display");
                            messageText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            employeeList.addAll(response.body());
                            // A new adapter is created for each non-empty result; its row
                            // callbacks capture isSearch and encryptionKey, and the constant 1 is
                            // passed through as given.
                            adapter = new EmployeeListAdapter(employeeList, getApplicationContext(), 1, encryptionKey,new EmployeeListAdapter.SubEmpListAdapterListener() {
                                @Override public void detailsLayoutViewOnClick(View v, int position) {
                                    // Search mode expands the sheet and fills it from the tapped
                                    // row; the name is shown with the id in brackets, so name Ann
                                    // and id 42 give "Ann (42)".
                                    if(isSearch) {
                                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        userNameBottom.setText(employeeList.get(position).getEmployeeName()+" ("+employeeList.get(position).getEmployeeId()+")");
                                        userDesignationBottom.setText(employeeList.get(position).getDesignation());
                                        userDepartmentBottom.setText(employeeList.get(position).getDepartmentName());
                                        userBusinessLineBottom.setText(employeeList.get(position).getDivisionName());
                                        userMobileBottom.setText(employeeList.get(position).getContactNo());
                                        userEmailBottom.setText(employeeList.get(position).getOfficialEmail());
                                        userBloodGroupBottom.setText(employeeList.get(position).getBloodGroup());

                                        // Each "%2B" in the key becomes "%252B", so after one
                                        // round of URL decoding the server still sees "%2B" rather
                                        // than a plus sign. The result has the form base +
                                        // api/Employee/ProfilePhoto?empId=42&secureToken=key.
                                        String profilePictureUrl = Util.getCustomUrl(SearchActivity.this)+
                                                "api/Employee/ProfilePhoto?empId=" + employeeList.get(position).getEmployeeId() +
                                                "&secureToken=" + encryptionKey.replace("%2B","%252B");
                                        // Glide shows error_image both while the photo loads and
                                        // when the load fails.
                                        Glide.with(SearchActivity.this)
                                                .load(profilePictureUrl)
                                                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                                                .apply(RequestOptions.errorOf(R.drawable.error_image))
                                                .into(userImageBottom);
                                    } else {
                                        // Picker mode sends the chosen person back as a
                                        // VehicleRequisitionEmployee built from id, HR record id
                                        // and name, with the last two constructor arguments fixed
                                        // at 0. It goes under the extra key "employee" with
                                        // RESULT_OK, and the screen then closes.
                                        VehicleRequisitionEmployee employee = new VehicleRequisitionEmployee(employeeList.get(position).getEmployeeId(),
                                                employeeList.get(position).getHRRecordId(),employeeList.get(position).getEmployeeName(),0,0);
                                        Intent intent = new Intent();
                                        intent.putExtra("employee", employee);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void callIconViewOnClick(View v, int position) {
                                    // The dial intent is checked with resolveActivity first, so a
                                    // device without a dialer gets a toast instead of a crash.
                                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + employeeList.get(position).getContactNo()));
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Util.showToast(SearchActivity.this,"You can't call this user",true);
                                    }
                                }

                                @Override
                                public void mailIconViewOnClick(View v, int position) {
                                    // Unlike the dial intent, the mail intent is not checked
                                    // ahead; an ActivityNotFoundException is caught and turned
                                    // into a toast.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("mailto:" + employeeList.get(position).getOfficialEmail()));
                                        startActivity(intent);

                                    } catch (ActivityNotFoundException ex) {
                                        Util.showToast(SearchActivity.this,"There are no email client installed on your device.",true);
                                    }
                                }

                                @Override
                                public void messageIconViewOnClick(View v, int position) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("sms:" + employeeList.get(position).getContactNo()));
                                    // An empty sms_body extra is attached; as with mail, a missing
                                    // handler is caught and reported by toast.
                                    intent.putExtra("sms_body", "");
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Util.showToast(SearchActivity.this, "There is no messaging app installed on your device.", true);
                                    }
                                }

                                @Override
                                public void whatsappIconViewOnClick(View v, int position) {
                                   String contact = employeeList.get(position).getContactNo();

                                    // The contact number is appended to the link without
                                    // reformatting. setPackage limits the intent to that one app,
                                    // so when it is not installed the start fails and the catch
                                    // shows a toast.
                                    String url = "https://api.whatsapp.com/send?phone=" + contact;
                                    try {
                                        Log.e("contact contact",""+contact);
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        i.setPackage("com.whatsapp");
                                        startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        Util.showToast(SearchActivity.this, "Whatsapp is not installed in your phone.", true);
                                        e.printStackTrace();
                                    }
                                }

                            });

                            // The new adapter replaces any earlier one, then the list is shown and
                            // the message text hidden.
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            messageText.setVisibility(View.GONE);
                        }

                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        recyclerView.setVisibility(View.GONE);
                        messageText.setText("No Result To Display");
                        messageText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<List<EmployeeProfileInformation>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Returns true when the package manager finds the given package name and false when it throws
     * NameNotFoundException.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * Connects the toolbar's search action to the search view so that item opens the bar; this
     * depends on searchView having been set in initXml.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    /**
     * Shows the overlay that animates a hand image and a call layout unless the user turned it
     * off. IS_SHOW_SEARCH_INTRO defaults to true, so a first run shows it.
     */
    private void initIntro()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",MODE_PRIVATE);
        boolean isShow = sharedPreferences.getBoolean("IS_SHOW_SEARCH_INTRO",true);
        if (!isShow)
            return;
        View introScreen = findViewById(R.id.searchIntro);
        ImageView handImage = findViewById(R.id.handImage);
        RelativeLayout callLayout = findViewById(R.id.callView);
        AppCompatCheckBox notShowAgainBox = findViewById(R.id.notShowBox);
        TextView doneBtn = findViewById(R.id.doneButton);
        introScreen.setVisibility(View.VISIBLE);

        // A one-element array lets both anonymous listeners update the shared run counter, which a
        // plain local could not, since captured locals must be effectively final.
        final int[] totalCount = {0};
        final Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        final Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        // The two animations start each other in turn from their end callbacks while the counter
        // is below 2. If each end fires once, the chain runs right (count 0), then left (count
        // becomes 1), then right (count becomes 2), and stops after three runs.
        slideRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (totalCount[0] < 2) {
                    handImage.startAnimation(slideLeft);
                    callLayout.startAnimation(slideLeft);
                    totalCount[0] = totalCount[0] + 1;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (totalCount[0] < 2) {
                    handImage.startAnimation(slideRight);
                    callLayout.startAnimation(slideRight);
                    totalCount[0] = totalCount[0] + 1;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both views start slideRight together, which is the first step of the chain.
        handImage.setAnimation(slideRight);
        callLayout.setAnimation(slideRight);
        handImage.startAnimation(slideRight);
        callLayout.startAnimation(slideRight);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is written only when the box is ticked, so otherwise the intro shows
                // again on the next visit; apply writes it in the background.
                if (notShowAgainBox.isChecked()) {
                    SharedPreferences.Editor  editor = sharedPreferences.edit();
                    editor.putBoolean("IS_SHOW_SEARCH_INTRO",false);
                    editor.apply();
                }


                introScreen.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds a Spotlight tour with one target of radius 80 around the search view, using the intro
     * overlay color and a 500 ms decelerating animation; it closes on a touch outside.
     */
    private void setSearchIntro() {
        List<Target> targets = new ArrayList<>();
        targets.add(prepareSimpleTarget(searchView, 80f, getResources().getString(R.string.intro_search_title), getResources().getString(R.string.intro_search_description)));
        Spotlight.with(this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(0.5f))
                .setTargets(targets)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Runs the same kind of tour on the first row currently attached to the list. getChildAt(0)
     * returns null when no row is laid out, so this needs results on screen; the description joins
     * the click and swipe strings with no separator.
     */
    private void setItemIntro() {
        List<Target> targets = new ArrayList<>();
        targets.add(prepareSimpleTarget(recyclerView.getChildAt(0), 120, getResources().getString(R.string.intro_search_result_title), getResources().getString(R.string.intro_search_result_click_description) + getResources().getString(R.string.intro_search_result_swipe_description)));
        Spotlight.with(this)
                .setOverlayColor(getResources().getColor(R.color.intro_background))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(0.5f))
                .setTargets(targets)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Builds a SimpleTarget centred on the given view, with the given radius, title and
     * description.
     */
    private SimpleTarget prepareSimpleTarget(View view, float radius, String title, String description) {
        return new SimpleTarget.Builder(this)
                .setPoint(view)
                .setRadius(radius)
                .setTitle(title)
                .setDescription(description)
                .build();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back button, so an open search bar
        // closes before the screen does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the search view reports that it handled back, such as by closing its open bar, the
        // activity stays; otherwise normal back finishes it.
        if (searchView.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
    /**
     * Opens the link stored in the empress_url string in a viewer app; if no app can handle it,
     * the exception is ignored and nothing happens.
     */
    public void loadEmpressPage(View v)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
