/*
 * Walks the interview-rating screens as an interviewer would. The test taps home tiles to open
 * InterviewRatingActivity, chooses a requisition and a job from spinners, and opens
 * CandidateDetailsActivity for an applicant. From there it rates, records or plays a voice
 * comment, or views an earlier rating or the CV fragment. The server's request log and its lists
 * (Ratings, Files, RecruitmentJobs) are shared state. Tests count requests to know a reload
 * happened, and pair that count with busy, since the home screen behind can show its own progress
 * dialog. open, choose and details must run in that order, each needing the previous step's
 * screen.
 */
package com.oblero.lite.activities.recruitment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.recording.RecorderActivity;

import dmax.dialog.SpotsDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Interview rating for the interviewers of the seed's requisition REQ-2024-031: choosing an interview, rating a
 * candidate with a voice comment, the rating history, an earlier interviewer's rating and the candidate's CV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecruitmentTest.ShadowDeviceVisualizer.class)
public class RecruitmentTest {

    @Rule
    public final HostRule host = new HostRule();

    /** The device's audio visualizer, whose capture sizes Robolectric's shadow leaves out; the player's wave needs them. */
    @Implements(Visualizer.class)
    public static class ShadowDeviceVisualizer extends ShadowVisualizer {
        /**
         * Returns a fixed range of 128 to 1024, so code that asks the visualizer for its capture
         * sizes gets a usable range.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    /** Logs in and opens Recruitment → item from the home screen, as a user would. */
    private InterviewRatingActivity open(String loginId, String password, String item) throws Exception {
        // logIn returns the main screen's intent. Launching it gives the home grid whose tiles are
        // tapped.
        MainActivity main = (MainActivity) host.launch(host.logIn("CONTOSO", loginId, password)).get();
        // The item's tile is then looked up in the same grid, so the Recruitment tap must bring it
        // there.
        tap(main, "Recruitment");
        tap(main, item);
        return (InterviewRatingActivity) host.launch(host.nextStarted(main)).get();
    }

