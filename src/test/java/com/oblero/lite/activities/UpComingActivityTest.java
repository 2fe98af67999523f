package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Upcoming (home tile Upcoming): the holidays of the seed's calendar from today on, and the birthdays and work
 * anniversaries of the company's employees in the coming weeks (the seed's dates of these stand to the day the test
 * runs as they stood to its SeedDay).
 */
@RunWith(RobolectricTestRunner.class)
public class UpComingActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /** The day that many days from today, as the rows show it. */
    private static String in(int days, String pattern) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    /** Opens the card and returns its rows, each as its two texts. */
    private List<String> rows(UpComingActivity upcoming, int card, int list, int first, int second) throws Exception {
        RecyclerView rows = upcoming.findViewById(list);
        upcoming.findViewById(card).performClick();
        host.waitUntil("the card shows its rows", () -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            texts.add(((TextView) rows.getChildAt(i).findViewById(first)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(second)).getText());
        return texts;
    }

    @Test
    public void showsHolidaysFromTodayAndTheCompanysBirthdaysAndAnniversariesOfTheComingWeeks() throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
        UpComingActivity upcoming = (UpComingActivity) host.launch(host.openTile(home, "Upcoming")).get();

        assertEquals(Arrays.asList("Description: Christmas Day Date: " + host.moved("2026-12-25", "dd MMM yyyy"),
                        "Description: International Mother Language Day Date: " + host.moved("2027-02-21", "dd MMM yyyy"),
                        "Description: Independence Day Date: " + host.moved("2027-03-26", "dd MMM yyyy")),
                rows(upcoming, R.id.holidayCard, R.id.listview_holiday, R.id.textview_desc, R.id.textview_date_holiday));
        assertEquals(Arrays.asList("Nadia Rahman (E1001)  [" + in(4, "dd MMM") + "] 40",
                        "Farhana Akter (E1003)  [" + in(19, "dd MMM") + "] 29"),
                rows(upcoming, R.id.birthdayCard, R.id.listview_birthday, R.id.anniversary_desc, R.id.anniversary_year_text));
        assertEquals(Arrays.asList("Tanvir Ahmed (E1002)  [" + in(11, "dd MMM") + "] 5",
                        "Rafiq Islam (E1004)  [" + in(24, "dd MMM") + "] 8"),
                rows(upcoming, R.id.workAnniversaryCard, R.id.listview_work, R.id.anniversary_desc, R.id.anniversary_year_text));
    }
}
