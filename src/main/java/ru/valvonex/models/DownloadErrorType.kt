/*
 * Lists kinds of download failure. Each kind carries private resumable and network flags that
 * default to false. Only the network, free-space and Wi-Fi-only errors set either flag.
 */
package ru.valvonex.models

enum class DownloadErrorType(
        private val canBeResumed: Boolean = false,
        private val isNetwork: Boolean = false
) {
    NONE,
    UNKNOWN,
    NETWORK_ERROR(true, true),
    OUT_OF_FREE_SPACE_ERROR(true),
    GIVE_UP_RETRY_ERROR,
    VIDEO_GET_LOAD_ERROR,
    LICENSE_LOAD_ERROR,
    WIFI_ONLY_ERROR(true, true),
    DESTINATION_FILE_NOT_FOUND,
    MANIFEST_PARSING_ERROR,
    CIPHER_ENCODING_ERROR,
    LOCAL_FILES_NOT_FOUND,
    RESUME_TASK_ERROR
}
