/*
 * Shows an employee's job-confirmation profile in an untitled dialog with three collapsible cards:
 * employee details, the first education record and salary. onCreate reads a PerformanceDetails
 * object from the arguments, and onCreateView applies the saved colour theme to the activity
 * context, binds views, loads the arrow animations and wires the card toggles before any data is
 * filled in. If no details were passed, an alert is shown instead and its Ok button dismisses this
 * dialog, so the cards stay empty. Each card click flips that card's collapsed flag, shows or
 * hides its content layout and rotates its arrow.
 */
package com.oblero.lite.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.model.PerformanceDetails;
import com.oblero.lite.model.PerformanceEducation;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobConfirmationProfileFragment extends DialogFragment {

    /**
     * Content areas under each card header; the card listeners switch them between VISIBLE and
     * GONE.
     */
    private LinearLayout detailsLayout, educationLayout, reviewSalaryLayout;
    private CardView employeeDetailsCard, educationalCard, reviewSalaryCard;
    private ImageView arrowEmployeeDetails, arrowEducational, arrowReviewSalary;
    private Animation rotatePlus, rotateMinus;
    /**
     * True means the card counts as collapsed, so the first click on each card shows its content
     * and plays the minus rotation.
     */
    private boolean detailsCollapsed = true, educationCollapsed = true, reviewSalaryCollapsed = true;

    /**
     * Null when there are no arguments or no "performanceDetails" entry; onCreateView then shows
     * the error alert and skips all data setup.
     */
    private PerformanceDetails performanceDetails;
    /**
     * Taken from getActivity() in onCreate and used for preferences, themes, Glide, animations and
     * the alert dialog.
     */
    private Context context;

    /**
     * Alert dialog style picked in onCreateView together with the activity theme; it keeps the int
     * default of 0 if context was null there.
     */
    private int customAlertTheme;

    public JobConfirmationProfileFragment() {
    }

    /**
     * No arguments are set here, so unless the caller adds a PerformanceDetails under
     * "performanceDetails" before creation, the fragment opens with the error alert.
     */
    public static JobConfirmationProfileFragment newInstance() {
        return new JobConfirmationProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();

        // Bundle.get returns an Object that is cast, and a missing key yields null, which
        // onCreateView checks.
        performanceDetails = getArguments() == null ? null : (PerformanceDetails) getArguments().get("performanceDetails");

        // setStyle takes effect only if called before the dialog is built, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyCustomTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing THEME_ID reads as 0, which lands on the last branch unless one of the
        // AppGlobals theme constants is 0; showAlert later resolves its colours from whichever
        // theme is set here.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
            int theme = sp.getInt("THEME_ID", 0);
            if (theme == AppGlobals.THEME_BLUE) {
                context.setTheme(R.style.BlueTheme);
                customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
            } else if (theme == AppGlobals.THEME_RED) {
                context.setTheme(R.style.RedTheme);
                customAlertTheme = R.style.RedTheme_CustomAlertDialog;
            } else if (theme == AppGlobals.THEME_GREEN) {
                context.setTheme(R.style.GreenTheme);
                customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
            } else {
                context.setTheme(R.style.CerelloTheme);
                customAlertTheme = R.style.Cerello_CustomAlertDialog;
            }
        }
        // Views, animations and listeners are bound before the null check so the close icon works
        // even when the data is missing.
        View rootView = inflater.inflate(R.layout.fragment_job_confirmation_profile, container, false);

        initXml(rootView);

        setCards(rootView);

        setArrows(rootView);

        setAnim();

        setCardListeners();

        // Without details the setup methods would dereference null, so the alert is shown and the
        // empty layout is returned.
        if (performanceDetails == null) {
            showAlert("Error!", "Something went wrong. Please try again.", true);
            return rootView;
        }

        setupEmployeeDetails(rootView);

        setupEducation(rootView);

        setupSalary(rootView);

        return rootView;
    }

    private void initXml(View rootView) {
        detailsLayout = rootView.findViewById(R.id.detailsLayout);
        educationLayout = rootView.findViewById(R.id.educationLayout);
        reviewSalaryLayout = rootView.findViewById(R.id.reviewSalaryLayout);

        ImageView closeIcon = rootView.findViewById(R.id.closeIcon);
        // Closes the dialog at any time, whether or not data loaded.
        closeIcon.setOnClickListener(view -> dismiss());
    }

    private void setCards(View rootView) {
        employeeDetailsCard = rootView.findViewById(R.id.employeeDetailsCard);
        educationalCard = rootView.findViewById(R.id.educationalCard);
        reviewSalaryCard = rootView.findViewById(R.id.reviewSalaryCard);
    }

    private void setArrows(View rootView) {
        arrowEmployeeDetails = rootView.findViewById(R.id.arrowEmployeeDetails);
        arrowEducational = rootView.findViewById(R.id.arrowEducational);
        arrowReviewSalary = rootView.findViewById(R.id.arrowReviewSalary);
    }

    private void setAnim() {
        rotatePlus = AnimationUtils.loadAnimation(context, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(context, R.anim.rotate_minus);
    }

    /**
     * Each listener passes a fixed card number (1 details, 2 education, 3 salary) that rotatePlus
     * and rotateMinus map back to the matching arrow.
     */
    private void setCardListeners() {
        employeeDetailsCard.setOnClickListener(view -> {
            if (detailsCollapsed) {
                rotateMinus(1);
                detailsCollapsed = false;
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                rotatePlus(1);
                detailsCollapsed = true;
                detailsLayout.setVisibility(View.GONE);
            }
        });

        educationalCard.setOnClickListener(view -> {
            if (educationCollapsed) {
                rotateMinus(2);
                educationCollapsed = false;
                educationLayout.setVisibility(View.VISIBLE);
            } else {
                rotatePlus(2);
                educationCollapsed = true;
                educationLayout.setVisibility(View.GONE);
            }
        });

        reviewSalaryCard.setOnClickListener(view -> {
            if (reviewSalaryCollapsed) {
                rotateMinus(3);
                reviewSalaryCollapsed = false;
                reviewSalaryLayout.setVisibility(View.VISIBLE);
            } else {
                rotatePlus(3);
                reviewSalaryCollapsed = true;
                reviewSalaryLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Played when a card collapses; any number other than 1 or 2 selects the salary arrow. The one
     * Animation object is shared by all three arrows.
     */
    private void rotatePlus(int cardId) {
        if (cardId == 1) {
            arrowEmployeeDetails.setAnimation(rotatePlus);
            arrowEmployeeDetails.startAnimation(rotatePlus);
        } else if (cardId == 2) {
            arrowEducational.setAnimation(rotatePlus);
            arrowEducational.startAnimation(rotatePlus);
        } else {
            arrowReviewSalary.setAnimation(rotatePlus);
            arrowReviewSalary.startAnimation(rotatePlus);
        }
    }

    /**
     * Played when a card expands, with the same number-to-arrow mapping as rotatePlus.
     */
    private void rotateMinus(int cardId) {
        if (cardId == 1) {
            arrowEmployeeDetails.setAnimation(rotateMinus);
            arrowEmployeeDetails.startAnimation(rotateMinus);
        } else if (cardId == 2) {
            arrowEducational.setAnimation(rotateMinus);
            arrowEducational.startAnimation(rotateMinus);
        } else {
            arrowReviewSalary.setAnimation(rotateMinus);
            arrowReviewSalary.startAnimation(rotateMinus);
        }
    }

    private void setupEmployeeDetails(View rootView) {
        CircleImageView candidateImage = rootView.findViewById(R.id.candidateImage);
        TextView candidateName = rootView.findViewById(R.id.candidateName);
        TextView candidateId = rootView.findViewById(R.id.candidateId);

        // The photo URL is the configured base URL plus the ProfilePhoto path, the employee id and
        // the secure token. The same drawable serves as placeholder and as error image.
        Glide.with(context).load(Util.getCustomUrl(context) + "api/Employee/ProfilePhoto?empId=" + performanceDetails.getEmployeeId()
                + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(context))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(candidateImage);

        // A null name or id still leaves the label, e.g. "Name: " with nothing after it.
        String name = performanceDetails.getEmployeeName() != null ? "Name: " + performanceDetails.getEmployeeName(): "Name: ";
        candidateName.setText(name);
        String id = performanceDetails.getEmployeeId() != null ? "ID: " + performanceDetails.getEmployeeId() : "ID: ";
        candidateId.setText(id);

        TextView designationText = rootView.findViewById(R.id.designationTextReviewForm);
        TextView gradeText = rootView.findViewById(R.id.gradeTextReviewForm);
        TextView divisionText = rootView.findViewById(R.id.divisionTextReviewForm);
        TextView departmentText = rootView.findViewById(R.id.departmentTextReviewForm);
        TextView facilityText = rootView.findViewById(R.id.facilityTextReviewForm);
        TextView joiningDateText = rootView.findViewById(R.id.joiningDateTextReviewForm);
        TextView sectionText = rootView.findViewById(R.id.sectionTextReviewForm);
        TextView subSectionText = rootView.findViewById(R.id.subSectionTextReviewForm);
        TextView acdText = rootView.findViewById(R.id.acdTextReviewForm);
        TextView locationText = rootView.findViewById(R.id.locationTextReviewForm);
        TextView psoLocationText = rootView.findViewById(R.id.psoLocationTextReviewForm);
        TextView psoCodeText = rootView.findViewById(R.id.psoCodeTextReviewForm);
        TextView serviceLengthText = rootView.findViewById(R.id.serviceLengthTextReviewForm);
        TextView rsmRegionText = rootView.findViewById(R.id.rsmRegionTextReviewForm);
        TextView dsmCodeText = rootView.findViewById(R.id.dsmCodeTextReviewForm);

        // Every null string field is shown as empty text, so no view keeps its layout placeholder
        // text.
        designationText.setText(performanceDetails.getDesignation() == null ? "" : performanceDetails.getDesignation());
        gradeText.setText(performanceDetails.getGrade() == null ? "" : performanceDetails.getGrade());
        divisionText.setText(performanceDetails.getDivision() == null ? "" : performanceDetails.getDivision());
        departmentText.setText(performanceDetails.getDepartmentName() == null ? "" : performanceDetails.getDepartmentName());
        facilityText.setText(performanceDetails.getFacilityName() == null ? "" : performanceDetails.getFacilityName());
        // Only the text before the first "T" (the date part of a date-time string) is passed to
        // the formatter, for both the joining and anticipated confirmation dates.
        joiningDateText.setText(performanceDetails.getJoiningDate() == null ? "" : Util.parseDateToddMMyyyyForLeave(performanceDetails.getJoiningDate().split("T")[0]));
        sectionText.setText(performanceDetails.getSection() == null ? "" : performanceDetails.getSection());
        subSectionText.setText(performanceDetails.getSubSection() == null ? "" : performanceDetails.getSubSection());
        acdText.setText(performanceDetails.getAnticipatedConfirmationDate() == null ? "" : Util.parseDateToddMMyyyyForLeave(performanceDetails.getAnticipatedConfirmationDate().split("T")[0]));
        locationText.setText(performanceDetails.getBranchName() == null ? "" : performanceDetails.getBranchName());
        psoLocationText.setText(performanceDetails.getPsoLocationName() == null ? "" : performanceDetails.getPsoLocationName());
        psoCodeText.setText(performanceDetails.getPsoLocationCode() == null ? "" : performanceDetails.getPsoLocationCode());
        serviceLengthText.setText(performanceDetails.getLengthOfService() == null ? "" : performanceDetails.getLengthOfService());
        rsmRegionText.setText(performanceDetails.getRsmRegionName() == null ? "" : performanceDetails.getRsmRegionName());
        dsmCodeText.setText(performanceDetails.getDsmLocationCode() == null ? "" : performanceDetails.getDsmLocationCode());
    }

    private void setupEducation(View rootView) {
        // An empty education list hides the whole education card; otherwise only the first entry
        // is shown, and later entries are ignored.
        if (performanceDetails.getEducation().size() == 0) {
            educationalCard.setVisibility(View.GONE);
            return;
        }
        PerformanceEducation performanceEducation = performanceDetails.getEducation().get(0);

        TextView degreeText = rootView.findViewById(R.id.degreeTextReviewForm);
        TextView subjectText = rootView.findViewById(R.id.subjectTextReviewForm);
        TextView instituteText = rootView.findViewById(R.id.instituteTextReviewForm);
        TextView resultText = rootView.findViewById(R.id.resultTextReviewForm);
        TextView completionText = rootView.findViewById(R.id.completionTextReviewForm);

        degreeText.setText(performanceEducation.getCertificateType() == null ? "" : performanceEducation.getCertificateType());
        subjectText.setText(performanceEducation.getBoard() == null ? "" : performanceEducation.getBoard());
        instituteText.setText(performanceEducation.getInstitute() == null ? "" : performanceEducation.getInstitute());
        resultText.setText(performanceEducation.getResult() == null ? "" : performanceEducation.getResult());
        completionText.setText(performanceEducation.getYearOfCompletion() != null ? performanceEducation.getYearOfCompletion() : "");
    }

    private void setupSalary(View rootView) {
        TextView basicSalaryText = rootView.findViewById(R.id.basicSalaryTextReviewForm);
        TextView takeHomeText = rootView.findViewById(R.id.takeHomeTextReviewForm);

        // The salary value is turned into text with String.valueOf, then the single_space and bdt
        // string resources are appended.
        basicSalaryText.setText(String.valueOf(performanceDetails.getBasicSalary()).concat(getResources().getString(R.string.single_space)).concat(getResources().getString(R.string.bdt)));
        takeHomeText.setText(String.valueOf(performanceDetails.getTakeHomeSalary()).concat(getResources().getString(R.string.single_space)).concat(getResources().getString(R.string.bdt)));
    }

    /**
     * isFinish true makes the Ok button also dismiss this dialog fragment, not just the alert.
     */
    private void showAlert(String title, String message, boolean isFinish) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, customAlertTheme);
        // Not cancelable, so back or an outside tap cannot close the alert; only Ok does.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (isFinish)
                    dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The title, message and button views exist only after show(), so all styling below must
        // follow this call.
        alertDialog.show();

        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        // One TypedValue is reused; each resolveAttribute overwrites its data before the next
        // setTextColor reads it.
        TypedValue color = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertTitleColor, color, true);
        alertTitle.setTextColor(color.data);
        context.getTheme().resolveAttribute(R.attr.alertMessageColor, color, true);
        alertMessage.setTextColor(color.data);

        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        context.getTheme().resolveAttribute(R.attr.alertButtonTextColor, color, true);
        okButton.setTextColor(color.data);

        // Both fonts are loaded from the assets each time an alert is shown.
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(typefaceMedium);
        alertMessage.setTypeface(typefaceRegular);
        okButton.setTypeface(typefaceRegular);
    }

}
