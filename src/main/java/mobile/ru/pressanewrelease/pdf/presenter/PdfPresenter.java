/*
 * Downloads PDF files into app-internal storage and keeps an in-memory index of them, rebuilt at
 * construction from the files on disk plus metadata strings saved in TinyDB. Magazines are indexed
 * by positive id and preview pages by their url path, each with its own queue and in-progress
 * flag. getPdf and getPreviewPdf either answer from the index at once or hand a DownloadMeta to
 * preDownloadCheck, which queues it, rejects it, or starts startDownloading. startDownloading
 * streams the queue head on an IO thread, then on the main thread indexes the file, notifies
 * callbacks, polls the head and recurses until the queue is empty. init must run before
 * getInstance.
 */
package mobile.ru.pressanewrelease.pdf.presenter;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import mobile.ru.pressanewrelease.ConnectionUtils;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.base.utils.StringUtils;
import mobile.ru.pressanewrelease.base.utils.TinyDB;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.RestApi;
import mobile.ru.pressanewrelease.network.model.reader.DataInfo;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Presenter Pdf manager.
 * <p>
 * Downloads run on an IO thread, callbacks are delivered on the main thread.
 */

public class PdfPresenter {

    /**
     * One id is shared by every magazine download, so each new download's notification replaces
     * the previous one instead of stacking.
     */
    private final static int NOTIFICATION_ID_PDF = 10_000;
    private final static String SEPARATOR = File.separator;
    private final static String MAIN_FOLDER = "pdf";

    /**
     * Volatile so the presenter written by init is visible to threads that later call getInstance;
     * each init call replaces it with a freshly scanned presenter.
     */
    private static volatile PdfPresenter instance;

    /**
     * Pdf operation type
     */
    public enum Type {
        /**
         * The value is the subfolder name under the storage root, giving for example
         * files/pdf/magazines/ and files/pdf/cache/.
         */
        MAGAZINE("magazines"), CACHE("cache");
        private String value;

        Type(String value) {
            this.value = value;
        }
    }


    /**
     * Filled on the IO thread just before each request and sent with it; if both token sources
     * return null it keeps whatever value an earlier download left, or stays null.
     */
    private String token;
    private final Context appContext;
    private final TinyDB tinyDB;
    private final String FOLDER_MAGAZINE;
    private final String FOLDER_CACHE;

    /**
     * Keyed by the preview path relative to FOLDER_CACHE, which is also the TinyDB key for the
     * entity's metadata.
     */
    private final Map<String, PdfEntity> previewPdfStorage;
    /**
     * Keyed by magazine id; the matching TinyDB key is the id as a string.
     */
    private final SparseArray<PdfEntity> pdfStorage;

    /**
     * True from the moment a queue starts draining until startDownloading finds it empty;
     * preDownloadCheck reads it to choose between queueing and starting.
     */
    private final AtomicBoolean inProgressPdf;
    private final AtomicBoolean inProgressPreview;

    /**
     * The head is the download currently running; it stays in the queue until its observer polls
     * it, so size and scans include the active item.
     */
    private final Queue<DownloadMeta> downloadPdfQueue;
    private final Queue<DownloadMeta> downloadPreviewQueue;

    /**
     * Rebuilt for each magazine download in startDownloading and then reused by the notifyOn
     * methods; preview downloads never touch it.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Receives events for magazine downloads only, in addition to each request's own callback.
     */
    private PdfPresenterCallback globalPdfCallback;

    /**
     * Must be initiated before getting instance using {@link Application} context
     */
    public static void init(Application app) {
        // Always uses internal storage (filesDir/pdf); the constructor scans the disk, so this
        // call does file I/O on the calling thread.
        instance = new PdfPresenter(app, getStorage(app, true), new TinyDB(app));
    }

    /**
     * @return Get PdfPresenter instance, {@link #init(Application)} must be called before fist calling !
     */
    public static PdfPresenter getInstance() {
        // There is no lazy creation because construction needs an application context.
        if (instance == null)
            throw new NullPointerException("PdfPresenter must be initiated by Application context " +
                    "before getting instance");
        return instance;
    }


