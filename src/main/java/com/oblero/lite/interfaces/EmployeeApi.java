/*
 * Declares the app's calls to the HR server as a Retrofit interface, so Retrofit builds the
 * implementation at run time. Each method returns a Call that sends nothing until execute or
 * enqueue is invoked, and a Call runs only once, so a retry needs clone. Each request is assembled
 * from the annotations: non-null @Query arguments are appended to the query string in the order
 * declared, @Body objects go through the converter Retrofit was built with, and the token call
 * alone sends an HTML form. Replies are decoded into model types, many of them lists, with
 * ApiResponseMessage as the common result of a save or submit. ResponseBody calls hand back raw
 * bytes for photos, files and PDFs. The two @Url methods take a whole path starting with "/",
 * which resolves against the host of the base URL rather than its path.
 */
package com.oblero.lite.interfaces;

import com.oblero.lite.model.ActionMethod;
import com.oblero.lite.model.Anniversary;
import com.oblero.lite.model.Announcement;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.ApplicantList;
import com.oblero.lite.model.AssemblyInfo;
import com.oblero.lite.model.AttendanceApproval;
import com.oblero.lite.model.AttendanceHistory;
import com.oblero.lite.model.ButtonAction;
import com.oblero.lite.model.CandidateCV;
import com.oblero.lite.model.CandidateEducation;
import com.oblero.lite.model.CandidateEmployment;
import com.oblero.lite.model.CandidateTraining;
import com.oblero.lite.model.ChangePassword;
import com.oblero.lite.model.ClientType;
import com.oblero.lite.model.Company;
import com.oblero.lite.model.CplCertificate;
import com.oblero.lite.model.CplDateList;
import com.oblero.lite.model.CriticalIncidence;
import com.oblero.lite.model.CriticalIncidenceSend;
import com.oblero.lite.model.EmployeeAttendance;
import com.oblero.lite.model.EmployeeAttendanceGraph;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.model.FCMToken;
import com.oblero.lite.model.Holiday;
import com.oblero.lite.model.InterviewRatingHistory;
import com.oblero.lite.model.Interviewer;
import com.oblero.lite.model.JobDetails;
import com.oblero.lite.model.JobID;
import com.oblero.lite.model.LeaveApplication;
import com.oblero.lite.model.LeaveApplicationHistory;
import com.oblero.lite.model.LeaveApply;
import com.oblero.lite.model.LeaveApproval;
import com.oblero.lite.model.LeavePolicy;
import com.oblero.lite.model.LeaveReason;
import com.oblero.lite.model.MenuItems;
import com.oblero.lite.model.MoodToSend;
import com.oblero.lite.model.PayslipType;
import com.oblero.lite.model.PerformanceDetails;
import com.oblero.lite.model.PerformanceReviewEmployee;
import com.oblero.lite.model.PerformanceReviewHistoryItem;
import com.oblero.lite.model.PerformanceSubmission;
import com.oblero.lite.model.Rating;
import com.oblero.lite.model.RequestOtp;
import com.oblero.lite.model.RequisitionID;
import com.oblero.lite.model.SendRatings;
import com.oblero.lite.model.SurveyList;
import com.oblero.lite.model.SurveyPublish;
import com.oblero.lite.model.SurveyQuestion;
import com.oblero.lite.model.SystemSettings;
import com.oblero.lite.model.TaskCount;
import com.oblero.lite.model.TaxYearID;
import com.oblero.lite.model.TokenResponse;
import com.oblero.lite.model.UploadImage;
import com.oblero.lite.model.VehicleRequisitionHistory;
import com.oblero.lite.model.VehicleRequisitionRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The HR server's API. Paths are relative to the company base URL, which ends with "/".
 *
 * The last argument secureToken, where there is one, is Util.getEncryptedAlgorithm, which is
 * already URL-encoded, so it goes into the query as is (encoded = true).
 */
public interface EmployeeApi {

    // Login and settings

    /**
     * Asked of the company directory, not of a company server.
     */
    @GET("api/Client/GetClientByToken")
    Call<Company> getClientByToken(@Query("companyKey") String companyKey);

