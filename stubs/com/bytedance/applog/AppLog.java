// Stand-in for the ByteDance AppLog SDK (not served): it keeps its observers; the device and install ids come
// from AppLog's server, which can't be had, so they stay empty.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static String getDid() {
        return "";
    }

    public static String getIid() {
        return "";
    }
}
