package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitchplatform.utils.mapOrderState
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * 司机订单详情（预下单）页面
 */
class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    private var stateFlag = false

    private var extraText: String? = null

    private var packagePreOrderDetail: DriverPackagePreOrderDetail? = null

    private var pendingText: String? = null

    private fun ensureLocationEnable(block: () -> Unit)//继续接单
    {
        coroutine.launch {
            val driverMatchInfo = presenter.driverMatchInfo
            val type = HitchSPConfig.getSpHandle(context).getInt(driverMatchInfo?.matchOrder?.journeyId, 0)
            // The pop type is stored per journey id and reads 0 when absent. At or below the
            // no-check type the block runs at once, with no permission check.
            if (type <= PType.P_CHECK_NOT.permissionsPopType) {
                block.invoke()
                return@launch
            }

            val hasLocationPermission = isLocationAuthorized()//是否已授予定位权限
            val hasAlwaysLocationPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(mActivity)//是否已始终允许定位权限
            val hasRecordAudioPermission = VehiclePermissionDelegate.hasRecordAudioPermission(mActivity)//是否已录音权限
            // In every branch the block runs only when the needed permissions are granted.
            // Otherwise a dialog is shown and the block is not run in this call, so the order
            // stays unconfirmed.
            when (type) {
                PType.P_CHECK_LOCATION.permissionsPopType -> {
                    // Plain location permission is not enough; background ("always") location is
                    // also needed.
                    if (!hasLocationPermission || !hasAlwaysLocationPermission) {
                        val title = "为保障行程安全，授权“始终”允许定位才能接单"
                        HitchBackgroundLocationDialog().setTitle(title)
                            .setUbtParams(hashMapOf("pax_guid" to (presenter.driverMatchInfo?.matchOrder?.journeyId
                                ?: ""), "driv_guid" to (presenter.driverMatchInfo?.driverGuid
                                ?: "")))
                            .show(childFragmentManager)
                    } else {
                        block.invoke()
                    }
                }
                PType.P_CHECK_RECORD_AUDIO.permissionsPopType -> {
                    if (hasRecordAudioPermission) {
                        block.invoke()
                    } else {
                        // the first argument keeps its default value
                        val dialog = HitchRequireLocationRecordDialog.newInstance(
                            hasRecordAudioAuthorize = true,
                            ubtParam = UBTParam(
                                passengerId = presenter.driverMatchInfo?.matchOrder?.journeyId
                                    ?: "",
                                driverId = presenter.driverMatchInfo?.driverGuid ?: ""
                            )
                        )
                        // Confirming only closes the dialog, and the block does not run from here.
                        dialog.setOnConfirmListener { dialog.dismiss() }
                        dialog.show(childFragmentManager)
                    }
                }
                PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType -> {
                    // A missing activity counts as 0, meaning the dialog has not been shown.
                    val hasShown = mActivity?.let {
                        HitchSPConfig.getSpHandle(it)
                            .getInt(HitchSPConfig.requireLocationRecordDialogKey(), 0)
                    } ?: 0
                    val hasPermission = hasLocationPermission && hasAlwaysLocationPermission && hasRecordAudioPermission

                    // The dialog must have been shown once before, even when all three permissions
                    // are already granted.
                    if (hasShown != 0 && hasPermission) {
                        block.invoke()
                    } else {
                        val dialog = HitchRequireLocationRecordDialog.newInstance(
                            hasLocationAuthorize = !hasLocationPermission || !hasAlwaysLocationPermission,
                            hasRecordAudioAuthorize = !hasRecordAudioPermission || hasShown == 0,
                            ubtParam = UBTParam(
                                passengerId = presenter.driverMatchInfo?.matchOrder?.journeyId
                                    ?: "",
                                driverId = presenter.driverMatchInfo?.driverGuid ?: ""
                            )
                        )
                        // The dialog is dismissed here only while some permission is missing and
                        // the fragment is still attached.
                        dialog.setOnConfirmListener {
                            if (!hasPermission && isAdded) {
                                dialog.dismiss()
                            }
                        }
                        dialog.show(childFragmentManager)
                    }
                }
            }
        }
    }

    private fun buildPassengerOrderMap(index: Int, orderIds: String): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            // Index 0 adds the first passenger id and index 1 the second. Any other index, e.g. 2,
            // yields only {"order_status": "00"}.
            put("order_status", "00")
            if (index == 0) {
                put("first_passenger_order_id", orderIds)
            }
            if (index == 1) {
                put("second_passenger_order_id", orderIds)
            }
        }

    private fun confirmOrder(cardType: Int) {
        // This is set before the click-block check, so it happens even when the click is
        // swallowed.
        presenter.setEpidemicSituationType(1)
        // The result is nullable, and only an explicit true stops the click. Null goes on.
        if (blockFragmentClickEvent(true) == true)
        {
            return
        }

        // The pooled-order path skips the receive event and the permission flow.
        if (presenter.selectedPoolOrder != null)//组单页接单
        {
            confirmOrder(true)
        } else {
            presenter.receiveOrderUbt()
            if (HitchSPConfig.getSpHandle(context)
                    .getInt(presenter.driverMatchInfo?.matchOrder?.journeyId, 0)
                == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType
            ) {
                // This is null when there is no activity. Null is not 0, so the upload below then
                // sends 1.
                val hasRequire = mActivity?.let {
                    HitchSPConfig.getSpHandle(it)
                        .getInt(HitchSPConfig.requireLocationRecordDialogKey(), 0)
                }
                // This reports before the permission flow, so it is sent even if a dialog then
                // blocks the confirm.
                uploadRecordAuth(
                    if (hasRequire == 0) 0 else 1,
                    2,
                    presenter.driverMatchInfo?.matchOrder?.journeyId ?: ""
                )
            }
            ensureLocationEnable {
                // The confirm waits until the lifecycle is at least CREATED.
                lifecycleScope.launchWhenCreated {
                    presenter.confirmOrder(cardType)
                }
            }
        }
    }

    private fun setPrePoolingEnter(matchDriverInfo: MatchDriverInfo) {
        val state = mapOrderState(matchDriverInfo.type)
        // Only mapped states 7 to 14 get the entry. Other states, e.g. 6 or 15, leave the view
        // untouched.
        if (state !in 7..14) return

        coroutine.launch {
            // There is no view once it has been destroyed, and then nothing is shown.
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.let { preView ->
                // hidden when re-pooling is hidden, or for a car pool order with pooling enabled not coming from source 2
                val showEnter = !matchDriverInfo.hideRePool &&
                    !(matchDriverInfo.matchOrder?.isCarPool() == 1 && HitchSp.config().isPoolingEnabled() &&
                        matchDriverInfo.poolingFrom != 2)
                preView.showPrePoolingEnter(
                    showEnter,
                    matchDriverInfo,
                    presenter.beforeSource
                )
            }
        }
    }

    companion object {
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val FROM_TYPE_KEY = "from_type"
        const val DEFAULT_PEER_STATUS = "1"
        const val CALL_FAILED_TIP = "呼叫失败，请重试"
    }
}