    /**
     * Sends grant_type, username and password as a form body, each value URL-encoded by Retrofit
     * so characters such as & or + in a password arrive intact, and a null field is left out.
     * Unlike most calls here it carries no secureToken, and the reply is a TokenResponse rather
     * than ApiResponseMessage.
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenResponse> requestForUserLoggedIn(@Field("grant_type") String grantType,
                                               @Field("username") String username,
                                               @Field("password") String password);

    /**
     * Posts the RequestOtp object as the body, serialised by the converter Retrofit was built
     * with, and reads the outcome as an ApiResponseMessage, the same reply type the other account
     * and save calls use.
     */
    @POST("api/Account/RequestOtp")
    Call<ApiResponseMessage> requestForOtp(@Body RequestOtp requestOtp,
                                           @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Has the same shape as requestForOtp: one model object in the body and only the token in the
     * query, so any employee or password data has to travel inside ChangePassword.
     */
    @POST("api/Account/ChangePassword")
    Call<ApiResponseMessage> requestForChangePassword(@Body ChangePassword changePassword,
                                                      @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * employeeId is a String here and in the other per-employee calls. The recruitment, survey and
     * workflow ids further down are ints, which Retrofit sends as decimal text, so requisitionId 7
     * becomes requisitionId=7.
     */
    @GET("api/Settings/GetSystemSetting")
    Call<SystemSettings> getSystemSetting(@Query("employeeId") String employeeId,
                                          @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Carries only the token, so nothing in the query picks an employee.
     */
    @GET("api/Assembly/GetAssemblyInfo")
    Call<AssemblyInfo> getAssemblyInfo(@Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts the FCMToken body with no secureToken query, one of the few calls here that carry
     * neither the token nor an employeeId parameter.
     */
    @POST("api/Notification/SaveDeviceToken")
    Call<ApiResponseMessage> sendFirebaseToken(@Body FCMToken fcmToken);

    // Home

    @GET("api/Menu/GetMenuItems")
    Call<List<MenuItems>> getMenuItems(@Query("employeeId") String employeeId,
                                       @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns a single TaskCount object rather than a list, keyed by the employee and the token.
     */
    @GET("api/Task/GetPendingCount")
    Call<TaskCount> getPendingCount(@Query("employeeId") String employeeId,
                                    @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The whole list is serialised as one body, so several MoodToSend entries go out in a single
     * request.
     */
    @POST("api/Employee/SaveMood")
    Call<ApiResponseMessage> sendEmployeeMood(@Body List<MoodToSend> moods,
                                              @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Plain text reply.
     */
    @GET("api/Employee/GetGreetings")
    Call<String> getGreetings(@Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Holidays are keyed by employeeId in the query, while the birthday and anniversary routes
     * below send only the token.
     */
    @GET("api/Upcoming/GetUpcomingHoliday")
    Call<List<Holiday>> GetUpcomingHoliday(@Query("employeeId") String employeeId,
                                           @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Shares the Anniversary element type with the working-anniversary route, so one model
     * describes both replies.
     */
    @GET("api/Upcoming/GetUpcomingBirthday")
    Call<List<Anniversary>> GetUpcomingBirthday(@Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Has the same reply type and token-only query as GetUpcomingBirthday; only the path differs.
     */
    @GET("api/Upcoming/GetUpcomingWorkingAnniversary")
    Call<List<Anniversary>> GetUpcomingWorkingAnniversary(@Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Announcements are asked for per employee, like holidays, with the same employeeId string the
     * other home calls use.
     */
    @GET("api/Announcement/GetAnnouncement")
    Call<List<Announcement>> GetAnnouncement(@Query("employeeId") String employeeId,
                                             @Query(value = "secureToken", encoded = true) String secureToken);

    // Employees

    @GET("api/Employee/GetEmployeeProfileInformation")
    Call<EmployeeProfileInformation> getEmployeeProfileInformation(@Query("employeeId") String employeeId,
                                                                   @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Image bytes; the same route the screens load photos from with Glide.
     */
    @GET("api/Employee/ProfilePhoto")
    Call<ResponseBody> getEmployeeProfilePicture(@Query("empId") String employeeId,
                                                 @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Sends the image inside an UploadImage body through the converter, not as multipart like
     * upload further down, so the whole image travels inside one serialised object.
     */
    @POST("api/Employee/PhotoUpload")
    Call<ApiResponseMessage> photoUpload(@Body UploadImage uploadImage,
                                         @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * employeeId is "" in the directory search and the searcher's own id when picking a passenger.
     */
    @GET("api/Employee/GetEmployeeBySearchKey")
    Call<List<EmployeeProfileInformation>> GetEmployeeBySearchKey(@Query("searchKey") String searchKey,
                                                                  @Query("employeeId") String employeeId,
                                                                  @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns the same EmployeeProfileInformation element type as the search and single-profile
     * calls, so one model covers subordinates, search hits and a full profile.
     */
    @GET("api/Employee/GetSubordinateEmployeeInformation")
    Call<List<EmployeeProfileInformation>> GetSubOrdinatEmployeeInformation(@Query("employeeId") String employeeId,
                                                                            @Query(value = "secureToken", encoded = true) String secureToken);

    // Attendance

    @POST("api/Attendance/SaveAttendance")
    Call<ApiResponseMessage> sendEmployeeAttendanceData(@Body EmployeeAttendance employeeAttendance,
                                                        @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts the adjustment request as a LeaveApply body and reads the outcome as
     * ApiResponseMessage, like the attendance save above.
     */
    @POST("api/Attendance/RequestForAttendanceAdjust")
    Call<ApiResponseMessage> requestForAttendanceAdjust(@Body LeaveApply leaveApply,
                                                        @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The applications of one type (ApplicationType as a string) the employee has made.
     */
    @GET("api/Attendance/GetRegularizationRequest")
    Call<List<AttendanceApproval>> GetRegularizationRequest(@Query("employeeId") String employeeId,
                                                            @Query("applicationType") String applicationType,
                                                            @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns the ClientType list for this employeeId; the token is the only other parameter.
     */
    @GET("api/Attendance/GetClientList")
    Call<List<ClientType>> getClientList(@Query("employeeId") String employeeId,
                                         @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The applications waiting for this approver.
     */
    @GET("api/Attendance/GetEmployeeAttendanceApprovalList")
    Call<List<AttendanceApproval>> getEmployeeAttendanceApprovalList(@Query("employeeId") String employeeId,
                                                                     @Query(value = "secureToken", encoded = true) String secureToken);

    // Workflow

    @GET("api/Workflow/GetActionButtons")
    Call<List<ButtonAction>> getActionButtons(@Query("stateId") int stateId,
                                              @Query("employeeId") String employeeId,
                                              @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * refType is the workflow's reference type, 9 for job confirmation.
     */
    @GET("api/Workflow/GetActionButtonsForJobConfirmation")
    Call<List<ButtonAction>> getActionButtonsForJobConfirmation(@Query("stateId") int stateId,
                                                                @Query("employeeId") String employeeId,
                                                                @Query("applicantEmployeeId") String applicantEmployeeId,
                                                                @Query("referenceId") int referenceId,
                                                                @Query("refType") int refType,
                                                                @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts an ActionMethod body. The two button routes above both take stateId and employeeId,
     * and the job-confirmation one adds applicantEmployeeId, referenceId and refType.
     */
    @POST("api/Workflow/SendActionMethod")
    Call<ApiResponseMessage> sendActionMethod(@Body ActionMethod actionMethod,
                                              @Query(value = "secureToken", encoded = true) String secureToken);

    // Leave

    @GET("api/Leave/GetCplDates")
    Call<List<CplDateList>> getCplDates(@Query("employeeId") String employeeId,
                                        @Query("isApplied") boolean isApplied,
                                        @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts a CplCertificate body. The getCplDates call above sends isApplied as the text true or
     * false, the only boolean parameter in this interface.
     */
    @POST("api/Leave/ApplyForCpl")
    Call<ApiResponseMessage> applyForCpl(@Body CplCertificate cplCertificate,
                                         @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns LeaveApproval items, a different model from the LeaveApplicationHistory entries that
     * the next call returns for the same employeeId.
     */
    @GET("api/Leave/GetLeaveApplicationApprovalList")
    Call<List<LeaveApproval>> getEmployeeLeaveApplicationApprovalList(@Query("employeeId") String employeeId,
                                                                      @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Both leave lists take only employeeId and the token, so no paging or date range is part of
     * either request.
     */
    @GET("api/Leave/GetEmployeeLeaveApplicationHistory")
    Call<List<LeaveApplicationHistory>> getEmployeeLeaveApplicationHistory(@Query("employeeId") String employeeId,
                                                                           @Query(value = "secureToken", encoded = true) String secureToken);

    // Vehicle

    /**
     * Plain text reply, "Success" when saved.
     */
    @POST("api/Vehicle/SubmitRequisition")
    Call<String> submitRequisition(@Body VehicleRequisitionRequest vehicleRequisitionRequest,
                                   @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The employee's own requisitions share the VehicleRequisitionHistory type with the driver
     * route below; the two calls differ only in path.
     */
    @GET("api/Vehicle/GetRequisitionHistory")
    Call<List<VehicleRequisitionHistory>> getRequisitionHistory(@Query("employeeId") String employeeId,
                                                                @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The requisitions assigned to this driver.
     */
    @GET("api/Vehicle/GetRequisitionHistoryForDriver")
    Call<List<VehicleRequisitionHistory>> getRequisitionHistoryForDriver(@Query("employeeId") String employeeId,
                                                                         @Query(value = "secureToken", encoded = true) String secureToken);

    // Recruitment

    @GET("api/Recruitment/GetRequisitionList")
    Call<List<RequisitionID>> getRequisitionList(@Query("employeeId") String employeeId,
                                                 @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Keyed by an int requisitionId sent as decimal text, so 12 gives requisitionId=12; the token
     * is the only other parameter.
     */
    @GET("api/Recruitment/GetJobList")
    Call<List<JobID>> getJobList(@Query("requisitionId") int requisitionId,
                                 @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Needs both jobId and requisitionId. Retrofit adds query parameters in declaration order, so
     * the URL reads jobId=…&requisitionId=…&secureToken=….
     */
    @GET("api/Recruitment/GetJobDetails")
    Call<JobDetails> getJobDetails(@Query("jobId") int jobId,
                                   @Query("requisitionId") int requisitionId,
                                   @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The applicants this interviewer has still to rate.
     */
    @GET("api/Recruitment/GetApplicantList")
    Call<List<ApplicantList>> getApplicantList(@Query("jobId") int jobId,
                                               @Query("requisitionId") int requisitionId,
                                               @Query("interviewType") int interviewType,
                                               @Query("employeeId") String employeeId,
                                               @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Takes exactly the same five parameters as getApplicantList and differs only in path, so both
     * can be called with the same values.
     */
    @GET("api/Recruitment/GetAllApplicantList")
    Call<List<ApplicantList>> getAllApplicantList(@Query("jobId") int jobId,
                                                  @Query("requisitionId") int requisitionId,
                                                  @Query("interviewType") int interviewType,
                                                  @Query("employeeId") String employeeId,
                                                  @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * A single int id, interviewRatingMasterId, selects the list of Rating entries.
     */
    @GET("api/Recruitment/GetRatingList")
    Call<List<Rating>> getRatingList(@Query("interviewRatingMasterId") int interviewRatingMasterId,
                                     @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Interviewers are looked up by applicantId, jobVacancyId and interviewType together; all
     * three are ints sent as decimal text.
     */
    @GET("api/Recruitment/GetInterviewerList")
    Call<List<Interviewer>> getInterviewerList(@Query("applicantId") int applicantId,
                                               @Query("jobVacancyId") int jobVacancyId,
                                               @Query("interviewType") int interviewType,
                                               @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts the SendRatings object as one body, so every rating it holds goes out in a single
     * request.
     */
    @POST("api/Recruitment/SendRating")
    Call<ApiResponseMessage> sendRating(@Body SendRatings sendRatings,
                                        @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Five int keys plus the token select one history: applicantId, jobVacancyId, interviewId,
     * interviewerHrId and interviewType. Being primitives, each is always sent, so an unset value
     * goes out as 0 rather than being left out.
     */
    @GET("api/Recruitment/GetInterviewRatingHistory")
    Call<InterviewRatingHistory> getInterviewRatingHistory(@Query("applicantId") int applicantId,
                                                           @Query("jobVacancyId") int jobVacancyId,
                                                           @Query("interviewId") int interviewId,
                                                           @Query("interviewerHrId") int interviewerHrId,
                                                           @Query("interviewType") int interviewType,
                                                           @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The CV comes as one CandidateCV. Education, employment and training come from the three
     * calls below, each keyed by the same int applicantId.
     */
    @GET("api/Recruitment/GetCandidateDetails")
    Call<CandidateCV> getCandidateDetails(@Query("applicantId") int applicantId,
                                          @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Like the employment and training calls, takes only the int applicantId and the token.
     */
    @GET("api/Recruitment/GetEducationList")
    Call<List<CandidateEducation>> getEducationList(@Query("applicantId") int applicantId,
                                                    @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Has the same query shape as getEducationList; only the path and the CandidateEmployment
     * element type differ.
     */
    @GET("api/Recruitment/GetEmploymentList")
    Call<List<CandidateEmployment>> getEmploymentList(@Query("applicantId") int applicantId,
                                                      @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Has the same query shape again and returns CandidateTraining entries.
     */
    @GET("api/Recruitment/GetTrainingList")
    Call<List<CandidateTraining>> getTrainingList(@Query("applicantId") int applicantId,
                                                  @Query(value = "secureToken", encoded = true) String secureToken);

    // Files

    /**
     * Multipart: part "file" with the file, part "FileInfo" with the FileUploadModel as JSON text.
     * With Code 0 the reply's Message is the reference of the stored file.
     */
    @Multipart
    @POST("api/FileServer/Upload")
    Call<ApiResponseMessage> upload(@Part MultipartBody.Part file,
                                    @Part("FileInfo") String fileInfo,
                                    @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * url is "/api/FileServer/GetFileById/?id=" and the file reference. The body is read in full
     * before the callback, which writes it to a file on the main thread.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    // Job confirmation

    @GET("api/JobConfirmation/GetPerformanceReviewDetails")
    Call<PerformanceDetails> getPerformanceReviewDetails(@Query("employeeId") String employeeId,
                                                         @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts a PerformanceSubmission body; the reply is the usual ApiResponseMessage.
     */
    @POST("api/JobConfirmation/SubmitPerformance")
    Call<ApiResponseMessage> submitPerformance(@Body PerformanceSubmission performanceSubmission,
                                               @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns PerformanceReviewEmployee entries, the same type getPendingReviewList returns, so
     * one model fits both lists.
     */
    @GET("api/JobConfirmation/GetReviewHistoryList")
    Call<List<PerformanceReviewEmployee>> getReviewHistoryList(@Query("employeeId") String employeeId,
                                                               @Query(value = "secureToken", encoded = true) String secureToken);

    // Critical incident diary

    /**
     * The notes approverId keeps on employeeId.
     */
    @GET("api/CriticalIncident/GetAllIncidentList")
    Call<List<CriticalIncidence>> getAllIncidentList(@Query("approverId") String approverId,
                                                     @Query("employeeId") String employeeId,
                                                     @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Saves a note as a CriticalIncidenceSend body, a separate model from the CriticalIncidence
     * entries the list call returns.
     */
    @POST("api/CriticalIncident/SaveDiaryNote")
    Call<ApiResponseMessage> saveDiaryNote(@Body CriticalIncidenceSend criticalIncidenceSend,
                                           @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * No body.
     */
    @POST("api/CriticalIncident/DeleteDiaryNote")
    Call<ApiResponseMessage> deleteDiaryNote(@Query("criticalIncidentId") int criticalIncidentId,
                                             @Query(value = "secureToken", encoded = true) String secureToken);

    // Survey

    @GET("api/Survey/GetSurveyList")
    Call<List<SurveyList>> getSurveyList(@Query("employeeId") String employeeId,
                                         @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Questions are keyed by surveyId and employeeId together; surveyId is an int and employeeId a
     * String.
     */
    @GET("api/Survey/GetSurveyQuestions")
    Call<List<SurveyQuestion>> getSurveyQuestions(@Query("surveyId") int surveyId,
                                                  @Query("employeeId") String employeeId,
                                                  @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Plain text reply, "Success" when saved.
     */
    @POST("api/Survey/PublishSurvey")
    Call<String> publishSurvey(@Body SurveyPublish surveyPublish,
                               @Query(value = "secureToken", encoded = true) String secureToken);

    // Payroll

    /**
     * salaryMonth is year-month-01, the month not zero-padded, e.g. "2024-3-01".
     */
    @GET("api/Report/GetPayslipType")
    Call<List<PayslipType>> getPayslipType(@Query("employeeId") String employeeId,
                                           @Query("salaryMonth") String salaryMonth,
                                           @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Returns the TaxYearID entries for the employee, keyed only by employeeId and the token.
     */
    @GET("api/Report/GetTaxYear")
    Call<List<TaxYearID>> getTaxYearID(@Query("employeeId") String employeeId,
                                       @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * url is "/api/Report/GetPayslip?..." with its query, secureToken included. The PDF is read in
     * full before the callback, which writes it to a file on the main thread.
     */
    @GET
    Call<ResponseBody> downloadPayslip(@Url String url);

    // AttendanceHistoryActivity, LeaveGraphActivity, LeaveApplicationActivity

    /**
     * The days of one month of the employee's attendance; month is 1 to 12.
     */
    @GET("api/Attendance/GetAttendanceHistory")
    Call<List<AttendanceHistory>> getAttendanceHistory(@Query("employeeId") String employeeId,
                                                       @Query("month") int month,
                                                       @Query("year") int year,
                                                       @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * One bar per leave type: its label, a whole number of days and the "#RRGGBB" colour to draw it in.
     */
    @GET("api/Leave/GetLeaveGraph")
    Call<List<EmployeeAttendanceGraph>> getLeaveGraph(@Query("employeeId") String employeeId,
                                                      @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The leave types the employee may apply for.
     */
    @GET("api/Leave/GetLeavePolicyList")
    Call<List<LeavePolicy>> getLeavePolicyList(@Query("employeeId") String employeeId,
                                               @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Carries only the token, so the reason list is not asked for per employee, unlike the leave
     * policy list above.
     */
    @GET("api/Leave/GetLeaveReasonList")
    Call<List<LeaveReason>> getLeaveReasonList(@Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Posts a LeaveApplication body, a different model from the LeaveApply that
     * requestForAttendanceAdjust sends.
     */
    @POST("api/Leave/ApplyForLeave")
    Call<ApiResponseMessage> applyForLeave(@Body LeaveApplication leaveApplication,
                                           @Query(value = "secureToken", encoded = true) String secureToken);

    // JobConfirmationActivity, ConfirmationHistoryDetailsActivity, ProvidentFundActivity

    /**
     * The employees whose job-confirmation review waits for this reviewer.
     */
    @GET("api/JobConfirmation/GetPendingReviewList")
    Call<List<PerformanceReviewEmployee>> getPendingReviewList(@Query("employeeId") String employeeId,
                                                               @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * Every review given on the employee in that performance review.
     */
    @GET("api/JobConfirmation/GetReviewHistoryDetails")
    Call<List<PerformanceReviewHistoryItem>> getReviewHistoryDetails(@Query("employeeId") String employeeId,
                                                                     @Query("performanceReviewId") int performanceReviewId,
                                                                     @Query(value = "secureToken", encoded = true) String secureToken);

    /**
     * The employee's provident-fund ledger as a PDF, read in full before the callback.
     */
    @GET("api/Report/GetProvidentFundLedger")
    Call<ResponseBody> getProvidentFundLedger(@Query("employeeId") String employeeId,
                                              @Query(value = "secureToken", encoded = true) String secureToken);
}
