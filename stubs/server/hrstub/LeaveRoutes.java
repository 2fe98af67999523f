// Stand-in routes of leave: an employee's leave per type (entitled from the seed's LeavePolicies, taken from the
// approved leave applications, remaining), the leave types and reasons of the application form, the leave
// application (dates, overlap and balance checked; a pending application for the manager), a manager's pending
// leaves, the compensatory-leave dates (days worked on a weekly holiday or a seed Holidays date, from the seed's
// AttendanceDays and the punches, not yet claimed) and their certificates. Leaves are Applications of type 5, certificates of type 6; the
// workflow's actions on them are ApprovalRoutes'.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static hrstub.HrServer.is;

/**
 * Each route reads and writes the server's in-memory lists, chiefly "Applications", where leaves
 * and certificates share one id sequence: newApplication takes the highest ApplicationId and adds
 * one. A type's balance is entitled minus taken. A type that needs certificates is entitled to one
 * day per approved certificate. Taken counts the approved leaves, and when applying it counts the
 * open ones too. A certificate is spent once a leave that is not rejected lists it in
 * CertificateIds. A worked holiday stays claimable until a certificate that is not rejected has it
 * as FromDate. Requests and replies give dates as MM/dd/yyyy, but applications store them as ISO
 * local date-times at midnight, so day() and the approval list parse them back.
 */
class LeaveRoutes {

    static final int LEAVE = 5, CERTIFICATE = 6;

