/*
 * Steps the user through a list of rating attributes one at a time, lets them pick a value from 1
 * to 5 for each, and returns the ratings to the caller as JSON. The list arrives as a JSON array
 * in the ratingValues extra and is parsed into ratingList. attributeNumber indexes the attribute
 * on screen: the Next and Previous buttons move it, and setQuestion redraws the count, name and
 * radio buttons for it. Advancing past the last attribute makes setQuestion open a confirm dialog,
 * whose Confirm returns RESULT_OK with the list serialised again under the same key. Back or up
 * opens a discard warning that returns RESULT_CANCELED, while the toolbar save item returns the
 * list at once.
 */
package com.oblero.lite.activities.job_confirmation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.model.PerformanceRating;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PerformanceRatingActivity extends AppCompatActivity
{
    /**
     * Dialog style chosen together with the activity theme in onCreate; showAlert builds every
     * dialog with it.
     */
    private int customAlertTheme;
    private Button nextButton, previousButton;

    /**
     * Dialog kinds passed to showAlert; each one picks the positive button's label and what both
     * buttons do.
     */
    private final int TYPE_BACK = 1;
    private final int TYPE_CONFIRM = 2;
    private List<PerformanceRating> ratingList = new ArrayList<>();
    /**
     * Index of the attribute on screen, ranging from 0 to ratingList.size(). The value equal to
     * size exists only briefly and means confirmation was requested; Cancel in that dialog steps
     * it back to size minus 1.
     */
    private int attributeNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup user theme before composing content
        int theme = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE).getInt("THEME_ID", 0);
        if (theme == AppGlobals.THEME_BLUE)
        {
            setTheme(R.style.BlueTheme);
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        }
        else if (theme == AppGlobals.THEME_RED)
        {
            setTheme(R.style.RedTheme);
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        }
        else if (theme == AppGlobals.THEME_GREEN)
        {
            setTheme(R.style.GreenTheme);
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        }
        else
        {
            setTheme(R.style.CerelloTheme);
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_rating);

        // Set toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbarPerformanceRating);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("Performance Rating");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // initXml runs before setupAttributes because setQuestion sets the text and enabled state
        // of the buttons that initXml looks up.
        initXml();
        setupEmployeeInfo();
        setupAttributes();
    }

    private void initXml()
    {
        nextButton = findViewById(R.id.submitButton);
        previousButton = findViewById(R.id.previousButton);

        nextButton.setOnClickListener(view ->
        {
            // A rating point of 0 means nothing has been chosen yet, so the user cannot advance
            // past an unrated attribute. Going back needs no such check. An empty list has no
            // attribute to check.
            if(!ratingList.isEmpty() && ratingList.get(attributeNumber).getRatingPoint() == 0)
            {
                Util.showToast(PerformanceRatingActivity.this, getResources().getString(R.string.select_one_option), false);
                return;
            }
            if(attributeNumber < ratingList.size())
            {
                attributeNumber += 1;
                setQuestion();
            }
        });
        previousButton.setOnClickListener(view ->
        {
            // Previous stops at the first attribute and needs no rating check.
            if(attributeNumber > 0)
            {
                attributeNumber -= 1;
                setQuestion();
            }
        });
    }

    private void setupAttributes()
    {
        ratingList.clear();
        // If there are no extras the string is empty, and if the bundle lacks the key it is null;
        // both leave ratingList empty and nothing is drawn.
        String ratingValuesString = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("ratingValues");
        if(ratingValuesString == null || ratingValuesString.equals("")) return;
        // Arrays.asList returns a fixed-size list backed by the parsed array, so setRatingPoint
        // changes the entries in place but the list cannot grow or shrink.
        ratingList = Arrays.asList(new Gson().fromJson(ratingValuesString, PerformanceRating[].class));
        setQuestion();
    }

    private void setQuestion()
    {
        // An index equal to size means the user moved past the last attribute, so the confirm
        // dialog opens instead of a redraw, and the last attribute stays on screen.
        if(attributeNumber == ratingList.size())
        {
            showAlert("Confirm", "Are you sure you want to save your rating?", TYPE_CONFIRM);
            return;
        }

        nextButton.setText(getString(R.string.nextButton));
        // The first attribute disables Previous. An attribute with index 1 or higher that is also
        // last gets the Done label, while every other redraw resets the label to Next.
        if(attributeNumber == 0)
            previousButton.setEnabled(false);
        else
        {
            if(attributeNumber + 1 == ratingList.size())
                nextButton.setText(getString(R.string.doneButton));
            previousButton.setEnabled(true);
        }

        Typeface neoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        TextView attributeCountText = findViewById(R.id.attributeCountText);
        final TextView attributeNameText = findViewById(R.id.attributeNameText);

        // The count is 1-based: index 2 of 5 attributes reads 3/5.
        attributeCountText.setText(String.valueOf(attributeNumber + 1).concat("/").concat(String.valueOf(ratingList.size())));
        attributeNameText.setText(ratingList.get(attributeNumber).getRatingName());

        RadioGroup radioGroup = findViewById(R.id.attributeRadioGroup);
        // The group is cleared and rebuilt for each attribute so no checked state or listener
        // carries over from the previous one.
        radioGroup.clearCheck();
        radioGroup.removeAllViews();

        for(int i = 0; i < 5; i++)
        {
            final RadioButton radioButton = new RadioButton(this);
            // The ids 1 to 5 double as the rating value stored on click, so each id and its
            // displayed number must stay equal.
            radioButton.setId(i + 1);
            radioButton.setText(String.valueOf(i + 1));
            radioButton.setTypeface(neoSansRegular);

            // attributeNumber is read when the button is clicked, not when it is built; the
            // buttons are rebuilt on every setQuestion, so the two agree.
            radioButton.setOnClickListener(view -> ratingList.get(attributeNumber).setRatingPoint(radioButton.getId()));

            // This restores an earlier choice when the user revisits an attribute; a rating of 0
            // matches no button, so none is checked.
            if((i + 1) == ratingList.get(attributeNumber).getRatingPoint())
                radioButton.setChecked(true);

            radioGroup.addView(radioButton);
        }
    }

    private void showAlert(String title, String message, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        String positiveButtonText = type == TYPE_BACK ? "Ok" : "Confirm";
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Back discards the ratings and returns no data. Confirm returns the whole list as
                // JSON under the same ratingValues key it was read from.
                if(type == TYPE_BACK)
                    setResult(RESULT_CANCELED);
                else
                {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("ratingValues", new Gson().toJson(ratingList));
                    setResult(RESULT_OK, backIntent);
                }

                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling the confirm step moves the index back from size to the last
                // attribute. No redraw is needed because that attribute is still on screen.
                if(type == TYPE_CONFIRM)
                    attributeNumber -= 1;
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        // The dialog's views and buttons exist only after show(), so all the styling below must
        // come after it.
        alert.show();

        TextView alertTitle = alert.findViewById(R.id.alertTitle);
        TextView alertMessage = alert.findViewById(android.R.id.message);

        // One TypedValue is reused, and each resolveAttribute call overwrites it, so each color is
        // applied right after it is resolved.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        Typeface neoSansMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface neoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(neoSansMedium);
        alertMessage.setTypeface(neoSansRegular);
        negativeButton.setTypeface(neoSansRegular);
        positiveButton.setTypeface(neoSansRegular);
    }

    private void setupEmployeeInfo()
    {
        CircleImageView imageView = findViewById(R.id.employeeImageView);
        TextView nameText = findViewById(R.id.employeeNameText);
        TextView idText = findViewById(R.id.employeeIdText);

        // Missing extras give empty strings; a bundle without a key gives null, which
        // requireNonNull below turns into an exception.
        String employeeId = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("employeeId");
        String employeeName = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("employeeName");

        // The photo URL is built from the server base, the employee id and a token from Util; the
        // error image serves as both the loading placeholder and the failure image.
        Glide.with(this).load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .apply(new RequestOptions().skipMemoryCache(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(imageView);

        nameText.setText("Name: ".concat(Objects.requireNonNull(employeeName)));
        idText.setText("ID: ".concat(Objects.requireNonNull(employeeId)));
    }

    @Override
    public void onBackPressed()
    {
        // Back always asks first; the activity finishes only through the dialog's Ok button.
        showAlert("Warning", "Any changes made in the rating will be discarded.", TYPE_BACK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_performance_rating, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Save returns the current list right away, without the confirm dialog, including any
            // attributes still rated 0.
            case R.id.menu_save:
            {
                Intent backIntent = new Intent();
                backIntent.putExtra("ratingValues", new Gson().toJson(ratingList));
                setResult(RESULT_OK, backIntent);
                Util.showToast(this, "Rating saved", true);
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the page whose address is in the empress_url string resource, and does nothing if no
     * app can handle ACTION_VIEW.
     */
    public void loadEmpressPage(View view)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
