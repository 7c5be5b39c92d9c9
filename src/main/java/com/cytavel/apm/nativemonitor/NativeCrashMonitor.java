package com.cytavel.apm.nativemonitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Java side of the native crash monitor. The native signal handler (a library this build has
 * not got) writes one report file per crash into the configured folder, and the process dies; on
 * the next start the reports found there go to each callback, and a report that a callback handled
 * is deleted.
 */
public class NativeCrashMonitor {

    private static final NativeCrashMonitor INSTANCE = new NativeCrashMonitor();

    private final List<NativeCrashMonitorCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<File> pending = new ArrayList<>();

    public static NativeCrashMonitor getInstance() {
        return INSTANCE;
    }

    public static String getAbiInfo() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static void init(Context context, NativeCrashMonitorConfig config) {
        if (!config.enable || TextUtils.isEmpty(config.nativeCrashSaveDir)) {
            return;
        }
        File dir = new File(config.nativeCrashSaveDir);
        dir.mkdirs();
        File[] reports = dir.listFiles(File::isFile);
        if (reports != null) {
            Arrays.sort(reports);
            synchronized (INSTANCE.pending) {
                INSTANCE.pending.addAll(Arrays.asList(reports));
            }
        }
    }

    /** The reports found at init go to the callback on a thread of their own. */
    public void addNativeCrashMonitorCallback(NativeCrashMonitorCallback callback) {
        callbacks.add(callback);
        new Thread(this::reportPending, "NativeCrashMonitor").start();
    }

    private void reportPending() {
        List<File> reports;
        synchronized (pending) {
            reports = new ArrayList<>(pending);
            pending.clear();
        }
        for (File report : reports) {
            NativeCrashInfo info;
            try {
                info = new NativeCrashInfo(report.getAbsolutePath(), report.lastModified(),
                        new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            boolean handled = false;
            for (NativeCrashMonitorCallback callback : callbacks) {
                handled |= callback.onCrashCatch(info);
            }
            if (handled) {
                report.delete();
            }
        }
    }
}
