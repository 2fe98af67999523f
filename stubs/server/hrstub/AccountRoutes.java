// Stand-in routes of the company server's accounts: the OAuth-style login that issues bearer tokens (by password,
// one-time password or Google id token, the latter two checked in CredentialRoutes), the company settings and
// assembly info read after it, and the device tokens the app registers for push messages.
package hrstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Iterator;
import java.util.Map;

class AccountRoutes {

    /** RFC 1123 with a two-digit day, as the app's session check parses ".issued" and ".expires". */
    static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .withZone(ZoneOffset.UTC);

    static void register(HrServer server) {
        server.route("POST", "token", request -> {
            Map<String, String> form = request.form();
            if (!"password".equals(form.get("grant_type")))
                throw new HrServer.Failure(400, "error_description", "The grant type is not supported.");
            JsonObject employee;
            if (request.header("IdToken") != null) {
                // Google sign-in: Google's keys can't be had, so the id token's signature is not checked.
                employee = CredentialRoutes.googleEmployee(server, request);
                if (employee == null)
                    throw new HrServer.Failure(400, "error_description", "No employee of this company has this Google account.");
            } else {
                employee = server.employee(form.getOrDefault("username", ""));
                if (employee == null || !employee.get("Password").getAsString().equals(form.get("password"))
                        && !CredentialRoutes.signInWithOtp(server, employee, form.get("password")))
                    throw new HrServer.Failure(400, "error_description", "The user name or password is incorrect.");
            }

            String employeeId = employee.get("EmployeeId").getAsString();
            long seconds = server.data.getAsJsonObject("Settings").get("SessionHours").getAsLong() * 3600;
            Instant issued = Instant.now(), expires = issued.plusSeconds(seconds);
            String token = server.newToken();
            server.sessions.put(token, new HrServer.Session(employeeId, expires));

            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "bearer");
            reply.addProperty("expires_in", String.valueOf(seconds - 1));
            reply.addProperty("userName", employee.get("EmployeeName").getAsString());
            reply.addProperty(".issued", HTTP_DATE.format(issued));
            reply.addProperty(".expires", HTTP_DATE.format(expires));
            reply.addProperty("employeeId", employeeId);
            reply.addProperty("IsFirstLoginEnable", employee.has("IsFirstLogin") && employee.get("IsFirstLogin").getAsBoolean());
            reply.addProperty("IsExpired", employee.has("PasswordExpiresOn")
                    && LocalDate.parse(employee.get("PasswordExpiresOn").getAsString()).isBefore(LocalDate.now()));
            return reply;
        });

        server.route("GET", "api/Settings/GetSystemSetting", request -> {
            request.employee();
            JsonObject settings = server.data.getAsJsonObject("Settings");
            JsonObject reply = new JsonObject();
            reply.add("AppThemeCode", settings.get("AppThemeCode"));
            reply.add("AllowConvenceEntry", settings.get("AllowConvenceEntry"));
            return reply;
        });

        server.route("GET", "api/Assembly/GetAssemblyInfo", request -> {
            JsonObject reply = server.data.getAsJsonObject("AssemblyInfo").deepCopy();
            reply.addProperty("CvBankPath", server.encrypt(server.baseUrl() + reply.get("CvBankPath").getAsString()));
            return reply;
        });

        // A device's token is kept with its employee as sent; it replaces the token that device had for the employee
        // and takes the token away from whoever held it before.
        server.route("POST", "api/Notification/SaveDeviceToken", request -> {
            String id = request.employee().get("EmployeeId").getAsString();
            JsonObject token = request.json().getAsJsonObject();
            if (!HrServer.is(token, "EmployeeId", id))
                throw new HrServer.Failure(403, "Message", "A token can be saved only for the signed-in employee.");
            for (Iterator<JsonElement> known = server.list("DeviceTokens").iterator(); known.hasNext(); ) {
                JsonObject earlier = known.next().getAsJsonObject();
                if (earlier.get("Token").equals(token.get("Token")) || HrServer.is(earlier, "EmployeeId", id)
                        && earlier.get("DeviceType").equals(token.get("DeviceType")) && earlier.get("IMEI").equals(token.get("IMEI")))
                    known.remove();
            }
            server.list("DeviceTokens").add(token);
            return HrServer.message(0, "Success");
        });
    }
}
