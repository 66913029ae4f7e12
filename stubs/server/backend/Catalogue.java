/*
 * Stand-in for the video service's REST API, for tests and the start command: the catalogue.
 * Loaded from the seed (class-path resource /backend/seed.json), with times given as offsets from
 * the start ("now-30m", "now+2d"), EPG events generated around the start, and cards, filters and
 * search computed from the stored resources.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static backend.Http.obj;
import static backend.Http.str;

final class Catalogue {
    /** Resource types that become cards, by the name the API uses in paths and filters. */
    static final List<String> CARD_TYPES = List.of("channels", "movies", "series", "episodes", "audio_shows", "parts",
            "program_events", "news", "persons", "matches");
    private static final Map<String, String> ALIASES = Map.of("actors", "persons", "person", "persons", "match",
            "matches", "channel", "channels", "movie", "movies", "episode", "episodes", "audio_show", "audio_shows",
            "program_event", "program_events", "audioshows", "audio_shows");
    private static final Pattern OFFSET = Pattern.compile("now([+-]\\d+)([mhd])");

    final String base;
    final long startMillis;
    final JsonObject seed;
    final Map<String, Map<String, JsonObject>> byType = new LinkedHashMap<>();
    final Map<String, JsonObject> byId = new LinkedHashMap<>();
    final Map<String, String> typeOfId = new LinkedHashMap<>();

    Catalogue(String seedText, String base, long now) {
        this.base = base;
        this.startMillis = now;
        seed = (JsonObject) resolve(JsonParser.parseString(seedText.replace("{{base}}", base)));
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) e.getValue().getAsJsonArray().forEach(x -> put(e.getKey(), x.getAsJsonObject()));
        }
        for (JsonObject series : all("series")) {
            for (JsonElement s : series.getAsJsonArray("seasons")) {
                JsonObject season = s.getAsJsonObject();
                put("seasons", season);
                for (JsonElement ep : season.getAsJsonArray("episodes")) {
                    JsonObject episode = ep.getAsJsonObject();
                    episode.addProperty("series_id", str(series, "id"));
                    episode.addProperty("season_number", str(season, "number"));
                    put("episodes", episode);
                }
            }
            series.addProperty("has_season", true);
        }
        for (JsonObject show : all("audio_shows")) {
            show.getAsJsonArray("parts").forEach(p -> {
                p.getAsJsonObject().addProperty("audio_show_id", str(show, "id"));
                put("parts", p.getAsJsonObject());
            });
        }
        for (JsonObject match : all("matches")) {
            match.getAsJsonArray("highlights").forEach(h -> {
                h.getAsJsonObject().addProperty("object", "competition_highlight");
                put("highlights", h.getAsJsonObject());
            });
        }
        generateEpg();
        for (String type : CARD_TYPES) all(type).forEach(o -> o.addProperty("object", singular(type)));
        Set<String> pictured = new HashSet<>(CARD_TYPES);
        pictured.addAll(List.of("banners", "pages", "extra_videos"));
        byId.forEach((id, o) -> {
            if (pictured.contains(typeOfId.get(id)) && !o.has("images")) o.add("images", images(typeOfId.get(id), id));
        });
        for (JsonObject story : all("stories")) {
            for (JsonElement item : story.getAsJsonArray("story_items")) {
                JsonObject i = item.getAsJsonObject();
                if (!i.has("images") || i.getAsJsonArray("images").isEmpty()) i.add("images", images("stories", str(i, "slug")));
            }
        }
    }

    private void put(String type, JsonObject o) {
        String id = str(o, "id");
        byType.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id == null ? String.valueOf(o.hashCode()) : id, o);
        if (id != null && !byId.containsKey(id)) {
            byId.put(id, o);
            typeOfId.put(id, type);
        }
    }

    /** Turns every "now±N[mhd]" string into an ISO date relative to the start. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolve(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = OFFSET.matcher(e.getAsString());
            if (m.matches()) {
                long unit = switch (m.group(2)) {
                    case "m" -> 60_000L;
                    case "h" -> 3_600_000L;
                    default -> 86_400_000L;
                };
                return new JsonPrimitive(iso(startMillis + Long.parseLong(m.group(1)) * unit));
            }
        }
        return e;
    }

    static String iso(long millis) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(millis / 1000 * 1000).atOffset(ZoneOffset.UTC));
    }

    static long millis(String iso) {
        return iso == null ? 0 : java.time.OffsetDateTime.parse(iso).toInstant().toEpochMilli();
    }

    /**
     * Each channel's programme list in seed "epg" repeats from a week before the start to a week
     * after it, so there is always a current event and days back and forth to page through.
     */
    private void generateEpg() {
        JsonObject epg = seed.getAsJsonObject("epg");
        if (epg == null) return;
        long day = 86_400_000L;
        long from = startMillis / day * day - 7 * day;
        long to = from + 15 * day;
        for (String channelId : epg.keySet()) {
            JsonArray programmes = epg.getAsJsonArray(channelId);
            long t = from;
            for (int i = 0; t < to; i++) {
                JsonObject p = programmes.get(i % programmes.size()).getAsJsonObject();
                long end = t + p.get("minutes").getAsLong() * 60_000L;
                String programId = str(p, "program_id");
                JsonObject event = obj("id", channelId + "-" + t / 60_000L, "name", str(p, "name"),
                        "subtitle", str(p, "subtitle"), "description", str(p, "description"),
                        "channel_id", channelId, "program_id", programId,
                        "start_at", iso(t), "end_at", iso(end), "competition_id", str(p, "competition_id"));
                if (p.has("genres")) event.add("genres", p.get("genres"));
                event.add("images", images("program_events", programId == null ? channelId : programId));
                event.add("certification_ratings", p.has("certification_ratings") ? p.get("certification_ratings") : new JsonArray());
                put("program_events", event);
                t = end;
            }
        }
    }

    Collection<JsonObject> all(String type) {
        Map<String, JsonObject> m = byType.get(canonical(type));
        return m == null ? List.of() : m.values();
    }

    JsonObject get(String type, String id) {
        Map<String, JsonObject> m = byType.get(canonical(type));
        JsonObject o = m == null ? null : m.get(id);
        if (o == null && m != null) {
            o = m.values().stream().filter(x -> id.equals(str(x, "slug"))).findFirst().orElse(null);
        }
        if (o == null) throw new Http.ApiException(404, "not_found", "Not found");
        return o;
    }

    static String canonical(String type) {
        return ALIASES.getOrDefault(type, type);
    }

    static String singular(String type) {
        return switch (type) {
            case "series", "news" -> type;
            case "persons" -> "person";
            case "matches" -> "competition_match";
            default -> type.substring(0, type.length() - 1);
        };
    }

    /** Image templates for a resource; the stand-in draws them at the asked size. */
    JsonArray images(String type, String key) {
        List<String> kinds = switch (type == null ? "" : type) {
            case "channels" -> List.of("card_16_9", "card_1_1", "content_logo", "content_bg_16_9");
            case "banners" -> List.of("big_banner_16_9", "big_banner_27_10", "big_banner_21_9", "middle_banner_3_1",
                    "middle_banner_8_1", "banner", "banner_wide");
            case "persons", "avatars" -> List.of("card_1_1", "card_2_3");
            case "pages" -> List.of("icon_outlined", "icon_filled");
            case "stories" -> List.of("background_9_20");
            default -> List.of("card_16_9", "card_2_3", "content_bg_16_9", "content_bg_2_3", "catalog_wide");
        };
        JsonArray a = new JsonArray();
        for (String kind : kinds) {
            String[] ratio = kind.replaceAll("^\\D+", "").split("_");
            int w = ratio.length == 2 && !ratio[0].isEmpty() ? Integer.parseInt(ratio[0]) : 16;
            int h = ratio.length == 2 && !ratio[1].isEmpty() ? Integer.parseInt(ratio[1]) : 9;
            a.add(obj("type", kind, "url_template", base + "img/" + key + "/{width}x{height}.png?crop={crop}",
                    "original_width", w * 120, "original_height", h * 120));
        }
        return a;
    }

    /** The card the service shows for a resource. */
    JsonObject card(String id) {
        JsonObject o = byId.get(id);
        String type = typeOfId.get(id);
        if (o == null || !CARD_TYPES.contains(type)) return null;
        String name = first(o, "name", "full_name", "title");
        JsonObject card = obj("id", "card-" + id, "name", name, "resource_id", id,
                "resource_type", type.equals("persons") ? "actors" : type.equals("matches") ? "match" : type,
                "deeplink", deeplink(type, id), "inappropriate", false, "mutable", type.equals("channels"),
                "image_shape", type.equals("persons") ? "circle" : "square",
                "release_date", str(o, "release_date"), "modification", "default");
        card.add("images", o.get("images"));
        if (o.has("ratings")) card.add("ratings", o.get("ratings"));
        JsonElement cert = o.get("certification_ratings");
        if (cert != null && cert.isJsonArray() && cert.getAsJsonArray().size() > 0) {
            card.add("certification_tags", arrOf(str(cert.getAsJsonArray().get(0).getAsJsonObject(), "tag")));
        }
        if (o.has("production_year")) card.addProperty("additional_name", str(o, "production_year"));
        if (type.equals("program_events")) {
            long now = System.currentTimeMillis();
            long start = millis(str(o, "start_at"));
            long end = millis(str(o, "end_at"));
            JsonObject channel = byId.get(str(o, "channel_id"));
            boolean catchup = channel != null && !values(channel, "catchup_availability_available").contains("false")
                    && now - end < 86_400_000L * Integer.parseInt(first(channel.getAsJsonObject("catchup_availability").getAsJsonObject("period"), "value"));
            card.addProperty("modification", end <= now ? (catchup ? "catchup_event" : "past_event") : start <= now ? "current_event" : "future_event");
            card.addProperty("additional_text", str(o, "start_at"));
        } else if (type.equals("channels")) {
            JsonObject current = currentEvent(id, System.currentTimeMillis());
            if (current != null) card.addProperty("additional_name", str(current, "name"));
        }
        return card;
    }

    String deeplink(String type, String id) {
        String path = switch (type) {
            case "persons" -> "people";
            case "matches" -> "matches";
            default -> type;
        };
        return "exampleapp://" + path + "/" + id;
    }

    List<JsonObject> cards(Collection<String> ids) {
        return ids.stream().map(this::card).filter(c -> c != null).collect(Collectors.toList());
    }

    List<String> ids(Collection<JsonObject> items) {
        return items.stream().map(o -> str(o, "id")).collect(Collectors.toList());
    }

    /** Resources of the comma-joined types (all card types when none is given). */
    List<JsonObject> ofTypes(String types) {
        List<String> list = types == null || types.isBlank() ? CARD_TYPES
                : Arrays.stream(types.split(",")).map(Catalogue::canonical).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        list.forEach(t -> out.addAll(all(t)));
        return out;
    }

    static Set<String> set(String csv) {
        if (csv == null || csv.isBlank()) return null;
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }

    /**
     * Applies every "filter[field_op]" of the request that names a field of the items: _in, _eq and
     * _include match values (through nested objects and lists, e.g. genres_id, language_iso2,
     * cast_members_person_id), _true a flag. Filters on fields the items lack are ignored.
     */
    List<JsonObject> filter(List<JsonObject> items, Map<String, String> query, String... skip) {
        List<JsonObject> out = new ArrayList<>(items);
        Set<String> skipped = new HashSet<>(Arrays.asList(skip));
        for (Map.Entry<String, String> q : query.entrySet()) {
            String key = q.getKey();
            if (!key.startsWith("filter[") || !key.endsWith("]") || skipped.contains(key)) continue;
            String expr = key.substring(7, key.length() - 1);
            int cut = expr.lastIndexOf('_');
            if (cut < 0) continue;
            String field = expr.substring(0, cut);
            String op = expr.substring(cut + 1);
            Set<String> wanted = op.equals("true") ? Set.of("true") : set(q.getValue());
            if (wanted == null) continue;
            if (field.equals("quick_filter_ids")) field = "quick_filters";
            if (field.equals("catchup_available")) field = "catchup_availability_available";
            final String f = field;
            if (out.stream().noneMatch(o -> !values(o, f).isEmpty())) continue;
            out.removeIf(o -> values(o, f).stream().noneMatch(wanted::contains));
        }
        return out;
    }

    /** The values at an underscore-joined path, taking the longest key that matches at each step. */
    static List<String> values(JsonElement e, String path) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.addAll(values(x, path)));
            return out;
        }
        if (path.isEmpty()) {
            if (e.isJsonPrimitive()) out.add(e.getAsString());
            return out;
        }
        if (!e.isJsonObject()) return out;
        JsonObject o = e.getAsJsonObject();
        String[] parts = path.split("_");
        for (int n = parts.length; n > 0; n--) {
            String key = String.join("_", Arrays.copyOfRange(parts, 0, n));
            if (o.has(key)) {
                return values(o.get(key), String.join("_", Arrays.copyOfRange(parts, n, parts.length)));
            }
        }
        return out;
    }

    /** Case-insensitive match of the query against names, descriptions and cast. */
    List<JsonObject> search(String query, List<JsonObject> items) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return items.stream().filter(o -> {
            String text = String.join(" ", values(o, "name")) + " " + String.join(" ", values(o, "full_name")) + " "
                    + String.join(" ", values(o, "original_name")) + " "
                    + String.join(" ", values(o, "cast_members_person_full_name"));
            return text.toLowerCase(Locale.ROOT).contains(q);
        }).collect(Collectors.toList());
    }

    /** The resources a collection lists: explicit ids, or "type/*" for every item of a type. */
    List<JsonObject> collectionItems(JsonObject collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : collection.getAsJsonArray("items")) {
            String ref = e.getAsString();
            if (ref.endsWith("/*")) out.addAll(all(ref.substring(0, ref.length() - 2)));
            else if (byId.containsKey(ref)) out.add(byId.get(ref));
        }
        return out;
    }

    /** The event running on a channel at a time. */
    JsonObject currentEvent(String channelId, long at) {
        return channelEvents(channelId, at, at + 1).stream().findFirst().orElse(null);
    }

    /** Events of a channel overlapping [from, to), by start. */
    List<JsonObject> channelEvents(String channelId, long from, long to) {
        return all("program_events").stream()
                .filter(o -> channelId.equals(str(o, "channel_id")))
                .filter(o -> millis(str(o, "start_at")) < to && millis(str(o, "end_at")) > from)
                .sorted(Comparator.comparingLong(o -> millis(str(o, "start_at"))))
                .collect(Collectors.toList());
    }

    /** Events of the day given as pivot_date, in the client's time zone (timezone = seconds east of UTC). */
    List<JsonObject> eventsOfDay(String channelId, String pivotDate, String timezone) {
        int tz = 0;
        try {
            tz = timezone == null ? 0 : Integer.parseInt(timezone);
        } catch (NumberFormatException ignored) {
        }
        LocalDate date = pivotDate == null || pivotDate.length() < 10
                ? Instant.ofEpochMilli(System.currentTimeMillis()).atOffset(ZoneOffset.ofTotalSeconds(tz)).toLocalDate()
                : LocalDate.parse(pivotDate.substring(0, 10));
        long from = date.atStartOfDay().toInstant(ZoneOffset.ofTotalSeconds(tz)).toEpochMilli();
        return channelEvents(channelId, from, from + 86_400_000L);
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return "";
    }

    static JsonArray arrOf(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) if (v != null) a.add(v);
        return a;
    }

    JsonObject config(String name) {
        JsonObject configs = seed.getAsJsonObject("configs");
        if (configs == null || !configs.has(name)) throw new Http.ApiException(404, "not_found");
        return configs.getAsJsonObject(name);
    }
}
