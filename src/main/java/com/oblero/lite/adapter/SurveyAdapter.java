/*
 * Shows a list of surveys in a RecyclerView, one card per entry with title, publish date and end
 * date. The adapter keeps the caller's list and reads it by position at bind time. A tap on a card
 * passes the tapped view and the holder's current adapter position to the supplied listener.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.SurveyList;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    private Context context;
    private ArrayList<SurveyList> surveyList;
    private OnClickListener clickListener;

    public SurveyAdapter(Context context, ArrayList<SurveyList> surveyList, OnClickListener clickListener) {
        this.context = context;
        this.surveyList = surveyList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public SurveyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.survey_list_item, parent, false);
        return new SurveyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SurveyViewHolder holder, int position) {
        SurveyList survey = surveyList.get(position);
        holder.titleText.setText(survey.getSurveyTitle());
        // Only the text before the first "T" goes to the formatter, so a timestamp shaped like
        // yyyy-MM-ddThh:mm:ss loses its time part; a null date throws a NullPointerException here.
        holder.publishDateText.setText(Util.parseDateToddMMyyyyForLeave(survey.getPublishedDate().split("T")[0]));
        holder.endDateText.setText(Util.parseDateToddMMyyyyForLeave(survey.getEndDate().split("T")[0]));
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    class SurveyViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, publishDateText, endDateText;
        CardView surveyCard;

        public SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleSurveyListItem);
            endDateText = itemView.findViewById(R.id.endDateSurveyListItem);
            publishDateText = itemView.findViewById(R.id.publishDateSurveyListItem);


            surveyCard = itemView.findViewById(R.id.surveyCard);
            // The listener is set once, when the holder is created. So getAdapterPosition is read
            // at tap time, giving the row the holder shows now rather than the row it was created
            // for.
            surveyCard.setOnClickListener(v->clickListener.onItemClickListener(v,getAdapterPosition()));


        }
    }
}
