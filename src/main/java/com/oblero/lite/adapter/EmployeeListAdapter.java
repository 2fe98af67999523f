/*
 * Shows a list of employees in a RecyclerView, where each row can be swiped to reveal call, SMS,
 * WhatsApp and email actions. Binding fills the name, the designation and, for type 2, the ID. It
 * hides contact actions whose number or email is empty. It then loads the profile photo with Glide
 * from a URL built from the configured base address, the employee id and the token. Taps on the
 * details area and on each action icon go to the SubEmpListAdapterListener with the row's current
 * adapter position. A ViewBinderHelper tracks which rows are swiped open, and the host can save
 * and restore that state across recreation.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.oblero.lite.R;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.utils.Util;

import java.util.ArrayList;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.SubEmpInfoViewHolder> {

    /**
     * One helper is shared by all rows. It remembers which swipe layouts are open by key, and it
     * holds the state that saveStates and restoreStates carry.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private ArrayList<EmployeeProfileInformation> subEmpList;
    private Context context;

    // 1 shows name and designation only, 2 shows labelled name, designation and ID
    private int type;
    /**
     * Sent in every row's photo URL as the secureToken query value, after the re-encoding done in
     * onBindViewHolder.
     */
    private String encryptionCode;
    /**
     * Must be non-null, because every click handler set up in the holder calls it without a check.
     */
    private SubEmpListAdapterListener onClickListener;

    /*Constructor of EmployeeListAdapter class*/
    public EmployeeListAdapter(ArrayList<EmployeeProfileInformation> subEmpList, Context context, int type, final String encryptionCode, SubEmpListAdapterListener onClickListener) {
        this.subEmpList = subEmpList;
        this.context = context;
        this.type = type;
        this.encryptionCode = encryptionCode;
        this.onClickListener = onClickListener;
    }

    /*This method inflates the row layout for an employee.*/
    @NonNull
    @Override
    public SubEmpInfoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_emp_list_row, parent, false);
        return new SubEmpInfoViewHolder(v);
    }

    /*This method will bind or load the view to the layout.*/
    @Override
    public void onBindViewHolder(@NonNull final SubEmpInfoViewHolder holder, int position) {

        EmployeeProfileInformation model = subEmpList.get(position);

        // The key is the employee id, so each employee has its own open/closed swipe state.
        viewBinderHelper.bind(holder.swipeRevealLayout, model.getEmployeeId());

        // An empty contact number hides all three number-based actions together. Both branches set
        // visibility because holders are reused for other employees.
        if (subEmpList.get(position).getContactNo().equals("")){
            holder.callLayout.setVisibility(View.GONE);
            holder.smsLayout.setVisibility(View.GONE);
            holder.whatsappLayout.setVisibility(View.GONE);

        }else {
            holder.callLayout.setVisibility(View.VISIBLE);
            holder.smsLayout.setVisibility(View.VISIBLE);
            holder.whatsappLayout.setVisibility(View.VISIBLE);
        }

        if (subEmpList.get(position).getOfficialEmail().equals(""))
            holder.emailLayout.setVisibility(View.GONE);
        else
            holder.emailLayout.setVisibility(View.VISIBLE);

        // With type 1 the ID view is hidden and the photo is resized. Type 2 prefixes each field
        // with a label and leaves the photo at its inflated size.
        if (type == 1) {

            holder.nameText.setText(model.getEmployeeName());
            holder.desigText.setText(model.getDesignation());
            holder.idText.setVisibility(View.GONE);
            // LayoutParams sizes are raw pixels, so this 150 by 150 photo takes a different
            // physical size on screens of different density.
            holder.profileImageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));

        } else if (type == 2) {

            holder.nameText.setText("Name: " + model.getEmployeeName());
            holder.desigText.setText("Designation: " + model.getDesignation());
            holder.idText.setText("ID: " + model.getEmployeeId());
        }

        // Replacing "%2B" with "%252B" encodes the percent sign once more. After one round of URL
        // decoding, the server still receives "%2B" rather than a plus sign.
        String url = Util.getCustomUrl(context) + "api/Employee/ProfilePhoto?empId=" + model.getEmployeeId() + "&secureToken=" + encryptionCode.replace("%2B", "%252B");

        // Glide caches on disk with its automatic strategy and also in memory. It shows
        // error_image both while loading and when the load fails. Loading into an ImageView that a
        // recycled holder reused replaces that view's earlier request.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.profileImageView);
    }

    /*This method returns the size of the list.*/
    @Override
    public int getItemCount() {
        return subEmpList.size();
    }

    /**
     * Call from the host's onSaveInstanceState so that swiped-open rows stay open after
     * recreation. restoreStates reads the same Bundle back.
     */
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }


    /*This class holds the views of an employee row. It will be used by
    * onBindViewHolder method.*/
    class SubEmpInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView idText;
        private TextView desigText;
        private TextView contactNoText;
        private ImageView profileImageView;

        private ImageView callImage, emailImage, messageImage, whatsappImage;
        private RelativeLayout callLayout, emailLayout, smsLayout, whatsappLayout;
        private SwipeRevealLayout swipeRevealLayout;

        private LinearLayout detailsLayout;

        /*Constructor of SubEmpInfoViewHolder class.*/
        SubEmpInfoViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sub_employee_name_row);
            idText = itemView.findViewById(R.id.sub_employee_id_row);
            desigText = itemView.findViewById(R.id.sub_employee_desig_row);
            contactNoText = itemView.findViewById(R.id.sub_employee_contactno_row);
            profileImageView = itemView.findViewById(R.id.sub_employee_information_employeeImage_row);

            callImage = itemView.findViewById(R.id.callImage);
            emailImage = itemView.findViewById(R.id.emailImage);
            messageImage = itemView.findViewById(R.id.smsImage);
            whatsappImage = itemView.findViewById(R.id.whatsappImage);

            callLayout = itemView.findViewById(R.id.callLayout);
            emailLayout = itemView.findViewById(R.id.emailLayout);
            smsLayout = itemView.findViewById(R.id.smsLayout);
            whatsappLayout = itemView.findViewById(R.id.whatsappLayout);

            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);

            detailsLayout = itemView.findViewById(R.id.detailsLayout);

            detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, not the one it was
                    // bound at. While the row is being removed it returns RecyclerView.NO_POSITION
                    // (-1), so listeners should check before indexing the list.
                    onClickListener.detailsLayoutViewOnClick(v, getAdapterPosition());
                }
            });

            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.callIconViewOnClick(v, getAdapterPosition());
                }
            });

            emailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.mailIconViewOnClick(v, getAdapterPosition());
                }
            });

            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.messageIconViewOnClick(v, getAdapterPosition());
                }
            });

            whatsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.whatsappIconViewOnClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Each callback receives the tapped view and the row's adapter position. The position is the
     * only link back to the employee in the list.
     */
    public interface SubEmpListAdapterListener {

        void detailsLayoutViewOnClick(View view, int position);

        void callIconViewOnClick(View view, int position);

        void mailIconViewOnClick(View view, int position);

        void messageIconViewOnClick(View view, int position);

        void whatsappIconViewOnClick(View view, int position);
    }
}
