/*
 * Drives the vehicle requisition screens end to end under Robolectric, against the server that
 * HostRule exposes as host.server. Each test logs in, opens the Vehicle tile and one of its
 * entries, and then either fills and submits the form or reads the list and its bottom sheets. It
 * checks both the rows drawn on screen and the records the server stored. The helpers share state
 * through the list and formIntent fields, so openList or openForm must run before rows, openRow,
 * text(int) or the sort helper. Steps that post work are followed by idling the main looper or by
 * host.waitUntil, because the lists and sheets fill in asynchronously.
 */
package com.oblero.lite.activities.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;
import com.oblero.lite.activities.login.LoginActivity;
import com.oblero.lite.activities.tasks.MyTaskActivity;
import com.oblero.lite.activities.tasks.TaskApprovalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Vehicle requisitions: applying for a vehicle, the employee's requisitions with the vehicle and driver given to them,
 * the driver's list with the passengers' numbers, and a requisition's approval through the manager's My Task.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleRequisitionTest {

    /**
     * Every test here goes through this rule for the app, host.server, and the helpers that
     * launch, log in, wait, type and click.
     */
    @Rule
    public final HostRule host = new HostRule();

    /**
     * The screen that openList launched; rows, openRow, text(int) and the sort helper all read
     * from it, so it must be set before they run.
     */
    private Activity list;
    /**
     * The intent that started the form; it is kept so that the list can later be handed RESULT_OK
     * for that same request through receiveResult.
     */
    private Intent formIntent;

    /** Logs in (on this device again once one has: the login screen then remembers the company); returns home. */
    private MainActivity logIn(String loginId, String password) throws Exception {
        // An empty CUSTOM_URL means no company has been entered on this device yet, so the full
        // host.logIn path with the company code runs; otherwise the login screen is launched
        // directly and only the id and password are entered.
        if (host.app.getSharedPreferences("EMPLOYEE_SETTINGS", 0).getString("CUSTOM_URL", "").isEmpty())
            return (MainActivity) host.launch(host.logIn("CONTOSO", loginId, password)).get();
        LoginActivity login = host.launch(LoginActivity.class).get();
        host.grantPermissions(login);
        host.pressLogin(login, loginId, password);
        // The activity the login screen starts next is cast to MainActivity, so any other next
        // screen fails here with a ClassCastException.
        return (MainActivity) host.launch(host.nextStarted(login)).get();
    }

    /** Logs in and opens Vehicle, then the entry of that title, waiting until its list shows. */
    private void openList(String loginId, String password, String entry) throws Exception {
        MainActivity home = logIn(loginId, password);
        // Tiles are tapped only once EMPLOYEE_MOBILE in the login preferences is non-empty, that
        // is, once the profile has been saved.
        host.waitUntil("the profile is kept", () -> !home.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", 0)
                .getString("EMPLOYEE_MOBILE", "").isEmpty());
        // Two taps in turn, the Vehicle tile and then the named entry such as "Vehicle
        // Requisition" or "Driver Requisition"; the activity the second tap starts becomes list.
        host.tapTile(home, "Vehicle");
        host.tapTile(home, entry);
        list = host.launch(host.nextStarted(home)).get();
        // Returns only once at least one row shows, so an employee whose list is empty never gets
        // past this wait.
        host.waitUntil("the list shows", () -> rows().size() > 0);
    }

    private RecyclerView recycler() {
        return list.findViewById(R.id.requisitionHistoryList);
    }

    /** Each row as "applied date, type, status", in the order shown. */
    private List<String> rows() {
        // Each position is drawn by creating and binding a fresh view holder rather than by
        // reading laid-out children, so rows that are not on screen are counted too.
        RecyclerView.Adapter adapter = recycler().getAdapter();
        List<String> rows = new ArrayList<>();
        // Visibility is part of the loop condition: while the recycler is not VISIBLE the result
        // is empty whatever the adapter holds, and getItemCount is not reached.
        for (int i = 0; recycler().getVisibility() == View.VISIBLE && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler(), 0);
            adapter.bindViewHolder(holder, i);
            // Line breaks in the applied date become spaces, so a date drawn over two lines reads
            // as one and matches the "dd MMM" strings the tests build.
            rows.add(text(holder.itemView, R.id.appliedDateText).replace('\n', ' ') + ", "
                    + text(holder.itemView, R.id.requisitionTypeText) + ", " + text(holder.itemView, R.id.statusText));
        }
        return rows;
    }

    /** Taps the shown row and waits for its sheet. */
    private void openRow(int position, int sheet) throws Exception {
        // Unlike rows(), this needs the row actually laid out, because it clicks the real item
        // view, and findViewHolderForAdapterPosition returns null until it is.
        host.waitUntil("row " + position + " shows", () -> recycler().findViewHolderForAdapterPosition(position) != null);
        recycler().findViewHolderForAdapterPosition(position).itemView.performClick();
        // The sheet counts as open only once its BottomSheetBehavior reaches STATE_EXPANDED; the
        // employee list and the driver list pass different sheet ids.
        host.waitUntil("the sheet opens", () -> BottomSheetBehavior.from(list.findViewById(sheet)).getState()
                == BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * id is not under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole decor view of list, which takes in the bottom-sheet views as well as
        // the rows.
        return text(list.getWindow().getDecorView(), id);
    }

    /** The passenger chips laid out in the list, by their employee ids. */
    private List<String> chips(RecyclerView chips) {
        // Reads only the children already laid out, so callers wait for the expected ids rather
        // than checking them once.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++)
            ids.add(text(chips.getChildAt(i), R.id.passengerIdText));
        return ids;
    }

    /**
     * Logs in as E1002, opens the requisition list, taps the requisition button and launches the
     * form it starts, keeping that intent in formIntent.
     */
    private VehicleRequisitionActivity openForm() throws Exception {
        openList("E1002", "Tanvir#1002", "Vehicle Requisition");
        list.findViewById(R.id.requisitionButton).performClick();
        formIntent = host.nextStarted(list);
        VehicleRequisitionActivity form = (VehicleRequisitionActivity) host.launch(formIntent).get();
        // Idles the looper so work the form posts while starting has run before the form is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /**
     * type is a spinner position; by the stored type names the tests check, 1 is Second Lift, 3 is
     * Personal and 4 is Other.
     */
    private void choose(VehicleRequisitionActivity form, int type) {
        ((Spinner) form.findViewById(R.id.requisitionSpinner)).setSelection(type);
        // Idling after setSelection lets the selection callback show or hide the fields before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date of the seed's records, as the server has moved it, as the preferred date. */
    private void pickDate(VehicleRequisitionActivity form, String seedDate) {
        // The latest dialog is cast to DatePickerDialog, so this tap must leave the date picker as
        // the most recent dialog.
        form.findViewById(R.id.preferredDateLayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The form later shows host.moved of the same seed date, and the server stores
        // host.server.moved of it.
        host.turn(picker, seedDate);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * hour is on the 24-hour clock: 13, 0 shows as "01:00 PM" and 9, 30 as "09:30 AM".
     */
    private void pickTime(VehicleRequisitionActivity form, int layout, int hour, int minute) {
        form.findViewById(layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker's values directly; pressing the positive button then hands them to the
        // form through the dialog's listener.
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets whatever the listener posted run before the caller reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps Apply, waits for the success message, confirms with Ok, and checks that the form
     * finished with RESULT_OK; a validation toast instead leaves it waiting for a message that
     * never shows.
     */
    private void apply(VehicleRequisitionActivity form) throws Exception {
        host.click(form.getWindow().getDecorView(), "Apply");
        // Each part guards the next, because the latest dialog may be missing, or may be an
        // earlier picker with no message view, until the thanks dialog appears.
        host.waitUntil("the thanks show", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Vehicle requisition submitted successfully.".equals(text(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), android.R.id.message)));
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        host.waitUntil("the form closes", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** Taps + and picks the named colleague from SearchActivity's results for the key; returns the names listed. */
    private List<String> pick(VehicleRequisitionActivity form, String key, String name) throws Exception {
        // The + icon opens the employee search, which host.pickEmployee then drives, returning the
        // names it listed.
        form.findViewById(R.id.addPassengerIcon).performClick();
        return host.pickEmployee(form, key, name);
    }

    private JsonObject lastRequisition() {
        // The last element is taken as the newest requisition; on an empty list all.get(-1)
        // throws.
        JsonArray all = host.server.list("Requisitions");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static List<String> passengers(JsonObject requisition) {
        List<String> ids = new ArrayList<>();
        // Collects one id for each entry of RequisitEmployees, in stored order; the applicant's
        // own id is among them, as E1002 first in the first test shows.
        for (JsonElement e : requisition.getAsJsonArray("RequisitEmployees"))
            ids.add(e.getAsJsonObject().get("EmployeeId").getAsString());
        return ids;
    }

    private static String today() {
        // Today's date in the default locale, in the "dd MMM" form that a requisition just
        // submitted shows as its applied date.
        return new SimpleDateFormat("dd MMM").format(new Date());
    }

    /** Plays an installed app whose activity takes the action on URIs of the scheme, or on the MIME type. */
    private void install(String packageName, String action, String scheme, String type) throws Exception {
        // Adds packageName.MainActivity to the shadow package manager with a single intent filter,
        // so an intent with that action and scheme or type resolves to it and the call or SMS
        // button can start it.
        ShadowPackageManager device = shadowOf(host.app.getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        device.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // Needed because an implicit intent passed to startActivity matches only filters that
        // declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        if (type != null)
            filter.addDataType(type);
        device.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void applyingKeepsAPendingRequisitionWithItsPassengersForTheManager() throws Exception {
        VehicleRequisitionActivity form = openForm();
        RecyclerView chips = form.findViewById(R.id.passengerChipList);
        // The form opens with the applicant's stored mobile number and extension already filled
        // in, and with their own chip, E1002.
        assertEquals("+880 1700 001002", text(form.getWindow().getDecorView(), R.id.mobileNumberText));
        assertEquals("214", text(form.getWindow().getDecorView(), R.id.extensionText));
        host.waitUntil("the own chip shows", () -> chips(chips).equals(Arrays.asList("E1002")));

        // Position 3 is Personal, and its description button shows the personal requisition
        // message in a dialog closed with Done.
        choose(form, 3);
        form.findViewById(R.id.descriptionButton).performClick();
        assertEquals(form.getString(R.string.personal_requisition_message),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Done");

        pickDate(form, "2026-12-22");
        pickTime(form, R.id.startTimeLayout, 9, 30);
        pickTime(form, R.id.endTimeLayout, 13, 0);
        // The date shows as "dd MMM yyyy" of the moved seed date, and 9:30 and 13:00 show as
        // "09:30 AM" and "01:00 PM".
        assertEquals(Arrays.asList(host.moved("2026-12-22", "dd MMM yyyy"), "09:30 AM", "01:00 PM"), Arrays.asList(text(form.getWindow()
                .getDecorView(), R.id.dateText), text(form.getWindow().getDecorView(), R.id.startTimeText),
                text(form.getWindow().getDecorView(), R.id.endTimeText)));
        host.type(form, R.id.pickupSpotText, "Head Office, Gulshan");
        host.type(form, R.id.destinationText, "Square Hospital, Panthapath");

        // The picker leaves the searcher out.
        assertEquals(Arrays.asList("Nadia Rahman", "Farhana Akter"), pick(form, "operations", "Farhana Akter"));
        // The same colleague is picked again through another key, yet only three chips result, so
        // a repeated pick adds no second chip.
        pick(form, "farhana", "Farhana Akter");
        pick(form, "rafiq", "Rafiq Islam");
        host.waitUntil("three chips show", () -> chips(chips).equals(Arrays.asList("E1002", "E1003", "E1004")));
        // The total counts every chip, the applicant's own included: 3 here.
        assertEquals("3", text(form.getWindow().getDecorView(), R.id.totalPassengerText));
        // Removing the chip at index 2, E1004, leaves E1002 and E1003, which are exactly the
        // passengers the server stores.
        chips.getChildAt(2).findViewById(R.id.removeIcon).performClick();
        host.waitUntil("the chip goes", () -> chips(chips).equals(Arrays.asList("E1002", "E1003")));

        apply(form);
        JsonObject stored = lastRequisition();
        // The approver stored is E1001, and the times are stored with seconds, so 9:30 and 13:00
        // become "09:30:00" and "13:00:00".
        assertEquals(Arrays.asList("E1002", "E1001", "Pending", "Personal", host.server.moved("2026-12-22").toString(), "09:30:00",
                "13:00:00", "Head Office, Gulshan", "Square Hospital, Panthapath", "+880 1700 001002"), Arrays.asList(
                stored.get("EmployeeId").getAsString(), stored.get("ApproverId").getAsString(),
                stored.get("Status").getAsString(), stored.get("RquisitionTypeName").getAsString(),
                stored.get("PreferedStartDate").getAsString(), stored.get("PreferStartTime").getAsString(),
                stored.get("PreferedEndTime").getAsString(), stored.get("PickupSpot").getAsString(),
                stored.get("Destination").getAsString(), stored.get("MobileNo").getAsString()));
        assertEquals(Arrays.asList("E1002", "E1003"), passengers(stored));

        // The list reloads on this result: RESULT_OK for formIntent brings it to three rows, the
        // new one joining the earlier two.
        shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, null);
        host.waitUntil("the history shows it", () -> rows().size() == 3);
        // The new row's applied date is today, in "dd MMM".
        assertTrue(rows().contains(today() + ", Personal, Pending"));
    }

    @Test
    public void secondLiftGoesWithoutPlaceAndTimesAndTheFormAsksForWhatItLacks() throws Exception {
        VehicleRequisitionActivity form = openForm();
        // Apply validates in order: mobile number, then preferred date, then pickup spot. Each fix
        // here moves on to the next toast.
        host.type(form, R.id.mobileNumberText, "");
        host.click(form.getWindow().getDecorView(), "Apply");
        assertEquals(form.getString(R.string.no_mobile), ShadowToast.getTextOfLatestToast());
        host.type(form, R.id.mobileNumberText, "+880 1711 220044");
        host.click(form.getWindow().getDecorView(), "Apply");
        assertEquals(form.getString(R.string.no_preferred_date), ShadowToast.getTextOfLatestToast());
        pickDate(form, "2026-12-23");
        host.click(form.getWindow().getDecorView(), "Apply");
        assertEquals(form.getString(R.string.no_pickup), ShadowToast.getTextOfLatestToast());

        // An end of 20:00 after a start of 21:00 is refused with a toast, and the end field shows
        // 09:00 PM, the start time.
        pickTime(form, R.id.startTimeLayout, 21, 0);
        pickTime(form, R.id.endTimeLayout, 20, 0);
        assertEquals("End time can not be before Start time", ShadowToast.getTextOfLatestToast());
        assertEquals("09:00 PM", text(form.getWindow().getDecorView(), R.id.endTimeText));

        // Position 1, Second Lift, hides pickup, destination and both times, so Apply succeeds
        // without them.
        choose(form, 1);
        for (int layout : new int[]{R.id.pickupSpotLayout, R.id.destinationLayout, R.id.startTimeLayout, R.id.endTimeLayout})
            assertEquals(View.GONE, form.findViewById(layout).getVisibility());
        apply(form);
        JsonObject stored = lastRequisition();
        // The hidden fields are stored empty and both times as "00:00:00", alongside the changed
        // mobile number.
        assertEquals(Arrays.asList("Second Lift", host.server.moved("2026-12-23").toString(), "", "", "00:00:00", "00:00:00", "+880 1711 220044"),
                Arrays.asList(stored.get("RquisitionTypeName").getAsString(), stored.get("PreferedStartDate").getAsString(),
                        stored.get("PickupSpot").getAsString(), stored.get("Destination").getAsString(),
                        stored.get("PreferStartTime").getAsString(), stored.get("PreferedEndTime").getAsString(),
                        stored.get("MobileNo").getAsString()));
    }

    @Test
    public void anEndTimeAfterTheStartIsTakenWhateverTheDevicesLanguage() throws Exception {
        VehicleRequisitionActivity form = openForm();
        // The Korean locale applies only while the times are picked; finally restores the earlier
        // default so a failure cannot carry it into later tests.
        Locale language = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            pickTime(form, R.id.startTimeLayout, 9, 30);
            pickTime(form, R.id.endTimeLayout, 13, 0);
        } finally {
            Locale.setDefault(language);
        }
        // Picked under Korean AM/PM markers, 13:00 is still taken as after 9:30 and shown as
        // "01:00 PM".
        assertEquals("01:00 PM", text(form.getWindow().getDecorView(), R.id.endTimeText));
    }

    /** Sorts the list by preferred date, then turns the order to oldest first. */
    private void sortByPreferredDateOldestFirst() {
        ((Spinner) list.findViewById(R.id.sortBySpinner)).setSelection(1);
        // Idles so the spinner's callback re-sorts the list before the order button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // One tap on the order button after choosing preferred date gives oldest first, as the
        // history test confirms through the ic_ascending icon.
        list.findViewById(R.id.ascendingImage).performClick();
    }

    @Test
    public void aRequisitionWithoutAPreferredDateSortsAndSmsWithoutAnAppShowsAToast() throws Exception {
        // The first seeded requisition loses its preferred date; under the oldest-first sort by
        // that date the Pending row is still placed, and it comes first.
        host.server.list("Requisitions").get(0).getAsJsonObject().remove("PreferedStartDate");
        openList("E1002", "Tanvir#1002", "Vehicle Requisition");
        sortByPreferredDateOldestFirst();
        assertTrue(rows().get(0).endsWith("Pending"));

        openRow(1, R.id.requisitionHistoryBottomSheet);
        // With checkActivities on, starting an activity that nothing resolves throws, as on a
        // device, so with no messaging app installed the SMS button shows a toast instead.
        shadowOf(host.app).checkActivities(true);
        list.findViewById(R.id.smsButton).performClick();
        assertEquals("You can't message this user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historySortsAndShowsTheVehicleAndDriverGivenWithCallAndSms() throws Exception {
        openList("E1002", "Tanvir#1002", "Vehicle Requisition");
        // The default order is by applied date, newest first: the approved requisition, applied
        // later, comes before the pending one.
        List<String> applied = Arrays.asList(host.moved("2026-12-15", "dd MMM") + ", Official, Approved",
                host.moved("2026-12-14", "dd MMM") + ", Official, Pending");
        assertEquals(applied, rows());
        ((Spinner) list.findViewById(R.id.sortBySpinner)).setSelection(1);
        // Sorting by preferred date, newest first, puts Pending first; the order tap then gives
        // oldest first, which here matches the applied order again.
        host.waitUntil("the list sorts by preferred date", () -> rows().get(0).endsWith("Pending"));
        list.findViewById(R.id.ascendingImage).performClick();
        assertEquals(applied, rows());
        assertEquals(R.drawable.ic_ascending, shadowOf(((ImageView) list.findViewById(R.id.ascendingImage))
                .getDrawable()).getCreatedFromResId());
        ((Spinner) list.findViewById(R.id.sortBySpinner)).setSelection(0);
        // Back to applied date with the ascending order kept, so the earlier-applied Pending row
        // leads and the approved one is row 1.
        host.waitUntil("the list sorts by apply date, oldest first", () -> rows().get(0).endsWith("Pending"));

        openRow(1, R.id.requisitionHistoryBottomSheet);
        // Both dates show as "dd MMM yyyy, hh:mm a"; the driver reads as name (id), followed by
        // the assigned vehicle's model, colour and registration.
        assertEquals(Arrays.asList("Tanvir Ahmed (E1002)", "Bengal Pharma, Tejgaon", host.moved("2026-12-18", "dd MMM yyyy") + ", 02:00 PM",
                host.moved("2026-12-15", "dd MMM yyyy") + ", 11:40 AM", "Approved", "Rafiq Islam (E1004)", "Toyota HiAce", "White",
                "Dhaka Metro-Cha 15-2231"), Arrays.asList(text(R.id.userNameSheet), text(R.id.destinationBottomSheet),
                text(R.id.preferredDateBottomSheet), text(R.id.appliedDateBottomSheet), text(R.id.statusBottomSheet),
                text(R.id.driverNameText), text(R.id.modelBottomSheet), text(R.id.colorBottomSheet),
                text(R.id.registrationBottomSheet)));
        RecyclerView chips = list.findViewById(R.id.passengerListBottomSheet);
        host.waitUntil("the passengers show", () -> chips(chips).equals(Arrays.asList("E1002", "E1001")));

        // Registered so that the call intent (ACTION_DIAL on tel) and the SMS intent (ACTION_VIEW
        // on the mms-sms type) each resolve to an activity.
        install("com.android.dialer", Intent.ACTION_DIAL, "tel", null);
        install("com.android.messaging", Intent.ACTION_VIEW, null, "vnd.android-dir/mms-sms");
        list.findViewById(R.id.callButton).performClick();
        Intent dial = host.nextStarted(list);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the driver E1004's number; the data string keeps a space after
        // "tel:".
        assertEquals("tel: +880 1700 001004", dial.getDataString());
        list.findViewById(R.id.smsButton).performClick();
        Intent sms = host.nextStarted(list);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The employee's SMS goes by MIME type with the number in the "address" extra, whereas the
        // driver's screen sends an sms: URI.
        assertEquals("+880 1700 001004", sms.getStringExtra("address"));

        // A requisition with no vehicle given yet shows none.
        list.onBackPressed();
        // In this order row 0 is the pending requisition, which has no vehicle or driver assigned.
        openRow(0, R.id.requisitionHistoryBottomSheet);
        assertEquals("Pending", text(R.id.statusBottomSheet));
        assertEquals(View.GONE, list.findViewById(R.id.driverLayout).getVisibility());
    }

    @Test
    public void driverSeesTheRequisitionsGivenToHimAndEachPassengersNumber() throws Exception {
        // HR renews the driver's expired password.
        host.server.employee("E1004").addProperty("PasswordExpiresOn", LocalDate.now().plusMonths(3).toString());
        // The driver E1004 sees only the requisition assigned to him, the approved one.
        openList("E1004", "Rafiq#1004", "Driver Requisition");
        assertEquals(Arrays.asList(host.moved("2026-12-15", "dd MMM") + ", Official, Approved"), rows());

        // The driver list has its own bottom sheet and its own driver_-prefixed views.
        openRow(0, R.id.driver_requisitionHistoryBottomSheet);
        assertEquals(Arrays.asList("Rafiq Islam (E1004)", "Bengal Pharma, Tejgaon", "Approved"), Arrays.asList(
                text(R.id.driver_userNameSheet), text(R.id.driver_destinationBottomSheet), text(R.id.driver_statusBottomSheet)));
        RecyclerView chips = list.findViewById(R.id.driver_passengerListBottomSheet);
        host.waitUntil("the passengers show", () -> chips(chips).equals(Arrays.asList("E1002", "E1001")));
        // The passenger panel stays hidden until a chip is tapped.
        assertEquals(View.GONE, list.findViewById(R.id.passener_info_Layout).getVisibility());

        // Tapping the second chip, E1001, shows that passenger's name, with the mobile number in
        // passenerIDText.
        chips.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.passener_info_Layout).getVisibility());
        assertEquals(Arrays.asList("Nadia Rahman", "+880 1700 001001"),
                Arrays.asList(text(R.id.passenerNameText), text(R.id.passenerIDText)));
        install("com.android.dialer", Intent.ACTION_DIAL, "tel", null);
        // Here the messaging app is registered for the sms scheme, because the driver's SMS button
        // sends an sms: URI whose scheme-specific part is the number.
        install("com.android.messaging", Intent.ACTION_VIEW, "sms", null);
        list.findViewById(R.id.passenger_callButton).performClick();
        assertEquals("tel: +880 1700 001001", host.nextStarted(list).getDataString());
        list.findViewById(R.id.passenger_smsButton).performClick();
        Intent sms = host.nextStarted(list);
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+880 1700 001001", sms.getData().getSchemeSpecificPart());
    }

    @Test
    public void driversOpenRequisitionStaysWhenTheListIsResortedEvenWithoutAPreferredDate() throws Exception {
        host.server.employee("E1004").addProperty("PasswordExpiresOn", LocalDate.now().plusMonths(3).toString());
        // The seeded pending requisition is given vehicle 1 and driver E1004 and loses its
        // preferred date, so the driver gets a second, dateless row.
        JsonObject pending = host.server.list("Requisitions").get(0).getAsJsonObject();
        pending.addProperty("VehicleId", 1);
        pending.addProperty("DriverId", "E1004");
        pending.remove("PreferedStartDate");
        openList("E1004", "Rafiq#1004", "Driver Requisition");
        // Row 0 is opened before the re-sort, so its sheet is the one that must survive it.
        openRow(0, R.id.driver_requisitionHistoryBottomSheet);
        RecyclerView chips = list.findViewById(R.id.driver_passengerListBottomSheet);
        host.waitUntil("the passengers show", () -> chips(chips).equals(Arrays.asList("E1002", "E1001")));

        sortByPreferredDateOldestFirst();
        // After the oldest-first sort the dateless Pending row leads, and a chip in the sheet
        // opened earlier still shows its passenger.
        assertTrue(rows().get(0).endsWith("Pending"));
        chips.getChildAt(1).performClick();
        assertEquals("Nadia Rahman", text(R.id.passenerNameText));
    }

    @Test
    public void anAppliedRequisitionReachesTheManagerAndShowsApprovedOnceApproved() throws Exception {
        VehicleRequisitionActivity form = openForm();
        // Position 4 is Other; only the start time is picked and the end is left unset.
        choose(form, 4);
        pickDate(form, "2026-12-24");
        pickTime(form, R.id.startTimeLayout, 10, 0);
        host.type(form, R.id.pickupSpotText, "Head Office, Gulshan");
        host.type(form, R.id.destinationText, "Hazrat Shahjalal Airport");
        apply(form);
        // The id is kept to show later that the requisition approved is this one, not another.
        int id = lastRequisition().get("RequisitionId").getAsInt();

        // The approver E1001 logs in on the same device, so logIn goes through the login screen,
        // which by now remembers the company.
        MainActivity home = logIn("E1001", "Nadia#1001");
        host.tapTile(home, "My Task");
        MyTaskActivity myTask = (MyTaskActivity) host.launch(host.nextStarted(home)).get();
        RecyclerView inbox = myTask.findViewById(R.id.my_task_recyclerView);
        // A one-element array lets the lambda record the row it finds, because a lambda may only
        // capture effectively final locals.
        int[] row = {-1};
        host.waitUntil("the requisition is in the inbox", () -> {
            // Binds a holder for each position, as rows() does, and keeps the last row whose type
            // reads "Type: Other"; the adapter is null until the inbox has loaded.
            for (int i = 0; inbox.getAdapter() != null && i < inbox.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = inbox.getAdapter().createViewHolder(inbox, 0);
                inbox.getAdapter().bindViewHolder(holder, i);
                if (text(holder.itemView, R.id.list_attendance_approval_row_type).equals("Type: Other"))
                    row[0] = i;
            }
            return row[0] >= 0;
        });
        host.tapRow(inbox, row[0]);
        TaskApprovalActivity approval = (TaskApprovalActivity) host.launch(host.nextStarted(myTask)).get();
        // Approve is tapped only once summaryLayout is visible.
        host.waitUntil("the buttons show", () -> approval.findViewById(R.id.summaryLayout).getVisibility() == View.VISIBLE);
        host.click(approval.findViewById(R.id.buttonLayout), "Approve");
        // Approving asks for confirmation; Yes sends the approval, and the screen then finishes.
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        host.waitUntil("the approval closes", approval::isFinishing);
        // The newest record still has the same id, and its status is now Approved.
        assertEquals(id, lastRequisition().get("RequisitionId").getAsInt());
        assertEquals("Approved", lastRequisition().get("Status").getAsString());

        openList("E1002", "Tanvir#1002", "Vehicle Requisition");
        // Logged back in as E1002, the list reloads from the server, and today's Other row reads
        // Approved.
        assertTrue(rows().contains(today() + ", Other, Approved"));
    }
}
