/*
 * Runs DiffUtil.calculateDiff on a MapMenuDiffCallback built from the fragment's mNewMenuData and
 * the adapter's current data, which holds the old menu. The adapter itself is not changed here.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.adapter.HitchDriverMapNavigationMenuAdapter
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.adapter.MapMenuDiffCallback

/**
 * @param adapter 老菜单
 * @return DiffResult 新旧菜单的差异
 */
fun HitchDriverMapOrderDetailFragment.calculateMenuDiff(
    adapter: HitchDriverMapNavigationMenuAdapter
): DiffUtil.DiffResult {
    return DiffUtil.calculateDiff(MapMenuDiffCallback(mNewMenuData, adapter.data))
}
