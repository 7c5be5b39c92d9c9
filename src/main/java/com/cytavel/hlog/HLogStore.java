package com.cytavel.hlog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A folder of log records. Records are appended, each with its length before it, to "current.log";
 * a read seals that file as a bundle, so records written during an upload go to the next one.
 */
class HLogStore {

    private static final String CURRENT = "current.log";
    private static final String BUNDLE_PREFIX = "bundle-";

    private final File dir;
    private final ExecutorService reader = Executors.newSingleThreadExecutor();

    HLogStore(File dir) {
        this.dir = dir;
    }

    /** Written at once and closed, so a record survives the process dying right after. */
    synchronized void write(byte[] record) {
        if (record == null || record.length == 0) {
            return;
        }
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, CURRENT), true))) {
            out.writeInt(record.length);
            out.write(record);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized List<HLogBundle> seal() {
        File current = new File(dir, CURRENT);
        if (current.length() > 0) {
            current.renameTo(new File(dir, BUNDLE_PREFIX + System.nanoTime() + ".log"));
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith(BUNDLE_PREFIX));
        List<HLogBundle> bundles = new ArrayList<>();
        if (files == null) {
            return bundles;
        }
        Arrays.sort(files);
        for (File file : files) {
            bundles.add(new HLogBundle(file, read(file)));
        }
        return bundles;
    }

    /** A record cut short by the process dying is dropped with what follows it. */
    private static List<byte[]> read(File file) {
        List<byte[]> records = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.add(record);
            }
        } catch (EOFException end) {
            // all whole records read
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return records;
    }

    void readLogs(final HLogConsumer consumer) {
        reader.execute(() -> consumer.onLogsRetrieved(seal()));
    }
}