    /**
     * DON'T CALL directly !
     */
    private PdfPresenter(Context c, @NonNull File storage, TinyDB tinyDB) {
        appContext = c;
        // With storage at .../files/pdf this gives .../files/pdf/magazines/; the trailing
        // separator matters because readStorage strips FOLDER_CACHE to get relative keys.
        FOLDER_MAGAZINE = storage.getAbsolutePath() + SEPARATOR + Type.MAGAZINE.value + SEPARATOR;
        FOLDER_CACHE = storage.getAbsolutePath() + SEPARATOR + Type.CACHE.value + SEPARATOR;

        pdfStorage = new SparseArray<>();
        previewPdfStorage = new HashMap<>();

        inProgressPdf = new AtomicBoolean(false);
        inProgressPreview = new AtomicBoolean(false);

        downloadPdfQueue = new LinkedList<>();
        downloadPreviewQueue = new LinkedList<>();

        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        this.tinyDB = tinyDB;
        // Files whose TinyDB metadata is missing or unparsable are left on disk but not indexed.
        readStorage(new File(FOLDER_MAGAZINE), Type.MAGAZINE);
        readStorage(new File(FOLDER_CACHE), Type.CACHE);
    }


    /**
     * Delete the whole {@link PdfEntity} from file system and storage
     */
    private void delete(@Nullable PdfEntity entity) {
        // A null entity is ignored; a positive id selects the magazine index and key, anything
        // else the preview index keyed by pdfUrl, matching how each was stored.
        if (entity != null) {
            delete(entity.file);
            if (entity.id > 0) {
                tinyDB.remove(StringUtils.toString(entity.id));
                pdfStorage.remove(entity.id);
            } else {
                tinyDB.remove(entity.pdfUrl);
                previewPdfStorage.remove(entity.pdfUrl);
            }
        }
    }


    /**
     * Delete {@link File} file from file system
     */
    private void delete(@Nullable File file) {
        // The boolean result of File.delete is ignored, so a failed delete is silent.
        if (file != null && file.exists()) file.delete();
    }


    /**
     * Recursively delete all contents of the root folder.
     */
    private void deleteAll(@Nullable File root) {
        // Children are removed depth first because File.delete fails on a non-empty directory; the
        // root folder itself is kept.
        if (root != null) {
            final String[] list = root.list();
            if (list != null && list.length != 0) {
                for (final String children : list) {
                    final File item = new File(root.getAbsolutePath(), children);
                    if (item.exists()) {
                        if (item.isDirectory()) deleteAll(item);
                        item.delete();
                    }
                }
            }
        }
    }


    /**
     * Delete broken file from disk.
     */
    private void deleteBrokenFile(String folder, String fileName) {
        // Called after a failed download to remove the partially written file.
        File file = new File(folder, fileName);
        delete(file);
    }


    /**
     * Any type other than MAGAZINE maps to the preview flag; getQueue below follows the same rule.
     */
    private AtomicBoolean getInProgress(Type type) {
        return Type.MAGAZINE.equals(type) ? inProgressPdf : inProgressPreview;
    }


    private Queue<DownloadMeta> getQueue(Type type) {
        return Type.MAGAZINE.equals(type) ? downloadPdfQueue : downloadPreviewQueue;
    }


    /**
     * {@link #MAIN_FOLDER} storage folder.
     *
     * @param internal inner(true) or external(false) storage.
     * @return {@link File} storage folder.
     */
    private static File getStorage(@NonNull Context context, boolean internal) {
        // The external branch builds externalRoot/packageName/pdf; init only ever passes true.
        File storage;
        if (internal) {
            storage = new File(context.getFilesDir(), MAIN_FOLDER);
        } else {
            final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            storage = new File(root + SEPARATOR + context.getPackageName() + SEPARATOR + MAIN_FOLDER);
        }
        return storage;
    }


