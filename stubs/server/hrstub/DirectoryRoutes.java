// Stand-in routes of the company directory (the app's fixed addresses, reached through the proxy): the company
// record a company key stands for, and the company logo it points at.
package hrstub;

import com.google.gson.JsonObject;

import java.util.Base64;

class DirectoryRoutes {

    static void register(HrServer server) {
        server.route("GET", "api/Client/GetClientByToken", request -> {
            JsonObject directory = server.data.getAsJsonObject("Directory");
            if (!directory.get("GlobalToken").getAsString().equals(request.header("GlobalToken")))
                throw new HrServer.Failure(401, "Message", "Authorization has been denied for this request.");
            String key = request.query("companyKey");
            JsonObject company = server.company(key);
            if (company == null)
                throw new HrServer.Failure(404, "Message", "No company has the key " + key + ".");
            JsonObject reply = new JsonObject();
            reply.add("IsActive", company.get("IsActive"));
            reply.addProperty("BaseUrl", server.encrypt(server.baseUrl()));
            if (company.has("InactiveMessage"))
                reply.add("InactiveMessage", company.get("InactiveMessage"));
            reply.add("AssemblyId", company.get("AssemblyId"));
            reply.add("SocialLogin", company.get("SocialLogin"));
            if (company.has("Logo"))
                reply.addProperty("LogoPath", server.baseUrl() + "api/Client/Logo?companyKey=" + company.get("CompanyKey").getAsString());
            return reply;
        });

        server.route("GET", "api/Client/Logo", request -> {
            JsonObject company = server.company(request.query("companyKey"));
            if (company == null || !company.has("Logo"))
                throw new HrServer.Failure(404, "Message", "No logo.");
            return Base64.getDecoder().decode(company.get("Logo").getAsString());
        });
    }
}
