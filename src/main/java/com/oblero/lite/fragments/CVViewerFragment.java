/*
 * Shows one candidate's CV in a frameless dialog, filling personal fields and three lists from
 * four chained Retrofit requests. onCreate reads the saved theme id, builds the progress spinner
 * and sets the dialog style. onCreateView applies the theme, then binds views through initXml,
 * whose setValues reads the arguments, loads the photo with Glide and starts the chain: details,
 * education, employment, training. Six cards each toggle a hidden section, and an arrow rotates
 * for each toggle. Errors go through showAlert, and onDestroy cancels the request still running
 * and closes the spinner.
 */
package com.oblero.lite.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.EducationCVAdapter;
import com.oblero.lite.adapter.EmploymentHistoryCVAdapter;
import com.oblero.lite.adapter.TrainingCVAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.CandidateCV;
import com.oblero.lite.model.CandidateEducation;
import com.oblero.lite.model.CandidateEmployment;
import com.oblero.lite.model.CandidateTraining;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements AnimationListener only so setAnim can register this fragment on both arrow
 * animations; the three callbacks below do nothing.
 */
public class CVViewerFragment extends DialogFragment implements Animation.AnimationListener {

    /**
     * Returns an instance with no arguments. The caller must set a Bundle with string keys "id",
     * "name" and "photoId" before showing it, or setValues shows an error alert. The "id" value
     * must parse as an int.
     */
    public static CVViewerFragment newInstance(){
        return new CVViewerFragment();
    }

    /**
     * Taken from getActivity() in onCreate and used for preferences, Glide, adapters and dialogs.
     * When it is null, both theme blocks are skipped.
     */
    private Context context = null;
    /**
     * Built once in onCreate. It is shown at the start of the request chain and closed when
     * training finishes, when a step fails, or in onDestroy.
     */
    private SpotsDialog progressDialog = null;
    /** The chain's request in flight; onDestroy cancels it. */
    private Call<?> pendingCall = null;
    private ImageView closeIcon = null;
    private CircleImageView candidateImage = null;
    private TextView candidateNameText = null;
    private TextView candidateIdText = null;
    private TextView presentAddressText = null;
    private TextView dobText = null;
    private TextView mobileText = null;
    private TextView lastUpdatedText = null;
    private TextView writtenText = null;
    private TextView presentationText = null;
    private TextView presentCompanyText = null;
    private TextView designationText = null;
    private TextView currentExperienceText = null;
    private TextView totalExperienceText = null;
    private TextView presentSalaryText = null;
    private TextView expectedSalaryText = null;
    private TextView noticePeriodText = null;
    private TextView medicalConditionText = null;
    private TextView relativesText = null;
    private TextView applicantSourceText = null;
    private TextView referralDetails = null;
    private LinearLayout medicalDetailsLayout = null;
    private LinearLayout relativeDetailsLayout = null;
    private TextView medicalDescriptionText = null;
    private TextView relativeRelationshipText = null;
    private TextView relativeNameText = null;
    private TextView relativeOrganizationText = null;
    private TextView relativePositionText = null;

    /**
     * Set in onCreateView from the saved theme id and read by showAlert as the AlertDialog theme.
     * It stays 0 when there is no context.
     */
    private int customAlertTheme;

    private CardView personalCard;
    private CardView otherJobCard;
    private CardView educationCard;
    private CardView employmentHistoryCard;
    private CardView trainingCard;
    private CardView declarationCard;

    private RelativeLayout personalInformationLayout;
    private RelativeLayout otherJobLayout;
    private RelativeLayout educationLayout;
    private RelativeLayout employmentLayout;
    private RelativeLayout trainingLayout;
    private RelativeLayout declarationLayout;

    private ImageView arrowPersonal;
    private ImageView arrowOtherJob;
    private ImageView arrowEducation;
    private ImageView arrowEmployment;
    private ImageView arrowTraining;
    private ImageView arrowDeclaration;

