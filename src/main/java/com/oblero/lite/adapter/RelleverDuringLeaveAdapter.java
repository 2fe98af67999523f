/*
 * Lists RelleverDuringLeaveModel entries by employee name, each with a close icon. Tapping the
 * icon forwards the view and adapter position to the OnClickListener; the adapter itself never
 * changes relleverEmpList, so any removal and refresh happen in the listener's code.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.RelleverDuringLeaveModel;

import java.util.List;

public class RelleverDuringLeaveAdapter extends RecyclerView.Adapter<RelleverDuringLeaveAdapter.RelleverDuringLeaveViewHolder> {

    private List<RelleverDuringLeaveModel> relleverEmpList;
    private Context context;
    private OnClickListener onClickListener;


    /**
     * Stores the list reference; changes made to it show up after the adapter is notified.
     */
    public RelleverDuringLeaveAdapter(List<RelleverDuringLeaveModel> relleverEmpList, Context context, OnClickListener onClickListener) {
        this.relleverEmpList = relleverEmpList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RelleverDuringLeaveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rellever_during_leave_cell, parent, false);
        return new RelleverDuringLeaveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RelleverDuringLeaveViewHolder holder, final int position) {

        RelleverDuringLeaveModel relleverDuringLeaveModel = relleverEmpList.get(position);
        // Only the name is bound; the close icon looks the same on every row.
        holder.relleverDuringLeave_empName.setText(relleverDuringLeaveModel.getEmployeeName());

    }

    @Override
    public int getItemCount() {
        return relleverEmpList.size();
    }

    class RelleverDuringLeaveViewHolder extends RecyclerView.ViewHolder{

        private TextView relleverDuringLeave_empName;
        private ImageView removeImage;

        RelleverDuringLeaveViewHolder(@NonNull View itemView) {
            super(itemView);

            relleverDuringLeave_empName = itemView.findViewById(R.id.relllever_during_leave_emp_name);

            // The close icon is the only view that forwards taps.
            removeImage = itemView.findViewById(R.id.relllever_during_leave_closeImage);

            // Position is read at tap time, so it stays right after earlier rows are removed; it
            // is RecyclerView.NO_POSITION (-1) during a removal.
            removeImage.setOnClickListener(v -> onClickListener.onItemClickListener(v,getAdapterPosition()));

        }
    }
}
