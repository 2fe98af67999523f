/*
 * Lists interviewers as rows showing name, employee id and a profile photo fetched with Glide. The
 * constructor takes the context, which is used both to inflate rating_interviewer_item and to
 * build the photo URL, along with the list to show and a click listener. Each holder wires its
 * "View Rating" text so that a tap reports the tapped view and the holder's current adapter
 * position to that listener. The caller then looks up the interviewer at that position in its own
 * list.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.Interviewer;
import com.oblero.lite.utils.Util;

import java.util.List;

public class InterviewerAdapter extends RecyclerView.Adapter<InterviewerAdapter.InterviewerViewHolder> {
    private Context context;
    private List<Interviewer> interviewerList;
    /**
     * Receives taps from every row's rating button. The holder calls it directly, so it has to be
     * non-null before the first tap.
     */
    private OnClickListener clickListener;

    public InterviewerAdapter(Context context, List<Interviewer> interviewerList, OnClickListener clickListener) {
        this.context = context;
        this.interviewerList= interviewerList;
        this.clickListener= clickListener;
    }

    @Override
    public InterviewerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_interviewer_item, viewGroup, false);
        return new InterviewerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InterviewerViewHolder holder, int position) {
        Interviewer interviewer = interviewerList.get(position);
        holder.interviewerNameText.setText(interviewer.getInterviewerName());
        holder.interviewerIdText.setText(String.valueOf(interviewer.getInterviewerEmpId()));
        holder.ratingViewButton.setText("View Rating");

        // The photo URL is the base from Util.getCustomUrl with
        // "api/Employee/ProfilePhoto?empId=<id>&secureToken=<token>" appended directly, so the base
        // has to end with "/". error_image is shown both while loading and when the load fails.
        Glide.with(context)
                .load(Util.getCustomUrl(context) + "api/Employee/ProfilePhoto" + "?empId=" + interviewer.getInterviewerEmpId()
                        + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(context))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(holder.interviewerImageView);
    }

    @Override
    public int getItemCount() {
        return interviewerList.size();
    }


    /**
     * Declared as an inner, non-static class so that its click handler can reach the adapter's
     * clickListener.
     */
    class InterviewerViewHolder extends RecyclerView.ViewHolder {
        private ImageView interviewerImageView;
        private TextView ratingViewButton, interviewerNameText, interviewerIdText;

        public InterviewerViewHolder(View view) {
            super(view);
            interviewerImageView = view.findViewById(R.id.candidateImageRating);
            ratingViewButton = view.findViewById(R.id.rateButtonRating);
            interviewerNameText = view.findViewById(R.id.candidateNameRating);
            interviewerIdText = view.findViewById(R.id.candidateIdRating);

            ratingViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's place at the moment of the tap. It is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed, and the
                    // listener receives that -1 unchanged.
                    clickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }

}
