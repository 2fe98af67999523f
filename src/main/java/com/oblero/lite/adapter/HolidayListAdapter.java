/*
 * Shows a list of holidays, one row per Holiday, each with a labelled description and a date
 * reformatted by Util.replaceAndParseDateToddMMyyyy. RecyclerView calls onCreateViewHolder to
 * inflate holiday_list_row and keep its two text views in the holder, then onBindViewHolder to
 * fill them for a position. getItemCount bounds those positions by the size of the list passed to
 * the constructor.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.Holiday;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.HolidayListViewHolder> {


    /**
     * Only the reference to the caller's list is stored, so later changes to it appear only once
     * the caller notifies the adapter.
     */
    private ArrayList<Holiday> holidayList;
    private Context context;

    public HolidayListAdapter(ArrayList<Holiday> list, Context context) {
        holidayList = list;
        this.context = context;
    }


    @Override
    public HolidayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holiday_list_row, parent, false);
        return new HolidayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HolidayListViewHolder holder, int position) {

        Holiday holiday =holidayList.get(position);
        holder.description.setText("Description: "+holiday.getDescription());
        holder.date.setText("Date: "+ Util.replaceAndParseDateToddMMyyyy(holiday.getHolidayDate()));
        // Marking the holder not recyclable makes RecyclerView drop it after it leaves the screen
        // instead of reusing it for another row.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        return holidayList.size();
    }

    class HolidayListViewHolder extends RecyclerView.ViewHolder {

        private TextView description;
        private TextView date;

        HolidayListViewHolder(View holidayListItemView) {
            super(holidayListItemView);
            description = itemView.findViewById(R.id.textview_desc);
            date = itemView.findViewById(R.id.textview_date_holiday);
        }
    }
}
