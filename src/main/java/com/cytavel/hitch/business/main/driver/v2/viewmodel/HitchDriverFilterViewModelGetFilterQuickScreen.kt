/*
 * Fetches quick-screen filter items for a source from the repository, stores them in the view
 * model and refreshes the quick-screen UI.
 */
package com.cytavel.hitch.business.main.driver.v2.viewmodel

import com.cytavel.hitch.business.model.driver.HitchDriverFilterQuickScreenRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 获取筛选-快捷筛选项
 *
 * @param source 数据来源
 */
suspend fun HitchDriverFilterViewModel.getFilterQuickScreen(
    source: Int,
) {
    val request = HitchDriverFilterQuickScreenRequest(
        source = source
    )
    HitchDriverRepo.getFilterQuickScreen(request).let { result ->
        val data = result.data
        val allItemEntities = data?.filterItems
        // Nothing changes on a failed result, a null or empty item list, or a null UI state.
        if (result.isSuccess() && !allItemEntities.isNullOrEmpty() && uiState.value != null) {
            // Source 2 stores the items as all item entities and source 3 as intercity selections;
            // any other source is ignored.
            when(source) {
                2 -> {
                    setAllItemEntities(allItemEntities)
                    updateQuickScreenUi()
                }
                3 -> {
                    setIntercityFilterSelects(allItemEntities)
                    updateQuickScreenUi()
                }
                else -> {}
            }
        }
    }
}
