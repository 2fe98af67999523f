// Stand-in routes behind the survey screens: the surveys open to an employee (published, not ended, not yet answered
// by them), a survey's questions, and the answers the app publishes, stored with the survey (and the manager named in
// a managerial one).
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static hrstub.HrServer.is;

class SurveyRoutes {

    /** The survey fields the list shows, under the names the app reads. */
    static final String[][] LISTED = {{"SurveyId", "SurveyId"}, {"Title", "SurveyTitle"}, {"Description", "Description"},
            {"PublishedDate", "PublishedDate"}, {"EndDate", "EndDate"}, {"IsManagerialSurvey", "IsManagerialSurvey"}};

    static void register(HrServer server) {
        server.route("GET", "api/Survey/GetSurveyList", request -> {
            request.employee();
            String id = HomeRoutes.known(server, request.query("employeeId")).get("EmployeeId").getAsString();
            JsonArray reply = new JsonArray();
            for (JsonElement e : server.list("Surveys"))
                if (open(e.getAsJsonObject(), id)) {
                    JsonObject item = new JsonObject();
                    for (String[] field : LISTED)
                        item.add(field[1], e.getAsJsonObject().get(field[0]));
                    reply.add(item);
                }
            return reply;
        });

        server.route("GET", "api/Survey/GetSurveyQuestions", request -> {
            request.employee();
            String id = HomeRoutes.known(server, request.query("employeeId")).get("EmployeeId").getAsString();
            JsonObject survey = survey(server, request.query("surveyId"));
            JsonArray reply = new JsonArray();
            for (JsonElement e : survey.getAsJsonArray("Questions")) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                question.add("SurveyId", survey.get("SurveyId"));
                question.addProperty("isAnswered", HomeRoutes.names(survey, "RespondedBy", id));
                for (JsonElement answer : question.getAsJsonArray("SurveyAnswers"))
                    answer.getAsJsonObject().add("SurveyQuestionId", question.get("SurveyQuestionId"));
                reply.add(question);
            }
            return reply;
        });

        // The app reads a plain-text reply: "Success", or a message it shows as an error.
        server.route("POST", "api/Survey/PublishSurvey", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            JsonObject publish = request.json().getAsJsonObject();
            JsonObject survey = survey(server, publish.get("SurveyId").getAsString());
            if (!is(publish, "EmployeeId", id))
                return "You can submit feedback only for yourself.";
            if (!open(survey, id))
                return "This survey is closed or you have answered it already.";
            for (JsonElement answer : publish.getAsJsonArray("Answers"))
                if (!offers(survey, answer.getAsJsonObject()))
                    return "An answer does not belong to this survey.";
            JsonObject response = new JsonObject();
            response.addProperty("EmployeeId", id);
            if (is(survey, "IsManagerialSurvey", "1")) {
                String managerId = publish.has("ManagerId") ? publish.get("ManagerId").getAsString() : "";
                if (server.employee(managerId) == null)
                    return "No employee has the id " + managerId + ".";
                response.addProperty("ManagerId", managerId);
            }
            response.add("Answers", publish.get("Answers"));
            response.add("FreetextAnswers", publish.get("FreetextAnswers"));
            survey.getAsJsonArray("Responses").add(response);
            survey.getAsJsonArray("RespondedBy").add(id);
            return "Success";
        });
    }

    /** Whether the survey is open to the employee: published, not ended and not yet answered by them. */
    static boolean open(JsonObject survey, String employeeId) {
        String today = LocalDate.now().toString();
        return !survey.get("PublishedDate").isJsonNull()
                && survey.get("PublishedDate").getAsString().substring(0, 10).compareTo(today) <= 0
                && survey.get("EndDate").getAsString().substring(0, 10).compareTo(today) >= 0
                && !HomeRoutes.names(survey, "RespondedBy", employeeId);
    }

    static JsonObject survey(HrServer server, String surveyId) {
        JsonObject survey = HrServer.find(server.list("Surveys"), "SurveyId", surveyId);
        if (survey == null)
            throw new HrServer.Failure(404, "Message", "No survey has the id " + surveyId + ".");
        return survey;
    }

    /** Whether one of the survey's questions offers the answer. */
    static boolean offers(JsonObject survey, JsonObject answer) {
        for (JsonElement q : survey.getAsJsonArray("Questions"))
            if (q.getAsJsonObject().get("SurveyQuestionId").equals(answer.get("SurveyQuestionId")))
                for (JsonElement offered : q.getAsJsonObject().getAsJsonArray("SurveyAnswers"))
                    if (offered.getAsJsonObject().get("SQAnswerId").equals(answer.get("SQAnswerId")))
                        return true;
        return false;
    }
}
