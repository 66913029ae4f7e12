/*
 * Holds one offline watch-history entry bound to snake_case JSON keys. Unlike WatchHistory, the id
 * and time are long and the date is kept as a String, which toString prints in quotes.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public class WatchHistoryOffline {

    @Value(jsonKey = "content_id")
    public long contentId;
    @Value(jsonKey = "watch_time")
    public long watchTime;
    @Value(jsonKey = "watch_date")
    public String watchDate;

    @Override
    public String toString() {
        return "WatchHistoryOffline{" +
                "contentId=" + contentId +
                ", watchDate='" + watchDate + '\'' +
                ", watchTime=" + watchTime +
                '}';
    }
}
