// Stand-in routes of attendance: the GPS punch, the company's clients (outstation and movement purposes), the
// applications the attendance forms post (adjustment, short leave, movement, outstation, late, early exit), which go
// to the employee's manager in the workflow's start state, and a month of an employee's days computed from the
// punches, the seed's AttendanceDays, the weekly holidays and the applications that cover each day.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static hrstub.HrServer.is;

/**
 * register binds four handlers that read and write the lists HrServer holds (Punches, Clients,
 * Applications, AttendanceDays, AdjustmentTypes), so a punch or application saved by one route is
 * seen by the history another route builds. The history walks the month's days back from the last
 * day reached so far. For each day, day gives the worked times, preferring that date's punches
 * over a seed record, and covering gives the last matching non-rejected application in list order.
 * A covering application's status wins over Late or Present, which win over Weekend or Absent. A
 * new application's id is one more than the largest id in the list, so the first one gets 1. An
 * adjustment (type 1) stores the in and out times that day finds at the moment it is made.
 */
class AttendanceRoutes {

    /** How the app sends a punch's LogTime and reads it back. */
    static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /** LeaveApply fields an application keeps as they come, when given. */
    static final String[] KEPT = {"ClientCode", "ClientName", "Latitude", "Longitude", "NearbyAddress",
            "IsBackToOffice", "ExpectedReturnTime", "ProjectCode", "TransportationDescription"};

