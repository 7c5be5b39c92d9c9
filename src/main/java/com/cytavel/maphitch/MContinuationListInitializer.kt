/*
 * Supplies a fresh, empty copy-on-write set of location waiters. The listeners' forEach then walks
 * a snapshot even if the set changes during iteration.
 */
package com.cytavel.maphitch

import com.amap.api.location.AMapLocation
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation

internal object MContinuationListInitializer : () -> CopyOnWriteArraySet<Continuation<AMapLocation?>?> {
    override fun invoke(): CopyOnWriteArraySet<Continuation<AMapLocation?>?> {
        return CopyOnWriteArraySet()
    }
}
