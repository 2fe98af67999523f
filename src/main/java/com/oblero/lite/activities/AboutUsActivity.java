/*
 * Builds an About screen whose look follows a saved theme choice and whose texts and panels open
 * web pages. onCreate reads the theme id from preferences and applies a style before the layout is
 * inflated, then initilizeXML finds the views, sets the version label and underlined link texts,
 * and attaches click handlers. Each handler passes a string resource id to openWebPage, which
 * resolves it to a URI and starts an ACTION_VIEW intent. The themeId field is shared: onCreate
 * fills it and initilizeXML reads it again to pick the background colour, so the two must run in
 * that order.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.oblero.lite.BuildConfig;
import com.oblero.lite.R;
import com.oblero.lite.utils.AppGlobals;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Kept as a field so initilizeXML can choose the background colour from the same value that
     * picked the activity theme.
     */
    int themeId;
    RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences themePreference = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        // Reads from a private preferences file; when nothing was saved the default 0 is used.
        themeId = themePreference.getInt("THEME_ID", 0);
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; any value other than the three named constants falls through to CerelloTheme.
        if (themeId == AppGlobals.THEME_BLUE)
            setTheme(R.style.BlueTheme);
        else if (themeId == AppGlobals.THEME_RED)
            setTheme(R.style.RedTheme);
        else if (themeId == AppGlobals.THEME_GREEN)
            setTheme(R.style.GreenTheme);
        else
            setTheme(R.style.CerelloTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.outstation_activity_toolbar);
        setSupportActionBar(toolbar);
        setTitle("About Us");
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists; its taps arrive in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setContentView because findViewById needs the inflated layout, and after
        // themeId is read because the background colour depends on it.
        initilizeXML();
    }

    public void initilizeXML() {

        TextView versionLabelText = findViewById(R.id.about_versionLabel);
        // With VERSION_NAME "1.3.4" the label reads "v_1.3.4  Lite", with two spaces before the
        // suffix.
        String versionName = "v_" + BuildConfig.VERSION_NAME + "  Lite";
        versionLabelText.setText(versionName);

        TextView copyright_textView = findViewById(R.id.copy_right_text_id);
        SpannableString spanString = new SpannableString("Northwind");
        // The underline runs from 0 to the literal's length, so it covers the whole word; flags of
        // 0 are enough because the text is never edited afterwards.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        // The click is on the whole TextView rather than a span, so no movement method is needed
        // for this link.
        copyright_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.azolution_web_url);
            }
        });
        // The link colour is fixed to dark green whatever theme is active.
        copyright_textView.setTextColor(ContextCompat.getColor(this, R.color.dark_green));
        copyright_textView.setText(spanString);

        TextView footerEmpressText = findViewById(R.id.footer_empress_text);
        SpannableString empressSpanString = new SpannableString("EMPRESS");
        empressSpanString.setSpan(new UnderlineSpan(), 0, empressSpanString.length(), 0);
        footerEmpressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.empress_web_url);
            }
        });
        footerEmpressText.setTextColor(ContextCompat.getColor(this, R.color.dark_green));
        footerEmpressText.setText(empressSpanString);

        // The header logo card and the footer text open the same web page.
        CardView headerEmpressCardViewImg = findViewById(R.id.about_headerempressLogo);
        headerEmpressCardViewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.empress_web_url);
            }
        });

        LinearLayout rateUsLayout = findViewById(R.id.ratingLayoutID);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.app_url);
            }
        });

        RelativeLayout developedByLayout = findViewById(R.id.developedByLayout);
        developedByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.azolution_web_url);
            }
        });

        // Repeats the branches from onCreate, including the CerelloTheme fallback, so the
        // background colour always matches the theme that was applied.
        parentLayout = findViewById(R.id.about_parent_layout);
        if (themeId == AppGlobals.THEME_BLUE)
            parentLayout.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        else if (themeId == AppGlobals.THEME_RED)
            parentLayout.setBackgroundColor(getResources().getColor(R.color.dark_red));
        else if (themeId == AppGlobals.THEME_GREEN)
            parentLayout.setBackgroundColor(getResources().getColor(R.color.dark_green));
        else
            parentLayout.setBackgroundColor(getResources().getColor(R.color.intertek_gray));

//        description

        TextView aboutDescriptionText = findViewById(R.id.about_us_text_id);
        // The span offsets below count characters in this exact literal. Any edit to the text
        // shifts what the link covers.
        SpannableString ss = new SpannableString("“Employee Productivity Escalation System (Empress)” is a multi-company/location supported Human Resource Information System (HRIS) to manage employees and their daily activities which is more than HR & Payroll System, developed by Northwind Systems & Solutions Corp. See more...");

        // Only the characters in the range set below respond to taps; the rest of the description
        // is plain text.
        ClickableSpan seeMoreSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebPage(R.string.empress_web_url);
            }

            // super applies the default link styling, which includes an underline, and the next
            // line removes only the underline, so the link keeps its colour without being
            // underlined.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };

        // Range of the trailing "See more..." link
        int start = 267;
        // The end offset is exclusive, so the span covers 278 − 267 = 11 characters, the length of
        // "See more...".
        int end = 278;
        ss.setSpan(seeMoreSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        aboutDescriptionText.setText(ss);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, and
        // tapping "See more..." would do nothing.
        aboutDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        // The highlight colour tints the span's background while it is being pressed.
        aboutDescriptionText.setHighlightColor(ContextCompat.getColor(this, R.color.dark_green));

        // end description

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate reports this id; it is sent through onBackPressed so up
        // behaves like back, and returning true marks the event handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves the resource id to a URI string, then asks the system for any app that can view it.
     */
    private void openWebPage(int urlResId) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // catching it stops a tap from crashing the screen.
        try {
            viewIntent.setData(Uri.parse(getResources().getString(urlResId)));
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            viewIntent.setData(Uri.parse(getResources().getString(urlResId)));
        }
    }

    public void loadEmpressPage(View view) {
    }
}
