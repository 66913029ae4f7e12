/*
 * Lists whether content can be downloaded or which purchase it needs first.
 */
package ru.valvonex.modelutils

enum class DownloadableStatus {
    DOWNLOADABLE {
    },
    BUY_SUBSCRIPTION,
    BUY_EST,
    BUY_TVOD,
    DOWNLOAD_DISABLE {
    };
}
