/*
 * Runs a three-step drill-down for rating interviews. The user picks a requisition, then a job
 * under it, and the screen then loads that job's details and its applicants. Each step is an
 * asynchronous Retrofit call. Its success callback fills a spinner or views and wires the listener
 * that starts the next call, so the requisition, job, details and applicant requests always run in
 * that order and pass their choices along through the selected-id fields. Credentials come from
 * the login preferences read in onCreate, and the showHistory extra decides which applicant
 * endpoint is queried. Picking an applicant opens a details screen, and coming back with RESULT_OK
 * reloads the applicants.
 */
package com.oblero.lite.activities.recruitment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.adapter.RatingCandidateAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.ApplicantList;
import com.oblero.lite.model.JobDetails;
import com.oblero.lite.model.JobID;
import com.oblero.lite.model.RequisitionID;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InterviewRatingActivity extends AppCompatActivity {

    private final String TAG = InterviewRatingActivity.class.getSimpleName();

    private RecyclerView applicantRecyclerViewRating;
    private SpotsDialog progressDialog;
    /**
     * Login preferences, assigned in onCreate before initXml runs, because initXml reads the
     * stored profile image from them.
     */
    private SharedPreferences preferences;

    private String authToken, employeeId;
    private int customAlertTheme;

    private ScrollView interviewDetailsView;
    private RelativeLayout jobDetailsRelative, applicantListLayout, jobIdLayout;
    private LinearLayout detailsLayout;

    private TextView interviewTypeText, requisitionText, jobIdText;
    private Spinner requisitionSpinner, jobIdSpinner;
    private TextView emptyDetailsText, emptyApplicantText, noInterviewText;
    private TextView locationText, businessLineText, cognosText, departmentText, designationText, purposeText;
    private TextView userNameText, userIdText;

    /**
     * Backing list handed to the adapter; the item click handler indexes into it by adapter
     * position, so it must hold exactly what the adapter shows.
     */
    private List<ApplicantList> candidateList = new ArrayList<>();
    private RatingCandidateAdapter adapter;
    /**
     * Parallel to requisitionCodeList but shifted by one: requisitionList index i is shown at
     * spinner position i + 1, because position 0 holds the placeholder text.
     */
    private List<RequisitionID> requisitionList = new ArrayList<>();
    private List<JobID> jobIdList = new ArrayList<>();

    /**
     * Spinner labels, each list starting with a placeholder entry followed by one code per model
     * in the matching id list.
     */
    private List<String> requisitionCodeList = new ArrayList<>();
    private List<String> jobCodeList = new ArrayList<>();

    /**
     * -1 means nothing chosen; the spinner listeners set these and they are sent as ids in the
     * later requests.
     */
    private int selectedRequisitionId = -1;
    private int selectedJobId = -1;
    /**
     * Filled from the job details response and sent to the applicant request, so applicants cannot
     * be loaded before details arrive.
     */
    private int selectedInterviewType = 0;

    /**
     * Read from the launching intent; picks the applicant endpoint and is forwarded to the
     * candidate details screen.
     */
    private boolean showHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so that inflated views
        // and the dialogs resolve the chosen theme's attributes; any stored id not matching the
        // three constants falls to the default branch.
        SharedPreferences themePreferences = this.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = themePreferences.getInt("THEME_ID", 0);
        int customProgressAlertTheme;

        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            // Only the alert theme is kept in a field, for later use by showAlert; the progress
            // theme is used once, when the dialog is built below.
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_rating);

        // One non-cancelable progress dialog is shared by all four requests; each callback checks
        // isShowing before dismissing it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(InterviewRatingActivity.this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Missing keys come back as empty strings rather than null, so the token and employee id
        // are always non-null strings when passed to the requests.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        // requireNonNull throws if the activity is started without any extras, so callers must
        // always attach a bundle; the flag itself defaults to false when absent.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        showHistory = bundle.getBoolean("showHistory", false);

        Toolbar toolbar = findViewById(R.id.toolbarInterviewRating);
        setSupportActionBar(toolbar);

        // initXml must come first, because getRequisitionList immediately toggles
        // interviewDetailsView and noInterviewText, which initXml looks up.
        initXml();
        getRequisitionList();
    }

    /**
     * Binds views and hides every section below the requisition picker, so that each later step
     * reveals only its own part of the screen.
     */
    private void initXml() {
        ImageView backButtonImage = findViewById(R.id.backButtonImage);

        jobIdLayout = findViewById(R.id.jobIdLayout);
        applicantListLayout = findViewById(R.id.applicantListLayout);
        detailsLayout = findViewById(R.id.detailsLayout);
        jobDetailsRelative = findViewById(R.id.jobDetailsRelative);

        applicantRecyclerViewRating = findViewById(R.id.applicantRecyclerViewRating);
        CircleImageView headerCircleImage = findViewById(R.id.userImageRating);

        requisitionSpinner = findViewById(R.id.requisitionSpinner);
        jobIdSpinner = findViewById(R.id.jobIdSpinner);
        interviewTypeText = findViewById(R.id.interviewTypeRating);
        requisitionText = findViewById(R.id.requisitionText);
        jobIdText = findViewById(R.id.jobIdText);

        emptyDetailsText = findViewById(R.id.detailsEmptyText);
        locationText = findViewById(R.id.locationRating);
        businessLineText = findViewById(R.id.businessLineRating);
        departmentText = findViewById(R.id.departmentRating);
        cognosText = findViewById(R.id.cognosReportRating);
        designationText = findViewById(R.id.designationRating);
        purposeText = findViewById(R.id.purposeRating);
        emptyApplicantText = findViewById(R.id.emptyApplicantText);

        interviewDetailsView = findViewById(R.id.interviewRatingDetailsView);
        noInterviewText = findViewById(R.id.noInterviewText);

        applicantRecyclerViewRating.setLayoutManager(new LinearLayoutManager(this));
        applicantRecyclerViewRating.setNestedScrollingEnabled(false);

        // These start hidden; the job, details and applicant sections are shown again by
        // getJobIdList, getJobDescription and getApplicantList as each step begins.
        jobIdLayout.setVisibility(View.GONE);
        jobDetailsRelative.setVisibility(View.GONE);
        emptyDetailsText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        applicantListLayout.setVisibility(View.GONE);
        emptyApplicantText.setVisibility(View.GONE);

        // The profile image is stored as a Base64 string and decoded only when one is present;
        // otherwise the header keeps its layout default.
        String encodedUserImage = preferences.getString("EMPLOYEE_PROFILE_IMAGE", "");
        if (!encodedUserImage.equals("")) {
            Bitmap bitmap = Util.decodeBase64ToBitmap(encodedUserImage);
            headerCircleImage.setImageBitmap(bitmap);
        }
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow behaves exactly like the system back action.
                onBackPressed();
            }
        });
    }

    /**
     * First step of the chain, called once from onCreate; it fills the requisition spinner, whose
     * listener drives everything after it.
     */
    private void getRequisitionList() {
        progressDialog.show();
        // Both lists are cleared together so they stay aligned by the placeholder offset and a
        // repeated call does not duplicate entries.
        requisitionList.clear();
        requisitionCodeList.clear();

        // The "no interview" message stays shown unless a non-empty list arrives; a successful
        // empty or null body leaves it in place.
        interviewDetailsView.setVisibility(View.GONE);
        noInterviewText.setVisibility(View.VISIBLE);

        // The client is reset and rebuilt with the current URL, token and device values; every
        // fetch method in this activity repeats this same block.
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(InterviewRatingActivity.this),
                authToken, Util.getIMEI(InterviewRatingActivity.this), false,
                Util.getAssemblyId(InterviewRatingActivity.this));

        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<List<RequisitionID>> requisitionCall = employeeApi.getRequisitionList(
                employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        requisitionCall.enqueue(new Callback<List<RequisitionID>>() {
            @Override
            public void onResponse(Call<List<RequisitionID>> call, Response<List<RequisitionID>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Three outcomes: success with items fills the spinner, success with an empty or
                // null body shows nothing new, and an unsuccessful response toasts the HTTP
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() > 0) {
                        interviewDetailsView.setVisibility(View.VISIBLE);
                        noInterviewText.setVisibility(View.GONE);

                        // The placeholder goes in first, so a body of 3 requisitions yields 4
                        // labels, and spinner position 2 maps to requisitionList.get(1).
                        requisitionCodeList.add("Please select a number");
                        for (RequisitionID id : response.body()) {
                            requisitionCodeList.add(id.getReferenceCode());
                        }
                        requisitionList.addAll(response.body());
                        setRequisitionToSpinner();
                    }
                } else if (!response.isSuccessful()) {
                    Util.showToast(InterviewRatingActivity.this, response.message(), true);
                }
            }

            @Override
            public void onFailure(Call<List<RequisitionID>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A network failure shows a dialog with isFinish false, so the activity stays open
                // with the no-interview text showing.
                showAlert("Error!", getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    /**
     * Creates a fresh adapter over the code list and installs the listener that starts the job-id
     * step when a real requisition is chosen.
     */
    private void setRequisitionToSpinner() {
        ArrayAdapter<String> requisitionAdapter = new ArrayAdapter<>(this,
                R.layout.cpl_date_item, requisitionCodeList);
        requisitionSpinner.setAdapter(requisitionAdapter);
        requisitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Please select" placeholder
                if (position > 0) {
                    // Subtracts one to skip the placeholder; for example position 1 reads
                    // requisitionList.get(0).
                    selectedRequisitionId = requisitionList.get(position - 1).getReferenceNumber();
                    // Hides every downstream section so that job details and applicants from a
                    // previous requisition do not stay on screen while the new job list loads.
                    jobIdLayout.setVisibility(View.GONE);
                    jobDetailsRelative.setVisibility(View.GONE);
                    emptyDetailsText.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    applicantListLayout.setVisibility(View.GONE);
                    emptyApplicantText.setVisibility(View.GONE);

                    // Connectivity is checked before the request; without it only a toast is shown
                    // and the downstream sections stay hidden.
                    if (Util.haveNetworkConnection(InterviewRatingActivity.this)) {
                        getJobIdList();
                    } else {
                        Util.showToast(InterviewRatingActivity.this, "Please enable internet to continue.", false);
                    }
                } else {
                    // Choosing the placeholder resets the id to the -1 "none" value.
                    selectedRequisitionId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reveals the job section right away; whether it shows the spinner or the "No Job ID" text is
     * decided when the response arrives.
     */
    private void getJobIdList() {
        jobIdLayout.setVisibility(View.VISIBLE);
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(InterviewRatingActivity.this),
                authToken, Util.getIMEI(InterviewRatingActivity.this), false,
                Util.getAssemblyId(InterviewRatingActivity.this));

        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<List<JobID>> jobIdCall =
                employeeApi.getJobList(selectedRequisitionId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        jobIdCall.enqueue(new Callback<List<JobID>>() {
            @Override
            public void onResponse(Call<List<JobID>> call, Response<List<JobID>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a successful non-empty list shows the spinner; an empty list, a null body,
                // an unsuccessful response and a failure all show the same "No Job ID found!" text
                // instead.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            jobIdSpinner.setVisibility(View.GONE);
                            jobIdText.setVisibility(View.VISIBLE);
                            jobIdText.setText("No Job ID found!");
                        } else {
                            jobIdSpinner.setVisibility(View.VISIBLE);
                            jobIdText.setVisibility(View.GONE);

                            // Cleared together and refilled with the placeholder first, keeping
                            // the same position-minus-one mapping as the requisition lists.
                            jobIdList.clear();
                            jobCodeList.clear();

                            jobCodeList.add("Please select an ID");
                            for (JobID id : response.body()) {
                                jobCodeList.add(id.getJobCode());
                            }
                            jobIdList.addAll(response.body());
                            setJobIdToSpinner();
                        }
                    } else {
                        jobIdSpinner.setVisibility(View.GONE);
                        jobIdText.setVisibility(View.VISIBLE);
                        jobIdText.setText("No Job ID found!");
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    jobIdSpinner.setVisibility(View.GONE);
                    jobIdText.setVisibility(View.VISIBLE);
                    jobIdText.setText("No Job ID found!");
                }
            }

            @Override
            public void onFailure(Call<List<JobID>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                jobIdSpinner.setVisibility(View.GONE);
                jobIdText.setVisibility(View.VISIBLE);
                jobIdText.setText("No Job ID found!");
                // A failure also raises a dialog, unlike the unsuccessful-response branch, which
                // only shows the text.
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    /**
     * Binds the job codes and installs the listener that loads the job details once a real job is
     * selected.
     */
    private void setJobIdToSpinner() {
        ArrayAdapter<String> jobIdAdapter = new ArrayAdapter<>(this,
                R.layout.cpl_date_item, jobCodeList);
        jobIdSpinner.setAdapter(jobIdAdapter);
        jobIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Same offset rule: spinner position 3 reads jobIdList.get(2); the details
                    // request then uses this id together with the current selectedRequisitionId.
                    selectedJobId = jobIdList.get(position - 1).getJobId();
                    getJobDescription();
                } else {
                    selectedJobId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Third step: shows the details container and requests details for the selected job and
     * requisition pair.
     */
    private void getJobDescription() {
        jobDetailsRelative.setVisibility(View.VISIBLE);
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(InterviewRatingActivity.this),
                authToken, Util.getIMEI(InterviewRatingActivity.this), false,
                Util.getAssemblyId(InterviewRatingActivity.this));

        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<JobDetails> jobCall = employeeApi.getJobDetails(selectedJobId, selectedRequisitionId,
                Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        jobCall.enqueue(new Callback<JobDetails>() {
            @Override
            public void onResponse(Call<JobDetails> call, Response<JobDetails> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        detailsLayout.setVisibility(View.VISIBLE);
                        emptyDetailsText.setVisibility(View.GONE);

                        JobDetails jobDetails = response.body();
                        locationText.setText(jobDetails.getLocation());
                        businessLineText.setText(jobDetails.getBusinessLine());
                        departmentText.setText(jobDetails.getDepartment());
                        cognosText.setText(jobDetails.getCognosReport());
                        designationText.setText(jobDetails.getDesignation());
                        purposeText.setText(jobDetails.getPurpose());

                        // Types 1 to 3 get ordinal labels; any other value, such as 0, shows "Not
                        // assigned!" but is still stored and sent with the applicant request.
                        selectedInterviewType = jobDetails.getInterviewType();
                        if (selectedInterviewType == 1) {
                            interviewTypeText.setText("1st Interview");
                        } else if (selectedInterviewType == 2) {
                            interviewTypeText.setText("2nd Interview");
                        } else if (selectedInterviewType == 3) {
                            interviewTypeText.setText("3rd Interview");
                        } else {
                            interviewTypeText.setText("Not assigned!");
                        }
                        // Applicants are requested only after details succeed, because the request
                        // needs selectedInterviewType; the null, unsuccessful and failure branches
                        // never load them.
                        getApplicantList();
                    } else {
                        // A null body is handled like an unsuccessful response: the details block
                        // is hidden and the empty-details message is shown.
                        detailsLayout.setVisibility(View.GONE);
                        emptyDetailsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    emptyDetailsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JobDetails> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                detailsLayout.setVisibility(View.GONE);
                emptyDetailsText.setVisibility(View.VISIBLE);
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    /**
     * Final step, also rerun from onActivityResult; it reuses the selected job, requisition and
     * interview type already held in fields.
     */
    private void getApplicantList() {
        applicantListLayout.setVisibility(View.VISIBLE);
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(InterviewRatingActivity.this),
                authToken, Util.getIMEI(InterviewRatingActivity.this), false,
                Util.getAssemblyId(InterviewRatingActivity.this));

        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<List<ApplicantList>> applicantCall;
        // Both endpoints take the same arguments; showHistory alone decides whether
        // getAllApplicantList or getApplicantList is called.
        if (showHistory) {
            applicantCall = employeeApi.getAllApplicantList(selectedJobId, selectedRequisitionId,
                    selectedInterviewType, employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        } else {
            applicantCall = employeeApi.getApplicantList(selectedJobId, selectedRequisitionId,
                    selectedInterviewType, employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        }
        applicantCall.enqueue(new Callback<List<ApplicantList>>() {
            @Override
            public void onResponse(Call<List<ApplicantList>> call, Response<List<ApplicantList>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Here the progress dialog is dismissed inside each branch rather than at
                        // the top; every branch of the callback still dismisses it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // An empty list hides the recycler and shows the empty-applicant text in
                        // its place.
                        if (response.body().size() == 0) {
                            applicantRecyclerViewRating.setVisibility(View.GONE);
                            emptyApplicantText.setVisibility(View.VISIBLE);
                        } else {
                            // The contents are replaced in place and a new adapter is built on
                            // each load, so the click positions index the same list the adapter
                            // renders.
                            candidateList.clear();
                            candidateList.addAll(response.body());
                            applicantRecyclerViewRating.setVisibility(View.VISIBLE);
                            emptyApplicantText.setVisibility(View.GONE);

                            adapter = new RatingCandidateAdapter(InterviewRatingActivity.this,
                                    "candidate", candidateList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View v, int pos) {
                                    if (Util.haveNetworkConnection(InterviewRatingActivity.this)) {
                                        // Request code 1 is the one onActivityResult checks; the
                                        // extras carry the tapped applicant's ids, photo path and
                                        // name, plus the history flag.
                                        startActivityForResult(new Intent(InterviewRatingActivity.this,
                                                CandidateDetailsActivity.class)
                                                .putExtra("id", candidateList.get(pos).getApplicantId())
                                                .putExtra("interviewId", candidateList.get(pos).getInterviewId())
                                                .putExtra("interviewType", candidateList.get(pos).getInterviewType())
                                                .putExtra("jobVacancyId", candidateList.get(pos).getJobVacancyId())
                                                .putExtra("photoId", candidateList.get(pos).getApplicantPhotoPath())
                                                .putExtra("name", candidateList.get(pos).getApplicantName())
                                                .putExtra("showHistory", showHistory), 1);
                                    } else {
                                        // Without connectivity the details screen is not opened
                                        // and only a toast is shown.
                                        Util.showToast(InterviewRatingActivity.this, "Please enable internet to continue.", false);
                                    }
                                }
                            });
                            applicantRecyclerViewRating.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        applicantRecyclerViewRating.setVisibility(View.GONE);
                        emptyApplicantText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    applicantRecyclerViewRating.setVisibility(View.GONE);
                    emptyApplicantText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<ApplicantList>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Failure hides the list and shows the empty text, then adds an error dialog that
                // keeps the activity open.
                applicantRecyclerViewRating.setVisibility(View.GONE);
                emptyApplicantText.setVisibility(View.VISIBLE);
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the applicants after returning from the candidate details screen
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only RESULT_OK triggers a reload; it queries the same job, requisition and interview
            // type, so the refreshed list matches the current selection.
            getApplicantList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home action opens MainActivity when this is the last activity in its task,
        // and otherwise acts as a normal back press; either way it returns true to consume the
        // event.
        if (item.getItemId() == android.R.id.home) {
            if (isTaskRoot()) {
                launchMainActivity();
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void launchMainActivity() {
        startActivity(new Intent(InterviewRatingActivity.this, MainActivity.class));
        // finish removes this screen, so going back from MainActivity does not return here.
        finish();
    }

    /**
     * Builds a non-cancelable dialog with a single Ok button; isFinish true closes the activity
     * after Ok, though every caller in this activity passes false.
     */
    private void showAlert(String title, String message, boolean isFinish) {
        AlertDialog.Builder alert = new AlertDialog.Builder(InterviewRatingActivity.this, customAlertTheme);
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.setTitle(title);
        dialog.setMessage(message);

        // Styling happens after show(), because the dialog's title, message and button views are
        // created when it is shown, so the lookups below depend on this order.
        dialog.show();
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView alertMessage = dialog.findViewById(android.R.id.message);

        // One TypedValue is reused for all three attribute lookups; each resolveAttribute call
        // overwrites its data, so each color is read right after its own call.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        int titleColor = typedValue.data;
        alertTitle.setTextColor(titleColor);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        int messageColor = typedValue.data;
        alertMessage.setTextColor(messageColor);

        Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        // All three button slots are given the same theme-resolved text color.
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        int buttonTextColor = typedValue.data;
        negButton.setTextColor(buttonTextColor);
        posButton.setTextColor(buttonTextColor);
        neutralButton.setTextColor(buttonTextColor);

        // Both fonts are loaded from assets on every call: medium for the title, regular for the
        // message and the buttons.
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(mediumFont);
        alertMessage.setTypeface(regularFont);
        negButton.setTypeface(regularFont);
        posButton.setTypeface(regularFont);
        neutralButton.setTypeface(regularFont);
    }
}
