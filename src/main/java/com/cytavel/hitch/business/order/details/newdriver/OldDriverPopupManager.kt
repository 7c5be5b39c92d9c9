/*
 * Keeps one app-wide popup and tips state for a single passenger order at a time. updateOrderGuid
 * resets that state when the guid changes, and dismissPopup writes status 2 into tipsInfo through
 * updateTipsStatus.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.widget.PopupWindow

import com.cytavel.hitch.business.model.model.HitchTipsInfo

object OldDriverPopupManager {

    var popupWindow: PopupWindow? = null

    var tipsShown = false

    private var paxOrderGuid: String? = null

    var tipsInfo: HitchTipsInfo = HitchTipsInfo()

    fun updateOrderGuid(paxOrderGuid: String) {
        // Calling again with the same guid does nothing, so the current popup and tips survive
        // repeated calls for one order.
        if (this.paxOrderGuid != paxOrderGuid) {
            dismissPopup()
            tipsShown = true
            tipsInfo = HitchTipsInfo()
            this.paxOrderGuid = paxOrderGuid
        }
    }

    fun dismissPopup() {
        // A popup that exists but is not showing stays referenced, and its status is left
        // unchanged.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            popupWindow = null
            updateTipsStatus(2)
        }
    }

    fun reset() {
        dismissPopup()
        tipsShown = false
        paxOrderGuid = null
        tipsInfo = HitchTipsInfo()
    }

    fun updateTipsStatus(status: Int) {
        // copy replaces only status and keeps every other field of tipsInfo.
        tipsInfo = tipsInfo.copy(status = status)
    }
}
