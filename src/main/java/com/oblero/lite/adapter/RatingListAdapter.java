/*
 * Shows competency ratings in one of two modes fixed by type. Type 1 is edit mode: a checkbox and
 * a remarks EditText whose changes go to two callback interfaces as (position, value), leaving the
 * caller to store them, since the adapter never writes to Rating. Any other type is read-only: the
 * editing controls are hidden and "Yes"/"No" and the remarks appear as plain text. The holder
 * constructor hides the read-only text views, so edit mode only fills the controls while read-only
 * mode swaps visibility on each bind.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.Rating;

import java.util.List;

public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.RatingListViewHolder> {

    private Context context;
    /**
     * Set once at construction; a given adapter never mixes the two modes.
     */
    private int type;
    private List<Rating> ratingList;
    private onSatisfactoryCheckChanged checkChanged;
    private onRemarksTextChanged remarksTextChanged;

    /**
     * Edit-mode constructor: both callbacks are called from the type 1 branch of onBindViewHolder.
     */
    public RatingListAdapter(Context context, int type, List<Rating> ratingList,
                             onSatisfactoryCheckChanged checkChanged, onRemarksTextChanged remarksTextChanged) {
        this.context = context;
        this.type = type;
        this.ratingList = ratingList;
        this.checkChanged = checkChanged;
        this.remarksTextChanged = remarksTextChanged;
    }

    /**
     * Leaves both callbacks unset; only the type 1 branch calls them, so this form suits the
     * read-only mode.
     */
    public RatingListAdapter(Context context, int type, List<Rating> ratingList) {
        this.context = context;
        this.type = type;
        this.ratingList = ratingList;
    }

    @NonNull
    @Override
    public RatingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_list_item,parent,false);
        return new RatingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingListViewHolder holder, int position) {

        Rating rating = ratingList.get(position);
        holder.competencyNameText.setText(rating.getCompetencyName());

        // In edit mode the callbacks receive the position captured when the row was bound, not the
        // one at change time. A reused row drops its previous row's listeners before it shows this
        // row's check and remarks, so neither is reported against the previous row.
        if(type == 1){
            holder.satisfactoryCheck.setOnCheckedChangeListener(null);
            // Any non-zero value checks the box, e.g. 2; the callback reports back only 1 or 0.
            holder.satisfactoryCheck.setChecked(rating.getIsSatisfactory() != 0);
            holder.remarksText.removeTextChangedListener(holder.remarksWatcher);
            holder.remarksText.setText(rating.getRemarks());
            holder.satisfactoryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Maps the checkbox state to 1 for checked and 0 for unchecked.
                    if(isChecked) checkChanged.onCheckChanged(position,1);
                    else checkChanged.onCheckChanged(position,0);
                }
            });

            // The new watcher is stored on the holder as it is added, so the next bind of this
            // holder can remove exactly this instance.
            holder.remarksText.addTextChangedListener(holder.remarksWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Called on every edit with the whole current text, not just the changed part,
                    // so the caller can overwrite the stored remarks each time.
                    remarksTextChanged.onTextChanged(position,s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }else{
            // Visibility is set on every bind; the holder constructor only sets the read-only
            // views' starting state.
            holder.satisfactoryCheck.setVisibility(ViewGroup.GONE);
            holder.remarksText.setVisibility(ViewGroup.GONE);

            holder.satisfactoryRatingText.setVisibility(ViewGroup.VISIBLE);
            holder.remarksRatingText.setVisibility(ViewGroup.VISIBLE);

            // Remarks are trimmed, and empty or whitespace-only remarks read "No Remarks.", e.g. "
            // ok " shows "ok".
            holder.remarksRatingText.setText(rating.getRemarks().trim().equals("") ? "No Remarks." : rating.getRemarks().trim());

            // 0 reads "No" and any other value "Yes", the same rule the checkbox uses in edit
            // mode.
            holder.satisfactoryRatingText.setText(rating.getIsSatisfactory() == 0 ? "No" : "Yes");
        }

    }

    @Override
    public int getItemCount() {
        return ratingList.size();
    }

    class RatingListViewHolder extends RecyclerView.ViewHolder{

        CheckBox satisfactoryCheck;
        TextView competencyNameText,satisfactoryRatingText,remarksRatingText;
        EditText remarksText;
        /**
         * Null until the holder's first edit-mode bind.
         */
        TextWatcher remarksWatcher;
        View line;

        public RatingListViewHolder(@NonNull View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.ratingBottomLineView);
            competencyNameText = itemView.findViewById(R.id.competencyNameRatingText);
            satisfactoryCheck = itemView.findViewById(R.id.satisfactoryRatingCheck);
            remarksText = itemView.findViewById(R.id.remarksRatingTextEdit);

            satisfactoryRatingText = itemView.findViewById(R.id.satisfactoryRatingText);
            remarksRatingText = itemView.findViewById(R.id.remarksRatingTextView);

            // Hidden by default so edit mode shows only the checkbox and EditText without touching
            // these views.
            satisfactoryRatingText.setVisibility(ViewGroup.GONE);
            remarksRatingText.setVisibility(ViewGroup.GONE);
        }
    }

    /**
     * value is 1 when the box is checked and 0 when unchecked.
     */
    public interface onSatisfactoryCheckChanged{
        void onCheckChanged(int position,int value);
    }

    /**
     * value is the full remarks text at the time of the change.
     */
    public interface onRemarksTextChanged{
        void onTextChanged(int position,String value);
    }
}
