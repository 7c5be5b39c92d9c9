/*
 * Holds the immutable state for the extra ride remarks dialog, with its headings, remark list and
 * confirm label.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState

data class HitchPaxPublishRemarkUIState(
    val title: String = "更多乘车备注",           // 标题
    val subTitle: String = "如有以下情况，请如实告诉车主",    // 副标题
    val remarksList: List<RemarkModel> = emptyList(),      // 备注列表
    val buttonTitle: String = "确认"
) : UIState
