// Stand-in routes of the company server for an account's credentials: the one-time password of a forgotten
// password, "sent" by SMS, and the password change; and the two other ways the token route (AccountRoutes) signs an
// employee in: with a Google id token or with a one-time password. The SMS gateway and Google's sign-in service
// can't be had: a one-time password is printed on the console and kept in the state's "OneTimePasswords" list, as
// the gateway would receive it, and an id token's signature is not checked (see googleEmployee).
package hrstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Base64;

import static hrstub.HrServer.is;

class CredentialRoutes {

    static final long OTP_MINUTES = 10;
    static final long PASSWORD_DAYS = 90;

    static final SecureRandom RANDOM = new SecureRandom();

    static void register(HrServer server) {
        server.route("POST", "api/Account/RequestOtp", request -> {
            String loginId = request.json().getAsJsonObject().get("LoginId").getAsString();
            JsonObject employee = server.employee(loginId);
            if (employee == null)
                return HrServer.message(1, "No employee has the login id " + loginId + ".");
            String employeeId = employee.get("EmployeeId").getAsString();
            server.list("OneTimePasswords").remove(HrServer.find(server.list("OneTimePasswords"), "EmployeeId", employeeId));

            JsonObject otp = new JsonObject();
            otp.addProperty("EmployeeId", employeeId);
            otp.addProperty("SentTo", employee.get("ContactNo").getAsString());
            otp.addProperty("Code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            otp.addProperty("Expires", Instant.now().plusSeconds(OTP_MINUTES * 60).toString());
            otp.addProperty("SignedIn", false);
            server.list("OneTimePasswords").add(otp);
            System.out.println("SMS to " + otp.get("SentTo").getAsString() + ": Your one-time password is "
                    + otp.get("Code").getAsString() + ". It expires in " + OTP_MINUTES + " minutes.");
            String number = otp.get("SentTo").getAsString();
            return HrServer.message(0, "A one-time password has been sent to your mobile number ending in "
                    + number.substring(number.length() - 4) + ".");
        });

        // The old password is the employee's password or, after a forgotten password, the one-time password they
        // signed in with, which is spent here.
        server.route("POST", "api/Account/ChangePassword", request -> {
            JsonObject employee = request.employee();
            JsonObject change = request.json().getAsJsonObject();
            String oldPassword = change.get("OldPassword").getAsString();
            JsonObject otp = otp(server, employee, oldPassword);
            if (!employee.get("Password").getAsString().equals(oldPassword) && (otp == null || !is(otp, "SignedIn", "true")))
                return HrServer.message(1, "The old password is incorrect.");
            server.list("OneTimePasswords").remove(otp);
            employee.addProperty("Password", change.get("NewPassword").getAsString());
            employee.remove("IsFirstLogin");
            if (employee.has("PasswordExpiresOn"))
                employee.addProperty("PasswordExpiresOn", LocalDate.now().plusDays(PASSWORD_DAYS).toString());
            return HrServer.message(0, "Success");
        });
    }

    /** The employee's live one-time password that reads as given, or null. */
    static JsonObject otp(HrServer server, JsonObject employee, String code) {
        for (JsonElement e : server.list("OneTimePasswords")) {
            JsonObject otp = e.getAsJsonObject();
            if (is(otp, "EmployeeId", employee.get("EmployeeId").getAsString()) && is(otp, "Code", code)
                    && Instant.parse(otp.get("Expires").getAsString()).isAfter(Instant.now()))
                return otp;
        }
        return null;
    }

    /** Whether the password is the employee's one-time password not yet signed in with; it signs in once. */
    static boolean signInWithOtp(HrServer server, JsonObject employee, String password) {
        JsonObject otp = otp(server, employee, password);
        if (otp == null || is(otp, "SignedIn", "true"))
            return false;
        otp.addProperty("SignedIn", true);
        return true;
    }

    /**
     * The employee a Google id token (a JWT) names by its email claim, among the employees of the company the
     * request's AssemblyId names; or null. Google's keys can't be had here, so the token's signature is NOT checked:
     * its payload is read as it comes.
     */
    static JsonObject googleEmployee(HrServer server, HrServer.Request request) {
        String[] parts = request.header("IdToken").split("\\.");
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts.length > 1 ? parts[1] : ""),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject company = HrServer.find(server.data.getAsJsonObject("Directory").getAsJsonArray("Companies"),
                "AssemblyId", String.valueOf(request.header("AssemblyId")));
        if (company == null || !claims.has("email"))
            return null;
        for (JsonElement e : server.list("Employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (is(employee, "CompanyName", company.get("Name").getAsString())
                    && employee.get("OfficialEmail").getAsString().equalsIgnoreCase(claims.get("email").getAsString()))
                return employee;
        }
        return null;
    }
}
