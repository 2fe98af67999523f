/*
 * Shows Anniversary records in a RecyclerView, one anniversary_list_row per entry. RecyclerView
 * inflates rows through onCreateViewHolder, fills each one from the list position in
 * onBindViewHolder, and takes the row count from getItemCount. The list passed to the constructor
 * is the one read on every bind.
 */
package com.oblero.lite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.Anniversary;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class AnniversaryAdapter extends RecyclerView.Adapter<AnniversaryAdapter.AnniversaryListViewHolder> {
    private Context context;
    /**
     * Must not be null: getItemCount calls size() on it without a check.
     */
    private ArrayList<Anniversary> anniversaryList;

    public AnniversaryAdapter(ArrayList<Anniversary> anniversaryList, Context context) {
        this.anniversaryList = anniversaryList;
        this.context = context;
    }


    @Override
    public AnniversaryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.anniversary_list_row, parent, false);
        return new AnniversaryListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AnniversaryListViewHolder holder, int position) {
        Anniversary anniversary = anniversaryList.get(position);
        // Builds "name (id) " with a trailing space, so a name Ann with id 12 reads "Ann (12) ".
        holder.description.setText(anniversary.getEmployeeName() + " (" + anniversary.getEmployeeId() + ") ");
        // Puts the date from Util.parseDateToWithoutYear in brackets, then the year count, so 5
        // years makes the text end in "] 5".
        holder.yearText.setText("[" + Util.parseDateToWithoutYear(anniversary.getAnniversaryDate()) + "] " + anniversary.getYears());
    }

    @Override
    public int getItemCount() {
        return anniversaryList.size();
    }

    class AnniversaryListViewHolder extends RecyclerView.ViewHolder {

        private TextView description;
        private TextView yearText;

        AnniversaryListViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.anniversary_desc);
            yearText = itemView.findViewById(R.id.anniversary_year_text);
        }
    }
}
