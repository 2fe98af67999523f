/*
 * Read-only employee profile as received in JSON. It covers identity, placement in the
 * organization (company, branch, department, division, section, facility, region and managers),
 * dates, grade, approver details, contact data and flags. With no setters or constructor, values
 * come only from reflective deserialization such as Gson's, and Serializable lets the object pass
 * through Java serialization. Getters return raw values with no defaults or conversion, so a key
 * missing from the JSON yields null for object fields and 0 for ints.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubEmpProfileInfo implements Serializable {



        @SerializedName("EmployeeId")
        private String EmployeeId;

        @SerializedName("EmployeeName")
        private String EmployeeName;

        @SerializedName("LoginId")
        private String LoginId;

        @SerializedName("Designation")
        private  String Designation;

        /**
         * Boxed Boolean, so it stays null when IsActive is absent. getActive returns it as is, and
         * unboxing a null result into a boolean throws NullPointerException.
         */
        @SerializedName("IsActive")
        private Boolean   IsActive;

        @SerializedName("HRRecordId")
        private int   HRRecordId;

        @SerializedName("EmergencyContactNo")
        private String  EmergencyContactNo;

        @SerializedName("EmergencyContactName")
        private String  EmergencyContactName;

        @SerializedName("CompanyName")
        private  String CompanyName;

        @SerializedName("BranchName")
        private String BranchName;

        @SerializedName("DepartmentName")
        private  String DepartmentName;

        /**
         * The field DevisionName maps to the JSON key DivisionName, and getDevisionName reads it.
         */
        @SerializedName("DivisionName")
        private String DevisionName;

        @SerializedName("RSMRegionName")
        private String RSMRegionName;

        @SerializedName("RSMManager")
        private String RSMManager;

        /**
         * The region id is an int, while the other region and manager data are strings.
         */
        @SerializedName("RSMRegionId")
        private int RSMRegionId;

        @SerializedName("SalesManager")
        private String SalesManager;

        @SerializedName("PSOLocationName")
        private String PSOLocationName;

        @SerializedName("SectionName")
        private String SectionName;

        @SerializedName("FacilityName")
        private String FacilityName;

        /**
         * Dates such as EmploymentDate, ConfirmationDate and DateOfBirth are kept as the strings
         * received. Nothing here parses them, so checking their format is up to the caller.
         */
        @SerializedName("EmploymentDate")
        private String EmploymentDate;

        @SerializedName("ConfirmationDate")
        private String ConfirmationDate;

        @SerializedName("DateOfBirth")
        private String DateOfBirth;


        @SerializedName("GradeName")
        private String GradeName;

        @SerializedName("ApproverEmpId")
        private String ApproverEmpId;

        @SerializedName("ApproverName")
        private String ApproverName;

        @SerializedName("OfficialEmail")
        private String OfficialEmail;




        @SerializedName("ContactNo")
        private String ContactNo;

        @SerializedName("ApproverType")
        private String ApproverType;

        /**
         * Gives the approver type as a number, alongside the ApproverType text.
         */
        @SerializedName("ApproverTypeId")
        private int ApproverTypeId;

        /**
         * The only lower-camel-case field here. Its getter, getBloodGroup, is the last method in
         * the class.
         */
        @SerializedName("BloodGroup")
        private String bloodGroup;


        @SerializedName("PersonalEmail")
        private String PersonalEmail;

        @SerializedName("PersonalMobileNo")
        private String PersonalMobileNo;

        @SerializedName("TelephoneExtension")
        private String TelephoneExtension;

        @SerializedName("EmployeeType")
        private String EmployeeType;

        /**
         * An int flag rather than a boolean. getIsFieldForce returns the number, or 0 when the key
         * is absent.
         */
        @SerializedName("IsFieldForce")
        private int IsFieldForce;




    public String getEmergencyContactName() {
        return EmergencyContactName;
    }

    public String getEmergencyContactNo() {
        return EmergencyContactNo;
    }

    public int getHRRecordId() {
        return HRRecordId;
    }

    /**
     * The getter name drops the Is prefix of the field it returns.
     */
    public Boolean getActive() {
        return IsActive;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDevisionName() {
        return DevisionName;
    }

    public String getRSMRegionName() {
        return RSMRegionName;
    }

    public String getRSMManager() {
        return RSMManager;
    }

    public String getSalesManager() {
        return SalesManager;
    }

    public String getPSOLocationName() {
        return PSOLocationName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public String getFacilityName() {
        return FacilityName;
    }

    public String getEmploymentDate() {
        return EmploymentDate;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getGradeName() {
        return GradeName;
    }

    public int getRSMRegionId() {
        return RSMRegionId;
    }

    public String getConfirmationDate() {
        return ConfirmationDate;
    }

    public String getApproverEmpId() {
        return ApproverEmpId;
    }

    public String getApproverName() {
        return ApproverName;
    }

    public String getOfficialEmail() {
        return OfficialEmail;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getApproverType() {
        return ApproverType;
    }

    public int getApproverTypeId() {
        return ApproverTypeId;
    }

    public String getPersonalEmail() {
        return PersonalEmail;
    }

    public String getPersonalMobileNo() {
        return PersonalMobileNo;
    }

    public String getTelephoneExtension() {
        return TelephoneExtension;
    }

    public String getEmployeeType() {
        return EmployeeType;
    }

    public int getIsFieldForce() {
        return IsFieldForce;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }
}
