/*
 * Declares the one-off UI events of the common-address screen as subclasses of an open base
 * implementing UISingleEvent, so a consumer branches on the concrete type;
 * ShowRetainCloudSyncDialogEvent is one shared object with no payload.
 */
package com.cytavel.poi.business.commonaddr.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * Open rather than sealed, so a when over these events needs an else branch.
 */
open class HLPHPOICommonAddressUISingleEvent : UISingleEvent {
    ///显示弹窗,展示「编辑」&「删除」两个选项
    data class ShowCommonAddressActionSheetEvent(
        val addressEntity: CommonAddressRvEntity,
        val ubtPosition: Int
    ) : HLPHPOICommonAddressUISingleEvent()

    ///显示保留弹窗
    object ShowRetainCloudSyncDialogEvent : HLPHPOICommonAddressUISingleEvent()

    ///打开搜索页
    data class OpenSearchActivityEvent(val addressType: Int, val isModify: Boolean = false) :
        HLPHPOICommonAddressUISingleEvent()

    ///完成常用地址选择
    data class CompleteSelectAddressEvent(val address: HLPHPOICommonAddress) :
        HLPHPOICommonAddressUISingleEvent()

    data class ToastSingleEvent(val message: String) : HLPHPOICommonAddressUISingleEvent()
}
