// Stand-in routes of the company server's people pages: the employee directory search, a manager's direct reportees,
// the profile photo upload, the critical-incident diary a manager keeps on each reportee, the upcoming holidays,
// birthdays and work anniversaries, and the announcements (each one counts as seen once it was listed to the employee).
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static hrstub.HrServer.is;

class PeopleRoutes {

    /** How far ahead birthdays and work anniversaries count as upcoming. */
    static final int UPCOMING_DAYS = 30;

    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);
    static final DateTimeFormatter NOTE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    static void register(HrServer server) {
        server.route("GET", "api/Employee/GetEmployeeBySearchKey", request -> {
            JsonObject me = request.employee();
            String key = request.query("searchKey") == null ? "" : request.query("searchKey").trim().toLowerCase(Locale.ROOT);
            if (key.isEmpty())
                throw new HrServer.Failure(400, "Message", "Please type a search key.");
            // A picker (the passenger picker) sends the searcher's own id, who is then left out.
            String excluded = request.query("employeeId") == null ? "" : request.query("employeeId");
            JsonArray reply = new JsonArray();
            for (JsonObject employee : colleagues(server, me)) {
                boolean matches = false;
                for (String field : new String[]{"EmployeeName", "EmployeeId", "Designation"})
                    matches |= employee.has(field) && employee.get(field).getAsString().toLowerCase(Locale.ROOT).contains(key);
                if (matches && !is(employee, "EmployeeId", excluded))
                    reply.add(profile(employee));
            }
            return reply;
        });

        server.route("GET", "api/Employee/GetSubordinateEmployeeInformation", request -> {
            String id = request.selfId();
            JsonArray reply = new JsonArray();
            for (JsonElement e : server.list("Employees"))
                if (is(e.getAsJsonObject(), "ManagerId", id))
                    reply.add(profile(e.getAsJsonObject()));
            return reply;
        });

        server.route("POST", "api/Employee/PhotoUpload", request -> {
            JsonObject me = request.employee();
            JsonObject upload = request.json().getAsJsonObject();
            if (!upload.has("EmployeeId") || !is(me, "EmployeeId", upload.get("EmployeeId").getAsString()))
                throw new HrServer.Failure(403, "Message", "You can change only your own photo.");
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(upload.get("ImageString").getAsString());
            } catch (RuntimeException notBase64) {
                image = new byte[0];
            }
            if (ImageIO.read(new ByteArrayInputStream(image)) == null)
                throw new HrServer.Failure(400, "Message", "The photo is not an image.");
            me.addProperty("Photo", Base64.getEncoder().encodeToString(image));
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/CriticalIncident/GetAllIncidentList", request -> {
            String approverId = request.self(request.query("approverId")).get("EmployeeId").getAsString();
            JsonObject reportee = reportee(server, approverId, request.query("employeeId"));
            List<JsonObject> notes = new ArrayList<>();
            for (JsonElement e : server.list("CriticalIncidents"))
                if (is(e.getAsJsonObject(), "ApproverId", approverId)
                        && is(e.getAsJsonObject(), "EmployeeId", reportee.get("EmployeeId").getAsString()))
                    notes.add(e.getAsJsonObject());
            // Newest first.
            notes.sort(Comparator.comparing((JsonObject note) -> note.get("IncidentDate").getAsString())
                    .thenComparingInt(note -> note.get("CriticalIncidentId").getAsInt()).reversed());
            JsonArray reply = new JsonArray();
            for (JsonObject note : notes) {
                JsonObject item = new JsonObject();
                item.add("CriticalIncidentId", note.get("CriticalIncidentId"));
                item.add("ApproverId", note.get("ApproverId"));
                item.add("EmployeeId", note.get("EmployeeId"));
                item.add("SubordinateName", reportee.get("EmployeeName"));
                item.add("DesignationName", reportee.get("Designation"));
                item.add("DepartmentName", reportee.get("DepartmentName"));
                item.add("IncidentDate", note.get("IncidentDate"));
                item.add("CriticaalIncidentDetails", note.get("Details"));
                reply.add(item);
            }
            return reply;
        });

        server.route("POST", "api/CriticalIncident/SaveDiaryNote", request -> {
            JsonObject sent = request.json().getAsJsonObject();
            String approverId = request.self(sent.has("ApproverId") ? sent.get("ApproverId").getAsString() : null).get("EmployeeId").getAsString();
            String details = sent.has("Details") ? sent.get("Details").getAsString().trim() : "";
            if (details.isEmpty())
                return HrServer.message(1, "Please write the note.");
            int id = sent.has("CriticalIncidentId") ? sent.get("CriticalIncidentId").getAsInt() : 0;
            if (id == 0) {
                JsonObject reportee = reportee(server, approverId, sent.has("EmployeeId") ? sent.get("EmployeeId").getAsString() : null);
                int next = 1;
                for (JsonElement e : server.list("CriticalIncidents"))
                    next = Math.max(next, e.getAsJsonObject().get("CriticalIncidentId").getAsInt() + 1);
                JsonObject note = new JsonObject();
                note.addProperty("CriticalIncidentId", next);
                note.addProperty("ApproverId", approverId);
                note.add("EmployeeId", reportee.get("EmployeeId"));
                note.addProperty("IncidentDate", LocalDateTime.now().format(NOTE_DATE));
                note.addProperty("Details", details);
                server.list("CriticalIncidents").add(note);
            } else {
                note(server, approverId, id).addProperty("Details", details);
            }
            return HrServer.message(0, "Success");
        });

        server.route("POST", "api/CriticalIncident/DeleteDiaryNote", request -> {
            String approverId = request.employee().get("EmployeeId").getAsString();
            int id = Integer.parseInt(request.query("criticalIncidentId"));
            server.list("CriticalIncidents").remove(note(server, approverId, id));
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/Upcoming/GetUpcomingHoliday", request -> {
            request.selfId();
            LocalDate today = LocalDate.now();
            List<JsonObject> holidays = new ArrayList<>();
            for (JsonElement e : server.list("Holidays"))
                if (!LocalDate.parse(e.getAsJsonObject().get("HolidayDate").getAsString()).isBefore(today))
                    holidays.add(e.getAsJsonObject());
            holidays.sort(Comparator.comparing(holiday -> holiday.get("HolidayDate").getAsString()));
            JsonArray reply = new JsonArray();
            for (JsonObject holiday : holidays) {
                JsonObject item = new JsonObject();
                item.add("Description", holiday.get("Description"));
                item.addProperty("HolidayDate", LocalDate.parse(holiday.get("HolidayDate").getAsString()).atStartOfDay().format(APP_DATE));
                reply.add(item);
            }
            return reply;
        });

        server.route("GET", "api/Upcoming/GetUpcomingBirthday",
                request -> upcoming(colleagues(server, request.employee()), "DateOfBirth", 0));

        server.route("GET", "api/Upcoming/GetUpcomingWorkingAnniversary",
                request -> upcoming(colleagues(server, request.employee()), "EmploymentDate", 1));

        server.route("GET", "api/Announcement/GetAnnouncement", request -> {
            String id = request.selfId();
            List<JsonObject> announcements = new ArrayList<>();
            for (JsonElement e : server.list("Announcements"))
                announcements.add(e.getAsJsonObject());
            announcements.sort(Comparator.comparing(
                    (JsonObject a) -> LocalDateTime.parse(a.get("PublishDate").getAsString(), APP_DATE)).reversed());
            JsonArray reply = new JsonArray();
            for (JsonObject announcement : announcements) {
                JsonObject item = announcement.deepCopy();
                item.remove("SeenBy");
                reply.add(item);
                if (!HomeRoutes.names(announcement, "SeenBy", id))
                    announcement.getAsJsonArray("SeenBy").add(id);
            }
            return reply;
        });
    }

    /** The employees of the signed-in employee's company, the employee included. */
    static List<JsonObject> colleagues(HrServer server, JsonObject me) {
        List<JsonObject> colleagues = new ArrayList<>();
        for (JsonElement e : server.list("Employees"))
            if (is(e.getAsJsonObject(), "CompanyName", me.get("CompanyName").getAsString()))
                colleagues.add(e.getAsJsonObject());
        return colleagues;
    }

    /** The manager's direct reportee with the given id; else 404. */
    static JsonObject reportee(HrServer server, String managerId, String employeeId) {
        JsonObject employee = server.employee(employeeId == null ? "" : employeeId);
        if (employee == null || !is(employee, "ManagerId", managerId))
            throw new HrServer.Failure(404, "Message", "No reportee of yours has the id " + employeeId + ".");
        return employee;
    }

    /** The approver's diary note with the given id; else 404. */
    static JsonObject note(HrServer server, String approverId, int id) {
        for (JsonElement e : server.list("CriticalIncidents"))
            if (e.getAsJsonObject().get("CriticalIncidentId").getAsInt() == id && is(e.getAsJsonObject(), "ApproverId", approverId))
                return e.getAsJsonObject();
        throw new HrServer.Failure(404, "Message", "No note of yours has the id " + id + ".");
    }

    /** An employee's record as others see it. */
    static JsonObject profile(JsonObject employee) {
        JsonObject profile = employee.deepCopy();
        for (String key : HomeRoutes.PRIVATE)
            profile.remove(key);
        return profile;
    }

    /**
     * The employees whose yearly return of the date under key falls within UPCOMING_DAYS from today, soonest first,
     * with the years that day completes; returns of fewer than minimumYears are left out.
     */
    static JsonArray upcoming(List<JsonObject> employees, String key, int minimumYears) {
        LocalDate today = LocalDate.now();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject employee : employees) {
            if (!employee.has(key))
                continue;
            LocalDate date = LocalDate.parse(employee.get(key).getAsString());
            int years = today.getYear() - date.getYear();
            LocalDate next = date.plusYears(years);
            if (next.isBefore(today))
                next = date.plusYears(++years);
            if (years < minimumYears || ChronoUnit.DAYS.between(today, next) > UPCOMING_DAYS)
                continue;
            JsonObject item = new JsonObject();
            item.add("EmployeeId", employee.get("EmployeeId"));
            item.add("EmployeeName", employee.get("EmployeeName"));
            item.addProperty("AnniversaryDate", next.atStartOfDay().format(APP_DATE));
            item.addProperty("Years", String.valueOf(years));
            items.add(item);
        }
        items.sort(Comparator.comparing(item -> LocalDateTime.parse(item.get("AnniversaryDate").getAsString(), APP_DATE)));
        JsonArray reply = new JsonArray();
        items.forEach(reply::add);
        return reply;
    }
}
