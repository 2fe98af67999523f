/*
 * Builds the request body that moves a performance review through an approval workflow. The outer
 * object names the approver, the applicant, the action taken and the current and next state ids,
 * and it nests a DetailsReview with the review's data. Callers fill both objects through setters
 * and attach the details with setDetailsReview before Gson turns the tree into JSON. The only
 * getter returns the nested details, so a caller can fetch the attached DetailsReview and keep
 * filling it.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PerformanceSubmission implements Serializable {
    @SerializedName("ApproverEmpId")
    private String approverEmployeeId;

    @SerializedName("ApplicantEmpId")
    private String applicantEmployeeId;

    @SerializedName("ActionName")
    private String actionName;

    /**
     * nextStateId appears both here and inside DetailsReview under the same JSON key. They are
     * separate fields with separate setters, so a caller that needs them to agree must set both.
     */
    @SerializedName("NextStateId")
    private int nextStateId;

    @SerializedName("StateId")
    private int stateId;

    /**
     * Sent under the key Details. Under Gson's default settings a null value is omitted.
     */
    @SerializedName("Details")
    private DetailsReview detailsReview;

    public void setApproverEmployeeId(String approverEmployeeId) {
        this.approverEmployeeId = approverEmployeeId;
    }

    public void setApplicantEmployeeId(String applicantEmployeeId) {
        this.applicantEmployeeId = applicantEmployeeId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setNextStateId(int nextStateId) {
        this.nextStateId = nextStateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setDetailsReview(DetailsReview detailsReview) {
        this.detailsReview = detailsReview;
    }

    public DetailsReview getDetailsReview() {
        return detailsReview;
    }

    /**
     * Declared static so it can be created without an outer instance. It is Serializable because
     * the outer class is: a non-transient field holding a non-serializable value would make Java
     * serialization of the outer object fail with NotSerializableException.
     */
    public static class DetailsReview implements Serializable {
        @SerializedName("PerformanceReviewId")
        private int performanceReviewId;

        @SerializedName("PerformanceReviewLogId")
        private int performanceReviewLogId;

        /**
         * Several Java names differ from their JSON keys. candidateId goes out as EmployeeId and
         * joiningDate as EmploymentDate. Further down, leadership goes out as
         * PerformanceAttributesForLeadership, supervision as PerformanceAttributesForSupervisor
         * and remarks as Crdp, so match payloads by key, not by field name.
         */
        @SerializedName("EmployeeId")
        private String candidateId;

        @SerializedName("EmploymentDate")
        private String joiningDate;

        @SerializedName("LengthOfService")
        private String lengthOfService;

        @SerializedName("EvaluationSummary")
        private int evaluationSummary;

        /**
         * Per-attribute ratings sent under Attributes. The list reference is stored as passed, so
         * later changes by the caller still reach the JSON.
         */
        @SerializedName("Attributes")
        private List<PerformanceRating> performanceRatingList;

        /**
         * Primitive int fields such as status, the state ids, the scores and the salaries are
         * always written, going out as 0 when never set. String and List fields, by contrast, are
         * skipped by Gson while null.
         */
        @SerializedName("Status")
        private int status;

        @SerializedName("NextStateId")
        private int nextStateId;

        @SerializedName("PerformanceAttributesForLeadership")
        private int leadership;

        @SerializedName("PerformanceAttributesForSupervisor")
        private int supervision;

        @SerializedName("Comments")
        private String comment;

        @SerializedName("ApproverEmployeeId")
        private String approverEmployeeId;

        @SerializedName("AnticipatedConfirmationDate")
        private String anticipatedConfirmationDate;

        @SerializedName("Crdp")
        private String remarks;

        /**
         * Salaries are whole ints, so any fraction must be dropped or rounded before calling the
         * setter.
         */
        @SerializedName("CurrentBasic")
        private int basicSalary;

        @SerializedName("CurrentTakeHome")
        private int takeHomeSalary;

        @SerializedName("ApproverHRRecordId")
        private int approverHrRecordId;

        public void setAnticipatedConfirmationDate(String anticipatedConfirmationDate) {
            this.anticipatedConfirmationDate = anticipatedConfirmationDate;
        }

        public void setApproverEmployeeId(String approverEmployeeId) {
            this.approverEmployeeId = approverEmployeeId;
        }

        public void setApproverHrRecordId(int approverHrRecordId) {
            this.approverHrRecordId = approverHrRecordId;
        }

        public void setPerformanceRatingList(List<PerformanceRating> performanceRatingList) {
            this.performanceRatingList = performanceRatingList;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setBasicSalary(int basicSalary) {
            this.basicSalary = basicSalary;
        }

        public void setTakeHomeSalary(int takeHomeSalary) {
            this.takeHomeSalary = takeHomeSalary;
        }

        public void setCandidateId(String candidateId) {
            this.candidateId = candidateId;
        }

        public void setJoiningDate(String joiningDate) {
            this.joiningDate = joiningDate;
        }

        public void setEvaluationSummary(int evaluationSummary) {
            this.evaluationSummary = evaluationSummary;
        }

        public void setLengthOfService(String lengthOfService) {
            this.lengthOfService = lengthOfService;
        }

        public void setNextStateId(int nextStateId) {
            this.nextStateId = nextStateId;
        }

        public void setLeadership(int leadership) {
            this.leadership = leadership;
        }

        public void setSupervision(int supervision) {
            this.supervision = supervision;
        }

        public void setPerformanceReviewId(int performanceReviewId) {
            this.performanceReviewId = performanceReviewId;
        }

        public void setPerformanceReviewLogId(int performanceReviewLogId) {
            this.performanceReviewLogId = performanceReviewLogId;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
