/*
 * Shows one employee's performance review to a reviewer and submits the reviewer's decision.
 * onCreate applies the saved theme, reads the login token and reviewer id from preferences and the
 * reviewed id from the intent, wires the collapsible cards, then requests the review details. That
 * response fills the screen and, unless it came back with no error body, leads to a second request
 * for action buttons, which needs the state and review ids the details supplied. Ratings are
 * edited in a separate screen started for result and come back as JSON. Each action button copies
 * the details, radio choices and remarks into one shared submission object and posts it.
 */
package com.oblero.lite.activities.job_confirmation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.fragments.JobConfirmationProfileFragment;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.ButtonAction;
import com.oblero.lite.model.PerformanceDetails;
import com.oblero.lite.model.PerformanceRating;
import com.oblero.lite.model.PerformanceSubmission;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EmployeePerformanceActivity extends AppCompatActivity
{
    /**
     * Null until the details request succeeds; the handlers that read it are installed only after
     * it is set, apart from onActivityResult and the action button request, which both check it.
     */
    private PerformanceDetails performanceDetails;
    /**
     * Ratings the rating screen returned before the details arrived, for the details response.
     */
    private String returnedRatingValues;
    private int supervisionResult = 0;      //0 = not selected, 1 = poor, 2 = average, 3 = good, 4 = very good, 5 = outstanding
    private int leadershipResult = 0;       //0 = not selected, 1 = poor, 2 = average, 3 = good, 4 = very good, 5 = outstanding
    private LinearLayout evaluationSummaryLayout;
    private LinearLayout supervisionLayout;
    private LinearLayout leadershipLayout;
    private AppCompatEditText remarksText;
    private TextView instructionText;
    /**
     * Shared by all three requests: each shows it before its call, and every callback checks
     * isShowing before dismissing it.
     */
    private SpotsDialog progressDialog;
    /**
     * Read from login preferences with an empty default and passed to the API client on every
     * request.
     */
    private String authToken;
    /**
     * The logged-in reviewer's id from the same preferences; it is sent as the approver id in the
     * submission and in the button request.
     */
    private String employeeId;
    /**
     * The reviewed employee's id, from the intent extra "employeeId"; it keys the details request,
     * goes to the rating screen and is sent as the applicant and candidate id.
     */
    private String candidateId;
    /**
     * Starts as the intent's value, 0 if absent, and is replaced by the state the details response
     * reports; getCustomButtons sends the current value, so it runs after the details arrive.
     */
    private int stateId = 0;
    /**
     * The review id from the details response, 0 until then; sent with the action button request.
     */
    private int referenceId = 0;

    /**
     * Values 1 to 5 line up with the evaluation summary levels and the radio button ids; showInfo
     * is the only code that switches on them.
     */
    private static final int POOR_CARD = 1;
    private static final int AVERAGE_CARD = 2;
    private static final int GOOD_CARD = 3;
    private static final int VERY_GOOD_CARD = 4;
    private static final int OUTSTANDING_CARD = 5;

    private CardView instructionCard;
    private CardView evaluationSummaryCard;
    private CardView supervisionCard;
    private CardView leadershipCard;
    private CardView clearButtonSupervision;
    private CardView clearButtonLeadership;
    private ImageView arrowInstruction;
    private ImageView arrowEvaluationSummary;
    private ImageView arrowSupervision;
    private ImageView arrowLeadership;
    private Animation rotatePlus;
    private Animation rotateMinus;
    /**
     * Each flag decides what the next tap on its card does: true shows the section and rotates the
     * arrow to minus, false hides it and rotates to plus.
     */
    private boolean instructionArrow = true;
    private boolean evaluationSummaryArrow = true;
    private boolean supervisionArrow = true;
    private boolean leadershipArrow = true;

    /**
     * Both are created once in onCreate and reused; each action button click rewrites the action
     * and review fields on them before posting, while status, evaluation summary and comment are
     * set elsewhere, in onCreate, setupSelectionImage and setRemarks.
     */
    private PerformanceSubmission performanceSubmission;
    private PerformanceSubmission.DetailsReview detailsReview;

    /**
     * Dialog theme picked alongside the activity theme in onCreate; showAlert builds every alert
     * with it.
     */
    private int customAlertTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // and toolbar use its attributes; the same branch picks the matching progress and alert
        // dialog styles, and any stored id matching none of the three constants falls to the
        // default branch.
        SharedPreferences prefs = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        int themeId = prefs.getInt("THEME_ID", 0);
        int progressAlertStyle = 0;
        if(themeId == AppGlobals.THEME_BLUE)
        {
            setTheme(R.style.BlueTheme);
            progressAlertStyle = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        }
        else if(themeId == AppGlobals.THEME_RED)
        {
            setTheme(R.style.RedTheme);
            progressAlertStyle = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        }
        else if(themeId == AppGlobals.THEME_GREEN)
        {
            setTheme(R.style.GreenTheme);
            progressAlertStyle = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        }
        else
        {
            setTheme(R.style.CerelloTheme);    //here Cerello is default
            progressAlertStyle = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_performance);

        Toolbar toolbar = findViewById(R.id.toolbarEmployeePerformance);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle("Performance Review");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Not cancelable, so the user cannot dismiss it while a request runs; only the callbacks
        // dismiss it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(progressAlertStyle).setMessage("Just a moment...").setCancelable(false).build();

        performanceSubmission = new PerformanceSubmission();
        detailsReview = new PerformanceSubmission.DetailsReview();

        // Empty strings are the fallback when nothing was stored, and they are sent as they are.
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        // Without extras candidateId stays null and stateId stays 0.
        if(getIntent().getExtras()!=null)
        {
            candidateId = getIntent().getExtras().getString("employeeId", "");
            stateId = getIntent().getExtras().getInt("stateId", 0);
        }

        // detailsReview takes the intent's state as its status here; the later details response
        // changes stateId but not this status.
        performanceSubmission.setApproverEmployeeId(employeeId);
        detailsReview.setStatus(stateId);

        // Order matters: initXml, setCards and setArrows fill the view fields that
        // setEmployeeDetails and the card listeners read, and setCardListeners dereferences the
        // cards from setCards. The details request goes last so its callback finds every field
        // ready.
        initXml();

        setCards();
        setArrows();
        setAnim();
        setCardListeners();

        getEmployeeDetails();
    }



    private void initXml()
    {
        instructionText = findViewById(R.id.instructionText);
        evaluationSummaryLayout = findViewById(R.id.evaluationSummaryLayout);
        supervisionLayout = findViewById(R.id.supervisionLayout);
        leadershipLayout = findViewById(R.id.leadershipLayout);
        clearButtonSupervision = findViewById(R.id.clearButtonSupervision);
        clearButtonLeadership = findViewById(R.id.clearButtonLeadership);
        remarksText = findViewById(R.id.remarksText);

        // Both clear buttons start hidden; the radio group builders reveal them only when a choice
        // exists.
        clearButtonSupervision.setVisibility(View.GONE);
        clearButtonLeadership.setVisibility(View.GONE);
    }



    /**
     * Fetches the review details for candidateId, hands them to setEmployeeDetails, then chains
     * getCustomButtons. A successful response with no body, or a failed one with no error body,
     * dismisses the dialog and returns without asking for buttons; an error body is shown as a
     * toast of its "Message" field and still leads to the button request; a network failure shows
     * a toast and stops there.
     */
    private void getEmployeeDetails()
    {
        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(EmployeePerformanceActivity.this), authToken, Util.getIMEI(EmployeePerformanceActivity.this), false, Util.getAssemblyId(EmployeePerformanceActivity.this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<PerformanceDetails> call = employeeApi.getPerformanceReviewDetails(candidateId, Util.getEncryptedAlgorithm(EmployeePerformanceActivity.this));

        call.enqueue(new Callback<PerformanceDetails>()
        {
            @Override
            public void onResponse(Call<PerformanceDetails> call, Response<PerformanceDetails> response)
            {
                if(response.isSuccessful() && response.body()!=null)
                {
                    performanceDetails = response.body();
                    // Ratings returned by the rating screen before this response replace the
                    // server's list, so the user's edits are not lost.
                    if(returnedRatingValues != null)
                        performanceDetails.setPerformanceRatingList(Arrays.asList(new Gson().fromJson(returnedRatingValues, PerformanceRating[].class)));
                    // These two values feed the action button request made at the end of this
                    // callback.
                    stateId = performanceDetails.getStateId();
                    referenceId = performanceDetails.getPerformanceReviewId();
                    setEmployeeDetails();
                }
                else
                {
                    if(response.errorBody() == null)
                    {
                        if(!response.isSuccessful())
                            Util.showToast(EmployeePerformanceActivity.this, response.message(),true);

                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        return;
                    }
                    else
                    {
                        try
                        {
                            // The error body is read as JSON with a "Message" field; a body that
                            // is not JSON or lacks the field lands in the catch and shows the
                            // exception text instead.
                            JSONObject errorObject = new JSONObject(response.errorBody().string());
                            Util.showToast(EmployeePerformanceActivity.this, errorObject.getString("Message"),true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Util.showToast(EmployeePerformanceActivity.this, e.getMessage(),true);
                        }
                    }
                }

                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // Reached after success and after an error body; when the details failed,
                // performanceDetails is still null and getCustomButtons adds no buttons.
                getCustomButtons();
            }


            @Override
            public void onFailure(Call<PerformanceDetails> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                Util.showToast(EmployeePerformanceActivity.this, getResources().getString(R.string.failed_network_call), true);
            }
        });
    }




    /**
     * Fills the header, evaluation summary, radio groups and remarks from performanceDetails and
     * installs the profile link, so it must run only after performanceDetails is set.
     */
    private void setEmployeeDetails()
    {
        CircleImageView circleImageView = findViewById(R.id.employeeImageView);
        TextView nameText = findViewById(R.id.employeeNameText);
        TextView employeeIdText = findViewById(R.id.employeeIdText);
        TextView acdText = findViewById(R.id.acdText);

        // The photo URL is the configured base URL plus the employee id and a token as query
        // parameters; the error image doubles as placeholder, so a missing photo looks the same as
        // one still loading.
        Glide.with(EmployeePerformanceActivity.this).load(Util.getCustomUrl(EmployeePerformanceActivity.this) + "api/Employee/ProfilePhoto?empId=" + performanceDetails.getEmployeeId() + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(EmployeePerformanceActivity.this))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(circleImageView);

        // A missing field shows only its label rather than the text "null".
        nameText.setText((performanceDetails.getEmployeeName() != null) ? "Name: " + performanceDetails.getEmployeeName() : "Name: ");
        employeeIdText.setText((performanceDetails.getEmployeeId() != null) ? "ID: " + performanceDetails.getEmployeeId() : "ID: ");
        // Only the part before the first "T" reaches the date formatter, so a value with a time
        // part is formatted by its date alone.
        acdText.setText((performanceDetails.getAnticipatedConfirmationDate() != null) ? "Anticipated DoC: " + Util.parseDateToddMMyyyyForLeave(performanceDetails.getAnticipatedConfirmationDate().split("T")[0]) : "Anticipated DoC: ");

        // Saved choices on the 0 to 5 scale are loaded before the radio groups are built, because
        // the groups check the button whose id matches.
        supervisionResult = performanceDetails.getSupervision();
        leadershipResult = performanceDetails.getLeadership();

        setEvaluationSummary();
        setSupervisionGroup();
        setLeadershipGroup();
        setRemarks();

        LinearLayout linearLayout = findViewById(R.id.viewProfile);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(performanceDetails == null)
                    return;

                Bundle bundle = new Bundle();
                // The whole details object goes to the profile sheet as a Parcelable argument.
                bundle.putParcelable("performanceDetails", performanceDetails);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                JobConfirmationProfileFragment profileFragment = JobConfirmationProfileFragment.newInstance();
                profileFragment.setArguments(bundle);
                profileFragment.show(ft, "slideshow");
            }
        });
    }




    /**
     * Installs the rating screen launcher, recomputes the summary level from the rating points and
     * binds the five info cards. It runs again from onActivityResult after new ratings arrive;
     * setOnClickListener replaces the earlier listeners, so repeating it does not stack handlers.
     */
    private void setEvaluationSummary()
    {
        TextView evaluateText = findViewById(R.id.evaluateText);
        evaluateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1 is what onActivityResult checks for; the current ratings travel
                // as JSON under "ratingValues", the same key the result comes back under.
                Intent intent = new Intent(EmployeePerformanceActivity.this, PerformanceRatingActivity.class);
                intent.putExtra("employeeId", candidateId);
                intent.putExtra("employeeName", performanceDetails.getEmployeeName());
                intent.putExtra("ratingValues", new Gson().toJson(performanceDetails.getPerformanceRatingList()));
                startActivityForResult(intent, 1);
            }
        });

        // The blink restarts each time this method runs, including after new ratings.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
        evaluateText.setAnimation(animation);
        evaluateText.startAnimation(animation);

        CardView poorCard = findViewById(R.id.poorCard);
        CardView avgCard = findViewById(R.id.averageCard);
        CardView goodCard = findViewById(R.id.goodCard);
        CardView veryGoodCard = findViewById(R.id.veryGoodCard);
        CardView outstandingCard = findViewById(R.id.outstandingCard);

        // An empty rating list gives a total of 0, which setupSelectionImage maps to level 0 with
        // no icon.
        int totalPoints = 0;
        for(PerformanceRating performanceRating : performanceDetails.getPerformanceRatingList())
        {
            totalPoints += performanceRating.getRatingPoint();
        }

        setupSelectionImage(totalPoints);

        // Each card passes its constant; showInfo turns it into a title and text.
        poorCard.setOnClickListener(v -> showInfo(POOR_CARD));
        avgCard.setOnClickListener(v -> showInfo(AVERAGE_CARD));
        goodCard.setOnClickListener(v -> showInfo(GOOD_CARD));
        veryGoodCard.setOnClickListener(v -> showInfo(VERY_GOOD_CARD));
        outstandingCard.setOnClickListener(v -> showInfo(OUTSTANDING_CARD));
    }




    /**
     * Maps a card constant to its title and info text and shows them in an alert that leaves the
     * screen open; POOR_CARD and any unknown value both fall to the default branch.
     */
    private void showInfo(int which)
    {
        int cardText;
        String title;
        switch (which)
        {
            case AVERAGE_CARD:
                cardText = R.string.average_info;
                title = "Average";
                break;

            case GOOD_CARD:
                cardText = R.string.good_info;
                title = "Good";
                break;

            case VERY_GOOD_CARD:
                cardText = R.string.very_good_info;
                title = "Very Good";
                break;

            case OUTSTANDING_CARD:
                cardText = R.string.outstanding_info;
                title = "Outstanding";
                break;

            default:
                cardText = R.string.poor_info;
                title = "Poor";
        }
        showAlert(title, getString(cardText), false);
    }




    /**
     * Turns a points total into the evaluation summary level stored on detailsReview and shows
     * that level's icon. Bands: 0 or less gives 0 with no icon, 1 to 15 gives 1, 16 to 25 gives 2,
     * 26 to 35 gives 3, 36 to 45 gives 4, above 45 gives 5. For example, ratings of 8, 12 and 10
     * total 30, which falls in the 26 to 35 band, so the level is 3 and only the good icon shows.
     */
    private void setupSelectionImage(int totalPoints)
    {
        RelativeLayout poorSelection = findViewById(R.id.poorSelectionIcon);
        RelativeLayout averageSelection = findViewById(R.id.averageSelectionIcon);
        RelativeLayout goodSelection = findViewById(R.id.goodSelectionIcon);
        RelativeLayout veryGoodSelection = findViewById(R.id.veryGoodSelectionIcon);
        RelativeLayout outstandingSelection = findViewById(R.id.outstandingSelectionIcon);

        // All icons are hidden first so a recomputed total leaves one icon visible, or none for
        // level 0.
        poorSelection.setVisibility(View.GONE);
        averageSelection.setVisibility(View.GONE);
        goodSelection.setVisibility(View.GONE);
        veryGoodSelection.setVisibility(View.GONE);
        outstandingSelection.setVisibility(View.GONE);

        if(totalPoints <= 0)
            detailsReview.setEvaluationSummary(0);
        else if(totalPoints <= 15)
        {
            detailsReview.setEvaluationSummary(1);
            poorSelection.setVisibility(View.VISIBLE);
        }
        else if(totalPoints <= 25)
        {
            detailsReview.setEvaluationSummary(2);
            averageSelection.setVisibility(View.VISIBLE);
        }
        else if(totalPoints <= 35)
        {
            detailsReview.setEvaluationSummary(3);
            goodSelection.setVisibility(View.VISIBLE);
        }
        else if(totalPoints <= 45)
        {
            detailsReview.setEvaluationSummary(4);
            veryGoodSelection.setVisibility(View.VISIBLE);
        }
        else
        {
            detailsReview.setEvaluationSummary(5);
            outstandingSelection.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Rebuilds the supervision radio group in code with five buttons whose ids 1 to 5 equal the
     * result scale, so a click stores the button id straight into supervisionResult. The button
     * matching the loaded supervisionResult is checked; a value of 0 or outside 1 to 5 checks none
     * and leaves the clear button hidden.
     */
    private void setSupervisionGroup()
    {
        Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        String[] texts = new String[] {"Poor", "Average", "Good", "Very Good", "Outstanding"};

        RadioGroup radioGroupSupervision = findViewById(R.id.supervisionRadioGroup);
        // Clearing and removing the old children first keeps a repeated call from adding a second
        // set of buttons with the same ids.
        radioGroupSupervision.clearCheck();
        radioGroupSupervision.removeAllViews();

        RadioButton[] radioButton = new RadioButton[5];
        for(int i=0 ; i<5 ; i++ )
        {
            radioButton[i] = new RadioButton(this);
            radioButton[i].setId(i+1);
            radioButton[i].setText(texts[i]);
            radioButton[i].setTypeface(textTypeface);
            // An effectively final copy of the loop index, so the lambda can capture it.
            int buttonIndex=i;
            radioButton[i].setOnClickListener(v -> {
                // The result is taken from the button's id rather than the index, so ids and scale
                // must stay aligned.
                supervisionResult = radioButton[buttonIndex].getId();
                clearButtonSupervision.setVisibility(View.VISIBLE);
            });


            // Checking before addView lets the group take this button as its checked child when it
            // is added.
            if(radioButton[i].getId()==supervisionResult)
            {
                radioButton[i].setChecked(true);
                clearButtonSupervision.setVisibility(View.VISIBLE);
            }
            radioGroupSupervision.addView(radioButton[i]);
        }

        // Clearing resets the stored result to 0, the not-selected value, which is what gets
        // submitted unless a choice is made again.
        clearButtonSupervision.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                radioGroupSupervision.clearCheck();
                supervisionResult = 0;
                clearButtonSupervision.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Same construction as setSupervisionGroup, bound to leadershipResult and the leadership clear
     * button; the two methods must be changed together.
     */
    private void setLeadershipGroup()
    {
        Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        String[] texts = new String[] {"Poor", "Average", "Good", "Very Good", "Outstanding"};

        RadioGroup radioGroupLeadership = findViewById(R.id.leadershipRadioGroup);
        radioGroupLeadership.clearCheck();
        radioGroupLeadership.removeAllViews();

        RadioButton[] radioButton = new RadioButton[5];
        for(int i=0 ; i<5 ; i++ )
        {
            radioButton[i] = new RadioButton(this);
            radioButton[i].setId(i+1);
            radioButton[i].setText(texts[i]);
            radioButton[i].setTypeface(textTypeface);
            // Effectively final copy of the loop index for the lambda below.
            int buttonIndex=i;
            radioButton[i].setOnClickListener(v -> {
                leadershipResult = radioButton[buttonIndex].getId();
                clearButtonLeadership.setVisibility(View.VISIBLE);
            });

            if(radioButton[i].getId()==leadershipResult)
            {
                radioButton[i].setChecked(true);
                clearButtonLeadership.setVisibility(View.VISIBLE);
            }
            radioGroupLeadership.addView(radioButton[i]);
        }

        clearButtonLeadership.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                radioGroupLeadership.clearCheck();
                leadershipResult = 0;
                clearButtonLeadership.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Loads the saved remarks into the edit box and into detailsReview, turning null into an empty
     * string; the comment field is copied only here, so it reaches the submission as loaded.
     */
    private void setRemarks()
    {
        remarksText.setText((performanceDetails.getRemarks() == null) ? "" : performanceDetails.getRemarks());
        detailsReview.setRemarks((performanceDetails.getRemarks() == null) ? "" : performanceDetails.getRemarks());
        detailsReview.setComment((performanceDetails.getComment() != null) ? performanceDetails.getComment() : "");
    }



    /**
     * Asks the server which actions the reviewer may take for this state and review, and adds one
     * accent-colored button per action to the button layout. It depends on stateId and referenceId
     * from the details response. Buttons are only appended, never removed, so a second call would
     * add a second set.
     */
    private void getCustomButtons()
    {
        progressDialog.show();

        List<ButtonAction> listButtonAction = new ArrayList<>();

        LinearLayout linearLayout = findViewById(R.id.buttonLayout);
        Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(EmployeePerformanceActivity.this), authToken, Util.getIMEI(EmployeePerformanceActivity.this), false, Util.getAssemblyId(EmployeePerformanceActivity.this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<List<ButtonAction>> call = employeeApi.getActionButtonsForJobConfirmation(stateId, employeeId, candidateId, referenceId, 9, Util.getEncryptedAlgorithm(EmployeePerformanceActivity.this));

        call.enqueue(new Callback<List<ButtonAction>>()
        {
            @Override
            public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response)
            {
                if(response.isSuccessful() && response.body()!=null)
                {
                    // An empty list, or details that failed to load (every action submits them),
                    // adds no buttons, leaving the screen with no way to submit.
                    if(response.body().size() > 0 && performanceDetails != null)
                    {
                        listButtonAction.addAll(response.body());

                        MaterialButton[] materialButtons = new MaterialButton[listButtonAction.size()];
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        for(int i=0 ; i<listButtonAction.size() ; i++)
                        {
                            materialButtons[i] = new MaterialButton(EmployeePerformanceActivity.this);
                            materialButtons[i].setText(listButtonAction.get(i).getActionName());
                            // Ids are list indexes 0 to n-1; the click handler finds its action
                            // through actionIndex, not the id.
                            materialButtons[i].setId(i);
                            materialButtons[i].setTypeface(textTypeface);
                            int actionIndex=i;

                            // The accent color is resolved from the current theme, so the buttons
                            // follow whichever theme onCreate applied.
                            TypedValue typedValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
                            materialButtons[i].setBackgroundColor(typedValue.data);
                            materialButtons[i].setTextColor(getResources().getColor(R.color.white));

                            materialButtons[i].setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Connectivity is checked here and again in submitPerformance.
                                    if(Util.haveNetworkConnection(EmployeePerformanceActivity.this))
                                    {
                                        // Everything except the radio results, remarks and next
                                        // state is copied from the details as they were loaded.
                                        detailsReview.setAnticipatedConfirmationDate(performanceDetails.getAnticipatedConfirmationDate());
                                        detailsReview.setApproverEmployeeId(employeeId);
                                        detailsReview.setApproverHrRecordId(performanceDetails.getApproverHrRecordId());
                                        detailsReview.setPerformanceRatingList(performanceDetails.getPerformanceRatingList());
                                        detailsReview.setBasicSalary(performanceDetails.getBasicSalary());
                                        // Remarks are read from the edit box at click time and
                                        // trimmed, so edits made since loading are sent; an empty
                                        // box sends "".
                                        detailsReview.setRemarks(TextUtils.isEmpty(remarksText.getText()) ? "" : remarksText.getText().toString().trim());
                                        detailsReview.setTakeHomeSalary(performanceDetails.getTakeHomeSalary());
                                        detailsReview.setCandidateId(candidateId);
                                        detailsReview.setJoiningDate(performanceDetails.getJoiningDate());
                                        detailsReview.setLengthOfService(performanceDetails.getLengthOfService());
                                        // actionIndex maps the clicked button to its action. That
                                        // action's next state goes into both detailsReview and the
                                        // outer submission.
                                        detailsReview.setNextStateId(listButtonAction.get(actionIndex).getNextStateId());
                                        // The radio results are read at click time, so the latest
                                        // choice, or 0 after a clear, is what gets sent.
                                        detailsReview.setLeadership(leadershipResult);
                                        detailsReview.setSupervision(supervisionResult);
                                        detailsReview.setPerformanceReviewId(performanceDetails.getPerformanceReviewId());
                                        detailsReview.setPerformanceReviewLogId(performanceDetails.getPerformanceReviewLogId());

                                        // The outer submission carries the current state from the
                                        // details while detailsReview carries the next state;
                                        // applicant and approver ids are repeated at this level.
                                        performanceSubmission.setApproverEmployeeId(employeeId);
                                        performanceSubmission.setApplicantEmployeeId(candidateId);
                                        performanceSubmission.setActionName(listButtonAction.get(actionIndex).getActionName());
                                        performanceSubmission.setNextStateId(listButtonAction.get(actionIndex).getNextStateId());
                                        performanceSubmission.setStateId(performanceDetails.getStateId());
                                        performanceSubmission.setDetailsReview(detailsReview);

                                        submitPerformance(performanceSubmission);
                                    }
                                    else
                                        Util.showToast(EmployeePerformanceActivity.this, "Please enable internet to continue.", false);
                                }
                            });

                            materialButtons[i].setLayoutParams(params);
                            linearLayout.addView(materialButtons[i]);
                        }
                    }
                }

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }


            @Override
            public void onFailure(Call<List<ButtonAction>> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // Shows the throwable's message directly as the toast text.
                Util.showToast(EmployeePerformanceActivity.this, t.getMessage(),true);
            }
        });
    }



    /**
     * Posts the filled submission after two guards: a network check, and a check that no rating
     * has 0 points. Success shows the server message in an alert whose OK returns RESULT_OK and
     * closes the screen; an error body shows its "Message" in an alert that keeps the screen open;
     * other failures show toasts.
     */
    private void submitPerformance(PerformanceSubmission performanceSubmission)
    {
        if(!Util.haveNetworkConnection(EmployeePerformanceActivity.this))
        {
            Util.showToast(EmployeePerformanceActivity.this, "Please enable internet to continue.", false);
            return;
        }

        // One unrated item blocks the whole submission; an empty rating list passes this check.
        for(PerformanceRating rating : performanceDetails.getPerformanceRatingList())
        {
            if(rating.getRatingPoint() == 0)
            {
                Util.showToast(this, getResources().getString(R.string.incomplete_rating), true);
                return;
            }
        }

        progressDialog.show();

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(EmployeePerformanceActivity.this), authToken, Util.getIMEI(EmployeePerformanceActivity.this), false, Util.getAssemblyId(EmployeePerformanceActivity.this));
        EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

        Call<ApiResponseMessage> call = employeeApi.submitPerformance(performanceSubmission, Util.getEncryptedAlgorithm(EmployeePerformanceActivity.this));

        call.enqueue(new Callback<ApiResponseMessage>()
        {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response)
            {
                // On this alert, OK ends the activity with RESULT_OK.
                if(response.isSuccessful() && response.body()!=null)
                {
                    showAlert("Congratulations", response.body().getMessage(), true);
                }
                else
                {
                    // With no error body the response's status message is shown as a toast.
                    if(response.errorBody() == null)
                    {
                        Util.showToast(EmployeePerformanceActivity.this, response.message(),true);

                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        return;
                    }
                    else
                    {
                        try
                        {
                            // Same "Message" field read as in the details request; a parse failure
                            // falls back to the exception text in a toast.
                            JSONObject errorObject = new JSONObject(response.errorBody().string());
                            showAlert("Error", errorObject.getString("Message"), false);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Util.showToast(EmployeePerformanceActivity.this, e.getMessage(),true);
                        }
                    }
                }

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }


            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                Util.showToast(EmployeePerformanceActivity.this, t.getMessage(),true);
            }
        });
    }






    private void setCards()
    {
        instructionCard = findViewById(R.id.instructionCard);
        evaluationSummaryCard = findViewById(R.id.evaluationSummaryCard);
        supervisionCard = findViewById(R.id.supervisionCard);
        leadershipCard = findViewById(R.id.leadershipCard);
    }



    /**
     * Each card toggles its own section: its flag picks the rotation and the visibility, then
     * flips. The numbers passed to the rotate methods pick the arrow: 2 instruction, 5 evaluation
     * summary, 6 supervision, 7 leadership.
     */
    private void setCardListeners()
    {
        instructionCard.setOnClickListener(view -> {
            if(instructionArrow)
            {
                rotateMinus(2);
                instructionArrow = false;
                instructionText.setVisibility(View.VISIBLE);
            }
            else
            {
                rotatePlus(2);
                instructionArrow = true;
                instructionText.setVisibility(View.GONE);
            }
        });


        evaluationSummaryCard.setOnClickListener(view -> {
            if(evaluationSummaryArrow)
            {
                rotateMinus(5);
                evaluationSummaryArrow = false;
                evaluationSummaryLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                rotatePlus(5);
                evaluationSummaryArrow = true;
                evaluationSummaryLayout.setVisibility(View.GONE);
            }
        });


        supervisionCard.setOnClickListener(view -> {
            if(supervisionArrow)
            {
                rotateMinus(6);
                supervisionArrow = false;
                supervisionLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                rotatePlus(6);
                supervisionArrow = true;
                supervisionLayout.setVisibility(View.GONE);
            }
        });


        leadershipCard.setOnClickListener(view -> {
            if(leadershipArrow)
            {
                rotateMinus(7);
                leadershipArrow = false;
                leadershipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                rotatePlus(7);
                leadershipArrow = true;
                leadershipLayout.setVisibility(View.GONE);
            }
        });
    }






    /**
     * Takes the rating screen's result for request code 1. Canceled or empty results leave the
     * current ratings alone; new ratings replace the list on performanceDetails, and
     * setEvaluationSummary recomputes the level from them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            // Missing extras count as an empty string and a missing key gives null; both are
            // skipped below.
            String ratingValues = (data.getExtras() == null)?"":data.getExtras().getString("ratingValues");
            if (ratingValues != null && !ratingValues.equals(""))
            {
                // Details not loaded yet (the screen was recreated and its request is still out):
                // the details response takes the list.
                if(performanceDetails == null)
                {
                    returnedRatingValues = ratingValues;
                    return;
                }
                // Gson parses into an array that Arrays.asList wraps, so the stored list has a
                // fixed size.
                performanceDetails.setPerformanceRatingList(Arrays.asList(new Gson().fromJson(ratingValues, PerformanceRating[].class)));
                setEvaluationSummary();
            }
        }
    }






    private void setArrows()
    {
        arrowInstruction = findViewById(R.id.arrowInstruction);
        arrowEvaluationSummary = findViewById(R.id.arrowEvaluationSummary);
        arrowSupervision = findViewById(R.id.arrowSupervision);
        arrowLeadership = findViewById(R.id.arrowLeadership);
    }



    /**
     * Both animations are loaded once and shared by all four arrows.
     */
    private void setAnim()
    {
        rotatePlus = AnimationUtils.loadAnimation(this, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(this, R.anim.rotate_minus);
    }



    /* rotate arrow to + sign */
    private void rotatePlus(int position)
    {
        // 2, 5 and 6 pick the instruction, summary and supervision arrows; any other value,
        // including the 7 the leadership card passes, animates the leadership arrow.
        if(position == 2)
        {
            arrowInstruction.setAnimation(rotatePlus);
            arrowInstruction.startAnimation(rotatePlus);
        }
        else if(position == 5)
        {
            arrowEvaluationSummary.setAnimation(rotatePlus);
            arrowEvaluationSummary.startAnimation(rotatePlus);
        }
        else if(position == 6)
        {
            arrowSupervision.setAnimation(rotatePlus);
            arrowSupervision.startAnimation(rotatePlus);
        }
        else
        {
            arrowLeadership.setAnimation(rotatePlus);
            arrowLeadership.startAnimation(rotatePlus);
        }
    }



    /* rotate arrow to - sign */
    private void rotateMinus(int position)
    {
        // Same position mapping as rotatePlus, with the minus rotation.
        if(position == 2)
        {
            arrowInstruction.setAnimation(rotateMinus);
            arrowInstruction.startAnimation(rotateMinus);
        }
        else if(position == 5)
        {
            arrowEvaluationSummary.setAnimation(rotateMinus);
            arrowEvaluationSummary.startAnimation(rotateMinus);
        }
        else if(position == 6)
        {
            arrowSupervision.setAnimation(rotateMinus);
            arrowSupervision.startAnimation(rotateMinus);
        }
        else
        {
            arrowLeadership.setAnimation(rotateMinus);
            arrowLeadership.startAnimation(rotateMinus);
        }
    }





    /**
     * Shows a cancelable alert with one OK button in the theme chosen in onCreate, then restyles
     * its title, message and buttons from theme attributes and bundled fonts. Only OK with
     * isFinished true sets RESULT_OK and finishes; dismissing by back or an outside tap skips that
     * handler and leaves the screen open.
     */
    private void showAlert(String title, String message, boolean isFinished)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(EmployeePerformanceActivity.this, customAlertTheme);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            if(isFinished)
            {
                setResult(RESULT_OK);
                finish();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();

        // The dialog's title and message views exist only after show(), so these lookups must stay
        // after it.
        TextView titleTextView = alertDialog.findViewById(R.id.alertTitle);
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);

        // One TypedValue is reused; each color is applied right after its resolve, before the next
        // resolve overwrites it.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        titleTextView.setTextColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        messageTextView.setTextColor(typedValue.data);

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        Typeface textTypeMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface textTypeRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        titleTextView.setTypeface(textTypeMedium);
        messageTextView.setTypeface(textTypeRegular);
        negativeButton.setTypeface(textTypeRegular);
        positiveButton.setTypeface(textTypeRegular);
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * Opens the URL from the empress_url string resource in any app that handles it; if none is
     * installed the exception is swallowed and the tap does nothing.
     */
    public void loadEmpressPage(View cardView)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
