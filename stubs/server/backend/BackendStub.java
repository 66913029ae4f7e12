/*
 * Stand-in for the video service's REST API, for tests and the start command (the real service
 * can't be had). It answers, on 127.0.0.1 and a free port, the paths, parameters and JSON shapes
 * of the app's Retrofit interfaces, computing each answer from the request and its own state,
 * seeded from the class-path resource /backend/seed.json. Payments never complete and nothing
 * paid is granted; only a test may mark a purchase paid, through grantPurchase.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import backend.Accounts.Account;
import backend.Accounts.Profile;
import backend.Accounts.Session;
import backend.Http.ApiException;
import backend.Http.Req;
import backend.Http.Res;

import static backend.Http.arr;
import static backend.Http.obj;
import static backend.Http.one;
import static backend.Http.ok;
import static backend.Http.page;
import static backend.Http.str;

/**
 * Routes each HTTP exchange through the patterns the register methods add in order: the first
 * whose path and method both match wins, and HEAD matches GET. Dispatch, given the session of the
 * Access-Token header, runs under the object's lock, which the synchronized test hooks also take.
 * An unknown path gives 404, a known path with another method gives 405, and any exception other
 * than ApiException gives 500. A refresh-token answer waits, outside the lock, for a permit from
 * the holdRefreshes semaphore. A JSON answer to GET gets a SHA-1 ETag and becomes an empty 304
 * when If-None-Match equals it.
 */
