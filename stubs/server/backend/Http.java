/*
 * Stand-in for the video service's REST API, for tests and the start command: the request and
 * response plumbing (query, form and JSON parsing, the {data, meta} envelopes and the error shape
 * that the app's ThrowApiErrorInterceptor and TokenAuthenticator read).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Req reads the whole exchange when it is built: it decodes the path, drops one trailing slash and
 * a ".json" suffix, and parses the query. It parses the body as a form unless the body is
 * non-blank JSON, and joins the values of repeated names with commas. Handlers answer with a Res
 * from one, ok, page or Res.json, or throw ApiException, whose toRes puts the id and title in an
 * errors array and the status under meta. page clamps page[offset] to the item count, so offset 5
 * of 3 items gives an empty slice and reports offset 3.
 */
final class Http {
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** One parsed request: path without ".json", query and form fields (repeated names joined by ","). */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonElement json;
        final HttpExchange exchange;
        final List<String> groups = new ArrayList<>();

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getRawPath();
            p = URLDecoder.decode(p, StandardCharsets.UTF_8);
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            if (p.endsWith(".json")) p = p.substring(0, p.length() - 5);
            path = p;
            query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && !text.isBlank()) {
                json = JsonParser.parseString(text);
                form = new LinkedHashMap<>();
            } else {
                json = null;
                form = parseForm(text);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field, else a query parameter of that name. */
        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String group(int i) {
            return groups.get(i);
        }

        int intParam(String name, int fallback) {
            String v = query.get(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: JSON, or raw bytes with their content type. */
    static final class Res {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Res json(int status, JsonElement element) {
            return new Res(status, GSON.toJson(element).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Res html(String html) {
            return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        static Res redirect(String location) {
            Res res = new Res(302, new byte[0], "text/plain");
            res.headers.put("Location", location);
            return res;
        }
    }

    /** Thrown by handlers to answer with the service's error shape. */
    static final class ApiException extends RuntimeException {
        final int status;
        final String id;

        ApiException(int status, String id, String title) {
            super(title);
            this.status = status;
            this.id = id;
        }

        ApiException(int status, String id) {
            this(status, id, id.replace('_', ' '));
        }

        Res toRes() {
            JsonObject error = new JsonObject();
            error.addProperty("id", id);
            error.addProperty("object", "error");
            error.addProperty("code", id);
            error.addProperty("title", getMessage());
            error.addProperty("fallback_message", getMessage());
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            JsonObject meta = new JsonObject();
            meta.addProperty("status", status);
            body.add("meta", meta);
            return Res.json(status, body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.merge(key, value, (a, b) -> a.isEmpty() ? b : a + "," + b);
        }
        return map;
    }

    static Res one(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("meta", new JsonObject());
        return Res.json(200, body);
    }

    static Res ok() {
        JsonObject body = new JsonObject();
        body.add("meta", new JsonObject());
        return Res.json(200, body);
    }

    /** A page of items by page[offset] / page[limit] (all items when no limit is asked). */
    static Res page(Req req, List<? extends JsonElement> items) {
        int total = items.size();
        int offset = Math.max(0, Math.min(req.intParam("page[offset]", 0), total));
        int limit = Math.max(0, req.intParam("page[limit]", total));
        List<? extends JsonElement> slice = items.subList(offset, Math.min(total, offset + limit));
        JsonArray data = new JsonArray();
        slice.forEach(data::add);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("limit", limit);
        pagination.addProperty("offset", offset);
        pagination.addProperty("count", slice.size());
        pagination.addProperty("total", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("meta", meta);
        return Res.json(200, body);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
