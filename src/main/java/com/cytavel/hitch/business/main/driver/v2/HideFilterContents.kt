/*
 * Hides both the city and intercity filter content views, each only if the fragment's view
 * contains it, then posts the same delayed filter state reset the single-panel hide paths use.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

/**
 * 隐藏市内和城际筛选内容
 */
internal fun hideFilterContents(fragment: HitchDriverAuthSuccessFragmentV2) {
    fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)?.hide()
    fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.hide()
    // 具体操作更新完毕后再更新筛选状态
    fragment.uiHandler.postDelayed({
        // Scheduled about 300 ms out whether or not either view was found.
        fragment.resetFilterState()
    }, 300)
}
