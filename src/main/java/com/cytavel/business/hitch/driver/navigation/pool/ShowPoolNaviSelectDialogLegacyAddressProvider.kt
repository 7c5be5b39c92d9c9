/*
 * Supplies address items loaded by the dialog's activity, or null when that activity is missing or
 * not a PoolNaviActivity.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem

internal
class ShowPoolNaviSelectDialogLegacyAddressProvider(private val dialog: PoolNaviChooseMapDialog) : () -> List<PoolNaviAddressItem>? {

    override operator fun invoke(): List<PoolNaviAddressItem>? =
        (dialog.getActivity() as? PoolNaviActivity)?.loadAddressItems()
}
