/*
 * Holds one watch-history entry, made up of content id, watch time, watch date and profile id, as
 * @Value fields, with toString printing all four.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public class WatchHistory {

    @Value public int contentId;
    @Value public int watchTime;
    @Value public long watchDate;
    @Value public long profileId;

    @Override
    public String toString() {
        return "WatchHistory{" +
                "contentId=" + contentId +
                ", watchTime=" + watchTime +
                ", watchDate=" + watchDate +
                ", profileId=" + profileId +
                '}';
    }
}
