/*
 * Reads the cached cancel dialog JSON and parses it into an entity, returning null when the cache
 * is missing or empty.
 */
package com.cytavel.hitch.business.order.cancel

import android.text.TextUtils
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun showDialogFromCacheSuspend(): OrderCancelDialogEntity? {
    val cache = HitchSp.orderCancelDialogCache().read()?.takeIf { !TextUtils.isEmpty(it) }
    return cache?.let { JsonWrapper.fromJson(it, OrderCancelDialogEntity::class.java) }
}
