/*
 * Schedules downloads and fans their events out, keeping two maps guarded by one lock. taskCache
 * holds one DownloadRunnable per URL, shared by every request for that URL, and tagStateCache
 * holds one DownloadTaskState per request key, carrying that request's callback. submit, load,
 * remove and shutdown do their work only on a worker thread outside the lock; otherwise they
 * re-post themselves to BackgroundExecutor. Starting a download builds a TaskRequestBuilder per
 * URL, gets or creates the runnable and state in obtainTask, and hands the runnable to the
 * request's executor once. onProgress and onComplete go to every state, and onError also drops the
 * URL's runnable and finished states. cancel, onProgressRange and setPriority instead notify the
 * listener set.
 */
package download;

import android.util.Log;

import common.AppConfig;
import executor.BackgroundExecutor;
import app.util.ListUtils;

import ads.request.BaseRequest;
import ads.request.Callback;
import ads.request.ListRequest;
import ads.request.Manager;
import ads.request.Resolver;
import ads.request.StringRequest;

import threading.WorkerThread;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载引擎核心类
 * 负责管理所有下载任务的调度、缓存和回调通知
 */
public class DownloadEngine implements Manager {

    // 默认下载目录
    private String defaultFolder;

    // 默认优先级
    private int defaultPriority;

    // 下载任务缓存: URL -> DownloadRunnable
    // 用于相同URL复用下载任务，避免重复下载
    private final Map taskCache = new HashMap<>();

    // 任务状态缓存: TAG -> DownloadTaskState
    // 用于管理下载的回调和进度
    private final Map tagStateCache = new HashMap<>();

    // 同步锁对象
    private final Object lock = new Object();

    // 全局监听器集合
    private final Set listeners = new HashSet<>();

    /**
     * 获取或创建下载任务
     * 如果URL已存在任务则复用，否则创建新任务
     *
     * @param request     任务请求构建器
     * @param baseRequest 下载请求
     * @return 下载任务运行器
     */
    private DownloadRunnable obtainTask(TaskRequestBuilder request, BaseRequest baseRequest) {
        // A missing or stale runnable is replaced, and a live one is shared. A state is built only
        // for a key that has none yet: a StringRequest gets SingleUrlDownloadTask, a ListRequest
        // gets BatchUrlDownloadTask, and any other type throws IllegalArgumentException.
        synchronized (lock) {
            // 检查是否已存在相同URL的任务
            DownloadRunnable runnable = (DownloadRunnable) taskCache.get(request.getUrl());

            // 获取状态管理对象
            DownloadTaskState state = (DownloadTaskState) tagStateCache.get(baseRequest.getKey());

            // 创建新任务
            if (runnable == null || runnable.isStale()) {
                runnable = DownloadRunnable.create(DownloadEngine.this, request);

                // 缓存任务
                taskCache.put(request.getUrl(), runnable);
            }

            // 如果不存在状态，创建新的状态管理对象
            if (state == null) {
                if (baseRequest instanceof StringRequest) {
                    StringRequest stringRequest = (StringRequest) baseRequest;
                    state = new SingleUrlDownloadTask(DownloadEngine.this, stringRequest.getKey(), stringRequest.getUrl());
                } else if (baseRequest instanceof ListRequest) {
                    ListRequest listRequest = (ListRequest) baseRequest;
                    state = new BatchUrlDownloadTask(DownloadEngine.this, listRequest.getKey(), listRequest.getFiles(), listRequest.getTimestamp());
                } else {
                    throw new IllegalArgumentException("Unknown download request!");
                }
                // 缓存状态
                tagStateCache.put(state.getKey(), state);
            }

            // 更新回调
            state.setCallback(baseRequest.getCallback());

            // The callback is replaced on every call, even for an existing state, so the latest
            // request's callback is the one the state holds.
            return runnable;
        }
    }

