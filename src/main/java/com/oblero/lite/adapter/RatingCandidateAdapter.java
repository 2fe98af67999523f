/*
 * Lists job applicants with name, ID and photo, plus one button whose label depends on the screen
 * type: "candidate" shows "Details" and any other type shows "View Ratings". The photo comes from
 * the candidate server URL in Util with "/jobs/GetFileById?id=" and the applicant's photo path
 * appended, and no load is started when that base URL is empty. Only the button forwards taps,
 * passing the view and adapter position to the OnClickListener.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.ApplicantList;
import com.oblero.lite.utils.Util;

import java.util.List;

public class RatingCandidateAdapter extends RecyclerView.Adapter<RatingCandidateAdapter.RatingViewHolder> {

    private Context context;
    private List<ApplicantList> candidateList;
    private OnClickListener clickListener;
    /**
     * Compared with equals on each bind, so it must not be null; the match is exact and
     * case-sensitive.
     */
    private String type;

    public RatingCandidateAdapter(Context context, String type, List<ApplicantList> candidateList, OnClickListener clickListener) {
        this.context = context;
        this.type = type;
        this.candidateList = candidateList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_candidate_item,parent,false);
        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {

        ApplicantList applicant = candidateList.get(position);

        holder.candidateNameText.setText(applicant.getApplicantName());
        // Built by concatenation, so a null id shows as "ID: null".
        holder.candidateIdText.setText("ID: "+applicant.getApplicantId());

        if(type.equals("candidate")){
            holder.ratingButton.setText("Details");
        }else{
            holder.ratingButton.setText("View Ratings");
        }



        // Read on every bind; when it is empty no Glide request is made and the image view is left
        // as it was.
        String candidateUrl = Util.getCandidateUrl(context);
        if(!candidateUrl.equals("")){
            // The photo path is appended raw, e.g. a path "p1" becomes the base URL followed by
            // "/jobs/GetFileById?id=p1".
            candidateUrl = candidateUrl+"/jobs/GetFileById?id=";
            Glide.with(context)
                    .load(candidateUrl+applicant.getApplicantPhotoPath())
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .into(holder.candidateImageView);
        }

    }

    @Override
    public int getItemCount() {
        return candidateList.size();
    }

    class RatingViewHolder extends RecyclerView.ViewHolder{

        ImageView candidateImageView;
        TextView ratingButton,candidateNameText,candidateIdText;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);

            candidateImageView = itemView.findViewById(R.id.candidateImageRating);
            ratingButton = itemView.findViewById(R.id.rateButtonRating);
            candidateNameText = itemView.findViewById(R.id.candidateNameRating);
            candidateIdText = itemView.findViewById(R.id.candidateIdRating);

            // Only the button is clickable; taps elsewhere on the row are not forwarded.
            ratingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClickListener(v,getAdapterPosition());
                }
            });
        }
    }
}
