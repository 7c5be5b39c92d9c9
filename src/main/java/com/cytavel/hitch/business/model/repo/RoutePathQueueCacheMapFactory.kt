/*
 * Supplies a new, independent LruCache of route path lists on each invocation, holding at most 10
 * entries.
 */
package com.cytavel.hitch.business.model.repo

import android.util.LruCache

import com.cytavel.hitch.business.model.details.model.api.RoutePathList

object RoutePathQueueCacheMapFactory : () -> LruCache<String, RoutePathList> {
    override fun invoke(): LruCache<String, RoutePathList> {
        return LruCache(10)
    }
}
