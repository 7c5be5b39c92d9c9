package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends HiLogger's lines to one file, one line a record with its time, level and tag. It writes
 * nothing until enabled.
 */
public class FileLogger {

    private static final String LEVELS = "??VDIWEA";

    private final String path;
    private volatile boolean enabled;

    public FileLogger(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void write(int priority, String tag, String message) {
        if (!enabled) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + ' ' + LEVELS.charAt(priority) + '/' + tag + ": " + message + '\n');
        } catch (IOException e) {
            Log.w("FileLogger", "cannot write " + path, e);
        }
    }
}
