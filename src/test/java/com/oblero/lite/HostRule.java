package com.oblero.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.firebase.FirebaseApp;
import com.oblero.lite.activities.SearchActivity;
import com.oblero.lite.activities.login.LoginActivity;

import hrstub.HrServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for a test that runs the app against the stand-in HR server (stubs/server): starts a fresh
 * server for each test, points the platform's proxy and trust store at it, initializes Firebase and WorkManager as
 * their manifest providers would, answers permission requests, waits for main-looper callbacks and drives screens as
 * a user would.
 */
public class HostRule extends ExternalResource {

    public HrServer server;
    public Application app;

    /**
     * Plays the device's geocoding service for a test that names it in @Config(shadows = ...): every Geocoder, also
     * one the app makes for a single lookup, answers with the addresses set here.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        public static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A spinner calls its listener once per choice, on layout, as on a device (Robolectric's default calls it at
        // once and again on layout, so a choice that asks the server would ask twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DeviceGeocoder.addresses = new ArrayList<>();
        server = HrServer.start(new File(HrServer.HOME), 0);
        // The app's fixed addresses reach the stand-in through the proxy; 127.0.0.1 itself is reached directly.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", new File(HrServer.HOME, HrServer.STORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", HrServer.STORE_PASSWORD);

        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // WorkManager keeps its instance in a static field that outlives the test's application.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @Override
    protected void after() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches an activity as the system would: created, started, resumed and shown. */
    public <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /** Launches the activity an intent names, e.g. the one another screen started. */
    public ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
    }

    /** Answers the activity's last permission request as a user granting everything would. */
    public void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The system's permission dialog is no screen of the app: take its intent off the started ones.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction()))
            shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** A date of the seed's records, as written there ("2026-12-25"), as the server has moved it today, in the pattern. */
    public String moved(String seedDate, String pattern) {
        return server.moved(seedDate).format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    /** Turns the date picker to a date of the seed's records, as the server has moved it today. */
    public void turn(DatePickerDialog picker, String seedDate) {
        LocalDate day = server.moved(seedDate);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** Runs main-looper callbacks, sleeping briefly between rounds for the server's replies, until the condition holds. */
    public void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting until " + what);
            Thread.sleep(10);
        }
    }

    /** The next screen the activity starts, waiting for it. */
    public Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(activity.getClass().getSimpleName() + " starts a screen",
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown, clickable view under root whose text is the given one (a button, a dialog's button). */
    public void click(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("Nothing to tap reads " + text);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The alert with the given title, waiting until it shows. */
    public Dialog alert(String title) throws InterruptedException {
        waitUntil("the " + title + " alert shows", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.alertTitle);
            return shown != null && title.contentEquals(shown.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the entry of the home screen's drawer that reads the given title, waiting until the drawer lists it. */
    public void tapDrawerEntry(Activity main, String title) throws InterruptedException {
        ExpandableListView drawer = main.findViewById(R.id.navigationListView);
        int[] group = {-1};
        waitUntil("the drawer lists " + title, () -> {
            ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++)
                if (title.contentEquals(((TextView) adapter.getGroupView(i, false, null, drawer)
                        .findViewById(R.id.navigationHeaderNameText)).getText()))
                    group[0] = i;
            return group[0] >= 0;
        });
        drawer.performItemClick(null, group[0], group[0]);
    }

    /** Taps the home screen's tile that reads the title (a group's tile opens its sub-tiles in its place). */
    public void tapTile(Activity main, String title) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        View[] tile = new View[1];
        waitUntil("the tile " + title + " shows", () -> {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                if (holder == null)
                    grid.scrollToPosition(i);
                else if (title.contentEquals(((TextView) holder.itemView.findViewById(R.id.titleMenu)).getText()))
                    tile[0] = holder.itemView.findViewById(R.id.menuCard);
            }
            return tile[0] != null;
        });
        tile[0].performClick();
    }

    /** Taps a list's row with a finger, as lists that watch touches (not clicks) need; waits until the row shows. */
    public void tapRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil("row " + position + " shows", () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the employee picker (SearchActivity) the screen has just started as a user: types the key, searches, taps
     * the named colleague's row among the results, and hands the picker's result back to the screen as the system
     * would. Returns the names of the result rows shown.
     */
    public List<String> pickEmployee(Activity screen, String key, String name) throws Exception {
        Intent picking = nextStarted(screen);
        SearchActivity search = (SearchActivity) launch(picking).get();
        EditText box = ((SimpleSearchView) search.findViewById(R.id.searchView)).getSearchEditText();
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.emp_directory_list_recyclerView);
        waitUntil("the search lists its results", () -> found.getAdapter() != null && found.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        View row = null;
        for (int i = 0; i < found.getChildCount(); i++) {
            names.add(((TextView) found.getChildAt(i).findViewById(R.id.sub_employee_name_row)).getText().toString());
            if (name.equals(names.get(i)))
                row = found.getChildAt(i);
        }
        if (row == null)
            throw new AssertionError("The search for " + key + " lists no " + name + " but " + names);
        row.findViewById(R.id.detailsLayout).performClick();
        if (!search.isFinishing())
            throw new AssertionError("The picker stays open after a tap on " + name);
        shadowOf(screen).receiveResult(picking, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** Taps the home screen's tile of a screen (not a group) and returns the screen the tap starts. */
    public Intent openTile(Activity home, String title) throws InterruptedException {
        tapTile(home, title);
        return nextStarted(home);
    }

    /** Types the company key on a login screen and taps Verify. */
    public void pressVerify(LoginActivity login, String companyKey) {
        type(login, R.id.companyIdTextLogin, companyKey);
        click(login.getWindow().getDecorView(), login.getString(R.string.verify));
    }

    /** Types login id and password on a login screen and taps Login. */
    public void pressLogin(LoginActivity login, String loginId, String password) {
        type(login, R.id.idTextLogin, loginId);
        type(login, R.id.passwordTextLogin, password);
        click(login.getWindow().getDecorView(), "Login");
    }

    /** Verifies the company key on a login screen as a user would, waiting until the login form shows. */
    public void verifyCompany(LoginActivity login, String companyKey) throws InterruptedException {
        pressVerify(login, companyKey);
        waitUntil("the login form shows",
                () -> login.findViewById(R.id.generalLoginLayout).getVisibility() == View.VISIBLE);
    }

    /** Logs in from a fresh start as a user would (company key, login id, password); returns the screen it opens. */
    public Intent logIn(String companyKey, String loginId, String password) throws InterruptedException {
        LoginActivity login = launch(LoginActivity.class).get();
        grantPermissions(login);
        verifyCompany(login, companyKey);
        pressLogin(login, loginId, password);
        return nextStarted(login);
    }
}
