// Stand-in routes of vehicle requisitions: an employee applies for a vehicle (kept in Requisitions, pending with the
// employee's manager as approver, for ApprovalRoutes' workflow under RefType 8), the employee's requisitions with the
// vehicle and driver given to them, and the requisitions given to a driver with the passengers' numbers. Giving a
// vehicle and driver is the transport desk's work, for which the app has no screen: a requisition holds it as the
// VehicleId (of the seed's Vehicles) and the DriverId (an employee) it was given. SubmitRequisition answers in plain
// text as the app reads it: "Success", or the reason it refuses.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hrstub.HrServer.is;

class VehicleRoutes {

    /** How a requisition's ApplyDate is kept, with the seconds always written as the app parses it. */
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(HrServer server) {
        server.route("POST", "api/Vehicle/SubmitRequisition", request -> {
            JsonObject me = request.employee();
            JsonObject body = request.json().getAsJsonObject();
            if (!is(body, "EmployeeId", me.get("EmployeeId").getAsString()))
                return "You can only apply for yourself.";
            JsonObject type = HrServer.find(server.list("RequisitionTypes"), "RquisitionTypeId",
                    body.get("RquisitionTypeId").getAsString());
            if (type == null)
                return "No requisition type has the id " + body.get("RquisitionTypeId").getAsString() + ".";
            try {
                LocalDate.parse(body.has("PreferedStartDate") ? body.get("PreferedStartDate").getAsString() : "");
            } catch (DateTimeParseException e) {
                return "Please give the preferred date.";
            }
            if (me.get("ManagerId").isJsonNull())
                return "No approver is set for you. Please contact HR.";

            JsonArray passengers = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("RequisitEmployees")) {
                String id = e.getAsJsonObject().get("EmployeeId").getAsString();
                JsonObject passenger = server.employee(id);
                if (passenger == null || !is(passenger, "CompanyName", me.get("CompanyName").getAsString()))
                    return "No employee has the id " + id + ".";
                JsonObject p = new JsonObject();
                p.add("EmployeeId", passenger.get("EmployeeId"));
                p.add("HrRecordId", passenger.get("HRRecordId"));
                p.add("EmployeeName", passenger.get("EmployeeName"));
                passengers.add(p);
            }
            if (passengers.size() == 0)
                return "Please add at least one passenger.";

            int last = 0;
            for (JsonElement e : server.list("Requisitions"))
                last = Math.max(last, e.getAsJsonObject().get("RequisitionId").getAsInt());
            JsonObject record = new JsonObject();
            record.addProperty("RequisitionId", last + 1);
            record.add("EmployeeId", me.get("EmployeeId"));
            record.add("ApproverId", me.get("ManagerId"));
            record.add("Status", HrServer.find(server.list("WorkflowStates"), "IsDefaultStart", "1").get("StateName"));
            record.add("RquisitionTypeId", type.get("RquisitionTypeId"));
            record.add("RquisitionTypeName", type.get("RquisitionTypeName"));
            record.addProperty("ApplyDate", LocalDateTime.now().format(STORED));
            for (String key : new String[]{"PreferedStartDate", "PreferStartTime", "PreferedEndDate", "PreferedEndTime",
                    "PickupSpot", "Destination", "MobileNo", "PabxExt"})
                record.add(key, body.get(key));
            record.addProperty("NoOfTravelers", passengers.size());
            record.add("RequisitEmployees", passengers);
            server.list("Requisitions").add(record);
            return "Success";
        });

        server.route("GET", "api/Vehicle/GetRequisitionHistory", request ->
                requisitions(server, "EmployeeId", request.selfId()));

        server.route("GET", "api/Vehicle/GetRequisitionHistoryForDriver", request ->
                requisitions(server, "DriverId", request.selfId()));
    }

    /** The requisitions whose key names the employee, newest application first, as the app's VehicleRequisitionHistory. */
    static JsonArray requisitions(HrServer server, String key, String employeeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("Requisitions"))
            if (is(e.getAsJsonObject(), key, employeeId))
                list.add(history(server, e.getAsJsonObject()));
        list.sort(Comparator.comparing((JsonObject h) -> LocalDateTime.parse(h.get("ApplyDate").getAsString())).reversed());
        JsonArray reply = new JsonArray();
        list.forEach(reply::add);
        return reply;
    }

    /** One requisition with its state, its passengers' names and numbers, and the vehicle and driver given to it. */
    static JsonObject history(HrServer server, JsonObject record) {
        JsonObject h = record.deepCopy();
        h.add("StateName", record.get("Status"));
        h.add("IsSecondOrSixDay", HrServer.find(server.list("RequisitionTypes"), "RquisitionTypeId",
                record.get("RquisitionTypeId").getAsString()).get("IsSecondOrSixDay"));
        for (JsonElement e : h.getAsJsonArray("RequisitEmployees")) {
            JsonObject passenger = server.employee(e.getAsJsonObject().get("EmployeeId").getAsString());
            e.getAsJsonObject().add("VehicleRequisitionId", record.get("RequisitionId"));
            e.getAsJsonObject().add("PassengerName", passenger.get("EmployeeName"));
            e.getAsJsonObject().add("PassengerPhone", passenger.get("ContactNo"));
        }
        JsonArray allocation = new JsonArray();
        if (record.has("VehicleId")) {
            JsonObject vehicle = HrServer.find(server.list("Vehicles"), "VehicleId", record.get("VehicleId").getAsString());
            JsonObject driver = server.employee(record.get("DriverId").getAsString());
            JsonObject given = new JsonObject();
            given.add("DriverId", driver.get("EmployeeId"));
            given.add("DriverName", driver.get("EmployeeName"));
            given.add("DriverMobileNumber", driver.get("ContactNo"));
            given.add("VehicleModel", vehicle.get("VehicleModel"));
            given.add("VehicleColor", vehicle.get("VehicleColor"));
            given.add("VehicleRegistrationNumber", vehicle.get("VehicleRegistrationNumber"));
            allocation.add(given);
        }
        h.add("VehicleAllocation", allocation);
        return h;
    }
}
