/*
 * Answers the two buttons of the arrive-at-destination tips dialog: confirm sends the arrival
 * request, and cancel puts the slide control back.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 司机点击到达目的地提示弹窗的回调
 * */
class ArriveDestTipsCallback(private val fragment: HitchDriverMapOrderDetailFragment) : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {

    override fun onRightClick() {
        // Each click starts a new collection in the fragment's lifecycleScope, which stops when
        // the fragment is destroyed; every emission goes to a fresh ClickArriveDestResultHandler.
        fragment.vm.driverArriveDest(fragment.passengerJourneyGuid)
            .onEach { ClickArriveDestResultHandler(fragment)(it) }
            .launchIn(fragment.lifecycleScope)
    }

    override fun onLeftClick() {
        // reset拖动
        fragment.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
    }
}
