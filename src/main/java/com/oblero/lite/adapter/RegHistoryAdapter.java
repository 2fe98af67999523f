/*
 * Shows attendance approval history rows, each with the date range, applied date and time,
 * adjustment type, status and reason behind fixed labels. Dates go through the Util parse helpers
 * before display. Rows are display only: no click handling is wired.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class RegHistoryAdapter  extends RecyclerView.Adapter<RegHistoryAdapter.RegHistoryViewHolder> {

    private ArrayList<AttendanceApproval> historyList;
    private Context context;

    /**
     * historyList must not be null, since getItemCount reads its size; the reference is kept, not
     * copied.
     */
    public RegHistoryAdapter(ArrayList<AttendanceApproval> historyList, Context context) {
        this.historyList = historyList;
        this.context = context;
    }


    @NonNull
    @Override
    public RegHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the parent's context for inflation rather than the stored context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_reg_history_list_row, parent, false);
        return new RegHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RegHistoryViewHolder holder, int position) {
        AttendanceApproval approval = historyList.get(position);

        // Both ends use the same day-month-year format, so a one-day entry shows the same date
        // twice.
        holder.dateText.setText("Date: " + Util.parseDateToddMMyyyy(approval.getFromDate()) + " to " +
                Util.parseDateToddMMyyyy(approval.getToDate()));

        // Uses the Hm variant of the helper, so the applied date includes the time.
        holder.appliedDateText.setText("Applied Date: " + Util.parseDateToddMMyyyyHm(approval.getAppliedDate()));

        holder.typeText.setText("Type: " + approval.getAdjustmentTypeName());

        // Shows getStatus() under the "State" label; a null status reads "State : null".
        holder.stateNameText.setText("State : " + approval.getStatus());

        // Same concatenation, so a null reason shows as "Reason : null".
        holder.reasonText.setText("Reason : " + approval.getReason());

    }


    @Override
    public int getItemCount() {
        // Row count follows the list size directly.
        return historyList.size();
    }

    class RegHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText, appliedDateText, typeText, reasonText, stateNameText;

        RegHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.list_reg_hist_row_from_date);
            appliedDateText = itemView.findViewById(R.id.list_reg_hist_row_approve_applied_date);
            typeText = itemView.findViewById(R.id.list_reg_hist_row_adj_type);
            reasonText = itemView.findViewById(R.id.list_reg_hist_row_reason);
            stateNameText = itemView.findViewById(R.id.list_reg_hist_row_approve_state_name);
        }
    }
}
