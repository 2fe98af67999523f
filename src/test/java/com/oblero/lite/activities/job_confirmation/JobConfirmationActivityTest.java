/*
 * Robolectric tests of the job-confirmation flow, run through HostRule against host.server.
 * openFromHome logs in, finds the tile by binding grid holders until the title matches, taps it,
 * and waits for the list's progress dialog to close. A review is then driven step by step through
 * openReview, openRating, rateAll, grade and submit. Each step hands its activity result back by
 * hand with receiveResult, because Robolectric does not deliver results between launched
 * activities. Tests also edit the live JSON records in the server's "JobConfirmations" list to set
 * up state, then assert against those same objects.
 */
package com.oblero.lite.activities.job_confirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job confirmation, from the home screen's tile: the reviews waiting for the reviewer, the performance review with its
 * rating screen and the reviewee's profile, the workflow action that moves the confirmation along its review chain,
 * and the history of the reviews given.
 */
@RunWith(RobolectricTestRunner.class)
public class JobConfirmationActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** Logs in, taps the Job Confirmation tile and waits for the list. */
    private JobConfirmationActivity openFromHome(String loginId, String password) throws Exception {
        Activity main = host.launch(host.logIn("CONTOSO", loginId, password)).get();
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        // Waits for more than nine tiles, so the scan below starts only once the grid is filled.
        host.waitUntil("the tiles show", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 9);
        // holder() binds positions that are off screen as well, so the scan can read the title of
        // a tile that is not laid out.
        int tile = 0;
        while (!"Job Confirmation".contentEquals(((TextView) holder(grid, tile).findViewById(R.id.titleMenu)).getText()))
            tile++;
        // The click has to reach an attached view, so the grid is scrolled to the tile and the
        // real holder is awaited. position is a final copy of tile for use in the lambda.
        grid.scrollToPosition(tile);
        int position = tile;
        host.waitUntil("the tile is laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.menuCard).performClick();
        JobConfirmationActivity list = (JobConfirmationActivity) host.launch(host.nextStarted(main)).get();
        loaded();
        return list;
    }

    /** Waits until the screen's request is answered (its progress dialog closes). */
    private void loaded() throws InterruptedException {
        // Treats the most recent dialog as the screen's progress dialog; the wait ends once it is
        // no longer showing.
        host.waitUntil("the reply is shown", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View holder(RecyclerView list, int position) {
        // Unlike the attendance test, this uses the position's own view type, so lists with
        // several row layouts bind correctly.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row of an employee list as its id, name and status lines. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holder(list, i);
            // The asserted rows read "ID: E1003, Name: ...", so the TextViews carry their labels
            // themselves and this only joins them with ", ".
            rows.add(text(row, R.id.employeeIdText) + ", " + text(row, R.id.employeeNameText) + ", "
                    + text(row, R.id.employeeStatusText));
        }
        return rows;
    }

    /** Taps a row of the pending list and opens the review it starts, waiting for its action buttons. */
    private EmployeePerformanceActivity openReview(JobConfirmationActivity list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.jobConfirmationRecyclerView);
        host.waitUntil("the rows are laid out", () -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.employeeLayout).performClick();
        Intent review = host.nextStarted(list);
        EmployeePerformanceActivity performance = (EmployeePerformanceActivity) host.launch(review).get();
        // The buttons are added only after the server answers the actions request; the progress
        // dialog is then waited out too.
        host.waitUntil("the action buttons show",
                () -> ((ViewGroup) performance.findViewById(R.id.buttonLayout)).getChildCount() > 0);
        loaded();
        return performance;
    }

    /** Opens the rating screen from the evaluation summary. */
    private PerformanceRatingActivity openRating(EmployeePerformanceActivity performance) throws Exception {
        // The summary card is tapped first, before the evaluate link, and the screen that link
        // starts is launched from the recorded intent.
        performance.findViewById(R.id.evaluationSummaryCard).performClick();
        performance.findViewById(R.id.evaluateText).performClick();
        return (PerformanceRatingActivity) host.launch(host.nextStarted(performance)).get();
    }

    /** Rates every attribute with the given points, confirms and hands the result back to the review. */
    private void rateAll(EmployeePerformanceActivity performance, int points) throws Exception {
        PerformanceRatingActivity rating = openRating(performance);
        RadioGroup group = rating.findViewById(R.id.attributeRadioGroup);
        // One Next press per server attribute. Each press first clicks the radio button whose id
        // equals points, so the group's button ids are the point values. For example, 10
        // attributes rated 4 store TotalRating 40.
        for (int i = 0; i < host.server.list("ReviewAttributes").size(); i++) {
            group.findViewById(points).performClick();
            rating.findViewById(R.id.submitButton).performClick();
        }
        // After the last attribute a confirmation dialog appears, and only confirming sets
        // RESULT_OK.
        answer(ShadowDialog.getLatestDialog(), "Confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        // The rating screen's own result intent is passed to the review, because Robolectric does
        // not deliver it.
        shadowOf(performance).receiveResult(rating.getIntent(), Activity.RESULT_OK, shadowOf(rating).getResultIntent());
    }

    /** Taps a dialog's button; the dialog hands the tap on through the main looper. */
    private void answer(Dialog dialog, String button) {
        host.click(dialog.getWindow().getDecorView(), button);
        // The button's handling is posted to the main looper, and idling runs it before the caller
        // checks finishing or results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the supervision and leadership grades (1 Poor ... 5 Outstanding) and types the remarks. */
    private void grade(EmployeePerformanceActivity performance, int supervision, int leadership, String remarks) {
        performance.findViewById(R.id.supervisionCard).performClick();
        ((RadioGroup) performance.findViewById(R.id.supervisionRadioGroup)).findViewById(supervision).performClick();
        performance.findViewById(R.id.leadershipCard).performClick();
        ((RadioGroup) performance.findViewById(R.id.leadershipRadioGroup)).findViewById(leadership).performClick();
        host.type(performance, R.id.remarksText, remarks);
    }

    /** Taps the workflow action, accepts the server's answer and hands the result back to the list. */
    private String submit(JobConfirmationActivity list, EmployeePerformanceActivity performance, String action) throws Exception {
        host.click(performance.getWindow().getDecorView(), action);
        // Waits for a showing dialog that is not the SpotsDialog progress dialog, which is the
        // server's answer.
        host.waitUntil("the answer shows", () -> ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof dmax.dialog.SpotsDialog));
        Dialog answer = ShadowDialog.getLatestDialog();
        String message = text(answer.getWindow().getDecorView(), android.R.id.message);
        answer(answer, "Ok");
        // Accepting the answer finishes the review screen, whose result code is then forwarded to
        // the list so that it reloads.
        assertTrue(performance.isFinishing());
        shadowOf(list).receiveResult(performance.getIntent(), shadowOf(performance).getResultCode(), null);
        loaded();
        return message;
    }

    /** The server's record of a confirmation, as it stands. */
    private JsonObject confirmation(int performanceReviewId) {
        // Returns the live object from the server's list, so the tests' addProperty calls change
        // what the server answers, and later asserts see the server's own updates.
        for (JsonElement e : host.server.list("JobConfirmations"))
            if (e.getAsJsonObject().get("PerformanceReviewId").getAsInt() == performanceReviewId)
                return e.getAsJsonObject();
        throw new AssertionError("No confirmation " + performanceReviewId);
    }

    @Test
    public void pendingReviewsListTheReviewersEmployeesAndTheActionOpensTheHistory() throws Exception {
        JobConfirmationActivity list = openFromHome("E1001", "Nadia#1001");

        // Reviewer E1001 starts with exactly one pending review.
        assertEquals(Arrays.asList("ID: E1003, Name: Farhana Akter, Status: Line Manager Review"),
                rows(list.findViewById(R.id.jobConfirmationRecyclerView)));
        assertEquals(View.GONE, list.findViewById(R.id.emptyText).getVisibility());

        // The history screen opens from a menu item whose id is shared with the leave screens.
        shadowOf(list).clickMenuItem(R.id.action_menu_leave_application_history);
        Intent history = host.nextStarted(list);
        assertEquals(JobConfirmationHistoryActivity.class.getName(), history.getComponent().getClassName());
        Activity reviewed = host.launch(history).get();
        loaded();
        // E1001 has given no review yet, so the history shows only its empty text.
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void reviewRatesEveryAttributeAndForwardsToTheNextReviewer() throws Exception {
        JobConfirmationActivity list = openFromHome("E1002", "Tanvir#1002");
        EmployeePerformanceActivity performance = openReview(list, 0);
        assertEquals("Name: Rafiq Islam", text(performance.findViewById(android.R.id.content), R.id.employeeNameText));
        // The date is the seed's anticipated date, moved by the server and formatted as "dd MMM
        // yyyy".
        assertEquals("Anticipated DoC: " + host.moved("2026-11-15", "dd MMM yyyy"), text(performance.findViewById(android.R.id.content), R.id.acdText));

        rateAll(performance, 4);
        // Four points on every attribute light the Very Good summary icon and not the Good one.
        assertEquals(View.VISIBLE, performance.findViewById(R.id.veryGoodSelectionIcon).getVisibility());
        assertEquals(View.GONE, performance.findViewById(R.id.goodSelectionIcon).getVisibility());
        grade(performance, 3, 4, "Drives safely and keeps the log book.");

        // The server's message names the next reviewer. The review has left E1002's queue, so the
        // list falls back to its empty text.
        assertEquals("The review of Rafiq Islam is forwarded to Nadia Rahman.", submit(list, performance, "Forward"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyText).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.jobConfirmationRecyclerView).getVisibility());

        // Forwarding hands confirmation 2 to E1001 at StateId 2 and appends E1002's review: 10
        // attributes × 4 = 40, with an evaluation summary of 4.
        JsonObject rafiq = confirmation(2);
        assertEquals("E1001", rafiq.get("ReviewerId").getAsString());
        assertEquals(2, rafiq.get("StateId").getAsInt());
        JsonObject review = rafiq.getAsJsonArray("Reviews").get(0).getAsJsonObject();
        assertEquals("E1002", review.get("ReviewerId").getAsString());
        assertEquals(40, review.get("TotalRating").getAsInt());
        assertEquals(4, review.get("EvaluationSummary").getAsInt());
        assertEquals(10, review.getAsJsonArray("Attributes").size());
        assertEquals(3, review.get("Supervision").getAsInt());
        assertEquals(4, review.get("Leadership").getAsInt());
        assertEquals("Drives safely and keeps the log book.", review.get("Remarks").getAsString());
    }

    @Test
    public void viewProfileShowsTheDetailsTheFirstEducationAndTheSalary() throws Exception {
        EmployeePerformanceActivity performance = openReview(openFromHome("E1001", "Nadia#1001"), 0);

        performance.findViewById(R.id.viewProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the fragment transaction commit; the profile is the DialogFragment
        // tagged "slideshow".
        View profile = ((DialogFragment) performance.getSupportFragmentManager().findFragmentByTag("slideshow"))
                .getDialog().getWindow().getDecorView();
        assertEquals("Name: Farhana Akter", text(profile, R.id.candidateName));
        assertEquals("Operations Officer", text(profile, R.id.designationTextReviewForm));
        assertEquals("G-6", text(profile, R.id.gradeTextReviewForm));
        assertEquals(host.moved("2026-06-01", "dd MMM yyyy"), text(profile, R.id.joiningDateTextReviewForm));
        assertEquals("DSM-114", text(profile, R.id.dsmCodeTextReviewForm));
        assertEquals("Master of Business Administration", text(profile, R.id.degreeTextReviewForm));
        assertEquals("2025", text(profile, R.id.completionTextReviewForm));
        assertEquals("32000 BDT", text(profile, R.id.basicSalaryTextReviewForm));
        assertEquals("45500 BDT", text(profile, R.id.takeHomeTextReviewForm));
    }

    @Test
    public void historyListsTheReviewedEmployeesAndEveryReviewGivenOnOne() throws Exception {
        // Tanvir has already reviewed Rafiq, so the confirmation waits for Nadia at its last step.
        JsonObject rafiq = confirmation(2);
        // The record is edited before login, so the list's first load already shows both pending
        // reviews.
        rafiq.addProperty("StateId", 2);
        rafiq.addProperty("ReviewerId", "E1001");
        rafiq.getAsJsonArray("Reviews").add(JsonParser.parseString("{\"ReviewerId\": \"E1002\", \"ReviewerType\": "
                + "\"Line Manager\", \"ReviewDate\": \"" + host.server.moved("2026-11-20") + "T10:15:00\", \"TotalRating\": 28, \"Supervision\": 3, "
                + "\"Leadership\": 2, \"Remarks\": \"Careful driver, always on time.\"}"));
        JobConfirmationActivity list = openFromHome("E1001", "Nadia#1001");
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.jobConfirmationRecyclerView)).getAdapter().getItemCount());

        // Row 1 is the review of confirmation 2, the one edited above.
        EmployeePerformanceActivity performance = openReview(list, 1);
        rateAll(performance, 5);
        grade(performance, 5, 4, "Ready for confirmation.");
        // At this last step the action is Confirm, and the server sets the record's Status on the
        // same object.
        assertEquals("Rafiq Islam is confirmed.", submit(list, performance, "Confirm"));
        assertEquals("Confirmed", rafiq.get("Status").getAsString());
        assertEquals(Arrays.asList("ID: E1003, Name: Farhana Akter, Status: Line Manager Review"),
                rows(list.findViewById(R.id.jobConfirmationRecyclerView)));

        shadowOf(list).clickMenuItem(R.id.action_menu_leave_application_history);
        JobConfirmationHistoryActivity history = (JobConfirmationHistoryActivity) host.launch(host.nextStarted(list)).get();
        loaded();
        RecyclerView reviewed = history.findViewById(R.id.confirmationHistoryRecyclerView);
        // After confirming, E1004 moves from the pending list to the history.
        assertEquals(Arrays.asList("ID: E1004, Name: Rafiq Islam, Status: Confirmed"), rows(reviewed));

        host.waitUntil("the row is laid out", () -> reviewed.findViewHolderForAdapterPosition(0) != null);
        reviewed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.employeeLayout).performClick();
        Activity details = host.launch(host.nextStarted(history)).get();
        loaded();
        RecyclerView reviews = details.findViewById(R.id.historyDetailsRecyclerView);
        List<String> given = new ArrayList<>();
        for (int i = 0; i < reviews.getAdapter().getItemCount(); i++) {
            View row = holder(reviews, i);
            given.add(text(row, R.id.employeeNameText) + ", " + text(row, R.id.reviewerTypeText) + ", "
                    + text(row, R.id.totalRatingText) + ", " + text(row, R.id.supervisionText) + ", "
                    + text(row, R.id.leadershipText) + ", " + text(row, R.id.remarksText));
        }
        // Reviews are listed in the order given: the seeded line-manager review first, then the
        // one just submitted. Grades 5 and 4 show as Outstanding and Very Good.
        assertEquals(Arrays.asList(
                "Tanvir Ahmed, Line Manager, Good, Good, Average, Careful driver, always on time.",
                "Nadia Rahman, Head of Department, Outstanding, Outstanding, Very Good, Ready for confirmation."), given);
    }

    @Test
    public void unratedAttributesBlockNextAndSubmitAndLeavingTheRatingWarns() throws Exception {
        JobConfirmationActivity list = openFromHome("E1001", "Nadia#1001");
        EmployeePerformanceActivity performance = openReview(list, 0);

        // Confirming before any rating only raises the incomplete_rating toast, and the server
        // records no review.
        host.click(performance.getWindow().getDecorView(), "Confirm");
        assertEquals(performance.getString(R.string.incomplete_rating), ShadowToast.getTextOfLatestToast());
        assertEquals(0, confirmation(1).getAsJsonArray("Reviews").size());

        PerformanceRatingActivity rating = openRating(performance);
        // Next with nothing chosen shows the select_one_option toast, and the counter stays at
        // 1/10.
        rating.findViewById(R.id.submitButton).performClick();
        assertEquals(rating.getString(R.string.select_one_option), ShadowToast.getTextOfLatestToast());
        assertEquals("1/10", text(rating.findViewById(android.R.id.content), R.id.attributeCountText));

        // Leaving mid-rating asks first. Accepting finishes the screen with RESULT_CANCELED, so no
        // partial ratings reach the review.
        rating.onBackPressed();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Any changes made in the rating will be discarded.",
                text(warning.getWindow().getDecorView(), android.R.id.message));
        answer(warning, "Ok");
        assertTrue(rating.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rating).getResultCode());
    }

    @Test
    public void aReviewThatMovedOnShowsTheServersMessageAndNoActions() throws Exception {
        JobConfirmationActivity list = openFromHome("E1001", "Nadia#1001");
        // The reviewer is changed after the list has loaded, so the review screen opens on a
        // confirmation that no longer waits for E1001.
        confirmation(1).addProperty("ReviewerId", "E1002");

        RecyclerView rows = list.findViewById(R.id.jobConfirmationRecyclerView);
        host.waitUntil("the rows are laid out", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.employeeLayout).performClick();
        Activity performance = host.launch(host.nextStarted(list)).get();
        host.waitUntil("the server's message shows",
                () -> "No review of E1003 waits for you.".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the server's log shows the actions request, so the empty button layout is
        // checked after that answer and not before it arrives.
        host.waitUntil("the actions are asked", () -> host.server.log.stream()
                .anyMatch(line -> line.endsWith("GetActionButtonsForJobConfirmation")));
        loaded();
        assertEquals(0, ((ViewGroup) performance.findViewById(R.id.buttonLayout)).getChildCount());
    }

    @Test
    public void theProfileShownAgainAfterARecreationClosesOnItsCloseIcon() throws Exception {
        JobConfirmationActivity list = openFromHome("E1001", "Nadia#1001");
        RecyclerView rows = list.findViewById(R.id.jobConfirmationRecyclerView);
        host.waitUntil("the rows are laid out", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.employeeLayout).performClick();
        ActivityController<? extends Activity> review = host.launch(host.nextStarted(list));
        host.waitUntil("the action buttons show", () -> ((ViewGroup) review.get().findViewById(R.id.buttonLayout)).getChildCount() > 0);
        loaded();
        review.get().findViewById(R.id.viewProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating rebuilds the activity; the fragment manager restores the "slideshow" dialog,
        // and its close icon must still remove it.
        EmployeePerformanceActivity performance = (EmployeePerformanceActivity) review.recreate().get();
        DialogFragment profile = (DialogFragment) performance.getSupportFragmentManager().findFragmentByTag("slideshow");
        profile.getDialog().findViewById(R.id.closeIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(performance.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }

    @Test
    public void ratingsReturnedBeforeTheDetailsLoadCountOnceTheyDo() throws Exception {
        // Logs in without launching the home screen, because the review is opened directly below.
        host.logIn("CONTOSO", "E1002", "Tanvir#1002");
        JsonArray rated = new JsonArray();
        // Builds the same ratingValues payload the rating screen returns: every server attribute
        // name, each with point 4.
        for (JsonElement name : host.server.list("ReviewAttributes")) {
            JsonObject attribute = new JsonObject();
            attribute.add("RatingName", name);
            attribute.addProperty("RatingPoint", 4);
            rated.add(attribute);
        }
        EmployeePerformanceActivity performance;
        // Recreated (the device turned) while the rating screen was open: its result comes back before the details,
        // which the stand-in holds while the test holds it (its requests take turns on it).
        synchronized (host.server) {
            performance = (EmployeePerformanceActivity) host.launch(new Intent(host.app, EmployeePerformanceActivity.class)
                    .putExtra("employeeId", "E1004")).get();
            // The rating result is fed straight into onActivityResult, with request code 1, while
            // the details request is still held.
            performance.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ratingValues", rated.toString()));
        }
        // Leaving the block releases the server. The Very Good icon shows only if the ratings
        // delivered earlier were applied once the details arrived.
        host.waitUntil("the details load", () -> performance.findViewById(R.id.veryGoodSelectionIcon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nextOnARatingScreenWithoutAttributesDoesNothing() throws Exception {
        // Launched without logging in, and the final assert expects the screen still open after
        // Next.
        PerformanceRatingActivity rating = (PerformanceRatingActivity) host.launch(new Intent(host.app, PerformanceRatingActivity.class)
                .putExtra("employeeId", "E1004").putExtra("employeeName", "Rafiq Islam")).get();
        rating.findViewById(R.id.submitButton).performClick();
        assertFalse(rating.isFinishing());
    }
}
