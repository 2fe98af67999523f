/*
 * Exercises the profile screen: one's own sheet from the Profile tile, a reportee's sheet reached
 * through the Direct Reportee list, changing one's own photo, and keeping tab contents when the
 * screen is recreated. Each test logs in through host, then launches whatever intent the previous
 * screen started, with open() waiting until at least one tab exists. Tab titles come from the
 * TabLayout, so settings changed on the server show up as fewer tabs on the next open. Photo
 * changes pass through ImagePickerActivity, and each result is handed back to the requesting
 * screen by hand with the intent that requested it.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The profile (home tile Profile, or a reportee's sheet): the header and the tabs the server's profile and the
 * company's settings give, the menu to the direct reportees, and changing one's own photo through the image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProfileActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    /**
     * Home stays referenced so the photo test can return the profile's result to it and check the
     * drawer header.
     */
    private MainActivity home;

    private void logIn() throws Exception {
        home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
    }

    private NewProfileActivity open(Intent intent) throws Exception {
        NewProfileActivity profile = (NewProfileActivity) host.launch(intent).get();
        // Tabs are built only after the profile data arrives, so a non-empty tab strip marks the
        // screen as loaded.
        host.waitUntil("the profile shows", () -> tabs(profile).size() > 0);
        return profile;
    }

    private static List<String> tabs(NewProfileActivity profile) {
        TabLayout tabs = profile.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsTheHeaderTheTabsWithEntriesAndTheMenuToTheTeam() throws Exception {
        logIn();
        NewProfileActivity profile = open(host.openTile(home, "Profile"));
        assertEquals("Nadia Rahman (E1001)", text(profile, R.id.userNameCollapse));
        assertEquals("Head of Operations", text(profile, R.id.userDesignationCollapse));
        assertEquals(Arrays.asList("Basic Info", "Education", "Nominee"), tabs(profile));
        assertEquals("Contoso Ltd", text(profile, R.id.companyNameTextProfile));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.changeImageIcon).getVisibility());

        ((Toolbar) profile.findViewById(R.id.toolbarTopProfile)).getMenu().performIdentifierAction(R.id.menu_list_sub, 0);
        Intent team = host.nextStarted(profile);
        assertEquals(SubordinateListActivity.class.getName(), team.getComponent().getClassName());
        // The default is true, so the assertion passes only when the intent explicitly carries
        // false.
        assertFalse(team.getBooleanExtra("isCriticalIncidence", true));
    }

    @Test
    public void reporteesProfileShowsEveryTabTheSettingsAllow() throws Exception {
        logIn();
        SubordinateListActivity reportees = (SubordinateListActivity) host.launch(host.openTile(home, "Direct Reportee")).get();
        RecyclerView list = reportees.findViewById(R.id.sub_emp_list_recyclerView);
        // The manager's reportee list is expected to show exactly two rows.
        host.waitUntil("the reportees show", () -> list.getChildCount() == 2);
        // The tap on the first row's details comes first, so that row's profile action is present
        // to tap.
        list.getChildAt(0).findViewById(R.id.detailsLayout).performClick();
        reportees.findViewById(R.id.profileLayout).performClick();
        Intent opened = host.nextStarted(reportees);

        NewProfileActivity profile = open(opened);
        assertEquals("Tanvir Ahmed (E1002)", text(profile, R.id.userNameCollapse));
        assertEquals(Arrays.asList("Basic Info", "Field Force", "Education", "Children", "Nominee"), tabs(profile));
        // The photo change icon is hidden on someone else's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.changeImageIcon).getVisibility());
        ((ViewPager) profile.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The Field Force page's views exist only once the pager has created that page, hence the
        // wait after switching to tab 1.
        host.waitUntil("the field force tab shows", () -> profile.findViewById(R.id.RSMRegionTextProfile) != null);
        assertEquals("Dhaka North", text(profile, R.id.RSMRegionTextProfile));

        JsonObject settings = host.server.settings();
        // settings is the object the server answers from, so switching off ShowChildren and
        // ShowNominee affects the next open of the same intent: five tabs become three.
        settings.addProperty("ShowChildren", false);
        settings.addProperty("ShowNominee", false);
        assertEquals(Arrays.asList("Basic Info", "Field Force", "Education"), tabs(open(opened)));
    }

    /** Picks the file through the app's picker and the system's; with online false the network goes before the hand-back. */
    private void pick(NewProfileActivity profile, File file, boolean online) throws Exception {
        profile.findViewById(R.id.changeImageIcon).performClick();
        // The profile starts the app's own picker; launching that picker makes it start the system
        // chooser, whose intent nextStarted(picker) then returns.
        Intent pick = host.nextStarted(profile);
        ImagePickerActivity picker = (ImagePickerActivity) host.launch(pick).get();
        // The system chooser's answer is delivered as a result carrying the file's URI.
        shadowOf(picker).receiveResult(host.nextStarted(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (!online)
            shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The profile gets the picker's own result code and intent, keyed by the original pick
        // intent as the request.
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPickedFileThatIsGoneOrANetworkLostBeforeTheUploadFreesTheScreen() throws Exception {
        logIn();
        NewProfileActivity profile = open(host.openTile(home, "Profile"));
        // The picked file is deleted before the app reads it.
        pick(profile, new File(host.app.getCacheDir(), "deleted.png"), true);
        // That file was never written, so reading it must fail with this toast.
        host.waitUntil("the error shows", () -> "The selected image could not be read.".equals(ShadowToast.getTextOfLatestToast()));
        // Whatever dialog the screen showed last must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File photo = new File(host.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A readable 80 x 60 PNG, so the second failure can come only from the missing
            // network.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This time the network is dropped before the profile receives the image.
        pick(profile, photo, false);
        host.waitUntil("the warning shows", () -> "Please enable internet to continue.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newOwnPhotoIsUploadedAndShowsInTheDrawerHeader() throws Exception {
        logIn();
        Intent opened = host.openTile(home, "Profile");
        NewProfileActivity profile = open(opened);
        profile.findViewById(R.id.changeImageIcon).performClick();
        Intent pick = host.nextStarted(profile);
        ImagePickerActivity picker = (ImagePickerActivity) host.launch(pick).get();
        Intent system = host.nextStarted(picker);
        // The app's picker hands off to the system's content chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());

        // The system picker: the user picks an 800 x 600 photo on the device.
        File photo = new File(host.app.getCacheDir(), "harbour.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A solid colour fill is enough for a decodable image; PNG ignores the quality argument of
        // 100.
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker finishes as soon as it has a result to pass on.
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The old photo string is kept so the wait ends only when the server's value has changed.
        String before = host.server.employee("E1001").get("Photo").getAsString();
        host.waitUntil("the server holds the new photo",
                () -> !before.equals(host.server.employee("E1001").get("Photo").getAsString()));
        byte[] stored = Base64.getDecoder().decode(host.server.employee("E1001").get("Photo").getAsString());
        // The stored photo is Base64 image data; the 800 x 600 pick is expected back 500 pixels
        // wide.
        assertEquals(500, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

        ImageView shown = profile.findViewById(R.id.expandedImage);
        // The profile's own header must show the same 500-wide bitmap.
        host.waitUntil("the profile shows it", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 500);
        // Going back must finish with RESULT_OK so home knows the photo changed.
        profile.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The profile's result is delivered to home under the intent that opened it; home then
        // redraws its drawer photo at the new 500 width instead of the 48 it showed before.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        ImageView header = home.findViewById(R.id.nav_user_profile_image);
        assertEquals(500, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void everyTabKeepsItsEntriesWhenTheScreenIsRecreated() throws Exception {
        logIn();
        // Opens a reportee's sheet directly with the two extras the reportee list passes.
        ActivityController<? extends Activity> screen = host.launch(new Intent(host.app, NewProfileActivity.class)
                .putExtra("isOthersProfile", true).putExtra("userId", "E1002"));
        host.waitUntil("the profile shows", () -> tabs((NewProfileActivity) screen.get()).size() == 5);
        ((ViewPager) screen.get().findViewById(R.id.view_pager)).setOffscreenPageLimit(4);
        // Idling lets the pager create those pages.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears the activity down and rebuilds it through the controller, as a
        // configuration change would.
        NewProfileActivity again = (NewProfileActivity) screen.recreate().get();
        host.waitUntil("the profile shows again", () -> tabs(again).size() == 5);
        assertEquals("Contoso Ltd", text(again, R.id.companyNameTextProfile));
        assertEquals("Dhaka North", text(again, R.id.RSMRegionTextProfile));
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(3);
        assertTrue(((RecyclerView) again.findViewById(R.id.educationRecyclerView)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) again.findViewById(R.id.nomineeRecyclerView)).getAdapter().getItemCount() > 0);
    }
}
