/*
 * Lists either an employee's education records or their nominees in a RecyclerView, using one row
 * layout for both. The type flag picks the source. Type 1 reads educationList and labels the two
 * fields Certificate and Institute. Any other value reads nomineeList, labels the fields Name and
 * Relation, and also shows a date-of-birth row. getItemCount branches on the same flag, so only
 * the selected list is ever read.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.EmployeeEducation;
import com.oblero.lite.model.Nominee;
import com.oblero.lite.utils.Util;

import java.util.List;

public class EmployeeEducationAdapter extends RecyclerView.Adapter<EmployeeEducationAdapter.EducationViewHolder> {

    private Context context;
    private List<EmployeeEducation> educationList;
    private List<Nominee> nomineeList;
    /**
     * 1 selects education rows and any other value selects nominee rows. It is set once in the
     * constructor.
     */
    private int type;

    public EmployeeEducationAdapter(Context context, List<EmployeeEducation> educationList, List<Nominee> nomineeList, int type) {
        this.context = context;
        this.educationList = educationList;
        this.nomineeList = nomineeList;
        this.type = type;
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.employee_education_item, parent, false);
        return new EducationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {

        String certificateTitle = "";
        String certificateName = "";
        String instituteTitle = "";
        String instituteName = "";

        // Hidden at the start of every bind, so a recycled holder that last showed a nominee does
        // not keep the date row when it shows an education record.
        holder.dateOfBirthLayout.setVisibility(View.GONE);

        if (type == 1) {

            EmployeeEducation model = educationList.get(position);

            certificateTitle = "Certificate";
            // Null fields become empty text, so the cell is cleared instead of keeping a recycled
            // row's old value.
            certificateName = model.getCertificate() == null ? "" : model.getCertificate();
            instituteTitle = "Institute";
            instituteName = model.getInstitute() == null ? "" : model.getInstitute();

        } else {

            Nominee model = nomineeList.get(position);

            certificateTitle = "Name";
            certificateName = model.getName() == null ? "" : model.getName();
            instituteTitle = "Relation";
            instituteName = model.getRelation() == null ? "" : model.getRelation();

            holder.dateOfBirthLayout.setVisibility(View.VISIBLE);
            holder.dateOfBirthTitleText.setText("Date of Birth");
            // Only the text before the first space goes to Util.parseDateForChildren, so anything
            // after a space, such as a time part, is dropped. A value with no space is passed
            // whole.
            holder.dateOfBirthText.setText(model.getDateOfBirth() == null ? "" : Util.parseDateForChildren(model.getDateOfBirth().split(" ")[0]));
        }

        holder.certificateTitleText.setText(certificateTitle);
        holder.certificateNameText.setText(certificateName);
        holder.instituteTitleText.setText(instituteTitle);
        holder.instituteNameText.setText(instituteName);
    }

    @Override
    public int getItemCount() {
        // Must branch the same way as onBindViewHolder, so that positions index the same list
        // whose size is reported.
        return type == 1 ? educationList.size() : nomineeList.size();
    }


    class EducationViewHolder extends RecyclerView.ViewHolder {

        TextView certificateTitleText, certificateNameText, instituteTitleText, instituteNameText, dateOfBirthTitleText, dateOfBirthText;
        LinearLayout dateOfBirthLayout;

        public EducationViewHolder(View itemView) {
            super(itemView);

            certificateTitleText = itemView.findViewById(R.id.certificateTitle);
            certificateNameText = itemView.findViewById(R.id.certificateName);
            instituteTitleText = itemView.findViewById(R.id.instituteTitle);
            instituteNameText = itemView.findViewById(R.id.instituteName);
            dateOfBirthLayout = itemView.findViewById(R.id.dateOfBirthLayout);
            dateOfBirthTitleText = itemView.findViewById(R.id.dateOfBirthTitle);
            dateOfBirthText = itemView.findViewById(R.id.dateOfBirthText);
        }
    }
}
