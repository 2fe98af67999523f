// Stand-in routes behind the app's home screen: the employee's menu, the pending counts of the badges, the profile
// (of the employee or of a colleague of the same company), photo and greeting of the drawer's header, and the moods
// the app uploads.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static hrstub.HrServer.is;

class HomeRoutes {

    /** The pending-count key each application type (AppGlobals: 1 adjustment ... 6 CPL; 10 late, 11 early exit) adds to. */
    static final String[] PENDING_KEY = {null, "AttendancePending", "AttendancePending", "MovementPending",
            "OutstationPending", "LeavePending", "CplPending", null, null, null, "AttendancePending", "AttendancePending"};

    /** Employee fields the profile never shows. */
    static final Set<String> PRIVATE = Set.of("Password", "Photo", "IsFirstLogin", "PasswordExpiresOn");

    static void register(HrServer server) {
        server.route("GET", "api/Menu/GetMenuItems", request -> {
            request.employee();
            JsonObject employee = known(server, request.query("employeeId"));
            String id = employee.get("EmployeeId").getAsString();
            boolean manager = false;
            for (JsonElement e : server.list("Employees"))
                manager |= is(e.getAsJsonObject(), "ManagerId", id);

            // Items for all, for managers (someone reports to them) or for drivers; then groups left with no item.
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : server.list("Menus")) {
                String audience = e.getAsJsonObject().get("Audience").getAsString();
                if (audience.equals("All") || audience.equals("Manager") && manager
                        || audience.equals("Driver") && is(employee, "IsDriver", "true"))
                    items.add(e.getAsJsonObject());
            }
            Set<String> groups = new HashSet<>(), filled = new HashSet<>();
            for (JsonElement e : server.list("Menus"))
                if (!e.getAsJsonObject().get("ParentId").isJsonNull())
                    groups.add(e.getAsJsonObject().get("ParentId").getAsString());
            for (JsonObject item : items)
                if (!item.get("ParentId").isJsonNull())
                    filled.add(item.get("ParentId").getAsString());
            items.removeIf(item -> groups.contains(item.get("MenuCode").getAsString())
                    && !filled.contains(item.get("MenuCode").getAsString()));
            items.sort(Comparator.comparingInt(item -> item.get("SortOrder").getAsInt()));

            JsonArray reply = new JsonArray();
            for (JsonObject item : items) {
                JsonObject copy = item.deepCopy();
                copy.remove("Audience");
                reply.add(copy);
            }
            return reply;
        });

        server.route("GET", "api/Task/GetPendingCount", request -> {
            request.employee();
            String id = known(server, request.query("employeeId")).get("EmployeeId").getAsString();
            JsonObject counts = new JsonObject();
            for (JsonElement e : server.list("Applications")) {
                JsonObject application = e.getAsJsonObject();
                if (is(application, "ApproverId", id) && is(application, "Status", "Pending"))
                    add(counts, PENDING_KEY[application.get("ApplicationType").getAsInt()]);
            }
            for (JsonElement e : server.list("Requisitions"))
                if (is(e.getAsJsonObject(), "ApproverId", id) && is(e.getAsJsonObject(), "Status", "Pending"))
                    add(counts, "RequisitionPending");
            for (JsonElement e : server.list("JobConfirmations"))
                if (is(e.getAsJsonObject(), "ReviewerId", id) && is(e.getAsJsonObject(), "Status", "Pending"))
                    add(counts, "JobConfirmationPending");
            for (JsonElement e : server.list("Surveys"))
                if (SurveyRoutes.open(e.getAsJsonObject(), id))
                    add(counts, "SurveyPending");
            for (JsonElement e : server.list("Announcements"))
                if (!names(e.getAsJsonObject(), "SeenBy", id))
                    add(counts, "AnnouncementPending");
            return counts;
        });

        server.route("GET", "api/Employee/GetEmployeeProfileInformation", request -> {
            JsonObject me = request.employee(), employee = known(server, request.query("employeeId"));
            if (!is(employee, "CompanyName", me.get("CompanyName").getAsString()))
                throw new HrServer.Failure(404, "Message", "No employee has the id " + request.query("employeeId") + ".");
            JsonObject profile = employee.deepCopy();
            for (String key : PRIVATE)
                profile.remove(key);
            // The company's settings decide which of the profile's lists the app shows.
            JsonObject settings = server.settings();
            for (String list : new String[]{"Education", "Children", "Nominee"})
                profile.add("IsShow" + list, settings.get("Show" + list));
            return profile;
        });

        server.route("GET", "api/Employee/ProfilePhoto", request -> {
            JsonObject employee = server.employee(request.query("empId"));
            if (employee == null || !employee.has("Photo"))
                throw new HrServer.Failure(404, "Message", "No photo.");
            return Base64.getDecoder().decode(employee.get("Photo").getAsString());
        });

        // A company whose settings turn greetings off answers with no content.
        server.route("GET", "api/Employee/GetGreetings", request -> {
            if (is(server.settings(), "Greetings", "false"))
                throw new HrServer.Failure(204, "Message", "");
            int hour = LocalTime.now().getHour();
            String firstName = request.employee().get("EmployeeName").getAsString().split(" ")[0];
            return (hour < 12 ? "Good morning, " : hour < 17 ? "Good afternoon, " : "Good evening, ") + firstName;
        });

        // Each mood is kept as sent (employee, type, mood, date, time); one may post only one's own.
        server.route("POST", "api/Employee/SaveMood", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            JsonArray moods = request.json().getAsJsonArray();
            for (JsonElement mood : moods)
                if (!is(mood.getAsJsonObject(), "EmployeeId", id))
                    throw new HrServer.Failure(403, "Message", "Moods can be saved only for the signed-in employee.");
            server.list("Moods").addAll(moods);
            return HrServer.message(0, "Success");
        });
    }

    static JsonObject known(HrServer server, String employeeId) {
        JsonObject employee = server.employee(employeeId);
        if (employee == null)
            throw new HrServer.Failure(404, "Message", "No employee has the id " + employeeId + ".");
        return employee;
    }

    /** Whether the list under key holds the given id. */
    static boolean names(JsonObject o, String key, String id) {
        for (JsonElement e : o.getAsJsonArray(key))
            if (e.getAsString().equals(id))
                return true;
        return false;
    }

    static void add(JsonObject counts, String key) {
        counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
    }
}
