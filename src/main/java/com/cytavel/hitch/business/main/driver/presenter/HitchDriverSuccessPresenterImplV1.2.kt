package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplV1(
    val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNew {

    companion object {
        const val DEFAULT_MODE = 0
    }

    private var historyKeywords = arrayListOf<String>()

    private var requestParam: RequestType2Param? = null

    private var acrossCityRequestParam: RequestType3Param? = null

    private var lastSceneId: Int? = null

    private var lastSelectedData: DriverLastSelectedData? = null

    private var cityConfigList: MutableList<CommonCityConfigEntity>? = null

    private var cityType = DEFAULT_MODE

    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var selectedAddress: HitchRouteAddress? = null

    private var loadJob: Job? = null

    private var pageEntry: String? = null

    private var discoveryEnabled = true


    private fun trackHomepageFilter(type: Int, keyword: String?) {
        // Types 0 and 1 map to tab labels; any other type is tracked with an empty tab.
        val tab = when (type) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            else -> ""
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION,
            "search_content" to keyword,
            "pageEntry" to if (pageEntry == "0") "1" else "2",
            "tab" to tab
        )
    }

    private fun joinText(willUseIntercity: Boolean, prefix: String?, suffix: String?): String {
        // When willUseIntercity is false only suffix is used. Kotlin concatenates a null operand
        // as the text "null", so joinText(true, null, "X") gives "nullX".
        return (if (willUseIntercity) prefix else "") + suffix
    }

    // Reacts to a failed trip publish according to the returned error code
    private fun driverPublishFail(
        errorCode: Int,
        msg: String?,
        autoPublishData: AutoPublishData?,
        errorDialogData: ErrorDialogData?
    ) {
        // Without an attached context no failure UI is shown at all.
        val context = context ?: return
        when (errorCode) {
            222 -> {
                HitchSimpleDialog(context).Builder()
                    .setTitle(getString(R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                    .setPositiveText(getString(R.string.hitch_i_know))
                    .setPositiveClick {
                    }
                    .setNegativeText(getString(R.string.hitch_read_rule))
                    .setNegativeClick {
                        driverPublishFailRule(context)
                    }
                    .build().show()
            }
            217 -> {
                coroutine.launch {
                    driverPublishFailTask(context)
                }
            }
            275 -> {
                HitchConfirmPhoneActivity.start(context)
            }
            100000 -> {
                HitchDialogUtils.showPublishError(context, errorDialogData, "homepage_publish")
            }
            338 -> {
                // Code 338 treats a non-empty msg as a URL to open; only when msg is null or empty
                // does the user get a generic failure toast.
                var handled = false
                if (!msg.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, msg)
                    handled = true
                }
                if (!handled) {
                    context.showToast("发布行程失败，请稍后再试")
                }
            }
            400 -> {
                // Code 400 passes msg on to loadRecoverInfo, and only when msg is non-null.
                msg?.let { loadRecoverInfo(it) }
            }
            10000 -> {
                HitchFaceAuthManager.startFaceAuth(context, msg,
                    object : IFaceAuth.OnAuthListener {
                        override fun onSuccess(data: AuthSuccessData) {
                            view.showMessage(context.getString(R.string.hitch_srrz_success))
                            // After face verification succeeds, the interrupted auto-publish is
                            // retried if its data was passed in; otherwise the page state is
                            // reset.
                            if (autoPublishData == null) {
                                resetState()
                            } else {
                                onAutoPublish(autoPublishData)
                            }
                        }

                        override fun onFail(code: String, tip: String?) {
                            // An empty or null tip falls back to the generic face-auth failure
                            // text.
                            context.showToast(
                                if (tip.isNullOrEmpty()) getString(
                                    R.string.hitch_face_auth_fail
                                ) else tip
                            )
                        }
                    })
            }
            else -> {
                var handled = false
                // handled becomes true whenever autoPublishData is present, even if an address is
                // missing and nothing opens, so the toast below is skipped in that case.
                if (autoPublishData != null) {
                    if (autoPublishData.startAddress != null && autoPublishData.endAddress != null) {
                        HitchPublishDriverActivity.start(
                            context,
                            autoPublishData.startAddress,
                            autoPublishData.endAddress,
                            autoPublishData.startTime,
                            autoPublishData.passengerCount,
                            needReSelectEnd = true
                        )
                    }
                    handled = true
                }
                if (!handled) {
                    // A null msg still shows a toast, with empty text.
                    context.showToast(msg ?: "")
                }
            }
        }
    }

    private suspend fun driverPublishFailTask(context: Context) {
        // Switches to Main so the dialog is shown on the UI thread whatever dispatcher the
        // launching coroutine uses.
        withContext(Dispatchers.Main) {
            showDriverPublishFailTask(context)
        }
    }

    private fun driverPublishFailRule(context: Context) {
        HitchWebStarter.startUrl(context, "")
    }

    private fun showDriverPublishFailTask(context: Context) {
        HitchDialogUtils.showAlertDialog(context)
    }

    private fun entranceDetail(detail: DriverOrderDetail?, buttonVisible: Boolean) {
        val that = context ?: return

        // A null detail or null guid opens the match page with an empty journey guid.
        val journeyGuid: String = detail?.let{ it.driverJourneyGuid } ?: ""
        HitchMatchDriverActivity.startWithLine(
            that, journeyGuid, true, stopOver = true, guidePoint = true,
            backToHome = buttonVisible
        )
    }

}
