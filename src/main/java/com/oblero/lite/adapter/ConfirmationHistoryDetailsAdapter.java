/*
 * Lists performance review entries with each reviewer's details, ratings and remarks, plus a
 * profile photo loaded with Glide. onBindViewHolder copies each text field from the item and turns
 * null strings into empty text, so a recycled row does not keep the previous reviewer's values. It
 * then builds the photo URL from the app's configured base address, the employee id and a token
 * from Util.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.model.PerformanceReviewHistoryItem;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ConfirmationHistoryDetailsAdapter extends RecyclerView.Adapter<ConfirmationHistoryDetailsAdapter.HistoryDetailsViewHolder> {

    private List<PerformanceReviewHistoryItem> reviewList;
    private Context context;

    public ConfirmationHistoryDetailsAdapter(Context context, List<PerformanceReviewHistoryItem> reviewList) {
        this.reviewList = reviewList;
        this.context = context;
    }

    @Override
    public HistoryDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_details_item, parent, false);
        return new HistoryDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryDetailsViewHolder holder, int position) {
        PerformanceReviewHistoryItem data = reviewList.get(position);

        holder.employeeNameText.setText(data.getReviewerName() == null ? "" : data.getReviewerName());
        holder.employeeIdText.setText(data.getEmployeeId() == null ? "" : data.getEmployeeId());
        holder.reviewerTypeText.setText(data.getReviewerType() == null ? "" : data.getReviewerType());
        holder.designationText.setText(data.getDesignation() == null ? "" : data.getDesignation());
        // The stored value has a 'T' between the date and the time. Replacing it with a space
        // gives the form that is handed to Util.parseDateForJobRating.
        holder.reviewDateText.setText(data.getReviewDate() == null ? "" : Util.parseDateForJobRating(data.getReviewDate().replace('T', ' ')));
        holder.totalRatingText.setText(data.getRatingName());
        holder.supervisionText.setText(data.getSupervision() == null ? "" : data.getSupervision());
        holder.leadershipText.setText(data.getLeadership() == null ? "" : data.getLeadership());
        holder.remarksText.setText(data.getRemarks() != null ? data.getRemarks() : "");

        String URL = Util.getCustomUrl(context);
        // The path is appended straight to the base from Util.getCustomUrl, so that base has to
        // end with a slash. The employee id and the token from
        // Util.getEncryptedAlgorithmForImageUpload go in as query parameters.
        URL += "api/Employee/ProfilePhoto?empId=" + data.getEmployeeId() + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(context);

        // Glide uses its automatic disk cache and keeps its memory cache, so scrolling back reuses
        // the loaded image. error_image shows while loading and when the load fails. The token is
        // part of the URL that Glide uses as its cache key, so a different token means a fresh
        // fetch.
        Glide.with(context)
                .load(URL)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.employeeImageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return reviewList == null ? 0 : reviewList.size();
    }

    class HistoryDetailsViewHolder extends RecyclerView.ViewHolder {
        CircleImageView employeeImageView;
        TextView employeeNameText;
        TextView employeeIdText;
        TextView reviewerTypeText;
        TextView designationText;
        TextView reviewDateText;
        TextView totalRatingText;

        TextView supervisionText;
        TextView leadershipText;
        TextView remarksText;

        public HistoryDetailsViewHolder(View itemView) {
            super(itemView);

            employeeImageView = itemView.findViewById(R.id.employeeImageView);
            employeeNameText = itemView.findViewById(R.id.employeeNameText);
            employeeIdText = itemView.findViewById(R.id.employeeIdText);
            reviewerTypeText = itemView.findViewById(R.id.reviewerTypeText);
            designationText = itemView.findViewById(R.id.designationText);
            reviewDateText = itemView.findViewById(R.id.reviewDateText);
            totalRatingText = itemView.findViewById(R.id.totalRatingText);

            supervisionText = itemView.findViewById(R.id.supervisionText);
            leadershipText = itemView.findViewById(R.id.leadershipText);
            remarksText = itemView.findViewById(R.id.remarksText);

        }
    }

}
