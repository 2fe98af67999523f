/*
 * Shows attendance approval tasks with the employee's photo, name, id, adjustment type, status and
 * a time label built from the applied date. The constructor stores only the context and an
 * employee name, and the rows come from setTaskList. getItemCount reports zero until a list is
 * set, so the adapter can be attached before the data arrives. The time label comes from
 * Util.getDateTimeCountForTask, and the photo is loaded with Glide using the employee id.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.utils.Util;

import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.AttendanceApprovalViewHolder> {
    private List<AttendanceApproval> approvalsList;
    /**
     * Used by Glide and to build the photo URL, so it has to stay usable for as long as rows are
     * bound.
     */
    private Context context;
    private String employeeName;

    public MyTaskAdapter(Context context, String employeeName) {
        this.context = context;
        this.employeeName = employeeName;
    }

    /**
     * Replaces only the reference and does not notify observers. The RecyclerView shows the new
     * rows after the caller calls a notify method such as notifyDataSetChanged.
     */
    public void setTaskList(List<AttendanceApproval> approvalsList) {
        this.approvalsList = approvalsList;
    }

    @Override
    public AttendanceApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_approval_list_row, parent, false);
        return new AttendanceApprovalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceApprovalViewHolder holder, int position) {

        // Positions are limited by getItemCount, so this runs only after a non-null list has been
        // set.
        AttendanceApproval approval = approvalsList.get(position);
        holder.timeCountText.setText(Util.getDateTimeCountForTask(approval.getAppliedDate()));
        holder.nameText.setText("Name: " + approval.getEmployeeName());
        holder.typeText.setText("Type: " + approval.getAdjustmentTypeName());
        holder.statusText.setText("Status: " + approval.getStatus());
        holder.empIdText.setText("ID: " + approval.getEmployeeId());

        // The photo URL is the same pattern as elsewhere: the base from Util.getCustomUrl, which
        // has to end with "/", followed by the endpoint, the employee id and the secure token.
        // error_image covers both the loading state and a failed load.
        Glide.with(context)
                .load(Util.getCustomUrl(context) + "api/Employee/ProfilePhoto" + "?empId=" + approval.getEmployeeId()
                        + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(context))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setTaskList call, counts as empty instead of throwing.
        return approvalsList == null ? 0 : approvalsList.size();
    }

    class AttendanceApprovalViewHolder extends RecyclerView.ViewHolder {

        private TextView empIdText;
        private TextView nameText;
        private TextView typeText;
        private TextView statusText;
        private ImageView imageView;
        private TextView timeCountText;


        AttendanceApprovalViewHolder(View attendanceApprovalView) {
            super(attendanceApprovalView);

            empIdText = attendanceApprovalView.findViewById(R.id.list_attendance_approval_row_employeeId);
            nameText = attendanceApprovalView.findViewById(R.id.list_attendance_approval_row_employeeName);
            typeText = attendanceApprovalView.findViewById(R.id.list_attendance_approval_row_type);
            statusText = attendanceApprovalView.findViewById(R.id.list_attendance_approval_row_approve_status);
            imageView = attendanceApprovalView.findViewById(R.id.attendance_information_employeeImage_row);
            timeCountText = attendanceApprovalView.findViewById(R.id.list_attendance_approval_row_time_count);
        }
    }

}