    /**
     * 启动批量下载
     *
     * @param request 批量下载请求
     */
    private void startBatchDownload(ListRequest request) {
        // 准备下载配置
        String folder;
        int type;
        // A non-null folder on the request brings its group as the type. With no folder, the
        // default folder and default priority are used together, so the request's group is
        // ignored.
        if (request.getFolder() != null) {
            folder = request.getFolder();
            type = request.getGroup();
        } else {
            folder = defaultFolder;
            type = defaultPriority;
        }

        // 遍历所有URL进行下载
        List urls = request.getFiles();
        // Each URL resolves its own path through the request's Resolver, and onSubmit runs once
        // per URL, so a list of three files calls it three times.
        for (String url : (List<String>) urls) {
            // 构建任务请求
            TaskRequestBuilder task = new TaskRequestBuilder()
                    .setUrl(url)
                    .setFilePath(request.getResolver().resolve(url))
                    .setMode(request.getMode())
                    .setCacheKey(request.getCacheKey())
                    .setFolder(folder)
                    .setType(type)
                    .setReadTimeout(request.getReadTimeout())
                    .setConnectTimeout(request.getConnectTimeout())
                    .setPriority(request.getPriority())
                    .setCache(request.getCache());
            request.onSubmit();

            // 获取或创建任务
            DownloadRunnable runnable = obtainTask(task.setCallback(null).setLoader(request.getLoader()), request);

            // 提交到执行器
            if (!runnable.isQueued()) {
                // The queued flag keeps a shared runnable from reaching the executor twice. If two
                // tags ask for the same URL, the second obtainTask returns the runnable that is
                // already queued, and the second request only gains its own state.
                runnable.setQueued(true);
                request.getExecutor().execute(runnable);
            }
        }
    }

    /**
     * 启动单个文件下载
     *
     * @param request 单文件下载请求
     */
    private void startSingleDownload(StringRequest request) {
        String folder;
        int type;

        // Uses the same folder and type rule as the batch path.
        if (request.getFolder() != null) {
            folder = request.getFolder();
            type = request.getGroup();
        } else {
            folder = defaultFolder;
            type = defaultPriority;
        }

        String url = request.getUrl();

        // 构建任务请求
        TaskRequestBuilder task = new TaskRequestBuilder()
                .setUrl(url)
                .setFilePath(request.getResolver().resolve(url))
                .setMode(request.getMode())
                .setCacheKey(request.getCacheKey())
                .setFolder(folder)
                .setType(type)
                .setReadTimeout(request.getReadTimeout())
                .setConnectTimeout(request.getConnectTimeout())
                .setPriority(request.getPriority())
                .setCache(request.getCache());
        request.onSubmit();

        // 获取或创建任务
        DownloadRunnable runnable = obtainTask(task.setCallback(null).setLoader(request.getLoader()), request);

        // 提交到执行器
        if (!runnable.isQueued()) {
            // Queued at most once, as in the batch path; a runnable already queued for this URL
            // only gains this request's state.
            runnable.setQueued(true);
            request.getExecutor().execute(runnable);
        }
    }

