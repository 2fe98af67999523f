/*
 * Shows one candidate for an interview round and lets the logged-in interviewer rate each
 * competency, add an overall comment, set a recommendation flag, attach an optional recorded voice
 * comment and submit it all. onCreate picks the theme and reads the candidate and round from the
 * Intent extras. Depending on the round number and whether history mode is on, it either loads the
 * blank competency list to fill in or loads earlier rounds' interviewer lists, whose rows open a
 * rating viewer dialog. Submitting with a voice comment goes through uploadFile first, which
 * stores the returned code in fileCode and then calls sendRatings; without one, sendRatings runs
 * directly. Back and the toolbar's up button both go through a discard warning, and the activity
 * returns RESULT_OK only after a successful submission.
 */
package com.oblero.lite.activities.recruitment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.InterviewerAdapter;
import com.oblero.lite.adapter.RatingListAdapter;
import com.oblero.lite.fragments.CVViewerFragment;
import com.oblero.lite.fragments.RatingViewerFragment;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.FileUploadModel;
import com.oblero.lite.model.Interviewer;
import com.oblero.lite.model.Rating;
import com.oblero.lite.model.SendRatings;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.recording.RecorderActivity;
import com.oblero.lite.utils.Util;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CandidateDetailsActivity extends AppCompatActivity {

    private TextView candidateIdText,candidateNameText,voiceCommentText,viewCVButton;
    private RecyclerView ratingListView,firstInterviewerListView,secondInterviewerListView,thirdInterviewerListView;
    private CircleImageView candidateImageView;
    private Button submitButton;
    private CheckBox isRecommendedCheck;
    private EditText overallText;
    private ImageView recordImage,arrowFirst,arrowSecond,arrowThird;
    private CardView voiceCommentCard, playAudioCard,firstInterviewCard,secondInterviewCard,thirdInterviewCard;
    /**
     * rotatePlus plays when a list collapses and rotateMinus when it expands. Both are loaded once
     * in setAnim and shared by the three arrows.
     */
    private Animation rotatePlus,rotateMinus;

    /**
     * Working copy of the competencies being rated. getRatingList fills it, the adapter callbacks
     * edit it in place, and sendRatings sends it as it stands, so its order must match the
     * adapter's positions.
     */
    private List<Rating> ratingList = new ArrayList<>();
    private RatingListAdapter ratingListAdapter;
    /**
     * Interviewer lists for rounds one to three. getInterviewerList may replace a list object with
     * a filtered one, so code must read the field at the time of use rather than keep its own
     * reference.
     */
    private List<Interviewer> firstInterviewerList = new ArrayList<>();
    private List<Interviewer> secondInterviewerList = new ArrayList<>();
    private List<Interviewer> thirdInterviewerList = new ArrayList<>();

    /**
     * Holds whichever adapter getInterviewerList built last. Each call overwrites it, so it is not
     * a handle to any particular round's list.
     */
    private InterviewerAdapter interviewerAdapter;

    /**
     * candidateId arrives as a String but is parsed with Integer.parseInt for API calls and
     * bundles, so it must hold a decimal integer. interviewerId is the logged-in employee id from
     * preferences; it picks the user's own entry in a round list and goes into the recording's
     * file name.
     */
    private String candidateId,candidateName,photoId = "",authToken,interviewerId;
    /**
     * isRecommended mirrors the checkbox as 0 or 1. actionDone turns 1 only after the server
     * reports success, which makes the final alert return RESULT_OK. interviewRatingMasterId comes
     * from the last competency read in getRatingList and stays 0 if none arrive.
     */
    private int interviewId,interviewType,jobVacancyId,isRecommended = 0,actionDone = 0,interviewRatingMasterId;

    /**
     * fileCode is the value the upload returned and stays empty while no uploaded voice comment
     * exists. filePath is where openRecorder told the recorder to write; playback and upload reuse
     * it.
     */
    private String fileCode = "",filePath = "" ;

    /**
     * customAlertTheme is set in onCreate from the theme choice and read by showAlert.
     * voiceCommentAction is the request code shared by recording and playback launches, and
     * onActivityResult checks it.
     */
    private int customAlertTheme,voiceCommentAction = 911;
    /**
     * Ties requestPermission to the matching case in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 100;

    /**
     * firstInterviewCollapsed to thirdInterviewCollapsed are true while the matching card's list is collapsed.
     */
    private boolean fileAdded = false, firstInterviewCollapsed = true, secondInterviewCollapsed = true, thirdInterviewCollapsed = true;

    /**
     * Login preferences, read in onCreate and again in sendRatings for the employee id.
     */
    private SharedPreferences preferences;

    /**
     * A single progress dialog shared by every network call. Each callback dismisses it only if it
     * is showing, so with several requests in flight the first reply to finish closes it for all
     * of them.
     */
    private SpotsDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up. THEME_ID 1, 2 and 3 select the blue, red and green styles; 0 and any other
        // value fall to the last branch, so a stored 7 gives the default theme. The progress theme
        // is local because only the SpotsDialog built below needs it.
        SharedPreferences themePreferences = getSharedPreferences("THEME_PREFERENCE",MODE_PRIVATE);
        int customProgressAlertTheme,selected = themePreferences.getInt("THEME_ID",0);
        if (selected == 1){
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        }
        else if (selected == 2){
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        }
        else if (selected == 3){
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;

        }
        else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);

        // The launching Intent must carry extras, since getExtras() is used directly. A missing
        // int extra reads as 0; for interviewType that matches none of the branches below, so no
        // list is loaded.
        candidateId = getIntent().getExtras().getString("id");
        candidateName = getIntent().getExtras().getString("name");
        interviewId = getIntent().getExtras().getInt("interviewId");
        interviewType = getIntent().getExtras().getInt("interviewType");
        jobVacancyId = getIntent().getExtras().getInt("jobVacancyId");
        photoId = getIntent().getExtras().getString("photoId");

        // showHistory selects a read-only view. The overall comment section is hidden, and the
        // current round shows its interviewer card instead of the rating form.
        boolean showHistory = getIntent().getExtras().getBoolean("showHistory");

        // Missing preference entries become empty strings, so an absent login yields an empty
        // token and id rather than null.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",MODE_PRIVATE);
        interviewerId = preferences.getString("EMPLOYEE_ID","");
        authToken = preferences.getString("AUTH_TOKEN","");

        // Not cancellable, so the user cannot dismiss it while a request runs; only the callbacks
        // close it.
        progressDialog = (SpotsDialog)new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        Toolbar toolbar = findViewById(R.id.toolbarCandidateDetails);
        setSupportActionBar(toolbar);
        // Sets the title and shows the up arrow, whose press onOptionsItemSelected routes to the
        // discard warning.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Rating Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (showHistory){
            RelativeLayout overallCommentLayout = findViewById(R.id.overallLayout);
            TextView listLabel = findViewById(R.id.listLabel);
            View view = findViewById(R.id.view1);
            overallCommentLayout.setVisibility(View.GONE);
            listLabel.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // cardListeners needs the cards that initXml looks up. The arrows and animations it uses
        // on click come from setArrows and setAnim, which run before any click can happen.
        initXml();

        setArrows();

        setAnim();

        cardListeners();

        // show interviewer card and load interviewer list if interview type is 1
        // and fetch rating list for every type if show history is false
        if (interviewType == 1){
            // Round N first shows the cards for earlier rounds. In history mode it also shows card
            // N, whose list getInterviewerList cuts down to the user's own entry; outside history
            // mode it shows the rating form instead. For example, interviewType 3 without history
            // loads lists 1 and 2 plus the rating form.
            if (showHistory){
                firstInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(1);
            }
            else
                getRatingList();
        }else if (interviewType == 2){
            // fetch first interview history if interview type is 2
            firstInterviewCard.setVisibility(View.VISIBLE);
            // Round 1's list is not filtered here, because the filter applies only when the
            // fetched round equals interviewType.
            getInterviewerList(1);
            if (showHistory){
                secondInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(2);
            }
            else
                getRatingList();
        }else if (interviewType == 3){
            // fetch first and second interview history if interview type is 3
            firstInterviewCard.setVisibility(View.VISIBLE);
            // Two requests, or three in history mode, run at once. They share the progress dialog
            // and each fills only its own card.
            getInterviewerList(1);

            secondInterviewCard.setVisibility(View.VISIBLE);
            getInterviewerList(2);
            if (showHistory){
                thirdInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(3);
            }
            else
                getRatingList();

        }

    }

    /**
     * Looks up the views, sets their starting state and wires the CV, recommendation, voice
     * comment and submit listeners. The three round cards start hidden, and onCreate reveals the
     * ones the round needs.
     */
    private void initXml(){
        candidateIdText = findViewById(R.id.candidateIdDetails);
        candidateNameText = findViewById(R.id.candidateNameDetails);

        candidateImageView = findViewById(R.id.candidateImageDetails);
        viewCVButton = findViewById(R.id.viewCV);

        submitButton = findViewById(R.id.submitButton);

        isRecommendedCheck = findViewById(R.id.recommendedCheck);

        overallText = findViewById(R.id.overallText);

        voiceCommentCard = findViewById(R.id.voiceImageCard);
        playAudioCard = findViewById(R.id.playImageCard);
        voiceCommentText = findViewById(R.id.voiceCommentText);
        recordImage = findViewById(R.id.recordImage);

        // The gray record icon with the play card hidden is the "no voice comment" state. The
        // remove branch and a cancelled recording restore this same state.
        recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
        playAudioCard.setVisibility(View.GONE);

        firstInterviewCard = findViewById(R.id.firstInterviewDetailsLayout);
        secondInterviewCard = findViewById(R.id.secondInterviewDetailsLayout);
        thirdInterviewCard = findViewById(R.id.thirdInterviewDetailsLayout);

        firstInterviewCard.setVisibility(View.GONE);
        secondInterviewCard.setVisibility(View.GONE);
        thirdInterviewCard.setVisibility(View.GONE);

        firstInterviewerListView = findViewById(R.id.firstInterviewerList);
        secondInterviewerListView = findViewById(R.id.secondInterviewerList);
        thirdInterviewerListView = findViewById(R.id.thirdInterviewerList);

        // set LayoutManager
        firstInterviewerListView.setLayoutManager(new LinearLayoutManager(this));
        secondInterviewerListView.setLayoutManager(new LinearLayoutManager(this));
        thirdInterviewerListView.setLayoutManager(new LinearLayoutManager(this));

        firstInterviewerListView.setNestedScrollingEnabled(false);
        secondInterviewerListView.setNestedScrollingEnabled(false);
        thirdInterviewerListView.setNestedScrollingEnabled(false);

        // ItemDecoration
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        firstInterviewerListView.addItemDecoration(itemDecoration);
        secondInterviewerListView.addItemDecoration(itemDecoration);
        thirdInterviewerListView.addItemDecoration(itemDecoration);

        // All lists start collapsed, which matches the three collapsed flags starting as true.
        firstInterviewerListView.setVisibility(View.GONE);
        secondInterviewerListView.setVisibility(View.GONE);
        thirdInterviewerListView.setVisibility(View.GONE);

        ratingListView = findViewById(R.id.ratingListView);
        // set LayoutManager
        ratingListView.setLayoutManager(new LinearLayoutManager(this));
        ratingListView.setNestedScrollingEnabled(false);

        candidateNameText.setText(candidateName);
        candidateIdText.setText("ID: " + candidateId);

        // The photo loads only when a candidate base URL is configured. Its URL is that base plus
        // a fixed path and photoId, so base B and photoId 42 give B/jobs/GetFileById?id=42. The
        // same error image serves as both placeholder and fallback.
        String apiBaseUrl = Util.getCandidateUrl(this);
        if (!apiBaseUrl.equals("")){
            String photoUrlPrefix = apiBaseUrl.concat("/jobs/GetFileById?id=");
            Glide.with(this)
                    .load(photoUrlPrefix + photoId)
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .into(candidateImageView);
        }

        viewCVButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the CV dialog is not opened. Otherwise the dialog receives
                // the candidate id, photo id and name as its arguments.
                if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)){
                    Util.showToast(CandidateDetailsActivity.this,"Please enable internet to continue.",false);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("id",candidateId);
                bundle.putString("photoId",photoId);
                bundle.putString("name",candidateName);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                DialogFragment dialogFragment = CVViewerFragment.newInstance();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(ft, "slideshow");
            }
        });

        isRecommendedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    isRecommended = 1;
                else
                    isRecommended = 0;
            }
        });

        voiceCommentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card works as both add and remove. When a comment is present, a tap discards
                // it locally by resetting fileCode and the views; the file on disk is not deleted.
                // Otherwise the tap starts the permission request, whose result opens the
                // recorder.
                if (fileAdded){
                    fileAdded = false;
                    fileCode = "";
                    playAudioCard.setVisibility(View.GONE);
                    recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
                    voiceCommentText.setText("No voice comment added");
                }
                //check for required permission
                else
                    requestPermission();
            }
        });

        playAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback launches the recorder in mode 2 with the same path and request code, so
                // its result also reaches onActivityResult.
                if (fileAdded)
                    goToRecorder(2,filePath);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a voice comment, the upload must finish first so its returned code can go
                // into the ratings; uploadFile calls sendRatings itself on success.
                if (!fileAdded)
                    sendRatings();
                else
                    uploadFile();
            }
        });
    }

    private void setArrows(){
        arrowFirst = findViewById(R.id.firstArrow);
        arrowSecond = findViewById(R.id.secondArrow);
        arrowThird = findViewById(R.id.thirdArrow);
    }

    private void setAnim(){
        rotatePlus = AnimationUtils.loadAnimation(this, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(this, R.anim.rotate_minus);
    }

    /**
     * Each card toggles its own list between expanded and collapsed. In both branches the
     * collapsed flag, the arrow animation and the list visibility change together, which keeps
     * them in step.
     */
    private void cardListeners(){
        firstInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstInterviewCollapsed) {
                    rotateMinus(1);
                    firstInterviewCollapsed = false;
                    firstInterviewerListView.setVisibility(View.VISIBLE);
                }
                else {
                    rotatePlus(1);
                    firstInterviewCollapsed = true;
                    firstInterviewerListView.setVisibility(View.GONE);
                }
            }
        });

        secondInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondInterviewCollapsed) {
                    rotateMinus(2);
                    secondInterviewCollapsed = false;
                    secondInterviewerListView.setVisibility(View.VISIBLE);
                }
                else {
                    rotatePlus(2);
                    secondInterviewCollapsed = true;
                    secondInterviewerListView.setVisibility(View.GONE);
                }
            }
        });

        thirdInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdInterviewCollapsed) {
                    rotateMinus(3);
                    thirdInterviewCollapsed = false;
                    thirdInterviewerListView.setVisibility(View.VISIBLE);
                }
                else {
                    rotatePlus(3);
                    thirdInterviewCollapsed = true;
                    thirdInterviewerListView.setVisibility(View.GONE);
                }
            }
        });
    }


    // to rotate the arrow when the card's list is collapsed
    private void rotatePlus(int cardNo){
        // cardNo 1 and 2 pick the first and second arrow; any other value, not just 3, animates
        // the third.
        if (cardNo == 1) {
            arrowFirst.setAnimation(rotatePlus);
            arrowFirst.startAnimation(rotatePlus);
        }else if (cardNo == 2){
            arrowSecond.setAnimation(rotatePlus);
            arrowSecond.startAnimation(rotatePlus);
        }
        else {
            arrowThird.setAnimation(rotatePlus);
            arrowThird.startAnimation(rotatePlus);
        }
    }

    // to rotate the arrow when the card's list is expanded
    private void rotateMinus(int cardNo){
        // Uses the same card mapping as rotatePlus, with the expand animation.
        if (cardNo == 1) {
            arrowFirst.setAnimation(rotateMinus);
            arrowFirst.startAnimation(rotateMinus);
        }else if (cardNo == 2){
            arrowSecond.setAnimation(rotateMinus);
            arrowSecond.startAnimation(rotateMinus);
        }
        else {
            arrowThird.setAnimation(rotateMinus);
            arrowThird.startAnimation(rotateMinus);
        }
    }

    /**
     * Fetches the competencies to rate and rebuilds ratingList as fresh Rating objects. Each
     * starts with isSatisfactory 0 and an empty remark, so nothing entered earlier carries over.
     */
    private void getRatingList(){
        progressDialog.show();

        // Each request rebuilds the client by calling resetApiClient and then getClient with the
        // current URL, token and device values from Util. Every network method in this class
        // repeats the same sequence.
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this),authToken,Util.getIMEI(this),false,Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<List<Rating>> call = employeeApi.getRatingList(0,Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<Rating>>() {
            @Override
            public void onResponse(Call<List<Rating>> call, Response<List<Rating>> response) {
                if (response.isSuccessful()){

                    // The list is cleared before the null check. A successful reply with no body
                    // therefore leaves ratingList empty and sets no new adapter.
                    ratingList.clear();
                    if (response.body() == null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        return;
                    }

                    for (Rating rating: response.body()
                    ) {
                        Rating newRating = new Rating();
                        newRating.setCompetencyId(rating.getCompetencyId());
                        newRating.setCompetencyName(rating.getCompetencyName());
                        newRating.setInterviewRatingMasterId(rating.getInterviewRatingMasterId());
                        newRating.setIsSatisfactory(0);
                        newRating.setRemarks("");
                        ratingList.add(newRating);

                        // Overwritten on each pass, so the value kept is the last competency's. An
                        // empty reply leaves the previous value, 0 on first load.
                        interviewRatingMasterId = rating.getInterviewRatingMasterId();
                    }

                    // The adapter writes the user's checkbox and remark edits straight into
                    // ratingList by position, which is how sendRatings receives them.
                    ratingListAdapter = new RatingListAdapter(CandidateDetailsActivity.this, 1, ratingList, new RatingListAdapter.onSatisfactoryCheckChanged() {
                        @Override
                        public void onCheckChanged(int position, int isSatisfactory) {
                            ratingList.get(position).setIsSatisfactory(isSatisfactory);
                        }
                    }, new RatingListAdapter.onRemarksTextChanged() {
                        @Override
                        public void onTextChanged(int position, String remark) {
                            ratingList.get(position).setRemarks(remark);
                        }
                    });
                    ratingListView.setAdapter(ratingListAdapter);
                    ratingListAdapter.notifyDataSetChanged();

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                }else {
                    // An error status only closes the dialog. No message is shown and the form
                    // stays empty.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Rating>> call, Throwable t) {

                // A failed call also closes the dialog silently, unlike getInterviewerList, which
                // shows an error alert.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // called to fetch interviewer list and for rating history if showHistory is true
    private void getInterviewerList(final int interviewTypeToSend){

        // interviewTypeToSend picks both the round requested and which list, view and card the
        // reply fills. Values 1 and 2 map directly; any other value goes to the third.
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this),authToken,Util.getIMEI(this),false,Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        // Integer.parseInt throws NumberFormatException if candidateId is not a decimal integer,
        // before any request is made.
        Call<List<Interviewer>> call = employeeApi.getInterviewerList(Integer.parseInt(candidateId),
                jobVacancyId,interviewTypeToSend,Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<Interviewer>>() {
            @Override
            public void onResponse(Call<List<Interviewer>> call, Response<List<Interviewer>> response) {
                if (response.isSuccessful()){
                    if (response.body() != null){

                        // The dialog closes before the empty check, so an empty reply still ends
                        // the wait. An empty list leaves the card visible with nothing in it,
                        // while a missing body hides the card.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (response.body().size() == 0){
                            // nothing to show for an empty list
                            return;
                        }
                        if (interviewTypeToSend == 1){
                            firstInterviewerList.clear();
                            firstInterviewerList.addAll(response.body());
                            // when current interview is of first type create interviewer
                            // list of current logged in user
                            if (interviewType == 1 && firstInterviewerList.size() > 0){
                                // When the fetched round is the user's current round, only the
                                // first entry whose employee id equals interviewerId is kept; if
                                // none matches, the list becomes empty. For example, ids A, B, A
                                // with the user as A keep just the first A.
                                List<Interviewer> ownEntry = new ArrayList<>();
                                for (Interviewer interviewer : firstInterviewerList
                                     ) {
                                    if (interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        ownEntry.add(interviewer);
                                        break;
                                    }
                                }
                                // Clearing and then replacing the field makes the adapter and the
                                // click handler below both use ownEntry, so the positions clicks
                                // report index the right list.
                                firstInterviewerList.clear();
                                firstInterviewerList = ownEntry;
                            }
                            // set list to view
                            interviewerAdapter = new InterviewerAdapter(CandidateDetailsActivity.this, firstInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    // show rating history

                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)){
                                        Util.showToast(CandidateDetailsActivity.this,"Please enable internet to continue.",false);
                                        return;
                                    }

                                    Interviewer interviewerModel = firstInterviewerList.get(position);
                                    // The bundle gives the rating viewer the interviewer's id,
                                    // name and HR record id, the round, the applicant as both int
                                    // and string, the vacancy, and the interview id to show.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewerModel.getInterviewerEmpId());
                                    bundle.putString("name",interviewerModel.getInterviewerName());
                                    bundle.putInt("type",interviewTypeToSend);
                                    bundle.putInt("applicantId",Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewerModel.getInterviewId());
                                    bundle.putInt("interviewerHRId", interviewerModel.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);

                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    DialogFragment dialogFragment = RatingViewerFragment.newInstance();
                                    // Arguments are set before show so the fragment has them when
                                    // it is created.
                                    dialogFragment.setArguments(bundle);
                                    dialogFragment.show(ft, "rating");
                                }
                            });
                            firstInterviewerListView.setAdapter(interviewerAdapter);
                        }
                        else if (interviewTypeToSend == 2){
                            // Same handling as round 1, applied to the second list, view and card.
                            secondInterviewerList.clear();
                            secondInterviewerList.addAll(response.body());
                            // when current interview is of second type create interviewer
                            // list of current logged in user
                            if (interviewType == 2 && secondInterviewerList.size() > 0){
                                List<Interviewer> ownEntry = new ArrayList<>();
                                for (Interviewer interviewer : secondInterviewerList
                                ) {
                                    if (interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        ownEntry.add(interviewer);
                                        break;
                                    }
                                }
                                secondInterviewerList.clear();
                                secondInterviewerList = ownEntry;
                            }
                            // set list to view
                            interviewerAdapter = new InterviewerAdapter(CandidateDetailsActivity.this, secondInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    // show rating history

                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)){
                                        Util.showToast(CandidateDetailsActivity.this,"Please enable internet to continue.",false);
                                        return;
                                    }

                                    Interviewer interviewerModel = secondInterviewerList.get(position);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewerModel.getInterviewerEmpId());
                                    bundle.putString("name",interviewerModel.getInterviewerName());
                                    bundle.putInt("type",interviewTypeToSend);
                                    bundle.putInt("applicantId",Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewerModel.getInterviewId());
                                    bundle.putInt("interviewerHRId", interviewerModel.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);

                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    DialogFragment dialogFragment = RatingViewerFragment.newInstance();
                                    dialogFragment.setArguments(bundle);
                                    dialogFragment.show(ft, "rating");
                                }
                            });
                            secondInterviewerListView.setAdapter(interviewerAdapter);
                        }
                        else {
                            // Any value other than 1 or 2 lands here and fills the third list.
                            thirdInterviewerList.clear();
                            thirdInterviewerList.addAll(response.body());
                            // when current interview is of third type create interviewer
                            // list of current logged in user
                            if (interviewType == 3 && thirdInterviewerList.size() > 0){
                                List<Interviewer> ownEntry = new ArrayList<>();
                                for (Interviewer interviewer : thirdInterviewerList
                                ) {
                                    if (interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        ownEntry.add(interviewer);
                                        break;
                                    }
                                }
                                thirdInterviewerList.clear();
                                thirdInterviewerList = ownEntry;
                            }

                            interviewerAdapter = new InterviewerAdapter(CandidateDetailsActivity.this, thirdInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    // show rating history

                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)){
                                        Util.showToast(CandidateDetailsActivity.this,"Please enable internet to continue.",false);
                                        return;
                                    }

                                    Interviewer interviewerModel = thirdInterviewerList.get(position);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewerModel.getInterviewerEmpId());
                                    bundle.putString("name",interviewerModel.getInterviewerName());
                                    bundle.putInt("type",interviewTypeToSend);
                                    bundle.putInt("applicantId",Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewerModel.getInterviewId());
                                    bundle.putInt("interviewerHRId", interviewerModel.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);

                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    DialogFragment dialogFragment = RatingViewerFragment.newInstance();
                                    dialogFragment.setArguments(bundle);
                                    dialogFragment.show(ft, "rating");
                                }
                            });
                            thirdInterviewerListView.setAdapter(interviewerAdapter);
                        }
                        // Acts on the adapter just created for this round, since the field was
                        // reassigned in the branch above.
                        interviewerAdapter.notifyDataSetChanged();
                    }
                    else {
                        // A successful reply without a body hides this round's card, as an error
                        // status or a failed call does below. Only the failure path also shows an
                        // alert.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // do not show corresponding card if response body is missing
                        if (interviewTypeToSend == 1)
                            firstInterviewCard.setVisibility(View.GONE);
                        else if (interviewTypeToSend == 2)
                            secondInterviewCard.setVisibility(View.GONE);
                        else
                            thirdInterviewCard.setVisibility(View.GONE);
                    }
                }
                else {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // do not show corresponding card if response failed
                    if (interviewTypeToSend == 1)
                        firstInterviewCard.setVisibility(View.GONE);
                    else if (interviewTypeToSend == 2)
                        secondInterviewCard.setVisibility(View.GONE);
                    else
                        thirdInterviewCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Interviewer>> call, Throwable t) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // do not show corresponding card if call failed
                if (interviewTypeToSend == 1)
                    firstInterviewCard.setVisibility(View.GONE);
                else if (interviewTypeToSend == 2)
                    secondInterviewCard.setVisibility(View.GONE);
                else
                    thirdInterviewCard.setVisibility(View.GONE);

                // Only a transport failure shows an alert here; error statuses hide the card
                // silently.
                showAlert("Error!","Something went wrong. Please try again.",false,false);
            }
        });
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult under REQUEST_PERMISSION.
     * When the microphone is already granted, no prompt appears for it, and the recorder still
     * opens through that callback.
     */
    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes match no case, so nothing is done for them.
        switch (requestCode){
            case REQUEST_PERMISSION:

                // Index 0 follows the order of the array in requestPermission, so both lists must
                // change together. Only the microphone counts: the recording goes to the app's own
                // files, which need no storage permission (newer Android versions refuse those
                // without asking). An empty result, as when the prompt is interrupted, counts as
                // not granted.
                boolean micGranted = grantResults.length>0 &&
                        grantResults[0]==PackageManager.PERMISSION_GRANTED;

                if(micGranted) {
                    openRecorder();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    // A refusal asks again straight away while the platform still shows the
                    // prompt; after "don't ask again" the mic card stays as it is.
                    requestPermission();
                }
                break;
        }
    }

    private void openRecorder(){

        // The folder sits under getFilesDir() and is created with any missing parents on first
        // use. The file name reuses the same parts for a given interviewer, interview, round and
        // candidate: interviewer E7, interview 12, round 2 and candidate 45 give
        // E7_12_2_45_voice_comment.wav, so a new recording targets the earlier file's path.
        File voiceCommentDir = new File(getFilesDir().getPath()+File.separator+"Empress_Lite"+File.separator+"Voice_Comments"+File.separator);

        if (!voiceCommentDir.exists())
            voiceCommentDir.mkdirs();

        // defining audio file path
        filePath = getFilesDir().getPath()+
                File.separator+"Empress_Lite"+
                File.separator+"Voice_Comments"+
                File.separator+interviewerId+"_"+interviewId+"_"
                +interviewType+"_"+candidateId+"_voice_comment.wav";

        // direct to recorder
        goToRecorder(1,filePath);
    }

    /**
     * Launches the recorder for a result under voiceCommentAction. targetMode is 1 when called
     * after the permission grant and 2 from the play card, and path is filePath in both cases.
     */
    private void goToRecorder(int targetMode, String path){
        Intent intent = new Intent(CandidateDetailsActivity.this, RecorderActivity.class);
        intent.putExtra("type",targetMode);
        intent.putExtra("filePath",path);
        startActivityForResult(intent,voiceCommentAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == voiceCommentAction){
            // Playback uses the same request code as recording, so
            // the branch below clears only a new recording (no comment added yet): a cancelled
            // playback keeps the voice comment. Any other result code changes nothing.
            if (resultCode == RESULT_OK){
                // file saving successful
                fileAdded = true;
                // RESULT_OK from either launch marks a voice comment as present. The play card
                // appears and the record icon becomes a close icon, so the next tap on the card
                // removes the comment.
                playAudioCard.setVisibility(View.VISIBLE);

                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_gray));
                voiceCommentText.setText("Voice comment added");

            }else if (resultCode == RESULT_CANCELED && !fileAdded){
                // file saving unsuccessful

                fileAdded = false;
                fileCode = "";
                playAudioCard.setVisibility(View.GONE);
                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
                voiceCommentText.setText("No voice comment added");
            }
        }
    }

    // method to upload file to server
    private void uploadFile() {

        // The file at filePath is uploaded before the ratings. The dialog message shows which step
        // is running, and sendRatings shows the dialog again with its own message.
        progressDialog.show();
        progressDialog.setMessage("Saving Ratings...");

        File file = new File(filePath);

        // The whole file is sent as a multipart part named file with a wildcard media type. Its
        // metadata travels separately as a JSON string built from FileUploadModel.
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The extension keeps its dot, so a name ending in _voice_comment.wav gives .wav.
        String extension = filePath.substring(filePath.lastIndexOf("."));
        String key = "OverallComment";
        FileUploadModel fileUploadModel = new FileUploadModel(interviewerId, extension, key, file.getName());

        Gson gson = new Gson();
        String json = gson.toJson(fileUploadModel);

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this),false,Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.upload(body, json,Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {

                    ApiResponseMessage apiResponseMessage = response.body();
                    // A code of 0 counts as success, and the message is taken as the file code
                    // sent with the ratings. Any other code shows the message and stops without
                    // submitting the ratings.
                    if (apiResponseMessage.getCode() == 0){
                        fileCode = apiResponseMessage.getMessage();
                        sendRatings();
                    }
                    else {
                        fileCode = "";
                        Util.showToast(CandidateDetailsActivity.this,apiResponseMessage.getMessage(),true);
                    }
                }

                else {

                    fileCode = "";

                    // An error body is read as JSON with a Message field. If parsing fails, the
                    // exception's message is shown instead; with no error body, the HTTP status
                    // message is used.
                    if (response.errorBody() != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String err = jsonObject.getString("Message");

                            Util.showToast(CandidateDetailsActivity.this,err, true);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Util.showToast(CandidateDetailsActivity.this,e.getMessage(), true);
                        }

                    } else {
                        Util.showToast(CandidateDetailsActivity.this,response.message(),true);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // After a transport failure nothing is submitted. fileAdded stays true, so the
                // next tap on submit tries the upload again.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Util.showToast(CandidateDetailsActivity.this,getResources().getString(R.string.failed_network_call), true);
            }
        });
    }

    // function to send ratings
    private void sendRatings(){

        // The connection and overall-comment checks run here, so with a voice comment they take
        // place only after the upload has already succeeded.
        if (!Util.haveNetworkConnection(this)){
            Util.showToast(this,"Please enable internet to continue.",false);
            return;
        }

        // Whitespace-only comments count as empty because of trim.
        if (TextUtils.isEmpty(overallText.getText().toString().trim())){
            showAlert("Warning!","You must enter an overall comment to submit.",false,false);
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("Submitting Ratings...");

        // The request carries the trimmed comment, the employee id read again from preferences,
        // the current time, the recommendation flag and the master id from the last competency. It
        // also carries the edited ratingList and fileCode, which is empty when no voice comment
        // was uploaded.
        SendRatings sendRatings = new SendRatings(Integer.parseInt(candidateId),
                overallText.getText().toString().trim(),
                preferences.getString("EMPLOYEE_ID",""),
                interviewId,
                interviewType,
                new Date(),
                isRecommended,
                interviewRatingMasterId,
                jobVacancyId,
                ratingList,
                fileCode);

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this),authToken,Util.getIMEI(this),false,Util.getAssemblyId(this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.sendRating(sendRatings,Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null){
                    ApiResponseMessage apiResponseMessage = response.body();
                    // Success is recognised only by the exact message text Success. Any other
                    // text, even with a success status, is shown as an error.
                    if (apiResponseMessage.getMessage().equals("Success")){
                        // actionDone 1 makes this alert's Ok button return RESULT_OK and finish.
                        actionDone = 1;
                        showAlert("Success!","Ratings submitted successfully for this candidate.",true,false);
                    }
                    else{
                        showAlert("Error!",apiResponseMessage.getMessage(),false,false);
                    }
                }
                else{
                    // HTTP errors show only the status message; the error body is not read here,
                    // unlike in uploadFile.
                    showAlert("Error!",response.message(),false,false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                showAlert("Error!",getResources().getString(R.string.failed_network_call),false,false);
            }
        });
    }

    /**
     * isCancellable makes Ok also leave the screen, and isWarning adds a Cancel button that only
     * closes the dialog. The dialog itself is not cancellable, so the user must press one of its
     * buttons.
     */
    private void showAlert(String title,String message,final boolean isCancellable,boolean isWarning) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isCancellable) {

                    if (actionDone == 0) {
                        // super.onBackPressed is called directly because this class's
                        // onBackPressed opens this same warning, and calling it would loop back to
                        // the alert.
                        CandidateDetailsActivity.super.onBackPressed();
                    }
                    else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });

        if (isWarning){
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // The dialog's title, message and button views exist only after show(), so styling must
        // follow it. One TypedValue is reused: each resolveAttribute overwrites it before its
        // colour is read.
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView alertMessage = dialog.findViewById(android.R.id.message);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, value, true);
        alertTitle.setTextColor(value.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, value, true);
        alertMessage.setTextColor(value.data);
        Button buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button buttonOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, value, true);
        buttonCancel.setTextColor(value.data);
        buttonOK.setTextColor(value.data);

        // Both fonts are loaded from assets on every alert.
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(),"fonts/NeoSansStd-Medium.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(),"fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(typefaceMedium);
        alertMessage.setTypeface(typefaceRegular);
        buttonCancel.setTypeface(typefaceRegular);
        buttonOK.setTypeface(typefaceRegular);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it gets the same discard warning.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The warning's Ok leaves, returning RESULT_OK after a
        // successful submission or using the default back handling otherwise, and Cancel stays on
        // the screen.
        showAlert("Warning!","Any changes made for rating will be discarded.",true,true);
    }

    /**
     * Opens the URL from a string resource in whatever app handles ACTION_VIEW. If no app can, the
     * exception is caught and nothing happens. The public void method taking a View is the form
     * that a layout's onClick attribute can call.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