    static void register(HrServer server) {
        server.route("POST", "api/Attendance/SaveAttendance", request -> {
            JsonObject employee = request.employee();
            JsonObject body = request.json().getAsJsonObject();
            owned(employee, body);
            if (blank(body, "Latitude") || blank(body, "Longitude"))
                throw new HrServer.Failure(400, "Message", "The punch carries no location.");
            LocalDateTime time = LocalDateTime.parse(body.get("LogTime").getAsString(), LOG_TIME);
            JsonObject punch = new JsonObject();
            punch.add("EmployeeId", employee.get("EmployeeId"));
            punch.addProperty("LogTime", ApprovalRoutes.stored(time));
            punch.add("Latitude", body.get("Latitude"));
            punch.add("Longitude", body.get("Longitude"));
            punch.add("NearbyAddress", body.get("NearbyAddress"));
            server.list("Punches").add(punch);
            JsonObject reply = HrServer.message(0, "Success");
            reply.addProperty("LogTime", time.format(LOG_TIME));
            return reply;
        });

        server.route("GET", "api/Attendance/GetClientList", request -> {
            JsonObject employee = request.employee();
            JsonArray clients = new JsonArray();
            for (JsonElement e : server.list("Clients"))
                if (is(e.getAsJsonObject(), "CompanyName", employee.get("CompanyName").getAsString())) {
                    JsonObject client = e.getAsJsonObject().deepCopy();
                    client.remove("CompanyName");
                    clients.add(client);
                }
            return clients;
        });

        server.route("POST", "api/Attendance/RequestForAttendanceAdjust", request -> {
            JsonObject employee = request.employee();
            JsonObject body = request.json().getAsJsonObject();
            owned(employee, body);
            int type = body.get("ApplicationType").getAsInt();
            if (!ApprovalRoutes.TYPE_NAMES.containsKey(type) || type == 5 || type == 6 || type == ApprovalRoutes.REQUISITION)
                return HrServer.message(1, "Applications of type " + type + " are not made here.");
            if (employee.get("ManagerId").isJsonNull())
                return HrServer.message(1, "No approver is set for you. Please contact your HR department.");
            if (blank(body, "Reason"))
                return HrServer.message(1, "Please write a reason.");

            LocalDate day = LocalDateTime.parse(body.get("AttendanceDate").getAsString()).toLocalDate();
            LocalDateTime from = day.atStartOfDay(), to = from;
            if (type == 4) {
                DateTimeFormatter given = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
                from = LocalDate.parse(body.get("FromDate").getAsString(), given).atStartOfDay();
                to = LocalDate.parse(body.get("ToDate").getAsString(), given).atStartOfDay();
                if (to.isBefore(from))
                    return HrServer.message(1, "The end date is before the start date.");
            } else if (type == 3) {
                from = day.atTime(LocalTime.parse(body.get("FromTime").getAsString()));
                to = day.atTime(LocalTime.parse(body.get("ToTime").getAsString()));
            }

            JsonObject application = new JsonObject();
            int id = 0;
            for (JsonElement e : server.list("Applications"))
                id = Math.max(id, e.getAsJsonObject().get("ApplicationId").getAsInt());
            application.addProperty("ApplicationId", id + 1);
            application.addProperty("ApplicationType", type);
            application.add("EmployeeId", employee.get("EmployeeId"));
            application.add("ApproverId", employee.get("ManagerId"));
            application.add("Status", ApprovalRoutes.state(server, "IsDefaultStart", "1").get("StateName"));
            application.addProperty("AppliedDate", ApprovalRoutes.stored(LocalDateTime.now()));
            application.addProperty("FromDate", ApprovalRoutes.stored(from));
            application.addProperty("ToDate", ApprovalRoutes.stored(to));
            application.add("Reason", body.get("Reason"));
            if (body.get("ConvenceAmount").getAsInt() > 0)
                application.add("ConvenceAmount", body.get("ConvenceAmount"));
            for (String key : KEPT)
                if (!blank(body, key))
                    application.add(key, body.get(key));
            if (type == 2)
                application.addProperty("ShortLeaveSlot", Integer.parseInt(body.get("Slot").getAsString()));
            if (type == 1) {
                JsonObject worked = day(server, employee.get("EmployeeId").getAsString(), day);
                application.addProperty("AdjustmentTypeName", ApprovalRoutes.TYPE_NAMES.get(1));
                application.addProperty("ActualLoginTime", worked == null ? "" : worked.get("InTime").getAsString());
                application.addProperty("ActualLogoutTime", worked == null ? "" : worked.get("OutTime").getAsString());
            }
            server.list("Applications").add(application);
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/Attendance/GetAttendanceHistory", request -> {
            JsonObject employee = ApprovalRoutes.readable(server, request, request.query("employeeId"));
            String id = employee.get("EmployeeId").getAsString();
            YearMonth month = YearMonth.of(Integer.parseInt(request.query("year")), Integer.parseInt(request.query("month")));
            JsonObject settings = server.data.getAsJsonObject("Settings");
            LocalTime start = LocalTime.parse(settings.get("OfficeStartTime").getAsString());
            List<String> weekly = new ArrayList<>();
            settings.getAsJsonArray("WeeklyHolidays").forEach(d -> weekly.add(d.getAsString()));

            // Newest first, from today or the month's last day back to its first.
            JsonArray days = new JsonArray();
            LocalDate last = month.atEndOfMonth().isAfter(LocalDate.now()) ? LocalDate.now() : month.atEndOfMonth();
            for (LocalDate date = last; !date.isBefore(month.atDay(1)); date = date.minusDays(1)) {
                JsonObject worked = day(server, id, date), covering = covering(server, id, date);
                JsonObject row = new JsonObject();
                row.addProperty("AttendanceDate", date.format(DAY));
                row.addProperty("InTime", worked == null ? "" : worked.get("InTime").getAsString());
                row.addProperty("OutTime", worked == null ? "" : worked.get("OutTime").getAsString());
                row.addProperty("WorkingHour", worked == null ? "" : worked.get("WorkingHour").getAsString());
                row.addProperty("Remarks", worked == null ? "" : worked.get("Remarks").getAsString());
                String status;
                if (covering != null)
                    status = ApprovalRoutes.approval(server, covering, covering.get("ApplicationType").getAsInt())
                            .get("AdjustmentTypeName").getAsString() + " (" + covering.get("Status").getAsString() + ")";
                else if (worked != null)
                    status = LocalTime.parse(worked.get("InTime").getAsString(), CLOCK).isAfter(start) ? "Late" : "Present";
                else
                    status = weekly.contains(date.getDayOfWeek().name()) ? "Weekend" : "Absent";
                row.addProperty("Status", status);
                row.addProperty("ColorCode", status.equals("Absent") ? "#D32F2F" : status.equals("Late") ? "#F57C00"
                        : status.equals("Weekend") ? "#9E9E9E" : "");
                JsonArray types = new JsonArray();
                for (JsonElement e : server.list("AdjustmentTypes"))
                    if (HomeRoutes.names(e.getAsJsonObject(), "ForStatus", status)) {
                        JsonObject type = e.getAsJsonObject().deepCopy();
                        type.remove("ForStatus");
                        types.add(type);
                    }
                row.add("AdjustmentTypes", types);
                days.add(row);
            }
            return days;
        });
    }

