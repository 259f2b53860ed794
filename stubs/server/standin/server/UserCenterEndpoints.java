package standin.server;

import com.google.gson.JsonObject;

/**
 * The user centre's endpoints (usercenter/model/UserCenterApi).
 */
public class UserCenterEndpoints {

    /** PatientInfo.userRelation of the account holder's own file. */
    static final String RELATION_SELF = "0";

    public static void register(final StandInServer server) {
        // The holder's own file; before one is made, only the account's phone number is known.
        server.authRoute("GET", StandInServer.JAVA_API + "patient/self", request -> {
            Store.Account account = request.account();
            synchronized (server.store) {
                for (JsonObject patient : account.patients) {
                    if (patient.has("userRelation") && RELATION_SELF.equals(patient.get("userRelation").getAsString())) {
                        return StandInServer.Reply.ok(patient);
                    }
                }
            }
            JsonObject self = new JsonObject();
            self.addProperty("phoneNumber", account.mobile);
            return StandInServer.Reply.ok(self);
        });
    }
}
