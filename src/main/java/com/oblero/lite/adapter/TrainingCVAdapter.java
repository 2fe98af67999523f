/*
 * Lists a candidate's training records in a RecyclerView, one table-style row per record. Each
 * bind fills the row's text views from the record at that position and shows "N/A" for empty
 * strings. The row's separator line is hidden on the last item only.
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
import com.oblero.lite.model.CandidateTraining;

import java.util.List;

public class TrainingCVAdapter extends RecyclerView.Adapter<TrainingCVAdapter.TrainingViewHolder> {
    private Context context;
    private List<CandidateTraining> candidateTrainingList;

    public TrainingCVAdapter(Context context, List<CandidateTraining> candidateTrainingList) {
        this.context = context;
        this.candidateTrainingList = candidateTrainingList;
    }

    @NonNull
    @Override
    public TrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.training_table_item_row, parent, false);
        return new TrainingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingViewHolder holder, int position) {
        CandidateTraining training = candidateTrainingList.get(position);

        // Holders are recycled, so visibility is set in both branches. Otherwise a holder that
        // once showed the last row would keep its line hidden when reused for another position.
        if (position == candidateTrainingList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // The empty check runs before trim, so a value of only spaces passes it and shows as blank
        // text rather than "N/A". A null value throws at equals.
        holder.trainingTitleText.setText(training.getTrainingTitle().equals("") ? "N/A" : training.getTrainingTitle().trim());
        holder.trainerText.setText(training.getTrainer().equals("") ? "N/A" : training.getTrainer().trim());
        holder.trainingInstituteText.setText(training.getTrainingInstitute().equals("") ? "N/A" : training.getTrainingInstitute().trim());
        holder.locationText.setText(training.getLocation().equals("") ? "N/A" : training.getLocation().trim());
        holder.durationText.setText(training.getDuration().equals("") ? "N/A" : training.getDuration().trim());
        holder.fromDateText.setText(training.getTrainingFrom().equals("") ? "N/A" : training.getTrainingFrom().trim());
        holder.toDateText.setText(training.getTrainingTo().equals("") ? "N/A" : training.getTrainingTo().trim());
        holder.topicsCoveredText.setText(training.getTopicsCovered().equals("") ? "N/A" : training.getTopicsCovered().trim());
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, so changes the caller makes appear only
        // once the adapter is notified.
        return candidateTrainingList.size();
    }

    class TrainingViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's bottom separator, which onBindViewHolder toggles so the final row has none.
         */
        View line;
        TextView trainingTypeText, trainingTitleText, trainerText, trainingInstituteText, locationText,
                durationText, fromDateText, toDateText, topicsCoveredText;

        public TrainingViewHolder(@NonNull View itemView) {
            super(itemView);

            line=itemView.findViewById(R.id.trainingBottomLineView);
            trainingTypeText = itemView.findViewById(R.id.trainingTypeText);
            trainingTitleText = itemView.findViewById(R.id.trainingTitleText);
            trainerText = itemView.findViewById(R.id.trainerText);
            trainingInstituteText = itemView.findViewById(R.id.trainingInstituteText);
            locationText = itemView.findViewById(R.id.locationText);
            durationText = itemView.findViewById(R.id.durationText);
            fromDateText = itemView.findViewById(R.id.fromDateText);
            toDateText = itemView.findViewById(R.id.toDateText);
            topicsCoveredText = itemView.findViewById(R.id.topicsCoveredText);
        }
    }
}
