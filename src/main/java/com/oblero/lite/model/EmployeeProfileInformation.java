/*
 * Receives an employee profile from JSON through Gson and hands it back only through getters,
 * since no field is set after parsing. Besides plain values, it reads three IsShow flags, each
 * paired with a nested array: EducationList, Children and Nominees. Both element types,
 * EmployeeEducation and Nominee, are Serializable, so the whole object can go into an Intent
 * extra. Keys that a partial reply leaves out stay null, 0 or false.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An employee's profile, in full from getEmployeeProfileInformation and in part in the search and
 * subordinate lists. It travels as the "selectedEmployee" extra. Keys shared with SubEmpProfileInfo
 * are the same, but IsFieldForce is a JSON boolean here.
 */
public class EmployeeProfileInformation implements Serializable {

    /**
     * A string, so leading zeros or letters in an id survive parsing.
     */
    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("EmployeeName")
    private String employeeName;

    @SerializedName("Designation")
    private String designation;

    /**
     * An int, so a missing or null HRRecordId reads as 0, which can't be told apart from a real 0.
     */
    @SerializedName("HRRecordId")
    private int hrRecordId;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("DepartmentName")
    private String departmentName;

    @SerializedName("DivisionName")
    private String divisionName;

    @SerializedName("FacilityName")
    private String facilityName;

    @SerializedName("GradeName")
    private String gradeName;

    @SerializedName("EmploymentDate")
    private String employmentDate;

    /**
     * The JSON key is ConfirmationDate, while the field and getter say dateOfConfirmation; the
     * field can be renamed freely, but changing the annotation breaks parsing.
     */
    @SerializedName("ConfirmationDate")
    private String dateOfConfirmation;

    /**
     * Dates here are kept as the server sends them; this class fixes and checks no format.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("ContactNo")
    private String contactNo;

    @SerializedName("TelephoneExtension")
    private String telephoneExtension;

    @SerializedName("OfficialEmail")
    private String officialEmail;

    @SerializedName("PersonalEmail")
    private String personalEmail;

    @SerializedName("BloodGroup")
    private String bloodGroup;

    @SerializedName("EmergencyContactName")
    private String emergencyContactName;

    @SerializedName("EmergencyContactNo")
    private String emergencyContactNo;

    @SerializedName("NID")
    private String nid;

    @SerializedName("PassportNo")
    private String passportNo;

    @SerializedName("PresentAddress")
    private String presentAddress;

    @SerializedName("SpouseName")
    private String spouseName;

    /**
     * Absent means false, so a partial list entry without this key reads as not field force.
     */
    @SerializedName("IsFieldForce")
    private boolean isFieldForce;

    /**
     * Of the region and code fields, only RSMRegionId is numeric and defaults to 0 when absent;
     * the rest stay null.
     */
    @SerializedName("RSMRegionId")
    private int rsmRegionId;

    @SerializedName("RSMRegionName")
    private String rsmRegionName;

    @SerializedName("DSMCode")
    private String dsmCode;

    @SerializedName("PSOCode")
    private String psoCode;

    @SerializedName("PSOLocationName")
    private String psoLocationName;

    /**
     * Each IsShow flag is parsed separately from the list that follows it: true does not guarantee
     * that the list is present, and false does not empty it.
     */
    @SerializedName("IsShowEducation")
    private boolean isShowEducation;

    /**
     * Gson builds an ArrayList of EmployeeEducation from the array, which keeps the profile
     * serializable.
     */
    @SerializedName("EducationList")
    private List<EmployeeEducation> educationList;

    @SerializedName("IsShowChildren")
    private boolean isShowChildren;

    /**
     * Children are parsed into Nominee objects, the same type as Nominees, so both lists use the
     * Name, Relation and DateOfBirth keys.
     */
    @SerializedName("Children")
    private List<Nominee> children;

    @SerializedName("IsShowNominee")
    private boolean isShowNominee;

    @SerializedName("Nominees")
    private List<Nominee> nominees;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDesignation() {
        return designation;
    }

    /**
     * Getter names put HR, RSM, DSM and PSO in capitals, unlike the camel-case fields they return.
     */
    public int getHRRecordId() {
        return hrRecordId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getEmploymentDate() {
        return employmentDate;
    }

    public String getDateOfConfirmation() {
        return dateOfConfirmation;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getTelephoneExtension() {
        return telephoneExtension;
    }

    public String getOfficialEmail() {
        return officialEmail;
    }

    public String getPersonalEmail() {
        return personalEmail;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNo() {
        return emergencyContactNo;
    }

    public String getNid() {
        return nid;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public boolean isFieldForce() {
        return isFieldForce;
    }

    public int getRSMRegionId() {
        return rsmRegionId;
    }

    public String getRSMRegionName() {
        return rsmRegionName;
    }

    public String getDSMCode() {
        return dsmCode;
    }

    public String getPSOCode() {
        return psoCode;
    }

    public String getPSOLocationName() {
        return psoLocationName;
    }

    public boolean getIsShowEducation() {
        return isShowEducation;
    }

    public List<EmployeeEducation> getEducationList() {
        return educationList;
    }

    public boolean isShowChildren() {
        return isShowChildren;
    }

    public List<Nominee> getChildren() {
        return children;
    }

    public boolean getIsShowNominee() {
        return isShowNominee;
    }

    public List<Nominee> getNominees() {
        return nominees;
    }
}
