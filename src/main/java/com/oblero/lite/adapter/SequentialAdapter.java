/*
 * Lists the answer text of each SurveyQuestionAnswer as a plain text row, in list order. Rows are
 * display only, with no click handling, so the caller's list order is what the user sees.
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
import com.oblero.lite.model.SurveyQuestionAnswer;

import java.util.ArrayList;

public class SequentialAdapter extends RecyclerView.Adapter<SequentialAdapter.SequentialViewHolder> {

    private Context context;
    private ArrayList<SurveyQuestionAnswer> answerList;

    /**
     * Keeps the list reference, so reordering that list and notifying the adapter changes the
     * displayed order.
     */
    public SequentialAdapter(Context context, ArrayList<SurveyQuestionAnswer> answerList) {
        this.context = context;
        this.answerList = answerList;
    }

    @NonNull
    @Override
    public SequentialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.sequential_item,parent,false);
        return new SequentialViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SequentialViewHolder holder, int position) {
        // Only the answer text is shown; other SurveyQuestionAnswer fields are not bound.
        holder.optionText.setText(answerList.get(position).getAnswer());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return answerList.size();
    }

    class SequentialViewHolder extends RecyclerView.ViewHolder{

        TextView optionText;

        public SequentialViewHolder(@NonNull View itemView) {
            super(itemView);

            optionText = itemView.findViewById(R.id.sequentialText);
        }
    }
}
