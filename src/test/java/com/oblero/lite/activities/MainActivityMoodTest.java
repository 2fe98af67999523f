/*
 * Drives the home screen's once-a-day mood prompt across three launches of the same login intent.
 * The first prompt is put off with May be later. The second gets a tap on the sad icon, which must
 * be kept on the device and not sent. The third launch must upload that mood, clear it locally and
 * show no prompt. The helpers read the dialogs Robolectric recorded and the app's mood table,
 * while host supplies login, launching, clicking, polling and the server's recorded lists.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.database.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The daily mood: the home screen asks once a day; the mood tapped is kept on the device and uploaded by the next
 * home load.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMoodTest {

    @Rule
    public final HostRule host = new HostRule();

    /** The mood prompt on screen, if any. */
    private static Dialog moodPrompt() {
        // Earlier launches leave their dialogs in the shadow's list, so only one still showing and
        // holding the happy icon counts as the prompt.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.happyIcon) != null)
                return dialog;
        return null;
    }

    private boolean noStoredMoods() {
        // A helper is opened for one query and closed straight after, so repeated polls do not
        // leave connections open.
        DatabaseHelper helper = new DatabaseHelper(host.app);
        boolean none = helper.getAllMood().isEmpty();
        helper.close();
        return none;
    }

    @Test
    public void moodTappedOnOneLoadReachesTheServerOnTheNextAndIsNotAskedAgainThatDay() throws Exception {
        Intent home = host.logIn("CONTOSO", "E1001", "Nadia#1001");
        host.launch(home);
        host.waitUntil("the mood prompt shows", () -> moodPrompt() != null);
        host.click(moodPrompt().getWindow().getDecorView(), "May be later");
        host.launch(home);
        host.waitUntil("the prompt asks again after May be later", () -> moodPrompt() != null);
        moodPrompt().findViewById(R.id.sadIcon).performClick();
        // Both a stored mood row and a non-empty FEEDBACK_DATE in the session preferences must
        // exist before the next launch, so that launch starts from the kept state.
        host.waitUntil("the mood is kept for the next load", () -> !noStoredMoods()
                && !host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getString("FEEDBACK_DATE", "").isEmpty());
        // The load on which the mood was tapped sends nothing; only the next home load uploads it.
        assertEquals(0, host.server.list("Moods").size());

        host.launch(home);
        host.waitUntil("the mood reaches the server", () -> host.server.list("Moods").size() == 1);
        assertNull(moodPrompt());
        JsonObject mood = host.server.list("Moods").get(0).getAsJsonObject();
        Calendar now = Calendar.getInstance();
        assertEquals("E1001", mood.get("EmployeeId").getAsString());
        // The sad icon is expected to arrive as MoodType 1 and MoodId 3.
        assertEquals(1, mood.get("MoodType").getAsInt());
        assertEquals(3, mood.get("MoodId").getAsInt());
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded: month index 2,
        // day 5 gives a date starting 3/5/.
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR),
                mood.get("MoodDate").getAsString());
        assertTrue(mood.get("MoodTime").getAsString().matches("\\d{1,2}:\\d{1,2}"));
        // After a successful upload the local mood rows must be removed.
        host.waitUntil("the uploaded moods are cleared", this::noStoredMoods);
    }
}
