package com.cytavel.apm.matrix.upload;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.apm.matrix.util.NetworkUtil;
import com.cytavel.hlog.HLogBundle;
import com.cytavel.hlog.HLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sends the stored APM records to the log host, one request a bundle (its records as a JSON array),
 * and deletes a bundle once the host has taken it; a refused bundle stays for the next upload.
 */
public class HLogUploader {

    private final Application app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean isUploading = new AtomicBoolean(false);
    private final String userGuid;
    private final String envTag;
    private final String channelId;

    public HLogUploader(Application app, String userGuid, String envTag, String channelId) {
        this.app = app;
        this.userGuid = userGuid;
        this.envTag = envTag;
        this.channelId = channelId;
    }

    /** Offline, the callback gets onError; an upload already running takes this call's place. */
    public void upload(final Callback callback) {
        if (!NetworkUtil.isNetworkConnected(app)) {
            if (callback != null) {
                callback.onError(new Throwable("network is disconnected"));
            }
            return;
        }
        if (!isUploading.compareAndSet(false, true)) {
            return;
        }
        HLogger.readLogs(logs -> {
            final CountDownLatch latch = new CountDownLatch(logs.size());
            for (final HLogBundle bundle : logs) {
                List<byte[]> records = bundle.getLogs();
                if (records == null || records.isEmpty()) {
                    bundle.delete();
                    latch.countDown();
                    continue;
                }
                StringBuilder body = new StringBuilder("[");
                for (byte[] record : records) {
                    body.append(body.length() > 1 ? "," : "").append(new String(record, StandardCharsets.UTF_8));
                }
                APMPostManager.uploadHlog(body.append(']').toString().getBytes(StandardCharsets.UTF_8),
                        new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                latch.countDown();
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    bundle.delete();
                                }
                                response.close();
                                latch.countDown();
                            }
                        });
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isUploading.set(false);
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void uploadDelayed(long delayMillis, final Callback callback) {
        handler.postDelayed(() -> upload(callback), delayMillis);
    }

    public interface Callback {
        void onSuccess();

        void onError(Throwable throwable);
    }
}
