/*
 * Runs one survey screen: it shows the survey's questions one at a time, checks each answer when
 * the user moves forward, and posts all answers at the end. onCreate picks a theme, reads the auth
 * token and the SurveyList passed in the intent, then initXml binds the views and fetches the
 * questions. showNextQuestion draws the question at currentQuestion and writes each selection,
 * text or drag order back into the answer objects held by surveyQuestionList. When the index
 * passes the last question, a confirm dialog calls processSurveyAnswers, which builds the request
 * lists for submitSurvey. For managerial surveys, managerId is filled by searchEmployee and must
 * be set before submission.
 */
package com.oblero.lite.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.SequentialAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.model.SurveyFreeText;
import com.oblero.lite.model.SurveyList;
import com.oblero.lite.model.SurveyPublish;
import com.oblero.lite.model.SurveyQuestion;
import com.oblero.lite.model.SurveyQuestionAnswer;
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

public class SurveyDetailsActivity extends AppCompatActivity {

    /**
     * Non-cancelable spinner shown while questions load and while answers are submitted; every
     * callback path of those calls dismisses it.
     */
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    private String authToken;
    private SequentialAdapter sequentialAdapter;
    private RecyclerView sequentialRecyclerView;
    /**
     * Dialog style chosen in onCreate to match the saved theme; showAlert builds every dialog with
     * it.
     */
    private int customAlertTheme;
    private Button submitButton, previousButton;
    /**
     * Survey header read from the "surveyDetails" extra; its id drives both the question fetch and
     * the submission.
     */
    private SurveyList survey;
    private TextView instructionText;

    /**
     * The questions as fetched; their answer objects carry every selection, free text and order
     * that processSurveyAnswers later reads.
     */
    private ArrayList<SurveyQuestion> surveyQuestionList = new ArrayList<>();
    /**
     * Fresh copies of the shown question's answers, rebuilt on each showNextQuestion; it feeds the
     * radio and checkbox views and backs the sequential adapter, so drags must reorder it together
     * with surveyQuestionList.
     */
    private ArrayList<SurveyQuestionAnswer> questionAnswerList = new ArrayList<>();
    private ArrayList<SurveyPublish> answerListToPublish = new ArrayList<>();