    /**
     * 加载下载任务
     *
     * @param tag      任务标识
     * @param cacheKey 任务缓存中的URL
     * @param callback 下载回调
     */
    @Override
    public void load(final String tag, final String cacheKey, final Callback callback) {
        // Runs directly only on a worker thread that is not already inside the lock. From any
        // other thread, or from code holding the lock, the same call is re-posted to
        // BackgroundExecutor and checks again there.
        if (WorkerThread.isCurrentThread() && !Thread.holdsLock(lock)) {
            // 已经在后台线程，直接执行具体的操作
            synchronized (lock) {
                DownloadTaskState state = (DownloadTaskState) tagStateCache.get(tag);
                // An existing state only takes the new callback. Without one, a state is created
                // only when cacheKey names a URL in taskCache, so a tag can attach to a download
                // already running; otherwise nothing is stored.
                if (state != null) {
                    // 重置回调对象
                    state.setCallback(callback);
                } else if (cacheKey != null && taskCache.containsKey(cacheKey)) {
                    // 状态不存在但有缓存，创建新的状态对象
                    state = new SingleUrlDownloadTask(this, tag, cacheKey);
                    // 更新回调
                    state.setCallback(callback);
                    tagStateCache.put(tag, state);
                }
            }
        } else {
            // 提交一个后台任务
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    load(tag, cacheKey, callback);
                }
            });
        }
    }

    /**
     * 移除回调接口
     *
     * @param callback 要移除的回调
     */
    @Override
    public void removeCallback(Callback callback) {
        synchronized (lock) {
            // Affects only the listener set, not callbacks held by states.
            listeners.remove(callback);
        }
    }

    /**
     * 下载进度更新
     *
     * @param key   URL标识
     * @param read  已读取字节数
     * @param total 总字节数
     */
    @Override
    public void onProgress(String key, long read, long total) {
        // 通知所有状态对象
        synchronized (lock) {
            // Every state gets every URL's event with the key unchanged, and the engine does no
            // filtering by URL.
            Iterator iterator = tagStateCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DownloadTaskState state_0 = (DownloadTaskState) entry.getValue();
                state_0.onProgress(key, read, total);
            }
        }
    }

    /**
     * 通知所有监听器
     *
     * @param key URL标识
     */
    @Override
    public void cancel(String key) {
        // The listener set is copied under the lock, as in addCallback and removeCallback.
        Set snapshot;
        synchronized (lock) {
            // The copy is iterated outside the lock, so a listener that adds or removes callbacks
            // while handling onComplete does not change the set being walked.
            snapshot = new HashSet<>(listeners);
        }
        for (Callback cb : (Set<Callback>) snapshot) {
            cb.onComplete(key);
        }
    }

    /**
     * 下载完成
     *
     * @param key URL标识
     */
    @Override
    public void onComplete(String key) {
        synchronized (lock) {
            // As with progress, each state gets the key while the lock is held.
            Iterator iterator = tagStateCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DownloadTaskState state_0 = (DownloadTaskState) entry.getValue();
                state_0.onComplete(key);
            }
        }
    }

    /**
     * 下载结束
     *
     * @param key       URL标识
     * @param errorCode 结果码
     */
    @Override
    public void onError(String key, int errorCode) {
        // 下载结束后移除任务缓存
        synchronized (lock) {

            // 通知所有状态对象
            Iterator iterator = tagStateCache.entrySet().iterator();
            // States are notified before taskCache.remove, so they see the error while the URL's
            // runnable is still cached. After removal, the next submit for that URL creates a
            // fresh runnable.
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DownloadTaskState state_0 = (DownloadTaskState) entry.getValue();
                state_0.onError(key, errorCode);
            }

            // 移除任务缓存
            taskCache.remove(key);

            // 移除状态为3的状态对象
            ListUtils.removeIf(tagStateCache, new ListUtils.Predicate() {
                // Entries whose state is 3 after the notifications are dropped; other states stay
                // even when one of their URLs failed.
                @Override
                public boolean test(Object t) {
                    return isFinished((Map.Entry) t);
                }

                public boolean isFinished(Map.Entry entry) {
                    return ((DownloadTaskState) entry.getValue()).getState() == 3;
                }
            });

            if (AppConfig.logEnabled) {
                Log.i("DownloadEngine", "onDownloadEnd mDownloadTaskCache剩余:" + taskCache.size());
                Log.i("DownloadEngine", "onDownloadEnd mDownloadTagStateCache剩余:" + tagStateCache.size());
            }
        }
    }

    /**
     * 提交下载请求
     *
     * @param request 下载请求
     */
    @Override
    public void submit(final BaseRequest request) {
        // Requests that are neither StringRequest nor ListRequest are ignored here without error.
        if (WorkerThread.isCurrentThread() && !Thread.holdsLock(lock)) {
            // 已经在后台线程，直接执行具体的操作
            if (request instanceof StringRequest) {
                // 单个文件下载
                StringRequest singleFile = (StringRequest) request;
                startSingleDownload(singleFile);
            } else if (request instanceof ListRequest) {
                // 批量下载
                ListRequest batch = (ListRequest) request;
                startBatchDownload(batch);
            }
        } else {
            // 提交一个后台任务
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    submit(request);
                }
            });
        }
    }

    /**
     * 队列下载状态
     *
     * @param tag       任务标识
     * @param urls      URL列表
     * @param transform 路径解析器
     * @return 队列状态
     */
    @Override
    public int queue(String tag, List urls, Resolver transform) {
        // A tag already in tagStateCache returns its state's code without touching disk; the file
        // scan below runs outside the lock.
        synchronized (lock) {
            // 检查是否已在状态缓存中
            DownloadTaskState state = (DownloadTaskState) tagStateCache.get(tag);
            if (state != null) {
                return state.getState();
            }
        }

        // 检查所有文件是否都已下载
        boolean allDownloaded = true;
        for (Object url : urls) {
            String filePath = transform.resolve((String) url);
            File file = new File(filePath);
            // A missing or empty file stops the scan with 0, and an empty URL list leaves
            // allDownloaded true and returns 3.
            if (!file.exists() || file.length() <= 0) {
                allDownloaded = false;
                break;
            }
        }

        return allDownloaded ? 3 : 0;
    }

    /**
     * 进度范围更新
     *
     * @param url   URL标识
     * @param read  已读取字节数
     * @param total 总字节数
     */
    @Override
    public void onProgressRange(String url, long read, long total) {
        // 通知所有监听器
        Set snapshot;
        synchronized (lock) {
            snapshot = new HashSet<>(listeners);
        }
        for (Callback cb : (Set<Callback>) snapshot) {
            cb.onProgress(url, read, total);
        }
    }

    /**
     * 通知所有监听器下载结果
     *
     * @param url  URL标识
     * @param mode 结果码
     */
    @Override
    public void setPriority(String url, int mode) {
        // 通知所有监听器
        Set snapshot;
        synchronized (lock) {
            snapshot = new HashSet<>(listeners);
        }
        for (Callback cb : (Set<Callback>) snapshot) {
            // Forwards url and mode to each listener's onError, using a snapshot as in cancel.
            cb.onError(url, mode);
        }
    }

    /**
     * 移除下载任务
     *
     * @param key 任务标识(TAG)
     */
    @Override
    public void remove(final String key) {
        // The state leaves the map before the scan, so its own URLs do not keep themselves alive.
        // Example: if tags A and B both contain URL u, removing A leaves u running because B still
        // contains it. Removing B afterwards takes u from taskCache and cancels its runnable.
        if (WorkerThread.isCurrentThread() && !Thread.holdsLock(lock)) {
            // 已经在后台线程，直接执行具体的操作
            synchronized (lock) {
                DownloadTaskState state = (DownloadTaskState) tagStateCache.remove(key);
                if (state != null) {
                    // 释放状态所有回调引用
                    state.setCallback(null);

                    // 从Task中清理URL（仅当其他依赖方不再引用时）
                    List urlList = state.getUrls();
                    Collection allTaskStates = tagStateCache.values();

                    for (String url : (List<String>) urlList) {
                        // 检查是否有其他任务引用此URL
                        boolean unreferenced = true;
                        for (DownloadTaskState s : (Collection<DownloadTaskState>) allTaskStates) {
                            if (s.containsFile(url)) {
                                unreferenced = false;
                                break;
                            }
                        }

                        // 如果没有其他引用，则取消任务
                        if (unreferenced) {
                            // A URL whose runnable has already left taskCache, for instance after
                            // onError, returns null and is skipped.
                            DownloadRunnable runnable = (DownloadRunnable) taskCache.remove(url);
                            if (runnable != null) {
                                runnable.cancel();
                            }
                        }
                    }
                }
            }
        } else {
            // 提交一个后台任务
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    remove(key);
                }
            });
        }
    }

    /**
     * 队列下载状态
     *
     * @param tag       任务标识
     * @param fileName  URL标识
     * @param transform 路径解析器
     * @return 队列状态
     */
    @Override
    public int enqueue(String tag, String fileName, Resolver transform) {
        synchronized (lock) {
            // 检查是否已在状态缓存中
            DownloadTaskState state = (DownloadTaskState) tagStateCache.get(tag);
            // Checks in the same order as queue: a cached state's code wins. Otherwise the result
            // is 3 when the resolved file exists with at least one byte, and 0 if not.
            if (state != null) {
                return state.getState();
            }
        }

        // 检查文件是否已下载
        String filePath = transform.resolve(fileName);
        File file = new File(filePath);
        return (file.exists() && file.length() > 0) ? 3 : 0;
    }

    /**
     * 关闭
     * 释放所有状态对象的回调引用
     */
    @Override
    public void shutdown() {
        // Only callbacks are cleared. The states, taskCache and any queued or running runnables
        // stay, so later events still reach the states, which no longer hold callbacks.
        if (WorkerThread.isCurrentThread() && !Thread.holdsLock(lock)) {
            // 已经在后台线程，直接执行具体的操作
            synchronized (lock) {
                Iterator iterator = tagStateCache.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    DownloadTaskState state = (DownloadTaskState) entry.getValue();
                    // 这里只是释放引用
                    state.setCallback(null);
                }
            }
        } else {
            // 提交一个后台任务
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    shutdown();
                }
            });
        }
    }

    @Override
    public void addCallback(Callback callback) {
        // Adding the same instance twice keeps one entry in the set, so it is notified once per
        // event.
        synchronized (lock) {
            listeners.add(callback);
        }
    }
}
