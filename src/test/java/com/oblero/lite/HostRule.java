package com.oblero.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;
import com.oblero.lite.activities.login.LoginActivity;

import hrstub.HrServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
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

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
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

    /** Taps the tile of the home screen's grid (or of the sub-list it shows) that reads the title, scrolling to it. */
    public void tapTile(Activity main, String title) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        waitUntil("the menu shows", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            int position = i;
            grid.scrollToPosition(position);
            waitUntil("tile " + position + " is laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
            View tile = grid.findViewHolderForAdapterPosition(position).itemView;
            if (title.contentEquals(((TextView) tile.findViewById(R.id.titleMenu)).getText())) {
                tile.findViewById(R.id.menuCard).performClick();
                return;
            }
        }
        throw new AssertionError("No tile reads " + title);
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