    private String getString(@StringRes int id) {
        return appContext.getString(id);
    }


    /**
     * Is there a downloading in progress for the given type
     */
    public boolean downloadInProgress(Type type) {
        return getInProgress(type).get();
    }


    /**
     * Is there a pdf magazine downloading in progress. Check the whole queue of downloading files
     */
    public boolean downloadPdfInProgress(String pdfUrl) {
        // Scans only the magazine queue, including the running head, comparing urls with equals.
        boolean inQueue = false;
        if (!downloadPdfQueue.isEmpty())
            for (DownloadMeta meta : downloadPdfQueue) {
                if (meta.url.equals(pdfUrl)) {
                    inQueue = true;
                    break;
                }
            }
        return inQueue;
    }


    /* Operate pdf storage */

    /**
     * Get all stored reader pages.
     */
    public List<PdfEntity> getAll(Type type) {
        // Returns a new list each call; magazines come out in ascending id order because
        // SparseArray keeps keys sorted, previews in HashMap order, which is unspecified.
        List<PdfEntity> list = new ArrayList<>();
        switch (type) {
            case MAGAZINE:
                for (int i = 0; i < pdfStorage.size(); i++) list.add(pdfStorage.get(pdfStorage.keyAt(i)));
                break;

            case CACHE:
                list.addAll(previewPdfStorage.values());
                break;
        }
        return list;
    }


    /**
     * @return {@link PdfEntity} entity reader pages
     */
    public PdfEntity getPdf(@IntRange(from = 1) int magazineId) {
        // Returns null when the magazine is not indexed.
        return pdfStorage.get(magazineId);
    }


    /**
     * Return true if there is a downloaded reader pages with the same id
     */
    public boolean containsPdf(@IntRange(from = 1) int magazineId) {
        return pdfStorage.get(magazineId) != null;
    }


    /**
     * Return true if there is a downloaded reader pages with the same id
     */
    public boolean containsPdf(DataInfo info) {
        // Delegates by id, so info must be non-null.
        return containsPdf(info.id);
    }


    /**
     * Delete magazine pdf from disk.
     */
    public void delete(int magazineId) {
        // Unknown ids are a no-op.
        PdfEntity entity = pdfStorage.get(magazineId);
        if (entity != null) delete(entity);
    }


    /**
     * Download reader pages and save to the disk
     */
    public void getPdf(final ReaderData readerData, @Nullable PdfPresenterCallback callback) {
        // An indexed magazine is returned synchronously through the callback with no network
        // access.
        PdfEntity entity = pdfStorage.get(readerData.info.id);
        if (entity != null) {
            if (callback != null) callback.onComplete(entity);
        } else {
            // The file is named by id, e.g. id 42 gives 42.pdf; readStorage strips .pdf to recover
            // the TinyDB key.
            final String fileName = readerData.info.id + ".pdf";
            final DownloadMeta data = new DownloadMeta(readerData.info.pdf, FOLDER_MAGAZINE, fileName,
                    readerData.info.getNameWithNumber(), callback, new OnDownload() {
                @Override
                public PdfEntity onComplete() {
                    PdfEntity entity = PdfEntity.get(readerData.info);
                    entity.dataPagesList.addAll(readerData.pages);
                    tinyDB.putString(StringUtils.toString(readerData.info.id), entity.toString());
                    File file = new File(FOLDER_MAGAZINE, fileName);
                    if (file.exists()) {
                        entity.file = file;
                        pdfStorage.put(readerData.info.id, entity);
                    }
                    return entity;
                }

                @Override
                public void onFail() {

                }
            }, Type.MAGAZINE);
            preDownloadCheck(data);
        }
    }


