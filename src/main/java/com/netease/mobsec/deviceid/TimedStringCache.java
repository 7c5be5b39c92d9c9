/*
 * Keeps one string with an expiry time behind a read-write lock. Many readers can check it at
 * once, while a writer replaces the value and the deadline together.
 */
package com.netease.mobsec.deviceid;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TimedStringCache {

    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public static volatile String cachedValue;
    public static volatile long expiryMillis;

    // Returns the cached value, or null once it has expired.
    public static String getCached() {
        lock.readLock().lock();
        try {
            String val = null;
            // Before the first putCached the deadline is 0, so this returns null. A value stored
            // at time T for 60000 ms stays readable through T+60000 inclusive.
            if (System.currentTimeMillis() <= expiryMillis) {
                val = cachedValue;
            }
            return val;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static void putCached(String value, long durationMillis) {
        lock.writeLock().lock();
        try {
            cachedValue = value;
            expiryMillis = System.currentTimeMillis() + durationMillis;
        } catch (Exception ignored) {
        } finally {
            lock.writeLock().unlock();
        }
    }
}
