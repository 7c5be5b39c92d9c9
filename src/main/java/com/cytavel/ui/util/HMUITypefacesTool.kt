/*
 * Loads typefaces from app assets by path and caches each successful load, so later requests for
 * the same path reuse one Typeface object.
 */
package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType
import java.util.Hashtable

object HMUITypefacesTool {
    private val typefaceCache = Hashtable<String, Typeface>()

    private fun loadTypeface(context: Context, assetsPath: String): Typeface? {
        // The check, the load and the put all happen under one lock, so two threads cannot create
        // the same path's typeface twice.
        synchronized(typefaceCache) {
            // Only a path missing from the cache is loaded; a failed load returns null and caches
            // nothing, so every later call retries that asset.
            if (typefaceCache.containsKey(assetsPath).not()) {
                return try {
                    Typeface.createFromAsset(context.getAssets(), assetsPath).also {
                        typefaceCache.put(assetsPath, it)
                    }
                } catch (e: Exception) {
                    null
                }
            }
            return typefaceCache[assetsPath]
        }
    }

    fun getTypeface(context: Context, typefacesType: TypefacesType): Typeface? {
        return loadTypeface(context, typefacesType.path)
    }
}
