/*
 * Lists vehicle requisition history entries, each showing requisition type, applied date and
 * status, with nulls shown as empty text. The applied date has its 'T' separator replaced by a
 * space before Util formats it. Tapping a row forwards the view and adapter position to the
 * OnClickListener.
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
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.VehicleRequisitionHistory;
import com.oblero.lite.utils.Util;

import java.util.List;

public class RequisitionHistoryAdapter extends RecyclerView.Adapter<RequisitionHistoryAdapter.RequisitionHistoryViewHolder> {

    private Context context;

    private List<VehicleRequisitionHistory> vehicleRequisitionHistories;

    private OnClickListener onClickListener;


    /**
     * The list must not be null, since getItemCount reads its size; the reference is stored, not
     * copied.
     */
    public RequisitionHistoryAdapter(Context context, List<VehicleRequisitionHistory> vehicleRequisitionHistories, OnClickListener onClickListener) {
        this.context = context;
        this.vehicleRequisitionHistories = vehicleRequisitionHistories;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RequisitionHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.requisition_history_item,parent,false);
        return new RequisitionHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequisitionHistoryViewHolder holder, int position) {

        VehicleRequisitionHistory vehicleRequisitionHistory = vehicleRequisitionHistories.get(position);

        // Null shows empty text, and other values are trimmed of surrounding spaces.
        holder.requisitionTypeText.setText(vehicleRequisitionHistory.getRequisitionTypeName()==null?"":vehicleRequisitionHistory.getRequisitionTypeName().trim());
        // An ISO-style timestamp with 'T' between date and time becomes space-separated before
        // Util.getDateForVehicleHistoryItem formats it.
        holder.appliedOnText.setText(vehicleRequisitionHistory.getAppliedDate() ==null?"": Util.getDateForVehicleHistoryItem(vehicleRequisitionHistory.getAppliedDate().replace('T',' ')));
        // Same null and trim handling as the type text.
        holder.statusText.setText(vehicleRequisitionHistory.getStatus()==null?"":vehicleRequisitionHistory.getStatus().trim());

    }

    @Override
    public int getItemCount() {
        return vehicleRequisitionHistories.size();
    }

    class RequisitionHistoryViewHolder extends RecyclerView.ViewHolder{

        TextView requisitionTypeText;
        TextView appliedOnText;
        TextView statusText;

        public RequisitionHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            requisitionTypeText = itemView.findViewById(R.id.requisitionTypeText);
            appliedOnText  = itemView.findViewById(R.id.appliedDateText);
            statusText = itemView.findViewById(R.id.statusText);

            // The item has no parent yet, so getRootView() returns the item view itself and the
            // whole row takes the tap.
            itemView.getRootView().setOnClickListener(v -> onClickListener.onItemClickListener(v,getAdapterPosition()));

        }
    }
}
