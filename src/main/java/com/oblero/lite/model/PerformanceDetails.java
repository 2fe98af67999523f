/*
 * Gathers one employee's performance review record: posting and personal details, pay figures,
 * rating attributes and education history. Gson maps these from JSON keys, and they are exposed
 * through plain getters and setters. An instance can be handed on as a Java Serializable or as an
 * Android Parcelable. On the Parcelable path, writeToParcel writes the string and int fields into
 * a Parcel in a fixed sequence. The protected constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two methods must always change together.
 */
package com.oblero.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PerformanceDetails implements Serializable, Parcelable {

    /**
     * Dates such as this one and EmploymentDate stay as raw strings, and nothing in this class
     * parses or validates them.
     */
    @SerializedName(value = "AnticipatedConfirmationDate")
    private String anticipatedConfirmationDate;
    @SerializedName(value = "ApproverEmployeeId")
    private String approverEmployeeId;
    @SerializedName(value = "ApproverHRRecordId")
    private int approverHrRecordId;
    /**
     * Gson turns the Attributes array into PerformanceRating objects. The list stays null when the
     * key is absent from the JSON.
     */
    @SerializedName(value = "Attributes")
    private List<PerformanceRating> performanceRatingList;
    @SerializedName(value = "BranchName")
    private String branchName;
    @SerializedName(value = "Comments")
    private String comment;
    /**
     * The Crdp key is stored as remarks, while the Comments key goes to comment. The two are
     * separate fields with separate accessors.
     */
    @SerializedName(value = "Crdp")
    private String remarks;
    @SerializedName(value = "CurrentBasic")
    private int basicSalary;
    @SerializedName(value = "CurrentTakeHome")
    private int takeHomeSalary;
    @SerializedName(value = "DSMLocationCode")
    private String dsmLocationCode;
    @SerializedName(value = "DepartmentName")
    private String departmentName;
    @SerializedName(value = "DesignationName")
    private String designation;
    @SerializedName(value = "DivisionName")
    private String division;
    @SerializedName(value = "Education")
    private List<PerformanceEducation> education;
    @SerializedName(value = "EmployeeId")
    private String employeeId;
    @SerializedName(value = "EmploymentDate")
    private String joiningDate;
    @SerializedName(value = "FacilityName")
    private String facilityName;
    /**
     * FullName feeds employeeName and EmploymentDate feeds joiningDate. Accessors follow the field
     * names, not the JSON keys.
     */
    @SerializedName(value = "FullName")
    private String employeeName;
    @SerializedName(value = "GradeName")
    private String grade;
    @SerializedName(value = "LengthOfService")
    private String lengthOfService;
    /**
     * leadership and supervision hold the ints from the two PerformanceAttributesFor keys. In the
     * parcel they sit right after lengthOfService.
     */
    @SerializedName(value = "PerformanceAttributesForLeadership")
    private int leadership;
    @SerializedName(value = "PerformanceAttributesForSupervisor")
    private int supervision;
    @SerializedName(value = "PSOLocationCode")
    private String psoLocationCode;
    @SerializedName(value = "PSOLocationName")
    private String psoLocationName;
    @SerializedName(value = "RSMRegionName")
    private String rsmRegionName;
    @SerializedName(value = "SectionName")
    private String section;
    @SerializedName(value = "SubSection")
    private String subSection;
    /**
     * The Status key is read into the int stateId, so Gson expects a number here and uses 0 when
     * the key is missing.
     */
    @SerializedName(value = "Status")
    private int stateId;
    /**
     * These two ids are declared after stateId but travel through the parcel earlier, between
     * supervision and psoLocationCode.
     */
    @SerializedName(value = "PerformanceReviewId")
    private int performanceReviewId;
    @SerializedName(value = "PerformanceReviewLogId")
    private int performanceReviewLogId;

    public String getAnticipatedConfirmationDate() {
        return anticipatedConfirmationDate;
    }

    public void setAnticipatedConfirmationDate(String anticipatedConfirmationDate) {
        this.anticipatedConfirmationDate = anticipatedConfirmationDate;
    }

    public String getApproverEmployeeId() {
        return approverEmployeeId;
    }

    public void setApproverEmployeeId(String approverEmployeeId) {
        this.approverEmployeeId = approverEmployeeId;
    }

    public int getApproverHrRecordId() {
        return approverHrRecordId;
    }

    public void setApproverHrRecordId(int approverHrRecordId) {
        this.approverHrRecordId = approverHrRecordId;
    }

    public List<PerformanceRating> getPerformanceRatingList() {
        return performanceRatingList;
    }

    public void setPerformanceRatingList(List<PerformanceRating> performanceRatingList) {
        this.performanceRatingList = performanceRatingList;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getBasicSalary() {
        return basicSalary;
    }

    public void setBasicSalary(int basicSalary) {
        this.basicSalary = basicSalary;
    }

    public int getTakeHomeSalary() {
        return takeHomeSalary;
    }

    public void setTakeHomeSalary(int takeHomeSalary) {
        this.takeHomeSalary = takeHomeSalary;
    }

    public String getDsmLocationCode() {
        return dsmLocationCode;
    }

    public void setDsmLocationCode(String dsmLocationCode) {
        this.dsmLocationCode = dsmLocationCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public List<PerformanceEducation> getEducation() {
        return education;
    }

    public void setEducation(List<PerformanceEducation> education) {
        this.education = education;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getLengthOfService() {
        return lengthOfService;
    }

    public void setLengthOfService(String lengthOfService) {
        this.lengthOfService = lengthOfService;
    }

    public int getLeadership() {
        return leadership;
    }

    public void setLeadership(int leadership) {
        this.leadership = leadership;
    }

    public int getSupervision() {
        return supervision;
    }

    public void setSupervision(int supervision) {
        this.supervision = supervision;
    }

    public String getPsoLocationCode() {
        return psoLocationCode;
    }

    public void setPsoLocationCode(String psoLocationCode) {
        this.psoLocationCode = psoLocationCode;
    }

    public String getPsoLocationName() {
        return psoLocationName;
    }

    public void setPsoLocationName(String psoLocationName) {
        this.psoLocationName = psoLocationName;
    }

    public String getRsmRegionName() {
        return rsmRegionName;
    }

    public void setRsmRegionName(String rsmRegionName) {
        this.rsmRegionName = rsmRegionName;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getPerformanceReviewId() {
        return performanceReviewId;
    }

    public void setPerformanceReviewId(int performanceReviewId) {
        this.performanceReviewId = performanceReviewId;
    }

    public int getPerformanceReviewLogId() {
        return performanceReviewLogId;
    }

    public void setPerformanceReviewLogId(int performanceReviewLogId) {
        this.performanceReviewLogId = performanceReviewLogId;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. A Parcel stores bare values
     * without names, so each read must match the write at the same position and of the same type.
     * To add a field, insert its read here and its write in writeToParcel at the same spot. As the
     * only declared constructor and being protected, it cannot be called from outside the package
     * or subclasses, so other code gets instances from Gson or CREATOR.
     */
    protected PerformanceDetails(Parcel in) {
        anticipatedConfirmationDate = in.readString();
        approverEmployeeId = in.readString();
        approverHrRecordId = in.readInt();
        branchName = in.readString();
        comment = in.readString();
        remarks = in.readString();
        basicSalary = in.readInt();
        takeHomeSalary = in.readInt();
        dsmLocationCode = in.readString();
        departmentName = in.readString();
        designation = in.readString();
        division = in.readString();
        employeeId = in.readString();
        joiningDate = in.readString();
        facilityName = in.readString();
        employeeName = in.readString();
        grade = in.readString();
        lengthOfService = in.readString();
        leadership = in.readInt();
        supervision = in.readInt();
        // Suppose these two reads were moved after psoLocationCode here but not in writeToParcel.
        // The constructor would then read an int where a string was written, and every later field
        // would be misaligned.
        performanceReviewId = in.readInt();
        performanceReviewLogId = in.readInt();
        psoLocationCode = in.readString();
        psoLocationName = in.readString();
        rsmRegionName = in.readString();
        section = in.readString();
        subSection = in.readString();
        stateId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact sequence the Parcel constructor reads. The flags argument is not
        // consulted, because nothing written depends on it.
        dest.writeString(anticipatedConfirmationDate);
        dest.writeString(approverEmployeeId);
        dest.writeInt(approverHrRecordId);
        dest.writeString(branchName);
        dest.writeString(comment);
        dest.writeString(remarks);
        dest.writeInt(basicSalary);
        dest.writeInt(takeHomeSalary);
        dest.writeString(dsmLocationCode);
        dest.writeString(departmentName);
        dest.writeString(designation);
        dest.writeString(division);
        dest.writeString(employeeId);
        dest.writeString(joiningDate);
        dest.writeString(facilityName);
        dest.writeString(employeeName);
        dest.writeString(grade);
        dest.writeString(lengthOfService);
        dest.writeInt(leadership);
        dest.writeInt(supervision);
        dest.writeInt(performanceReviewId);
        dest.writeInt(performanceReviewLogId);
        dest.writeString(psoLocationCode);
        dest.writeString(psoLocationName);
        dest.writeString(rsmRegionName);
        dest.writeString(section);
        dest.writeString(subSection);
        dest.writeInt(stateId);
    }

    /**
     * Android looks up this public static CREATOR by name when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray returns a typed array of the requested
     * size with null elements.
     */
    public static final Creator<PerformanceDetails> CREATOR = new Creator<PerformanceDetails>() {
        @Override
        public PerformanceDetails createFromParcel(Parcel in) {
            return new PerformanceDetails(in);
        }

        @Override
        public PerformanceDetails[] newArray(int size) {
            return new PerformanceDetails[size];
        }
    };
}
