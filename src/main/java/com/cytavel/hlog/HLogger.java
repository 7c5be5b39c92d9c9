package com.cytavel.hlog;

import android.content.Context;

import java.io.File;

/**
 * The APM event log: records kept in files under filesDir/hlog until they are uploaded. init names
 * the folder; records written before it are dropped.
 */
public class HLogger {

    private static volatile HLogStore store;
    static volatile Context context;

    public static void init(Context context) {
        HLogger.context = context.getApplicationContext();
        store = new HLogStore(new File(HLogger.context.getFilesDir(), "hlog"));
    }

    public static void write(byte[] record) {
        if (store != null) {
            store.write(record);
        }
    }

    public static void readLogs(HLogConsumer consumer) {
        if (store != null) {
            store.readLogs(consumer);
        } else {
            consumer.onLogsRetrieved(java.util.Collections.<HLogBundle>emptyList());
        }
    }
}