    /**
     * Download preview reader pages and save to the disk
     */
    public void getPreviewPdf(final DataPages dataPages, @Nullable PdfPresenterCallback callback) {
        // The preview index is keyed by the raw pdf path, so repeat requests are answered
        // synchronously.
        if (previewPdfStorage.containsKey(dataPages.pdf)) {
            if (callback != null) callback.onComplete(previewPdfStorage.get(dataPages.pdf));
        } else {
            // For pdf "pages/12/p3.pdf" the file name is "p3.pdf" and the folder FOLDER_CACHE +
            // "pages/12/"; a path with no separator gives the whole string as name and
            // FOLDER_CACHE as folder.
            String fileName = dataPages.pdf.substring(dataPages.pdf.lastIndexOf(SEPARATOR) + 1);
            String folder = FOLDER_CACHE + dataPages.pdf.replace(fileName, "");
            // Paths that resolve outside the cache folder, for example through ".." segments, are
            // refused and reported as an interrupt with the generic download error.
            if (!isInsideFolder(FOLDER_CACHE, new File(folder, fileName))) {
                Log.d(this, "Can't download, target is outside of cache folder " + dataPages.pdf);
                if (callback != null) callback.onDownloadInterrupt(dataPages.pdf, getString(R.string.e_download));
                return;
            }
            final DownloadMeta data = new DownloadMeta(dataPages.pdf, folder, fileName,
                    getString(R.string.page_number) + dataPages.page, callback, new OnDownload() {
                @Override
                public PdfEntity onComplete() {
                    // Unlike the magazine branch, metadata is written to TinyDB only when the file
                    // is found at FOLDER_CACHE joined with the entity's pdfUrl.
                    PdfEntity entity = PdfEntity.get(dataPages);
                    File file = new File(FOLDER_CACHE, entity.pdfUrl);
                    if (file.exists()) {
                        tinyDB.putString(entity.pdfUrl, entity.toString());
                        entity.file = file;
                        previewPdfStorage.put(entity.pdfUrl, entity);
                    }
                    return entity;
                }

                @Override
                public void onFail() {

                }
            }, Type.CACHE);
            preDownloadCheck(data);
        }
    }


