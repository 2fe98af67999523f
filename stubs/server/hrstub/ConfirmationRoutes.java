// Stand-in routes of the company server's job confirmation: the reviews waiting for a reviewer, the review form of an
// employee on probation (details, education, salary and the attributes to rate), the workflow actions of the
// reviewer's step, the submitted review that moves the confirmation along its review chain (to the next reviewer or
// to confirmed), and the history of the reviews given.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static hrstub.HrServer.find;
import static hrstub.HrServer.is;

/**
 * Every route works on the shared JobConfirmations list. A confirmation carries its StateId, the
 * ReviewerId it waits on, a ReviewChain of steps that each name a state and a reviewer, and the
 * Reviews given so far. next finds the current StateId in the chain and returns the following
 * step's state. It returns the ConfirmationStates entry marked IsClosed when the current step is
 * the last or is not in the chain. Both the action-button route and SubmitPerformance use next, so
 * a NextStateId the app got from one must still match at submission. A submission checks that the
 * review id and step are unchanged, that each attribute is rated 1 to 5 and that their count
 * matches ReviewAttributes. It then appends the review and either closes the confirmation or hands
 * it to the chain's next reviewer. History rows turn summed points into ReviewBands titles.
 */
class ConfirmationRoutes {

    /** The workflow's reference type for job confirmation, as the app sends it. */
    static final int REFERENCE_TYPE = 9;

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(HrServer server) {
        server.route("GET", "api/JobConfirmation/GetPendingReviewList", request -> {
            String reviewerId = request.selfId();
            JsonArray reply = new JsonArray();
            for (JsonElement e : server.list("JobConfirmations"))
                if (is(e.getAsJsonObject(), "ReviewerId", reviewerId) && is(e.getAsJsonObject(), "Status", "Pending"))
                    reply.add(row(server, e.getAsJsonObject()));
            return reply;
        });

        server.route("GET", "api/JobConfirmation/GetPerformanceReviewDetails", request -> {
            JsonObject reviewer = request.employee();
            JsonObject confirmation = pending(server, request.query("employeeId"), reviewer);
            JsonObject employee = server.employee(confirmation.get("EmployeeId").getAsString());
            JsonObject reply = confirmation.getAsJsonObject("Details").deepCopy();
            reply.add("EmployeeId", employee.get("EmployeeId"));
            reply.add("FullName", employee.get("EmployeeName"));
            reply.add("DesignationName", employee.get("Designation"));
            reply.add("DepartmentName", employee.get("DepartmentName"));
            reply.add("BranchName", employee.get("BranchName"));
            Period served = Period.between(LocalDate.parse(reply.get("EmploymentDate").getAsString().split("T")[0]),
                    LocalDate.now());
            reply.addProperty("LengthOfService", served.getYears() + " years " + served.getMonths() + " months");
            reply.add("Status", confirmation.get("StateId"));
            reply.add("PerformanceReviewId", confirmation.get("PerformanceReviewId"));
            reply.addProperty("PerformanceReviewLogId", confirmation.getAsJsonArray("Reviews").size() + 1);
            reply.add("ApproverEmployeeId", reviewer.get("EmployeeId"));
            reply.add("ApproverHRRecordId", reviewer.get("HRRecordId"));
            // The reviewer rates afresh: every attribute unrated, no supervision or leadership grade yet.
            JsonArray attributes = new JsonArray();
            for (JsonElement name : server.list("ReviewAttributes")) {
                JsonObject attribute = new JsonObject();
                attribute.add("RatingName", name);
                attribute.addProperty("RatingPoint", 0);
                attributes.add(attribute);
            }
            reply.add("Attributes", attributes);
            reply.addProperty("PerformanceAttributesForSupervisor", 0);
            reply.addProperty("PerformanceAttributesForLeadership", 0);
            return reply;
        });

        server.route("GET", "api/Workflow/GetActionButtonsForJobConfirmation", request -> {
            String reviewerId = request.selfId();
            JsonArray reply = new JsonArray();
            JsonObject confirmation = find(server.list("JobConfirmations"), "PerformanceReviewId", request.query("referenceId"));
            // Only the reviewer the confirmation waits for has actions, and only at its present step.
            if (confirmation == null || !String.valueOf(REFERENCE_TYPE).equals(request.query("refType"))
                    || !is(confirmation, "EmployeeId", request.query("applicantEmployeeId"))
                    || !is(confirmation, "ReviewerId", reviewerId) || !is(confirmation, "Status", "Pending")
                    || !is(confirmation, "StateId", request.query("stateId")))
                return reply;
            JsonObject state = state(server, confirmation.get("StateId").getAsInt());
            JsonObject next = next(server, confirmation);
            JsonObject action = new JsonObject();
            action.addProperty("WFActionId", REFERENCE_TYPE * 100 + state.get("StateId").getAsInt());
            action.add("ActionName", next.get("ActionName"));
            action.add("WFStateId", state.get("StateId"));
            action.add("StateName", state.get("StateName"));
            action.add("NextStateId", next.get("StateId"));
            action.add("NextStateName", next.get("StateName"));
            action.addProperty("IsDefaultStart", confirmation.getAsJsonArray("ReviewChain").get(0).getAsJsonObject()
                    .get("StateId").equals(state.get("StateId")) ? 1 : 0);
            action.addProperty("IsClosed", next.has("IsClosed") ? 1 : 0);
            reply.add(action);
            return reply;
        });

        server.route("POST", "api/JobConfirmation/SubmitPerformance", request -> {
            JsonObject reviewer = request.employee();
            JsonObject submission = request.json().getAsJsonObject();
            JsonObject details = submission.getAsJsonObject("Details");
            JsonObject confirmation = pending(server, submission.get("ApplicantEmpId").getAsString(), reviewer);
            String name = server.employee(confirmation.get("EmployeeId").getAsString()).get("EmployeeName").getAsString();
            if (!confirmation.get("PerformanceReviewId").equals(details.get("PerformanceReviewId"))
                    || !confirmation.get("StateId").equals(submission.get("StateId")))
                throw new HrServer.Failure(400, "Message", "The review of " + name + " has moved on. Please reload it.");
            JsonObject next = next(server, confirmation);
            if (!next.get("StateId").equals(submission.get("NextStateId")))
                throw new HrServer.Failure(400, "Message", "That action is not open at this step.");
            JsonArray attributes = details.getAsJsonArray("Attributes");
            int total = 0;
            for (JsonElement e : attributes) {
                int point = e.getAsJsonObject().get("RatingPoint").getAsInt();
                if (point < 1 || point > 5)
                    throw new HrServer.Failure(400, "Message", "Please rate every attribute from 1 to 5.");
                total += point;
            }
            if (attributes.size() != server.list("ReviewAttributes").size())
                throw new HrServer.Failure(400, "Message", "Please rate every attribute from 1 to 5.");

            JsonObject review = new JsonObject();
            review.add("ReviewerId", reviewer.get("EmployeeId"));
            review.add("ReviewerType", state(server, confirmation.get("StateId").getAsInt()).get("ReviewerType"));
            review.addProperty("ReviewDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DATE_TIME));
            review.add("ActionName", submission.get("ActionName"));
            review.add("Attributes", attributes);
            review.addProperty("TotalRating", total);
            review.add("EvaluationSummary", details.get("EvaluationSummary"));
            review.add("Supervision", details.get("PerformanceAttributesForSupervisor"));
            review.add("Leadership", details.get("PerformanceAttributesForLeadership"));
            review.add("Remarks", details.get("Crdp"));
            confirmation.getAsJsonArray("Reviews").add(review);

            confirmation.add("StateId", next.get("StateId"));
            if (next.has("IsClosed")) {
                confirmation.add("Status", next.get("StateName"));
                confirmation.add("ReviewerId", JsonNull.INSTANCE);
                return HrServer.message(0, name + " is " + next.get("StateName").getAsString().toLowerCase() + ".");
            }
            String nextReviewerId = find(confirmation.getAsJsonArray("ReviewChain"), "StateId",
                    next.get("StateId").getAsString()).get("ReviewerId").getAsString();
            confirmation.addProperty("ReviewerId", nextReviewerId);
            return HrServer.message(0, "The review of " + name + " is forwarded to "
                    + server.employee(nextReviewerId).get("EmployeeName").getAsString() + ".");
        });

        server.route("GET", "api/JobConfirmation/GetReviewHistoryList", request -> {
            String reviewerId = request.selfId();
            JsonArray reply = new JsonArray();
            for (JsonElement e : server.list("JobConfirmations"))
                if (find(e.getAsJsonObject().getAsJsonArray("Reviews"), "ReviewerId", reviewerId) != null)
                    reply.add(row(server, e.getAsJsonObject()));
            return reply;
        });

        server.route("GET", "api/JobConfirmation/GetReviewHistoryDetails", request -> {
            String reviewerId = request.employee().get("EmployeeId").getAsString();
            String employeeId = request.query("employeeId");
            JsonObject confirmation = find(server.list("JobConfirmations"), "PerformanceReviewId",
                    request.query("performanceReviewId"));
            if (confirmation == null || !is(confirmation, "EmployeeId", employeeId))
                throw new HrServer.Failure(404, "Message", "No review of " + employeeId + " was found.");
            JsonArray reviews = confirmation.getAsJsonArray("Reviews");
            if (find(reviews, "ReviewerId", reviewerId) == null)
                throw new HrServer.Failure(403, "Message", "You have not reviewed " + employeeId + ".");
            JsonArray reply = new JsonArray();
            for (JsonElement e : reviews) {
                JsonObject review = e.getAsJsonObject();
                JsonObject by = server.employee(review.get("ReviewerId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("ApplicantEmployeeId", employeeId);
                item.add("ReviewerName", by.get("EmployeeName"));
                item.add("ReviewerType", review.get("ReviewerType"));
                item.add("ReviewerDesignation", by.get("Designation"));
                item.add("ReviewDate", review.get("ReviewDate"));
                item.add("TotalRating", review.get("TotalRating"));
                item.addProperty("TotalRatingTitle", band(server, review.get("TotalRating").getAsInt()));
                item.addProperty("Supervision", grade(server, review.get("Supervision").getAsInt()));
                item.addProperty("Leadership", grade(server, review.get("Leadership").getAsInt()));
                item.add("Remarks", review.get("Remarks"));
                reply.add(item);
            }
            return reply;
        });
    }

    /** The confirmation of the employee that waits for this reviewer; else the app's error. */
    static JsonObject pending(HrServer server, String employeeId, JsonObject reviewer) {
        for (JsonElement e : server.list("JobConfirmations")) {
            JsonObject confirmation = e.getAsJsonObject();
            if (is(confirmation, "EmployeeId", employeeId) && is(confirmation, "Status", "Pending")
                    && is(confirmation, "ReviewerId", reviewer.get("EmployeeId").getAsString()))
                return confirmation;
        }
        throw new HrServer.Failure(400, "Message", "No review of " + employeeId + " waits for you.");
    }

    static JsonObject state(HrServer server, int stateId) {
        return find(server.list("ConfirmationStates"), "StateId", String.valueOf(stateId));
    }

    /** The state the present step's action leads to: the chain's next step, or the closed state after the last. */
    static JsonObject next(HrServer server, JsonObject confirmation) {
        JsonArray chain = confirmation.getAsJsonArray("ReviewChain");
        for (int i = 0; i < chain.size() - 1; i++)
            if (chain.get(i).getAsJsonObject().get("StateId").equals(confirmation.get("StateId")))
                return state(server, chain.get(i + 1).getAsJsonObject().get("StateId").getAsInt());
        return find(server.list("ConfirmationStates"), "IsClosed", "true");
    }

    /** A list row: the employee under review and where the confirmation stands. */
    static JsonObject row(HrServer server, JsonObject confirmation) {
        JsonObject employee = server.employee(confirmation.get("EmployeeId").getAsString());
        JsonObject row = new JsonObject();
        row.add("EmployeeId", employee.get("EmployeeId"));
        row.add("FullName", employee.get("EmployeeName"));
        row.add("DesignationName", employee.get("Designation"));
        row.add("StateId", confirmation.get("StateId"));
        row.add("StateName", state(server, confirmation.get("StateId").getAsInt()).get("StateName"));
        row.add("PerformanceReviewId", confirmation.get("PerformanceReviewId"));
        return row;
    }

    /** The band the summed points fall in. */
    static String band(HrServer server, int points) {
        String title = "";
        for (JsonElement e : server.list("ReviewBands")) {
            title = e.getAsJsonObject().get("Title").getAsString();
            if (points <= e.getAsJsonObject().get("UpTo").getAsInt())
                break;
        }
        return title;
    }

    /** A supervision or leadership grade, 1 (the first band's title) to 5; 0, not given, is empty. */
    static String grade(HrServer server, int grade) {
        return grade < 1 ? "" : server.list("ReviewBands").get(grade - 1).getAsJsonObject().get("Title").getAsString();
    }
}
