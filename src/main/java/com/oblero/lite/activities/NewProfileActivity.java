/*
 * Shows an employee's profile in a collapsing app bar with tabbed detail pages, and lets signed-in
 * employees replace their own photo. onCreate applies the saved theme and reads the auth token and
 * employee id: the own id comes from preferences, or a "userId" extra is used when
 * "isOthersProfile" is set. It then binds views through initXml, which also starts the profile
 * request, and shows the photo either from the server or from a Base64 string kept in preferences.
 * The profile response fills the name and designation labels and decides which fragments the
 * ViewPagerAdapter gets before the tabs are attached. A photo change runs the picker result
 * through compressImage, drawResizedBitmap and uploadImage, and a successful upload stores the new
 * Base64 image and sets imageState so onBackPressed returns RESULT_OK.
 */
package com.oblero.lite.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.fragments.BasicInfoFragment;
import com.oblero.lite.fragments.FieldForceInfoFragment;
import com.oblero.lite.fragments.ProfileEducationFragment;
import com.oblero.lite.fragments.ProfileNomineeFragment;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.model.FileModel;
import com.oblero.lite.model.UploadImage;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProfileActivity extends AppCompatActivity {

    private TextView userNameToolbar, userNameCollapse, userDesignationToolbar, userDesignationCollapse;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Request code passed to startActivityForResult for the image picker; onActivityResult handles
     * only results carrying this code.
     */
    private static final int SELECT_PICTURE = 1;
    private SpotsDialog progressDialog;
    private String authToken, employeeId;
    private SharedPreferences userInfoPref;
    private CardView changeImageIcon;
    /**
     * isOthersProfile is set once in onCreate from the launching intent and decides whether the
     * photo comes from the server and whether the menu and change-photo button appear;
     * isTitleVisible records whether the compact toolbar is currently faded in, so the fade runs
     * only when the scroll crosses the threshold.
     */
    private boolean isOthersProfile, isTitleVisible = false;
    private ImageView backButtonImage, expandedImage;
    private CircleImageView userImageCollapse, userImageToolbar;
    /**
     * Starts at 0 and becomes 1 only after a successful photo upload; onBackPressed reads it to
     * decide whether to report RESULT_OK to the launching activity.
     */
    private int imageState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = 0;
        SharedPreferences sharedPreferences = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE);
        if (sharedPreferences != null)
            theme = sharedPreferences.getInt("THEME_ID", 0);
        int progressDialogTheme;
        // Theme must be set before super.onCreate and setContentView so the window and the layout
        // take it; 1, 2 and 3 select the coloured themes and any other value, including the
        // default 0, falls back to the Cerello theme.
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressDialogTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressDialogTheme = R.style.RedThemeCustomProgressAlert;
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressDialogTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            progressDialogTheme = R.style.CerelloCustomProgressAlert;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profile);
        // Without extras isOthersProfile stays false, so the employee id below is read from
        // preferences and the screen shows the signed-in user.
        if (getIntent().getExtras() != null)
            isOthersProfile = getIntent().getExtras().getBoolean("isOthersProfile", false);
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(progressDialogTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        // When viewing someone else, the id comes from the "userId" extra, defaulting to an empty
        // string if that extra is absent; otherwise the stored "EMPLOYEE_ID" is used.
        employeeId = isOthersProfile ? getIntent().getExtras().getString("userId", "") : userInfoPref.getString("EMPLOYEE_ID", "");
        // Base64 photo of the signed-in user; uploadImage rewrites this key after a successful
        // upload, so it reflects the latest photo.
        String encodedImage = userInfoPref.getString("EMPLOYEE_PROFILE_IMAGE", "");
        // Views must be bound here before the listener and image code below touch them; initXml
        // also fires the profile request, whose callback arrives later on the main thread.
        initXml();
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // Fraction of the app bar scrolled away, from 0 when fully expanded to 1 when
                // fully collapsed; for example a scroll range of 400 and an offset of -300 gives
                // 0.75, which crosses the 0.7 threshold.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                handleToolbarTitleVisibility(percentage);
            }
        });
        // Another employee's photo is fetched from the server by employee id; the same URL is
        // loaded into all three image views, and error_image appears both while loading and if the
        // request fails.
        if (isOthersProfile) {
            Glide.with(this)
                    .load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .into(userImageCollapse);
            Glide.with(this)
                    .load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .into(userImageToolbar);
            Glide.with(this)
                    .load(Util.getCustomUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeId + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .into(expandedImage);
        } else {
            // An empty stored string means no photo: both circles show error_image on a white
            // background, and the large header image is tinted with the theme's colorPrimary,
            // resolved from the theme attribute so it follows the theme chosen above.
            if (encodedImage.equals("")) {
                userImageCollapse.setImageResource(R.drawable.error_image);
                userImageToolbar.setImageResource(R.drawable.error_image);
                userImageCollapse.setCircleBackgroundColor(getResources().getColor(R.color.white));
                userImageToolbar.setCircleBackgroundColor(getResources().getColor(R.color.white));
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                expandedImage.setColorFilter(typedValue.data);
            } else {
                // The stored string is decoded separately for each of the three views.
                userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(encodedImage));
                userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(encodedImage));
                expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(encodedImage));
            }
        }
        // The app bar starts expanded, so the compact toolbar views are faded out at once with a
        // zero duration, matching isTitleVisible being false.
        startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 0, View.INVISIBLE);
    }

    /**
     * Method will init all xml variables
     */
    private void initXml() {
        // Binds every view field and wires clicks, then starts the profile fetch as its last step.
        userImageCollapse = findViewById(R.id.userImageCollapse);
        userImageToolbar = findViewById(R.id.userImageToolbar);
        userNameToolbar = findViewById(R.id.userNameToolbar);
        userNameCollapse = findViewById(R.id.userNameCollapse);
        userDesignationToolbar = findViewById(R.id.userDesignationToolbar);
        userDesignationCollapse = findViewById(R.id.userDesignationCollapse);
        expandedImage = findViewById(R.id.expandedImage);
        backButtonImage = findViewById(R.id.backButtonImage);
        changeImageIcon = findViewById(R.id.changeImageIcon);
        ImageView backButtonImageTop = findViewById(R.id.backButtonImageTop);
        toolbar = findViewById(R.id.toolbarProfile);
        // The compact toolbar starts GONE; handleToolbarTitleVisibility shows it once the app bar
        // is mostly collapsed.
        toolbar.setVisibility(View.GONE);
        Toolbar topToolbar = findViewById(R.id.toolbarTopProfile);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
        // The pager does not save or restore its own state with the view hierarchy; its pages are
        // filled only after the profile response arrives.
        viewPager.setSaveFromParentEnabled(false);
        // The menu with the subordinate list entry is attached to both toolbars only for the
        // user's own profile.
        if (!isOthersProfile) {
            toolbar.inflateMenu(R.menu.mainmenu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_list_sub) {
                        if (Util.haveNetworkConnection(NewProfileActivity.this))
                            startActivity(new Intent(NewProfileActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", false));
                        else
                            Util.showToast(NewProfileActivity.this, "Please enable internet to continue.", false);
                    }
                    // Every menu click is reported as handled, whichever item was tapped.
                    return true;
                }
            });
            // The expanded-state toolbar gets the same menu and the same behaviour as the compact
            // one, so the entry is reachable whether or not the bar is collapsed.
            topToolbar.inflateMenu(R.menu.mainmenu);
            topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_list_sub) {
                        if (Util.haveNetworkConnection(NewProfileActivity.this))
                            startActivity(new Intent(NewProfileActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", false));
                        else
                            Util.showToast(NewProfileActivity.this, "Please enable internet to continue.", false);
                    }
                    return true;
                }
            });
        }
        // Only the signed-in user may change the photo, so the button is hidden when viewing
        // someone else.
        changeImageIcon.setVisibility(isOthersProfile ? View.GONE : View.VISIBLE);
        changeImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageOption();
            }
        });
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButtonImageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs once per activity creation; the tabs stay empty until this request succeeds.
        getEmployeeProfileInformation();
    }

    /**
     * This method will call API to fetch the employee profile information
     */
    private void getEmployeeProfileInformation() {
        // Without a connection only a toast appears, and no tabs are ever added for this screen
        // instance.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        ApiClient.resetApiClient();
        // The client is rebuilt with the current base URL, auth token, device id and assembly id
        // before the profile endpoint is called.
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(NewProfileActivity.this), authToken, Util.getIMEI(NewProfileActivity.this), false, Util.getAssemblyId(NewProfileActivity.this)).create(EmployeeApi.class);
        service.getEmployeeProfileInformation(employeeId, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<EmployeeProfileInformation>() {
            @Override
            public void onResponse(Call<EmployeeProfileInformation> call, Response<EmployeeProfileInformation> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Labels read "Name (Id)", with null parts replaced by empty text; for
                        // example a null name and id E12 give " (E12)".
                        userNameCollapse.setText((response.body().getEmployeeName() == null ? "" : response.body().getEmployeeName()) + " (" + (response.body().getEmployeeId() == null ? "" : response.body().getEmployeeId()) + ")");
                        userNameToolbar.setText((response.body().getEmployeeName() == null ? "" : response.body().getEmployeeName()) + " (" + (response.body().getEmployeeId() == null ? "" : response.body().getEmployeeId()) + ")");
                        userDesignationCollapse.setText(response.body().getDesignation() == null ? "" : response.body().getDesignation());
                        userDesignationToolbar.setText(response.body().getDesignation() == null ? "" : response.body().getDesignation());
                        // For adding Basic Info Fragment
                        BasicInfoFragment basicInfoFragment = new BasicInfoFragment(response.body());
                        // Tab order follows the order of addFragment calls: Basic Info first, then
                        // the optional Field Force, Education, Children and Nominee tabs.
                        adapter.addFragment(basicInfoFragment, getString(R.string.basic_info));
                        // For adding Field Force Info Fragment
                        if (response.body().isFieldForce()) {
                            FieldForceInfoFragment fieldForceInfo = new FieldForceInfoFragment(response.body());
                            adapter.addFragment(fieldForceInfo, getString(R.string.field_force_info));
                        }
                        // For adding Education Fragment
                        if (response.body().getIsShowEducation() && response.body().getEducationList() != null && response.body().getEducationList().size() > 0) {
                            ProfileEducationFragment educationFragment = new ProfileEducationFragment(response.body().getEducationList());
                            adapter.addFragment(educationFragment, getString(R.string.education));
                        }
                        // For adding Children Fragment
                        if (response.body().isShowChildren() && response.body().getChildren() != null && response.body().getChildren().size() > 0) {
                            // Children and nominees share ProfileNomineeFragment, which receives 2
                            // for children and 3 for nominees as its second argument.
                            ProfileNomineeFragment childrenFragment = new ProfileNomineeFragment(response.body().getChildren(), 2);
                            adapter.addFragment(childrenFragment, getString(R.string.children));
                        }
                        // For adding Nominee Fragment
                        if (response.body().getIsShowNominee() && response.body().getNominees() != null && response.body().getNominees().size() > 0) {
                            ProfileNomineeFragment nomineeFragment = new ProfileNomineeFragment(response.body().getNominees(), 3);
                            adapter.addFragment(nomineeFragment, getString(R.string.nominee));
                        }
                        // For setting up view pager and tabs
                        setupViewPagerTabs();
                    } else
                        Util.showToast(NewProfileActivity.this, "Failed to fetch data from server.", true);
                } else
                    Util.showToast(NewProfileActivity.this, getResources().getString(R.string.failed_network_call), true);
            }

            @Override
            public void onFailure(Call<EmployeeProfileInformation> call, Throwable t) {
                Util.showToast(NewProfileActivity.this, t.getMessage(), true);
            }
        });
    }

    /**
     * This method will set ViewPager tabs with tabLayout
     */
    private void setupViewPagerTabs() {
        // Attaches the adapter once its fragments are in place and links the tab strip both ways
        // with the pager, so swiping moves the tab indicator and tapping a tab moves the pager.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Set the ViewPagerOnPageChangeListener
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Set the ViewPagerOnTabSelectedListener
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // The tab strip is shown only when at least one page exists.
        if (adapter.getCount() > 0)
            tabLayout.setVisibility(View.VISIBLE);
        else
            tabLayout.setVisibility(View.GONE);
    }

    /**
     * Method will handle toolbar title visibility
     */
    private void handleToolbarTitleVisibility(float percentage) {
        // At 70% collapse or more, the compact toolbar is made visible and faded in over 150 ms;
        // below that it is hidden and faded out. The isTitleVisible checks make each change happen
        // once per crossing rather than on every offset callback.
        if (percentage >= 0.7f) {
            if (!isTitleVisible) {
                toolbar.setVisibility(View.VISIBLE);
                startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 150, View.VISIBLE);
                isTitleVisible = true;
            }
        } else {
            if (isTitleVisible) {
                toolbar.setVisibility(View.GONE);
                startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 150, View.INVISIBLE);
                isTitleVisible = false;
            }
        }
    }

    /**
     * This method will start a fade animation on the given views;
     * fades in when visibility is View.VISIBLE, otherwise fades out
     */
    public static void startAlphaAnimation(View v, View v2, View v3, View v4, View v5, long duration, int visibility) {
        // One animation object is shared by all five views, so they fade in step. Fading in goes
        // from alpha 0 to 1 and anything else fades from 1 to 0; the visibility argument only
        // picks the direction and does not set view visibility.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        // FillAfter keeps the final alpha once the animation ends, so faded-out views stay
        // transparent until the next fade-in.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
        v2.startAnimation(alphaAnimation);
        v3.startAnimation(alphaAnimation);
        v4.startAnimation(alphaAnimation);
        v5.startAnimation(alphaAnimation);
    }

    /**
     * Method to open the image picker for choosing a new profile image
     */
    private void openImageOption() {
        // Picking is blocked offline because the chosen image is uploaded straight away.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        // ImagePickerActivity is expected to return a serializable FileModel under "selectedImage"
        // with RESULT_OK, which onActivityResult below reads.
        startActivityForResult(new Intent(this, ImagePickerActivity.class), SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE) {
            // A cancelled picker or a missing intent does nothing; a missing FileModel returns
            // without a message.
            if (resultCode == Activity.RESULT_OK && data != null) {
                FileModel selectedImage = (FileModel) data.getSerializableExtra("selectedImage");
                if (selectedImage == null)
                    return;
                // The picked file path is parsed as a Uri and handed to compressImage, which opens
                // it through the ContentResolver.
                Uri selectedImageUri = Uri.parse(selectedImage.getFilePath());
                if (selectedImageUri == null) {
                    Util.showToast(this, "Invalid File Location", true);
                    return;
                }
                new compressImage().execute(selectedImageUri);
            }
        }
    }

    /**
     * Async task to decode the selected image in a background thread
     */
    private class compressImage extends AsyncTask<Uri, Void, Bitmap> {

        /**
         * Holds the decoded bitmap from doInBackground for onPostExecute; it stays null if the
         * file cannot be opened or decoded.
         */
        Bitmap rawImage = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays shown through decoding and upload; an unreadable file, a lost network or the
            // upload callbacks dismiss it.
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            // Runs off the main thread. A FileNotFoundException leaves the stream null and ends
            // the task early, and BitmapFactory.decodeStream returns null for data it cannot
            // decode; either case leaves rawImage null.
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            InputStream inputStream = null;
            try {
                inputStream = contentResolver.openInputStream(uris[0]);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputStream == null)
                return null;
            rawImage = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A file that cannot be opened or decoded leaves rawImage null: nothing to upload.
            if (rawImage == null) {
                progressDialog.dismiss();
                Util.showToast(NewProfileActivity.this, "The selected image could not be read.", true);
                return;
            }
            // The thumbnail is always 500×500 ARGB_8888, whatever the source size;
            // drawResizedBitmap fills it and then starts the upload, still on the main thread.
            Bitmap thumbnail = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            drawResizedBitmap(rawImage, thumbnail);
        }
    }

    /**
     * Create a canvas and draw the bitmap center-cropped and scaled onto the thumbnail, then upload it
     */
    private void drawResizedBitmap(Bitmap sourceBitmap, Bitmap thumbnailImage){
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(new Point());
        // The shorter side sets the square crop: for a 1200×800 source, smallestDim is 800,
        // translateX is 200 and translateY is 0, so the central 800×800 area is kept.
        float smallestDim = (float) Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        Matrix transformationMatrix = new Matrix();

        float translateX = Math.max(0.0f, (sourceBitmap.getWidth() - smallestDim) / 2.0f);
        float translateY = Math.max(0.0f, (sourceBitmap.getHeight() - smallestDim) / 2.0f);
        //IMPORTANT
        // MAKE SURE TRANSLATION IS DONE BEFORE ANY SORT OF SCALING
        transformationMatrix.preTranslate(-translateX, -translateY);

        // Scaling uses the thumbnail height over the crop side: 500 / 800 = 0.625, which maps the
        // 800-pixel square onto 500 pixels, so the source x range 200 to 1000 lands on 0 to 500.
        float scaleFactor = thumbnailImage.getHeight() / smallestDim;
        transformationMatrix.postScale(scaleFactor, scaleFactor);

        // Moves the thumbnail centre (250, 250) to the origin so the rotation step turns about the
        // centre; the following translation moves it back.
        transformationMatrix.postTranslate(
                -thumbnailImage.getWidth() / 2.0f,
                -thumbnailImage.getHeight() / 2.0f);

        transformationMatrix.postRotate(0);

        transformationMatrix.postTranslate(
                 thumbnailImage.getWidth() / 2.0f,
                 thumbnailImage.getHeight() / 2.0f);

        // Drawing with the matrix writes the cropped, scaled source into the thumbnail bitmap, and
        // the Canvas draws straight into it.
        Canvas canvas = new Canvas(thumbnailImage);
        canvas.drawBitmap(sourceBitmap, transformationMatrix, null);
        if (progressDialog.isShowing())
            progressDialog.show();
        uploadImage(thumbnailImage);
    }


    /**
     * This method will call API to upload image
     */
    private void uploadImage(Bitmap thumbnailImage) {
        // The dialog shown in onPreExecute is dismissed here, because no upload callback will run
        // to close it.
        if (!Util.haveNetworkConnection(this)) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        String imageStr = Util.convertBase64Image(thumbnailImage);
        progressDialog.show();
        ApiClient.resetApiClient();
        final UploadImage uploadImage = new UploadImage();
        uploadImage.EmployeeId = employeeId;
        if (imageStr != null) {
            int quality = 90;
            // While the encoded string measures over 200 by Util.getFileSizeInMBOrKB with true,
            // the thumbnail is re-encoded at quality 90, then 80, 70 and so on until it fits. If
            // the first encoding returns null, the loop is skipped and null is sent.
            while (Util.getFileSizeInMBOrKB(imageStr, true) > 200) {
                imageStr = Util.convertBase64ImageByQualtity(thumbnailImage, quality);
                quality = quality - 10;
            }
        }
        uploadImage.ImageString = imageStr;
        EmployeeApi service = ApiClient.getClient(Util.getCustomUrl(NewProfileActivity.this), authToken, Util.getIMEI(NewProfileActivity.this), false, Util.getAssemblyId(NewProfileActivity.this)).create(EmployeeApi.class);
        // The upload body carries the employee id and the Base64 string.
        service.photoUpload(uploadImage, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only an exact "Success" message counts as success; any other message from
                    // the server is shown as a toast.
                    if (response.body().getMessage().equals("Success")) {
                        // The new image is persisted under the key onCreate reads, so the next
                        // launch shows it without a server call, and imageState becomes 1 so
                        // leaving reports RESULT_OK.
                        SharedPreferences.Editor editor = userInfoPref.edit();
                        editor.putString("EMPLOYEE_PROFILE_IMAGE", uploadImage.ImageString);
                        editor.apply();
                        userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                        userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                        imageState = 1;
                        expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                    } else
                        Util.showToast(NewProfileActivity.this, response.body().getMessage(), true);
                } else {
                    // For HTTP errors, the error body is parsed as JSON and its "Message" field is
                    // shown; if parsing fails, the exception text is shown instead, and with no
                    // error body the HTTP status message is used.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToast(NewProfileActivity.this, jObjError.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(NewProfileActivity.this, e.getMessage(), true);
                        }
                    } else
                        Util.showToast(NewProfileActivity.this, response.message(), true);
                }
                // Runs after every onResponse branch, so the dialog from onPreExecute closes on
                // success and on every error.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(NewProfileActivity.this, getResources().getString(R.string.failed_network_call), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Before any successful upload, back behaves normally; afterwards it finishes with
        // RESULT_OK and an empty intent so the caller is told the photo changed.
        if (imageState == 0)
            super.onBackPressed();
        else if (imageState == 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Keeps fragments and tab titles in two parallel lists whose indexes must stay aligned, since
     * getItem and getPageTitle read the same position from each. Only the page in view is resumed,
     * and FragmentStatePagerAdapter may destroy off-screen fragments while saving their state.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adding a page appends to both lists together, which keeps the fragment at each index
         * matched with its title.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        void removeFragments() {
            // Empties both lists together so their indexes stay aligned, and getCount then reports
            // zero pages.
            mFragmentList.clear();
            mFragmentTitleList.clear();
            getSupportFragmentManager().getFragments().clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The public method taking a View matches the signature Android requires for a method named in
     * a layout's android:onClick attribute.
     */
    public void loadEmpressPage(View view) {
        // Opens the URL from the string resource in whatever app handles ACTION_VIEW;
        // with none installed, nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
