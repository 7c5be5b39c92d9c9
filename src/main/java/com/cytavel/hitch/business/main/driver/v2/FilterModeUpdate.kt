/*
 * Sets the fragment's filter mode only, leaving the filter header selection unchanged.
 */
package com.cytavel.hitch.business.main.driver.v2

/**
 * 更新筛选模式
 *
 * @param index 筛选模式
 */
internal class FilterModeUpdate(private val fragment: HitchDriverAuthSuccessFragmentV2, private val index: Int) : () -> Unit {
    override fun invoke() {
        fragment.setFilterMode(index)
    }
}
