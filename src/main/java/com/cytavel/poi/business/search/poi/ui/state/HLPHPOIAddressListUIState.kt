package com.cytavel.poi.business.search.poi.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState

/**
 * <pre>
 * 描述：
 * 列表页UIState
 * 1. 地址列表数据
 * 2. 当前是否正处于搜索中状态
 * 3. 当前是否处于异常状态
 * </pre>
 */
data class HLPHPOIAddressListUIState(
    /**
     * addressListState
     */
    val addressListState: List<IHLPHPOIAddressListItemBaseState>? = null,
    /**
     * searchingState
     * 当前正处于搜索中
     */
    val searchingState: String? = null,
    /**
     * exceptionState
     * 当前处于异常状态
     */
    val exceptionState: HLPHPOIAddressListExceptionState? = null,
    /**
     * 是否显示悬浮的地址反馈入口
     */
    val floatFeedbackVisible: Boolean = false,
) : UIState