    /**
     * Appending the separator stops a sibling such as cache2 from matching the prefix cache; if
     * canonical paths cannot be resolved the target counts as outside.
     */
    private boolean isInsideFolder(String folder, File target) {
        try {
            String base = new File(folder).getCanonicalPath() + SEPARATOR;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Three outcomes: queue behind a running download, refuse when offline, or enqueue and start
     * draining.
     */
    private void preDownloadCheck(DownloadMeta meta) {
        final Type type = meta.type;
        final String url = meta.url;
        final Queue<DownloadMeta> queue = getQueue(type);
        final PdfPresenterCallback callback = meta.callback;

        // When busy, a url already queued with a non-null callback gets the already-pending
        // message and is not added again; otherwise the callback gets the busy message as an
        // interrupt, yet the request is still queued and runs later.
        if (downloadInProgress(type)) {
            for (DownloadMeta queued : queue) {
                if (queued.url.equals(url) && callback != null) {
                    Log.d(this, "Already exist in downloading queue " + url);
                    callback.onDownloadInterrupt(url, getString(R.string.e_download_already_pending));
                    return;
                }
            }
            if (callback != null) callback.onDownloadInterrupt(url, getString(R.string.e_download_busy));
            Log.d(this, "Add to pending downloading queue " + url);
            queue.add(meta);

        } else if (!ConnectionUtils.checkAvailableConnection(appContext)) {
            Log.d(this, "Can't download, no network connection " + url);
            if (callback != null) callback.onDownloadInterrupt(url, getString(R.string.e_network));

        } else {
            // The meta must be queued before startDownloading because it reads the queue head.
            queue.add(meta);
            Log.d(this, "Add to downloading [" + meta.type.value + "] queue " + url);
            if (callback != null) callback.onDownloadStart(getString(R.string.i_download_start_p1)
                    + " " + meta.nameToShow + " " + getString(R.string.i_download_start_p2));

            startDownloading(queue, getInProgress(type));
        }
    }


    /**
     * Recursive read pages folder and reader files to {@link #pdfStorage} or {@link #previewPdfStorage}
     */
    private void readStorage(File root, Type type) {
        // Recurses into subfolders. For magazines "42.pdf" becomes key "42"; for previews
        // ".../cache/pages/12/p3.pdf" minus FOLDER_CACHE becomes "pages/12/p3.pdf", the same key
        // getPreviewPdf stores.
        if (root != null && root.listFiles() != null) {
            for (File item : root.listFiles()) {
                if (item.isDirectory())
                    readStorage(item, type);
                else {
                    switch (type) {
                        case MAGAZINE:
                            String index = item.getName().replace(".pdf", "");
                            PdfEntity entity = PdfEntity.fromString(tinyDB.getString(index));
                            if (entity != null) {
                                entity.file = item;
                                pdfStorage.put(entity.id, entity);
                            }
                            break;

                        case CACHE:
                            index = item.getAbsolutePath().replace(FOLDER_CACHE, "");
                            entity = PdfEntity.fromString(tinyDB.getString(index));
                            if (entity != null) {
                                entity.file = item;
                                previewPdfStorage.put(index, entity);
                            }
                            break;
                    }
                }
            }
        }
    }


    /* Download magazines */

    /**
     * Clear Previews cache
     */
    public void clearCache() {
        // Disk files go first, including any not indexed; then the TinyDB key of each indexed
        // preview is removed before the map is cleared.
        deleteAll(new File(FOLDER_CACHE));
        for (String item : previewPdfStorage.keySet()) tinyDB.remove(item);
        previewPdfStorage.clear();
    }


    /**
     * Check the queue and start downloading
     */
    private void startDownloading(final Queue<DownloadMeta> queue, final AtomicBoolean inProgress) {
        // The only place the flag is set back to false, which ends the chain of recursive calls.
        if (queue.isEmpty()) {
            String queueType = getQueue(Type.MAGAZINE).equals(queue) ? Type.MAGAZINE.value : Type.CACHE.value;
            inProgress.set(false);
            Log.d(this, "Downloading finish, because [" + queueType + "] queue is empty");

        } else {
            // Set before the Observable is built so concurrent preDownloadCheck calls see the
            // queue as busy.
            inProgress.set(true);
            // The lock covers only setup and subscription; the transfer itself runs later on an IO
            // thread.
            synchronized (this) {
                // element() peeks without removing; the head is polled in onComplete or onError.
                final DownloadMeta meta = queue.element();

                Log.d(this, "Connect for downloading " + meta.url);

                if (meta.type.equals(Type.MAGAZINE)) {
                    // Only magazine downloads get a notification, with a fresh auto-cancel builder
                    // each time.
                    notificationBuilder = new NotificationCompat.Builder(appContext)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentTitle(getString(R.string.i_download_prepare))
                            .setContentText("")
                            .setAutoCancel(true);
                    notificationManager.notify(NOTIFICATION_ID_PDF, notificationBuilder.build());
                }

                // create download Observable
                Observable<DownloadProgressEntity> observable = Observable.create(new ObservableOnSubscribe<DownloadProgressEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<DownloadProgressEntity> emitter) throws Exception {
                        InputStream inB = null;
                        FileOutputStream fileOut = null;
                        try {
                            Log.d(PdfPresenter.class, "Start downloading " + meta.url);
                            RestApi api = PressHttpService.getApi();
                            // PressHttpService.getFull() takes priority over
                            // AuthPrefs.getCheckToken().
                            if (PressHttpService.getFull() != null) {
                                token = PressHttpService.getFull();
                            } else if (AuthPrefs.getCheckToken() != null){
                                token = AuthPrefs.getCheckToken();
                            }
                            Call<ResponseBody> resp = api.downloadPdfFile(meta.url, token);
                            // execute() blocks the IO thread; for a non-2xx response Retrofit's
                            // body() is null, so contentLength throws and the catch turns it into
                            // onError.
                            ResponseBody body = resp.execute().body();
                            int count;
                            byte[] data = new byte[4096];
                            // OkHttp reports -1 when the length is unknown.
                            long length = body.contentLength();
                            File folder = new File(meta.folder);
                            // mkdirs creates the nested preview folders such as pages/12/.
                            if (!folder.exists()) folder.mkdirs();

                            inB = new BufferedInputStream(body.byteStream(), 8192);
                            fileOut = new FileOutputStream(new File(folder.getAbsolutePath(), meta.fileName));

                            int time = 0;
                            long total = 0;
                            long now = System.currentTimeMillis();
                            DownloadProgressEntity progr = new DownloadProgressEntity();
                            progr.fileName = meta.fileName;
                            progr.fileSize = length;

                            while ((count = inB.read(data)) != -1) {
                                total += count;
                                // send not every loop, but only by time - every second
                                if ((System.currentTimeMillis() - now) > (time * 1_000)) {
                                    // An undeclared length (-1) shows 0% until the final 100%.
                                    progr.progress = length > 0 ? (int) (total * 100 / length) : 0;
                                    progr.downloadedSize = total;
                                    emitter.onNext(progr);
                                    time++;
                                }
                                fileOut.write(data, 0, count);
                            }
                            // A final 100% update is always sent, with downloadedSize set to the
                            // declared length.
                            progr.progress = 100;
                            progr.downloadedSize = length;
                            emitter.onNext(progr);

                        } catch (Exception e) {
                            // RxJava ignores terminal events after the first, so the onComplete
                            // below is dropped after an error and the observer sees exactly one of
                            // onComplete or onError.
                            emitter.onError(e);

                        } finally {
                            // Both streams are closed on success and failure; the output is
                            // flushed before closing.
                            if (inB != null) try {inB.close();} catch (IOException e) { e.printStackTrace();}
                            if (fileOut != null) try {fileOut.flush(); fileOut.close();} catch (IOException e) {e.printStackTrace();}
                        }
                        emitter.onComplete();
                    }
                });

                // Network and disk work run on the IO scheduler; every observer method, including
                // queue polling and index updates, runs on the main thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<DownloadProgressEntity>() {

                            @Override
                            public void onComplete() {
                                Log.d(PdfPresenter.class, "Downloading was complete " + meta.url);
                                // Order matters: the listener indexes the file first, callbacks
                                // then receive that entity, and only then is the head polled and
                                // the next download started.
                                PdfEntity complete = meta.onDownloadListener.onComplete();
                                notifyOnComplete(meta, complete);
                                queue.poll();
                                startDownloading(queue, inProgress);
                            }


                            @Override
                            public void onError(Throwable e) {
                                Log.e(PdfPresenter.class, "Downloading " + meta.url + " stopped by error ");
                                Log.e(PdfPresenter.class, e);
                                // The partial file is removed before listeners and callbacks learn
                                // of the failure.
                                deleteBrokenFile(meta.folder, meta.fileName);
                                meta.onDownloadListener.onFail();
                                notifyOnInterrupt(meta, meta.nameToShow, e.getMessage());
                                queue.poll();
                                startDownloading(queue, inProgress);
                            }


                            @Override
                            public void onNext(DownloadProgressEntity entity) {
                                // mustBeInMainThread is always false on this path.
                                notifyOnProgress(meta, meta.nameToShow,
                                        entity.downloadedSize, entity.fileSize, entity.progress, false);
                            }
                        });
            }
        }
    }


    /**
     * Notify downloading progress
     */
    private void notifyOnProgress(DownloadMeta meta,
                                  String nameToShow,
                                  long downloadedSize,
                                  long fileSize,
                                  int progress,
                                  boolean mustBeInMainThread) {
        // A per-request callback that equals the global one is skipped, so the same object is not
        // notified twice.
        if (meta.type.equals(Type.MAGAZINE) && globalPdfCallback != null)
            globalPdfCallback.onDownloadProgress(nameToShow, downloadedSize, fileSize, progress, mustBeInMainThread);
        if (meta.callback != null && !meta.callback.equals(globalPdfCallback))
            meta.callback.onDownloadProgress(nameToShow, downloadedSize, fileSize, progress, mustBeInMainThread);

        // The queue still holds the running download, so 3 entries show as "(2)" waiting.
        int amount = downloadPdfQueue.size();

        // Only magazines update the notification built in startDownloading.
        if (!meta.type.equals(Type.CACHE)) {
            String downloaded = Utils.byteFormatter(appContext, downloadedSize);
            String size = Utils.byteFormatter(appContext, fileSize);
            notificationBuilder
                    .setProgress(100, progress, false)
                    .setContentTitle(meta.nameToShow)
                    .setContentText(getString(R.string.i_downloading) + " " + downloaded + "/" + size
                            + "    " + getString(R.string.in_queue) + "(" + (amount == 0 ? 0 : amount - 1) + ")");
            notificationManager.notify(NOTIFICATION_ID_PDF, notificationBuilder.build());
        }
    }


    /**
     * Notify downloading interrupted by error
     */
    private void notifyOnInterrupt(DownloadMeta meta, String nameToShow, String error) {
        // Same delivery rule as notifyOnProgress: global for magazines only, and no duplicate to
        // the same callback.
        if (meta.type.equals(Type.MAGAZINE) && globalPdfCallback != null)
            globalPdfCallback.onDownloadInterrupt(nameToShow, error);
        if (meta.callback != null && !meta.callback.equals(globalPdfCallback))
            meta.callback.onDownloadInterrupt(nameToShow, error);

        // Replaces the progress bar with the error icon and generic error text.
        if (!meta.type.equals(Type.CACHE)) {
            notificationBuilder
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(meta.nameToShow)
                    .setContentText(getString(R.string.e_download));
            notificationManager.notify(NOTIFICATION_ID_PDF, notificationBuilder.build());
        }
    }


    /**
     * Notify downloading complete
     */
    private void notifyOnComplete(DownloadMeta meta, PdfEntity complete) {
        // Same delivery rule, passing the entity returned by the listener, whose file may be null.
        if (meta.type.equals(Type.MAGAZINE) && globalPdfCallback != null)
            globalPdfCallback.onComplete(complete);
        if (meta.callback != null && !meta.callback.equals(globalPdfCallback)) meta.callback.onComplete(complete);

        if (!meta.type.equals(Type.CACHE)) {
            notificationBuilder
                    .setProgress(100, 100, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(meta.nameToShow)
                    .setContentText(getString(R.string.i_download_finish));

            // The bar shows 100/100 with the done icon.
            notificationManager.notify(NOTIFICATION_ID_PDF, notificationBuilder.build());
        }
    }


    /**
     * Register (reregister) global callback
     */
    public void registerCallback(@NonNull PdfPresenterCallback callback) {
        // A null argument is ignored, keeping the current global callback.
        if (callback != null) this.globalPdfCallback = callback;
    }


    /**
     * Remove global and local callback and don't update action about downloading
     */
    public void removeCallback(@Nullable PdfPresenterCallback callback) {
        // Clears the global callback if it matches and detaches it from every queued meta,
        // including the running one; downloads continue without notifying it.
        if (callback != null) {
            if (callback.equals(globalPdfCallback)) globalPdfCallback = null;
            removeCallback(downloadPdfQueue, callback);
            removeCallback(downloadPreviewQueue, callback);
        }
    }


    private void removeCallback(Queue<DownloadMeta> queue, @NonNull PdfPresenterCallback callback) {
        if (callback != null && !queue.isEmpty()) {
            for (DownloadMeta item : queue)
                if (item.callback != null && item.callback.equals(callback)) item.callback = null;
        }
    }


    /**
     * Invoked on the main thread by startDownloading's observer; onComplete must return the entity
     * handed to the callbacks.
     */
    interface OnDownload {
        PdfEntity onComplete();

        void onFail();
    }

}