    /**
     * Each Animation is a single object shared by all six arrows. rotateMinus plays when a section
     * opens and rotatePlus when it closes.
     */
    private Animation rotatePlus;
    private Animation rotateMinus;

    /**
     * All flags start true to match the six sections that initXml hides. Each card click flips its
     * own flag and the section's visibility together, so the two stay in step.
     */
    private boolean personalCollapsed = true;
    private boolean otherJobCollapsed = true;
    private boolean educationCollapsed = true;
    private boolean employmentCollapsed = true;
    private boolean trainingCollapsed = true;
    private boolean declarationCollapsed = true;

    /**
     * The fragment owns these lists. Each successful response clears and refills one of them, and
     * it is handed to a new adapter.
     */
    private List<CandidateEducation> educationList = new ArrayList<>();
    private List<CandidateEmployment> employmentList = new ArrayList<>();
    private List<CandidateTraining> trainingList = new ArrayList<>();

    private EducationCVAdapter educationCVAdapter = null;
    private EmploymentHistoryCVAdapter employmentCVAdapter = null;
    private TrainingCVAdapter trainingAdapter = null;

    private RecyclerView educationListView = null;
    private RecyclerView employmentListView = null;
    private RecyclerView trainingListView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here so the spinner below can be built before any view exists.
        context = getActivity();
        // -1 marks "no theme chosen", which happens only when the context is null.
        int progressTheme = -1;
        int defaultProgressTheme = R.style.CerelloCustomProgressAlert;

        if (context != null) {
            SharedPreferences themePreference = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
            // THEME_ID defaults to 0 when unset. Any id other than the three theme constants falls
            // through to the last branch.
            int currentThemeId = themePreference.getInt("THEME_ID", 0);

            if (currentThemeId == AppGlobals.THEME_BLUE) {
                progressTheme = R.style.BlueThemeCustomProgressAlert;
            } else if (currentThemeId == AppGlobals.THEME_RED) {
                progressTheme = R.style.RedThemeCustomProgressAlert;
            } else if (currentThemeId == AppGlobals.THEME_GREEN) {
                progressTheme = R.style.GreenThemeCustomProgressAlert;
            } else {
                progressTheme = R.style.CerelloCustomProgressAlert;
            }
        }
        // progressTheme is still -1 only with no activity, and then the default style is used.
        int progressDialogTheme = progressTheme == -1 ? defaultProgressTheme : progressTheme;

        // Cancelable is false, so the user cannot close the spinner by tapping back or outside it;
        // only the dismiss calls in this class close it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(context).setTheme(progressDialogTheme).setMessage("Just a moment...").setCancelable(false).build();
        // setStyle is called in onCreate, before the fragment's dialog is created, so the
        // frameless style and MyCustomTheme apply to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyCustomTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before initXml because initXml leads to setValues, which may call showAlert at
        // once. showAlert needs customAlertTheme, and it needs the activity theme set here to
        // resolve its colour attributes.
        if(context != null) {
            SharedPreferences themePreference = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
            int currentThemeId = themePreference.getInt("THEME_ID", 0);
            if(currentThemeId == AppGlobals.THEME_BLUE) {
                context.setTheme(R.style.BlueTheme);
                customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
            } else if(currentThemeId == AppGlobals.THEME_RED) {
                context.setTheme(R.style.RedTheme);
                customAlertTheme = R.style.RedTheme_CustomAlertDialog;
            } else if(currentThemeId == AppGlobals.THEME_GREEN) {
                context.setTheme(R.style.GreenTheme);
                customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
            } else {
                context.setTheme(R.style.CerelloTheme);
                customAlertTheme = R.style.Cerello_CustomAlertDialog;
            }
        }

