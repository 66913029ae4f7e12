/*
 * Static entry point that wires the SDK together and keeps its shared state in static fields.
 * init(Context) sets up logging, model layers, request providers and player RPC once per process,
 * guarded by an atomic flag, but it reruns the task storage setup and initDownloads on every call.
 * initialize() then runs a chain of asynchronous requests: it stores the version and session,
 * registers signing keys, asks who-am-I for the actual version, fetches version settings, and then
 * fetches the user, whose session replaces the current one. Download and offline catalog objects
 * live in the static fields and getContentDownloader().
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.auth.UserController;
import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.client.model.ContentDownloader;
import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.download.error.DownloadErrorDispatcher;
import ru.valvonex.download.error.IDownloadErrorDispatcher;
import ru.valvonex.download.offlinecatalog.ContentInfoChecker;
import ru.valvonex.download.offlinecatalog.FilesDrmLicenseUpdater;
import ru.valvonex.download.offlinecatalog.OfflineCatalogManager;
import ru.valvonex.download.process.DownloadStorageHandler;
import ru.valvonex.download.process.DownloadsQueue;
import ru.valvonex.download.process.FilesDownloadProcessHandler;
import ru.valvonex.download.quality.DownloadQualityResolver;
import ru.valvonex.download.quality.IDownloadQualityResolver;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.IpValidator;
import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.IviHttpRequester$$ExternalSyntheticLambda3;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.RxUtils;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.retrofit.CacheProviderHolder;
import ru.valvonex.mapping.value.ObjectMapProvider;
import ru.valvonex.mapping.value.ValueMapHolder;
import ru.valvonex.models.LogMode;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.profile.ProfileType;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.user.User;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cache.VideoCacheProviderImpl;
import ru.valvonex.processor.ServerValueMapFiller;
import ru.valvonex.sdk.player.IviPlayerJsonRpc;
import ru.valvonex.sdk.player.tools.IviPlayerRequester;
import ru.valvonex.statistics.StatisticsLayer;
import ru.valvonex.storage.CacheManager;
import ru.valvonex.storage.db.DatabaseLogger;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.OkHttpHolder;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.tools.SingleCookieStore;
import ru.valvonex.tools.persisttask.PersistTasksManager;
import ru.valvonex.tools.retrier.Retrier;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.StorageUtils;
import ru.valvonex.utils.ThreadUtils;

public class IviSdk {
    /**
     * Set by the first init call, so the one-time block runs at most once even on repeated or
     * concurrent calls; compareAndSet makes the check and the set one atomic step.
     */
    private static final AtomicBoolean IS_INITED = new AtomicBoolean();

    /**
     * Both the normal and the master session provider installed in init return this value.
     * setCurrentSession sets it, and setSdkUser later overwrites it with the fetched user's
     * session.
     */
    private static String sCurrentSession = null;
    /**
     * 0 means not yet set, which the assertions in getAppVersion and setCurrentSession reject.
     */
    private static int sBaseAppVersion = 0;
    /**
     * Taken from the who-am-I reply. The version settings, user, content, purchase, history and
     * license requests use it, and until that reply arrives it keeps the int default 0.
     */
    private static int sActualAppVersion;
    /**
     * Passed to the IP validation in requestWhoAmI through getPartnerId.
     */
    private static String sPartnerId = null;
    private static int sSplashResId = 0;
    /**
     * Key copies kept so the who-am-I callback can register the same keys under the actual
     * version.
     */
    private static String sK;
    private static String sK1;
    private static String sK2;
    /**
     * Built by initDownloads and replaced with new instances on every init call; null before the
     * first call.
     */
    private static DownloadsQueue sDownloadsQueue;
    public static ContentDownloader sContentDownloader;
    public static FilesDownloadProcessHandler sFilesDownloadProcessHandler;
    public static OfflineCatalogManager sOfflineCatalogManager;
    private static DownloadStorageHandler sStorageHandler;

    /**
     * Settings from the last successful version request, with player settings attached and marked
     * ready.
     */
    public static VersionInfo sVersionInfo;

    public static String getCurrentSession() {
        return sCurrentSession;
    }

    /**
     * Must run before initialize, because the version step of initialize uses the content
     * downloader built here. Logging is enabled on every call, before the once-only guard.
     */
    public static void init(Context context) {
        // включаем наш логгер
        AppLogger.sEnableLogging = true;
        L.isLoging = true;
        L.MIN_PRIORITY = 0;

        if (IS_INITED.compareAndSet(false, true)) {

            EventBus.ModelLayerInterface[] mlis = SdkModelLayers.MODEL_LAYERS;

            // Each layer's init failure is only logged, so one broken layer does not stop the
            // others or the event bus setup.
            for (int i = 0; i < mlis.length; i++) {
                try {
                    mlis[i].init(context);
                } catch (Throwable throwable) {
                    L.e(throwable);
                }
            }
            // The event bus receives every layer, including any whose init threw.
            EventBus.initInstance(context, mlis);
            PreferencesManager.initInstance(context);
            IviPlayerJsonRpc.init();

            // Server value maps are filled through this single filler.
            List fillers = new ArrayList<>();
            fillers.add(new ServerValueMapFiller());
            ValueMapHolder.provider = new ObjectMapProvider(fillers);

            enableAdv(context);

            // The cache provider is initialized here and again in initDownloads; only the second
            // call catches a failure.
            VideoCacheProviderImpl.getInstance()
                .initialize(context);

            AppLogger.getInstance().setCustomLogger(new DatabaseLogger());

            Requester.sAbBucketProvider = () -> "";

            BaseIviJsonRpc.instance = new IviPlayerJsonRpc();

            // Non-fatal assertion failures are written to the app log and printed to the stack
            // trace output.
            Assert.sNonFatalHandler = throwable -> {
                AppLogger.getInstance().log(throwable);
                throwable.printStackTrace();
            };
            // A response without a message is ignored. Otherwise the message code is mapped to a
            // MAPI error, and the retrier listener is told, with the message text, only when a
            // listener exists and the error is not NO_ERROR.
            IviHttpRequester.setSessionChecker((message, httpResponseCode, requestRetrierListener) -> {
                if (message == null) return;
                String error = message.message;
                RequestRetrier.MapiError mapiError = IviHttpRequester.getMapiError(message.code);
                if (requestRetrierListener != null && mapiError != RequestRetrier.MapiError.NO_ERROR) {
                    requestRetrierListener.onError(mapiError, new ErrorObject(error));
                }
            });
            Requester.sPlatformProvider = () -> null;
            // Every later request reads sCurrentSession through this provider, so
            // setCurrentSession and setSdkUser change what those requests send.
            Requester.sSessionProvider = new Requester.UserSessionProvider() {
                @Override
                public String provideSession() {
                    return sCurrentSession;
                }

                @Override
                public String provideMasterSession() {
                    return sCurrentSession;
                }
            };

            // The listener, which only logs users, is registered on a worker thread rather than
            // during init.
            ThreadUtils.runOnWorker(IviSdk::initUserEventListener);

            L.l2("Finished setup ivi SDK, 3.9.9");
        }

        // Task storage is set on every call, outside the once-only block.
        PersistTasksManager.getInstance()
            .setStorage(DatabaseStorageSqliteImpl.getInstance(context));
        initDownloads(context);
    }

    /**
     * Pushes one value to the SDK, the player requester and the app configuration. requestWhoAmI
     * calls this again with the server's actual version, so after a successful who-am-I step all
     * three hold that version.
     */
    public static void setAppVersion(int appVersion) {
        sBaseAppVersion = appVersion;
        IviPlayerRequester.sAppVersion = appVersion;
        AppConfiguration.setBaseAppVersion(appVersion);
    }

    /**
     * Requires setAppVersion to have stored a positive version first, as the assertion checks.
     */
    public static void setCurrentSession(String sdkUserSession) {
        Assert.assertTrue("appVersion should be defined first", sBaseAppVersion > 0);
        sCurrentSession = sdkUserSession;
    }

    /**
     * Installs a new cookie store bound to the context; init calls this once inside the guarded
     * block.
     */
    public static void enableAdv(Context context) {
        SingleCookieStore.set(new SingleCookieStore(context));
    }

    /**
     * Builds the full app log from the database storage, with Integer.MAX_VALUE as the limit and
     * LogMode.ALL.
     */
    public static String getAppLog() {
        return L.buildAppLog(Integer.MAX_VALUE, LogMode.ALL, DatabaseStorageSqliteImpl.getInstance(), "");
    }

    public static String getPartnerId() {
        return sPartnerId;
    }

    public static int getSplashResId() {
        return sSplashResId;
    }

    /**
     * Calling this before setAppVersion fails the assertion.
     */
    public static int getAppVersion() {
        Assert.assertTrue("base app version must be >0", sBaseAppVersion > 0);
        return sBaseAppVersion;
    }

    public static void setPlayerSurfaceAdditionalCallback(boolean enabled) {
        PreferencesManager.getInst().put("pref_player_add_additional_surface_parent_callback", enabled);
    }

    /**
     * Registers the keys for the given version and keeps copies, so they can be registered again
     * once the actual version is known.
     */
    private static void registerKeys(int baseAppVersion, String k, String k1, String k2) {
        RequestSignatureKeysHolder.registerKeys(baseAppVersion, k, k1, k2);
        sK = k;
        sK1 = k1;
        sK2 = k2;
    }

    /**
     * Every path ends in one initTarget call. On success, or on a failed user request, it receives
     * the user request's data and error container. If the who-am-I or version step fails, it
     * receives null with that step's error. Expects init to have run, because setVersionInfo uses
     * the content downloader.
     */
    public static void initialize(int appVersion, String appSession, String k, String k1, String k2,
            Retrier.OnPostExecuteResultListener<User> initTarget) {
        setAppVersion(appVersion);
        setCurrentSession(appSession);
        registerKeys(appVersion, k, k1, k2);
        requestWhoAmI(appVersion, (value, error) -> {
            if (value != null) {
                // Example: host version 100 and a reply with actual_app_version 120; the settings
                // and user requests below then go out with 120.
                sActualAppVersion = value.actual_app_version;

                // Registers the stored keys under the actual version, so requests made with that
                // version have keys.
                RequestSignatureKeysHolder.registerKeys(sActualAppVersion, sK, sK1, sK2);
                // возвращаем старые ключи
                RequestSignatureKeysHolder.registerKeys(sBaseAppVersion, sK, sK1, sK2);

                requestVersionInfo(sActualAppVersion, (versionInfo, error1) -> {
                    if (versionInfo != null) {
                        setVersionInfo(versionInfo);
                        requestUserInfo(sActualAppVersion, appSession, initTarget);
                    } else {
                        initTarget.onPostExecute(null, error1);
                    }
                });
            } else {
                initTarget.onPostExecute(null, error);
            }
        });
    }

    /**
     * Validates the IP for the version and partner id through the retrier. When the result holds a
     * WhoAmI, setAppVersion also switches to its actual version. Without one, an unknown error
     * naming the requested version is set and the result is null.
     */
    private static void requestWhoAmI(int appVersion, Retrier.OnPostExecuteResultListener<WhoAmI> resultListener) {
        new RequestRetrier<WhoAmI>() {
            @Override
            protected WhoAmI doTrying(MapiErrorContainer errorContainer) {
                Pair object = IpValidator.validateSync(appVersion, getPartnerId());
                if (object.first != null) {
                    setAppVersion(((WhoAmI) object.first).actual_app_version);
                    return (WhoAmI) object.first;
                } else {
                    errorContainer.setUnknownError("Не удалось выполнить запрос проверки страны. Проверьте, " +
                            "что выбранная версия существует: " + appVersion);
                    return null;
                }
            }
        }.startAsync(resultListener);
    }

    /**
     * Fetches settings for the actual version, device model and uid, then attaches player settings
     * built from them and marks them ready. Any exception becomes an unknown error naming the
     * version, so the caller gets null rather than the exception.
     */
    private static void requestVersionInfo(int actualAppVersion, Retrier.OnPostExecuteResultListener<VersionInfo> resultListener) {
        new RequestRetrier<VersionInfo>() {
            @Override
            protected VersionInfo doTrying(MapiErrorContainer errorContainer) {
                VersionInfo versionInfo;
                try {
                    versionInfo = IviPlayerRequester.getIviVersionInfo(actualAppVersion, DeviceUtils.getDeviceModel(),
                            PreferencesManager.getUid());
                    versionInfo.PlayerSettings = new PlayerSettings(versionInfo);
                    versionInfo.PlayerSettings.setIsSettingsReady(true);
                } catch (Exception e) {
                    errorContainer.setUnknownError("Не удалось выполнить запрос настроек версии. Проверьте, " +
                            "что выбранная версия существует: " + actualAppVersion);
                    return null;
                }
                return versionInfo;
            }
        }.startAsync(resultListener);
    }

    /**
     * The content downloader is null until init has run.
     */
    private static void setVersionInfo(VersionInfo versionInfo) {
        sVersionInfo = versionInfo;
        Assert.assertTrue("actual app version must be >0", sActualAppVersion > 0);
        getContentDownloader().setAppVersion(sActualAppVersion, sVersionInfo);
    }

    /**
     * Exceptions from getUserInfo leave doTrying and go to the retrier, unlike the two earlier
     * steps. On success setSdkUser runs before the listener, so the listener already sees the new
     * session. On failure the error is logged and the listener still gets null.
     */
    private static void requestUserInfo(int actualAppVersion, String appSession, Retrier.OnPostExecuteResultListener<User> userListener) {
        new RequestRetrier<User>() {
            @Override
            protected User doTrying(MapiErrorContainer errorContainer) throws Exception {
                return IviPlayerRequester.getUserInfo(actualAppVersion, appSession, User.class);
            }
        }.startAsync((data, errorContainer) -> {
            if (data != null) {
                setSdkUser(data);
            } else {
                Log.e("ivi_sdk", "initialize: can't get user info!" + errorContainer);
            }
            userListener.onPostExecute(data, errorContainer);
        });
    }

    /**
     * Fails the assertion until the who-am-I step of initialize has succeeded. The license
     * updater, purchase checker and history checker call it.
     */
    public static int getActualAppVersion() {
        Assert.assertTrue("actual app version must be >0", sActualAppVersion > 0);
        return sActualAppVersion;
    }


    // Загрузка контента
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Запрос на получение виедо-контента по идентификатору
     *
     * @param id идентификатор контента
     */
    public static void requestContentInfo(final int id, final boolean isSerial,
            final Retrier.OnPostExecuteResultListener<IContent> taskEnv) {
        new RequestRetrier<IContent>() {
            @Override
            protected IContent doTrying(MapiErrorContainer errorContainer) throws Exception {
                // Reads sActualAppVersion and sCurrentSession directly, without the getter's
                // assertion, so before initialize finishes it sends version 0 and whatever session
                // is current.
                IContent data = IviPlayerRequester.getVideoInfo(sActualAppVersion, sCurrentSession, id, isSerial);
                // Purchase options come from a second request. If either request throws, the
                // exception goes to the retrier.
                data.setProductOptions(
                        IviPlayerRequester.getContentPurchaseOptions(sActualAppVersion, sCurrentSession, id));
                return data;
            }
        }.startAsync(taskEnv);
    }

    private static void initUserEventListener() {
        UserControllerImpl.getInstance().setUserEventsListener(new UserController.UserEventsListener() {
                @Override
                public void userInitialized(User user) {
                    L.l1(user);
                }

                @Override
                public void userUpdated(User user) {
                    L.l1(user);
                }
            }
        );
    }

    /**
     * Stores the user's session as the SDK session and reduces the user to a single current adult
     * profile keyed by the master profile id. The user then goes to the user controller, the
     * content downloader and, if built, the offline catalog, which is asked to update purchases,
     * history and licenses.
     */
    private static void setSdkUser(User user) {
        Assert.assertNotNull("user must be not empty", user);
        Assert.assertTrue("user must have session", !TextUtils.isEmpty(user.session));
        sCurrentSession = user.session;
        StatisticsLayer.sCurrentUserId = user.getMasterProfileId();
        Assert.assertTrue("user profile id must be >0", user.getMasterProfileId() > 0);
        final UserController userController = UserControllerImpl.getInstance();

        // Example: master profile id 42 gives mActiveProfileId 42, and mProfiles holds exactly one
        // profile with id 42, current and ADULT.
        user.mActiveProfileId = user.getMasterProfileId();
        Profile profile = new Profile();
        profile.current = true;
        profile.kind = ProfileType.ADULT;
        profile.id = user.mActiveProfileId;
        user.mProfiles = new Profile[]{profile};

        userController.setIviUser(user);

        userController.saveUserIfNeed(user);
        userController.setActiveProfileId(user.getMasterProfileId());
        getContentDownloader().setCurrentUser(user);
        OfflineCatalogManager offlineCatalog = sOfflineCatalogManager;
        // The catalog updates run only when initDownloads has set the catalog.
        if(offlineCatalog != null) {
            offlineCatalog.updateUser(user);
            offlineCatalog.updatePurchasesForAllFiles();
            offlineCatalog.updateHistoryForAllFiles();
            offlineCatalog.updateLicenses();
        }
        // Reads the session back through the user controller to confirm it holds a user with a
        // session after setIviUser and saving.
        Assert.assertTrue("user must have session", !TextUtils.isEmpty(
            UserController.getInstance()
                .getCurrentUser()
                .getSession()));
    }

    /**
     * Runs on every init call. It migrates the old downloads database name and builds a linked
     * queue, file handler and content downloader. It then gives the offline catalog its license,
     * purchase and history checkers, applies the storage target and Wi-Fi rule from preferences,
     * and finally hands the catalog to the content downloader.
     */
    private static void initDownloads(Context context) {
        VideoCacheProvider cacheProvider = VideoCacheProviderImpl.getInstance();
        // A cache failure is only logged, so the rest of the download setup still runs.
        try {
            cacheProvider.initialize(context);
        } catch (Throwable throwable) {
            L.e(throwable);
        }
        CacheProviderHolder.setCacheManager(CacheManager.getInstance());

        IDownloadErrorDispatcher errorDispatcher = DownloadErrorDispatcher.Companion.getInstance();
        IDownloadQualityResolver qualityResolver = DownloadQualityResolver.Companion.getInstance();

        File oldDownloadsDbFile = context.getDatabasePath("exoplayer_internal.db");
        L.l4(oldDownloadsDbFile, oldDownloadsDbFile.exists());
        // If only the old file exists it is renamed to the new name. If both exist, the assertion
        // fails and neither file is touched. If renameTo returns false, that is logged and the old
        // file stays.
        if (oldDownloadsDbFile.exists()) {
            File newDownloadsDbFile = context.getDatabasePath("exoplayer_downloads.db");
            if (newDownloadsDbFile.exists()) {
                Assert.fail("can't have old and new " + newDownloadsDbFile + " " + oldDownloadsDbFile);
            } else if (oldDownloadsDbFile.renameTo(newDownloadsDbFile)) {
                L.l4("downloads migrated to", newDownloadsDbFile);
            } else {
                L.l4("can't migrate downloads");
            }
        }

        // The handler gets the queue in its constructor and the queue gets the handler as its
        // downloader. The content downloader is built from both and set back on the handler, and
        // only then is the handler initialized with the context.
        sDownloadsQueue = new DownloadsQueue();
        sFilesDownloadProcessHandler = new FilesDownloadProcessHandler(
            errorDispatcher,
            qualityResolver,
            sDownloadsQueue,
            cacheProvider,
            OkHttpHolder.sProvider
        );
        sDownloadsQueue.setDownloader(sFilesDownloadProcessHandler);
        sContentDownloader = new ContentDownloader(sFilesDownloadProcessHandler, sDownloadsQueue);
        sFilesDownloadProcessHandler.setContentDownloader(sContentDownloader);
        sFilesDownloadProcessHandler.initWithContext(context);

        sOfflineCatalogManager = OfflineCatalogManager.INSTANCE;
        sOfflineCatalogManager.init(context);
        // The anonymous class overrides nothing, so the checker keeps its default behavior.
        final ContentInfoChecker contentInfoChecker = new ContentInfoChecker() {};
        sOfflineCatalogManager.setContentInfoChecker(contentInfoChecker);
        // The provider reads the actual version and current user each time one of its methods is
        // called, not when the updater is built.
        final FilesDrmLicenseUpdater updater = new FilesDrmLicenseUpdater(
                context,
                AbTestsManager.getInstance(),
                VideoCacheProviderImpl.getInstance(),
                new FilesDrmLicenseUpdater.DependenciesProvider() {
                    @Override
                    public int appVersion() {
                        return IviSdk.getActualAppVersion();
                    }

                    @Override
                    public User user() {
                        return UserControllerImpl.getInstance().getCurrentUser();
                    }
                }
        );
        sOfflineCatalogManager.setDrmLicenseUpdater(updater);
        // Purchase checks run on a worker thread. Any throwable becomes updated(null), so the
        // callback is called once either way.
        sOfflineCatalogManager.setPurchaseChecker((contentId, callback) -> ThreadUtils.runOnWorker(() -> {
            try {
                callback.updated(
                    IviPlayerRequester.getContentPurchaseOptions(
                        IviSdk.getActualAppVersion(),
                        IviSdk.getCurrentSession(),
                        contentId
                    )
                );
            } catch (Throwable throwable) {
                callback.updated(null);
            }
        }));

        // Watch time is fetched on the RxJava io scheduler. The mapped value goes to
        // HistorySuccessConsumer and any error to HistoryErrorConsumer, so each check ends in one
        // listener.updated call.
        sOfflineCatalogManager.setHistoryChecker((contentId, listener) -> Requester
                .getVideoWatchTimeRx(IviSdk.getActualAppVersion(), contentId, false, null)
                .map(new IviHttpRequester$$ExternalSyntheticLambda3())
                .subscribeOn(RxUtils.io())
                .subscribe(
                        new HistorySuccessConsumer(listener),
                        new HistoryErrorConsumer(contentId, listener)
                )
        );

        sStorageHandler = new DownloadStorageHandler(context, "/.ivi_sdk_downloads");

        final PreferencesManager prefs = PreferencesManager.getInst();
        sFilesDownloadProcessHandler.setPreferencesManager(prefs);

        // A saved preference wins; otherwise the type is 1, or 2 when an SD card is available.
        // Example: on a first run with an SD card there is no key, so 2 is applied and
        // setDownloadTarget saves it.
        int storageType = 1;
        if (prefs.contains("pref_target_downloads_directory")) {
            storageType = prefs.get("pref_target_downloads_directory",
                storageType);
        } else if (StorageUtils.isSDCardAvailable(context)) {
            storageType = 2;
        }
        setDownloadTarget(context, storageType);

        sContentDownloader.setDownloadStorageHandler(sStorageHandler);
        sFilesDownloadProcessHandler.setDownloadStorageHandler(sStorageHandler);

        // Uses the saved preference, or else false, which is saved at once; setDownloadOnlyWifi
        // saves the value again.
        boolean isDownloadWifiOnly = false;
        if (prefs.contains("pref_downloads_connect_type")) {
            isDownloadWifiOnly = prefs.get("pref_downloads_connect_type",
                isDownloadWifiOnly);
        } else {
            prefs.put("pref_downloads_connect_type", isDownloadWifiOnly);
        }
        setDownloadOnlyWifi(isDownloadWifiOnly);
        // The catalog is handed over last, after the storage and connection settings are applied.
        sContentDownloader.initCatalog(sOfflineCatalogManager);
    }

    /**
     * Needs init to have run first, since sContentDownloader is null before. The flag is persisted
     * so the next initDownloads restores it.
     */
    public static void setDownloadOnlyWifi(boolean isDownloadWifiOnly) {
        sContentDownloader.setConnectTypeWiFi(isDownloadWifiOnly);
        PreferencesManager.getInst()
            .put("pref_downloads_connect_type", isDownloadWifiOnly);
    }

    /**
     * The storage type is persisted so that initDownloads reads it back on the next init call.
     */
    private static void setDownloadTarget(Context context, int storageType) {
        sStorageHandler.setTargetStorage(storageType, context);
        PreferencesManager.getInst()
            .put("pref_target_downloads_directory", storageType);
    }


    // Загрузка
    ///////////////////////////////////////////////////////////////////////////


    public static ContentDownloader getContentDownloader() {
        // Null before the first init call.
        return sContentDownloader;
    }
}
