package com.cytavel.versionupdate.module.downloader.plug;

import com.cytavel.versionupdate.module.downloader.plug.adapter.DataObservable;
import com.cytavel.versionupdate.module.downloader.plug.adapter.IObserver;

import java.io.File;

/**
 * One download: its url, its file, and the bytes that have arrived of its length; it tells its
 * observers of each change.
 */
public class DownloadModel {

    private final String id;
    private final String url;
    private final String filePath;
    private volatile long downloaded;
    private volatile long total;
    private volatile boolean running;
    private final DataObservable observable = new DataObservable();

    public DownloadModel(String id, String url, String filePath, long downloaded, long total) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.downloaded = downloaded;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    /** 0 to 100; 100 only once every byte is in. */
    public int getProgress() {
        if (total <= 0) {
            return 0;
        }
        return (int) (downloaded * 100 / total);
    }

    /** Whether the whole file is in place. */
    public boolean check() {
        File file = new File(filePath);
        return total > 0 && downloaded >= total && file.exists() && file.length() == total;
    }

    boolean isRunning() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    void onProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
        observable.notifyChanged();
    }

    void onFailure(Exception e) {
        running = false;
        observable.notifyException(e);
    }

    public void registerDataSetObserver(IObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterAll() {
        observable.unregisterAll();
    }
}
