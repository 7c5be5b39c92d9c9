package com.cytavel.component.cache

import android.util.LruCache

/** The LRU map of the memory cache; subclasses give each entry's size against [maxSize]. */
open class HelloLruCache<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize) {

    public override fun sizeOf(key: K, value: V): Int = 1
}
