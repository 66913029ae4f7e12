/*
 * Stand-in for the video service's REST API, for tests and the start command: the accounts, their
 * profiles and the per-profile state (favourites, watch progress, votes), sessions and tokens,
 * registered devices, and what each account has bought (only ever set by a test).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Http.obj;
import static backend.Http.str;

/**
 * Keeps accounts, profiles, sessions and registered devices in memory, starting from the seed's
 * user entries, and builds the JSON the handlers answer with. A session is stored under both its
 * access token and its refresh token. refresh drops both before issue makes a new pair, and
 * session rejects a token that has expired or whose profile is no longer in its account. find
 * trims the name it is asked for and ignores case. newId draws all ids from one counter, so its
 * first call gives the prefix plus 1001. No method here takes a lock; BackendStub calls into it
 * from inside its own.
 */
final class Accounts {
    static final long TOKEN_LIFETIME_SECONDS = 24 * 3600;
    static final int MAX_PROFILES = 5;
    static final int MAX_DEVICES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Profile {
        String id;
        String name;
        boolean creator;
        boolean kids;
        boolean ads = true;
        String allowedContent = "adult";
        String avatarId;
        String switchCode;
        final Map<String, Long> favorites = new LinkedHashMap<>();
        final Map<String, JsonObject> progress = new LinkedHashMap<>();
        final Map<String, String> votes = new LinkedHashMap<>();
    }

    static final class Account {
        String id;
        String username;
        String password;
        boolean confirmed = true;
        String confirmationCode;
        String resetCode;
        long codeAskedAtMillis;
        JsonObject data = new JsonObject();
        boolean parentalControl;
        String pin;
        final List<Profile> profiles = new ArrayList<>();
        final List<JsonObject> userDevices = new ArrayList<>();
        final List<JsonObject> paymentMethods = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
        final List<JsonObject> subscriptions = new ArrayList<>();
        final List<JsonObject> purchases = new ArrayList<>();
        final Map<String, JsonObject> invoices = new LinkedHashMap<>();
        final Map<String, JsonObject> payments = new LinkedHashMap<>();
    }

    static final class Session {
        Account account;
        Profile profile;
        String accessToken;
        String refreshToken;
        long expiresAtMillis;
    }

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Session> byAccessToken = new LinkedHashMap<>();
    final Map<String, Session> byRefreshToken = new LinkedHashMap<>();
    final Map<String, JsonObject> devicesByToken = new LinkedHashMap<>();
    final Map<String, Profile> socialCodes = new LinkedHashMap<>();
    private int nextId = 1;

    Accounts(Iterable<JsonElement> seedUsers) {
        for (JsonElement e : seedUsers) {
            JsonObject u = e.getAsJsonObject();
            Account a = new Account();
            a.id = str(u, "id");
            a.username = str(u, "username");
            a.password = str(u, "password");
            a.data = u.getAsJsonObject("account").deepCopy();
            a.parentalControl = u.has("parental_control") && u.get("parental_control").getAsBoolean();
            a.pin = str(u, "pin");
            for (JsonElement p : u.getAsJsonArray("profiles")) {
                JsonObject pj = p.getAsJsonObject();
                Profile profile = new Profile();
                profile.id = str(pj, "id");
                update(profile, str(pj, "name"), str(pj, "allowed_content"), str(pj, "kids"), null, str(pj, "avatar_id"));
                profile.creator = pj.has("account_creator") && pj.get("account_creator").getAsBoolean();
                if (pj.has("favorites")) pj.getAsJsonArray("favorites").forEach(f -> profile.favorites.put(f.getAsString(), System.currentTimeMillis()));
                a.profiles.add(profile);
            }
            if (u.has("payment_methods")) u.getAsJsonArray("payment_methods").forEach(m -> a.paymentMethods.add(m.getAsJsonObject()));
            accounts.add(a);
        }
    }

