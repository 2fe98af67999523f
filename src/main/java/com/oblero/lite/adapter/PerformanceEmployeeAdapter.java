/*
 * Lists employees for performance review, each row showing ID, name, designation and status under
 * fixed labels plus a profile photo. Glide loads the photo from a URL built from the server base
 * URL, the employee id and a token from Util, and shows error_image while loading and on failure.
 * Taps on the row's employeeLayout container are forwarded to the OnClickListener with the view
 * and the adapter position, so the caller maps the tap back to employeeList.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.PerformanceReviewEmployee;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PerformanceEmployeeAdapter extends RecyclerView.Adapter<PerformanceEmployeeAdapter.PerformanceViewHolder> {

    private Context context;
    private List<PerformanceReviewEmployee> employeeList;
    private OnClickListener clickListener;

    /**
     * employeeList must not be null: getItemCount reads its size directly. The reference is
     * stored, so later changes to the list appear once the adapter is notified.
     */
    public PerformanceEmployeeAdapter(Context context, List<PerformanceReviewEmployee> employeeList, OnClickListener clickListener) {
        this.context = context;
        this.employeeList = employeeList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PerformanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.performance_employee_item,parent,false);
        return new PerformanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceViewHolder holder, int position) {

        PerformanceReviewEmployee employee = employeeList.get(position);

        // Each label keeps its prefix when the value is null, e.g. a null designation shows
        // "Designation: " with nothing after it.
        holder.employeeIdText.setText("ID: "+(employee.getEmployeeId()==null?"":employee.getEmployeeId()));
        holder.employeeNameText.setText("Name: "+(employee.getEmployeeName()==null?"":employee.getEmployeeName()));
        holder.employeeDesignationText.setText("Designation: "+(employee.getDesignation()==null?"":employee.getDesignation()));
        holder.employeeStatusText.setText("Status: "+(employee.getStateName()==null?"":employee.getStateName()));

        // Same URL format as the passenger chips; a null id becomes the text "null" in the query
        // while the ID label stays empty.
        String urlString = Util.getCustomUrl(context)+"api/Employee/ProfilePhoto?empId="+employee.getEmployeeId()+
                "&secureToken="+ Util.getEncryptedAlgorithmForImageUpload(context);

        // Automatic disk caching plus the memory cache lets the same employee's photo be reused
        // across binds; the shared placeholder clears a recycled row's previous photo before the
        // new one arrives.
        Glide.with(context)
                .load(urlString)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.employeeImage);
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    class PerformanceViewHolder extends RecyclerView.ViewHolder{

        CircleImageView employeeImage;
        TextView employeeIdText,employeeNameText,employeeDesignationText,employeeStatusText;
        /**
         * Container that receives the tap, rather than the whole item view.
         */
        LinearLayout employeeLayout;

        public PerformanceViewHolder(@NonNull View itemView) {
            super(itemView);

            employeeImage = itemView.findViewById(R.id.employeeImageView);

            employeeIdText = itemView.findViewById(R.id.employeeIdText);
            employeeNameText = itemView.findViewById(R.id.employeeNameText);
            employeeDesignationText = itemView.findViewById(R.id.employeeDesignationText);
            employeeStatusText = itemView.findViewById(R.id.employeeStatusText);

            employeeLayout = itemView.findViewById(R.id.employeeLayout);
            // Wired once per holder; the position is looked up at tap time, not captured at bind
            // time.
            employeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes RecyclerView.NO_POSITION (-1) if tapped while the row is being
                    // removed.
                    clickListener.onItemClickListener(v,getAdapterPosition());
                }
            });
        }
    }
}
