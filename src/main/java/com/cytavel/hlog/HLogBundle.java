package com.cytavel.hlog;

import java.io.File;
import java.util.List;

/**
 * One stored batch of log records: the records read from one sealed file. Deleting it removes the
 * file, so an uploaded batch is not read again.
 */
public class HLogBundle {

    private final File file;
    private final List<byte[]> logs;

    HLogBundle(File file, List<byte[]> logs) {
        this.file = file;
        this.logs = logs;
    }

    public List<byte[]> getLogs() {
        return logs;
    }

    public boolean delete() {
        return file.delete();
    }
}
