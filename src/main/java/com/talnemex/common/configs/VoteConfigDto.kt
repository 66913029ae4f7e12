/*
 * Nullable counts and flags whose property names match the snake_case JSON keys exactly.
 */
package com.talnemex.common.configs

class VoteConfigDto(
    val revision: Int?,
    val app_run_times_count: Int?,
    val watch_times_count: Int?,
    val min_watch_time_for_count: Int?,
    val min_watch_time_for_notify: Int?,
    val is_wifi_only: Boolean?
)
