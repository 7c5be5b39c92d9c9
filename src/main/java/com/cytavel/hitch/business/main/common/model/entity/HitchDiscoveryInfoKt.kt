/*
 * Builds a HitchDiscoveryInfo with the same total and a fresh list; Java callers reach it through
 * the class name HitchDiscoveryInfoKt.
 */
@file:JvmName("HitchDiscoveryInfoKt")

package com.cytavel.hitch.business.main.common.model.entity

fun HitchDiscoveryInfo.deepCopy(): HitchDiscoveryInfo {
    val originItemList = this.itemList
    val originTotal = this.total

    val currentItemList = arrayListOf<HitchDiscoveryItem>()
    if (originItemList.isNotEmpty()) {
        // The items themselves are shared; only which items belong to each list is independent.
        currentItemList.addAll(originItemList)
    }

    return HitchDiscoveryInfo(
            total = originTotal,
            itemList = currentItemList
    )
}
