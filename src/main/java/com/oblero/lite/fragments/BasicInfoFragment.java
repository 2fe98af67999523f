/*
 * Shows an employee's basic profile details in a dialog fragment. The profile arrives as a
 * Serializable in the fragment's arguments and is read back in onCreate. setupBasicInfo, called
 * from onCreateView, then copies its fields into the layout's text views. Missing values show as
 * empty text, and the official email falls back to the personal email.
 */
package com.oblero.lite.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.oblero.lite.R;
import com.oblero.lite.model.EmployeeProfileInformation;

public class BasicInfoFragment extends DialogFragment {

    /**
     * Set in onCreate from the arguments and dereferenced by setupBasicInfo. A fragment made only
     * with the no-argument constructor has null arguments, so onCreate throws a
     * NullPointerException.
     */
    private EmployeeProfileInformation profileInformation;
    private Context context;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. Only the other
     * constructor supplies the profile; it keeps it in the arguments, which a recreated fragment
     * gets back.
     */
    public BasicInfoFragment() {
    }

    /**
     * The profile goes into a Bundle under "profileInformation" rather than a field, so the
     * framework can restore it. onCreate reads it back with the same key, so the two keys must
     * stay in step.
     */
    public BasicInfoFragment(EmployeeProfileInformation profileInformation) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInformation", profileInformation);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // onCreate runs before onCreateView, so the profile is already set when setupBasicInfo
        // reads it.
        profileInformation = (EmployeeProfileInformation) getArguments().getSerializable("profileInformation");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_info, container, false);
        setupBasicInfo(view);
        return view;
    }


    /**
     * Requires profileInformation to be set. Each lookup assumes the layout has that id, since
     * calling setText on a missing view would throw.
     */
    private void setupBasicInfo(View view) {

        TextView contactText, companyNameText, divisionNameText, gradeNameText, departmentText, facilityText,
                branchNameText, dateOfJoiningText, dobText, dateOfConfirmationText, emergencyContactText,
                officialEmailText, bloodGroupText, nidText, passportText, presentAddressText, spouseNameText,
                emptyStringText;


        contactText = view.findViewById(R.id.employeeContactTextProfile);
        companyNameText = view.findViewById(R.id.companyNameTextProfile);
        divisionNameText = view.findViewById(R.id.divisionNameTextProfile);
        gradeNameText = view.findViewById(R.id.gradeNameTextProfile);
        departmentText = view.findViewById(R.id.departmentTextProfile);
        facilityText = view.findViewById(R.id.facilityTextProfile);
        branchNameText = view.findViewById(R.id.branchNameTextProfile);
        dateOfJoiningText = view.findViewById(R.id.dateOfJoiningTextProfile);
        dobText = view.findViewById(R.id.dobTextProfile);
        dateOfConfirmationText = view.findViewById(R.id.dateOfConfirmationTextProfile);
        emergencyContactText = view.findViewById(R.id.emergencyContactTextProfile);
        officialEmailText = view.findViewById(R.id.officialEmailTextProfile);
        bloodGroupText = view.findViewById(R.id.bloodGroupTextProfile);
        nidText = view.findViewById(R.id.nidTextProfile);
        passportText = view.findViewById(R.id.passportTextProfile);
        presentAddressText = view.findViewById(R.id.presentAddressTextProfile);
        spouseNameText = view.findViewById(R.id.spouseNameProfile);
        emptyStringText = view.findViewById(R.id.emptyString1);

        // Null fields are shown as empty text. Non-null values are shown unchanged, with no
        // trimming and no "N/A" substitution, unlike the training rows.
        companyNameText.setText(profileInformation.getCompanyName() == null ? "" : profileInformation.getCompanyName());
        divisionNameText.setText(profileInformation.getDivisionName() == null ? "" : profileInformation.getDivisionName());
        gradeNameText.setText(profileInformation.getGradeName() == null ? "" : profileInformation.getGradeName());
        departmentText.setText(profileInformation.getDepartmentName() == null ? "" : profileInformation.getDepartmentName());
        facilityText.setText(profileInformation.getFacilityName() == null ? "" : profileInformation.getFacilityName());
        branchNameText.setText(profileInformation.getBranchName() == null ? "" : profileInformation.getBranchName());
        dateOfJoiningText.setText(profileInformation.getEmploymentDate() == null ? "" : profileInformation.getEmploymentDate());
        dateOfConfirmationText.setText(profileInformation.getDateOfConfirmation() == null ? "" : profileInformation.getDateOfConfirmation());
        dobText.setText(profileInformation.getDateOfBirth() == null ? "" : profileInformation.getDateOfBirth());
        contactText.setText(profileInformation.getContactNo() == null ? "" : profileInformation.getContactNo());

        // The official email takes priority, and the personal email appears only when the official
        // one is null. With both null the field is blank. An empty official email string is shown
        // as is and does not trigger the fallback.
        if (profileInformation.getOfficialEmail() == null) {
            officialEmailText.setText(profileInformation.getPersonalEmail() == null ? "" : profileInformation.getPersonalEmail());
        } else {
            officialEmailText.setText(profileInformation.getOfficialEmail());
        }
        bloodGroupText.setText(profileInformation.getBloodGroup() == null ? "" : profileInformation.getBloodGroup());
        nidText.setText(profileInformation.getNid() == null ? "" : profileInformation.getNid());
        passportText.setText(profileInformation.getPassportNo() == null ? "" : profileInformation.getPassportNo());
        presentAddressText.setText(profileInformation.getPresentAddress() == null ? "" : profileInformation.getPresentAddress());
        spouseNameText.setText(profileInformation.getSpouseName() == null ? "" : profileInformation.getSpouseName());
        // The contact name and number share one text view on two lines. A name with no number ends
        // with a bare newline, and with both null the view holds only the newline.
        emergencyContactText.setText((profileInformation.getEmergencyContactName() == null ? "" : profileInformation.getEmergencyContactName()) + "\n" + (profileInformation.getEmergencyContactNo() == null ? "" : profileInformation.getEmergencyContactNo()));

        // The placeholder view is always cleared, whatever text the layout gives it.
        emptyStringText.setText("");

    }
}
