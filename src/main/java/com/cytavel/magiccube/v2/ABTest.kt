/*
 * Resolves the A/B experiment group once per process and caches it in an AtomicInteger, where -1
 * means not yet resolved.
 */
package com.cytavel.magiccube.v2

import android.content.Context

import com.cytavel.abtest.core.CytaVelAbTest

import java.util.concurrent.atomic.AtomicInteger

object ABTest {

    private val cachedVariant: AtomicInteger = AtomicInteger(-1)

    const val VARIANT_DEFAULT = 0
    const val VARIANT_ONE = 1
    const val VARIANT_TWO = 2

    fun fetchVariant(context: Context): Int {
        // Once resolved, the cached value is returned without querying the A/B SDK again.
        if (cachedVariant.get() != -1) {
            return cachedVariant.get()
        }
        try {
            val cacheResult =
                CytaVelAbTest.getInstance().getAbTestCacheResultWithId(
                    context,
                    "202307131610304707",
                    "202307131610310230"
                )
            // 分类1
            if (cacheResult.versionID == "202307131610313743") {
                // compareAndSet keeps the first value written when several threads resolve at
                // once, so every caller sees the same variant.
                cachedVariant.compareAndSet(-1, VARIANT_ONE)
            } else if (cacheResult.versionID == "202307131717408644") {
                cachedVariant.compareAndSet(-1, VARIANT_TWO)
            } else {
                cachedVariant.compareAndSet(-1, VARIANT_DEFAULT)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // A failed lookup still fixes the default variant, so later calls do not retry.
            cachedVariant.compareAndSet(-1, VARIANT_DEFAULT)
        }

        return cachedVariant.get()
    }
}