public final class BackendStub {
    private interface Handler {
        Res handle(Req r, Session s) throws Exception;
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String url;
    private final Catalogue catalogue;
    private final Accounts accounts;
    private final List<Route> routes = new ArrayList<>();
    /** Heartbeat keys handed out with streams: key -> {profile, resource id}. */
    private final Map<String, Object[]> heartbeats = new LinkedHashMap<>();
    private boolean regionRestricted;
    private volatile long lastExchangeMillis;
    private final List<String> logReports = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile Semaphore refreshAnswers;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed;
        try (InputStream in = Objects.requireNonNull(BackendStub.class.getResourceAsStream("/backend/seed.json"),
                "class-path resource /backend/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catalogue = new Catalogue(seed, url, System.currentTimeMillis());
        accounts = new Accounts(catalogue.seed.getAsJsonArray("users"));
        registerShell();
        registerAccount();
        registerContent();
        registerPayments();
        registerPlayer();
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a stand-in with fresh state on 127.0.0.1 and a free port. */
    public static BackendStub start() {
        return start(0);
    }

    /** Starts a stand-in with fresh state on 127.0.0.1 and the given port (0: a free one). */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The hashes of the feedback log reports received, in order (the feedback service's log upload). */
    public List<String> logReports() {
        return logReports;
    }

    /** "http://127.0.0.1:PORT/", the value for the app's server-URL setting. */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * For tests only: marks a purchase of an account paid. A product id gives an active
     * subscription; a rent plan id with a resource id gives a rented resource.
     */
    public synchronized void grantPurchase(String username, String productOrRentPlanId, String resourceId) {
        Account a = Objects.requireNonNull(accounts.find(username), username);
        JsonObject product = catalogue.byType.getOrDefault("products", Map.of()).get(productOrRentPlanId);
        if (product != null) {
            JsonObject plan = product.getAsJsonArray("plans").get(0).getAsJsonObject();
            JsonArray phases = plan.getAsJsonArray("phases");
            JsonObject phase = phases.get(phases.size() - 1).getAsJsonObject();
            a.subscriptions.add(obj("id", accounts.newId("sub"), "expires_at", Catalogue.iso(System.currentTimeMillis() + 30 * 86_400_000L),
                    "status", "active", "plan", obj("id", str(plan, "id"), "product", obj("id", str(product, "id"), "name", str(product, "name"))),
                    "phase", phase, "autorenew", obj("autorenewable", true, "next_renew_date", Catalogue.iso(System.currentTimeMillis() + 30 * 86_400_000L)),
                    "cancellable", true, "access_granted", true, "product_id", str(product, "id")));
            a.history.add(obj("amount", phase.getAsJsonObject("billing").get("price"), "updated_at", Catalogue.iso(System.currentTimeMillis()),
                    "type", "subscription", "description", str(product, "name")));
            return;
        }
        JsonObject plan = catalogue.get("rent_plans", productOrRentPlanId);
        JsonObject resource = catalogue.byId.get(Objects.requireNonNull(resourceId, "resourceId"));
        a.purchases.add(obj("object", str(plan, "type").toLowerCase(java.util.Locale.ROOT) + "_purchase", "status", "active", "rent_plan", plan,
                "resource", obj("id", resourceId, "slug", str(resource, "slug"), "name", str(resource, "name"),
                        "images", resource.get("images"), "object", str(resource, "object"), "genres", resource.get("genres")),
                "expires_at", Catalogue.iso(System.currentTimeMillis() + 2 * 86_400_000L)));
    }

    /** For tests: the code the service would have sent by SMS or e-mail to confirm a sign-up or a password reset. */
    public synchronized String confirmationCode(String username) {
        Account a = Objects.requireNonNull(accounts.find(username), username);
        return a.confirmationCode != null ? a.confirmationCode : a.resetCode;
    }

    /** For tests: the requests received, in order, each as "METHOD /path" (without ".json"). */
    public List<String> requests() {
        return requests;
    }

    /** For tests: the service is not offered, or again offered, in the caller's region. */
    public synchronized void restrictRegion(boolean restricted) {
        regionRestricted = restricted;
    }

    /** For tests: every access token issued so far stops working, as when it expires; refresh tokens still renew. */
    public synchronized void expireAccessTokens() {
        accounts.byAccessToken.values().forEach(session -> session.expiresAtMillis = 0);
    }

    /** For tests: each token refresh is answered only once it gets a permit of {@code answers} (null: at once). */
    public void holdRefreshes(Semaphore answers) {
        refreshAnswers = answers;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start();
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{[a-z_]+}", "([^/]+)")), handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        lastExchangeMillis = System.currentTimeMillis();
        Res res;
        Req req = null;
        try {
            req = new Req(ex);
            requests.add(req.method + " " + req.path);
            synchronized (this) {
                res = dispatch(req);
            }
        } catch (ApiException e) {
            res = e.toRes();
        } catch (Exception e) {
            e.printStackTrace();
            res = new ApiException(500, "internal_error", String.valueOf(e)).toRes();
        }
        Semaphore answers = refreshAnswers;
        if (answers != null && req != null && "refresh_token".equals(req.param("grant_type"))) answers.acquireUninterruptibly();
        if (req != null && req.method.equals("GET") && res.status == 200 && res.contentType.startsWith("application/json")) {
            String etag = "\"" + HexFormat.of().formatHex(sha1(res.body)) + "\"";
            res.headers.put("ETag", etag);
            if (etag.equals(req.header("If-None-Match"))) res = withHeaders(new Res(304, new byte[0], res.contentType), res);
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        boolean empty = res.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
        lastExchangeMillis = System.currentTimeMillis();
    }

    /** For tests: when a request last came in or was last answered (ms since the epoch). */
    public long lastExchangeMillis() {
        return lastExchangeMillis;
    }

    private static Res withHeaders(Res to, Res from) {
        to.headers.putAll(from.headers);
        return to;
    }

    private static byte[] sha1(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD"))) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.groups.add(m.group(i));
            return route.handler.handle(r, accounts.session(r.header("Access-Token")));
        }
        throw pathMatched ? new ApiException(405, "method_not_allowed") : new ApiException(404, "not_found", "Not found");
    }

    private static Session user(Session s) {
        if (s == null) throw new ApiException(401, "user_authentication_required", "Sign in first");
        return s;
    }

    private static String required(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isBlank()) throw new ApiException(400, "invalid_param", "Missing " + name);
        return v;
    }

    private int minLength(String field, int fallback) {
        JsonObject format = catalogue.config("startup").getAsJsonObject("login_form").getAsJsonObject("fields_format");
        return format != null && format.has(field) ? format.get(field).getAsInt() : fallback;
    }

    private boolean confirmationRequired(String username) {
        JsonObject c = catalogue.config("startup").getAsJsonObject("login_form").getAsJsonObject("confirmation");
        return c.get(username.contains("@") ? "email_confirmation" : "phone_confirmation").getAsBoolean();
    }

    private static String loginType(String username) {
        if (username == null) return "unknown";
        if (username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "email";
        if (username.replaceAll("[\\s()-]", "").matches("\\+?\\d{10,15}")) return "msisdn";
        return "unknown";
    }

    // ---- start, shell and auth ----

    private void registerShell() {
        on("GET", "/v1/client_configs/([a-z_]+)", (r, s) -> one(catalogue.config(r.group(0))));
        on("GET", "/v1/screen_card_configs", (r, s) -> page(r, new ArrayList<>(catalogue.all("screen_card_configs"))));
        on("GET", "/v1/country_availability", (r, s) -> one(obj("available", !regionRestricted)));
        on("GET", "/v1/networks", (r, s) -> one(catalogue.seed.getAsJsonObject("network")));
        on("GET", "/v1/msisdn", (r, s) -> {
            throw new ApiException(404, "msisdn_not_detected", "The phone number is not known on this network");
        });
        on("GET", "/v4/pages", (r, s) -> {
            Set<String> types = Catalogue.set(r.query.get("filter[type_in]"));
            return page(r, catalogue.all("pages").stream().filter(p -> !p.has("subpage"))
                    .filter(p -> types == null || types.contains(str(p, "object")))
                    .map(p -> pageJson(p, r.param("locale"))).collect(Collectors.toList()));
        });
        on("GET", "/v4/pages/{id}", (r, s) -> one(pageJson(catalogue.get("pages", r.group(0)), r.param("locale"))));
        on("GET", "/v4/stories", (r, s) -> page(r, catalogue.filter(new ArrayList<>(catalogue.all("stories")), r.query)));
        on("GET", "/v1/faq/platforms", (r, s) -> page(r, new ArrayList<>(catalogue.all("faq_platforms"))));
        on("GET", "/v1/faq/questions", (r, s) -> page(r, catalogue.filter(new ArrayList<>(catalogue.all("faq_questions")), r.query)));
        on("POST", "/v1/devices", (r, s) -> {
            JsonObject device = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
            String deviceId = str(device, "device_id");
            JsonObject known = accounts.devicesByToken.values().stream()
                    .filter(d -> deviceId != null && deviceId.equals(str(d, "device_id"))).findFirst().orElse(null);
            device.addProperty("id", known != null ? str(known, "id") : accounts.newId("dev"));
            if (known != null) accounts.devicesByToken.values().remove(known);
            String token = Accounts.token();
            accounts.devicesByToken.put(token, device);
            return one(obj("device_token", token, "token_type", "device"));
        });
        on("POST", "/oauth/token", (r, s) -> Res.json(200, token(r)));
        on("GET", "/oauth/(?:.*/)?([^/]+)", (r, s) -> Res.html(Media.socialSignIn(r.group(0), r.query.getOrDefault("origin", ""), null)));
        on("POST", "/oauth/social/{provider}", (r, s) -> {
            String origin = r.param("origin");
            Account a = accounts.find(r.param("username"));
            if (a == null || !a.password.equals(r.param("password"))) {
                return Res.html(Media.socialSignIn(r.group(0), origin, "Wrong login or password"));
            }
            String code = Accounts.token();
            accounts.socialCodes.put(code, a.profiles.get(0));
            return Res.redirect(origin + "?social_auth_success=true&social_auth_code=" + code);
        });
        on("POST", "/v1/users", (r, s) -> {
            String username = required(r, "username").trim();
            String password = required(r, "password");
            if (loginType(username).equals("unknown")) throw new ApiException(422, "invalid_username", "Enter an e-mail or a phone number");
            if (accounts.find(username) != null) throw new ApiException(422, "username_already_in_use", "This login is already registered");
            if (password.length() < minLength("password_min_length", 6)) throw new ApiException(422, "invalid_password", "The password is too short");
            Account a = accounts.create(username, password);
            if (confirmationRequired(username)) {
                a.confirmed = false;
                sendCode(a, true);
            }
            return ok();
        });
        on("GET", "/v1/users/username_availability", (r, s) -> {
            String username = required(r, "username");
            String type = loginType(username);
            return one(obj("available", !type.equals("unknown") && accounts.find(username) == null,
                    "format", type.equals("unknown") ? null : username.trim(), "type", type));
        });
        on("POST", "/v1/users/confirmations/codes", (r, s) -> {
            Account a = throttled(known(r));
            if (a.confirmed) throw new ApiException(422, "already_confirmed");
            sendCode(a, true);
            return ok();
        });
        on("POST", "/v1/users/confirmations", (r, s) -> {
            Account a = known(r);
            if (!a.confirmed) {
                if (a.confirmationCode == null || !a.confirmationCode.equals(r.param("code"))) {
                    throw new ApiException(422, "invalid_confirmation_code", "Wrong code");
                }
                a.confirmed = true;
                a.confirmationCode = null;
            }
            return ok();
        });
        on("GET", "/v1/users/confirmation_status", (r, s) -> one(obj("confirmed", known(r).confirmed)));
        on("POST", "/v1/users/passwords", (r, s) -> {
            sendCode(known(r), false);
            return ok();
        });
        on("POST", "/v1/users/passwords/codes", (r, s) -> {
            sendCode(throttled(known(r)), false);
            return ok();
        });
        on("GET", "/v1/users/passwords/codes/validity", (r, s) -> {
            Account a = known(r);
            return one(obj("valid", a.resetCode != null && a.resetCode.equals(r.param("code"))));
        });
        on("GET", "/v1/users/password_reset_without_confirmation_status", (r, s) -> one(obj("allowed", false)));
        on("PUT", "/v1/users/passwords", (r, s) -> {
            Account a = known(r);
            if (a.resetCode == null || !a.resetCode.equals(r.param("code"))) throw new ApiException(422, "invalid_code", "Wrong code");
            String password = required(r, "password");
            if (password.length() < minLength("password_min_length", 6)) throw new ApiException(422, "invalid_password", "The password is too short");
            a.password = password;
            a.resetCode = null;
            a.confirmed = true;
            accounts.signOutEverywhere(a);
            return ok();
        });
    }

    private Account known(Req r) {
        Account a = accounts.find(required(r, "username"));
        if (a == null) throw new ApiException(404, "invalid_username", "No such user");
        return a;
    }

    /** A code asked for again within 30 s is refused, as the service guards its SMS and e-mail. */
    private static Account throttled(Account a) {
        if (System.currentTimeMillis() - a.codeAskedAtMillis < 30_000) throw new ApiException(429, "too_many_requests", "Try again later");
        a.codeAskedAtMillis = System.currentTimeMillis();
        return a;
    }

    /** Stands in for the SMS or e-mail the service sends: the code goes to the log (and to tests). */
    private void sendCode(Account a, boolean signUp) {
        String code = Accounts.code();
        if (signUp) a.confirmationCode = code;
        else a.resetCode = code;
        System.out.println("[backend] " + (signUp ? "sign-up" : "password reset") + " code for " + a.username + ": " + code);
    }

    private JsonObject token(Req r) {
        if (isBlank(r.param("client_id")) || isBlank(r.param("client_secret"))) {
            throw new ApiException(401, "invalid_client", "Unknown client");
        }
        String grant = r.param("grant_type");
        String assertionType = r.param("assertion_type");
        switch (grant == null ? "" : grant) {
            case "password": {
                Account a = accounts.find(r.param("username"));
                if (a == null || !Objects.equals(a.password, r.param("password"))) {
                    throw new ApiException(401, "invalid_credentials", "Wrong login or password");
                }
                if (!a.confirmed) throw new ApiException(403, "not_confirmed", "Confirm the sign-up first");
                return accounts.issue(a, a.profiles.get(0));
            }
            case "refresh_token":
                return accounts.refresh(r.param("refresh_token"));
            case "authorization_code": {
                Profile p = accounts.socialCodes.remove(r.param("code"));
                if (p == null) throw new ApiException(401, "invalid_code", "The code is invalid");
                Account a = accounts.accounts.stream().filter(x -> x.profiles.contains(p)).findFirst().orElseThrow();
                return accounts.issue(a, p);
            }
            case "assertion":
                if ("same_account".equals(assertionType)) {
                    Session current = accounts.session(r.param("assertion"));
                    if (current == null) throw new ApiException(401, "invalid_access_token");
                    Profile p = current.account.profiles.stream().filter(x -> x.id.equals(r.param("user_id"))).findFirst()
                            .orElseThrow(() -> new ApiException(404, "not_found", "No such profile"));
                    return accounts.issue(current.account, p);
                }
                throw new ApiException(401, "invalid_credentials", "This sign-in method is not available");
            default:
                throw new ApiException(400, "unsupported_grant_type", "Unsupported grant type");
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * A page with its blocks' card collections and filter groups filled in, named in the language of
     * the app's locale (ru-RU: the seed's "names" entry "ru") where the seed names it so.
     */
    private JsonObject pageJson(JsonObject page, String locale) {
        JsonObject p = page.deepCopy();
        JsonElement names = p.remove("names");
        String language = locale == null ? "" : locale.split("-")[0];
        if (names != null && names.getAsJsonObject().has(language)) p.add("name", names.getAsJsonObject().get(language));
        if (p.has("blocks")) {
            for (JsonElement b : p.getAsJsonArray("blocks")) {
                JsonObject block = b.getAsJsonObject();
                String collectionId = str(block, "card_collection_id");
                if (collectionId != null) block.add("card_collection", collectionJson(catalogue.get("card_collections", collectionId)));
                String filters = str(block, "search_filters_group_id");
                if (filters != null) block.add("search_filters_group", filtersGroup(filters));
            }
        }
        if (p.has("subpages")) {
            JsonArray subpages = new JsonArray();
            p.getAsJsonArray("subpages").forEach(id -> subpages.add(pageJson(catalogue.get("pages", id.getAsString()), locale)));
            p.add("subpages", subpages);
        }
        return p;
    }

    private JsonObject collectionJson(JsonObject collection) {
        JsonObject c = collection.deepCopy();
        c.remove("items");
        String filters = str(collection, "search_filters_group_id");
        if (filters != null) c.add("search_filters_group", filtersGroup(filters));
        return c;
    }

    private JsonObject filtersGroup(String id) {
        List<JsonObject> items = catalogue.all("search_filters").stream().filter(f -> id.equals(str(f, "group_id"))).collect(Collectors.toList());
        return obj("id", id, "items", arr(items));
    }

    // ---- account, profiles, devices ----

    private void registerAccount() {
        on("GET", "/v1/account", (r, s) -> one(accounts.accountJson(user(s).account)));
        on("PATCH", "/v1/account", (r, s) -> {
            Account a = user(s).account;
            if (r.param("parental_control") != null) a.parentalControl = Boolean.parseBoolean(r.param("parental_control"));
            for (String k : List.of("email", "address_country", "address_postcode", "address_street", "address_city")) {
                String v = r.param(k);
                if (v == null) continue;
                if (k.equals("email") && !v.isEmpty() && !loginType(v).equals("email")) throw new ApiException(422, "invalid_param", "Invalid e-mail");
                a.data.addProperty(k, v);
            }
            return one(accounts.accountJson(a));
        });
        on("PUT", "/v1/account/password", (r, s) -> {
            Account a = user(s).account;
            if (!a.password.equals(r.param("old_password"))) throw new ApiException(422, "invalid_credentials", "Wrong password");
            String password = required(r, "password");
            if (password.length() < minLength("password_min_length", 6)) throw new ApiException(422, "invalid_password", "The password is too short");
            a.password = password;
            return ok();
        });
        on("POST", "/v1/account/security_pin", (r, s) -> {
            Account a = user(s).account;
            if (a.pin != null) throw new ApiException(422, "pin_already_set", "A PIN is already set");
            a.pin = pin(required(r, "pin"));
            return ok();
        });
        on("PUT", "/v1/account/security_pin", (r, s) -> {
            Account a = user(s).account;
            checkPinOrPassword(a, r);
            a.pin = pin(required(r, "pin"));
            return ok();
        });
        on("DELETE", "/v1/account/security_pin", (r, s) -> {
            Account a = user(s).account;
            checkPinOrPassword(a, r);
            a.pin = null;
            return ok();
        });
        on("GET", "/v1/account/security_pin/validity", (r, s) -> {
            Account a = user(s).account;
            return one(obj("valid", a.pin != null && a.pin.equals(r.param("pin"))));
        });
        on("GET", "/v1/account/users", (r, s) -> {
            Account a = user(s).account;
            return page(r, a.profiles.stream().map(p -> profileJson(p, a)).collect(Collectors.toList()));
        });
        on("POST", "/v1/account/users", (r, s) -> {
            Account a = user(s).account;
            if (a.profiles.size() >= Accounts.MAX_PROFILES) throw new ApiException(422, "maximum_number_of_profiles_reached", "Too many profiles");
            Profile p = new Profile();
            p.id = accounts.newId("pr");
            p.name = "Profile " + (a.profiles.size() + 1);
            Accounts.update(p, r.param("name"), r.param("allowed_content"), r.param("kids"), r.param("metadata[profile_switch_code]"), r.param("avatar_id"));
            a.profiles.add(p);
            return one(profileJson(p, a));
        });
        on("PATCH", "/v1/account/users/{id}", (r, s) -> {
            Account a = user(s).account;
            Profile p = profile(a, r.group(0));
            Accounts.update(p, r.param("name"), r.param("allowed_content"), r.param("kids"), r.param("metadata[profile_switch_code]"), r.param("avatar_id"));
            return one(profileJson(p, a));
        });
        on("DELETE", "/v1/account/users/{id}", (r, s) -> {
            Account a = user(s).account;
            Profile p = profile(a, r.group(0));
            if (p == s.profile) throw new ApiException(422, "cannot_delete_self", "The current profile can't be deleted");
            if (p.creator) throw new ApiException(422, "cannot_delete_account_creator", "The main profile can't be deleted");
            a.profiles.remove(p);
            return ok();
        });
        on("GET", "/v1/user", (r, s) -> one(profileJson(user(s).profile, s.account)));
        on("GET", "/v1/user/avatars", (r, s) -> page(r, new ArrayList<>(catalogue.all("avatars"))));
        on("GET", "/v1/user/devices", (r, s) -> {
            List<JsonObject> list = new ArrayList<>();
            accounts.userDevicesJson(user(s).account).forEach(e -> list.add(e.getAsJsonObject()));
            return page(r, list);
        });
        on("POST", "/v1/user/devices", (r, s) -> {
            Account a = user(s).account;
            JsonObject device = accounts.devicesByToken.get(r.header("Device-Token"));
            if (device == null) throw new ApiException(401, "device_authentication_required", "Register the device first");
            boolean linked = a.userDevices.stream().anyMatch(d -> str(device, "id").equals(str(d, "device_id")));
            if (!linked) {
                if (a.userDevices.size() >= Accounts.MAX_DEVICES) throw new ApiException(422, "too_many_devices", "Too many devices");
                a.userDevices.add(obj("id", accounts.newId("ud"), "device_id", str(device, "id"), "name", r.param("name"), "type", str(device, "type")));
            }
            return ok();
        });
        on("PUT", "/v1/user/devices/{id}", (r, s) -> {
            userDevice(user(s).account, r.group(0)).addProperty("name", r.param("name"));
            return ok();
        });
        on("DELETE", "/v1/user/devices/{id}", (r, s) -> {
            user(s).account.userDevices.remove(userDevice(s.account, r.group(0)));
            return ok();
        });
        on("GET", "/v1/account/view_summary", (r, s) -> {
            JsonObject summary = new JsonObject();
            for (Profile p : user(s).account.profiles) {
                for (JsonObject progress : p.progress.values()) {
                    String object = str(catalogue.byId.get(str(progress, "resource_id")), "object");
                    JsonObject entry = summary.has(object) ? summary.getAsJsonObject(object)
                            : obj("duration", 0, "amount", 0, "name", object);
                    entry.addProperty("duration", entry.get("duration").getAsInt() + progress.get("position").getAsInt());
                    entry.addProperty("amount", entry.get("amount").getAsInt() + 1);
                    summary.add(object, entry);
                }
            }
            return one(summary);
        });
        on("GET", "/v1/promo_codes/{code}", (r, s) -> {
            user(s);
            JsonObject promo = catalogue.all("promo_codes").stream().filter(p -> str(p, "code").equalsIgnoreCase(r.group(0)))
                    .findFirst().orElseThrow(() -> new ApiException(404, "not_found", "Unknown promo code"));
            JsonObject answer = obj("available", promo.get("available").getAsBoolean(), "promo", promo.get("promo"));
            return one(answer);
        });
    }

    private static String pin(String pin) {
        if (!pin.matches("\\d{4}")) throw new ApiException(422, "invalid_param", "The PIN has four digits");
        return pin;
    }

    private static void checkPinOrPassword(Account a, Req r) {
        String pin = r.param("current_pin");
        String password = r.param("password");
        boolean ok = (pin != null && pin.equals(a.pin)) || (password != null && password.equals(a.password));
        if (!ok) throw new ApiException(422, "invalid_credentials", "Wrong PIN or password");
    }

    private Profile profile(Account a, String id) {
        return a.profiles.stream().filter(p -> p.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiException(404, "not_found", "No such profile"));
    }

    private JsonObject profileJson(Profile p, Account a) {
        JsonObject avatar = p.avatarId == null ? null : catalogue.byType.getOrDefault("avatars", Map.of()).get(p.avatarId);
        return accounts.profileJson(p, a, avatar);
    }

    private static JsonObject userDevice(Account a, String id) {
        return a.userDevices.stream().filter(d -> id.equals(str(d, "id")) || id.equals(str(d, "device_id"))).findFirst()
                .orElseThrow(() -> new ApiException(404, "not_found", "No such device"));
    }

    // ---- content ----

    private void registerContent() {
        Handler channels = (r, s) -> page(r, catalogue.filter(new ArrayList<>(catalogue.all("channels")), r.query));
        on("GET", "/v1/channels", channels);
        on("GET", "/v3/channels", channels);
        on("GET", "/v1/channels/{id}", (r, s) -> one(catalogue.get("channels", r.group(0))));
        for (String type : List.of("genres", "countries", "languages")) {
            on("GET", "/v1/" + type, (r, s) -> {
                Set<String> of = Catalogue.set(r.query.get("filter[resource_type_in]"));
                Set<String> used = new java.util.HashSet<>();
                catalogue.ofTypes(of == null ? null : String.join(",", of))
                        .forEach(o -> used.addAll(Catalogue.values(o, type.equals("languages") ? "language_id" : type + "_id")));
                return page(r, catalogue.all(type).stream().filter(g -> used.contains(str(g, "id")))
                        .sorted(Comparator.comparing(g -> str(g, "name"))).collect(Collectors.toList()));
            });
        }
        on("GET", "/v1/blackouts", (r, s) -> page(r, catalogue.filter(new ArrayList<>(catalogue.all("blackouts")), r.query)));
        on("GET", "/v3/epg/program_events", (r, s) ->
                page(r, catalogue.eventsOfDay(required(r, "channel_id"), r.query.get("pivot_date"), r.query.get("timezone"))));
        on("GET", "/v2/epg/upcoming_program_events", (r, s) -> {
            long now = System.currentTimeMillis();
            List<JsonObject> events = catalogue.channelEvents(required(r, "channel_id"), now, now + 86_400_000L);
            return page(r, events.subList(0, Math.min(events.size(), r.intParam("event_counts", 2))));
        });
        on("GET", "/v2/epg/program_events/{id}", (r, s) -> one(catalogue.get("program_events", r.group(0))));
        on("GET", "/v2/epg/programs/{id}/program_events", (r, s) -> page(r, catalogue.all("program_events").stream()
                .filter(e -> r.group(0).equals(str(e, "program_id")))
                .filter(e -> r.param("channel_id") == null || r.param("channel_id").equals(str(e, "channel_id")))
                .collect(Collectors.toList())));
        on("GET", "/v1/epg/programs/{id}", (r, s) -> one(catalogue.get("programs", r.group(0))));
        on("GET", "/v1/movies/{id}", (r, s) -> one(catalogue.get("movies", r.group(0))));
        on("GET", "/v1/series/{id}", (r, s) -> one(catalogue.get("series", r.group(0))));
        on("GET", "/v1/episodes/{id}", (r, s) -> {
            JsonObject episode = catalogue.get("episodes", r.group(0)).deepCopy();
            episode.add("series", catalogue.get("series", str(episode, "series_id")));
            return one(episode);
        });
        on("GET", "/v1/audio_shows/{id}", (r, s) -> one(catalogue.get("audio_shows", r.group(0))));
        on("GET", "/v1/parts/{id}", (r, s) -> {
            JsonObject part = catalogue.get("parts", r.group(0)).deepCopy();
            part.add("audio_show", catalogue.get("audio_shows", str(part, "audio_show_id")));
            return one(part);
        });
        on("GET", "/v1/user/next_episodes", (r, s) -> page(r, next(s, "series", "episodes", r.query.get("filter[series_id_in]"))));
        on("GET", "/v1/user/next_parts", (r, s) -> page(r, next(s, "audio_shows", "parts", r.query.get("filter[audio_show_id_in]"))));
        on("GET", "/v1/news/{id}", (r, s) -> one(catalogue.get("news", r.group(0))));
        on("GET", "/v1/persons/{id}", (r, s) -> one(catalogue.get("persons", r.group(0))));
        on("GET", "/v1/extra_videos", (r, s) -> page(r, catalogue.filter(new ArrayList<>(catalogue.all("extra_videos")), r.query)));
        on("GET", "/v1/competitions/competitions/{id}", (r, s) -> one(competition(catalogue.get("competitions", r.group(0)))));
        on("GET", "/v1/competitions/matches", (r, s) -> page(r, catalogue.filter(catalogue.all("matches").stream()
                        .filter(m -> r.param("competition_id") == null || r.param("competition_id").equals(str(m, "competition_id")))
                        .sorted(Comparator.comparingLong(m -> Catalogue.millis(str(m, "starts_at")))).collect(Collectors.toList()), r.query)));
        on("GET", "/v1/competitions/matches/{id}", (r, s) -> one(catalogue.get("matches", r.group(0))));
        on("GET", "/v1/banners", (r, s) -> {
            Set<String> pages = Catalogue.set(r.query.get("filter[pages_id_in]"));
            return page(r, catalogue.all("banners").stream().filter(b -> "banner".equals(str(b, "type")))
                    .filter(b -> pages == null || pages.contains(str(b, "page_id"))).collect(Collectors.toList()));
        });
        on("GET", "/v4/banners", (r, s) -> page(r, catalogue.filter(catalogue.all("banners").stream()
                .filter(b -> Objects.equals(r.query.get("type"), str(b, "type"))).collect(Collectors.toList()), r.query)));
        on("GET", "/v3/card_collections/{id}", (r, s) -> one(collectionJson(catalogue.get("card_collections", r.group(0)))));
        on("GET", "/v3/card_collection_items", (r, s) -> {
            JsonObject collection = catalogue.get("card_collections", required(r, "filter[collection_id_eq]"));
            List<JsonObject> items = catalogue.filter(catalogue.collectionItems(collection), r.query, "filter[collection_id_eq]");
            return page(r, catalogue.cards(catalogue.ids(items)));
        });
        on("GET", "/v3/cards", (r, s) -> {
            List<JsonObject> items = catalogue.ofTypes(r.query.get("filter[resource_type_in]"));
            String person = r.query.get("filter[person_id_in]");
            if (person != null) {
                Set<String> ids = Catalogue.set(person);
                items.removeIf(o -> Catalogue.values(o, "cast_members_person_id").stream().noneMatch(ids::contains));
            }
            return page(r, catalogue.cards(catalogue.ids(catalogue.filter(items, r.query, "filter[person_id_in]"))));
        });
        on("GET", "/v3/card_mutations", (r, s) -> {
            long from = parseTime(r.query.get("filter[from]"), System.currentTimeMillis());
            long to = parseTime(r.query.get("filter[to]"), from + 3_600_000L);
            List<JsonObject> out = new ArrayList<>();
            for (String cardId : Objects.requireNonNullElse(Catalogue.set(r.query.get("filter[id_in]")), Set.<String>of())) {
                String id = cardId.replaceFirst("^card-", "");
                if (!"channels".equals(catalogue.typeOfId.get(id))) continue;
                JsonArray states = new JsonArray();
                for (JsonObject event : catalogue.channelEvents(id, from, to)) {
                    JsonObject card = catalogue.card(id);
                    card.addProperty("additional_name", str(event, "name"));
                    states.add(obj("start_at", str(event, "start_at"), "end_at", str(event, "end_at"), "card", card));
                }
                out.add(obj("card_id", cardId, "states", states));
            }
            return page(r, out);
        });
        on("GET", "/v3/favorites", (r, s) -> {
            Set<String> types = types(r);
            List<JsonObject> out = user(s).profile.favorites.entrySet().stream()
                    .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                    .filter(e -> types == null || types.contains(catalogue.typeOfId.get(e.getKey())))
                    .map(e -> catalogue.card(e.getKey())).filter(Objects::nonNull)
                    .map(card -> obj("card", card)).collect(Collectors.toList());
            return page(r, out);
        });
        on("POST", "/v3/favorites/{id}", (r, s) -> {
            String id = r.group(0);
            if (!catalogue.byId.containsKey(id)) throw new ApiException(404, "not_found", "Not found");
            user(s).profile.favorites.put(id, System.currentTimeMillis());
            return ok();
        });
        on("PATCH", "/v3/favorites", (r, s) -> {
            idsOf(r).forEach(user(s).profile.favorites::remove);
            return ok();
        });
        on("GET", "/v3/user/continue_watching", (r, s) -> {
            Set<String> types = types(r);
            List<JsonObject> out = user(s).profile.progress.values().stream()
                    .filter(p -> !p.get("completed").getAsBoolean())
                    .sorted(Comparator.comparingLong((JsonObject p) -> p.get("updated").getAsLong()).reversed())
                    .filter(p -> types == null || types.contains(catalogue.typeOfId.get(str(p, "resource_id"))))
                    .map(p -> {
                        JsonObject card = catalogue.card(str(p, "resource_id"));
                        return card == null ? null : obj("watch_progress_id", str(p, "id"), "percents_watched", p.get("percents_watched"), "card", card);
                    }).filter(Objects::nonNull).collect(Collectors.toList());
            return page(r, out);
        });
        on("GET", "/v1/user/watch_progress", (r, s) -> {
            Set<String> ids = Catalogue.set(r.query.get("filter[resource_id_in]"));
            Set<String> types = types(r);
            return page(r, user(s).profile.progress.values().stream()
                    .filter(p -> ids == null || ids.contains(str(p, "resource_id")))
                    .filter(p -> types == null || types.contains(catalogue.typeOfId.get(str(p, "resource_id"))))
                    .sorted(Comparator.comparingLong((JsonObject p) -> p.get("updated").getAsLong()).reversed())
                    .map(this::progressJson).collect(Collectors.toList()));
        });
        on("PATCH", "/v1/user/watch_progress", (r, s) -> {
            Set<String> ids = Set.copyOf(idsOf(r));
            user(s).profile.progress.values().removeIf(p -> ids.contains(str(p, "id")) || ids.contains(str(p, "resource_id")));
            return ok();
        });
        on("GET", "/v3/user/recommendations", (r, s) -> {
            Set<String> seen = s == null ? Set.of() : s.profile.progress.keySet();
            return page(r, catalogue.cards(catalogue.ids(catalogue.ofTypes(r.query.get("filter[resource_type_in]")).stream()
                    .filter(o -> !seen.contains(str(o, "id"))).collect(Collectors.toList()))));
        });
        on("GET", "/v4/{type}/{id}/recommendations", (r, s) -> {
            JsonObject item = catalogue.get(r.group(0), r.group(1));
            List<String> genres = Catalogue.values(item, "genres_id");
            return page(r, catalogue.cards(catalogue.ids(catalogue.all(r.group(0)).stream()
                    .filter(o -> o != item && Catalogue.values(o, "genres_id").stream().anyMatch(genres::contains))
                    .collect(Collectors.toList()))));
        });
        on("GET", "/v1/{type}/{id}/votes", (r, s) -> one(obj("action", vote(s, r).get(r.group(1)))));
        on("POST", "/v1/{type}/{id}/votes/{action}", (r, s) -> {
            String action = r.group(2);
            if (!action.equals("up") && !action.equals("down")) throw new ApiException(400, "invalid_param", "Vote up or down");
            vote(s, r).put(r.group(1), action);
            return one(obj("action", action));
        });
        on("DELETE", "/v1/{type}/{id}/votes", (r, s) -> {
            vote(s, r).remove(r.group(1));
            return one(new JsonObject());
        });
        on("GET", "/v3/search/cards", (r, s) -> page(r, catalogue.cards(catalogue.ids(search(r)))));
        on("GET", "/v3/search/suggestions", (r, s) -> page(r, search(r).stream()
                .map(o -> Catalogue.first(o, "name", "full_name", "title")).distinct()
                .map(v -> obj("value", v)).collect(Collectors.toList())));
        Handler filters = (r, s) -> {
            String group = r.query.get("search_filters_group_id");
            return page(r, catalogue.all("search_filters").stream().filter(f -> group == null || group.equals(str(f, "group_id")))
                    .collect(Collectors.toList()));
        };
        on("GET", "/v3/search_filters_group_items", filters);
        on("GET", "/v1/search_filters_group_items", filters);
        on("GET", "/v1/accesses", (r, s) -> page(r, accesses(r, s, false)));
        on("GET", "/v4/accesses", (r, s) -> page(r, accesses(r, s, true)));
    }

    /** A competition with each stage's table counted from the results of its played matches. */
    private JsonObject competition(JsonObject competition) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject match : catalogue.all("matches")) {
            JsonArray results = match.getAsJsonArray("results");
            if (!str(competition, "id").equals(str(match, "competition_id")) || results.size() != 2) continue;
            for (int i = 0; i < 2; i++) {
                JsonObject competitor = match.getAsJsonArray("competitors").get(i).getAsJsonObject();
                int own = results.get(i).getAsJsonObject().get("score").getAsInt();
                int other = results.get(1 - i).getAsJsonObject().get("score").getAsInt();
                JsonObject row = rows.computeIfAbsent(str(competitor, "id"), id -> obj("id", "row-" + id, "competitor_id", id,
                        "competitor", competitor, "played", 0, "won", 0, "drawn", 0, "lost", 0, "points", 0));
                String outcome = own > other ? "won" : own == other ? "drawn" : "lost";
                row.addProperty("played", row.get("played").getAsInt() + 1);
                row.addProperty(outcome, row.get(outcome).getAsInt() + 1);
                row.addProperty("points", row.get("points").getAsInt() + (own > other ? 3 : own == other ? 1 : 0));
            }
        }
        List<JsonObject> table = new ArrayList<>(rows.values());
        table.sort(Comparator.comparingInt((JsonObject row) -> row.get("points").getAsInt()).reversed());
        for (int i = 0; i < table.size(); i++) table.get(i).addProperty("rank", i + 1);
        JsonObject out = competition.deepCopy();
        out.getAsJsonArray("stages").forEach(stage -> stage.getAsJsonObject().add("standings", arr(table)));
        return out;
    }

    private static long parseTime(String value, long fallback) {
        if (value == null || value.isBlank()) return fallback;
        if (value.matches("\\d+")) return Long.parseLong(value) * (value.length() <= 10 ? 1000 : 1);
        for (String pattern : List.of("yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX", "yyyy-MM-dd'T'HH:mm:ss[.SSS]XX")) {
            try {
                return java.time.OffsetDateTime.parse(value, java.time.format.DateTimeFormatter.ofPattern(pattern)).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
            }
        }
        return fallback;
    }

    private static Set<String> types(Req r) {
        Set<String> types = Catalogue.set(r.query.get("filter[resource_type_in]"));
        return types == null ? null : types.stream().map(Catalogue::canonical).collect(Collectors.toSet());
    }

    private static List<String> idsOf(Req r) {
        List<String> ids = new ArrayList<>();
        if (r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("resource_id_in")) {
            r.json.getAsJsonObject().getAsJsonArray("resource_id_in").forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    private Map<String, String> vote(Session s, Req r) {
        catalogue.get(r.group(0), r.group(1));
        return user(s).profile.votes;
    }

    private List<JsonObject> search(Req r) {
        List<JsonObject> items = catalogue.ofTypes(r.query.get("filter[resource_type_in]"));
        items.removeIf(o -> "program_events".equals(catalogue.typeOfId.get(str(o, "id")))
                && Catalogue.millis(str(o, "end_at")) < System.currentTimeMillis() - 86_400_000L);
        return catalogue.filter(catalogue.search(r.query.get("query"), items), r.query);
    }

    /** The next episode (or part) to watch: the one after the last one watched to the end, else the first. */
    private List<JsonObject> next(Session s, String parentType, String childType, String parentIds) {
        List<JsonObject> out = new ArrayList<>();
        for (String parentId : Objects.requireNonNullElse(Catalogue.set(parentIds), Set.<String>of())) {
            String parentKey = parentType.equals("series") ? "series_id" : "audio_show_id";
            List<JsonObject> children = catalogue.all(childType).stream().filter(c -> parentId.equals(str(c, parentKey))).collect(Collectors.toList());
            if (children.isEmpty()) continue;
            int index = 0;
            if (s != null) {
                for (int i = 0; i < children.size(); i++) {
                    JsonObject p = s.profile.progress.get(str(children.get(i), "id"));
                    if (p != null) index = p.get("completed").getAsBoolean() ? Math.min(i + 1, children.size() - 1) : i;
                }
            }
            JsonObject child = children.get(index);
            out.add(obj("id", str(child, "id"), "object", str(child, "object")));
        }
        return out;
    }

    private JsonObject progressJson(JsonObject p) {
        String id = str(p, "resource_id");
        return obj("id", str(p, "id"), "percents_watched", Math.round(p.get("percents_watched").getAsFloat()),
                "resource", obj("id", id, "object", str(catalogue.byId.get(id), "object")),
                "updated_at", Catalogue.iso(p.get("updated").getAsLong()), "started", true, "completed", p.get("completed").getAsBoolean());
    }

    // ---- access, products, payments ----

    /** The resource whose rights an item inherits: an episode's series, a part's show, an event's channel. */
    private String owner(String id) {
        JsonObject o = catalogue.byId.get(id);
        if (o == null) return null;
        for (String key : List.of("series_id", "audio_show_id", "channel_id", "match_id")) {
            if (str(o, key) != null) return str(o, key);
        }
        return null;
    }

    private boolean isFree(String id) {
        JsonObject o = catalogue.byId.get(id);
        if (o == null) return false;
        if (o.has("distribution")) return "free".equals(str(o, "distribution"));
        String owner = owner(id);
        return owner != null && isFree(owner);
    }

    private boolean covers(JsonObject productOrPlan, String id) {
        List<String> resources = Catalogue.values(productOrPlan, "resource_id");
        return resources.contains(id) || (owner(id) != null && resources.contains(owner(id)));
    }

    /** What the service answers for one resource: free, granted by a paid subscription or rent, or not. */
    private JsonObject access(Session s, String id, boolean extended) {
        JsonObject access = obj("allowed", false, "resource", obj("id", id, "object", str(catalogue.byId.get(id), "object")));
        if (isFree(id)) {
            access.addProperty("allowed", true);
            return access;
        }
        if (s == null) {
            access.addProperty("reason", "not_authorized");
            return access;
        }
        for (JsonObject sub : s.account.subscriptions) {
            JsonObject product = catalogue.byType.get("products").get(str(sub, "product_id"));
            if ("active".equals(str(sub, "status")) && product != null && covers(product, id)) {
                access.addProperty("allowed", true);
                access.addProperty("reason", "subscribed");
                access.addProperty("expires_at", str(sub, "expires_at"));
                if (extended) access.add("reason_object", obj("status", "active", "object", "subscription"));
                return access;
            }
        }
        for (JsonObject purchase : s.account.purchases) {
            String rid = str(purchase.getAsJsonObject("resource"), "id");
            if (rid.equals(id) || rid.equals(owner(id))) {
                access.addProperty("allowed", true);
                access.addProperty("reason", "rented");
                access.addProperty("expires_at", str(purchase, "expires_at"));
                if (extended) access.add("reason_object", obj("status", str(purchase, "status"), "object", str(purchase, "object"),
                        "rent_plan", purchase.get("rent_plan")));
                return access;
            }
        }
        access.addProperty("reason", "not_purchased");
        return access;
    }

    private List<JsonObject> accesses(Req r, Session s, boolean extended) {
        return Objects.requireNonNullElse(Catalogue.set(r.query.get("filter[resource_id_in]")), Set.<String>of()).stream()
                .filter(catalogue.byId::containsKey).map(id -> access(s, id, extended)).collect(Collectors.toList());
    }

    private List<JsonObject> products(Req r) {
        List<JsonObject> products = new ArrayList<>(catalogue.all("products"));
        String resources = r.query.get("filter[resource_id_in]");
        if (resources != null) {
            Set<String> ids = Catalogue.set(resources);
            products.removeIf(p -> ids.stream().noneMatch(id -> covers(p, id)));
        }
        String promo = r.query.get("catalog_promo_id");
        if (promo != null) {
            JsonObject code = catalogue.all("promo_codes").stream().filter(c -> promo.equals(str(c.getAsJsonObject("promo"), "id")))
                    .findFirst().orElse(null);
            List<String> allowed = code == null ? List.of() : Catalogue.values(code, "product_ids");
            products.removeIf(p -> !allowed.contains(str(p, "id")));
        }
        return catalogue.filter(products, r.query, "filter[resource_id_in]");
    }

    private void registerPayments() {
        Handler products = (r, s) -> page(r, products(r));
        on("GET", "/v1/subscriptions/products", products);
        on("GET", "/v1/subscriptions/products/{id}", (r, s) -> one(catalogue.get("products", r.group(0))));
        on("GET", "/v3/subscriptions/products_items", (r, s) -> {
            JsonObject product = catalogue.get("products", required(r, "filter[product_id_eq]"));
            List<JsonObject> items = catalogue.ofTypes(r.query.get("filter[resource_type_in]"));
            items.removeIf(o -> !covers(product, str(o, "id")));
            return page(r, catalogue.cards(catalogue.ids(catalogue.filter(items, r.query, "filter[product_id_eq]"))));
        });
        on("GET", "/v3/purchases/rent_plans", (r, s) -> {
            Set<String> ids = Catalogue.set(r.query.get("filter[resource_id_in]"));
            return page(r, catalogue.all("rent_plans").stream().filter(p -> ids == null || ids.stream().anyMatch(id -> covers(p, id)))
                    .collect(Collectors.toList()));
        });
        on("GET", "/v3/rent_plan_cards", (r, s) -> {
            Set<String> plans = Catalogue.set(r.query.get("filter[rent_plan_id_in]"));
            List<JsonObject> items = catalogue.ofTypes(r.query.get("filter[resource_type_in]"));
            items.removeIf(o -> catalogue.all("rent_plans").stream()
                    .noneMatch(p -> (plans == null || plans.contains(str(p, "id"))) && covers(p, str(o, "id"))));
            return page(r, catalogue.cards(catalogue.ids(items)));
        });
        on("GET", "/v3/purchases", (r, s) -> {
            Set<String> ids = Catalogue.set(r.query.get("filter[resource_id_in]"));
            return page(r, user(s).account.purchases.stream()
                    .filter(p -> ids == null || ids.contains(str(p.getAsJsonObject("resource"), "id"))).collect(Collectors.toList()));
        });
        Handler subscriptions = (r, s) -> page(r, new ArrayList<>(user(s).account.subscriptions));
        on("GET", "/v1/subscriptions", subscriptions);
        on("GET", "/v3/subscriptions", subscriptions);
        on("DELETE", "/v3/subscriptions/{id}", (r, s) -> {
            JsonObject sub = user(s).account.subscriptions.stream().filter(x -> r.group(0).equals(str(x, "id"))).findFirst()
                    .orElseThrow(() -> new ApiException(404, "not_found", "No such subscription"));
            if (!sub.get("cancellable").getAsBoolean()) throw new ApiException(422, "not_cancellable", "The subscription is already cancelled");
            sub.add("autorenew", obj("autorenewable", false));
            sub.addProperty("cancellable", false);
            return ok();
        });
        on("GET", "/v1/subscriptions/plans", (r, s) -> {
            String planId = required(r, "filter[conflict_with_plan_id_eq]");
            String productId = catalogue.all("products").stream()
                    .filter(p -> Catalogue.values(p, "plans_id").contains(planId)).map(p -> str(p, "id")).findFirst().orElse("");
            List<JsonObject> out = s == null ? List.of() : s.account.subscriptions.stream()
                    .filter(x -> "active".equals(str(x, "status")) && productId.equals(str(x, "product_id"))
                            && !planId.equals(str(x.getAsJsonObject("plan"), "id")))
                    .map(x -> x.getAsJsonObject("plan")).collect(Collectors.toList());
            return page(r, out);
        });
        on("GET", "/v1/payments/payment_methods", (r, s) -> {
            List<JsonObject> methods = new ArrayList<>(catalogue.all("payment_methods"));
            methods.addAll(user(s).account.paymentMethods);
            return page(r, methods);
        });
        on("DELETE", "/v1/payments/payment_methods/{id}", (r, s) -> {
            if (!user(s).account.paymentMethods.removeIf(m -> r.group(0).equals(str(m, "id")))) {
                throw new ApiException(404, "not_found", "No such payment method");
            }
            return ok();
        });
        on("GET", "/v1/payment_history", (r, s) -> page(r, new ArrayList<>(user(s).account.history)));
        Handler invoice = (r, s) -> {
            Account a = user(s).account;
            String planId = required(r, "plan_id");
            JsonObject plan = findPlan(planId);
            JsonObject price = plan.getAsJsonArray("phases").get(0).getAsJsonObject().getAsJsonObject("billing").getAsJsonObject("price");
            JsonObject inv = obj("id", accounts.newId("inv"), "plan_id", planId, "amount", price, "status", "pending",
                    "resource_id", r.param("resource_id"));
            a.invoices.put(str(inv, "id"), inv);
            return one(inv);
        };
        on("POST", "/v1/payments/invoices", invoice);
        on("POST", "/v3/payments/invoices", invoice);
        on("POST", "/v1/payments/external", (r, s) -> {
            Account a = user(s).account;
            String planId = required(r, "plan_id");
            findPlan(planId);
            return one(obj("url", url + "payments/external?plan_id=" + planId, "plan_id", planId, "username", a.username, "external_browser", false));
        });
        on("POST", "/v1/payments/android_purchases", (r, s) -> {
            user(s);
            throw new ApiException(422, "invalid_purchase", "The purchase could not be validated");
        });
        on("GET", "/v1/payments/android_purchases/status", (r, s) -> one(obj("id", required(r, "id"), "status", "error")));
        on("GET", "/v1/payments", (r, s) -> {
            Set<String> ids = Catalogue.set(r.query.get("filter[id_in]"));
            return page(r, user(s).account.payments.values().stream().filter(p -> ids == null || ids.contains(str(p, "id")))
                    .collect(Collectors.toList()));
        });
        on("POST", "/v1/payments/{method}", (r, s) -> {
            Account a = user(s).account;
            JsonObject inv = a.invoices.get(required(r, "invoice_id"));
            if (inv == null) throw new ApiException(404, "not_found", "No such invoice");
            String id = accounts.newId("pay");
            JsonObject payment = obj("id", id, "amount", inv.get("amount"), "status", "pending", "order_number", str(inv, "id"),
                    "method", r.group(0));
            if (!List.of("operator", "promo_code").contains(r.group(0))) payment.addProperty("form_url", url + "payments/card/" + id);
            a.payments.put(id, payment);
            return one(payment);
        });
        on("GET", "/payments/card/{id}", (r, s) -> {
            JsonObject payment = findPayment(r.group(0));
            return Res.html(Media.cardPayment(r.group(0), str(payment.getAsJsonObject("amount"), "formatted")));
        });
        on("POST", "/payments/card/{id}", (r, s) -> {
            JsonObject payment = findPayment(r.group(0));
            payment.addProperty("status", "error");
            payment.add("error_reason", obj("code", "operation_forbidden", "message", "This service takes no payments"));
            return ok();
        });
        on("GET", "/payments/external", (r, s) -> Res.html(Media.notAvailable("Payment")));
    }

    private JsonObject findPlan(String planId) {
        for (JsonObject product : catalogue.all("products")) {
            for (JsonElement p : product.getAsJsonArray("plans")) {
                if (planId.equals(str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
            }
        }
        return catalogue.get("rent_plans", planId);
    }

    private JsonObject findPayment(String id) {
        return accounts.accounts.stream().map(a -> a.payments.get(id)).filter(Objects::nonNull).findFirst()
                .orElseThrow(() -> new ApiException(404, "not_found", "No such payment"));
    }

    // ---- player ----

    private void registerPlayer() {
        on("GET", "/v1/competitions/highlights/{id}/stream", (r, s) -> stream(r, s, "highlights", r.group(0)));
        on("GET", "/v1/{type}/{id}/stream", (r, s) -> stream(r, s, Catalogue.canonical(r.group(0)), r.group(1)));
        Handler heartbeat = (r, s) -> {
            Object[] target = heartbeats.get(r.group(0));
            if (target == null) throw new ApiException(404, "not_found", "Unknown watch session");
            Profile profile = (Profile) target[0];
            String id = (String) target[1];
            JsonObject item = catalogue.byId.get(id);
            if (item == null || !item.has("duration")) return ok();
            long position = parseLong(r.param("timestamp")) / 1000;
            long duration = parseLong(r.param("duration")) / 1000;
            if (duration <= 0) duration = item.get("duration").getAsLong();
            JsonObject p = profile.progress.computeIfAbsent(id, k -> obj("id", accounts.newId("wp"), "resource_id", id));
            float percents = Math.min(100f, 100f * position / Math.max(1, duration));
            p.addProperty("position", position);
            p.addProperty("percents_watched", percents);
            p.addProperty("completed", percents >= 95f);
            p.addProperty("updated", System.currentTimeMillis());
            return ok();
        };
        on("GET", "/v1/heartbeats/{key}", heartbeat);
        on("POST", "/v1/heartbeats/{key}", heartbeat);
        on("GET", "/media/{type}/([^/]+)\\.wav", (r, s) -> media(r, Media.TONE, "audio/wav"));
        on("GET", "/media/{type}/([^/]+)\\.mp4", (r, s) -> media(r, Media.FRAGMENTED_MP4, "audio/mp4"));
        on("GET", "/media/{type}/([^/]+)\\.m3u8", (r, s) -> new Res(200, Media.hlsVariants(r.group(1)).getBytes(StandardCharsets.UTF_8), HLS));
        on("GET", "/media/{type}/([^/]+)/audio\\.m3u8", (r, s) -> new Res(200, (r.group(0).equals("channels") ? Media.hlsLive()
                : Media.hlsMedia(r.group(1))).getBytes(StandardCharsets.UTF_8), HLS));
        on("GET", "/media/{type}/([^/]+)/live/(\\d+)\\.mp4", (r, s) -> media(r, Media.fragmentedMp4(Long.parseLong(r.group(2))), "audio/mp4"));
        on("GET", "/img/{key}/(\\d+)x(\\d+)\\.png", (r, s) ->
                new Res(200, Media.image(r.group(0), Integer.parseInt(r.group(1)), Integer.parseInt(r.group(2))), "image/png"));
        on("GET", "/ads/vast.xml", (r, s) -> new Res(200, Media.vast(url).getBytes(StandardCharsets.UTF_8), "application/xml"));
        on("GET", "/ads/player.html", (r, s) -> Res.html(Media.AD_PLAYER));
        on("GET", "/docs/{name}", (r, s) -> Res.html(Media.page(r.group(0).replace('_', ' '),
                "<p>" + Media.escape(str(catalogue.seed.getAsJsonObject("docs"), r.group(0))) + "</p>")));
        on("POST", "/logs/submit", (r, s) -> {
            System.out.println("[backend] log report from device " + r.query.get("did") + " (" + r.exchange.getRequestHeaders().getFirst("Content-Length") + " bytes)");
            logReports.add(r.query.get("hash"));
            return one(obj("id", accounts.newId("ticket")));
        });
        on("GET", "/feedback", (r, s) -> Res.html(Media.feedback(r.query.get("hash"), false)));
        on("POST", "/feedback", (r, s) -> {
            System.out.println("[backend] feedback: " + r.param("text"));
            return Res.redirect("/bug/sent/ticket/" + accounts.newId("ticket"));
        });
        on("GET", "/bug/sent/ticket/{id}", (r, s) -> Res.html(Media.feedback(null, true)));
    }

    /** A stream of the stand-in's tone, with the viewer's last position and heartbeats that record progress. */
    private Res stream(Req r, Session s, String type, String id) {
        JsonObject item = type.equals("extra_videos") ? catalogue.byId.get(id) : catalogue.get(type, id);
        if (item == null) throw new ApiException(404, "not_found", "Not found");
        if (!type.equals("extra_videos") && !access(s, id, false).get("allowed").getAsBoolean()) {
            throw new ApiException(403, "not_purchased", "Buy this first");
        }
        // A channel is live: it has only its HLS stream, whatever protocol was asked.
        String protocol = type.equals("channels") ? "hls" : r.query.getOrDefault("protocol", "http");
        JsonObject stream = obj("url", url + "media/" + type + "/" + id + (protocol.equals("hls") ? ".m3u8" : ".wav"), "protocol", protocol,
                "latest_video_offset", 0, "chapters", new JsonArray());
        if (s != null) {
            JsonObject progress = s.profile.progress.get(id);
            if (progress != null && !progress.get("completed").getAsBoolean()) stream.addProperty("latest_video_offset", progress.get("position").getAsInt());
            String key = Accounts.token();
            heartbeats.put(key, new Object[]{s.profile, id});
            String beat = url + "v1/heartbeats/" + key + "{?action,timestamp,duration}";
            stream.add("heartbeat", obj("url", beat, "interval", 30));
            stream.add("heartbeats", arr(List.of(obj("name", "progress", "period", 30, "actions",
                    obj("on_start", beat, "on_heartbeat", beat, "on_pause", beat, "on_rewind", beat, "on_stop", beat)))));
        }
        boolean ads = item.has("ads") && item.get("ads").getAsBoolean() && (s == null || s.profile.ads);
        stream.add("ads", obj("enabled", ads, "url_template", url + "ads/vast.xml", "pre_roll_count", ads ? 1 : 0, "mid_roll_count", 0));
        return one(stream);
    }

    private static long parseLong(String v) {
        try {
            return v == null ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String HLS = "application/vnd.apple.mpegurl";

    /** The tone, whole or by a "bytes=a-b" range, as players ask for it. */
    private static Res media(Req r, byte[] all, String type) {
        String range = r.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m == null || !m.matches() || m.group(1).isEmpty()) {
            Res res = new Res(200, all, type);
            res.headers.put("Accept-Ranges", "bytes");
            return res;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(m.group(2)), all.length - 1);
        if (from >= all.length || from > to) throw new ApiException(416, "range_not_satisfiable");
        Res res = new Res(206, java.util.Arrays.copyOfRange(all, from, to + 1), type);
        res.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        res.headers.put("Accept-Ranges", "bytes");
        return res;
    }
}
