/*
 * List row for a multi-item adapter, carrying a kind and an optional route.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute

class CommonRouteEntity(var type: Int, var route: HitchRoute?) : MultiItemEntity {

    companion object {
        const val TYPE_ORDER = 1
        const val TYPE_ADD = 2
    }

    /**
     * Returns type as given, unchecked against the two constants.
     */
    override fun getItemType(): Int {
        return type
    }
}
