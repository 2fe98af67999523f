/*
 * Shows a candidate's education records as table rows in a RecyclerView, one CandidateEducation
 * per row in list order. Each bind fills five text cells, showing "N/A" for empty fields and
 * trimmed text otherwise, and hides the bottom divider only on the final row.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.CandidateEducation;

import java.util.List;

public class EducationCVAdapter extends RecyclerView.Adapter<EducationCVAdapter.EducationViewHolder> {

    private Context context;
    /**
     * Kept by reference. After the caller changes it, the adapter must be notified, because
     * getItemCount and the last-row check read this list directly.
     */
    private List<CandidateEducation> candidateEducationList;

    public EducationCVAdapter(Context context, List<CandidateEducation> candidateEducationList) {
        this.context = context;
        this.candidateEducationList = candidateEducationList;
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's. The row is not
        // attached, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.education_table_item_row, parent, false);
        return new EducationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {

        CandidateEducation model = candidateEducationList.get(position);

        // The divider under the last row is hidden; a reused holder shows it again on other rows.
        if (position == (candidateEducationList.size() - 1))
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);

        // Only an exact empty string becomes "N/A"; any other value is trimmed. So "  BSc " shows
        // as "BSc", while "   " shows as blank. Each getter must return non-null, since equals is
        // called on its value.
        String degree = model.getCertificate().equals("") ? "N/A" : model.getCertificate().trim();
        String group = model.getMajorOrGroup().equals("") ? "N/A" : model.getMajorOrGroup().trim();
        String year = model.getYearOfCompletion().equals("") ? "N/A" : model.getYearOfCompletion().trim();
        String result = model.getResult().equals("") ? "N/A" : model.getResult().trim();
        String institution = model.getInstitute().equals("") ? "N/A" : model.getInstitute().trim();

        holder.degreeText.setText(degree);
        holder.groupText.setText(group);
        holder.yearOfCompletionText.setText(year);
        holder.resultText.setText(result);
        holder.instituteText.setText(institution);
    }

    @Override
    public int getItemCount() {
        return candidateEducationList.size();
    }


    /**
     * Looks up the row's cell views once per inflated row, so each bind reuses them instead of
     * searching the view tree again.
     */
    class EducationViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView degreeText, groupText, yearOfCompletionText, resultText, instituteText;

        public EducationViewHolder(View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.tableBottomLineView);
            degreeText = itemView.findViewById(R.id.degreeText);
            groupText = itemView.findViewById(R.id.groupText);
            yearOfCompletionText = itemView.findViewById(R.id.yearOfCompletionText);
            resultText = itemView.findViewById(R.id.resultText);
            instituteText = itemView.findViewById(R.id.instituteText);
        }
    }
}
