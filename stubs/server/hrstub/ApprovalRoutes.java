// Stand-in routes of the approval workflow: an approver's inbox (My Task) of pending applications and vehicle
// requisitions, the workflow table's action buttons for a state, the action that moves an application to its next
// state, and an applicant's applications of one type (their history and the Applied/Approved/Rejected summary).
// The workflow table is the seed's WorkflowStates and WorkflowActions; a record's Status is its state's name.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static hrstub.HrServer.is;

class ApprovalRoutes {

    /** The ApplicationType (RefType) under which vehicle requisitions go through My Task and the workflow. */
    static final int REQUISITION = 8;

    /** The names of the application types: AppGlobals' 1 to 6, the requisitions, and Late and Early Exit. */
    static final Map<Integer, String> TYPE_NAMES = Map.of(1, "Attendance Adjustment", 2, "Short Leave", 3, "Movement",
            4, "Outstation", 5, "Leave", 6, "Compensatory Leave", REQUISITION, "Vehicle Requisition", 10, "Late",
            11, "Early Exit");

    /** Record fields an AttendanceApproval carries as they are. */
    static final String[] AS_STORED = {"Reason", "ConvenceAmount", "ShortLeaveSlot", "ActualLoginTime",
            "ActualLogoutTime", "UpdatedLoginTime", "UpdatedLogoutTime"};

    /** How the app reads AttendanceApproval's AppliedDate, FromDate and ToDate. */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

    static void register(HrServer server) {
        server.route("GET", "api/Attendance/GetEmployeeAttendanceApprovalList", request -> {
            String approverId = request.selfId();
            List<JsonObject> inbox = new ArrayList<>();
            for (JsonElement e : server.list("Applications"))
                if (is(e.getAsJsonObject(), "ApproverId", approverId) && isOpen(server, e.getAsJsonObject()))
                    inbox.add(approval(server, e.getAsJsonObject(), e.getAsJsonObject().get("ApplicationType").getAsInt()));
            for (JsonElement e : server.list("Requisitions"))
                if (is(e.getAsJsonObject(), "ApproverId", approverId) && isOpen(server, e.getAsJsonObject()))
                    inbox.add(approval(server, e.getAsJsonObject(), REQUISITION));
            // In the order they were applied for, as the app's "apply date" sort takes the list.
            inbox.sort(Comparator.comparing(a -> LocalDateTime.parse(a.get("AppliedDate").getAsString(), SHOWN)));
            JsonArray reply = new JsonArray();
            inbox.forEach(reply::add);
            return reply;
        });

        server.route("GET", "api/Workflow/GetActionButtons", request -> {
            request.selfId();
            JsonObject state = state(server, "WFStateId", request.query("stateId"));
            JsonArray buttons = new JsonArray();
            for (JsonElement e : server.list("WorkflowActions")) {
                JsonObject action = e.getAsJsonObject();
                if (state == null || !is(action, "WFStateId", state.get("WFStateId").getAsString()))
                    continue;
                JsonObject next = state(server, "WFStateId", action.get("NextStateId").getAsString());
                JsonObject button = action.deepCopy();
                button.add("StateName", state.get("StateName"));
                button.add("NextStateName", next.get("StateName"));
                button.add("IsDefaultStart", state.get("IsDefaultStart"));
                button.add("IsClosed", next.get("IsClosed"));
                buttons.add(button);
            }
            return buttons;
        });

        server.route("POST", "api/Workflow/SendActionMethod", request -> {
            String approverId = request.employee().get("EmployeeId").getAsString();
            JsonObject action = request.json().getAsJsonObject();
            int refType = action.get("RefType").getAsInt();
            String refId = action.get("RefId").getAsString();
            JsonObject record = refType == REQUISITION ? HrServer.find(server.list("Requisitions"), "RequisitionId", refId)
                    : HrServer.find(server.list("Applications"), "ApplicationId", refId);
            if (record == null || refType != REQUISITION && !is(record, "ApplicationType", String.valueOf(refType)))
                throw new HrServer.Failure(404, "Message", "No " + TYPE_NAMES.getOrDefault(refType, "application")
                        + " has the reference " + refId + ".");
            if (!is(record, "ApproverId", approverId))
                throw new HrServer.Failure(403, "Message", "Only the approver of this application can act on it.");

            // The action must be one the record's current state offers.
            JsonObject current = state(server, "StateName", record.get("Status").getAsString());
            JsonObject taken = null;
            for (JsonElement e : server.list("WorkflowActions"))
                if (is(e.getAsJsonObject(), "WFStateId", current.get("WFStateId").getAsString())
                        && is(e.getAsJsonObject(), "NextStateId", action.get("NextStateId").getAsString()))
                    taken = e.getAsJsonObject();
            if (taken == null)
                throw new HrServer.Failure(400, "Message", "This application is " + record.get("Status").getAsString()
                        + "; it can no longer be acted on that way.");

            record.add("Status", state(server, "WFStateId", taken.get("NextStateId").getAsString()).get("StateName"));
            record.addProperty("ActionDate", stored(LocalDateTime.now()));
            record.add("Remarks", action.get("Remarks"));
            return HrServer.message(0, "Success");
        });

        server.route("GET", "api/Attendance/GetRegularizationRequest", request -> {
            JsonObject applicant = readable(server, request, request.query("employeeId"));
            int type = Integer.parseInt(request.query("applicationType"));
            return history(server, applicant, type);
        });

        server.route("GET", "api/Leave/GetEmployeeLeaveApplicationHistory", request ->
                history(server, readable(server, request, request.query("employeeId")), 5));
    }

