/*
 * Keeps the offline video catalog in memory, keyed by each file's key, and mirrors changes to
 * SQLite through one background writer thread. init loads every stored file into the map. Later
 * changes go through putOrUpdateFile, which updates the map at once and queues an UpdateInfo; the
 * writer thread then batches these into a single database call. The refresh methods run on a
 * worker and walk the map one file at a time, calling the injected checkers and updaters. The
 * current user is shared through an atomic reference, and listeners hear of changes only through
 * notifyCatalogChanged.
 */
package ru.valvonex.download.offlinecatalog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ru.valvonex.appcore.entity.ServerTimeProvider;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.logging.L;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.UpdateInfo;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.user.User;
import ru.valvonex.statistics.tasks.OfflineWatchHistoryAction;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.persisttask.PersistTask;
import ru.valvonex.tools.persisttask.PersistTasksManager;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * Файлы в каталоге оффлайн видео
 * <p>
 * Хранит файлы в Map
 */
public enum OfflineCatalogManager {
    INSTANCE;

    /**
     * Concurrent map, because the writer thread, the worker refreshes and other callers all read
     * and replace entries; iteration over values gives a weakly consistent view.
     */
    private final Map<String, OfflineFile> mFiles = new ConcurrentHashMap<>();
    /**
     * Backed by a ConcurrentHashMap, so iteration in notifyCatalogChanged tolerates concurrent
     * changes to the set.
     */
    private final Set<ChangesListener> mChangesListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Assigned in init, but the writer thread calls it for each batch, so init is expected to run
     * before the first update is queued.
     */
    private DatabaseStorageSqliteImpl mDatabase;
    private PurchaseChecker mPurchaseChecker = null;
    private ContentInfoChecker mContentInfoChecker = null;
    private HistoryChecker mHistoryChecker = null;

    private ContentRatingDataChecker mContentRatingDataChecker;
    private DrmLicenseUpdater mDrmLicenseUpdater;

    private ServerTimeProvider mTimeProvider;

    /**
     * Null until updateUser is called; while null, applyFileUser changes nothing and purchase
     * checks use a null user id.
     */
    private final AtomicReference<User> mUserRef = new AtomicReference<>(null);

    /**
     * Pending database writes; putOrUpdateFile fills it and only the writer thread drains it.
     */
    private final LinkedBlockingQueue<UpdateInfo> mFilesQueue = new LinkedBlockingQueue<>();
    /**
     * Single permit that serves as a batching delay in the writer loop.
     */
    private final Semaphore mBatchAwaitSemaphore = new Semaphore(1);

