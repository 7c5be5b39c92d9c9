/*
 * An Android LruCache with map-style helpers: the no-argument constructor sets a max size of 30,
 * clear evicts every entry, and putAll copies another cache's snapshot entries in one put at a
 * time.
 */
package com.cytavel.map.cache;

import android.util.LruCache;

import java.io.Serializable;
import java.util.Map;

public class MapLruCache<K, V> extends LruCache<K, V> implements Serializable, Cloneable {

    public MapLruCache() {
        super(30);
    }

    public MapLruCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        this.evictAll();
    }

    @SuppressWarnings("unchecked")
    public void putAll(MapLruCache cache) {
        Map<?, ?> entries = cache.snapshot();
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            this.put((K) entry.getKey(), (V) entry.getValue());
        }
    }
}
