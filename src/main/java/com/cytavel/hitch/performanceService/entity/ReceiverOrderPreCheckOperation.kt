/*
 * Runs the checks a driver must pass before taking an order and reports the outcome, with the
 * pickup address, through a callback. execute first uploads the recording-authorization state when
 * the journey's stored pop type asks for both location and audio. It then passes its continuation
 * to ensureLocationEnable, which either runs it or shows a permission dialog instead. The
 * continuation runs ReceiverOrderPreDialogOperation, then LocationAddrOperation for an address,
 * then an optional phone check, before reporting success. Work is launched on the activity's
 * lifecycleScope and on param.coroutine, so nothing runs unless context is an AppCompatActivity.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * Description: 接单前检查
 */
class ReceiverOrderPreCheckOperation(
    override var param: ReceiverOrderPreCheckServiceParam
) : IBaseAtomicService<Pair<Boolean, HitchRouteAddr>, ReceiverOrderPreCheckServiceParam> {

    val context: Context = param.context

    private val mActivity by lazy { context as? AppCompatActivity }

    /**
     * Hard cast, unlike the neighbouring safe casts; it is only read inside code launched from the
     * activity's lifecycleScope, where the cast has already succeeded.
     */
    private val fragmentManager: FragmentManager by lazy { (context as AppCompatActivity).supportFragmentManager }

    private val lifeScope by lazy { (context as? AppCompatActivity)?.lifecycleScope }

    /**
     * Lazy, so the verifier is first built at the phone check, which is reached only when
     * needCheckPhone is true.
     */
    private val mPhoneVerification by lazy {
        PhoneVerification(context).setSourceType(2)
    }

    companion object {
        /**
         * Sent to the callback when the location lookup returns no address.
         */
        const val ERROR_CODE_NO_ADDRESS_INFO = -1
        const val ERROR_CODE_2 = -2
        const val ERROR_CODE_3 = -3
    }

    /**
     * Reads the per-journey pop type, defaulting to 0, and runs block directly when it is not
     * above P_CHECK_NOT. Otherwise block runs only if the permissions for that type are granted.
     * When a dialog is shown instead, block is not run, and the caller's flow ends there.
     */
    private fun ensureLocationEnable(
        block: () -> Unit
    ) {
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            val spKey = HitchSPConfig.getSpHandle(context).getInt(param.journeyId, 0)
            if (spKey > PType.P_CHECK_NOT.permissionsPopType) {
                // The permission states are read once, before branching, so every branch decides
                // on the same state.
                val isLocationEnabled = isLocationEnabled()
                val hasLocationPermission =
                    VehiclePermissionDelegate.hasLocationPermission(context)
                val hasAudioPermission =
                    VehiclePermissionDelegate.hasRecordAudioPermission(context)
                // A stored value above P_CHECK_NOT that matches none of these branches neither
                // runs block nor shows a dialog.
                when (spKey) {
                    PType.P_CHECK_LOCATION.permissionsPopType -> {
                        // Both the system location service and the app's location permission are
                        // required.
                        if (isLocationEnabled && hasLocationPermission) {
                            block()
                        } else {
                            val dialog = HitchBackgroundLocationDialog()
                                .setTitle("为保障行程安全，授权“始终”允许定位才能接单")
                                .setUbtParams(
                                    hashMapOf(
                                        "pax_guid" to param.journeyId,
                                        "driv_guid" to param.driverGuid
                                    )
                                )
                            dialog.show(fragmentManager)
                        }
                    }
                    PType.P_CHECK_RECORD_AUDIO.permissionsPopType -> {
                        if (hasAudioPermission) {
                            block()
                        } else {
                            // Called with the same flag values the combined branch produces when
                            // location is fine and audio is missing: first false, second true.
                            val dialog = HitchRequireLocationRecordDialog.newInstance(
                                false,
                                true,
                                UBTParam(
                                    param.journeyId,
                                    param.driverGuid
                                )
                            )
                            // On confirm, opens the app's system permission settings through
                            // AndPermission, wrapped in runNoQuickClick.
                            dialog.setOnConfirmListener {
                                runNoQuickClick{
                                    dialog.context?.run { AndPermission.with(this).runtime().setting().start() }
                                }
                            }
                            dialog.show(fragmentManager)
                        }
                    }
                    PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType -> {
                        // The stored cancel-dialog flag; it falls back to 0 when there is no
                        // activity or no stored value, and confirming the dialog below sets it to
                        // 1.
                        val recordDialogCancel =
                            mActivity?.let { HitchSPConfig.getSpHandle(it) }?.getInt(
                                HitchSPConfig.SP_WHETHER_SHOW_CANCEL_DIALOG,
                                0
                            ) ?: 0
                        val isAllPermissionOpened = isLocationEnabled && hasLocationPermission && hasAudioPermission
                        // Both conditions must hold. For example, with all three permissions
                        // granted but the flag still 0, the dialog is still shown with arguments
                        // false and true, so the user must confirm once.
                        if (recordDialogCancel != 0 && isAllPermissionOpened) {
                            block()
                        } else {
                            val dialog = HitchRequireLocationRecordDialog.newInstance(
                                !isLocationEnabled || !hasLocationPermission,
                                !hasAudioPermission || recordDialogCancel == 0,
                                UBTParam(
                                    param.journeyId ?: "",
                                    param.driverGuid ?: ""
                                )
                            )
                            dialog.setOnConfirmListener {
                                // Records an authorization status of 1 with action type 1 for this
                                // journey.
                                uploadRecordAuth(1, 1, param.journeyId?:"")
                                mActivity?.let { HitchSPConfig.getSpHandle(it) }?.putInt(HitchSPConfig.SP_WHETHER_SHOW_CANCEL_DIALOG, 1)
                                // When everything was already granted, confirming only stores the
                                // flag and uploads; block is still not run from this dialog.
                                if (!isAllPermissionOpened) {
                                    runNoQuickClick{
                                        dialog.context?.run { AndPermission.with(this).runtime().setting().start() }
                                    }
                                }
                            }
                            dialog.show(fragmentManager)
                        }
                    }
                }
            } else {
                block()
            }
        }
    }

    private fun isLocationEnabled(): Boolean {
        // Returns false when there is no activity or application to check against.
        return mActivity?.application?.run {
            isLocationEnabled(
                this
            )
        } ?: false
    }
    /**
     * Uploads the audio authorization for a journey. openState is 1 only if the record-audio
     * permission is granted when the coroutine runs. launchWhenResumed delays the upload until the
     * activity is resumed.
     */
    internal fun uploadRecordAuth(
        soundAuthStatus: Int = 0,
        soundActionType: Int = 1,
        paxJourneyGuid: String= ""
    ) {
        (context as? AppCompatActivity)?.lifecycleScope?.launchWhenResumed {
            val openState = if (mActivity?.let { VehiclePermissionDelegate.hasRecordAudioPermission(it) } == true) 1 else 0
            HitchDriverRepo.saveUploadDoundRecordAuth(
                openState,
                soundAuthStatus,
                soundActionType,
                paxJourneyGuid
            )
        }
    }

    override fun execute(callback: (Resource<Pair<Boolean, HitchRouteAddr>>) -> Unit) {
        // In the combined location-and-audio mode, an upload with action type 2 is sent before any
        // permission gating.
        if (HitchSPConfig.getSpHandle(context).getInt(
                param.journeyId,
                0
            ) == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType
        ) {
            val recordDialogCancel = mActivity?.let { HitchSPConfig.getSpHandle(it) }
                ?.getInt(
                    HitchSPConfig.SP_WHETHER_SHOW_CANCEL_DIALOG,
                    0
                )
            // A null flag, when there is no activity, falls into else and yields 1, the same as a
            // stored 1.
            val soundAuthStatus = when (recordDialogCancel) {
                0 -> 0
                else -> 1
            }
            uploadRecordAuth(soundAuthStatus, 2, param.journeyId?:"")
        }
        // Everything below runs only after ensureLocationEnable lets block through.
        ensureLocationEnable {
            lifeScope?.launchWhenResumed {
                // When info is null, nothing runs and the callback is never invoked.
                param.info?.let { info->
                    // Order source reported to the pre-check dialog
                    val source = when(info.poolingFrom) {
                        // poolingFrom takes precedence over type. For example, poolingFrom 2 gives
                        // 5 whatever the type, while poolingFrom 0 with type 3 gives 3, and any
                        // other type gives null.
                        1 -> 4
                        2 -> 5
                        else -> {
                            when(info.type) {
                                1 -> 1
                                2 -> 2
                                3 -> 3
                                else -> null
                            }
                        }
                    }
                    val dialogParam =
                        ReceiverOrderPreDialogParam(context).apply {
                            driverGuid = info.driverGuid
                            // A missing matchOrder yields an empty journeyId and isCarPool of -1.
                            journeyId = info.matchOrder?.journeyId ?: ""
                            isCarPool = info.matchOrder?.isCarPool
                                ?: -1
                            peerStatus = info.peekStatus
                            this.source = source
                        }
                    ReceiverOrderPreDialogOperation(
                        dialogParam
                    ).execute {
                        // The peek status returned by the dialog operation is written back onto
                        // info.
                        info.peekStatus = it.data?.second
                        // Only a result whose first value is true moves on to the location lookup;
                        // otherwise the callback is never invoked.
                        if (it.data?.first == true) {
                            context.showActivityLoading()
                            val locationParam =
                                LocationAddrServiceParam(context)
                            locationParam.needRetry = true
                            LocationAddrOperation(
                                locationParam
                            ).execute {
                                // The remaining steps run on param.coroutine once it is at least
                                // created, and only if it is non-null.
                                param.coroutine?.launchWhenCreated {
                                    context.hideActivityLoading()
                                    val addrInfo = it.data?.first
                                    if (addrInfo == null) {
                                        callback(Resource.newError(null, ERROR_CODE_NO_ADDRESS_INFO))
                                        return@launchWhenCreated
                                    }
                                    //不需要校验手机号时直接放行，回调允许接单结果
                                    if (!param.needCheckPhone) {
                                        callback(Resource.newSuccess(Pair(true, addrInfo)))
                                        return@launchWhenCreated
                                    }
                                    // A second loading indicator covers the phone verification.
                                    context.showActivityLoading()
                                    //手机号校验
                                    val success =
                                        mPhoneVerification.dealVerificationResult(
                                            param.phoneVerificationTask?.await() ?: true
                                        )
                                    // On failure, no callback is sent and only the loading
                                    // indicator is hidden.
                                    if (success) {
                                        callback(Resource.newSuccess(Pair(true, addrInfo)))
                                    }
                                    context.hideActivityLoading()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
