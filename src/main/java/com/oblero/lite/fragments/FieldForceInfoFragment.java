/*
 * Shows an employee's field-force details (a region name, two codes and a location) in a dialog
 * fragment. Like BasicInfoFragment, it carries the profile in its arguments, reads it back in
 * onCreate and fills the text views from onCreateView, showing null values as empty text.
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

public class FieldForceInfoFragment extends DialogFragment {
    private EmployeeProfileInformation profileInformation;
    private Context context;


    /**
     * The framework uses this constructor when recreating the fragment and restores the arguments
     * set by the other constructor. Used on its own, getArguments is null and onCreate throws.
     */
    public FieldForceInfoFragment() {
    }

    /**
     * setupFieldForceInfo reads this profile, so the fragment has to be built with this
     * constructor. The profile is kept in the arguments, which a recreated fragment gets back.
     */
    public FieldForceInfoFragment(EmployeeProfileInformation profileInformation) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInformation", profileInformation);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The key must match the one written in the profile constructor, and the cast assumes the
        // stored value is an EmployeeProfileInformation.
        profileInformation = (EmployeeProfileInformation) getArguments().getSerializable("profileInformation");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_field_force_info, container, false);
        setupFieldForceInfo(view);
        return view;
    }

    private void setupFieldForceInfo(View view) {
        TextView RSMRegionText, DSMCodeText, PSOCodeText,PSOLocationText;

        RSMRegionText = view.findViewById(R.id.RSMRegionTextProfile);
        DSMCodeText = view.findViewById(R.id.DSMCodeProfile);
        PSOCodeText = view.findViewById(R.id.PSOCodeProfile);
        PSOLocationText = view.findViewById(R.id.PSOLocationTextProfile);


        // Each field is copied as is, with null shown as empty text.
        RSMRegionText.setText(profileInformation.getRSMRegionName() == null ? "" : profileInformation.getRSMRegionName());
        DSMCodeText.setText(profileInformation.getDSMCode() == null ? "" : profileInformation.getDSMCode());
        PSOCodeText.setText(profileInformation.getPSOCode() == null ? "" : profileInformation.getPSOCode());
        PSOLocationText.setText(profileInformation.getPSOLocationName() == null ? "" : profileInformation.getPSOLocationName());

    }
}
