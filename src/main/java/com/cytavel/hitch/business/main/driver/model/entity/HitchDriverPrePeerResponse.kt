/*
 * Dialog response bound from JSON with unknown keys ignored. dialogType is compared against
 * DIALOG_TYPE_EXCLUSIVE (0) or DIALOG_TYPE_PEER (1). Every field is nullable, so a missing key
 * stays null.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPrePeerResponse {

    var dialogType: Int? = null

    var peerDialogInfo: HitchPeerInfo? = null

    var dialogInfoList: List<HitchPeerDialogInfo>? = null

    // 同行弹窗确认按钮文案
    var warnButtonText: String? = null

    companion object {
        /**
         * 专享卡
         */
        const val DIALOG_TYPE_EXCLUSIVE = 0

        /**
         * 剩余次数
         */
        const val DIALOG_TYPE_PEER = 1
    }

}