    String newId(String prefix) {
        return prefix + (1000 + nextId++);
    }

    static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String code() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    Account find(String username) {
        if (username == null) return null;
        String u = username.trim();
        return accounts.stream().filter(a -> a.username.equalsIgnoreCase(u)).findFirst().orElse(null);
    }

    Account create(String username, String password) {
        Account a = new Account();
        a.id = newId("u");
        a.username = username.trim();
        a.password = password;
        if (username.contains("@")) a.data.addProperty("email", a.username);
        Profile p = new Profile();
        p.id = newId("pr");
        p.name = a.username.contains("@") ? a.username.substring(0, a.username.indexOf('@')) : a.username;
        p.creator = true;
        a.profiles.add(p);
        accounts.add(a);
        return a;
    }

    static void update(Profile p, String name, String allowedContent, String kids, String switchCode, String avatarId) {
        if (name != null) p.name = name;
        if (allowedContent != null) p.allowedContent = allowedContent;
        if (kids != null) {
            p.kids = Boolean.parseBoolean(kids);
            p.ads = !p.kids;
        }
        if (switchCode != null) p.switchCode = switchCode.isEmpty() ? null : switchCode;
        if (avatarId != null) p.avatarId = avatarId;
    }

    /** Issues a fresh token pair for a profile, in the /oauth/token answer's shape. */
    JsonObject issue(Account account, Profile profile) {
        Session s = new Session();
        s.account = account;
        s.profile = profile;
        s.accessToken = token();
        s.refreshToken = token();
        s.expiresAtMillis = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return obj("access_token", s.accessToken, "refresh_token", s.refreshToken, "expires_in", TOKEN_LIFETIME_SECONDS,
                "token_type", "bearer", "created_at", System.currentTimeMillis() / 1000);
    }

    /** Renews a pair: the old refresh and access tokens stop working. */
    JsonObject refresh(String refreshToken) {
        Session s = refreshToken == null ? null : byRefreshToken.remove(refreshToken);
        if (s == null) throw new Http.ApiException(401, "invalid_grant", "The refresh token is invalid");
        byAccessToken.remove(s.accessToken);
        return issue(s.account, s.profile);
    }

    /** The session of the Access-Token header; null without one, an error when it is unknown or expired. */
    Session session(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) return null;
        Session s = byAccessToken.get(accessToken);
        if (s == null || s.expiresAtMillis < System.currentTimeMillis() || !s.account.profiles.contains(s.profile)) {
            throw new Http.ApiException(401, "invalid_access_token", "The access token is invalid");
        }
        return s;
    }

    void signOutEverywhere(Account a) {
        byAccessToken.values().removeIf(s -> s.account == a);
        byRefreshToken.values().removeIf(s -> s.account == a);
    }

    JsonObject profileJson(Profile p, Account a, JsonObject avatar) {
        JsonObject o = obj("id", p.id, "name", p.name, "tracking_id", p.id, "username", a.username,
                "account_creator", p.creator, "allowed_content", p.allowedContent, "ads", p.ads, "kids", p.kids);
        if (avatar != null) o.add("avatar", avatar);
        JsonObject metadata = new JsonObject();
        if (p.switchCode != null) metadata.addProperty("profile_switch_code", p.switchCode);
        o.add("metadata", metadata);
        return o;
    }

    JsonObject accountJson(Account a) {
        JsonObject o = a.data.deepCopy();
        o.addProperty("username", a.username);
        o.addProperty("parental_control", a.parentalControl);
        o.addProperty("security_pin", a.pin != null);
        return o;
    }

    JsonArray userDevicesJson(Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject ud : a.userDevices) {
            JsonObject o = ud.deepCopy();
            JsonObject device = devicesByToken.values().stream().filter(d -> str(d, "id").equals(str(ud, "device_id")))
                    .findFirst().orElse(new JsonObject());
            o.add("device", device);
            out.add(o);
        }
        return out;
    }
}
