package com.cytavel.versionupdate.module.downloader.plug;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The package downloads, by id: each runs on a background thread with the configured OkHttp client
 * into the download folder, under the url's file name, and resumes from the bytes already in.
 */
public final class DownloadManager {

    private static DownloadConfig config;
    private static final Map<String, DownloadModel> MODELS = new LinkedHashMap<>();
    private static final Map<String, Call> CALLS = new LinkedHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private DownloadManager() {
    }

    public static void setConfig(DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    /** The download under id, from memory or the download db; null when there is none. */
    public static synchronized DownloadModel getModel(String id) {
        DownloadModel model = MODELS.get(id);
        if (model == null && config != null && config.getDownloadDb() != null) {
            model = config.getDownloadDb().load(id);
            if (model != null) {
                MODELS.put(id, model);
            }
        }
        return model;
    }

    /** Makes sure a download of url stands under id, and starts it unless its file is whole. */
    public static void setDownloadModel(String url, String id, Context context) {
        DownloadModel model;
        synchronized (DownloadManager.class) {
            model = getModel(id);
            if (model == null || !url.equals(model.getUrl())) {
                String name = url.substring(url.lastIndexOf('/') + 1);
                model = new DownloadModel(id, url, config.getDownloadFolder() + name, 0, 0);
                MODELS.put(id, model);
            }
            if (model.check() || model.isRunning()) {
                return;
            }
            model.setRunning(true);
        }
        final DownloadModel started = model;
        EXECUTOR.execute(() -> download(started));
    }

    private static void download(DownloadModel model) {
        File file = new File(model.getFilePath());
        long from = file.exists() && model.getDownloaded() == file.length() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(model.getUrl());
        if (from > 0) {
            request.header("Range", "bytes=" + from + "-");
        }
        Call call = config.getOkHttpClient().newCall(request.build());
        synchronized (DownloadManager.class) {
            CALLS.put(model.getId(), call);
        }
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                from = 0;
            }
            // An answer of unknown length reports no progress until its end.
            long total = body.contentLength() < 0 ? 0 : from + body.contentLength();
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = body.byteStream()) {
                out.setLength(from);
                out.seek(from);
                byte[] buffer = new byte[8192];
                long done = from;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    model.onProgress(done, total == 0 ? 0 : Math.max(total, done));
                }
                model.setRunning(false);
                model.onProgress(done, done);
            }
        } catch (Exception e) {
            model.onFailure(e);
        } finally {
            synchronized (DownloadManager.class) {
                CALLS.remove(model.getId());
            }
            save(model);
        }
    }

    /** Stops the download and lets go of its observers; the bytes in stay for a later resume. */
    public static void stopDownLoad(Context context, DownloadModel model) {
        if (model == null) {
            return;
        }
        Call call;
        synchronized (DownloadManager.class) {
            call = CALLS.remove(model.getId());
        }
        if (call != null) {
            call.cancel();
        }
        model.setRunning(false);
        model.unregisterAll();
        save(model);
    }

    /** Forgets the download under id and deletes its file. */
    public static void deleteModel(String id) {
        DownloadModel model = getModel(id);
        if (model == null) {
            return;
        }
        stopDownLoad(null, model);
        synchronized (DownloadManager.class) {
            MODELS.remove(id);
        }
        new File(model.getFilePath()).delete();
        if (config.getDownloadDb() != null) {
            config.getDownloadDb().delete(id);
        }
    }

    /** Writes every download's state to the download db. */
    public static void saveAll() {
        DownloadModel[] models;
        synchronized (DownloadManager.class) {
            models = MODELS.values().toArray(new DownloadModel[0]);
        }
        for (DownloadModel model : models) {
            save(model);
        }
    }

    private static void save(DownloadModel model) {
        if (config != null && config.getDownloadDb() != null) {
            config.getDownloadDb().save(model);
        }
    }
}
