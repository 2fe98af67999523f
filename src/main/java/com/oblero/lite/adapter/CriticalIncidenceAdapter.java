/*
 * Lists critical incidents as cards showing a date and details. A tap on the details expands or
 * collapses them, and taps on edit and delete go out through the two nested callback interfaces.
 * The expansion and focus flags live on the CriticalIncidence models. A card whose model is marked
 * focused plays a zoom-in then zoom-out highlight when it is bound.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.model.CriticalIncidence;
import com.oblero.lite.utils.Util;

import java.util.List;

public class CriticalIncidenceAdapter extends RecyclerView.Adapter<CriticalIncidenceAdapter.CriticalIncidenceViewHolder> {

    private Context context;
    private List<CriticalIncidence> criticalIncidenceList;
    /**
     * Both callbacks are dereferenced on tap, so they must be non-null whenever a row's edit or
     * delete option can be used.
     */
    private onEditClick onEditClickListener;
    private onDeleteClick onDeleteClickListener;

    public CriticalIncidenceAdapter(Context context, List<CriticalIncidence> criticalIncidenceList, onEditClick onEditClickListener, onDeleteClick onDeleteClickListener) {
        this.context = context;
        this.criticalIncidenceList = criticalIncidenceList;
        this.onEditClickListener = onEditClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public CriticalIncidenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.critical_incident_item, parent, false);
        return new CriticalIncidenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CriticalIncidenceViewHolder holder, final int position) {
        CriticalIncidence criticalIncidence = criticalIncidenceList.get(position);
        // Only the part before 'T' is kept, so the time portion is dropped before
        // Util.parseDateToddMMyyyyForLeave formats the date. The split needs a non-null incidence
        // date.
        holder.dateText.setText(Util.parseDateToddMMyyyyForLeave(criticalIncidence.getIncidenceDate().split("T")[0]));
        holder.detailsText.setText(criticalIncidence.getIncidenceDetails());

        // Restores the saved expansion on each bind. 100 lines stands for expanded and 3 for
        // collapsed, and the click handler below tests for exactly 3.
        if (criticalIncidence.isExpanded()) {
            holder.detailsText.setMaxLines(100);
        } else {
            holder.detailsText.setMaxLines(3);
        }

        // The toggle checks the current maxLines to decide which way to switch, then writes the
        // new state back to the model so a later bind shows the same state. It reads the holder's
        // position at tap time, which stays right after rows above it are removed.
        holder.detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.detailsText.getMaxLines() == 3) {
                    holder.detailsText.setMaxLines(100);
                    criticalIncidenceList.get(holder.getAdapterPosition()).setExpanded(true);
                } else {
                    holder.detailsText.setMaxLines(3);
                    criticalIncidenceList.get(holder.getAdapterPosition()).setExpanded(false);
                }
            }
        });

        // Runs on each bind of a focused item, so scrolling the card away and back replays the
        // highlight for as long as isFocused stays true.
        if (criticalIncidence.isFocused()) {
            final Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            final Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
            holder.criticalCard.setAnimation(zoomIn);

            // Chains the two animations. The start of zoomIn tints the card layout, the end of
            // zoomIn starts zoomOut, and the end of zoomOut restores white, so the tint lasts
            // through both halves.
            zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    holder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.intertek_cerello));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holder.criticalCard.setAnimation(zoomOut);
                    holder.criticalCard.startAnimation(zoomOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            zoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Started only after both listeners are attached, so the start callback that applies
            // the tint is not missed.
            holder.criticalCard.startAnimation(zoomIn);
        }
    }

    @Override
    public int getItemCount() {
        return criticalIncidenceList.size();
    }

    class CriticalIncidenceViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, detailsText;
        LinearLayout editLayout, deleteLayout;
        CardView criticalCard;
        /**
         * cardLayout is the inner layout whose background carries the focus tint, while
         * criticalCard is the view that gets animated.
         */
        RelativeLayout cardLayout;

        CriticalIncidenceViewHolder(View view) {
            super(view);

            dateText = view.findViewById(R.id.dateTextCriticalItem);
            detailsText = view.findViewById(R.id.detailsTextCriticalItem);
            editLayout = view.findViewById(R.id.editOption);
            deleteLayout = view.findViewById(R.id.deleteOption);
            criticalCard = view.findViewById(R.id.criticalCard);
            cardLayout = view.findViewById(R.id.cardLayout);

            // Edit and delete read getAdapterPosition() at click time, as the detail toggle does.
            // They can report NO_POSITION (-1) while an update is pending.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditClickListener.onEditClickListener(v, getAdapterPosition());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClickListener.onDeleteClickListener(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the tapped edit view and the holder's adapter position at tap time.
     */
    public interface onEditClick {
        void onEditClickListener(View v, int position);
    }

    /**
     * Has the same shape as onEditClick and is fired from the delete option.
     */
    public interface onDeleteClick {
        void onDeleteClickListener(View v, int position);
    }

}
