/*
 * Shows a candidate's employment history as table rows in a RecyclerView, one CandidateEmployment
 * per row in list order. Each bind fills eight text cells, showing "N/A" for empty fields and
 * trimmed text otherwise, and hides the bottom divider only under the final row.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.CandidateEmployment;

import java.util.List;

public class EmploymentHistoryCVAdapter extends RecyclerView.Adapter<EmploymentHistoryCVAdapter.EmploymentViewHolder> {

    private Context context;
    /**
     * Kept by reference. After the caller changes it, the adapter must be notified, because the
     * item count and the last-row divider check read this list directly.
     */
    private List<CandidateEmployment> employmentList;

    public EmploymentHistoryCVAdapter(Context context, List<CandidateEmployment> employmentList) {
        this.context = context;
        this.employmentList = employmentList;
    }

    @Override
    public EmploymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context and does not attach the row, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.employment_table_item_row, parent, false);
        return new EmploymentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EmploymentViewHolder holder, int position) {

        CandidateEmployment model = employmentList.get(position);

        // The divider under the last row is hidden; a reused holder shows it again on other rows.
        if (position == (employmentList.size() - 1))
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);

        // Every field follows the same rule: only an exact empty string becomes "N/A". So "
        // Manager " shows as "Manager", while "  " shows blank. Each getter must return non-null,
        // because equals is called on its value.
        String designation = model.getDesignation().equals("") ? "N/A" : model.getDesignation().trim();
        String company = model.getCompanyName().equals("") ? "N/A" : model.getCompanyName().trim();
        String bussiness = model.getCompanyBusiness().equals("") ? "N/A" : model.getCompanyBusiness().trim();
        String department = model.getDepartmentName().equals("") ? "N/A" : model.getDepartmentName().trim();
        // The from date, to date and experience values are shown as stored text, only trimmed.
        // Nothing parses them, reformats them or checks their order.
        String fromDate = model.getFromDate().equals("") ? "N/A" : model.getFromDate().trim();
        String toDate = model.getToDate().equals("") ? "N/A" : model.getToDate().trim();
        String year = model.getExperienceYear().equals("") ? "N/A" : model.getExperienceYear().trim();
        String description = model.getJobDescription().equals("") ? "N/A" : model.getJobDescription().trim();

        holder.positionText.setText(designation);
        holder.companyText.setText(company);
        holder.companyBusinessText.setText(bussiness);
        holder.departmentText.setText(department);
        holder.fromDateText.setText(fromDate);
        holder.toDateText.setText(toDate);
        holder.experienceText.setText(year);
        holder.jobDescriptionText.setText(description);
    }

    @Override
    public int getItemCount() {
        return employmentList.size();
    }


    /**
     * Finds the divider and the eight cell views once per inflated row, so each bind only sets
     * visibility and text.
     */
    class EmploymentViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView positionText, companyText, companyBusinessText, departmentText, fromDateText, toDateText, experienceText, jobDescriptionText;

        public EmploymentViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.employmentBottomLineView);
            positionText = itemView.findViewById(R.id.positionText);
            companyText = itemView.findViewById(R.id.companyText);
            companyBusinessText = itemView.findViewById(R.id.companyBusinessText);
            departmentText = itemView.findViewById(R.id.departmentText);
            fromDateText = itemView.findViewById(R.id.fromDateText);
            toDateText = itemView.findViewById(R.id.toDateText);
            experienceText = itemView.findViewById(R.id.experienceText);
            jobDescriptionText = itemView.findViewById(R.id.jobDescriptionText);
        }
    }
}
