package com.cytavel.hlog;

import java.io.File;

/**
 * The HRN (React Native / H5) error log, a store beside HLogger's under filesDir/hlog_hrn; it is
 * usable once HLogger.init has run.
 */
public class HRNLogger {

    private static HLogStore store;

    private static synchronized HLogStore store() {
        if (store == null && HLogger.context != null) {
            store = new HLogStore(new File(HLogger.context.getFilesDir(), "hlog_hrn"));
        }
        return store;
    }

    public static void write(byte[] record) {
        HLogStore s = store();
        if (s != null) {
            s.write(record);
        }
    }

    public static void readLogs(HLogConsumer consumer) {
        HLogStore s = store();
        if (s != null) {
            s.readLogs(consumer);
        } else {
            consumer.onLogsRetrieved(java.util.Collections.<HLogBundle>emptyList());
        }
    }
}
