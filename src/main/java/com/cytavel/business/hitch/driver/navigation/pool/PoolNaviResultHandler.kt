/*
 * Handles a navigation configuration result by showing a map-choice dialog:
 * HitchNaviSelectRnDialog when result.d() is true, otherwise PoolNaviChooseMapDialog. Both read
 * the owner's navigation entity, start-address flag and order status, and load address items from
 * the owner only on demand.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.hitch.business.order.navigation.HitchNaviSelectRnDialog
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * Implements the function type itself, so an instance can be passed wherever a NaviConfigResult
 * callback is expected.
 */
class PoolNaviResultHandler(
    private val owner: PoolNaviActivity
) : (HitchNaviExperiment.NaviConfigResult) -> Unit {
    override fun invoke(result: HitchNaviExperiment.NaviConfigResult) {
        // Kept as a lambda so the legacy dialog is built only when needed and can be handed to the
        // new dialog as its fallback; each run creates a fresh dialog.
        val showLegacyDialog = {
            val dialog =
                PoolNaviChooseMapDialog.newInstance(
                    owner.navigationEntity,
                    owner.hasStartAddress,
                    result.a(),
                    result.b(),
                    result.c()
                )
            dialog.setOrderStatus(owner.orderStatus.toString())
            dialog.setAddressItemsProvider { owner.loadAddressItems() }
            dialog.show(owner.supportFragmentManager)
        }
        if (result.d()) {
            HitchNaviSelectRnDialog.show(
                owner = owner,
                scene = HitchNaviExperiment.NaviScene.INNER_NAVI,
                naviConfigResult = result,
                naviRequest = NaviRequest(),
                mapParams = PoolNaviChooseMapDialog.buildMapParams(
                    owner.navigationEntity,
                    owner.orderStatus.toString(),
                    owner.packageId
                ),
                callback = toSelectCallback(owner, owner.navigationEntity, owner.hasStartAddress) {
                    owner.loadAddressItems()
                },
                fallbackToLegacyDialog = showLegacyDialog
            )
        } else {
            showLegacyDialog()
        }
    }
}
