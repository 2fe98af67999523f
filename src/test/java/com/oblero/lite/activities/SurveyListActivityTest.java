/*
 * Walks employee E1002 through the survey flow from the home screen, then checks what HostRule's
 * server stored. openSurveys logs in, taps the Survey tile and launches the list; openSurvey
 * clicks a row's card and launches the details screen, and the later helpers act on that screen or
 * on the latest dialog. Answers are given by tapping views by their text and typing into edit
 * texts. For the ranking question, the item touch helper's onMove callback is called directly in
 * place of a finger drag. After the submit, the server's Surveys list is read to compare answer
 * IDs, sort orders and free-text answers with what was entered.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.model.SurveyQuestionAnswer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Answering a survey from the home screen's Survey tile: the surveys open to the employee, the questions of each
 * answer kind, the managerial block, and what the server holds after the submit.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyListActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /**
     * Kept as the controller rather than the activity, so the first test can pause and resume the
     * home screen.
     */
    private ActivityController<MainActivity> home;
    private SurveyListActivity list;

    /** Logs in as Tanvir, taps the Survey tile and waits for the list. */
    @SuppressWarnings("unchecked")
    private void openSurveys() throws Exception {
        // The cast is what the unchecked warning covers; the controller is needed later for pause
        // and resume.
        home = (ActivityController<MainActivity>) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002"));
        host.tapTile(home.get(), "Survey");
        // tapTile only starts the intent; nextStarted picks it up from the home screen so it can
        // be launched.
        list = (SurveyListActivity) host.launch(host.nextStarted(home.get())).get();
        // At least one title reads back only once the list has loaded.
        host.waitUntil("the surveys show", () -> !titles().isEmpty());
    }

    private List<String> titles() {
        RecyclerView rows = list.findViewById(R.id.surveyListRecyclerView);
        List<String> titles = new ArrayList<>();
        // isShown gates the loop, so a hidden list reads as no titles even if it holds children.
        for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++)
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.titleSurveyListItem)).getText().toString());
        return titles;
    }

    /** Taps a survey of the list; returns its details screen once the first question shows. */
    private SurveyDetailsActivity openSurvey(int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.surveyListRecyclerView);
        rows.getChildAt(row).findViewById(R.id.surveyCard).performClick();
        // Robolectric records the card's start request, so the details screen has to be launched
        // from that intent here.
        SurveyDetailsActivity details = (SurveyDetailsActivity) host.launch(host.nextStarted(list)).get();
        host.waitUntil("the first question shows",
                () -> text(details, R.id.questionCountText).startsWith("Question: 1 /"));
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(Activity activity, String text) {
        // host.click searches the window's views for the one showing this text.
        host.click(activity.getWindow().getDecorView(), text);
    }

    /** Taps a button of the latest dialog, whose handler runs once the main looper turns. */
    private void tapInDialog(String text) {
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // idle() runs the handler the click posted; without it, the dialog's action would not have
        // happened by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the submit and waits for the server's answer. */
    private void submit(SurveyDetailsActivity details) throws Exception {
        // This tap only opens the confirmation dialog; the Ok tapped in it sends the answers.
        tap(details, "Submit");
        assertEquals("Are you sure you want to submit survey feedback?", latestDialogMessage());
        tapInDialog("Ok");
    }

    private static String latestDialogMessage() {
        // android.R.id.message is the platform's message TextView inside an AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private JsonObject survey(int surveyId) {
        // The server's surveys are read by position surveyId - 1, so survey 2 sits at index 1.
        return host.server.list("Surveys").get(surveyId - 1).getAsJsonObject();
    }

    private int surveyBadge() {
        // The default -1 tells a missing badge apart from a count of zero.
        return host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getInt("BADGE_SURVEY", -1);
    }

    @Test
    public void answeringASurveyOfEveryKindStoresTheAnswersAndTakesItOffTheListAndTheBadge() throws Exception {
        openSurveys();
        assertEquals(Arrays.asList("Canteen survey", "Manager feedback"), titles());
        // Two surveys are listed, and the stored badge is expected to match that count.
        assertEquals(2, surveyBadge());
        SurveyDetailsActivity details = openSurvey(0);
        assertEquals("Help us plan the canteen's menu and service.", text(details, R.id.descriptionTextSurveyDetails));

        assertEquals("How do you rate the food?", text(details, R.id.questionText));
        tap(details, "Good");
        tap(details, "Next");
        assertEquals("What would you add to the menu?", text(details, R.id.questionText));
        host.type(details, R.id.commentText, "Fresh fruit");
        tap(details, "Next");
        assertEquals("Which meals do you take at the canteen?", text(details, R.id.questionText));
        tap(details, "Lunch");
        tap(details, "Evening snacks");
        tap(details, "Next");
        // Question 4 of 4 is the ranking question.
        assertEquals("Question: 4 / 4", text(details, R.id.questionCountText));
        // Drags Price above Taste, as the user's finger would through the list's touch helper.
        RecyclerView ranks = details.findViewById(R.id.sequentialRecyclerView);
        // The ranking list is laid out asynchronously, so the holder at position 1 stays null
        // until that happens.
        host.waitUntil("the ranks are laid out", () -> ranks.findViewHolderForAdapterPosition(1) != null);
        // ItemTouchHelper is itself an item decoration. Its private mCallback field holds the
        // callback a drag would drive, and onMove from 1 to 0 moves the second item to the top.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(ranks.getItemDecorationAt(0), "mCallback");
        drag.onMove(ranks, ranks.findViewHolderForAdapterPosition(1), ranks.findViewHolderForAdapterPosition(0));
        submit(details);
        host.waitUntil("the submit succeeds", () -> "Survey feedback submitted successfully.".equals(latestDialogMessage()));
        tapInDialog("Ok");
        // The details screen has set RESULT_OK; that result is handed to the list by hand further
        // down.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Row 0 of the list is survey 2 on the server, and this submit is its first response.
        JsonObject response = survey(2).getAsJsonArray("Responses").get(0).getAsJsonObject();
        assertEquals("E1002", response.get("EmployeeId").getAsString());
        List<String> answers = new ArrayList<>();
        for (JsonElement e : response.getAsJsonArray("Answers"))
            answers.add(e.getAsJsonObject().get("SQAnswerId") + ":" + e.getAsJsonObject().get("SortOrder").getAsString());
        // The choice answers carry order 0, and the three ranked items carry 1 to 3 in their shown
        // order. After the move that gives 242:1, 241:2, 243:3.
        assertEquals(Arrays.asList("211:0", "232:0", "233:0", "242:1", "241:2", "243:3"), answers);
        assertEquals("[{\"SurveyQuestionId\":22,\"AnswerText\":\"Fresh fruit\"}]", response.get("FreetextAnswers").toString());

        // Robolectric does not deliver activity results by itself, so the details screen's
        // RESULT_OK is passed to the list here.
        shadowOf(list).receiveResult(new Intent(list, SurveyDetailsActivity.class), Activity.RESULT_OK, new Intent());
        host.waitUntil("the list drops the survey", () -> titles().equals(Collections.singletonList("Manager feedback")));
        // Pausing and resuming the home screen reruns its resume step, after which the badge is
        // expected to read 1.
        home.pause().resume();
        host.waitUntil("the badge drops", () -> surveyBadge() == 1);
    }

    @Test
    public void freeTextIsKeptOnPreviousAndARankingDraggedPastTwoItemsIsSentAsShown() throws Exception {
        openSurveys();
        SurveyDetailsActivity details = openSurvey(0);
        tap(details, "Good");
        tap(details, "Next");
        host.type(details, R.id.commentText, "Fresh fruit");
        // Going back and then forward again must bring the typed text back.
        tap(details, "Previous");
        tap(details, "Next");
        assertEquals("Fresh fruit", text(details, R.id.commentText));
        tap(details, "Next");
        tap(details, "Lunch");
        tap(details, "Next");
        RecyclerView ranks = details.findViewById(R.id.sequentialRecyclerView);
        host.waitUntil("the ranks are laid out", () -> ranks.findViewHolderForAdapterPosition(2) != null);
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(ranks.getItemDecorationAt(0), "mCallback");
        // Moving position 2 to 0 in one call passes over two items.
        drag.onMove(ranks, ranks.findViewHolderForAdapterPosition(2), ranks.findViewHolderForAdapterPosition(0));
        List<String> shown = new ArrayList<>();
        // questionAnswerList is read by reflection to compare the screen's order with what is sent
        // later.
        for (SurveyQuestionAnswer answer : ReflectionHelpers.<List<SurveyQuestionAnswer>>getField(details, "questionAnswerList"))
            shown.add(answer.getAnswer());
        assertEquals(Arrays.asList("Hygiene", "Taste", "Price"), shown);
        submit(details);
        host.waitUntil("the submit succeeds", () -> "Survey feedback submitted successfully.".equals(latestDialogMessage()));
        JsonObject response = survey(2).getAsJsonArray("Responses").get(0).getAsJsonObject();
        assertEquals("[{\"SurveyQuestionId\":22,\"AnswerText\":\"Fresh fruit\"}]", response.get("FreetextAnswers").toString());
        List<String> ranked = new ArrayList<>();
        for (JsonElement e : response.getAsJsonArray("Answers"))
            ranked.add(e.getAsJsonObject().get("SQAnswerId") + ":" + e.getAsJsonObject().get("SortOrder").getAsString());
        // Only one meal was chosen this time, so only 232 carries order 0. The dragged 243 is
        // ranked 1, followed by 241 at 2 and 242 at 3.
        assertEquals(Arrays.asList("211:0", "232:0", "243:1", "241:2", "242:3"), ranked);
    }

    @Test
    public void surveyWithdrawnBeforeItsQuestionsLoadLeavesNextAndPreviousWithNothingToShow() throws Exception {
        openSurveys();
        // Index 1 is survey 2, the survey opened next. It is removed after the list loaded, so the
        // details request finds nothing.
        host.server.list("Surveys").remove(1);
        ((RecyclerView) list.findViewById(R.id.surveyListRecyclerView)).getChildAt(0).findViewById(R.id.surveyCard).performClick();
        SurveyDetailsActivity details = (SurveyDetailsActivity) host.launch(host.nextStarted(list)).get();
        host.waitUntil("the error shows", () -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // With no questions loaded, both navigation buttons show a toast instead of moving.
        tap(details, "Next");
        assertEquals("No survey question found.", ShadowToast.getTextOfLatestToast());
        tap(details, "Previous");
        assertEquals("No survey question found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aManagerialSurveyNeedsAnAnswerAndAManagerFoundById() throws Exception {
        openSurveys();
        // Row 1 is the managerial survey, survey 3 on the server.
        SurveyDetailsActivity details = openSurvey(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.managerialLayout).getVisibility());

        // Submitting before any choice is refused with a toast, without a dialog.
        tap(details, "Submit");
        assertEquals("Please select an answer", ShadowToast.getTextOfLatestToast());
        tap(details, "Always");
        host.type(details, R.id.searchText, "E1099");
        tap(details, "View");
        // E1099 matches no one, so the empty text shows and no manager is selected.
        host.waitUntil("no employee is found", () -> details.findViewById(R.id.emptyText).isShown());
        submit(details);
        // The confirmation is accepted, but the submit is refused for lack of a found manager, and
        // the server records no response.
        assertEquals("Please add a valid managerial id.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, survey(3).getAsJsonArray("Responses").size());

        host.type(details, R.id.searchText, "E1001");
        tap(details, "View");
        host.waitUntil("the manager is found", () -> details.findViewById(R.id.managerialCard).isShown());
        assertEquals("Name: Nadia Rahman", text(details, R.id.managerialName));
        submit(details);
        host.waitUntil("the submit succeeds", () -> "Survey feedback submitted successfully.".equals(latestDialogMessage()));
        JsonObject response = survey(3).getAsJsonArray("Responses").get(0).getAsJsonObject();
        // Both IDs are joined into one string so that a single assertion shows both.
        assertEquals("E1002 E1001", response.get("EmployeeId").getAsString() + " " + response.get("ManagerId").getAsString());
        // RespondedBy is expected to list the responding employee once the submit succeeds.
        assertTrue(survey(3).getAsJsonArray("RespondedBy").toString().contains("E1002"));
    }
}
