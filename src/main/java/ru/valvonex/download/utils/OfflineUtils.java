/*
 * Helpers that decide whether an offline file may be played, covering the user, the local copy and
 * expiry, plus a creation-time ordering and the reasons playback can be refused.
 */
package ru.valvonex.download.utils;

import java.util.Comparator;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.utils.Assert;

public class OfflineUtils {

    public enum CanNotPlayStatus {
        NOT_ERROR,
        NEED_AUTH_ERROR,
        SD_CARD_REMOVED_ERROR,
        TVOD_ERROR,
        EST_ERROR,
        SVOD_ERROR,
        SHOW_SERIES_CATALOG,
        NOTHING,
        UNKNOWN,
        NO_NETWORK,
        WIFI_ONLY,
        UNAVAILABLE_WHILE_CASTING
    }

    /**
     * Orders files by creation timestamp, oldest first.
     */
    public static final Comparator<OfflineFile> TIMESTAMP_COMPARATOR =
            (file1, file2) -> Long.compare(file1.timestampCreation, file2.timestampCreation);

    /**
     * Доступен ли файл для данного пользователя.
     */
    public static boolean isAvailableForUser(OfflineFile offlineFile, boolean isUserAuthorized, long systemTimeMillis) {
        // Asserts that a user is present; the result then depends on the authorization flag alone.
        assertHasUser(offlineFile);
        return isUserAuthorized;
    }

    public static void assertHasUser(OfflineFile offlineFile) {
        // Passes when userId is positive or isVerimatrixUser is set.
        Assert.assertTrue("file userId is absent", offlineFile.userId > 0 || offlineFile.isVerimatrixUser);
    }

    /**
     * Проверяет, что локальный файл есть и к нему у нас есть доступ.
     */
    public static boolean isLocalFileValid(OfflineFile offlineFile, boolean isSDCardAvailable) {
        // A file on the SD card counts as valid only while the card is available.
        return offlineFile != null
                && offlineFile.getSelectedLocalizationFile() != null
                && offlineFile.getSelectedLocalizationFile().isLocal
                && offlineFile.getSelectedLocalizationFile().url != null
                && (!offlineFile.isOnSdCard || isSDCardAvailable);
    }

    /**
     * Можно ли проигрывать файл в оффлайне.
     */
    public static boolean isAvailable(OfflineFile file, boolean isUserAuthorized, long systemTimeMillis, boolean isSdCardAvailable, boolean isNetworkAvailable) {
        // This developer option skips every check, even for a null file.
        if (GeneralConstants.DevelopOptions.sSkipExpireCheckForDownloads) {
            return true;
        }
        // For a file with episodes only expiry counts: it passes if not expired, or if expired but
        // with AVOD or SVOD and a network. Otherwise the same expiry test must also pass the user
        // check and, for a downloaded file, isLocalFileValid.
        return file != null
                && (!file.Episodes.isEmpty() ? !file.isExpired || ((file.hasAvod() || file.hasSvod()) && isNetworkAvailable) :
                (!file.isExpired || ((file.hasAvod() || file.hasSvod()) && isNetworkAvailable))
                        && isAvailableForUser(file, isUserAuthorized, systemTimeMillis)
                        && (!file.isDownloaded || isLocalFileValid(file, isSdCardAvailable)));
    }
}
