/*
 * Owns the ExoDownloadManager that performs file downloads and keeps the context, session, app
 * version and collaborators the download process needs. Construction registers a queue listener
 * with DownloadsQueue. The other collaborators arrive through setters and initWithContext, and
 * each must be set before its lateinit field is read. initWithContext makes sure a secret key and
 * IV exist in the "drmkeys" preferences, then hands the key to the download manager.
 * ContentDownloader pushes in the session and app version through putSession and putAppVersion.
 */
package ru.valvonex.download.process

import android.content.Context

import ru.valvonex.client.model.ContentDownloader
import ru.valvonex.download.error.IDownloadErrorDispatcher
import ru.valvonex.download.offlinecatalog.DrmLicenseRetriever
import ru.valvonex.download.quality.IDownloadQualityResolver
import ru.valvonex.exodownloader.DownloadServiceManager
import ru.valvonex.exodownloader.ExoDownloadListener
import ru.valvonex.exodownloader.ExoDownloadLogger
import ru.valvonex.exodownloader.ExoDownloadManager
import ru.valvonex.player.cache.VideoCacheProvider
import ru.valvonex.tools.OkHttpHolder
import ru.valvonex.tools.PreferencesManager
import ru.valvonex.tools.secure.CipherUtils
import ru.valvonex.tools.secure.CryptTools
import ru.valvonex.utils.Assert

open class FilesDownloadProcessHandler(
        private val mDownloadErrorDispatcher: IDownloadErrorDispatcher,
        private val mDownloadQualityResolver: IDownloadQualityResolver,
        private val mDownloadsQueue: DownloadsQueue,
        private val mCacheProvider: VideoCacheProvider,
        private val okHttpProvider: OkHttpHolder.OkHttpProvider) {

    private lateinit var mContext: Context

    private lateinit var mSession: String

    private lateinit var mPreferencesManager: PreferencesManager
    private lateinit var mDownloadStorageHandler: DownloadStorageHandler
    private lateinit var mContentDownloader: ContentDownloader
    private lateinit var mDownloadServiceManager: DownloadServiceManager
    private lateinit var mDrmLicenseRetriever: DrmLicenseRetriever

    /**
     * Starts at 0 until putAppVersion is called, while ContentDownloader starts its own copy at
     * -1.
     */
    private var mAppVersion = 0

    private val mExoDownloadManager = ExoDownloadManager()
    private val mExoDownloadListener: ExoDownloadListener = object : ExoDownloadListener() {}
    private val mDownloadsQueueListener: DownloadsQueueListener = object : DownloadsQueueListener() {}

    companion object {}

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so
     * mDownloadsQueueListener is already assigned when it is registered here.
     */
    init {
        mDownloadsQueue.addQueueListener(mDownloadsQueueListener)
    }

    fun setContentDownloader(downloader: ContentDownloader) {
        mContentDownloader = downloader
    }

    fun setPreferencesManager(preferencesManager: PreferencesManager) {
        mPreferencesManager = preferencesManager
    }

    fun setDownloadStorageHandler(downloadStorageHandler: DownloadStorageHandler) {
        mDownloadStorageHandler = downloadStorageHandler
    }

    fun initWithContext(context: Context) {
        val tempSharedPreferences = CryptTools.getSharedPreferences(context,
                "drmkeys", false)
        // Secret key and IV are generated once and then kept in preferences
        if (!tempSharedPreferences.contains("CRYPTO_SECRET_KEY") ||
                !tempSharedPreferences.contains("CRYPTO_IV")) {
            // Both entries are rewritten if either one is missing, which keeps the key and IV a
            // matching pair.
            CryptTools.writePrefBytes(tempSharedPreferences,
                    "CRYPTO_SECRET_KEY",
                    CipherUtils.generateSecretKey("YOUR_SECRET_KEY"))
            CryptTools.writePrefBytes(tempSharedPreferences,
                    "CRYPTO_IV", CipherUtils.generateIvKey())
        }
        // The key is read back from preferences instead of using the generated value, so the first
        // run and later runs follow the same path.
        val secretKey = CryptTools.readPrefBytes(tempSharedPreferences,
                "CRYPTO_SECRET_KEY")
        // The key must be present and non-empty before it reaches ExoDownloadManager.initialize.
        Assert.assertNotNull(secretKey)
        Assert.assertTrue(secretKey.size != 0)
        Assert.assertNotNull("secretKey is null", secretKey)
        Assert.assertFalse("secretKey is empty", secretKey.size == 0)
        mDownloadServiceManager = DownloadServiceManager(context)
        // The logger and listener are attached before initialize runs.
        mExoDownloadManager.setLogger(object : ExoDownloadLogger() {})
        mExoDownloadManager.setListener(mExoDownloadListener)
        // initialize receives the key read above plus the cache provider and OkHttp provider given
        // to the constructor.
        mExoDownloadManager.initialize(secretKey, mCacheProvider, okHttpProvider)
        mExoDownloadManager.setMaxRetryCount(3)
        mDrmLicenseRetriever = DrmLicenseRetriever(context)
        // mContext is assigned last, so it stays uninitialized until the rest of setup has
        // finished.
        mContext = context
    }

    /**
     * Called from ContentDownloader.setCurrentUser with the user's master session, and it replaces
     * any earlier session.
     */
    fun putSession(session: String) {
        mSession = session
    }

    /**
     * Called from ContentDownloader.setAppVersion.
     */
    fun putAppVersion(mAppVersion: Int) {
        this.mAppVersion = mAppVersion
    }

}
