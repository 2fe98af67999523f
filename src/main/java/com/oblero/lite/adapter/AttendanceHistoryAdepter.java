/*
 * Renders attendance history rows (date, in and out time, working hours and status) and sends taps
 * on the status and remarks areas to two separate listeners. onBindViewHolder restyles each row
 * from its record. The status is blue and underlined only when the record has adjustment types and
 * ownHistory is set. A remarks icon appears when remarks exist. The four time columns take the
 * record's colour code unless it is empty or white. Each branch sets its state both ways, so a
 * recycled row keeps nothing from its previous record.
 */
package com.oblero.lite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.AttendanceHistory;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class AttendanceHistoryAdepter extends RecyclerView.Adapter<AttendanceHistoryAdepter.AttendanceHistoryViewHolder> {

    private Context context;
    private ArrayList<AttendanceHistory> attendanceHistoryList;
    private OnClickListener onStatusClickListener, onRemarksClickListener;
    /**
     * When false, the status is always shown plain and gray, whatever adjustment types the record
     * has.
     */
    private boolean ownHistory;

    public AttendanceHistoryAdepter(Context context, ArrayList<AttendanceHistory> list, OnClickListener onStatusClickListener, OnClickListener onRemarksClickListener, boolean ownHistory) {

        this.attendanceHistoryList = list;
        this.context = context;
        this.onStatusClickListener = onStatusClickListener;
        this.onRemarksClickListener = onRemarksClickListener;
        this.ownHistory = ownHistory;
    }

    @Override
    public AttendanceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_attendance_history_item, parent, false);
        return new AttendanceHistoryViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(AttendanceHistoryViewHolder holder, int position) {

        AttendanceHistory attendanceHistory = attendanceHistoryList.get(position);
        holder.date.setText(Util.getDay(attendanceHistory.getAttendanceDate()));
        holder.inTime.setText(attendanceHistory.getIntime());
        holder.outTime.setText(attendanceHistory.getOutTime());
        holder.working.setText(attendanceHistory.getWorkingHour());


        // The null check comes before size(), so a null list is never sized. All three conditions
        // must hold for the highlighted style.
        if (attendanceHistory.getAdjustmentTypes() != null && attendanceHistory.getAdjustmentTypes().size() > 0 && ownHistory) {
            holder.status.setTextColor(context.getResources().getColor(R.color.intertek_blue_dark));
            SpannableString content = new SpannableString(attendanceHistory.getStatus());
            // The underline covers the whole status, from index 0 to its length, so a status
            // "Late" gets a span from 0 to 4.
            content.setSpan(new UnderlineSpan(), 0, attendanceHistory.getStatus().length(), 0);
            holder.status.setText(content);

        } else {

            holder.status.setTextColor(context.getResources().getColor(R.color.intertek_gray));
            holder.status.setText(attendanceHistory.getStatus());

        }

        // An empty string counts as no remarks, so the icon is hidden for both null and "".
        if (attendanceHistory.getRemarks() != null && !attendanceHistory.getRemarks().equals("")) {
            holder.remarksIcon.setVisibility(View.VISIBLE);
        } else {
            holder.remarksIcon.setVisibility(View.GONE);
        }

        // Null, empty and the four listed spellings of white (with or without '#', lower or upper
        // case) all fall back to the default text colour.
        if (attendanceHistory.getColorCode() != null && !attendanceHistory.getColorCode().equals("") && !attendanceHistory.getColorCode().equals("#ffffff") && !attendanceHistory.getColorCode().equals("ffffff")
                && !attendanceHistory.getColorCode().equals("#FFFFFF") && !attendanceHistory.getColorCode().equals("FFFFFF")
        ) {
            holder.date.setTextColor(Color.parseColor(attendanceHistory.getColorCode()));
            holder.inTime.setTextColor(Color.parseColor(attendanceHistory.getColorCode()));
            holder.outTime.setTextColor(Color.parseColor(attendanceHistory.getColorCode()));
            holder.working.setTextColor(Color.parseColor(attendanceHistory.getColorCode()));
        } else {
            // The default dark gray is set explicitly, so a reused row that last showed a coloured
            // record is reset.
            holder.date.setTextColor(Color.parseColor("#474E54"));
            holder.inTime.setTextColor(Color.parseColor("#474E54"));
            holder.outTime.setTextColor(Color.parseColor("#474E54"));
            holder.working.setTextColor(Color.parseColor("#474E54"));
        }

    }

    @Override
    public int getItemCount() {
        return attendanceHistoryList.size();
    }

    class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView date, inTime, outTime, working, status;
        RelativeLayout remarksView;
        ImageView remarksIcon;

        AttendanceHistoryViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.list_date);
            inTime = itemView.findViewById(R.id.list_intime);
            outTime = itemView.findViewById(R.id.list_outtime);
            working = itemView.findViewById(R.id.list_working);
            status = itemView.findViewById(R.id.list_status);
            remarksIcon = itemView.findViewById(R.id.icon_remarks);
            remarksView = itemView.findViewById(R.id.list_remarks);

            // Set once per holder. The status tap fires whether or not the status is underlined,
            // and it passes the position current at tap time.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStatusClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });

            // The remarks tap is bound to the list_remarks container rather than the icon, so it
            // stays attached while the icon is GONE.
            remarksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemarksClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }


}