    /** Refuses a body made out for another employee than the signed-in one. */
    static void owned(JsonObject employee, JsonObject body) {
        if (!is(body, "EmployeeId", employee.get("EmployeeId").getAsString()))
            throw new HrServer.Failure(403, "Message", "You can only act for yourself.");
    }

    static boolean blank(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().trim().isEmpty();
    }

    /**
     * The employee's day at work: in and out times ("hh:mm a"), working hours and remarks, from the first and last
     * punch of the date (remarks: where the first was made) or else from a seed AttendanceDays record; null if none.
     */
    static JsonObject day(HrServer server, String employeeId, LocalDate date) {
        List<LocalDateTime> times = new ArrayList<>();
        String place = null;
        for (JsonElement e : server.list("Punches")) {
            JsonObject punch = e.getAsJsonObject();
            LocalDateTime time = LocalDateTime.parse(punch.get("LogTime").getAsString());
            if (is(punch, "EmployeeId", employeeId) && time.toLocalDate().equals(date)) {
                if (times.isEmpty() || time.isBefore(times.get(0)))
                    place = punch.has("NearbyAddress") && !punch.get("NearbyAddress").isJsonNull()
                            ? punch.get("NearbyAddress").getAsString() : "";
                times.add(time);
            }
        }
        JsonObject day = new JsonObject();
        if (!times.isEmpty()) {
            times.sort(null);
            LocalTime in = times.get(0).toLocalTime(), out = times.get(times.size() - 1).toLocalTime();
            day.addProperty("InTime", in.format(CLOCK));
            day.addProperty("OutTime", times.size() > 1 ? out.format(CLOCK) : "");
            day.addProperty("WorkingHour", times.size() > 1 ? hours(Duration.between(in, out)) : "");
            day.addProperty("Remarks", place.isEmpty() ? "" : "Punched in at " + place);
            return day;
        }
        for (JsonElement e : server.list("AttendanceDays")) {
            JsonObject seed = e.getAsJsonObject();
            if (is(seed, "EmployeeId", employeeId) && is(seed, "Date", date.toString())) {
                LocalTime in = LocalTime.parse(seed.get("InTime").getAsString()), out = LocalTime.parse(seed.get("OutTime").getAsString());
                day.addProperty("InTime", in.format(CLOCK));
                day.addProperty("OutTime", out.format(CLOCK));
                day.addProperty("WorkingHour", hours(Duration.between(in, out)));
                day.addProperty("Remarks", seed.has("Remarks") ? seed.get("Remarks").getAsString() : "");
                return day;
            }
        }
        return null;
    }

    static String hours(Duration worked) {
        return String.format(Locale.US, "%02d:%02d", worked.toHours(), worked.toMinutesPart());
    }

    /** The employee's newest application, not rejected, whose dates cover the date; null if none. */
    static JsonObject covering(HrServer server, String employeeId, LocalDate date) {
        JsonObject found = null;
        for (JsonElement e : server.list("Applications")) {
            JsonObject application = e.getAsJsonObject();
            if (is(application, "EmployeeId", employeeId) && !is(application, "Status", "Rejected")
                    && !LocalDateTime.parse(application.get("FromDate").getAsString()).toLocalDate().isAfter(date)
                    && !LocalDateTime.parse(application.get("ToDate").getAsString()).toLocalDate().isBefore(date))
                found = application;
        }
        return found;
    }
}
