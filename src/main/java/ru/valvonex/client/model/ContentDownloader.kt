/*
 * Holds the download settings for the current session: the user, a Wi-Fi-only flag, the offline
 * catalog and the app version. It passes the user's master session and the app version on to the
 * FilesDownloadProcessHandler it was built with. The catalog, user and version fields are
 * lateinit, so reading one before initCatalog, setCurrentUser or setAppVersion has run throws.
 */
package ru.valvonex.client.model

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import ru.valvonex.download.offlinecatalog.OfflineCatalogManager
import ru.valvonex.download.process.DownloadStorageHandler
import ru.valvonex.download.process.DownloadsQueue
import ru.valvonex.download.process.FilesDownloadProcessHandler
import ru.valvonex.models.VersionInfo
import ru.valvonex.models.user.User

class ContentDownloader(
        private val mFilesDownloadProcessHandler: FilesDownloadProcessHandler,
        private val mDownloadsQueue: DownloadsQueue) {

    lateinit var downloadStorageHandler: DownloadStorageHandler

    private lateinit var mCurrentUser: User
    private var mIsWifiOnly: Boolean = false
    private lateinit var mOfflineCatalogManager: OfflineCatalogManager
    private lateinit var mVersionInfo: VersionInfo

    /**
     * Stays -1 until setAppVersion is called.
     */
    private var mAppVersion = -1

    /**
     * Both listener sets are backed by ConcurrentHashMap, so they can be changed from several
     * threads without a separate lock.
     */
    private val mGlobalListeners = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())
    private val mOfflineFileChangeListeners = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    private val mIsCancelled = AtomicBoolean()

    companion object

    fun initCatalog(catalogManager: OfflineCatalogManager) {
        mOfflineCatalogManager = catalogManager
    }

    fun setConnectTypeWiFi(mIsWifiOnly: Boolean) {
        this.mIsWifiOnly = mIsWifiOnly
    }

    fun setCurrentUser(user: User) {
        val masterSession = user.masterSession
        // The handler gets the master session before the user is stored here.
        mFilesDownloadProcessHandler.putSession(masterSession)
        mCurrentUser = user
    }

    fun setAppVersion(mAppVersion: Int, versionInfo: VersionInfo) {
        this.mAppVersion = mAppVersion
        mVersionInfo = versionInfo
        // The handler keeps its own copy of the version.
        mFilesDownloadProcessHandler.putAppVersion(mAppVersion)
    }

}
