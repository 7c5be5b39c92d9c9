/*
 * Applies the filter mode index to the fragment, then marks the same index as selected in the
 * filter header if the view exists.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView

/**
 * 司机端新首页：选择筛选模式并同步筛选头部的选中项
 *
 * @param index 筛选模式
 */
internal class FilterModeSelect(private val fragment: HitchDriverAuthSuccessFragmentV2, private val index: Int) : () -> Unit {
    override fun invoke() {
        fragment.setFilterMode(index)
        fragment.view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(index)
    }
}