    /** How the app sends and reads leave and compensatory dates. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    /** How the app reads a leave approval's FromDate, ToDate and AppliedDate. */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);

    static void register(HrServer server) {
        server.route("GET", "api/Leave/GetLeaveGraph", request -> {
            JsonObject employee = ApprovalRoutes.readable(server, request, request.query("employeeId"));
            JsonArray graph = new JsonArray();
            for (JsonElement e : server.list("LeavePolicies")) {
                JsonObject policy = e.getAsJsonObject();
                double entitled = entitled(server, employee, policy), taken = taken(server, employee, policy, false);
                JsonObject bar = new JsonObject();
                bar.addProperty("label", policy.get("LeavePolicyName").getAsString() + " (" + days(taken) + " of "
                        + days(entitled) + " taken)");
                bar.addProperty("data", (int) Math.floor(entitled - taken));
                bar.add("color", policy.get("Color"));
                graph.add(bar);
            }
            return graph;
        });

        server.route("GET", "api/Leave/GetLeavePolicyList", request -> {
            request.selfId();
            JsonArray policies = new JsonArray();
            for (JsonElement e : server.list("LeavePolicies")) {
                JsonObject policy = e.getAsJsonObject().deepCopy();
                policy.remove("Color");
                policies.add(policy);
            }
            return policies;
        });

        server.route("GET", "api/Leave/GetLeaveReasonList", request -> {
            request.employee();
            JsonArray reasons = new JsonArray();
            for (JsonElement e : server.list("LeaveReasons")) {
                JsonObject reason = new JsonObject();
                reason.add("leaveReason", e.getAsJsonObject().get("LeaveReasonId"));
                reason.add("Reason", e.getAsJsonObject().get("Reason"));
                reason.add("IsActive", e.getAsJsonObject().get("IsActive"));
                reasons.add(reason);
            }
            return reasons;
        });

        server.route("POST", "api/Leave/ApplyForLeave", request -> {
            JsonObject employee = request.employee();
            JsonObject body = request.json().getAsJsonObject();
            AttendanceRoutes.owned(employee, body);
            if (employee.get("ManagerId").isJsonNull())
                return HrServer.message(1, "No approver is set for you. Please contact your HR department.");
            JsonObject policy = HrServer.find(server.list("LeavePolicies"), "LeaveTypeId", body.get("LeaveTypeId").getAsString());
            if (policy == null)
                return HrServer.message(1, "There is no leave type " + body.get("LeaveTypeId").getAsString() + ".");
            LocalDate from, to;
            try {
                from = LocalDate.parse(body.get("FromDate").getAsString(), DATE);
                to = LocalDate.parse(body.get("ToDate").getAsString(), DATE);
            } catch (DateTimeParseException e) {
                return HrServer.message(1, "The dates must be given as MM/dd/yyyy.");
            }
            boolean halfDay = body.get("IsHalfDay").getAsBoolean();
            if (halfDay && !is(policy, "IsHalfDayLeaveApplicable", "1"))
                return HrServer.message(1, policy.get("LeavePolicyName").getAsString() + " is not taken by half days.");
            if (to.isBefore(from) || halfDay && !to.equals(from))
                return HrServer.message(1, halfDay ? "A half day is a single day." : "The to date is before the from date.");
            String id = employee.get("EmployeeId").getAsString();
            for (JsonObject leave : applications(server, id, LEAVE))
                if (!is(leave, "Status", "Rejected") && !from.isAfter(day(leave, "ToDate")) && !to.isBefore(day(leave, "FromDate")))
                    return HrServer.message(1, "You already have leave from " + day(leave, "FromDate").format(SHOWN) + " to "
                            + day(leave, "ToDate").format(SHOWN) + ".");
            JsonObject reason = HrServer.find(server.list("LeaveReasons"), "LeaveReasonId", body.get("LeaveReasonId").getAsString());
            if (is(policy, "IsReasonApplicable", "1") && (reason == null || !is(reason, "IsActive", "true")))
                return HrServer.message(1, "Please choose a reason for " + policy.get("LeavePolicyName").getAsString() + ".");

            double asked = halfDay ? 0.5 : ChronoUnit.DAYS.between(from, to) + 1;
            JsonArray certificateIds = new JsonArray();
            if (is(policy, "IsCertificateRequired", "1")) {
                List<JsonObject> unused = certificates(server, id, true);
                for (JsonElement e : body.getAsJsonArray("Certificates")) {
                    JsonObject given = e.getAsJsonObject(), certificate = null;
                    for (JsonObject c : unused)
                        if (is(c, "ApplicationId", given.get("CoffId").getAsString()))
                            certificate = c;
                    if (!unused.remove(certificate))
                        return HrServer.message(1, "The certificate for " + given.get("CoffDate").getAsString() + " is not yours to use.");
                    certificateIds.add(certificate.get("ApplicationId"));
                }
                if (asked > certificateIds.size())
                    return HrServer.message(1, "Each day of compensatory leave needs a certificate: " + days(asked)
                            + " days, " + certificateIds.size() + " certificates.");
            }
            double left = entitled(server, employee, policy) - taken(server, employee, policy, true);
            if (asked > left)
                return HrServer.message(1, "Only " + days(left) + " days of " + policy.get("LeavePolicyName").getAsString()
                        + " remain; this application asks for " + days(asked) + ".");

            JsonObject leave = newApplication(server, employee, LEAVE, from, to);
            leave.add("LeaveTypeId", policy.get("LeaveTypeId"));
            leave.add("LeaveTypeName", policy.get("LeavePolicyName"));
            leave.add("Reason", body.get("LeaveReason"));
            leave.add("LeaveReasonId", body.get("LeaveReasonId"));
            leave.addProperty("IsHalfDay", halfDay);
            leave.add("HalfDaySlot", body.get("HalfDaySlot"));
            leave.add("Address", body.get("Address"));
            leave.add("Delegators", body.has("Delegators") ? body.get("Delegators") : new JsonArray());
            leave.add("CertificateIds", certificateIds);
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/Leave/GetLeaveApplicationApprovalList", request -> {
            String approverId = request.selfId();
            List<JsonObject> pending = new ArrayList<>();
            for (JsonElement e : server.list("Applications")) {
                JsonObject leave = e.getAsJsonObject();
                if (is(leave, "ApplicationType", String.valueOf(LEAVE)) && is(leave, "ApproverId", approverId)
                        && ApprovalRoutes.isOpen(server, leave))
                    pending.add(leave);
            }
            pending.sort(Comparator.comparing(leave -> LocalDateTime.parse(leave.get("AppliedDate").getAsString())));
            JsonArray list = new JsonArray();
            for (JsonObject leave : pending) {
                JsonObject applicant = server.employee(leave.get("EmployeeId").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("LeaveId", leave.get("ApplicationId").getAsString());
                row.add("LeaveRefId", leave.get("ApplicationId"));
                row.add("EmployeeId", applicant.get("EmployeeId"));
                row.add("EmployeeName", applicant.get("EmployeeName"));
                row.add("LeaveTypeName", leave.get("LeaveTypeName"));
                row.add("LeaveReason", leave.get("Reason"));
                row.add("Status", leave.get("Status"));
                row.add("StateId", ApprovalRoutes.state(server, "StateName", leave.get("Status").getAsString()).get("WFStateId"));
                for (String key : new String[]{"FromDate", "ToDate", "AppliedDate"})
                    row.addProperty(key, LocalDateTime.parse(leave.get(key).getAsString()).format(DATE_TIME));
                row.addProperty("ApprovedDate", "");
                row.addProperty("TotalDays", days(days(leave)));
                list.add(row);
            }
            return list;
        });

        server.route("GET", "api/Leave/GetCplDates", request -> {
            String id = request.selfId();
            JsonArray dates = new JsonArray();
            if (Boolean.parseBoolean(request.query("isApplied"))) {
                // The approved certificates no leave has used yet, for a compensatory leave.
                for (JsonObject certificate : certificates(server, id, true)) {
                    String date = day(certificate, "FromDate").format(DATE);
                    dates.add(cplDate(certificate.get("ApplicationId").getAsInt(), date, certificate.get("Reason").getAsString()));
                }
            } else {
                // The days worked on a holiday that no certificate claims yet, for a certificate.
                for (Map.Entry<LocalDate, String> worked : workedHolidays(server, id).entrySet())
                    if (claim(server, id, worked.getKey()) == null)
                        dates.add(cplDate(0, worked.getKey().format(DATE), worked.getValue()));
            }
            return dates;
        });

        server.route("POST", "api/Leave/ApplyForCpl", request -> {
            JsonObject employee = request.employee();
            JsonObject body = request.json().getAsJsonObject();
            AttendanceRoutes.owned(employee, body);
            if (employee.get("ManagerId").isJsonNull())
                return HrServer.message(1, "No approver is set for you. Please contact your HR department.");
            if (AttendanceRoutes.blank(body, "ReasonOfWork"))
                return HrServer.message(1, "Please write what you worked on.");
            String id = employee.get("EmployeeId").getAsString(), given = body.get("DateOfWork").getAsString();
            LocalDate worked;
            try {
                worked = LocalDate.parse(given, DATE);
            } catch (DateTimeParseException e) {
                return HrServer.message(1, "The date must be given as MM/dd/yyyy.");
            }
            if (!workedHolidays(server, id).containsKey(worked))
                return HrServer.message(1, "You did not work on a holiday on " + given + ".");
            if (claim(server, id, worked) != null)
                return HrServer.message(1, "A certificate for " + given + " is already " + claim(server, id, worked)
                        .get("Status").getAsString().toLowerCase(Locale.US) + ".");
            JsonObject certificate = newApplication(server, employee, CERTIFICATE, worked, worked);
            certificate.add("Reason", body.get("ReasonOfWork"));
            return HrServer.message(0, "Success");
        });
    }

    /** The days a type gives: the policy's NoOfDays, or for compensatory leave one per approved certificate. */
    static double entitled(HrServer server, JsonObject employee, JsonObject policy) {
        return is(policy, "IsCertificateRequired", "1")
                ? certificates(server, employee.get("EmployeeId").getAsString(), false).size()
                : policy.get("NoOfDays").getAsDouble();
    }

    /** The days of the type on approved leaves, with pending leaves too when asked. */
    static double taken(HrServer server, JsonObject employee, JsonObject policy, boolean withPending) {
        double taken = 0;
        for (JsonObject leave : applications(server, employee.get("EmployeeId").getAsString(), LEAVE))
            if (is(leave, "LeaveTypeName", policy.get("LeavePolicyName").getAsString())
                    && (is(leave, "Status", "Approved") || withPending && ApprovalRoutes.isOpen(server, leave)))
                taken += days(leave);
        return taken;
    }

    /** A leave's days: half a day, or every day from its first to its last. */
    static double days(JsonObject leave) {
        return is(leave, "IsHalfDay", "true") ? 0.5 : ChronoUnit.DAYS.between(day(leave, "FromDate"), day(leave, "ToDate")) + 1;
    }

    /** A number of days as people write it: "2", "0.5". */
    static String days(double days) {
        return BigDecimal.valueOf(days).stripTrailingZeros().toPlainString();
    }

    static LocalDate day(JsonObject application, String key) {
        return LocalDateTime.parse(application.get(key).getAsString()).toLocalDate();
    }

    /** The employee's applications of the type. */
    static List<JsonObject> applications(HrServer server, String employeeId, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("Applications"))
            if (is(e.getAsJsonObject(), "EmployeeId", employeeId) && is(e.getAsJsonObject(), "ApplicationType", String.valueOf(type)))
                list.add(e.getAsJsonObject());
        return list;
    }

    /** The employee's approved certificates, only those no leave (pending or approved) has used when asked. */
    static List<JsonObject> certificates(HrServer server, String employeeId, boolean unusedOnly) {
        List<String> used = new ArrayList<>();
        for (JsonObject leave : applications(server, employeeId, LEAVE))
            if (!is(leave, "Status", "Rejected") && leave.has("CertificateIds"))
                leave.getAsJsonArray("CertificateIds").forEach(c -> used.add(c.getAsString()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject certificate : applications(server, employeeId, CERTIFICATE))
            if (is(certificate, "Status", "Approved") && !(unusedOnly && used.contains(certificate.get("ApplicationId").getAsString())))
                list.add(certificate);
        return list;
    }

    /** The certificate, not rejected, that claims the day; null if none. */
    static JsonObject claim(HrServer server, String employeeId, LocalDate date) {
        for (JsonObject certificate : applications(server, employeeId, CERTIFICATE))
            if (!is(certificate, "Status", "Rejected") && day(certificate, "FromDate").equals(date))
                return certificate;
        return null;
    }

    /** The days the employee worked (seed AttendanceDays, punches) on a weekly holiday or a seed Holidays date, named. */
    static TreeMap<LocalDate, String> workedHolidays(HrServer server, String employeeId) {
        List<LocalDate> worked = new ArrayList<>();
        for (JsonElement e : server.list("AttendanceDays"))
            if (is(e.getAsJsonObject(), "EmployeeId", employeeId))
                worked.add(LocalDate.parse(e.getAsJsonObject().get("Date").getAsString()));
        for (JsonElement e : server.list("Punches"))
            if (is(e.getAsJsonObject(), "EmployeeId", employeeId))
                worked.add(LocalDateTime.parse(e.getAsJsonObject().get("LogTime").getAsString()).toLocalDate());
        JsonArray weekly = server.data.getAsJsonObject("Settings").getAsJsonArray("WeeklyHolidays");
        TreeMap<LocalDate, String> holidays = new TreeMap<>();
        for (LocalDate date : worked) {
            JsonObject holiday = HrServer.find(server.list("Holidays"), "HolidayDate", date.toString());
            if (holiday != null)
                holidays.put(date, holiday.get("Description").getAsString());
            else if (weekly.contains(new JsonPrimitive(date.getDayOfWeek().name())))
                holidays.put(date, "Weekly holiday (" + date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US) + ")");
        }
        return holidays;
    }

    static JsonObject cplDate(int id, String date, String description) {
        JsonObject cpl = new JsonObject();
        cpl.addProperty("CoffId", id);
        cpl.addProperty("CoffDate", date);
        cpl.addProperty("Description", description);
        cpl.addProperty("DateOfWork", date);
        cpl.addProperty("HolidayDate", date);
        return cpl;
    }

    /** Stores a new application of the employee, from and to the dates, pending with the manager. */
    static JsonObject newApplication(HrServer server, JsonObject employee, int type, LocalDate from, LocalDate to) {
        int id = 0;
        for (JsonElement e : server.list("Applications"))
            id = Math.max(id, e.getAsJsonObject().get("ApplicationId").getAsInt());
        JsonObject application = new JsonObject();
        application.addProperty("ApplicationId", id + 1);
        application.addProperty("ApplicationType", type);
        application.add("EmployeeId", employee.get("EmployeeId"));
        application.add("ApproverId", employee.get("ManagerId"));
        application.add("Status", ApprovalRoutes.state(server, "IsDefaultStart", "1").get("StateName"));
        application.addProperty("AppliedDate", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        application.addProperty("FromDate", from.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        application.addProperty("ToDate", to.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        server.list("Applications").add(application);
        return application;
    }
}
