/*
 * Holds a large set of settings, including flags, device lists, counts and player and ad timing
 * values, each bound to a JSON key by @Value. Field initializers give the values a new instance
 * holds before anything is read. Through CustomJsonable, read() takes the reader's JSON node and
 * fills partner_ids and platforms itself. Each of those two goes through
 * JacksonJsoner.readStringArrayCollection and then ArrayUtils.toArray. The two reads use separate
 * keys and do not depend on each other's result.
 */
package ru.valvonex.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.value.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class VersionInfoParameters extends BaseValue implements Serializable, CustomJsonable {

    @Value(jsonKey = "ga_id")
    public String ga_id = "";

    @Value
    public int image_compression_level;

    @Value(jsonKey = "disable_mad")
    public boolean disable_mad;

    @Value(jsonKey = "disable_fake_bufs_filter")
    public boolean disable_fake_bufs_filter;

    @Value(jsonKey = "default_mediaplayer")
    public boolean default_mediaplayer;

    @Value(jsonKey = "no_cache_devices")
    public String[] no_cache_devices;

    @Value(jsonKey = "read_only_cache_devices")
    public String[] read_only_cache_devices;

    @Value(jsonKey = "tvchannels_enabled")
    public boolean tvchannels_enabled;

    @Value(jsonKey = "player_black_screen_devices")
    public String[] player_black_screen_devices;

    /**
     * The JSON key extended_logging_users differs from the field name, so the field cannot be
     * found by searching for its key, and renaming one does not rename the other.
     */
    @Value(jsonKey = "extended_logging_users")
    public boolean extended_logging;

    /**
     * The key keeps its mixed case, GooglePlay_billing_rules, while the field is lowercase; the
     * key must match the spelling used in the data exactly.
     */
    @Value(jsonKey = "GooglePlay_billing_rules")
    public String[] google_play_billing_rules;

    @Value(jsonKey = "pyrus_chat_disabled")
    public boolean pyrus_chat_disabled;

    @Value(jsonKey = "enable_mraid")
    public boolean enable_mraid;

    @Value(jsonKey = "googlead_domains")
    public String[] google_ad_domains;

    @Value(jsonKey = "chromecast_disabled")
    public boolean chromecast_disabled;

    @Value(jsonKey = "replace_lang_checkbox")
    public boolean replace_lang_checkbox;

    @Value
    public boolean disable_voice_search;

    // Filled in read()
    @Value
    public PartnerData[] partner_ids;

    // Filled in read()
    @Value
    public PlatformData[] platforms;

    @Value(jsonKey = "allow_phone_authentication")
    public String[] allow_phone_authentication;

    @Value
    public SuperVpkCommunicationType[] com_supported_overlays;

    @Value(jsonKey = "default_lang_code")
    public String default_lang_code;

    @Value(jsonKey = "userecho_token")
    public String userecho_token = "USERECHO_TOKEN_PLACEHOLDER";

    @Value(jsonKey = "start_guide_first_frame")
    public String start_guide_first_frame;

    @Value
    public boolean enable_dial;

    @Value(jsonKey = "critical_update")
    public boolean critical_update;

    @Value(jsonKey = "failed_version")
    public boolean failed_version;

    @Value(jsonKey = "use_legacy_collection_screen")
    public boolean use_legacy_collection_screen;

    @Value(jsonKey = "change_profile_avatar")
    public boolean change_profile_avatar;

    @Value(jsonKey = "start_guide_content_id")
    public int start_guide_content_id = 0;

    @Value(jsonKey = "is_gdpr")
    public boolean is_gdpr;

    /**
     * The key ends in _button, which the field name drops.
     */
    @Value(jsonKey = "fz_show_payment_statement_button")
    public boolean fz_show_payment_statement;

    @Value(jsonKey = "abtest_exoplayer_for_mp4")
    public String abtest_exoplayer_for_mp4;

    @Value(jsonKey = "show_login_by_code")
    public boolean show_login_by_code;

    @Value(jsonKey = "tvplus_enabled")
    public boolean tvplus_enabled;

    @Value(jsonKey = "profile_watching_disabled")
    public boolean profile_watching_disabled;

    @Value(jsonKey = "show_adv_refusing_button")
    public boolean show_adv_refusing_button;

    @Value(jsonKey = "new_movies_collection")
    public int new_movies_collection;

    /**
     * Starts at -1, as does cookie_lifetime, unlike the other ints, which are left at zero or
     * given positive defaults.
     */
    @Value(jsonKey = "startscreen_promo_period")
    public int startscreen_promo_period = -1;

    /**
     * Filled from enable_easter_egg; the field name and its key share no words, so look this field
     * up by its key.
     */
    @Value(jsonKey = "enable_easter_egg")
    public boolean show_new_year_decoration;

    @Value(jsonKey = "disabled_rebilling")
    public boolean disabled_rebilling;

    @Value(jsonKey = "cookie_lifetime")
    public int cookie_lifetime = -1;

    @Value(jsonKey = "player_log_level")
    public int player_log_level = 0;

    @Value(jsonKey = "endscreen_variant")
    public int endscreen_variant = 3;

    /**
     * Starts at 15. Like the other timing and retry fields below, its initializer is the value in
     * effect until data replaces it.
     */
    @Value(jsonKey = "endscreen_nextvideo_timer")
    public int endscreen_nextvideo_timer = 15;

    @Value(jsonKey = "number_of_attempts")
    public int number_of_attempts = 5;

    @Value(jsonKey = "adv_wait_time")
    public int adv_wait_time = 10;

    @Value(jsonKey = "adv_show_wait_time")
    public int adv_show_wait_time = 5;

    @Value(jsonKey = "adv_request_wait_time")
    public int adv_request_wait_time = 5;

    @Value(jsonKey = "player_next_adv_request_delay")
    public int player_next_adv_request_delay = 1000;

    @Value(jsonKey = "broadcasting_max_number_of_tries")
    public int broadcasting_max_number_of_tries = 3;

    @Value(jsonKey = "broadcasting_one_try_timeout")
    public int broadcasting_one_try_timeout = 10;

    /**
     * The only boolean here initialized to true. The buffer sizes that follow start at 4000,
     * 50000, 2500, 5000 and 0 ms.
     */
    @Value(jsonKey = "use_memory_dependent_load_control")
    public boolean use_memory_dependent_load_control = true;

    @Value(jsonKey = "min_buffer_ms")
    public int min_buffer_ms = 4000;

    @Value(jsonKey = "max_buffer_ms")
    public int max_buffer_ms = 50000;

    @Value(jsonKey = "buffer_for_playback_ms")
    public int buffer_for_playback_ms = 2500;

    @Value(jsonKey = "buffer_for_playback_after_rebuffer_ms")
    public int buffer_for_playback_after_rebuffer_ms = 5000;

    @Value(jsonKey = "back_buffer_duration_ms")
    public int back_buffer_duration_ms = 0;

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Both helpers receive the same node from reader.getData(). Neither reads what the other
        // sets, so swapping their order gives the same result.
        readPartnerData(reader.getData());
        readPlatformsData(reader.getData());
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
    }

    /**
     * Reads the partner_ids entry of the node as a collection of PartnerData, then converts it
     * into the array stored in partner_ids, replacing any earlier value.
     */
    private void readPartnerData(JsonNode data) {
        partner_ids = ArrayUtils.toArray(
                JacksonJsoner.readStringArrayCollection(data, "partner_ids", PartnerData.class));
    }

    /**
     * Same steps as readPartnerData, but for the platforms key and PlatformData elements.
     */
    private void readPlatformsData(JsonNode data) {
        platforms = ArrayUtils.toArray(
                JacksonJsoner.readStringArrayCollection(data, "platforms", PlatformData.class));
    }
}
