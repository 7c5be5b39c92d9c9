/*
 * Lists, as one sealed hierarchy, every user action the common-address screen can send into its
 * MVI flow, so a `when` over it can cover each case exhaustively; objects carry no data, data
 * classes carry the affected address row or flag.
 */
package com.cytavel.poi.business.commonaddr.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOICommonAddressUIAction : UIAction {

    object ListInitAction : HLPHPOICommonAddressUIAction()

    data class RvOverlappedAction constructor(val overlapped: Boolean) : HLPHPOICommonAddressUIAction()

    /**
     * Pairs the existing list row with its replacement address; `addressType` is a plain Int with
     * no range enforced here.
     */
    data class ChangeAddressAction constructor(
        val addressType: Int,
        val oldAddress: CommonAddressRvEntity,
        val newAddress: HLPHPOIAddress,
    ) : HLPHPOICommonAddressUIAction()

    data class AddAddressAction constructor(
        val addressType: Int,
        val address: HLPHPOIAddress,
    ) : HLPHPOICommonAddressUIAction()

    data class ModifyAddressClickAction constructor(val address: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    data class ClickItemAction constructor(val address: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    data class DeleteAddressClickAction constructor(val address: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    /**
     * `ubtPosition` is passed through unchecked.
     */
    data class ItemMoreActionClickAction constructor(val address: CommonAddressRvEntity, val ubtPosition : Int) : HLPHPOICommonAddressUIAction()

    object AddCommonAddressButtonClickAction : HLPHPOICommonAddressUIAction()

    /**
     * Holds the same Boolean as `CloudSyncSwitchCheckedAction`, but as a separate type, so a
     * handler can tell a confirmation from a switch toggle.
     */
    data class TurnoffCloudSyncConfirmAction constructor(val syncOn: Boolean) : HLPHPOICommonAddressUIAction()

    data class CloudSyncSwitchCheckedAction constructor(val syncOn: Boolean) : HLPHPOICommonAddressUIAction()

}
