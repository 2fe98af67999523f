/*
 * Checks that the links on About Us and on the home screen each open their address as an
 * ACTION_VIEW intent. Every test logs in through HostRule as a fresh user would, launches the home
 * screen it returns, and reads the intents each click queues on the shadow activity through
 * viewed. The last test turns on activity checking so that no installed app answers the intents,
 * and expects the links to start nothing and leave About Us open.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's About Us and the app's links: each opens its address in a browser or store (ACTION_VIEW).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private MainActivity main;

    /**
     * This runs after the rule's before(), so the server and proxy are already up. logIn returns
     * the intent of the screen that login opens, and launch turns it into a live MainActivity.
     */
    @Before
    public void logInAndOpenHome() throws Exception {
        main = (MainActivity) host.launch(host.logIn("CONTOSO", "E1001", "Nadia#1001")).get();
    }

    /**
     * About Us is reached through the drawer and the intent home actually starts, rather than
     * being launched by its class name.
     */
    private AboutUsActivity openAboutUs() throws Exception {
        host.tapDrawerEntry(main, "About Us");
        return (AboutUsActivity) host.launch(host.nextStarted(main)).get();
    }

    /** The address of the view the activity started last, checking that it was one to view. */
    private String viewed(Activity activity) {
        // Taking the intent removes it from the queue, so each call checks exactly the one click
        // made before it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void eachLinkOfAboutUsOpensItsAddress() throws Exception {
        AboutUsActivity about = openAboutUs();
        int[] views = {R.id.copy_right_text_id, R.id.footer_empress_text, R.id.about_headerempressLogo,
                R.id.ratingLayoutID, R.id.developedByLayout};
        int[] addresses = {R.string.azolution_web_url, R.string.empress_web_url, R.string.empress_web_url,
                R.string.app_url, R.string.azolution_web_url};
        for (int i = 0; i < views.length; i++) {
            about.findViewById(views[i]).performClick();
            assertEquals(about.getString(addresses[i]), viewed(about));
        }

        TextView description = about.findViewById(R.id.about_us_text_id);
        Spanned text = (Spanned) description.getText();
        // The first ClickableSpan in the description is taken to be See more, and the next line
        // proves it by reading the text the span covers.
        ClickableSpan seeMore = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("See more...", text.subSequence(text.getSpanStart(seeMore), text.getSpanEnd(seeMore)).toString());
        assertTrue(text.toString().contains("HR & Payroll System"));
        assertEquals(ContextCompat.getColor(about, R.color.dark_green), description.getHighlightColor());
        // Calling onClick directly runs the span's action without dispatching a touch to the
        // TextView.
        seeMore.onClick(description);
        assertEquals(about.getString(R.string.empress_web_url), viewed(about));
    }

    @Test
    public void rateUsAndTheWebsiteLinkOfHomeOpenTheirAddresses() throws Exception {
        host.tapDrawerEntry(main, "Rate Us");
        assertEquals(main.getString(R.string.app_url), viewed(main));

        host.click(main.getWindow().getDecorView(), "Visit our website");
        assertEquals(main.getString(R.string.empress_url), viewed(main));
    }

    @Test
    public void withNoBrowserOrStoreTheLinksOpenNothing() throws Exception {
        AboutUsActivity about = openAboutUs();
        // With checkActivities(true), Robolectric's shadow application throws
        // ActivityNotFoundException for an intent that no activity resolves. The test has no
        // browser or store to resolve these intents.
        shadowOf(host.app).checkActivities(true);

        about.findViewById(R.id.ratingLayoutID).performClick();
        host.tapDrawerEntry(main, "Rate Us");
        // The home website link's handler is called directly, with a null view.
        main.loadEmpressPage(null);

        // Empty queues on both activities and an About Us that is still open show that each failed
        // link was absorbed without closing the screen.
        assertNull(shadowOf(about).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }
}
