/*
 * Read-only candidate profile as Gson parses it from JSON. It covers identity and photo path,
 * parents, contacts and addresses, current job and experience, salaries, notice period, interview
 * marks, relatives, medical condition and referral details. Every field is private, with a getter
 * and no setter, so values change only by parsing a new object. Dates and experience years stay
 * unparsed Strings.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CandidateCV {
    @SerializedName("ApplicantCode")
    private String applicantCode;

    /**
     * The applicant id is an int here, so a missing key yields 0 and a non-numeric JSON value
     * makes the parse fail.
     */
    @SerializedName("ApplicantId")
    private int applicantId;

    @SerializedName("ApplicantName")
    private String applicantName;

    @SerializedName("ApplicantPhotoPath")
    private String applicantPhotoPath;

    @SerializedName("ApplicantSourceName")
    private String applicantSourceName;

    @SerializedName("ApplicantSurname")
    private String applicantSurname;

    @SerializedName("CurrentCompany")
    private String currentCompany;

    @SerializedName("CurrentDesignation")
    private String currentDesignation;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    /**
     * Salaries are ints. A fractional number or one beyond int range makes Gson fail the parse,
     * and a missing key reads as 0.
     */
    @SerializedName("ExpectedSalary")
    private int expectedSalary;

    /**
     * Experience is a String, so whatever text the JSON holds passes through untouched.
     */
    @SerializedName("ExperienceYear")
    private String experienceYear;

    @SerializedName("FatherName")
    private String fatherName;

    @SerializedName("Gender")
    private String gender;

    /**
     * Medical and relative facts pair an int flag with text fields. Nothing here ties the text to
     * the flag, so either may be set without the other.
     */
    @SerializedName("HasMedicalCondition")
    private int hasMedicalCondition;

    @SerializedName("HasRelative")
    private int hasRelative;

    @SerializedName("LastCvUpdateDate")
    private String lastCvUpdateDate;

    @SerializedName("MedicalDescription")
    private String medicalDescription;

    /**
     * Contact and identity fields are plain Strings with no format check here.
     */
    @SerializedName("MobileNumber")
    private String mobileNumber;

    @SerializedName("MotherName")
    private String motherName;

    @SerializedName("NameOfRelative")
    private String nameOfRelative;

    @SerializedName("NationalId")
    private String nationalId;

    /**
     * The notice period is an int with no unit stated in this code. An absent key reads as 0.
     */
    @SerializedName("NoticePeriod")
    private int noticePeriod;

    @SerializedName("PermanentAddress")
    private String permanentAddress;

    @SerializedName("PersonalEmail")
    private String personalEmail;

    /**
     * The JSON key is spelled PreffredDepartment exactly, while the getter uses the corrected
     * spelling, so the code name and the JSON name differ.
     */
    @SerializedName("PreffredDepartment")
    private String preferredDepartment;

    @SerializedName("PresentAddress")
    private String presentAddress;

    @SerializedName("PresentCompanyExperienceYear")
    private String presentCompanyExperienceYear;

    @SerializedName("PresentSalary")
    private int presentSalary;

    /**
     * Presentation and written marks default to 0 when absent, so a 0 can mean either no mark or a
     * real score of zero.
     */
    @SerializedName("PresentationMarks")
    private int presentationMarks;

    @SerializedName("ReferralDetails")
    private String referralDetails;

    @SerializedName("Relationship")
    private String relationship;

    @SerializedName("RelativeOrganization")
    private String relativeOrganization;

    @SerializedName("RelativePosition")
    private String relativePosition;

    @SerializedName("WrittenMarks")
    private int writtenMarks;

    public String getApplicantCode() {
        return applicantCode;
    }

    public int getApplicantId() {
        return applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantPhotoPath() {
        return applicantPhotoPath;
    }

    public String getApplicantSourceName() {
        return applicantSourceName;
    }

    public String getApplicantSurname() {
        return applicantSurname;
    }

    public String getCurrentCompany() {
        return currentCompany;
    }

    public String getCurrentDesignation() {
        return currentDesignation;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getExpectedSalary() {
        return expectedSalary;
    }

    public String getExperienceYear() {
        return experienceYear;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getGender() {
        return gender;
    }

    public int getHasMedicalCondition() {
        return hasMedicalCondition;
    }

    public int getHasRelative() {
        return hasRelative;
    }

    public String getLastCvUpdateDate() {
        return lastCvUpdateDate;
    }

    public String getMedicalDescription() {
        return medicalDescription;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getNameOfRelative() {
        return nameOfRelative;
    }

    public String getNationalId() {
        return nationalId;
    }

    public int getNoticePeriod() {
        return noticePeriod;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getPersonalEmail() {
        return personalEmail;
    }

    public String getPreferredDepartment() {
        return preferredDepartment;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public String getPresentCompanyExperienceYear() {
        return presentCompanyExperienceYear;
    }

    public int getPresentSalary() {
        return presentSalary;
    }

    public int getPresentationMarks() {
        return presentationMarks;
    }

    public String getReferralDetails() {
        return referralDetails;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getRelativeOrganization() {
        return relativeOrganization;
    }

    public String getRelativePosition() {
        return relativePosition;
    }

    public int getWrittenMarks() {
        return writtenMarks;
    }
}
