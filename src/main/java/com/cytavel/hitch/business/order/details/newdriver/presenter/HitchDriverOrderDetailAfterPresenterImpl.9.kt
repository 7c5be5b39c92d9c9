package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplyPopupsReq
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityUIState
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.magiccube.utils.notEmptyAndNotBlank
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverOrderDetailAfterPresenterImpl : AbstractMustLoginPresenter(),
    HitchDriverOrderDetailAfterPresenter {

    /**
     * This holds the most recently created apply dialog from either show method.
     */
    private var applyPlatformJoinDialog: HitchApplyPlatformJoinDialog? = null

    var driverOrderDetail: DriverOrderDetail? = null

    var driverPaxJourney: DriverPaxJourney? = null

    var poolPaxArray: ArrayList<DriverPaxJourney> = ArrayList()

    override fun showApplyPlatformJoin() {
        // Only an explicit true takes the pre-blame path; a null journey or a null flag falls
        // through to the direct apply request.
        if (driverPaxJourney?.showPreBlameEntrance == true) {
            // Load the pre-blame popup and show the platform intervention dialog
            coroutine.launch {
                view.showLoading()
                val preBlameReq = HitchBlameBeforeApplyPopupsReq().apply {
                    this.roleType = 2
                    this.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty()
                    // The user id is read off the main thread. Any exception there leaves it
                    // empty, so the popup request is still sent.
                    this.userNewId = withContext(Dispatchers.IO) {
                        try {
                            HitchUserInfoCacheService.getUserNewId()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    }
                }

                val preBlameData = HitchCommonRepo.hitchBlameBeforeApplyPopups(preBlameReq)
                // Loading is hidden before branching, so it ends on both success and failure.
                view.hideLoading()
                if (preBlameData.isSuccess && preBlameData.data != null) {
                    ((context as? FragmentActivity)?.supportFragmentManager)?.let {
                        HitchPlatformInterventionAccountabilityDialog.show(
                            HitchPlatformInterventionAccountabilityUIState(
                                title = preBlameData.data!!.title,
                                titleRichText = preBlameData.data!!.subTitle,
                                subContent = preBlameData.data!!.subContent,
                                content = preBlameData.data!!.content,
                                confirmText = preBlameData.data!!.confirmBtnText,
                                cancelText = preBlameData.data!!.cancelBtnText,
                                agreeLabel = preBlameData.data!!.agreementLabel,
                                agreeDefault = preBlameData.data!!.agreementDefault,
                                platAccountalRULES = preBlameData.data!!.cancelRuleLink
                                    .takeIf { link -> link.notEmptyAndNotBlank() }
                                    ?: HitchH5Helper.getPaxCancelRuleUrl(context),
                                agreementTips = preBlameData.data!!.agreementTips,
                                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty(),
                                roleType = 2
                            ), it
                        ).setInterventionListener { _, _ ->
                            view.refreshOrder()
                        }
                    }
                } else {
                    // On failure the order is refreshed even when there is no context for the
                    // toast. A null message becomes an empty toast.
                    context?.let {
                        showToast(it, preBlameData.msg ?: "")
                    }
                    view.refreshOrder()
                }
            }
        } else {
            coroutine.launch {
                val paxApplyPlatformJoinResponse = HitchDriverRepo.paxApplyPlatformJoin(
                    driverPaxJourney?.passengerJourneyGuid.orEmpty()
                )
                if (paxApplyPlatformJoinResponse.isSuccess) {
                    val data = paxApplyPlatformJoinResponse.data
                    if (data != null) {
                        // Each call replaces the stored dialog reference, so the field only holds
                        // the latest one.
                        applyPlatformJoinDialog = HitchApplyPlatformJoinDialog.newInstance(data)
                        applyPlatformJoinDialog?.setAuthCallback {
                            view.showApplyPlatformJoinTip(data)
                        }
                        applyPlatformJoinDialog?.setCancelCallback {
                            view.refreshOrder()
                        }
                        applyPlatformJoinDialog?.show((context as AppCompatActivity).supportFragmentManager)
                    }
                } else {
                    // Unlike the pre-blame path, a failure with no message neither toasts nor
                    // refreshes the order.
                    paxApplyPlatformJoinResponse.msg?.let {
                        showToast(context, it)
                        view.refreshOrder()
                    }
                }
            }
        }
    }

    /**
     * This skips the pre-blame check and differs from the direct path above only in the tip shown
     * after auth.
     */
    override fun showApplyPlatformJoinNew() {
        coroutine.launch {
            val paxApplyPlatformJoinResponse = HitchDriverRepo.paxApplyPlatformJoin(
                driverPaxJourney?.passengerJourneyGuid.orEmpty()
            )
            if (paxApplyPlatformJoinResponse.isSuccess) {
                val data = paxApplyPlatformJoinResponse.data
                if (data != null) {
                    applyPlatformJoinDialog = HitchApplyPlatformJoinDialog.newInstance(data)
                    applyPlatformJoinDialog?.setAuthCallback {
                        view.showApplyPlatformJoinTipNew(data)
                    }
                    applyPlatformJoinDialog?.setCancelCallback {
                        view.refreshOrder()
                    }
                    applyPlatformJoinDialog?.show((context as AppCompatActivity).supportFragmentManager)
                }
            } else {
                paxApplyPlatformJoinResponse.msg?.let {
                    showToast(context, it)
                    view.refreshOrder()
                }
            }
        }
    }
}
