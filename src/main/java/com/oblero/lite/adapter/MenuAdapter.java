/*
 * Builds a menu grid in which each MenuItems entry becomes a card with a title, an icon chosen by
 * its menu code and an optional count badge. onBindViewHolder sets the title and badge, then
 * passes the menu code to setMenuIcon. setMenuIcon maps known codes to fixed drawables and falls
 * back to a lock icon for any other code. Taps on a card go to the OnClickListener given to the
 * constructor, together with the card view and the holder's adapter position. The caller maps that
 * position back to its own menu list to decide what to open.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.MenuItems;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * Used both to inflate menu_item and to load every icon drawable in setMenuIcon.
     */
    private Context context;
    private List<MenuItems> menuList;
    private OnClickListener onClickListener;

    public MenuAdapter(Context context, List<MenuItems> menuList, OnClickListener onClickListener) {
        this.context = context;
        this.menuList = menuList;
        this.onClickListener = onClickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item, viewGroup, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int position) {
        MenuItems menuItems = menuList.get(position);
        menuViewHolder.menuTitle.setText(menuItems.getMenuTitle());
        // The badge is hidden first on every bind because holders are reused. Without this step, a
        // card that once showed a count would keep showing it for an item that has none.
        menuViewHolder.badgeLayout.setVisibility(View.GONE);
        // Counts of zero or below leave the badge hidden. Counts from 1 to 99 show as the number,
        // so 42 shows "42". Larger counts are capped, so 150 shows "99+" and the badge text never
        // exceeds three characters.
        if (menuItems.getBadgeCount() > 0) {
            menuViewHolder.badgeLayout.setVisibility(View.VISIBLE);
            if (menuItems.getBadgeCount() > 99)
                menuViewHolder.badgeCountText.setText("99+");
            else
                menuViewHolder.badgeCountText.setText(String.valueOf(menuItems.getBadgeCount()));
        }
        setMenuIcon(menuViewHolder, menuItems.getMenuCode());
    }

    /**
     * Every branch sets the icon, including the default, so a reused holder never keeps the
     * previous item's icon. Codes are matched exactly and case-sensitively, so "leave" does not
     * match "Leave" and gets the lock icon. A null code throws NullPointerException, because a
     * Java switch on a String calls hashCode on it.
     */
    private void setMenuIcon(MenuViewHolder menuViewHolder, String menuCode) {
        switch (menuCode) {
            case "LeaveApproval":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_approval_gray));
                break;
            case "LeaveApplication":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_leave_application_gray));
                break;
            case "Upcoming":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_upcoming_gray));
                break;
            case "Attendance":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_attendance_icon_gray));
                break;
            case "Profile":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profile_gray));
                break;
            case "Leave":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_calendar_gray));
                break;
            case "MyAttendance":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_attendance_gray));
                break;
            case "ProvidentFundLedger":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.provident_fund));
                break;
            case "Payslip":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_payslip_gray));
                break;
            case "Tax":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.tax_certificate));
                break;
            case "IncomeTax":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.income_tax));
                break;
            case "Home":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_gray));
                break;
            case "EmployeeDirectory":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_gray));
                break;
            case "CriticalIncidentDiary":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_critical_incident_gray));
                break;
            case "VehicleRequisition":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vehicle_gray));
                break;
            case "DriverVehicleRequisition":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.driver_vehicle));
                break;
            case "Outstation":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_outstation_gray));
                break;
            case "MyTask":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mytask_gray));
                break;
            case "Survey":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_survey_gray));
                break;
            case "CompensatoryLeaveCertificate":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_compensatory_gray));
                break;
            case "Announcement":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_announcement));
                break;
            case "Payroll":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.payroll));
                break;
            case "DirectReportee":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_subordinate_white));
                break;
            case "Recruitment":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.recruitment_icon_gray));
                break;
            case "InterviewRating":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.interview_rating_gray));
                break;

            case "InterviewRatingHistory":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rating_history_gray));
                break;

            case "JobConfirmation":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_performance_review_gray));
                break;
            case "Movement":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_move_ment_icon));
                break;
            case "Punch":
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fingerprint_gray));
                break;
            // Any code without its own case above gets the lock icon, so the view is never left
            // without an icon.
            default:
                menuViewHolder.menuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_light_gray));
                break;

        }

    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list given to the constructor must be non-null once the
        // adapter is attached.
        return menuList.size();
    }

    /**
     * Declared as an inner, non-static class so that the card's click handler can reach the
     * adapter's onClickListener.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView menuCard;
        ImageView menuIcon;
        TextView menuTitle;
        CardView badgeLayout;
        TextView badgeCountText;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuCard = itemView.findViewById(R.id.menuCard);
            menuIcon = itemView.findViewById(R.id.iconMenu);
            menuTitle = itemView.findViewById(R.id.titleMenu);
            badgeLayout = itemView.findViewById(R.id.badgeLayout);
            badgeCountText = itemView.findViewById(R.id.badgeCountText);

            menuCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the card's current place, which can differ from the
                    // position it was bound at after items move. While the item is being removed
                    // it is RecyclerView.NO_POSITION (-1), and the listener receives that value
                    // unchanged.
                    onClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }
}
