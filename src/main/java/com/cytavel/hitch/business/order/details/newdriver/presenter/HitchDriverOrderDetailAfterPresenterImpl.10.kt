package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplyPopupsReq
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.dialog.HitchVerifyPlatformJoinDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityUIState
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverOrderDetailAfterPresenterImpl(
    context: Context,
    val view: HitchDriverOrderDetailAfterPresenter.View
) : AbstractMustLoginPresenter(context, view),
    HitchDriverOrderDetailAfterPresenter {

    /**
     * Callers set this before any request; while it is null every request sends an empty passenger
     * journey guid.
     */
    var driverPaxJourney: DriverPaxJourney? = null

    /**
     * 再次请求加入平台确认提示
     */
    override fun showApplyPlatformJoinReConfirm() {
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.hitchBlameBeforeApplyPopups(
                HitchBlameBeforeApplyPopupsReq().apply {
                    // The dialog state below repeats this role value, so the two should stay in
                    // step.
                    roleType = 2
                    paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    // The user id is read on the IO dispatcher; apply is inline, so this suspend
                    // call can run inside its block.
                    userNewId = withContext(Dispatchers.IO) {
                        HiDataHelper.userId
                    }
                }
            )
            // Loading is hidden before branching, so both the success and the failure path clear
            // it.
            view.hideLoading()
            if (response.isSuccess && response.data != null) {
                (context as? FragmentActivity)?.supportFragmentManager?.let {
                    // Non-null was checked in the condition above.
                    val data = response.data!!
                    HitchPlatformInterventionAccountabilityDialog
                        .show(
                            HitchPlatformInterventionAccountabilityUIState(
                                title = data.title,
                                subTitle = data.subTitle,
                                content = data.content,
                                subContent = data.subContent,
                                contentConfirmBtnText = data.confirmBtnText,
                                contentCancelBtnText = data.cancelBtnText,
                                agreementLabel = data.agreementLabel,
                                agreementTips = data.agreementTips,
                                checkAgreement = data.agreementDefault,
                                cancelRuleUrl = data.cancelRuleLink.takeIf {
                                    // A null or empty link falls back to the default passenger
                                    // cancel-rule page.
                                    it.isNotNullOrEmpty()
                                } ?: HitchH5Helper.getPaxCancelRuleUrl(context),
                                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: "",
                                roleType = 2
                            ),
                            it
                        ).setInterventionListener(createInterventionListener())
                }
            } else {
                // A failure with no message still shows an empty toast, then reloads the order so
                // the screen matches server state.
                context?.showToast(response.msg ?: "")
                view.refreshOrder()
            }
        }
    }

    /**
     * 显示平台加入内容对话框
     */
    override fun showPlatformJoinContent() {
        coroutine.launch {
            val response = HitchDriverRepo.paxPlatformJoinContent(
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
            if (response.isSuccess) {
                response.data?.let {
                    HitchVerifyPlatformJoinDialog
                        .newInstance(it)
                        .apply { setCallback(createDialogCallback()) }
                        .show((context as AppCompatActivity).supportFragmentManager)
                }
            } else {
                // The toast and the refresh happen only when the failure carries a message; a null
                // message leaves the screen unchanged.
                response.msg?.let {
                    context.showToast(it)
                    view.refreshOrder()
                }
            }
        }
    }

    /**
     * 平台加入 验证
     */
    override fun showVerifyPlatformJoin() {
        coroutine.launch {
            val response = HitchDriverRepo.paxVerifyPlatformJoin(driverPaxJourney?.passengerJourneyGuid ?: "")
            if (response.isSuccess) {
                // The content dialog is requested only after verification succeeds.
                showPlatformJoinContent()
            } else {
                response.msg?.let {
                    context.showToast(it)
                    view.refreshOrder()
                }
            }
        }
    }

    /**
     * 领取奖励
     */
    override fun takeAward(awardId: String, index: Int) {
        coroutine.launch {
            takeAwardSuspend(awardId, index)
        }
    }

    /**
     * 领取多阶段任务
     */
    override fun takeMultiTask(taskList: List<MultiTask?>) {
        coroutine.launch {
            takeMultiTaskSuspend(taskList)
        }
    }

    /**
     * 领取多阶段任务奖励
     */
    override fun takeMultiTaskAward(taskGuid: String, stageNo: Int, index: Int) {
        coroutine.launch {
            takeMultiTaskAwardSuspend(taskGuid, stageNo, index)
        }
    }
}
