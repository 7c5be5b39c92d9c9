/*
 * Supplies a new, empty, thread-safe copy-on-write set to hold coroutine continuations that wait
 * for a nullable AMapLocation.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.amap.api.location.AMapLocation
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation

/**
 * 协程Continuation列表
 */
internal data object ContinuationListFactory : () -> CopyOnWriteArraySet<Continuation<AMapLocation?>> {
    override fun invoke() = CopyOnWriteArraySet<Continuation<AMapLocation?>>()
}
