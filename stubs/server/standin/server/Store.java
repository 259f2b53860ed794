package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in backend's state, in memory: accounts and their sign-in tokens. Modules keep their
 * own data beside the accounts they belong to.
 */
public class Store {

    public static class Account {
        public final String mobile;
        public String password;
        public String token;
        /** The account's family files (patients), as the app sends them plus a patientId. */
        public final List<JsonObject> patients = new ArrayList<>();
        /** Pictures registered to the account's consultations: caseHistoryId to image URLs. */
        public final Map<String, List<String>> consultationImages = new LinkedHashMap<>();

        // voip

        // cashier

        // records
        /** The account's consultations and their case histories (RecordsEndpoints). */
        public final List<RecordsEndpoints.Record> records = new ArrayList<>();

        // usercenter
        /** Redeem codes the account has used. */
        public final List<String> redeemedCodes = new ArrayList<>();

        // updater

        // dingbox

        // core: account
        /** The push registration id of the account's device (user/device), or null. */
        public String regId;
        /** The feedbacks the account sent, as their text. */
        public final List<String> feedbacks = new ArrayList<>();
        /** The invite code given at registration, or null when it was skipped. */
        public String inviteCode;

        // core: home
        /** The account's missed calls: missedCallsId, doctor, time, isRead, bindDoctorId. */
        public final List<JsonObject> missedCalls = new ArrayList<>();
        /** The account's patients that have a pill box (patientId values). */
        public final List<String> dingboxPatientIds = new ArrayList<>();

        // core: doctors

        Account(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();

    public synchronized Account account(String mobile) {
        return accounts.get(mobile);
    }

    public synchronized Account addAccount(String mobile, String password) {
        Account account = new Account(mobile, password);
        accounts.put(mobile, account);
        return account;
    }

    /** Gives the account a new token; an earlier one stops working. */
    public synchronized String signIn(Account account) {
        account.token = UUID.randomUUID().toString();
        return account.token;
    }

    public synchronized Account accountForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }
}
