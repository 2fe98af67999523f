/*
 * Pairs a display string with an HR record id for choosing a reliever during leave, and supplies a
 * fixed list of such pairs.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RelleverDuringLeaveModel {

    /**
     * Holds a comma-separated string of employee number, name and designation rather than a bare
     * name, as the list entries show. Code that needs the parts must split it on commas.
     */
    @SerializedName("EmployeeName")
    private String employeeName;
    /**
     * Kept as a String, so leading zeros such as those in 00781 survive.
     */
    @SerializedName("HrRecordId")
    private String hrRecordId;

    public RelleverDuringLeaveModel() {

    }

    public RelleverDuringLeaveModel(String employeeName, String hrRecordId) {
        this.employeeName = employeeName;
        this.hrRecordId = hrRecordId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getHrRecordId() {
        return hrRecordId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setHrRecordId(String hrRecordId) {
        this.hrRecordId = hrRecordId;
    }

    // Fixed sample list of relievers
    public List<RelleverDuringLeaveModel> getrelleverList(){

        // Builds a new list on every call and never reads this instance's fields. Any instance,
        // even one made with the no-argument constructor, therefore returns the same five entries,
        // and a caller may change the result without affecting later calls.
        List<RelleverDuringLeaveModel> relleverList = new ArrayList<>();
        relleverList.add(new RelleverDuringLeaveModel("1234,Alex Carter, Software Engineer", "00781"));
        relleverList.add(new RelleverDuringLeaveModel("6789,Jordan Blake, Software Engineer", "00345"));
        relleverList.add(new RelleverDuringLeaveModel("2345,Taylor Reed, Software Engineer", "00987"));
        relleverList.add(new RelleverDuringLeaveModel("8934,Morgan Hale, Software Engineer", "09876"));
        relleverList.add(new RelleverDuringLeaveModel("0923,Casey Lane, Software Engineer", "6578"));
        return relleverList;
    }


}
