/*
 * Drives the employee directory screen under Robolectric. Before each test it logs in as E1001,
 * opens the directory from the home screen, then types a key into the search view's edit text and
 * fires the search action as a keyboard would. Results are read back from the RecyclerView's
 * laid-out rows as "name, designation" strings, and polling waits cover the asynchronous search.
 * The first test then opens a result's sheet and clicks each contact icon, registering shadow apps
 * beforehand so every started intent can resolve. The other tests cover a missing messaging app, a
 * blank key and a key that should match no one.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The employee directory (home tile Employee Directory): the search among the company's employees, a result's
 * details sheet and the swipe actions that hand a colleague's number or address to the device's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * JUnit builds a new test instance, and so a new HostRule, for each test method.
     */
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Set in openTheDirectory before every test; submit, results and rows all look their views up
     * through it.
     */
    private SearchActivity search;

    @Before
    public void openTheDirectory() throws Exception {
        // logIn yields the home screen's intent, and openTile yields the directory's. Each is
        // launched explicitly, since Robolectric only records started intents and does not run
        // them.
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
        search = (SearchActivity) host.launch(host.openTile(home, "Employee Directory")).get();
    }

    /**
     * setText alone only fills the box. onEditorAction with IME_ACTION_SEARCH delivers the key
     * through the edit text's editor-action listener, as the keyboard's search button does.
     */
    private void submit(String key) {
        EditText box = ((SimpleSearchView) search.findViewById(R.id.searchView)).getSearchEditText();
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView results() {
        return search.findViewById(R.id.emp_directory_list_recyclerView);
    }

    /**
     * Only the rows the RecyclerView has laid out as children are read, so the list reflects what
     * is on screen, not the adapter's full data. Each row joins the name and designation texts
     * with ", ".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results().getChildCount(); i++) {
            View row = results().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.sub_employee_name_row)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.sub_employee_desig_row)).getText());
        }
        return rows;
    }

    /** Plays an installed app whose activity takes the action on URIs of the scheme. */
    private static void install(String packageName, String action, String scheme) {
        // addActivityIfNotPresent registers the component, and the filter makes implicit intents
        // resolve to it. Implicit intents only match activities whose filter declares
        // CATEGORY_DEFAULT.
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        device.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        device.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void findsColleaguesByNameIdOrDesignationAndHandsTheirContactsToTheApps() throws Exception {
        submit("operations");
        // waitUntil polls the condition until the search answer has been bound; three rows are
        // expected for this designation key.
        host.waitUntil("the results show", () -> results().getChildCount() == 3);
        assertEquals(Arrays.asList("Nadia Rahman, Head of Operations", "Tanvir Ahmed, Operations Executive",
                "Farhana Akter, Operations Officer"), rows());
        // The ID is typed in lower case, so this also checks that ID matching ignores case.
        submit("e1004");
        host.waitUntil("the result shows", () -> rows().equals(Arrays.asList("Rafiq Islam, Driver")));

        submit("tanvir");
        host.waitUntil("the result shows", () -> rows().equals(Arrays.asList("Tanvir Ahmed, Operations Executive")));
        // The row is kept because the contact icons clicked further down sit on this row view, not
        // in the sheet.
        View row = results().getChildAt(0);
        row.findViewById(R.id.detailsLayout).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(search.findViewById(R.id.bottom_sheet_card));
        // The sheet animates, so its state is polled until it reaches STATE_EXPANDED rather than
        // read at once.
        host.waitUntil("the sheet opens", () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("Tanvir Ahmed (E1002)", ((TextView) search.findViewById(R.id.userNameSheet)).getText().toString());
        assertEquals("+880 1700 001002", ((TextView) search.findViewById(R.id.userMobile_bottomSheet)).getText().toString());
        assertEquals("tanvir@contoso.example", ((TextView) search.findViewById(R.id.userOfficialEmail_bottomSheet)).getText().toString());

        // Each filter's scheme matches the URI its icon is expected to send, so every implicit
        // intent below resolves and is recorded.
        install("com.android.dialer", Intent.ACTION_DIAL, "tel");
        install("com.android.messaging", Intent.ACTION_VIEW, "sms");
        install("com.android.email", Intent.ACTION_VIEW, "mailto");
        install("com.whatsapp", Intent.ACTION_VIEW, "https");
        row.findViewById(R.id.callImage).performClick();
        // nextStarted returns the next intent recorded as started by the activity. Reading it
        // straight after each click pairs each intent with its icon.
        Intent dial = host.nextStarted(search);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected data keeps the number exactly as the sheet shows it, spaces included, after
        // the tel: prefix and a space.
        assertEquals("tel: +880 1700 001002", dial.getDataString());
        row.findViewById(R.id.smsImage).performClick();
        assertEquals("sms:+880 1700 001002", host.nextStarted(search).getDataString());
        row.findViewById(R.id.emailImage).performClick();
        assertEquals("mailto:tanvir@contoso.example", host.nextStarted(search).getDataString());
        row.findViewById(R.id.whatsappImage).performClick();
        Intent whatsapp = host.nextStarted(search);
        // This intent names its target package explicitly. Its data is an https link carrying the
        // phone number as a query parameter.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+880 1700 001002", whatsapp.getDataString());
    }

    @Test
    public void withNoMessagingAppTheMessageActionSaysSo() throws Exception {
        submit("tanvir");
        host.waitUntil("the result shows", () -> results().getChildCount() == 1);
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // that resolve to no registered activity. Nothing is installed in this test, so the
        // message icon's intent cannot resolve.
        shadowOf(host.app).checkActivities(true);
        results().getChildAt(0).findViewById(R.id.smsImage).performClick();
        assertEquals("There is no messaging app installed on your device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankKeySendsNothingAndOtherCompaniesStayHidden() throws Exception {
        // A key made only of spaces is expected to be refused as blank.
        submit("   ");
        assertEquals("Please type your keyword", ShadowToast.getTextOfLatestToast());
        // The server log is scanned for the search endpoint's name to prove the blank key sent no
        // request.
        assertFalse(host.server.log.stream().anyMatch(line -> line.contains("GetEmployeeBySearchKey")));

        submit("Sadia");
        TextView message = search.findViewById(R.id.message_text_view);
        // contentEquals compares against the CharSequence from getText without converting it. The
        // wait ends only once the no-result text shows.
        host.waitUntil("the search answers", () -> "No Result To Display".contentEquals(message.getText()));
    }
}
