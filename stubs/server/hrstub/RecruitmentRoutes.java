// Stand-in routes of the company server's recruitment: the requisitions, jobs and applicants an interviewer sits on,
// the competencies to rate, the panels of earlier rounds, the ratings interviewers send and read back, the CV of an
// applicant with the photo from the CV bank, and the file server that keeps voice comments (multipart upload).
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static hrstub.HrServer.find;
import static hrstub.HrServer.is;

class RecruitmentRoutes {

    /** CandidateCV keys the app reads as text: a record without one answers "" rather than null. */
    static final String[] CV_TEXT = {"ApplicantCode", "ApplicantName", "ApplicantPhotoPath", "PresentAddress",
            "DateOfBirth", "MobileNumber", "LastCvUpdateDate", "CurrentCompany", "CurrentDesignation",
            "PresentCompanyExperienceYear", "ExperienceYear", "MedicalDescription", "Relationship", "NameOfRelative",
            "RelativeOrganization", "RelativePosition", "ApplicantSourceName", "ReferralDetails"};
    static final String[] CV_NUMBER = {"WrittenMarks", "PresentationMarks", "PresentSalary", "ExpectedSalary",
            "NoticePeriod", "HasMedicalCondition", "HasRelative"};

    static void register(HrServer server) {
        server.route("GET", "api/Recruitment/GetRequisitionList", request -> {
            request.employee();
            String id = HomeRoutes.known(server, request.query("employeeId")).get("EmployeeId").getAsString();
            JsonArray reply = new JsonArray();
            for (JsonElement e : server.list("RecruitmentRequisitions")) {
                JsonObject requisition = e.getAsJsonObject();
                boolean sits = false;
                for (JsonObject job : jobs(server, requisition.get("RequisitionId").getAsInt()))
                    sits |= round(job, id) > 0;
                if (sits) {
                    JsonObject item = new JsonObject();
                    item.add("RefCode", requisition.get("RefCode"));
                    item.add("RefNumber", requisition.get("RequisitionId"));
                    reply.add(item);
                }
            }
            return reply;
        });

        server.route("GET", "api/Recruitment/GetJobList", request -> {
            request.employee();
            JsonArray reply = new JsonArray();
            for (JsonObject job : jobs(server, requisition(server, request).get("RequisitionId").getAsInt())) {
                JsonObject item = new JsonObject();
                item.add("JobId", job.get("JobId"));
                item.add("JobCode", job.get("JobCode"));
                reply.add(item);
            }
            return reply;
        });

        server.route("GET", "api/Recruitment/GetJobDetails", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            JsonObject job = job(server, request);
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"Location", "BusinessLine", "Department", "CognosReport", "Designation", "Purpose"})
                reply.add(key, job.get(key));
            reply.addProperty("InterviewType", round(job, id));
            return reply;
        });

        // The applicants of the job in the round who still wait for this interviewer's rating.
        server.route("GET", "api/Recruitment/GetApplicantList", request -> applicants(server, request, false));

        // The applicants this interviewer has rated in the round.
        server.route("GET", "api/Recruitment/GetAllApplicantList", request -> applicants(server, request, true));

        // masterId 0 stands for the rating sheet in use, the latest one.
        server.route("GET", "api/Recruitment/GetRatingList", request -> {
            request.employee();
            JsonArray masters = server.list("RatingMasters");
            String masterId = request.query("interviewRatingMasterId");
            JsonObject master = "0".equals(masterId) ? masters.get(masters.size() - 1).getAsJsonObject()
                    : find(masters, "RecInterviewRatingMasterId", String.valueOf(masterId));
            if (master == null)
                throw new HrServer.Failure(404, "Message", "No rating sheet has the id " + masterId + ".");
            JsonArray reply = new JsonArray();
            for (JsonElement e : master.getAsJsonArray("Competencies")) {
                JsonObject competency = e.getAsJsonObject().deepCopy();
                competency.add("RecInterviewRatingMasterId", master.get("RecInterviewRatingMasterId"));
                reply.add(competency);
            }
            return reply;
        });

        // The panel of the applicant's job in one round, each with the competencies they found satisfactory.
        server.route("GET", "api/Recruitment/GetInterviewerList", request -> {
            request.employee();
            JsonObject applicant = applicant(server, request.query("applicantId"));
            JsonObject job = find(server.list("RecruitmentJobs"), "JobId", request.query("jobVacancyId"));
            int type = number(request, "interviewType");
            JsonArray reply = new JsonArray();
            JsonObject interview = job == null ? null : find(job.getAsJsonArray("Interviews"), "InterviewType", String.valueOf(type));
            if (interview == null || !is(applicant, "JobId", job.get("JobId").getAsString()) || type > applicant.get("Round").getAsInt())
                return reply;
            JsonArray panel = interview.getAsJsonArray("Panel");
            for (int i = 0; i < panel.size(); i++) {
                JsonObject employee = server.employee(panel.get(i).getAsString());
                JsonObject rating = rating(server, applicant, interview, employee.get("EmployeeId").getAsString());
                int satisfactory = 0;
                if (rating != null)
                    for (JsonElement detail : rating.getAsJsonArray("RatingDetailses"))
                        satisfactory += detail.getAsJsonObject().get("IsSatisfactory").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("InterviewDetailsId", interview.get("InterviewId").getAsInt() * 10 + i + 1);
                item.add("InterviewId", interview.get("InterviewId"));
                item.add("InterviewerEmpId", employee.get("EmployeeId"));
                item.add("InterviewerHrRecordId", employee.get("HRRecordId"));
                item.add("InterviewerName", employee.get("EmployeeName"));
                item.addProperty("TotalRating", satisfactory);
                reply.add(item);
            }
            return reply;
        });

        server.route("POST", "api/Recruitment/SendRating", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            JsonObject sent = request.json().getAsJsonObject();
            JsonObject applicant = find(server.list("Applicants"), "ApplicantId", sent.get("ApplicantId").getAsString());
            JsonObject job = applicant == null ? null : find(server.list("RecruitmentJobs"), "JobId", applicant.get("JobId").getAsString());
            JsonObject interview = job == null ? null : find(job.getAsJsonArray("Interviews"), "InterviewId", sent.get("InterviewId").getAsString());
            if (interview == null || !is(sent, "JobVacancyId", job.get("JobId").getAsString()))
                return HrServer.message(1, "No interview " + sent.get("InterviewId") + " of this applicant was found.");
            if (!is(sent, "InterViewerId", id) || !names(interview, id))
                return HrServer.message(1, "You are not on the panel of this interview.");
            if (rating(server, applicant, interview, id) != null)
                return HrServer.message(1, "You have already rated this candidate in this interview.");
            String fileRef = sent.get("FileRef").getAsString();
            if (!fileRef.isEmpty() && find(server.list("Files"), "FileRef", fileRef) == null)
                return HrServer.message(1, "No file has the reference " + fileRef + ".");
            server.list("Ratings").add(sent);
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/Recruitment/GetInterviewRatingHistory", request -> {
            request.employee();
            JsonObject applicant = applicant(server, request.query("applicantId"));
            JsonObject interviewer = find(server.list("Employees"), "HRRecordId", request.query("interviewerHrId"));
            JsonObject rating = null;
            for (JsonElement e : server.list("Ratings")) {
                JsonObject r = e.getAsJsonObject();
                if (interviewer != null && is(r, "ApplicantId", applicant.get("ApplicantId").getAsString())
                        && is(r, "JobVacancyId", request.query("jobVacancyId")) && is(r, "InterviewId", request.query("interviewId"))
                        && is(r, "InterviewType", request.query("interviewType"))
                        && is(r, "InterViewerId", interviewer.get("EmployeeId").getAsString()))
                    rating = r;
            }
            if (rating == null)
                throw new HrServer.Failure(404, "Message", "This interviewer has not rated the applicant in this interview.");
            JsonObject reply = new JsonObject();
            reply.add("AssesmentComment", rating.get("AssesmentComment"));
            reply.add("FileRef", rating.get("FileRef"));
            reply.add("InterviewRatingDateTime", rating.get("InterviewRatingDate"));
            reply.add("IsRecommendFromInterview", rating.get("IsRecommendFromFirstInterview"));
            reply.add("RatingDetails", rating.get("RatingDetailses"));
            return reply;
        });

        server.route("GET", "api/Recruitment/GetCandidateDetails", request -> {
            request.employee();
            JsonObject applicant = applicant(server, request.query("applicantId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("ApplicantId", applicant.get("ApplicantId").getAsInt());
            for (String key : CV_TEXT)
                reply.addProperty(key, applicant.has(key) ? applicant.get(key).getAsString() : "");
            for (String key : CV_NUMBER)
                reply.addProperty(key, applicant.has(key) ? applicant.get(key).getAsInt() : 0);
            return reply;
        });

        for (String list : new String[]{"Education", "Employment", "Training"})
            server.route("GET", "api/Recruitment/Get" + list + "List", request -> {
                request.employee();
                JsonObject applicant = applicant(server, request.query("applicantId"));
                return applicant.has(list) ? applicant.get(list) : new JsonArray();
            });

        // The CV bank, at the path the assembly info hands out: applicants' photos by their file id. No token, as
        // the app loads them as images.
        String cvBank = server.data.getAsJsonObject("AssemblyInfo").get("CvBankPath").getAsString();
        server.route("GET", cvBank + "/jobs/GetFileById", request -> {
            JsonObject applicant = find(server.list("Applicants"), "ApplicantPhotoPath", request.query("id"));
            if (applicant == null || !applicant.has("Photo"))
                throw new HrServer.Failure(404, "Message", "No file has the id " + request.query("id") + ".");
            return Base64.getDecoder().decode(applicant.get("Photo").getAsString());
        });

        // Multipart: part "file" with the bytes, part "FileInfo" with EmployeeId, Extention, FileName and FileType as
        // JSON. Answers Code 0 with the stored file's reference as Message.
        server.route("POST", "api/FileServer/Upload", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            Map<String, byte[]> parts = multipart(request);
            if (!parts.containsKey("file") || !parts.containsKey("FileInfo"))
                throw new HrServer.Failure(400, "Message", "The request must carry a file and its FileInfo.");
            JsonObject file = JsonParser.parseString(new String(parts.get("FileInfo"), StandardCharsets.UTF_8)).getAsJsonObject();
            file.addProperty("EmployeeId", id);
            file.addProperty("FileRef", UUID.randomUUID().toString());
            file.addProperty("Content", Base64.getEncoder().encodeToString(parts.get("file")));
            server.list("Files").add(file);
            return HrServer.message(0, file.get("FileRef").getAsString());
        });

        server.route("GET", "api/FileServer/GetFileById/", request -> {
            request.employee();
            JsonObject file = find(server.list("Files"), "FileRef", String.valueOf(request.query("id")));
            if (file == null)
                throw new HrServer.Failure(404, "Message", "No file has the id " + request.query("id") + ".");
            return Base64.getDecoder().decode(file.get("Content").getAsString());
        });
    }

    static List<JsonObject> jobs(HrServer server, int requisitionId) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : server.list("RecruitmentJobs"))
            if (e.getAsJsonObject().get("RequisitionId").getAsInt() == requisitionId)
                jobs.add(e.getAsJsonObject());
        return jobs;
    }

    static JsonObject requisition(HrServer server, HrServer.Request request) {
        JsonObject requisition = find(server.list("RecruitmentRequisitions"), "RequisitionId", String.valueOf(request.query("requisitionId")));
        if (requisition == null)
            throw new HrServer.Failure(404, "Message", "No requisition has the id " + request.query("requisitionId") + ".");
        return requisition;
    }

    /** The job of the request's jobId, which must belong to its requisitionId. */
    static JsonObject job(HrServer server, HrServer.Request request) {
        JsonObject requisition = requisition(server, request);
        JsonObject job = find(server.list("RecruitmentJobs"), "JobId", String.valueOf(request.query("jobId")));
        if (job == null || !is(job, "RequisitionId", requisition.get("RequisitionId").getAsString()))
            throw new HrServer.Failure(404, "Message", "No job " + request.query("jobId") + " in this requisition.");
        return job;
    }

    static JsonObject applicant(HrServer server, String applicantId) {
        JsonObject applicant = find(server.list("Applicants"), "ApplicantId", String.valueOf(applicantId));
        if (applicant == null)
            throw new HrServer.Failure(404, "Message", "No applicant has the id " + applicantId + ".");
        return applicant;
    }

    static int number(HrServer.Request request, String name) {
        try {
            return Integer.parseInt(request.query(name));
        } catch (NumberFormatException e) {
            throw new HrServer.Failure(400, "Message", "The request's " + name + " is not a number.");
        }
    }

    /** The round (1 to 3) in which the employee sits on the job's panel; 0 if on none. */
    static int round(JsonObject job, String employeeId) {
        for (JsonElement e : job.getAsJsonArray("Interviews"))
            if (names(e.getAsJsonObject(), employeeId))
                return e.getAsJsonObject().get("InterviewType").getAsInt();
        return 0;
    }

    static boolean names(JsonObject interview, String employeeId) {
        for (JsonElement e : interview.getAsJsonArray("Panel"))
            if (e.getAsString().equals(employeeId))
                return true;
        return false;
    }

    /** The employee's rating of the applicant in the interview, or null. */
    static JsonObject rating(HrServer server, JsonObject applicant, JsonObject interview, String employeeId) {
        for (JsonElement e : server.list("Ratings")) {
            JsonObject rating = e.getAsJsonObject();
            if (is(rating, "ApplicantId", applicant.get("ApplicantId").getAsString())
                    && is(rating, "InterviewId", interview.get("InterviewId").getAsString()) && is(rating, "InterViewerId", employeeId))
                return rating;
        }
        return null;
    }

    static JsonArray applicants(HrServer server, HrServer.Request request, boolean rated) {
        request.employee();
        String id = HomeRoutes.known(server, request.query("employeeId")).get("EmployeeId").getAsString();
        JsonObject job = job(server, request);
        JsonObject interview = find(job.getAsJsonArray("Interviews"), "InterviewType", String.valueOf(number(request, "interviewType")));
        JsonArray reply = new JsonArray();
        if (interview == null || !names(interview, id))
            return reply;
        int type = interview.get("InterviewType").getAsInt();
        for (JsonElement e : server.list("Applicants")) {
            JsonObject applicant = e.getAsJsonObject();
            if (!is(applicant, "JobId", job.get("JobId").getAsString()))
                continue;
            boolean done = rating(server, applicant, interview, id) != null;
            if (rated ? done : !done && applicant.get("Round").getAsInt() == type) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"ApplicantId", "ApplicantCode", "ApplicantName", "ApplicantPhotoPath"})
                    item.add(key, applicant.get(key));
                item.add("InterviewId", interview.get("InterviewId"));
                item.addProperty("InterviewType", type);
                item.add("JobVacancyId", job.get("JobId"));
                reply.add(item);
            }
        }
        return reply;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HrServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0)
            return parts;
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes come through unchanged.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd)
                continue;
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
