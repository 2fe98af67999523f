/*
 * Supplies a two-level navigation drawer menu to an expandable list. Each group is a MenuItems
 * from the header list, and its children are the list stored under that same MenuItems key in the
 * child map. Group rows and child rows are inflated from their own layouts and filled with the
 * item's title. Each row also gets an icon that getDrawerIcon picks from the item's menu code. The
 * adapter keeps the caller's list and map by reference, so every call reads their current
 * contents.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblero.lite.R;
import com.oblero.lite.model.MenuItems;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DrawerListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuItems> menuHeaderItems;
    /**
     * Children are looked up by the group's MenuItems object, so lookups depend on MenuItems
     * equality and hashing. A group with no entry in this map has no children.
     */
    private HashMap<MenuItems, List<MenuItems>> listDataChild;

    public DrawerListAdapter(Context context, List<MenuItems> menuHeaderItems, HashMap<MenuItems, List<MenuItems>> listDataChild) {
        this.context = context;
        this.menuHeaderItems = menuHeaderItems;
        this.listDataChild = listDataChild;
    }

    @Override
    public MenuItems getChild(int groupPosition, int childPosition) {
        // Finds the group's child list, then indexes into it. For a group with no map entry,
        // Objects.requireNonNull throws NullPointerException here. getChildrenCount reports 0 for
        // such a group, so the list view has no child position to ask for.
        return Objects.requireNonNull(this.listDataChild.get(this.menuHeaderItems.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled view to reuse. Passing attachToRoot false lets
        // the list view attach the row itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.nav_item_child, parent, false);
        }

        // getChild is called again below to read the menu code. Title and icon are both set only
        // when the title is non-null.
        String menuText = getChild(groupPosition, childPosition).getMenuTitle();

        if (menuText != null) {
            TextView txtListChild = convertView.findViewById(R.id.navigationChildNameText);
            txtListChild.setText(menuText);

            ImageView menuIconView = convertView.findViewById(R.id.navigationChildIcon);
            menuIconView.setImageResource(getDrawerIcon(getChild(groupPosition, childPosition).getMenuCode()));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map has no list for the group, for example a header item with no
        // submenu. Expanding such a group then shows no rows.
        return this.listDataChild.get(this.menuHeaderItems.get(groupPosition)) == null ? 0 : this.listDataChild.get(this.menuHeaderItems.get(groupPosition)).size();
    }

    @Override
    public MenuItems getGroup(int groupPosition) {
        return this.menuHeaderItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.menuHeaderItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.nav_item_header, parent, false);
        }

        String menuText = getGroup(groupPosition).getMenuTitle();

        // Unlike child rows, header rows set the title and icon without checking the title for
        // null.
        TextView txtListHeader = convertView.findViewById(R.id.navigationHeaderNameText);
        txtListHeader.setText(menuText);

        ImageView menuIconView = convertView.findViewById(R.id.navigationHeaderIcon);
        menuIconView.setImageResource(getDrawerIcon(getGroup(groupPosition).getMenuCode()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list view that IDs, which are plain positions here, may refer to
        // different items after the data changes.
        return false;
    }

    // This method converts a menu code into its drawable icon
    private int getDrawerIcon(String code) {

        int item;

        // Matching is exact and case-sensitive, so a code such as "home" falls through to the
        // default lock icon. A null code makes the String switch throw NullPointerException, so
        // every MenuItems shown needs a non-null menu code.
        switch (code) {

            case "Home":
                item = R.drawable.ic_home_gray;
                break;
            case "Profile":
                item = R.drawable.ic_profile_white;
                break;
            case "Attendance":
                item = R.drawable.ic_attendance_icon_gray;
                break;
            case "Leave":
                item = R.drawable.ic_calendar_gray;
                break;
            case "Upcoming":
                item = R.drawable.ic_upcoming_white;
                break;
            case "JobConfirmation":
                item = R.drawable.ic_performance_review_gray;
                break;
            case "Survey":
                item = R.drawable.ic_survey_gray;
                break;
            case "Announcement":
                item = R.drawable.ic_announcement_white;
                break;
            case "AboutUs":
                item = R.drawable.about_us;
                break;
            case "RateUs":
                item = R.drawable.ic_rate_black;
                break;
            case "MyAttendance":
                item = R.drawable.ic_attendance_white;
                break;
            case "LeaveApplication":
                item = R.drawable.ic_leave_application_white;
                break;
            case "MyTask":
                item = R.drawable.ic_mytask_white;
                break;
            case "LeaveApproval":
                item = R.drawable.ic_approval_white;
                break;
            case "DirectReportee":
                item = R.drawable.ic_subordinate_white;
                break;
            case "EmployeeDirectory":
                item = R.drawable.ic_search_white;
                break;
            case "Payslip":
                item = R.drawable.ic_payslip_gray;
                break;
            case "Outstation":
                item = R.drawable.ic_outstation_gray;
                break;
            case "VehicleRequisition":
                item = R.drawable.ic_vehicle_gray;
                break;
            case "InterviewRating":
                item = R.drawable.interview_rating_gray;
                break;
            case "InterviewRatingHistory":
                item = R.drawable.ic_rating_history_gray;
                break;
            case "Recruitment":
                item = R.drawable.recruitment_icon_gray;
                break;
            case "ChangePassword":
                item = R.drawable.ic_password_gray;
                break;
            case "Logout":
                item = R.drawable.ic_exit_white;
                break;
            case "Punch":
                item = R.drawable.ic_fingerprint_white;
                break;
            case "CompensatoryLeaveCertificate":
                item = R.drawable.ic_compensatory_gray;
                break;
            case "CriticalIncidentDiary":
                item = R.drawable.ic_critical_incident_gray;
                break;
            // Because of the default branch, every code, known or not, maps to a drawable
            // resource.
            default:
                item = R.drawable.ic_lock_light_gray;
        }

        return item;
    }
}
