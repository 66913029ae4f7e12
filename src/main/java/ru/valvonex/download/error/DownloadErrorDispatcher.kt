/*
 * Single process-wide dispatcher: the private constructor means every caller gets the same eagerly
 * created object through getInstance.
 */
package ru.valvonex.download.error

class DownloadErrorDispatcher private constructor() : IDownloadErrorDispatcher {
    companion object {
        private val instance : IDownloadErrorDispatcher = DownloadErrorDispatcher()
        fun getInstance(): IDownloadErrorDispatcher = DownloadErrorDispatcher.instance
    }
}
