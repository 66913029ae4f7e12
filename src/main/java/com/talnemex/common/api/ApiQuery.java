/*
 * Collects REST query parameters in one string map that a caller later copies out with fill. Plain
 * setters such as put, sort and pagination overwrite a key. The builders returned by filter,
 * fieldsOf and expand write keys of the form "filter[name_predicate]", "fields[name]" and
 * "expand[name]", then hand back the same query so calls can be chained. The field and expand
 * builders append to an existing comma-separated value instead of replacing it, so repeated calls
 * accumulate.
 */
package com.talnemex.common.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiQuery {
    /**
     * Keys are full parameter names including brackets, for example "page[offset]"; being a
     * HashMap, fill writes them in no fixed order.
     */
    private final HashMap<String, String> mFilters = new HashMap<>();

    public ApiQuery() {
    }

    /**
     * Copies every entry into this query's own map, so later changes to either query don't reach
     * the other; a null argument gives an empty query.
     */
    public ApiQuery(ApiQuery filter) {
        if (filter != null) {
            mFilters.putAll(filter.mFilters);
        }
    }

    public ApiQuery sort(String parameter) {
        mFilters.put("sort", parameter);
        return this;
    }

    public ApiQuery put(String name, String value) {
        mFilters.put(name, value);
        return this;
    }

    /**
     * A null or empty list leaves any earlier value for the name untouched; otherwise the items
     * are joined, so ["a","b"] becomes "a,b".
     */
    public ApiQuery put(String name, List<String> value) {
        if (value != null && value.size() > 0) {
            mFilters.put(name, TextUtils.join(",", value));
        }
        return this;
    }

    /**
     * Replaces any earlier page, so pagination(20, 10) yields page[offset]=20 and page[limit]=10.
     */
    public ApiQuery pagination(int offset, int limit) {
        mFilters.put("page[offset]", String.valueOf(offset));
        mFilters.put("page[limit]", String.valueOf(limit));
        return this;
    }

    public AttributeBuilder filter(String attribute) {
        return new AttributeBuilder(attribute);
    }

    public FieldsBuilder fieldsOf(String name) {
        return new FieldsBuilder(name);
    }

    public ExpandBuilder expand(String where) {
        return new ExpandBuilder(this, where);
    }

    /**
     * Overwrites keys the caller's map already has and returns that same map.
     */
    public Map<String, String> fill(Map<String, String> params) {
        for (Map.Entry<String, String> entry : mFilters.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Each list goes through filter(...).in(list); Java picks the in(Object) overload for a List
     * and build joins it, so genres ["3","7"] become filter[genres_id_in]=3,7.
     */
    private void applyFilters(List<String> genres, List<String> languages, List<String> countries) {
        applyFilter(genres, "genres_id");
        applyFilter(languages, "language_iso2");
        applyFilter(countries, "countries_id");
    }

    private void applyFilter(List<String> filter, String what) {
        if (filter != null && !filter.isEmpty()) {
            filter(what).in(filter);
        }
    }

    /**
     * Joins after a non-empty old value: "title" then "year" under fields[movie] gives
     * "title,year"; a missing or empty old value is simply replaced.
     */
    void appendValue(String name, String value) {
        String fieldsForObject = mFilters.get(name);
        if (!TextUtils.isEmpty(fieldsForObject)) {
            value = fieldsForObject + "," + value;
        }
        mFilters.put(name, value);
    }

    private void setValue(String name, String value) {
        mFilters.put(name, value);
    }

    public class FieldsBuilder {
        private final String fieldsOf;

        private FieldsBuilder(String objectName) {
            this.fieldsOf = objectName;
        }

        public ApiQuery are(String... fields) {
            String value = fields != null && fields.length != 0
                    ? (fields.length == 1 ? fields[0] : TextUtils.join(",", fields))
                    : "";
            appendValue("fields[" + fieldsOf + "]", value);
            return ApiQuery.this;
        }
    }

    public class AttributeBuilder {
        private final String name;
        private String predicate;
        /**
         * Once set by not, flips the operator every later terminal method of this builder chooses.
         */
        private boolean isOpposite;

        private AttributeBuilder(String name) {
            this.name = name;
        }

        /**
         * Negation picks the complementary operator, so not().lessThan(x) writes the gteq key.
         */
        public AttributeBuilder not() {
            isOpposite = true;
            return this;
        }

        /**
         * Here the boolean goes into the key and the negation into the value:
         * filter("hd").is(true) writes filter[hd_true]=true, while filter("hd").not().is(true)
         * writes filter[hd_true]=false.
         */
        public ApiQuery is(final Boolean val) {
            predicate = Boolean.toString(val);
            return build(!isOpposite);
        }

        public ApiQuery eq(String val) {
            predicate = (isOpposite ? "not_eq" : "eq");
            return build(val);
        }

        public ApiQuery matches(String val) {
            predicate = (isOpposite ? "does_not_match" : "matches");
            return build(val);
        }

        public ApiQuery lessThan(String value) {
            predicate = isOpposite ? "gteq" : "lt";
            return build(value);
        }

        public ApiQuery greatThan(String value) {
            predicate = isOpposite ? "lteq" : "gt";
            return build(value);
        }

        public ApiQuery lessOrEqual(String value) {
            predicate = isOpposite ? "gt" : "lteq";
            return build(value);
        }

        public ApiQuery greatOrEqual(String value) {
            predicate = isOpposite ? "lt" : "gteq";
            return build(value);
        }

        /**
         * A List argument is comma-joined by build; any other object is stored through toString.
         */
        public ApiQuery in(Object val) {
            predicate = isOpposite ? "not_in" : "in";
            return build(val);
        }

        public ApiQuery in(Object... val) {
            predicate = isOpposite ? "not_in" : "in";
            return build(TextUtils.join(",", val));
        }

        public ApiQuery in(Set<?> val) {
            predicate = isOpposite ? "not_in" : "in";
            return build(TextUtils.join(",", val));
        }

        private ApiQuery build(Object value) {
            // A null value writes nothing, so the query keeps any earlier value for that key.
            if (value == null) {
                return ApiQuery.this;
            }

            String result;

            if (value instanceof String) {
                result = (String) value;
            } else if (value instanceof List) {
                result = TextUtils.join(",", (List<?>) value);
            } else {
                result = value.toString();
            }

            return buildString(result);
        }

        /**
         * Overwrites rather than appends, so a second filter on the same attribute and operator
         * replaces the first.
         */
        private ApiQuery buildString(String value) {
            setValue("filter[" + name + "_" + predicate + "]", value);
            return ApiQuery.this;
        }
    }

    /**
     * Static, unlike the other builders, so it keeps an explicit reference to its query instead of
     * using an enclosing instance.
     */
    public static class ExpandBuilder {
        private final ApiQuery mApiQuery;
        private final String mWhere;

        ExpandBuilder(ApiQuery apiQuery, String where) {
            mApiQuery = apiQuery;
            mWhere = where;
        }

        /**
         * Joined like FieldsBuilder.are and appended to expand[where]:
         * expand("movie").with("actors", "genres") gives "actors,genres".
         */
        public ApiQuery with(final String... whats) {
            final String what =
                    whats != null && whats.length != 0 ? (whats.length == 1 ? whats[0]
                            : TextUtils.join(",", whats))
                            : "";
            mApiQuery.appendValue("expand[" + mWhere + "]", what);
            return mApiQuery;
        }
    }
}