    OfflineCatalogManager() {
        // Started once, when the enum instance is first built, and loops until the thread is
        // interrupted.
        new NamedThreadFactory("OfflineCatalogDbWriter").startThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                UpdateInfo firstElement = null;
                try {
                    // Blocks up to a day for the first update; a timeout gives null, so an idle
                    // day produces an empty batch.
                    firstElement = mFilesQueue.poll(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                final List<UpdateInfo> files = new ArrayList<>();
                if (firstElement != null) {
                    files.add(firstElement);
                }
                try {
                    // The first pass takes the only permit, and nothing here releases it, so each
                    // later pass waits up to 5 seconds here while more updates pile up.
                    mBatchAwaitSemaphore.tryAcquire(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //дочитываем остаток очереди
                mFilesQueue.drainTo(files);
                //удаляем дубли
                final Collection<UpdateInfo> updateInfoCollection = new HashSet<>();
                // HashSet.add ignores elements equal to one already added, so walking from the end
                // keeps the most recently queued of any equal entries.
                for (int i = files.size() - 1; i >= 0; i--) {
                    final UpdateInfo updateInfo = files.get(i);
                    if (updateInfo != null) {
                        updateInfoCollection.add(updateInfo);
                    } else {
                        Assert.fail("UpdateInfo is null at position " + i + " with batch size = " + files.size());
                    }
                }
                L.l5("downl write db ", updateInfoCollection.size());
                mDatabase.batchOfflineFileUpdate(updateInfoCollection);
            }
        });
    }

    public void setDrmLicenseUpdater(DrmLicenseUpdater drmLicenseUpdater) {
        mDrmLicenseUpdater = drmLicenseUpdater;
    }

    /**
     * Must run before files are read or written. Rows with the same key overwrite earlier ones, so
     * the last row wins.
     */
    public void init(Context context) {
        mDatabase = DatabaseStorageSqliteImpl.getOfflineInstance(context);
        List<OfflineFile> allOfflineFiles = mDatabase.getAllOfflineFiles();
        if (CollectionUtils.notEmpty(allOfflineFiles)) {
            for (OfflineFile file : allOfflineFiles) {
                Assert.assertNotNull(file.localRpcContext);
                mFiles.put(file.getKey(), file);
                // Such a file would fail isLocalFileValid; it is flagged through Assert but still
                // kept in the map.
                if (file.getSelectedLocalizationFile() == null && file.isDownloaded) {
                    Assert.fail("offline file is downloaded but not have mediafile " + file);
                }
            }
        }
    }

    /**
     * Listeners run on the calling thread, which may be the worker thread of a refresh.
     */
    private void notifyCatalogChanged() {
        for (ChangesListener listener : mChangesListeners) {
            listener.onChanged();
        }
    }

    /**
     * Returns false for null; otherwise the file itself decides, from the current time, whether
     * its expired state changed.
     */
    private boolean checkFileIsExpiredChanged(OfflineFile file) {
        return file != null && file.checkExpiredChanged(getTime());
    }

    /**
     * Memory changes immediately and the database only when the writer thread takes the next
     * batch. Listeners are not notified here; callers do that.
     */
    private void putOrUpdateFile(OfflineFile file) {
        Assert.assertNotNull(file);
        OfflineUtils.assertHasUser(file);
        mFiles.put(file.getKey(), file);
        mFilesQueue.add(new UpdateInfo(file, file.getKey(), false));
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    public void updateUser(User user) {
        mUserRef.set(user);
        checkUserForAllFiles();
    }

    public void setPurchaseChecker(PurchaseChecker purchaseChecker) {
        mPurchaseChecker = purchaseChecker;
    }

    public void setHistoryChecker(HistoryChecker historyChecker) {
        mHistoryChecker = historyChecker;
    }

    public void setContentInfoChecker(ContentInfoChecker contentInfoChecker) {
        mContentInfoChecker = contentInfoChecker;
    }

    /**
     * Returns true only when the file exists, passes the guard below and applyProductOptions
     * reports a change, which is then persisted. Expects a user to be set.
     */
    private boolean updateProductOptionsInner(String key, ProductOptions productOptions) {
        OfflineFile file = get(key);
        L.l4("key: " + key);
        if (file != null) {
            //проверяем, что не заменяем права на файл на отстутсвующие
            User user = mUserRef.get();
            long masterProfileId = user.getMasterProfileId();
            // Example: a file of the master or active profile already has purchases, and the
            // response has neither purchases nor purchase options; it is ignored, so the old
            // rights stay.
            if (file.productOptions != null
                    && !ArrayUtils.isEmpty(file.productOptions.purchases)
                    && ArrayUtils.isEmpty(productOptions.purchases)
                    && ArrayUtils.isEmpty(productOptions.purchase_options)
                    && (masterProfileId == file.userId || user.getActiveProfileId() == file.userId)) {
                return false;
            }

            //если продукт опции изменились - обновляем файл и отдаем изменения в бд писальщику
            if (file.applyProductOptions(
                    masterProfileId,
                    productOptions,
                    getTime())) {
                putOrUpdateFile(file);
                return true;
            }
        }
        return false;
    }

    public boolean isExist(String key) {
        return mFiles.containsKey(key);
    }

    /**
     * Also refreshes the expired state of the returned file as a side effect; returns null for an
     * unknown key.
     */
    public OfflineFile get(String key) {
        final OfflineFile offlineFile = mFiles.get(key);
        checkFileIsExpiredChanged(offlineFile);
        return offlineFile;
    }

    /**
     * Persists each changed file but notifies listeners once, and only if at least one file
     * changed.
     */
    private void checkUserForAllFiles() {
        boolean isAnyFileChanged = false;
        for (OfflineFile file : mFiles.values()) {
            boolean isChanged = applyFileUser(file);
            if (isChanged) {
                putOrUpdateFile(file);
            }
            isAnyFileChanged |= isChanged;
        }
        if (isAnyFileChanged) {
            notifyCatalogChanged();
        }
    }

    /**
     * Checks run one at a time: each request blocks on a latch until its callback fires, so a
     * callback that never fires stalls the rest of the pass.
     */
    public void updatePurchasesForAllFiles() {
        ThreadUtils.runOnWorker(() -> {
            L.l1(String.format("offlineCatalogue: updatePurchasesForAllFiles. mFiles.size(): %d", mFiles.size()));

            for (final OfflineFile file : mFiles.values()) {
                //если покупка для этого пользователя уже была проверена, то не проверяем во второй раз
                final User user = mUserRef.get();
                final Long userId = (user != null) ? user.getMasterProfileId() : null;
                // Rechecks when the stored check user differs or at least 86400000 ms (24 h) have
                // passed; for example, a check made 25 h ago qualifies.
                if (file.updatePurchaseUserId != userId ||
                        getTime() - file.updatePurchaseTs >= 86400000L) {

                    PurchaseChecker purchaseChecker = mPurchaseChecker;
                    if (purchaseChecker == null) {
                        // Without a checker the whole pass stops, not just this file.
                        break;
                    }
                    final CountDownLatch latch = new CountDownLatch(1);
                    purchaseChecker.checkPurchase(file.id, productOptions -> {
                        final String key = file.getKey();
                        // The file may have been removed while the request was in flight;
                        // listeners hear only of actual changes.
                        if (productOptions != null && isExist(key) && updateProductOptionsInner(key, productOptions)) {
                            checkFileIsExpiredChanged(file);
                            notifyCatalogChanged();
                        }
                        latch.countDown();
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException ignored) {
                        //ignored
                    }
                }
            }
        });
    }

    /**
     * Only downloaded files are refreshed, and only when no OfflineWatchHistoryAction tasks are
     * stored; otherwise the loop ends at the first downloaded file.
     */
    public void updateHistoryForAllFiles() {
        ThreadUtils.runOnWorker(() -> {
            L.l1("offlineCatalogue: updateHistoryForAllFiles");

            final Collection<PersistTask> storedHistoryTasks = PersistTasksManager.getInstance()
                    .getStoredTasksOfType(OfflineWatchHistoryAction.class.getName());
            final boolean noTasksInStore = storedHistoryTasks == null || storedHistoryTasks.isEmpty();

            for (final OfflineFile file : mFiles.values()) {
                //актуалим историю только для скачанных видео
                if (!file.isDownloaded) {
                    continue;
                }
                HistoryChecker historyChecker = mHistoryChecker;
                if (historyChecker == null || !noTasksInStore) {
                    break;
                }
                final CountDownLatch latch = new CountDownLatch(1);
                // The history result is not used here; the latch only keeps the requests
                // sequential.
                historyChecker.checkHistory(file.id, history -> latch.countDown());
                try {
                    latch.await();
                } catch (InterruptedException ignored) {
                    //ignored
                }
            }
        });
    }

    /**
     * Renews DRM licenses of downloaded files older than 3600000 ms (1 h); for example, a license
     * fetched 90 minutes ago is renewed. Each updated file is persisted through putOrUpdateFile
     * without notifying listeners.
     */
    public void updateLicenses() {
        ThreadUtils.runOnWorker(() -> {
            L.l1("offlineCatalogue: updateLicenses");

            for (final OfflineFile file : mFiles.values()) {
                //Обновляем лицензию только у скачанных файлов
                //Если лицензия старее часа, то стоит обновить.
                if (file.isDownloaded
                        && getTime() - file.license_timestamp >= 3600000L) {
                    DrmLicenseUpdater drmLicenseUpdater = mDrmLicenseUpdater;
                    if (drmLicenseUpdater == null) {
                        break;
                    }
                    drmLicenseUpdater.updateSync(Collections.singleton(file), OfflineCatalogManager.this::putOrUpdateFile);
                }
            }
        });
    }

    /**
     * False when no user is set or the file is null; otherwise true when the file changed its user
     * fields.
     */
    private boolean applyFileUser(OfflineFile file) {
        User user = mUserRef.get();
        return user != null
                && file != null
                && file.applyUser(
                user.getMasterProfileId(),
                user.getActiveProfileId(),
                user.isIviUser());
    }
}
