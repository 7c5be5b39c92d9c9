/*
 * Keeps the five most recently added location data sources in one app-wide instance and serializes
 * them on demand. Callers push sources through addSource on the getInstance object, and toJson
 * turns the current window into a JSON array, oldest first.
 */
package com.cytavel.mapbundle.datasource;

import com.blankj.utilcode.util.GsonUtils;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 数据源管理
 */
public class LocationDataStoreManager {
    private LinkedBlockingDeque<HLLocationDataSource> recentSources = new LinkedBlockingDeque<>(5);

    private LocationDataStoreManager() {
    }

    private static class InstanceHolder {
        private static final LocationDataStoreManager INSTANCE = new LocationDataStoreManager();
    }

    public static synchronized LocationDataStoreManager getInstance() {
        return LocationDataStoreManager.InstanceHolder.INSTANCE;
    }

    public void addSource(HLLocationDataSource source) {
        if (source != null && recentSources != null) {
            // 只保留最近的5条，满了先丢弃最早的一条
            if (recentSources.size() >= 5) {
                // poll removes the head, which is the oldest entry; without it the capacity-5
                // deque would stay full and offer would return false, dropping the newest source
                // instead.
                recentSources.poll();
            }
            recentSources.offer(source);
        }
    }


    /**
     * 将最近的定位数据转为JSON
     *
     * @return 定位数据，没有数据时为空字符串
     */
    public String toJson() {
        if (recentSources != null && !recentSources.isEmpty()) {
            return GsonUtils.toJson(recentSources);
        }
        return "";
    }
}
