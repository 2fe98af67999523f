/*
 * Shows leave approval records, one row per LeaveApproval, with labelled name, leave type, status,
 * applied and approve dates, plus the leave period and number of days. The start and end dates go
 * through Util.parseDateToddMMyyyy and are joined as "<start> to <end>". The applied and approve
 * dates are shown exactly as the model returns them. onBindViewHolder picks the singular or plural
 * unit word beside the day count by parsing that count as a float.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.LeaveApproval;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class LeaveApprovalAdapter extends RecyclerView.Adapter<LeaveApprovalAdapter.LeaveApprovalViewHolder> {

    /**
     * The constructor stores the caller's list by reference, and the adapter only reads from it.
     */
    private ArrayList<LeaveApproval> approvalsList;
    private Context context;
    public LeaveApprovalAdapter(ArrayList<LeaveApproval> approvalsList, Context context) {
        this.approvalsList =approvalsList;
        this.context = context;
    }

    @Override
    public LeaveApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leave_approval_list_row,parent,false);
        return new LeaveApprovalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaveApprovalViewHolder holder, int position) {

        LeaveApproval approval =approvalsList.get(position);
        holder.nameText.setText("Name: "+approval.getEmployeeName());
        holder.typeText.setText("Leave Type: "+approval.getLeaveTypeName());
        holder.statusText.setText("Status: "+approval.getStatus());
        holder.appliedDateText.setText("Applied date: "+approval.getAppaliedDate());
        holder.approveDateText.setText("Approve date: "+approval.getApproveDate());
        holder.dateText.setText(Util.parseDateToddMMyyyy(approval.getStartDate())+" to "+ Util.parseDateToddMMyyyy(approval.getEndDate()));
        // The total is a String, because it is also passed to Float.parseFloat below. It is shown
        // as returned, so "1.5" stays "1.5".
        holder.totalLeaveText.setText(approval.getTotalDays());
        holder.empIdText.setText(approval.getEmployeeId());
        // Only totals above 1 read "days": "2" or "1.5" give "days", while "1" or "0.5" give
        // "day". A null total throws NullPointerException and a non-numeric one throws
        // NumberFormatException, and either exception leaves onBindViewHolder.
        if(Float.parseFloat(approval.getTotalDays())>1.0f)
        {
            holder.dayLabelText.setText("days");
        }
        else
        {
            holder.dayLabelText.setText("day");
        }

    }

    @Override
    public int getItemCount() {
        return approvalsList.size();
    }

    /**
     * Looks up all nine row views once, so binding only has to set text.
     */
    class LeaveApprovalViewHolder extends RecyclerView.ViewHolder
    {

        private TextView nameText;
        private TextView empIdText;           //employee id
        private TextView typeText;
        private TextView appliedDateText;
        private TextView approveDateText;
        private TextView statusText;
        private  TextView dateText;             //TextView containing leave Start & End date
        private  TextView totalLeaveText;
        private  TextView dayLabelText;

        LeaveApprovalViewHolder(View leaveApprovalView){
            super(leaveApprovalView);

            empIdText=itemView.findViewById(R.id.list_leave_approval_row_employeeId);
            nameText=itemView.findViewById(R.id.list_leave_approval_row_employeeName);
            typeText=itemView.findViewById(R.id.list_leave_approval_row_type);
            dateText=itemView.findViewById(R.id.list_leave_approval_row_leaveDate);
            appliedDateText=itemView.findViewById(R.id.list_leave_approval_row_leave_applyDate);
            approveDateText=itemView.findViewById(R.id.list_leave_approval_row_approve_date);
            statusText=itemView.findViewById(R.id.list_leave_approval_row_approve_status);
            totalLeaveText=itemView.findViewById(R.id.total_leave_textview);
            dayLabelText=itemView.findViewById(R.id.dayLabel);
        }
    }

}
