/*
 * Supplies a new, empty CopyOnWriteArraySet to hold coroutines that are suspended while they wait
 * for a location fix.
 */
package com.cytavel.hlph.map.order.driver

import com.amap.api.location.AMapLocation
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation

internal class ContinuationSetFactory : (() -> CopyOnWriteArraySet<Continuation<AMapLocation?>>) {
    override fun invoke(): CopyOnWriteArraySet<Continuation<AMapLocation?>> {
        return CopyOnWriteArraySet()
    }
}