    private void tap(MainActivity main, String title) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        // texts binds every row itself, so the title is found even in rows not yet on screen.
        host.waitUntil("the tile " + title + " shows", () -> texts(grid, R.id.titleMenu).contains(title));
        int position = texts(grid, R.id.titleMenu).indexOf(title);
        grid.scrollToPosition(position);
        // Only laid-out rows have a holder. The wait also checks that the holder at this position
        // shows the title, since a recycled holder could still carry an older tile.
        host.waitUntil("the tile " + title + " is laid out", () -> grid.findViewHolderForAdapterPosition(position) != null
                && title.equals(text(grid.findViewHolderForAdapterPosition(position).itemView, R.id.titleMenu)));
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menuCard).performClick();
    }

    /** The text of one view of each row of a list. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder that is not attached to the list, so reading does not
            // scroll or disturb the laid-out rows. A null adapter gives an empty list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A view of a row as laid out on screen, for a tap. */
    private View row(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null until the scroll has been laid out, hence
        // the wait.
        host.waitUntil("row " + position + " is laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Picks the requisition and the job, waiting for the job's applicants. */
    private void choose(InterviewRatingActivity rating, String jobCode) throws InterruptedException {
        Spinner requisitions = rating.findViewById(R.id.requisitionSpinner);
        // Index 0 is the prompt entry, so more than one item means data has arrived. The first
        // real requisition is then chosen.
        host.waitUntil("the requisitions load", () -> requisitions.getCount() > 1);
        requisitions.setSelection(1);
        Spinner jobs = rating.findViewById(R.id.jobIdSpinner);
        host.waitUntil("the jobs load", () -> jobs.getCount() > 1);
        // The ApplicantList count is taken before the job is selected. The wait below then ends
        // only on a new request, not on one from an earlier choice.
        long asked = asked("ApplicantList");
        // Each spinner item is compared with the code using equals, and the matching position is
        // selected.
        for (int i = 0; i < jobs.getCount(); i++)
            if (jobCode.equals(jobs.getItemAtPosition(i)))
                jobs.setSelection(i);
        host.waitUntil("the applicants load", () -> asked("ApplicantList") > asked && !busy(rating));
    }

    /**
     * Whether the screen's progress dialog shows (the home screen behind may show its own meanwhile). The dialog has
     * no owner activity (only managed dialogs get one); its context wraps the screen in the dialog's theme.
     */
    private static boolean busy(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof SpotsDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity
                    && dialog.isShowing())
                return true;
        return false;
    }

    /** The shown dialog with the message, or null. */
    private static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // contentEquals compares with the shown CharSequence directly. Dialogs without a
            // message view are skipped.
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText()))
                return dialog;
        }
        return null;
    }

    /** How many requests the server has had for a path that holds the text. */
    private long asked(String path) {
        // The path is matched as a substring of each logged request line.
        return host.server.log.stream().filter(request -> request.contains(path)).count();
    }

    private List<String> applicants(InterviewRatingActivity rating) {
        return texts(rating.findViewById(R.id.applicantRecyclerViewRating), R.id.candidateNameRating);
    }

    /** Taps Details on the applicant's row and opens the candidate's screen. */
    private CandidateDetailsActivity details(InterviewRatingActivity rating, String name) throws Exception {
        // The row index comes from texts, which follows adapter order, the same order as the
        // positions on screen.
        row(rating.findViewById(R.id.applicantRecyclerViewRating), applicants(rating).indexOf(name), R.id.rateButtonRating).performClick();
        return (CandidateDetailsActivity) host.launch(host.nextStarted(rating)).get();
    }

    /** Expands a round's card and taps View Rating on the interviewer's row; returns the rating viewer's view. */
    private View viewRating(CandidateDetailsActivity details, int card, int list, String interviewer) throws Exception {
        RecyclerView interviewers = details.findViewById(list);
        host.waitUntil("the interviewers load", () -> texts(interviewers, R.id.candidateNameRating).contains(interviewer));
        // The round's card is expanded only after its list has loaded, and the tap then opens the
        // fragment tagged rating.
        details.findViewById(card).performClick();
        row(interviewers, texts(interviewers, R.id.candidateNameRating).indexOf(interviewer), R.id.rateButtonRating).performClick();
        // The fragment exists before its data arrives, so the wait also needs non-empty overall
        // text.
        host.waitUntil("the rating shows", () -> fragment(details, "rating") != null
                && text(fragment(details, "rating").getView(), R.id.overallText).length() > 0);
        return fragment(details, "rating").getView();
    }

    private static Fragment fragment(CandidateDetailsActivity details, String tag) {
        return details.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs what the recorder screen posts for 100 ms later. */
    private static void later() {
        // idleFor moves the main looper's clock forward by 100 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JsonObject job(int jobId) {
        for (JsonElement e : host.server.list("RecruitmentJobs"))
            if (e.getAsJsonObject().get("JobId").getAsInt() == jobId)
                return e.getAsJsonObject();
        // An unknown job id fails the test at once instead of returning null.
        throw new AssertionError("No job " + jobId);
    }

    @Test
    public void choosesAnInterviewAndTheApplicantsToRate() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-EXE-041");
        Spinner jobs = rating.findViewById(R.id.jobIdSpinner);
        assertEquals(Arrays.asList("Please select an ID", "OPS-EXE-041", "OPS-SUP-042"),
                Arrays.asList(jobs.getItemAtPosition(0), jobs.getItemAtPosition(1), jobs.getItemAtPosition(2)));
        assertEquals("2nd Interview", text(rating, R.id.interviewTypeRating));
        assertEquals("Head Office, Dhaka", text(rating, R.id.locationRating));
        assertEquals("Operations Executive", text(rating, R.id.designationRating));
        // Arif Khan's second round she has rated already; Sabbir Hossain is still in the first.
        assertEquals(Arrays.asList("Mim Chowdhury"), applicants(rating));

        // Choosing the second job reloads the applicant list, and choose waits for that new
        // request.
        choose(rating, "OPS-SUP-042");
        assertEquals("1st Interview", text(rating, R.id.interviewTypeRating));
        assertEquals(Arrays.asList("Nusrat Jahan"), applicants(rating));
    }

    @Test
    public void emptyStatesShowTheCodesTexts() throws Exception {
        host.logIn("CONTOSO", "E1001", "Nadia#1001");
        // showHistory false asks for the list to rate, without going through the home tiles.
        Intent intent = new Intent(host.app, InterviewRatingActivity.class).putExtra("showHistory", false);
        // The first panel entry of job 41's second interview is removed before launch. The screen
        // then shows Not assigned! and the empty-applicant text.
        job(41).getAsJsonArray("Interviews").get(1).getAsJsonObject().getAsJsonArray("Panel").remove(0);
        InterviewRatingActivity rating = (InterviewRatingActivity) host.launch(intent).get();
        choose(rating, "OPS-EXE-041");
        assertEquals("Not assigned!", text(rating, R.id.interviewTypeRating));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.emptyApplicantText).getVisibility());

        job(42).getAsJsonArray("Interviews").get(0).getAsJsonObject().getAsJsonArray("Panel").remove(0);
        // A second launch with the same intent sees both edits. Job 42's first interview has now
        // also lost its panel entry.
        InterviewRatingActivity none = (InterviewRatingActivity) host.launch(intent).get();
        // Two GetRequisitionList requests mean both launches have asked, and busy being false
        // means this screen's answer has been handled.
        host.waitUntil("the requisitions load", () -> asked("GetRequisitionList") == 2 && !busy(none));
        // With no interview to rate, the no-interview text shows and the details view is hidden.
        assertEquals(View.VISIBLE, none.findViewById(R.id.noInterviewText).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.interviewRatingDetailsView).getVisibility());
    }

    @Test
    public void ratesACandidateWithAVoiceComment() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-SUP-042");
        CandidateDetailsActivity details = details(rating, "Nusrat Jahan");
        // The intent is kept so the result can later be delivered to the rating screen, as if this
        // screen had returned it.
        Intent detailsIntent = details.getIntent();
        RecyclerView competencies = details.findViewById(R.id.ratingListView);
        host.waitUntil("the competencies load", () -> competencies.getAdapter() != null);
        assertEquals(Arrays.asList("Communication", "Problem solving", "Teamwork"), texts(competencies, R.id.competencyNameRatingText));
        // Row 0 is ticked as satisfactory and row 1 gets a remark. The sent record below is
        // checked for exactly these values.
        row(competencies, 0, R.id.satisfactoryRatingCheck).performClick();
        ((TextView) row(competencies, 1, R.id.remarksRatingTextEdit)).setText("Sound depot planning.");
        host.type(details, R.id.overallText, "Recommend for the second round.");
        details.findViewById(R.id.recommendedCheck).performClick();

        // The mic card asks for the permissions, then opens the recorder; the test plays the microphone.
        details.findViewById(R.id.voiceImageCard).performClick();
        // Granting the requested permissions lets the mic card start the recorder.
        host.grantPermissions(details);
        Intent record = host.nextStarted(details);
        // The recorder is started with type 1. The play card later uses 2, and an earlier
        // interviewer's comment uses 3.
        assertEquals(1, record.getIntExtra("type", 0));
        String path = record.getStringExtra("filePath");
        // The file name ends with the applicant id 7004, the same id the sent rating carries.
        assertTrue(path.endsWith("Voice_Comments/E1001_4201_1_7004_voice_comment.wav"));
        Activity recorder = host.launch(record).get();
        recorder.findViewById(R.id.recordImage).performClick();
        // The screen posts its recording step for later, so the looper is advanced before the
        // status is read.
        later();
        assertEquals("Recording...", text(recorder, R.id.statusText));
        // The test writes the bytes the microphone would have recorded into the path the screen
        // was given, before stopping. The upload can then be compared byte for byte.
        byte[] voice = "RIFF voice comment".getBytes();
        Files.write(new File(path).toPath(), voice);
        recorder.findViewById(R.id.recordImage).performClick();
        later();
        recorder.findViewById(R.id.doneButtonRecording).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // Robolectric does not hand the recorder's result back by itself, so it is delivered to
        // the details screen by hand.
        shadowOf(details).receiveResult(record, Activity.RESULT_OK, null);
        assertEquals("Voice comment added", text(details, R.id.voiceCommentText));
        details.findViewById(R.id.playImageCard).performClick();
        Intent play = host.nextStarted(details);
        assertEquals(2, play.getIntExtra("type", 0));
        assertEquals(path, play.getStringExtra("filePath"));
        // Leaving playback with back keeps the comment.
        shadowOf(details).receiveResult(play, Activity.RESULT_CANCELED, null);
        assertEquals("Voice comment added", text(details, R.id.voiceCommentText));

        details.findViewById(R.id.submitButton).performClick();
        String success = "Ratings submitted successfully for this candidate.";
        // The success alert is found by its text because other dialogs may be showing at the same
        // time.
        host.waitUntil("the ratings are sent", () -> dialog(success) != null);
        host.click(dialog(success).getWindow().getDecorView(), "Ok");
        host.waitUntil("the screen closes", details::isFinishing);
        // RESULT_OK is what the rating screen gets back below, before its list reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // The last record in Ratings is the one just sent.
        JsonObject sent = host.server.list("Ratings").get(host.server.list("Ratings").size() - 1).getAsJsonObject();
        assertEquals(7004, sent.get("ApplicantId").getAsInt());
        assertEquals("E1001", sent.get("InterViewerId").getAsString());
        assertEquals("Recommend for the second round.", sent.get("AssesmentComment").getAsString());
        // Ticking the recommended box in this first interview sets IsRecommendFromFirstInterview
        // to 1.
        assertEquals(1, sent.get("IsRecommendFromFirstInterview").getAsInt());
        JsonObject first = sent.getAsJsonArray("RatingDetailses").get(0).getAsJsonObject();
        JsonObject second = sent.getAsJsonArray("RatingDetailses").get(1).getAsJsonObject();
        assertEquals(1, first.get("IsSatisfactory").getAsInt());
        assertEquals("Sound depot planning.", second.get("Remarks").getAsString());
        JsonObject file = host.server.list("Files").get(host.server.list("Files").size() - 1).getAsJsonObject();
        // The rating points at the uploaded voice file through FileRef. The file's Base64 content
        // decodes to the bytes written above.
        assertEquals(file.get("FileRef").getAsString(), sent.get("FileRef").getAsString());
        assertArrayEquals(voice, Base64.getDecoder().decode(file.get("Content").getAsString()));

        // The list to rate reloads without her; the history now holds her.
        shadowOf(rating).receiveResult(detailsIntent, Activity.RESULT_OK, null);
        // The empty-applicant text after the reload shows the rated applicant has left the list.
        host.waitUntil("the list reloads", () -> rating.findViewById(R.id.emptyApplicantText).getVisibility() == View.VISIBLE);
        InterviewRatingActivity history = (InterviewRatingActivity) host.launch(
                new Intent(host.app, InterviewRatingActivity.class).putExtra("showHistory", true)).get();
        choose(history, "OPS-SUP-042");
        // The history lists her first, followed by another applicant already rated.
        assertEquals(Arrays.asList("Nusrat Jahan", "Kamal Uddin"), applicants(history));
    }

    /** Answers the screen's last permission request as the platform would; returns the request. */
    private static ShadowActivity.PermissionsRequest answer(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric may queue the platform's permission dialog as a started activity. It is
        // popped so later nextStarted calls see only the app's own intents.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction()))
            shadowOf(activity).getNextStartedActivity();
        // Results are passed in the requested order, so callers must list them to match the
        // permissions the screen asks for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    @Test
    public void theRecorderNeedsOnlyTheMicrophoneAndARefusalForGoodIsNotAskedAgain() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-SUP-042");
        CandidateDetailsActivity details = details(rating, "Nusrat Jahan");
        int yes = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        // "Don't ask again" on the microphone: the platform answers at once, showing nothing.
        details.findViewById(R.id.voiceImageCard).performClick();
        // Only the first result differs between the two answers, so the first is the microphone's.
        // Refusing it must not open the recorder.
        ShadowActivity.PermissionsRequest asked = answer(details, no, yes, no, no);
        // The same request object means the refusal did not lead to a second request.
        assertSame(asked, shadowOf(details).getLastRequestedPermission());
        // The microphone granted; newer platforms refuse the storage permissions themselves.
        details.findViewById(R.id.voiceImageCard).performClick();
        answer(details, yes, yes, no, no);
        // With the microphone granted, the recorder opens even though the last two permissions are
        // refused.
        assertEquals(RecorderActivity.class.getName(), host.nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void aRatingNeedsAnOverallComment() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-SUP-042");
        CandidateDetailsActivity details = details(rating, "Nusrat Jahan");
        // The count taken before submitting shows that no rating was stored.
        int ratings = host.server.list("Ratings").size();
        details.findViewById(R.id.submitButton).performClick();

        // The test looks for the alert without waiting, so this check is done at once on the tap.
        assertNotNull(dialog("You must enter an overall comment to submit."));
        assertEquals(ratings, host.server.list("Ratings").size());
    }

    @Test
    public void showsAnEarlierInterviewersRatingAndPlaysTheirVoiceComment() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-EXE-041");
        CandidateDetailsActivity details = details(rating, "Mim Chowdhury");
        // A second round is rated on the competencies too.
        RecyclerView sheet = details.findViewById(R.id.ratingListView);
        host.waitUntil("the competencies load", () -> sheet.getAdapter() != null);
        assertEquals(Arrays.asList("Communication", "Problem solving", "Teamwork"), texts(sheet, R.id.competencyNameRatingText));
        // No second-round section is shown for this applicant, while the competency sheet is.
        assertEquals(View.GONE, details.findViewById(R.id.secondInterviewDetailsLayout).getVisibility());

        // The first round's card and list are passed together with the interviewer whose rating is
        // opened.
        View viewer = viewRating(details, R.id.firstInterviewDetailsLayout, R.id.firstInterviewerList, "Tanvir Ahmed");
        assertEquals("1st Interview Rating", text(viewer, R.id.headerInterviewRating));
        assertEquals("Well prepared, knows dispatch planning.", text(viewer, R.id.overallText));
        assertEquals("Yes", text(viewer, R.id.recommendedText));
        RecyclerView competencies = viewer.findViewById(R.id.ratingListViewFragment);
        assertEquals(Arrays.asList("Yes", "Yes", "No"), texts(competencies, R.id.satisfactoryRatingText));
        assertEquals(Arrays.asList("Clear and concise.", "No Remarks.", "Prefers to work alone."), texts(competencies, R.id.remarksRatingTextView));

        viewer.findViewById(R.id.playCardRating).performClick();
        Intent play = host.nextStarted(details);
        assertEquals(3, play.getIntExtra("type", 0));
        // audioUrl is a path on the server without a host. filePath is where the player keeps its
        // copy.
        assertEquals("/api/FileServer/GetFileById/?id=b7e2c4d0-5a1f-4c3e-9d2a-6f8e1c0a7b35", play.getStringExtra("audioUrl"));
        String path = play.getStringExtra("filePath");
        // ShadowMediaPlayer needs media info registered for the data source before it can prepare.
        // Here the duration is 2000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity player = host.launch(play).get();
        host.waitUntil("the voice comment plays", () -> "Playing...".equals(text(player, R.id.statusText)));
        JsonObject file = host.server.list("Files").get(0).getAsJsonObject();
        // The player fetched the file, so its local copy equals the server's first stored file.
        assertArrayEquals(Base64.getDecoder().decode(file.get("Content").getAsString()), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void ratingHistoryShowsTheRoundsSoFarWithTheCurrentOneFilteredToMe() throws Exception {
        InterviewRatingActivity history = open("E1002", "Tanvir#1002", "Rating History");
        choose(history, "OPS-SUP-042");
        // The logged-in interviewer sees job 42 at its third interview, with one applicant.
        assertEquals("3rd Interview", text(history, R.id.interviewTypeRating));
        assertEquals(Arrays.asList("Kamal Uddin"), applicants(history));

        CandidateDetailsActivity details = details(history, "Kamal Uddin");
        // In the history the overall-comment section is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.overallLayout).getVisibility());
        RecyclerView first = details.findViewById(R.id.firstInterviewerList), second = details.findViewById(R.id.secondInterviewerList);
        // Both earlier rounds load separately, so the wait needs one name in each list.
        host.waitUntil("the earlier rounds load", () -> texts(first, R.id.candidateNameRating).size() == 1
                && texts(second, R.id.candidateNameRating).size() == 1);
        assertEquals(Arrays.asList("Nadia Rahman"), texts(first, R.id.candidateNameRating));
        assertEquals(Arrays.asList("Farhana Akter"), texts(second, R.id.candidateNameRating));
        View viewer = viewRating(details, R.id.thirdInterviewDetailsLayout, R.id.thirdInterviewerList, "Tanvir Ahmed");
        // The third-round list holds only the logged-in interviewer's own entry.
        assertEquals(Arrays.asList("Tanvir Ahmed"), texts(details.findViewById(R.id.thirdInterviewerList), R.id.candidateNameRating));
        assertEquals("3rd Interview Rating", text(viewer, R.id.headerInterviewRating));
        assertEquals("Ready to lead the new depot shift.", text(viewer, R.id.overallText));
        // This rating has no voice comment, so the voice section is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.voiceCommentLayout).getVisibility());
    }

    @Test
    public void viewCvShowsTheApplicantsCvWithThePhotoFromTheCvBank() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-SUP-042");
        CandidateDetailsActivity details = details(rating, "Nusrat Jahan");
        details.findViewById(R.id.viewCV).performClick();
        // The wait checks the training list's adapter, so the CV data has been bound once it
        // passes.
        host.waitUntil("the CV loads", () -> fragment(details, "slideshow") != null
                && ((RecyclerView) fragment(details, "slideshow").getView().findViewById(R.id.trainingRecyclerView)).getAdapter() != null);

        View cv = fragment(details, "slideshow").getView();
        assertEquals("Nusrat Jahan", text(cv, R.id.candidateNameCV));
        assertEquals("ID: 7004", text(cv, R.id.candidateIdCV));
        assertEquals("House 12, Road 5, Nasirabad, Chattogram", text(cv, R.id.presentAddressCV));
        assertEquals("Meghna Freight Ltd", text(cv, R.id.presentCompanyCV));
        assertEquals("30 days", text(cv, R.id.noticePeriodCV));
        assertEquals("N/A", text(cv, R.id.referralCV));
        assertEquals(Arrays.asList("MBA", "BBA"), texts(cv.findViewById(R.id.educationalRecyclerView), R.id.degreeText));
        assertEquals(Arrays.asList("Meghna Freight Ltd"), texts(cv.findViewById(R.id.employmentRecyclerView), R.id.companyText));
        assertEquals(Arrays.asList("Warehouse safety"), texts(cv.findViewById(R.id.trainingRecyclerView), R.id.trainingTitleText));
        ImageView photo = cv.findViewById(R.id.candidateImageCV);
        // The wait needs the decoded bitmap to be 64 pixels wide, as the server's image is.
        host.waitUntil("the photo loads", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        // The request log shows the photo was fetched from the CV bank path on the rule's own
        // port.
        assertTrue(host.server.log.contains("GET 127.0.0.1:" + host.server.port() + "/cvbank/jobs/GetFileById"));
    }

    @Test
    public void aReusedCompetencyRowShowsAndEditsItsOwnRating() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-SUP-042");
        RecyclerView competencies = details(rating, "Nusrat Jahan").findViewById(R.id.ratingListView);
        host.waitUntil("the competencies load", () -> competencies.getAdapter() != null);
        RecyclerView.Adapter adapter = competencies.getAdapter();
        // A single holder is bound to row 0, then row 1, then row 0 again, as the list does when
        // it recycles rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(competencies, 0);
        CheckBox check = holder.itemView.findViewById(R.id.satisfactoryRatingCheck);
        TextView remarks = holder.itemView.findViewById(R.id.remarksRatingTextEdit);
        adapter.bindViewHolder(holder, 0);
        check.setChecked(true);
        remarks.setText("Clear and concise.");
        // Binding row 1 clears what was entered for row 0, so each tick and remark must be kept
        // per position rather than in the view.
        adapter.bindViewHolder(holder, 1);
        assertFalse(check.isChecked());
        assertEquals("", remarks.getText().toString());
        remarks.setText("Sound depot planning.");
        // Rebinding row 0 brings back its own tick and remark, and row 1's new remark must not
        // leak into it.
        adapter.bindViewHolder(holder, 0);
        assertTrue(check.isChecked());
        assertEquals("Clear and concise.", remarks.getText().toString());
    }

    @Test
    public void viewersRecreatedWhileLoadingLoadAgainAndClose() throws Exception {
        InterviewRatingActivity rating = open("E1001", "Nadia#1001", "Interview Rating");
        choose(rating, "OPS-EXE-041");
        row(rating.findViewById(R.id.applicantRecyclerViewRating), 0, R.id.rateButtonRating).performClick();
        // The controller is kept so the same screen can be recreated, as on a configuration
        // change.
        ActivityController<? extends Activity> screen = host.launch(host.nextStarted(rating));
        CandidateDetailsActivity first = (CandidateDetailsActivity) screen.get();
        RecyclerView interviewers = first.findViewById(R.id.firstInterviewerList);
        host.waitUntil("the interviewers load", () -> interviewers.getAdapter() != null && !busy(first));
        first.findViewById(R.id.firstInterviewDetailsLayout).performClick();
        CandidateDetailsActivity second, third;
        synchronized (host.server) { // the server answers nothing meanwhile, so the rating is still loading
            row(interviewers, 0, R.id.rateButtonRating).performClick();
            // idle runs the click's posted work, so the request has started before the screen is
            // recreated.
            shadowOf(Looper.getMainLooper()).idle();
            second = (CandidateDetailsActivity) screen.recreate().get();
            // The old screen's progress dialog must be gone after the recreate, even though its
            // request is still pending.
            assertFalse(busy(first));
        }
        // The new screen must load the rating again and show it once the server answers.
        host.waitUntil("the rating shows again", () -> fragment(second, "rating") != null && !busy(second)
                && text(fragment(second, "rating").getView(), R.id.overallText).length() > 0);
        // The viewer is closed here, so at the end neither fragment should remain.
        fragment(second, "rating").getView().findViewById(R.id.closeIcon).performClick();

        synchronized (host.server) {
            second.findViewById(R.id.viewCV).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            third = (CandidateDetailsActivity) screen.recreate().get();
            assertFalse(busy(second));
        }
        host.waitUntil("the CV loads again", () -> fragment(third, "slideshow") != null && ((RecyclerView) fragment(third,
                "slideshow").getView().findViewById(R.id.trainingRecyclerView)).getAdapter() != null);
        fragment(third, "slideshow").getView().findViewById(R.id.closeIcon).performClick();
        // idle lets the fragment removal complete before the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(third, "slideshow"));
        assertNull(fragment(third, "rating"));
        // No failure alert means the requests cut off by the recreates did not show as errors.
        assertNull(dialog("Request failed. Please try again."));
    }
}