    /**
     * Index of the shown question. Next increments it before validating, and a failed check
     * decrements it back. It equals surveyQuestionList.size() while the submit confirmation is
     * open.
     */
    private int currentQuestion = 0;
    /**
     * Empty means no manager has been confirmed. It is set only after a successful lookup and
     * cleared whenever the search field is touched.
     */
    private String managerId = "";
    /**
     * Read by the Ok handler in showAlert: 0 leaves through the default back behaviour, 1 returns
     * RESULT_OK to the caller.
     */
    private int actionDone = 0;//0 for survey not publish and 1 for survey submission success.

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences themePref = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);

        int customProgressAlertTheme;

        // Any stored THEME_ID that matches none of the three constants falls through to the
        // default theme in the else branch.
        if (themePref.getInt("THEME_ID", 0) == AppGlobals.THEME_BLUE) {

            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;

        } else if (themePref.getInt("THEME_ID", 0) == AppGlobals.THEME_RED) {

            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;

        } else if (themePref.getInt("THEME_ID", 0) == AppGlobals.THEME_GREEN) {

            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;

        } else {

            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;

        }

        // super.onCreate runs only after setTheme; calling setTheme after inflation would leave
        // the views already inflated in the old theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_details);

        Toolbar toolbar = findViewById(R.id.toolbarSurveyDetails);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Survey Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //initialize alert
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(SurveyDetailsActivity.this).setTheme(customProgressAlertTheme).setMessage("Just a moment...").setCancelable(false).build();

        //get data from shared preferences
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // An empty token is sent as-is when none is stored; the server decides what happens then.
        authToken = preferences.getString("AUTH_TOKEN", "");

        Bundle bundle = getIntent().getExtras();
        // Starting this screen without extras throws here, before any view is bound.
        Objects.requireNonNull(bundle);
        survey = (SurveyList) bundle.getSerializable("surveyDetails");

        // initXml reads survey, so it has to run after the extra is unpacked.
        initXml();
    }

    /**
     * Binds the views, fills the survey header, wires the optional manager search and the Next and
     * Previous buttons, and only then starts the question request, so every listener exists before
     * the first question is drawn.
     */
    private void initXml() {

        TextView nameText, descriptionText, publishedText, endText;
        nameText = findViewById(R.id.nameTextSurveyDetails);
        descriptionText = findViewById(R.id.descriptionTextSurveyDetails);
        publishedText = findViewById(R.id.publishTextSurveyDetails);
        endText = findViewById(R.id.endTextSurveyDetails);
        submitButton = findViewById(R.id.submitButton);
        previousButton = findViewById(R.id.previousButton);
        sequentialRecyclerView = findViewById(R.id.sequentialRecyclerView);
        instructionText = findViewById(R.id.instructionText);

        // The RecyclerView gets its layout manager and drag helper before any sequential question
        // can attach an adapter to it.
        setUpRecyclerView();

        //set details
        nameText.setText(survey.getSurveyTitle());
        descriptionText.setText(survey.getSurveyDescription());
        // Keeps only the text before the first "T" of the date-time string, the date part, before
        // formatting it for display.
        publishedText.setText(Util.parseDateToddMMyyyyForLeave(survey.getPublishedDate().split("T")[0]));
        endText.setText(Util.parseDateToddMMyyyyForLeave(survey.getEndDate().split("T")[0]));

        // Only managerial surveys show the manager search; for the others managerId stays empty
        // and is submitted that way.
        if (survey.getIsManagerialSurvey() == 1) {

            RelativeLayout managerialLayout;
            managerialLayout = findViewById(R.id.managerialLayout);
            CircleImageView managerialImage;
            managerialImage = findViewById(R.id.managerialImage);
            CardView managerialCardView;
            managerialCardView = findViewById(R.id.managerialCard);
            TextView managerialNameText, managerialIdText, managerialDesignationText, emptyText;
            managerialNameText = findViewById(R.id.managerialName);
            managerialIdText = findViewById(R.id.managerialId);
            managerialDesignationText = findViewById(R.id.managerialDesignation);
            emptyText = findViewById(R.id.emptyText);
            EditText searchText;
            searchText = findViewById(R.id.searchText);
            Button viewButton = findViewById(R.id.viewButton);

            managerialLayout.setVisibility(View.VISIBLE);
            managerialCardView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);

            // Touching the search field hides the shown manager card and clears managerId, so an
            // edited ID can't be submitted with the old match. Returning false lets the touch
            // reach the EditText for focus and cursor handling.
            searchText.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    managerialCardView.setVisibility(View.GONE);
                    managerId = "";
                    return false;
                }
            });

            // Looks up the typed ID only when the device is online and the trimmed ID is not
            // empty; the keyboard is hidden first so the result card is visible.
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!Util.haveNetworkConnection(SurveyDetailsActivity.this)) {

                        Util.showToast(SurveyDetailsActivity.this, "Please enable internet to continue.", false);

                    } else if (searchText.getText().toString().trim().length() < 1) {

                        Util.showToast(SurveyDetailsActivity.this, "Enter an Employee ID first.", true);

                    } else {

                        hideKeyboard(view);
                        searchEmployee(searchText.getText().toString().trim(), managerialImage, managerialCardView, managerialNameText, managerialIdText, managerialDesignationText, emptyText);
                    }

                }
            });

        }

        // The pre-increment makes showNextQuestion validate the question just left (index - 1).
        // Example: on question 2 of 3 (index 1), currentQuestion becomes 2 and index 1 is checked
        // before index 2 is drawn.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                showNextQuestion(++currentQuestion, false);
            }
        });

        // Going back decrements without validation; showNextQuestion only saves any free text from
        // the question being left.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                showNextQuestion(--currentQuestion, true);
            }
        });

        // The request runs last, after every view and listener used by showNextQuestion is ready.
        getSurveyQuestions(survey.getSurveyId());
    }

    /**
     * Lets the user reorder sequential answers by dragging up or down; swiping is turned off by
     * passing 0 swipe directions, so onSwiped never does anything.
     */
    private void setUpRecyclerView() {

        sequentialRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sequentialRecyclerView.setNestedScrollingEnabled(false);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                        int fromPosition = dragged.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();

                        // questionAnswerList backs the adapter, while the stored question's
                        // answers are what gets submitted; both are reordered by the same
                        // remove/insert here so the two orders stay equal, also when the drag
                        // passes several items at once.
                        questionAnswerList.add(toPosition, questionAnswerList.remove(fromPosition));
                        sequentialAdapter.notifyItemMoved(fromPosition, toPosition);

                        // Example: answers [A, B, C] dragged from 0 to 2: the remove gives [B, C]
                        // and the insert at 2 gives [B, C, A], the same result as in
                        // questionAnswerList above.
                        SurveyQuestionAnswer answer = surveyQuestionList.get(currentQuestion).getAnswers().remove(fromPosition);
                        surveyQuestionList.get(currentQuestion).getAnswers().add(toPosition, answer);
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }
                });
        itemTouchHelper.attachToRecyclerView(sequentialRecyclerView);
    }

    /**
     * Fetches the survey's questions for the logged-in employee, replaces surveyQuestionList with
     * copies of them and draws the current question.
     */
    private void getSurveyQuestions(int surveyId) {

        // Falls back to an empty ID when none is stored; the request is sent anyway.
        String employeeId = preferences.getString("EMPLOYEE_ID", "");

        progressDialog.show();
        // Each request in this activity resets the client and then builds it again from the custom
        // URL, token and the other Util values.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class).getSurveyQuestions(surveyId, employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<SurveyQuestion>>() {
            @Override
            public void onResponse(@NonNull Call<List<SurveyQuestion>> call, @NonNull Response<List<SurveyQuestion>> response) {
                if (response.isSuccessful()) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.body() != null) {

                        // Cleared before refilling so that a repeated load can't append duplicate
                        // questions.
                        surveyQuestionList.clear();

                        for (int i = 0; i < response.body().size(); i++) {
                            SurveyQuestion surveyQuestion = new SurveyQuestion(response.body().get(i).getAnswerStyle(),
                                    response.body().get(i).getAnswerType(), response.body().get(i).getQuestion(),
                                    response.body().get(i).getAnswers(), response.body().get(i).getSurveyDetailsId(),
                                    response.body().get(i).getSurveyId(), response.body().get(i).getSurveyQuestionId(),
                                    false);

                            surveyQuestionList.add(surveyQuestion);
                        }

                        // currentQuestion is 0 on the first load. false skips validation because
                        // index 0 has no previous question.
                        showNextQuestion(currentQuestion, false);

                    } else
                        Util.showToast(SurveyDetailsActivity.this, "No survey question found.", true);

                } else {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Util.showToast(SurveyDetailsActivity.this, "Something went wrong. Please try again.", true);
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<SurveyQuestion>> call, @NonNull Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Util.showToast(SurveyDetailsActivity.this, "Could not get survey questions.", true);
            }
        });

    }

    /**
     * Looks up an employee by ID for a managerial survey. Only a response carrying a non-empty
     * employee ID shows the card and sets managerId; an empty ID, an error status or a failure
     * hides the card, shows emptyText and leaves managerId as it was.
     */
    private void searchEmployee(String employeeIdToSearch, final CircleImageView managerialImage, final CardView managerialCardView, final TextView managerialNameText, final TextView managerialIdText, final TextView managerialDesignationText, final TextView emptyText) {

        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class).getEmployeeProfileInformation(employeeIdToSearch, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<EmployeeProfileInformation>() {
            @Override
            public void onResponse(@NonNull Call<EmployeeProfileInformation> call, @NonNull Response<EmployeeProfileInformation> response) {

                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getEmployeeId() != null && !response.body().getEmployeeId().equals("")) {

                        managerialCardView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);

                        managerialNameText.setText("Name: " + response.body().getEmployeeName());
                        managerialIdText.setText("ID: " + response.body().getEmployeeId());
                        managerialDesignationText.setText("Designation: " + response.body().getDesignation());

                        // The photo URL joins the custom base URL, the searched ID and a token
                        // from Util; the error image is shown both while loading and when loading
                        // fails.
                        Glide.with(SurveyDetailsActivity.this).load(Util.getCustomUrl(SurveyDetailsActivity.this) + "api/Employee/ProfilePhoto?empId=" + employeeIdToSearch + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(SurveyDetailsActivity.this)).apply(RequestOptions.errorOf(R.drawable.error_image)).apply(RequestOptions.placeholderOf(R.drawable.error_image)).into(managerialImage);

                        // Stores the ID the user searched for, not the ID returned in the
                        // response.
                        managerId = employeeIdToSearch;

                    } else {
                        managerialCardView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                } else {

                    managerialCardView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<EmployeeProfileInformation> call, @NonNull Throwable t) {
                managerialCardView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves to the question at questionNumber. Going forward, it first validates or saves the
     * question at questionNumber - 1; going back, it saves free text from questionNumber + 1. It
     * then rebuilds questionAnswerList and the answer views for the new question, or opens the
     * submit confirmation when the index is one past the last question.
     */
    private void showNextQuestion(final int questionNumber, boolean isBeingPrevButtonClicked) {

        final TextView questionCountText, questionText;
        final RadioGroup answerGroup;
        final EditText commentText;
        final LinearLayout checkboxLayout;
        questionCountText = findViewById(R.id.questionCountText);
        questionText = findViewById(R.id.questionText);
        answerGroup = findViewById(R.id.radioGroupAnswer);
        commentText = findViewById(R.id.commentText);
        checkboxLayout = findViewById(R.id.checkboxLayout);

        // The regular font is loaded from assets on each call and set on every radio button and
        // checkbox created below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        // Without questions (loading failed or found none) Next and Previous have nothing to show.
        if (surveyQuestionList.isEmpty() && questionNumber != 0) {
            currentQuestion = 0;
            Util.showToast(SurveyDetailsActivity.this, "No survey question found.", true);
            return;
        }

        // Forward moves only. Index 0 has no previous question, and the first load also arrives
        // here with 0.
        if (questionNumber != 0 && !isBeingPrevButtonClicked) {

            boolean isListContainsSelectedItem = false;

            SurveyQuestion surveyQuestionTemp = surveyQuestionList.get(questionNumber - 1);

            switch (surveyQuestionTemp.getAnswerType()) {

                // Radio questions (style 1) need a click, which sets isAnswered. Free-text
                // questions (style 2) always pass, and their trimmed text is stored in the first
                // answer.
                case 1:
                    if (surveyQuestionTemp.getAnswerStyle() == 1) {
                        if (!surveyQuestionTemp.isAnswered()) {
                            // Undoes the increment done by the Next button, so the same question
                            // stays current.
                            currentQuestion--;
                            Util.showToast(SurveyDetailsActivity.this, "Please select an answer", true);
                            return;
                        }
                    } else if (surveyQuestionTemp.getAnswerStyle() == 2)
                        surveyQuestionList.get(questionNumber - 1).getAnswers().get(0).setAnswer(commentText.getText().toString().trim());
                    break;

                // At this point questionAnswerList still holds the copies of the question being
                // left, so its size matches that question's answer count. At least one checked
                // answer is required. Other answer types, which are orderings, need no check.
                case 2:
                    for (int i = 0; i < questionAnswerList.size(); i++) {
                        if (surveyQuestionTemp.getAnswers().get(i).isSelected())
                            isListContainsSelectedItem = true;
                    }

                    if (!isListContainsSelectedItem) {
                        currentQuestion--;
                        Util.showToast(SurveyDetailsActivity.this, "Please select an answer", true);
                        return;
                    } else
                        break;
            }

        } else if (isBeingPrevButtonClicked) {
            // Free text typed on the question being left, at questionNumber + 1, is kept as Next
            // keeps it.
            SurveyQuestion leftQuestion = surveyQuestionList.get(questionNumber + 1);
            if (leftQuestion.getAnswerType() == 1 && leftQuestion.getAnswerStyle() == 2)
                leftQuestion.getAnswers().get(0).setAnswer(commentText.getText().toString().trim());
        }

        // One past the last index means every question was passed. Example: with 3 questions, Next
        // on index 2 gives 3 and the confirmation opens. Cancel, or processSurveyAnswers after Ok,
        // brings currentQuestion back to 2.
        if (questionNumber == surveyQuestionList.size()) {
            showAlert("Warning!", "Are you sure you want to submit survey feedback?", false, true, true);
            return;
        }

        SurveyQuestion surveyQuestion = surveyQuestionList.get(questionNumber);
        questionAnswerList.clear();

        for (int i = 0; i < surveyQuestion.getAnswers().size(); i++) {
            // Copies keep their selection only when the question is marked answered. In this
            // activity only the radio handler sets that mark, so checkbox copies start unselected,
            // and the checkboxes below read selection from surveyQuestionList directly.
            SurveyQuestionAnswer answer = new SurveyQuestionAnswer(surveyQuestion.getAnswers().get(i).getAnswer(),
                    surveyQuestion.getAnswers().get(i).getAnswerId(),
                    surveyQuestion.getAnswers().get(i).getSortOrder(),
                    surveyQuestion.isAnswered() && surveyQuestion.getAnswers().get(i).isSelected());
            questionAnswerList.add(answer);
        }

        // The button reads "Submit" on the last question. Pressing it still goes through the index
        // == size check above before anything is sent.
        if (questionNumber + 1 == surveyQuestionList.size())
            submitButton.setText("Submit");
        else
            submitButton.setText("Next");

        if (questionNumber == 0)
            previousButton.setEnabled(false);
        else
            previousButton.setEnabled(true);

        questionCountText.setText("Question: " + (questionNumber + 1) + " / " + surveyQuestionList.size());
        questionText.setText(surveyQuestion.getQuestion().trim());

        switch (surveyQuestion.getAnswerType()) {

            case 1:
                if (surveyQuestion.getAnswerStyle() == 1) {

                    answerGroup.setVisibility(View.VISIBLE);
                    commentText.setVisibility(View.GONE);
                    checkboxLayout.setVisibility(View.GONE);
                    sequentialRecyclerView.setVisibility(View.GONE);
                    instructionText.setText(getResources().getString(R.string.radio_button_instruction));

                    // The check is cleared before the old buttons are removed, so the group keeps
                    // no checked ID from the previous question.
                    answerGroup.clearCheck();
                    answerGroup.removeAllViews();

                    for (int i = 0; i < questionAnswerList.size(); i++) {

                        RadioButton newRadioButton = new RadioButton(this);
                        // Each radio button's ID is its answer ID, which lets the RadioGroup keep
                        // only one of them checked.
                        newRadioButton.setId(questionAnswerList.get(i).getAnswerId());
                        newRadioButton.setText(questionAnswerList.get(i).getAnswer());
                        newRadioButton.setTypeface(typeface);

                        final int finalI = i;
                        newRadioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Selection is written to the stored question, not the copy. All
                                // answers are unselected first and then the clicked one is
                                // selected, so exactly one stays selected for submission.
                                surveyQuestionList.get(questionNumber).setAnswered(true);
                                for (int i = 0; i < questionAnswerList.size(); i++)
                                    surveyQuestionList.get(questionNumber).getAnswers().get(i).setSelected(false);
                                surveyQuestionList.get(questionNumber).getAnswers().get(finalI).setSelected(true);
                            }
                        });

                        if (questionAnswerList.get(i).isSelected())
                            newRadioButton.setChecked(true);

                        answerGroup.addView(newRadioButton);
                    }
                } else if (surveyQuestion.getAnswerStyle() == 2) {

                    commentText.setVisibility(View.VISIBLE);
                    answerGroup.setVisibility(View.GONE);
                    checkboxLayout.setVisibility(View.GONE);
                    sequentialRecyclerView.setVisibility(View.GONE);
                    instructionText.setText(getResources().getString(R.string.free_text_instruction));

                    // Free-text questions keep their text in the first answer; a null answer shows
                    // as an empty field.
                    commentText.setText(questionAnswerList.get(0).getAnswer() == null ? "" : questionAnswerList.get(0).getAnswer());
                }
                break;

            case 2:

                commentText.setVisibility(View.GONE);
                answerGroup.setVisibility(View.GONE);
                checkboxLayout.setVisibility(View.VISIBLE);
                sequentialRecyclerView.setVisibility(View.GONE);
                instructionText.setText(getResources().getString(R.string.check_box_instruction));
                checkboxLayout.removeAllViews();

                for (int i = 0; i < questionAnswerList.size(); i++) {

                    final int finalI = i;

                    int checkBoxId = questionAnswerList.get(i).getAnswerId();
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                    checkBox.setId(checkBoxId);
                    // The tag holds the answer's index, which the listener uses to find the
                    // matching stored answer.
                    checkBox.setTag(i);
                    checkBox.setText(questionAnswerList.get(i).getAnswer());
                    checkBox.setTypeface(typeface);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            int answerIndex = (int) buttonView.getTag();

                            if (isChecked)
                                surveyQuestionList.get(questionNumber).getAnswers().get(answerIndex).setSelected(true);
                            else
                                surveyQuestionList.get(questionNumber).getAnswers().get(answerIndex).setSelected(false);
                        }
                    });

                    // The listener is already attached, so restoring the checked state calls it
                    // too; it only sets selected to true again, which changes nothing.
                    if (surveyQuestionList.get(questionNumber).getAnswers().get(finalI).isSelected())
                        checkBox.setChecked(true);

                    checkboxLayout.addView(checkBox);
                }
                break;

            default:

                commentText.setVisibility(View.GONE);
                answerGroup.setVisibility(View.GONE);
                checkboxLayout.setVisibility(View.GONE);
                sequentialRecyclerView.setVisibility(View.VISIBLE);
                instructionText.setText(getResources().getString(R.string.sequential_instruction));

                // A new adapter is created over questionAnswerList on each visit. The stored
                // answers already carry any earlier drag order, so the copies, and the list shown,
                // come out in that order.
                sequentialAdapter = new SequentialAdapter(this, questionAnswerList);
                sequentialRecyclerView.setAdapter(sequentialAdapter);
                sequentialAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds the request from every question's stored answers and hands it to submitSurvey, after
     * checking the network and, for managerial surveys, that a manager was confirmed.
     */
    private void processSurveyAnswers() {

        // Brings the index back from one past the end to the last question, so after a failed
        // check the user is still on it and Next shows the confirmation again.
        currentQuestion--;

        if (!Util.haveNetworkConnection(SurveyDetailsActivity.this)) {

            Util.showToast(SurveyDetailsActivity.this, "Please enable internet to continue.", false);
            return;

        } else if (survey.getIsManagerialSurvey() == 1 && managerId.equals("")) {

            Util.showToast(SurveyDetailsActivity.this, "Please add a valid managerial id.", false);
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("Submitting Feedback...");

        //create an ArrayList that will handle the selected answers passed through the call
        ArrayList<SurveyQuestionAnswer> answers = new ArrayList<>();
        ArrayList<SurveyFreeText> freeTexts = new ArrayList<>();

        for (int i = 0; i < surveyQuestionList.size(); i++) {

            SurveyQuestion surveyQuestion = surveyQuestionList.get(i);
            ArrayList<SurveyQuestionAnswer> surveyQuestionAnswers = surveyQuestion.getAnswers();

            switch (surveyQuestion.getAnswerType()) {

                case 1:

                    if (surveyQuestion.getAnswerStyle() == 1) {

                        for (int j = 0; j < surveyQuestionAnswers.size(); j++) {

                            SurveyQuestionAnswer answer = surveyQuestionAnswers.get(j);

                            if (answer.isSelected()) {
                                // For a radio question only the first selected answer is sent; its
                                // position value is "0" because its order has no meaning.
                                answers.add(new SurveyQuestionAnswer(answer.getAnswerId(), "0", answer.getSurveyAnswerId(), surveyQuestion.getSurveyQuestionId()));
                                break;
                            }

                        }

                    } else if (surveyQuestion.getAnswerStyle() == 2) {

                        SurveyQuestionAnswer answer = surveyQuestionAnswers.get(0);
                        // The text saved by showNextQuestion in the first answer is sent as the
                        // question's free text.
                        freeTexts.add(new SurveyFreeText(surveyQuestion.getSurveyQuestionId(), answer.getAnswer()));
                    }

                    break;

                case 2:

                    // Every checked answer is sent, each with position "0".
                    for (int j = 0; j < surveyQuestionAnswers.size(); j++) {

                        SurveyQuestionAnswer answer = surveyQuestionAnswers.get(j);

                        if (answer.isSelected())
                            answers.add(new SurveyQuestionAnswer(answer.getAnswerId(), "0", answer.getSurveyAnswerId(), surveyQuestion.getSurveyQuestionId()));
                    }

                    break;

                default:

                    //send every answer with its position in the current order
                    for (int j = 0; j < surveyQuestionAnswers.size(); j++) {
                        SurveyQuestionAnswer answer = surveyQuestionAnswers.get(j);
                        // Positions start at 1. Example: answers dragged into the order [C, A, B]
                        // are sent as C "1", A "2", B "3".
                        answers.add(new SurveyQuestionAnswer(answer.getAnswerId(), String.valueOf(j + 1), answer.getSurveyAnswerId(), surveyQuestion.getSurveyQuestionId()));
                    }

                    break;
            }

        }

        submitSurvey(answers, freeTexts);
    }

    /**
     * Posts the assembled answers together with the employee ID, the free texts, managerId (empty
     * for non-managerial surveys) and the survey ID.
     */
    private void submitSurvey(ArrayList<SurveyQuestionAnswer> answers, ArrayList<SurveyFreeText> freeTexts) {

        String employeeId = preferences.getString("EMPLOYEE_ID", "");

        SurveyPublish publish = new SurveyPublish(answers, employeeId, freeTexts, managerId, 1, survey.getSurveyId());

        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class).publishSurvey(publish, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Only a successful response whose body is exactly "Success" counts as submitted.
                // Any other body is shown as the error text, and a non-successful status only
                // dismisses the progress dialog.
                if (response.isSuccessful()) {

                    String message = response.body();
                    if (message.equals("Success")) {
                        // Set before the dialog opens so that its Ok handler returns RESULT_OK
                        // instead of a plain back navigation.
                        actionDone = 1;
                        showAlert("Success!", "Survey feedback submitted successfully.", true, false, false);
                    } else
                        showAlert("Error!", message, false, false, false);

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                showAlert("Error!", "Something went wrong. Please try again.", false, false, false);
            }
        });
    }

    /**
     * Builds and styles every dialog on this screen. isCancellable makes Ok leave the screen,
     * cancelButtonShouldBeVisible adds Cancel, and callSubmit makes Ok submit and Cancel undo the
     * Next increment. Back and outside taps never close the dialog itself.
     */
    private void showAlert(String title, String message, final boolean isCancellable, boolean cancelButtonShouldBeVisible, final boolean callSubmit) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, customAlertTheme);
        alertDialogBuilder.setCancelable(false);

        if (callSubmit)
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The confirmation only opens at index == size, so processSurveyAnswers always
                    // starts from that state.
                    processSurveyAnswers();
                }
            });
        else
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (isCancellable) {
                        // Calling super here leaves the screen directly; calling the overridden
                        // onBackPressed would only open this warning again.
                        if (actionDone == 0)
                            SurveyDetailsActivity.super.onBackPressed();
                        else {
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                }
            });

        if (cancelButtonShouldBeVisible || callSubmit)
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Returns the index from one past the end to the last question, as if Next had
                    // not been pressed.
                    if (callSubmit)
                        currentQuestion--;
                }
            });

        //show alert
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();

        //customize alert
        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        // One TypedValue is reused; each resolveAttribute overwrites it before its data is read.
        TypedValue typedValue = new TypedValue();

        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(medium);
        alertMessage.setTypeface(regular);
        negativeButton.setTypeface(regular);
        positiveButton.setTypeface(regular);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through the same discard warning as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once; leaving happens only through the dialog's Ok handler.
        showAlert("Warning!", "Any changes made in the survey will be discarded.", true, true, false);
    }

    private void hideKeyboard(View v) {
        // The keyboard is hidden using the window token of the clicked view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != imm)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Public, with a single View parameter, the signature a layout onClick attribute needs. It
     * opens the URL from the string resource in a viewer, and does nothing when no app can handle
     * it.
     */
    public void loadEmpressPage(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