        // initXml must run first: it binds every field the later network callbacks write to, and
        // it starts the chain. Listeners need the cards from setCards, the arrows from setArrows
        // and the animations from setAnim.
        View view = inflater.inflate(R.layout.fragment_cvviewer, container, false);
        initXml(view);
        setCards(view);
        setArrows(view);
        setAnim();
        cardListeners(view);
        return view;
    }

    /**
     * Binds the text fields, hides every expandable section, sets up the three RecyclerViews and
     * only then calls setValues. The network callbacks write to these fields, so all of them must
     * be bound before any request is started.
     */
    private void initXml(View view) {
        closeIcon = view.findViewById(R.id.closeIcon);
        candidateImage = view.findViewById(R.id.candidateImageCV);
        candidateNameText = view.findViewById(R.id.candidateNameCV);
        candidateIdText = view.findViewById(R.id.candidateIdCV);
        presentAddressText = view.findViewById(R.id.presentAddressCV);
        dobText = view.findViewById(R.id.dobCV);
        mobileText = view.findViewById(R.id.mobileNumberCV);
        lastUpdatedText = view.findViewById(R.id.lastUpdatedCV);
        writtenText = view.findViewById(R.id.writtenExamCV);
        presentationText = view.findViewById(R.id.presentationCV);
        presentCompanyText = view.findViewById(R.id.presentCompanyCV);
        designationText = view.findViewById(R.id.designationCV);
        currentExperienceText = view.findViewById(R.id.currentExperienceCV);
        totalExperienceText = view.findViewById(R.id.totalExperienceCV);
        presentSalaryText = view.findViewById(R.id.presentSalaryCV);
        expectedSalaryText = view.findViewById(R.id.expectedSalaryCV);
        noticePeriodText = view.findViewById(R.id.noticePeriodCV);
        medicalConditionText = view.findViewById(R.id.medicalConditionCV);
        relativesText = view.findViewById(R.id.relativeCV);
        applicantSourceText = view.findViewById(R.id.applicantSourceCV);
        referralDetails = view.findViewById(R.id.referralCV);
        medicalDetailsLayout = view.findViewById(R.id.medicalDescriptionLayout);
        relativeDetailsLayout = view.findViewById(R.id.relativeDescriptionLayout);
        medicalDescriptionText = view.findViewById(R.id.medicalDescriptionCV);
        relativeRelationshipText = view.findViewById(R.id.relativeRelationshipCV);
        relativeNameText = view.findViewById(R.id.relativeNameCV);
        relativeOrganizationText = view.findViewById(R.id.relativeOrganizationCV);
        relativePositionText = view.findViewById(R.id.relativePositionCV);

        // The medical and relative detail blocks stay hidden unless the details response sets
        // their flag to nonzero.
        medicalDetailsLayout.setVisibility(View.GONE);
        relativeDetailsLayout.setVisibility(View.GONE);

        // All six sections start GONE, which matches the collapsed flags starting true.
        personalInformationLayout = view.findViewById(R.id.expandablePersonalCV);
        personalInformationLayout.setVisibility(View.GONE);
        otherJobLayout = view.findViewById(R.id.expandableOtherJobCV);
        otherJobLayout.setVisibility(View.GONE);
        educationLayout = view.findViewById(R.id.educationLayout);
        educationLayout.setVisibility(View.GONE);
        employmentLayout = view.findViewById(R.id.employmentLayout);
        employmentLayout.setVisibility(View.GONE);
        trainingLayout = view.findViewById(R.id.trainingLayout);
        trainingLayout.setVisibility(View.GONE);
        declarationLayout = view.findViewById(R.id.expandableDeclarationCV);
        declarationLayout.setVisibility(View.GONE);

        educationListView = view.findViewById(R.id.educationalRecyclerView);
        // Each list is vertical and does not take part in nested scrolling, so it scrolls along
        // with its enclosing layout rather than on its own.
        educationListView.setLayoutManager(new LinearLayoutManager(context));
        educationListView.setNestedScrollingEnabled(false);

        employmentListView = view.findViewById(R.id.employmentRecyclerView);
        employmentListView.setLayoutManager(new LinearLayoutManager(context));
        employmentListView.setNestedScrollingEnabled(false);

        trainingListView = view.findViewById(R.id.trainingRecyclerView);
        trainingListView.setLayoutManager(new LinearLayoutManager(context));
        trainingListView.setNestedScrollingEnabled(false);

        // Called last, after every view above is bound, because it starts requests whose callbacks
        // fill these views.
        setValues();

        // The close icon dismisses this fragment.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * With arguments, sets the ID and name, loads the photo and starts the request chain. Without
     * arguments, shows an alert whose Ok button closes the fragment, and no request is made.
     */
    private void setValues() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // For example, an "id" of "42" is shown as "ID: 42".
            candidateIdText.setText("ID: " + bundle.getString("id", "No ID available"));
            candidateNameText.setText(bundle.getString("name", "No name available"));

            String serverUrl = Util.getCandidateUrl(context);

            // An empty candidate URL skips the photo load, so the image view keeps what the layout
            // gives it.
            if(!serverUrl.equals("")) {

                // For example, a base URL B and a photoId of "7" give B/jobs/GetFileById?id=7. A
                // missing photoId leaves the URL ending in "id=".
                serverUrl = serverUrl.concat("/jobs/GetFileById?");
                String url = serverUrl + "id=" + bundle.getString("photoId", "");

                // The same drawable serves as placeholder while loading and as the image shown
                // when the load fails.
                Glide.with(context).load(url)
                        .apply(RequestOptions.errorOf(R.drawable.error_image))
                        .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                        .into(candidateImage);
            }

            // The ID string is parsed once here, and the same int is passed through all four steps
            // of the chain.
            getEmployeeDetails(Integer.parseInt(bundle.getString("id", "No ID available")));

        } else {
            showAlert("Error!", "Something went wrong. Please try again.", true);
        }

    }

    /**
     * First link of a request chain: details, then education, then employment, then training. The
     * progress dialog is shown once here and dismissed only when training finishes, any step
     * fails or the fragment is destroyed. Keep this order if steps are added, or the spinner may
     * close early or stay up.
     */
    private void getEmployeeDetails(int employeeId) {

        // The spinner is shown only here. The later steps rely on it still being up and do not
        // show it again.
        progressDialog.show();
        // Each step resets ApiClient and builds a new Retrofit client. The URL, auth token, device
        // ID and assembly ID are read fresh for that step.
        ApiClient.resetApiClient();
        String url = Util.getCustomUrl(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // When the logged-in preferences hold no token, an empty string is sent.
        String authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        String imei_android_id = Util.getIMEI(context);
        int assemblyId = Util.getAssemblyId(context);
        Retrofit retrofit = ApiClient.getClient(url, authToken, imei_android_id, false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<CandidateCV> call = employeeApi.getCandidateDetails(employeeId, Util.getEncryptedAlgorithm(getActivity()));
        // pendingCall always points to the step now running. Each step starts from the previous
        // step's onResponse, so the call it replaces has already completed.
        pendingCall = call;
        call.enqueue(new Callback<CandidateCV>() {
            @Override
            public void onResponse(Call<CandidateCV> call, Response<CandidateCV> response) {
                // There are three outcomes. A successful response with a body fills the fields and
                // moves on to education. A successful response with a null body, or an
                // unsuccessful response, closes the spinner and shows an alert whose Ok button
                // closes the fragment.
                if(response.isSuccessful()) {
                    CandidateCV candidateCV = response.body();
                    if(candidateCV != null) {
                        // Text fields follow one rule: an empty string shows "N/A", and anything
                        // else shows the value, trimmed for some fields. The empty check runs on
                        // the untrimmed value.
                        presentAddressText.setText(candidateCV.getPresentAddress().equals("") ? "N/A" : candidateCV.getPresentAddress().trim());
                        dobText.setText(candidateCV.getDateOfBirth().equals("") ? "N/A" : candidateCV.getDateOfBirth());
                        mobileText.setText(candidateCV.getMobileNumber().equals("") ? "N/A" : candidateCV.getMobileNumber());
                        lastUpdatedText.setText(candidateCV.getLastCvUpdateDate().equals("") ? "N/A" : candidateCV.getLastCvUpdateDate());
                        // Marks and salaries are numbers shown through String.valueOf, with no
                        // "N/A" substitution.
                        writtenText.setText(String.valueOf(candidateCV.getWrittenMarks()));
                        presentationText.setText(String.valueOf(candidateCV.getPresentationMarks()));
                        presentCompanyText.setText(candidateCV.getCurrentCompany().equals("") ? "N/A" : candidateCV.getCurrentCompany());
                        designationText.setText(candidateCV.getCurrentDesignation().equals("") ? "N/A" : candidateCV.getCurrentDesignation());
                        currentExperienceText.setText(candidateCV.getPresentCompanyExperienceYear().equals("") ? "N/A" : candidateCV.getPresentCompanyExperienceYear());
                        totalExperienceText.setText(candidateCV.getExperienceYear().equals("") ? "N/A" : candidateCV.getExperienceYear());
                        presentSalaryText.setText(String.valueOf(candidateCV.getPresentSalary()));
                        expectedSalaryText.setText(String.valueOf(candidateCV.getExpectedSalary()));
                        // Picks the singular only for exactly 1. A value of 1 shows "1 day", 0
                        // shows "0 days" and 30 shows "30 days".
                        noticePeriodText.setText(candidateCV.getNoticePeriod() == 1 ? candidateCV.getNoticePeriod() + " day" : candidateCV.getNoticePeriod() + " days");
                        // A flag of 0 writes "N/A" and leaves the description block hidden. Any
                        // other value shows the block and leaves medicalConditionText as the
                        // layout set it.
                        if(candidateCV.getHasMedicalCondition() == 0) {
                            medicalConditionText.setText("N/A");
                        } else {
                            medicalDetailsLayout.setVisibility(View.VISIBLE);
                            medicalDescriptionText.setText(candidateCV.getMedicalDescription().equals("") ? "N/A" : candidateCV.getMedicalDescription().trim());
                        }
                        // Works the same way as the medical flag: 0 writes "N/A", and any other
                        // value reveals the four relative fields.
                        if(candidateCV.getHasRelative() == 0) {
                            relativesText.setText("N/A");
                        } else {
                            relativeDetailsLayout.setVisibility(View.VISIBLE);
                            relativeRelationshipText.setText(candidateCV.getRelationship().equals("") ? "N/A" : candidateCV.getRelationship().trim());
                            relativeNameText.setText(candidateCV.getNameOfRelative().equals("") ? "N/A" : candidateCV.getNameOfRelative().trim());
                            relativeOrganizationText.setText(candidateCV.getRelativeOrganization().equals("") ? "N/A" : candidateCV.getRelativeOrganization().trim());
                            relativePositionText.setText(candidateCV.getRelativePosition().equals("") ? "N/A" : candidateCV.getRelativePosition().trim());
                        }
                        applicantSourceText.setText(candidateCV.getApplicantSourceName().equals("") ? "N/A" : candidateCV.getApplicantSourceName());
                        referralDetails.setText(candidateCV.getReferralDetails().equals("") ? "N/A" : candidateCV.getReferralDetails());

                        // Education starts only after the details are filled. A failure at this
                        // step ends the chain before any list is requested.
                        getEmployeeEducation(employeeId);
                    } else {
                        // The isShowing guard makes the dismiss harmless if onDestroy has already
                        // closed the spinner.
                        if(progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showAlert("Error!", "No details found of this applicant. Please try again.", true);
                    }
                } else {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showAlert("Error!", "Something went wrong. Please try again.", true);
                }
            }

            @Override
            public void onFailure(Call<CandidateCV> call, Throwable t) {
                // The spinner closes on every failure, whether the call was cancelled or not.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A request cancelled by onDestroy has no screen left to alert on.
                if(!call.isCanceled()) {
                    showAlert("Error!", "Request failed. Please try again.", true);
                }
            }
        });
    }

    /**
     * Second step of the chain, with the same client setup as getEmployeeDetails. Any response
     * moves on to employment, whether or not it succeeded or carried a body. Only onFailure stops
     * the chain: it closes the spinner and shows no alert, so the details already filled stay on
     * screen.
     */
    private void getEmployeeEducation(int employeeId) {

        ApiClient.resetApiClient();
        String url = Util.getCustomUrl(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        String imei_android_id = Util.getIMEI(context);
        int assemblyId = Util.getAssemblyId(context);
        Retrofit retrofit = ApiClient.getClient(url, authToken, imei_android_id, false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<List<CandidateEducation>> call = employeeApi.getEducationList(employeeId, Util.getEncryptedAlgorithm(getActivity()));
        pendingCall = call;
        call.enqueue(new Callback<List<CandidateEducation>>() {
            @Override
            public void onResponse(Call<List<CandidateEducation>> call, Response<List<CandidateEducation>> response) {
                if(response.isSuccessful()) {
                    List<CandidateEducation> responseList = response.body();
                    if(responseList != null) {
                        // Clearing before adding makes a repeated load replace the list rather
                        // than append to it.
                        educationList.clear();
                        educationList.addAll(responseList);
                        // A new adapter is built on the shared list each time, and
                        // notifyDataSetChanged redraws the rows.
                        educationCVAdapter = new EducationCVAdapter(context, educationList);
                        educationListView.setAdapter(educationCVAdapter);
                        educationCVAdapter.notifyDataSetChanged();
                    }
                }

                // This call sits outside the isSuccessful check, so an HTTP error still moves on
                // to the next step with this list left empty.
                getEmployeeEmployment(employeeId);
            }

            @Override
            public void onFailure(Call<List<CandidateEducation>> call, Throwable t) {

                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Third step, built the same way as education. Any response moves on to training, and
     * onFailure ends the chain with the spinner closed and no alert.
     */
    private void getEmployeeEmployment(int employeeId) {

        ApiClient.resetApiClient();
        String url = Util.getCustomUrl(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        String imei_android_id = Util.getIMEI(context);
        int assemblyId = Util.getAssemblyId(context);
        Retrofit retrofit = ApiClient.getClient(url, authToken, imei_android_id, false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<List<CandidateEmployment>> call = employeeApi.getEmploymentList(employeeId, Util.getEncryptedAlgorithm(getActivity()));
        pendingCall = call;
        call.enqueue(new Callback<List<CandidateEmployment>>() {
            @Override
            public void onResponse(Call<List<CandidateEmployment>> call, Response<List<CandidateEmployment>> response) {
                if(response.isSuccessful()) {
                    List<CandidateEmployment> responseList = response.body();
                    if(responseList != null) {
                        employmentList.clear();
                        employmentList.addAll(responseList);
                        employmentCVAdapter = new EmploymentHistoryCVAdapter(context, employmentList);
                        employmentListView.setAdapter(employmentCVAdapter);
                        employmentCVAdapter.notifyDataSetChanged();
                    }
                }

                getEmployeeTraining(employeeId);
            }

            @Override
            public void onFailure(Call<List<CandidateEmployment>> call, Throwable t) {

                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Last step. On the success path, this is the only place that closes the spinner opened in
     * getEmployeeDetails, and both callbacks close it.
     */
    private void getEmployeeTraining(int employeeId) {

        ApiClient.resetApiClient();
        String url = Util.getCustomUrl(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("AUTH_TOKEN", "");
        String imei_android_id = Util.getIMEI(context);
        int assemblyId = Util.getAssemblyId(context);
        Retrofit retrofit = ApiClient.getClient(url, authToken, imei_android_id, false, assemblyId);
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<List<CandidateTraining>> call = employeeApi.getTrainingList(employeeId, Util.getEncryptedAlgorithm(getActivity()));
        pendingCall = call;
        call.enqueue(new Callback<List<CandidateTraining>>() {
            @Override
            public void onResponse(Call<List<CandidateTraining>> call, Response<List<CandidateTraining>> response) {
                if(response.isSuccessful()) {
                    List<CandidateTraining> responseList = response.body();
                    if(responseList != null) {
                        trainingList.clear();
                        trainingList.addAll(responseList);
                        trainingAdapter = new TrainingCVAdapter(context, trainingList);
                        trainingListView.setAdapter(trainingAdapter);
                        trainingAdapter.notifyDataSetChanged();
                    }
                }

                // Runs after any response, successful or not, so the spinner closes even when the
                // training list stays empty.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<CandidateTraining>> call, Throwable t) {

                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds the six card views that cardListeners attaches click handlers to; it must run before
     * cardListeners.
     */
    private void setCards(View view) {
        personalCard = view.findViewById(R.id.personalCardCV);
        otherJobCard = view.findViewById(R.id.otherJobCardCV);
        educationCard = view.findViewById(R.id.educationCardCV);
        employmentHistoryCard = view.findViewById(R.id.employmentHistoryCardCV);
        trainingCard = view.findViewById(R.id.trainingCardCV);
        declarationCard = view.findViewById(R.id.declarationCardCV);
    }

    private void setArrows(View view) {
        arrowPersonal = view.findViewById(R.id.personalArrow);
        arrowOtherJob = view.findViewById(R.id.otherJobArrow);
        arrowEducation = view.findViewById(R.id.educationArrow);
        arrowEmployment = view.findViewById(R.id.employmentArrow);
        arrowTraining = view.findViewById(R.id.trainingArrow);
        arrowDeclaration = view.findViewById(R.id.declarationArrow);
    }

    /**
     * Loads the two rotation animations once and registers this fragment as the listener for both.
     */
    private void setAnim() {
        rotatePlus = AnimationUtils.loadAnimation(context, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(context, R.anim.rotate_minus);
        rotatePlus.setAnimationListener(this);
        rotateMinus.setAnimationListener(this);
    }

    /**
     * Each card toggles its own section and flag. Opening plays rotateMinus and closing plays
     * rotatePlus on that card's arrow. The numbers passed are 1 personal, 2 other job, 3
     * education, 4 employment, 5 training, 6 declaration.
     */
    private void cardListeners(View view) {

        personalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trace: the first tap sees true, so it plays rotateMinus(1), sets the flag false
                // and shows the section. The second tap sees false, so it plays rotatePlus(1),
                // sets the flag true and hides it again.
                if(personalCollapsed) {
                    rotateMinus(1);
                    personalCollapsed = false;
                    personalInformationLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(1);
                    personalCollapsed = true;
                    personalInformationLayout.setVisibility(View.GONE);
                }
            }
        });

        otherJobCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(otherJobCollapsed) {
                    rotateMinus(2);
                    otherJobCollapsed = false;
                    otherJobLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(2);
                    otherJobCollapsed = true;
                    otherJobLayout.setVisibility(View.GONE);
                }
            }
        });

        educationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(educationCollapsed) {
                    rotateMinus(3);
                    educationCollapsed = false;
                    educationLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(3);
                    educationCollapsed = true;
                    educationLayout.setVisibility(View.GONE);
                }
            }
        });

        employmentHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(employmentCollapsed) {
                    rotateMinus(4);
                    employmentCollapsed = false;
                    employmentLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(4);
                    employmentCollapsed = true;
                    employmentLayout.setVisibility(View.GONE);
                }
            }
        });

        trainingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(trainingCollapsed) {
                    rotateMinus(5);
                    trainingCollapsed = false;
                    trainingLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(5);
                    trainingCollapsed = true;
                    trainingLayout.setVisibility(View.GONE);
                }
            }
        });

        declarationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(declarationCollapsed) {
                    rotateMinus(6);
                    declarationCollapsed = false;
                    declarationLayout.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(6);
                    declarationCollapsed = true;
                    declarationLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Maps a card number to its arrow and plays the shared rotatePlus animation on it. Any number
     * other than 1 to 5, such as 6 or 0, lands on the declaration arrow.
     */
    private void rotatePlus(int cardId) {

        if(cardId == 1) {
            // setAnimation attaches the animation to the view, and startAnimation starts it
            // playing now.
            arrowPersonal.setAnimation(rotatePlus);
            arrowPersonal.startAnimation(rotatePlus);
        } else if(cardId == 2) {
            arrowOtherJob.setAnimation(rotatePlus);
            arrowOtherJob.startAnimation(rotatePlus);
        } else if(cardId == 3) {
            arrowEducation.setAnimation(rotatePlus);
            arrowEducation.startAnimation(rotatePlus);
        } else if(cardId == 4) {
            arrowEmployment.setAnimation(rotatePlus);
            arrowEmployment.startAnimation(rotatePlus);
        } else if(cardId == 5) {
            arrowTraining.setAnimation(rotatePlus);
            arrowTraining.startAnimation(rotatePlus);
        } else {
            arrowDeclaration.setAnimation(rotatePlus);
            arrowDeclaration.startAnimation(rotatePlus);
        }
    }

    /**
     * Uses the same number-to-arrow mapping as rotatePlus, with the rotateMinus animation. Any
     * number outside 1 to 5 again goes to the declaration arrow.
     */
    private void rotateMinus(int cardId) {

        if(cardId == 1) {
            arrowPersonal.setAnimation(rotateMinus);
            arrowPersonal.startAnimation(rotateMinus);
        } else if(cardId == 2) {
            arrowOtherJob.setAnimation(rotateMinus);
            arrowOtherJob.startAnimation(rotateMinus);
        } else if(cardId == 3) {
            arrowEducation.setAnimation(rotateMinus);
            arrowEducation.startAnimation(rotateMinus);
        } else if(cardId == 4) {
            arrowEmployment.setAnimation(rotateMinus);
            arrowEmployment.startAnimation(rotateMinus);
        } else if(cardId == 5) {
            arrowTraining.setAnimation(rotateMinus);
            arrowTraining.startAnimation(rotateMinus);
        } else {
            arrowDeclaration.setAnimation(rotateMinus);
            arrowDeclaration.startAnimation(rotateMinus);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // A request still loading is cancelled and its spinner closed, so neither outlives the
        // screen.
        if(pendingCall != null) {
            // The details step's onFailure sees isCanceled() true after this and skips its alert.
            // The list steps' onFailure only closes the spinner.
            pendingCall.cancel();
        }
        // progressDialog is never null here, because onCreate always builds it.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a themed alert, shows it, and then restyles its title, message and button with
     * colours from the current theme and fonts from assets.
     */
    private void showAlert(String title, String message, boolean toClose) {
        // The Ok button is the only way out, since the dialog is not cancelable. When toClose is
        // true, tapping Ok also dismisses this fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(toClose) {
                    dismiss();
                }
            }
        });

        // Title and message are set on the built dialog before show(), so they appear in the
        // content created when it is shown.
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // These lookups come after show() because the dialog's content views, and the button from
        // getButton, exist only once the dialog is shown.
        TextView titleText = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);

        // One TypedValue is reused for all three attributes, so each colour is read from data
        // right after its resolveAttribute, before the next lookup overwrites it.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        int alertTitleColor = typedValue.data;
        titleText.setTextColor(alertTitleColor);

        context.getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        int alertMessageColor = typedValue.data;
        messageText.setTextColor(alertMessageColor);

        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        context.getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        int alertButtonTextColor = typedValue.data;
        okButton.setTextColor(alertButtonTextColor);

        // Both fonts are loaded from assets again on every call. The title gets the medium weight,
        // and the message and button get the regular one.
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.otf");
        titleText.setTypeface(typefaceMedium);
        messageText.setTypeface(typefaceRegular);
        okButton.setTypeface(typefaceRegular);
    }
}