    /** The employee asked about, whom the signed-in employee may see: themselves or one who reports to them. */
    static JsonObject readable(HrServer server, HrServer.Request request, String employeeId) {
        String me = request.employee().get("EmployeeId").getAsString();
        JsonObject employee = HomeRoutes.known(server, employeeId);
        if (!is(employee, "EmployeeId", me) && !is(employee, "ManagerId", me))
            throw new HrServer.Failure(403, "Message", "You can only see your own or your reportees' applications.");
        return employee;
    }

    /** The employee's applications of the type (requisitions for REQUISITION), newest first. */
    static JsonArray history(HrServer server, JsonObject applicant, int type) {
        String id = applicant.get("EmployeeId").getAsString();
        List<JsonObject> list = new ArrayList<>();
        if (type == REQUISITION) {
            for (JsonElement e : server.list("Requisitions"))
                if (is(e.getAsJsonObject(), "EmployeeId", id))
                    list.add(approval(server, e.getAsJsonObject(), type));
        } else {
            for (JsonElement e : server.list("Applications"))
                if (is(e.getAsJsonObject(), "EmployeeId", id) && e.getAsJsonObject().get("ApplicationType").getAsInt() == type)
                    list.add(approval(server, e.getAsJsonObject(), type));
        }
        list.sort(Comparator.comparing((JsonObject a) -> LocalDateTime.parse(a.get("AppliedDate").getAsString(), SHOWN)).reversed());
        JsonArray reply = new JsonArray();
        list.forEach(reply::add);
        return reply;
    }

    /** A workflow state by one of its keys. */
    static JsonObject state(HrServer server, String key, String value) {
        return HrServer.find(server.list("WorkflowStates"), key, value);
    }

    /** Whether the record's state still waits for an action. */
    static boolean isOpen(HrServer server, JsonObject record) {
        return is(state(server, "StateName", record.get("Status").getAsString()), "IsClosed", "0");
    }

    /** An application or requisition record as the app's AttendanceApproval. */
    static JsonObject approval(HrServer server, JsonObject record, int type) {
        JsonObject applicant = server.employee(record.get("EmployeeId").getAsString());
        JsonObject a = new JsonObject();
        a.addProperty("ApplicationType", type);
        a.addProperty("ApplicationTypeName", TYPE_NAMES.get(type));
        a.add("EmployeeId", applicant.get("EmployeeId"));
        a.add("EmployeeName", applicant.get("EmployeeName"));
        a.add("DesignationName", applicant.get("Designation"));
        a.add("DepartmentName", applicant.get("DepartmentName"));
        a.add("DivisionName", applicant.get("BranchName"));
        a.add("Status", record.get("Status"));
        a.add("StateName", record.get("Status"));
        a.add("StateId", state(server, "StateName", record.get("Status").getAsString()).get("WFStateId"));
        for (String key : AS_STORED)
            if (record.has(key))
                a.add(key, record.get(key));
        if (type == REQUISITION) {
            a.add("RefId", record.get("RequisitionId"));
            a.add("AdjustmentTypeName", record.get("RquisitionTypeName"));
            a.addProperty("AppliedDate", shown(record.get("ApplyDate").getAsString()));
            a.addProperty("FromDate", shown(record.get("PreferedStartDate").getAsString() + "T" + record.get("PreferStartTime").getAsString()));
            a.addProperty("ToDate", shown(record.get("PreferedEndDate").getAsString() + "T" + record.get("PreferedEndTime").getAsString()));
            a.addProperty("Reason", record.get("PickupSpot").getAsString() + " to " + record.get("Destination").getAsString());
            List<String> passengers = new ArrayList<>();
            for (JsonElement p : record.getAsJsonArray("RequisitEmployees"))
                passengers.add(p.getAsJsonObject().get("EmployeeId").getAsString());
            a.addProperty("EmployeeIds", String.join(",", passengers));
        } else {
            a.add("RefId", record.get("ApplicationId"));
            a.addProperty("AdjustmentTypeName", record.has("AdjustmentTypeName") ? record.get("AdjustmentTypeName").getAsString()
                    : record.has("LeaveTypeName") ? record.get("LeaveTypeName").getAsString() : TYPE_NAMES.get(type));
            a.addProperty("AppliedDate", shown(record.get("AppliedDate").getAsString()));
            a.addProperty("FromDate", shown(record.get("FromDate").getAsString()));
            a.addProperty("ToDate", shown(record.get("ToDate").getAsString()));
        }
        return a;
    }

    /** A date and time as the records store it, e.g. "2026-12-10T10:24:00". */
    static String stored(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US));
    }

    /** A stored date and time ("2026-12-10T10:24:00") as the app reads it. */
    static String shown(String stored) {
        return LocalDateTime.parse(stored).format(SHOWN);
    }
}
