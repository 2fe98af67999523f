/*
 * Shows an employee's nominees in a dialog as a vertical RecyclerView list, using the same
 * EmployeeEducationAdapter as the education dialog. The nominee list and a type number are stored
 * in the fragment arguments by the two-argument constructor, read back in onCreate and passed to
 * the adapter in onCreateView with an empty education list.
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
import com.oblero.lite.model.Nominee;

import java.util.ArrayList;
import java.util.List;

public class ProfileNomineeFragment extends DialogFragment {

    private List<Nominee> employeeNomineeList;
    /**
     * Passed straight to the adapter as its type argument; this fragment does not read it itself.
     */
    private int type;

    private Context context;

    public ProfileNomineeFragment() {
    }

    /**
     * The list and type are kept in the arguments, which a recreated fragment gets back.
     */
    public ProfileNomineeFragment(List<Nominee> employeeNomineeList, int type) {
        Bundle bundle = new Bundle();
        // The copy into an ArrayList makes the list storable with putSerializable.
        bundle.putSerializable("employeeNomineeList", new ArrayList<>(employeeNomineeList));
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        employeeNomineeList = (List<Nominee>) getArguments().getSerializable("employeeNomineeList");
        // getInt returns 0 if "type" is absent.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_nominee, container, false);

        RecyclerView nomineeRecyclerView = rootView.findViewById(R.id.nomineeRecyclerView);
        nomineeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        nomineeRecyclerView.setNestedScrollingEnabled(false);

        // The nominee list goes in the adapter's third parameter, while the education list, its
        // second, is left empty.
        EmployeeEducationAdapter employeeNomineeAdapter = new EmployeeEducationAdapter(context, new ArrayList<>(), employeeNomineeList, type);
        nomineeRecyclerView.setAdapter(employeeNomineeAdapter);
        employeeNomineeAdapter.notifyDataSetChanged();

        return rootView;
    }

}
