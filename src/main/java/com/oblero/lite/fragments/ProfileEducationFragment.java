/*
 * Shows an employee's education entries in a dialog as a vertical RecyclerView list. The list is
 * stored in the fragment arguments by the one-argument constructor, read back in onCreate and
 * handed to EmployeeEducationAdapter in onCreateView with an empty nominee list and type 1.
 */
package com.oblero.lite.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.adapter.EmployeeEducationAdapter;
import com.oblero.lite.model.EmployeeEducation;

import java.util.ArrayList;
import java.util.List;

public class ProfileEducationFragment extends DialogFragment {

    private List<EmployeeEducation> employeeEducationList;

    private Context context;

    public ProfileEducationFragment() {
    }

    /**
     * The list is kept in the arguments, which a recreated fragment gets back.
     */
    public ProfileEducationFragment(List<EmployeeEducation> employeeEducationList) {
        Bundle bundle = new Bundle();
        // The entries are copied into an ArrayList because putSerializable needs a Serializable,
        // which ArrayList is.
        bundle.putSerializable("employeeEducationList", new ArrayList<>(employeeEducationList));
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The arguments must have been set by the list constructor; the unchecked cast returns the
        // same ArrayList stored there.
        employeeEducationList = (List<EmployeeEducation>) getArguments().getSerializable("employeeEducationList");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_education, container, false);

        RecyclerView educationRecyclerView = rootView.findViewById(R.id.educationRecyclerView);
        educationRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so the list does not scroll on its own inside a scrolling
        // parent.
        educationRecyclerView.setNestedScrollingEnabled(false);

        // The same adapter class serves nominees; here the education list goes in and the nominee
        // list is left empty.
        EmployeeEducationAdapter employeeEducationAdapter = new EmployeeEducationAdapter(context, employeeEducationList, new ArrayList<>(), 1);
        educationRecyclerView.setAdapter(employeeEducationAdapter);
        employeeEducationAdapter.notifyDataSetChanged();

        return rootView;
    }

}
