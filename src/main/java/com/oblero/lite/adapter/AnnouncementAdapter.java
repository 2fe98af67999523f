/*
 * Lists Announcement titles in a RecyclerView and reports row taps back to the caller. Each view
 * holder wires its row's click once, when it is created, and onBindViewHolder only refreshes the
 * title. A recycled row therefore keeps the same listener and reports whatever position it holds
 * at the moment of the tap.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.Announcement;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {

    private Context context;
    private List<Announcement> announcementList;
    /**
     * Receives the tapped row view and its adapter position. It is dereferenced on every tap, so
     * it must be set for a tap to work.
     */
    private OnClickListener onClickListener;

    public AnnouncementAdapter(Context context, List<Announcement> announcementList, OnClickListener onClickListener) {
        this.context = context;
        this.announcementList = announcementList;
        this.onClickListener = onClickListener;
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.announcement_item, parent, false);
        return new AnnouncementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        Announcement announcement = announcementList.get(position);
        holder.announcementTitle.setText(announcement.getAnnouncementTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before any data arrives.
        return announcementList == null ? 0 : announcementList.size();
    }

    class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView announcementTitle;

        AnnouncementViewHolder(View view) {
            super(view);
            announcementTitle = view.findViewById(R.id.announcementTitleText);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onItemClickListener(view, getAdapterPosition());
                }
            });
        }
    }
}
