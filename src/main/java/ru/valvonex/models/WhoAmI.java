/*
 * Holds a JSON response keyed ip, country_code, country_name, is_anonymous, actual_app_version,
 * kids_app_version and timestamp, each bound by @Value.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.BaseValue;
import ru.valvonex.processor.Value;

public final class WhoAmI extends BaseValue {
    @Value(jsonKey = "ip")
    public String ip;
    @Value(jsonKey = "country_code")
    public String country_code;
    @Value(jsonKey = "country_name")
    public String country_name;
    @Value(jsonKey = "is_anonymous")
    public boolean isAnonymous;
    @Value(jsonKey = "actual_app_version")
    public int actual_app_version;
    /**
     * Boxed Integer, unlike the int actual_app_version, so it can stay null when no value is set.
     */
    @Value(jsonKey = "kids_app_version")
    public Integer kids_app_version;
    @Value(jsonKey = "timestamp")
    public String timestamp;
}
