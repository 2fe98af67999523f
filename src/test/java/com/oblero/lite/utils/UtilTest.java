/*
 * Checks static Util helpers under Robolectric with the application context: the round trip of URL
 * encryption, the token seed built from the stored company key, and the turning of server dates
 * into display text and task ages. The tests that depend on the clock build their expected values
 * from the current time.
 */
package com.oblero.lite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The helpers the server protocol and the screens' dates rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void companyUrlsDecryptWithTheAppKeyAndGarbageGivesNull() {
        String encrypted = Util.encrypt("http://127.0.0.1:8080/", context);
        assertEquals("http://127.0.0.1:8080/", Util.decrypt(encrypted, context));
        // Input that is not a ciphertext under the app key gives null rather than an exception.
        assertNull(Util.decrypt("bm90IGEgY2lwaGVy", context));
    }

    @Test
    public void secureTokenSeedIsUpperCaseCompanyKeyWithMonthAndYear() {
        // The seed is read from COMPANY_KEY in THEME_PREFERENCE, and apply() updates the in-memory
        // preferences at once, so the read below already sees acme.
        context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("COMPANY_KEY", "acme").apply();
        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, hence the +1: for acme in March 2024 the seed is
        // ACME32024.
        assertEquals("ACME" + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.YEAR), Util.getAlgorithm(context));
    }

    @Test
    public void sessionExpiryIsReadAsADayAndUnreadableIsEmpty() {
        assertEquals("17-12-2024", Util.getFormattedDate("Tue, 17 Dec 2024 06:20:00 +0000"));
        assertEquals("", Util.getFormattedDate("2024-12-17"));
    }

    @Test
    public void taskAgeIsCountedInTheLargestWholeUnit() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        long now = System.currentTimeMillis();
        // Each offset lies a little past its unit's boundary, so the milliseconds the format drops
        // can't pull the age back one unit.
        assertEquals("1 Minute ago", Util.getDateTimeCountForTask(format.format(new Date(now - 61_000))));
        assertEquals("3 Hours ago", Util.getDateTimeCountForTask(format.format(new Date(now - 3 * 3_600_000 - 60_000))));
        assertEquals("Yesterday", Util.getDateTimeCountForTask(format.format(new Date(now - 25 * 3_600_000L))));
        assertEquals("4 days ago", Util.getDateTimeCountForTask(format.format(new Date(now - 4 * 86_400_000L - 60_000))));
    }

    @Test
    public void serverDatesWithTAndDashesAreShownAsDayMonthYear() {
        // The dashed form is read month first, which matches the ISO form below: both give 5
        // March.
        assertEquals("05 Mar 2024", Util.replaceAndParseDateToddMMyyyy("03-05-2024T08:30:00"));
    }

    @Test
    public void isoServerDatesAreShownAsDayMonthYear() {
        assertEquals("05 Mar 2024", Util.replaceAndParseDateToddMMyyyy("2024-03-05T08:30:00"));
    }
}
