/*
 * Routes a tap on the driver's finished-order view to an action chosen by the tapped view's id,
 * with two ids sharing each case. Most cases forward to the view's nullable callBack, so a tap
 * does nothing while callBack is null. The "more" case opens the view's own dialog instead. The
 * call case runs in a coroutine and reads finishStatusView and its paxJourney at tap time. It
 * first tries the voice-call dialog, and if that path does not return, it falls back to the
 * expired, agent or direct-call handling.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import kotlinx.coroutines.launch

class ClickAction(
    private val view: View?,
    private val finishStatusView: HitchDriverOrderFinishStatusView
) : () -> Unit {
    override fun invoke() {

        // A null view gives a null id, which matches no case and reaches the empty else.
        when (view?.id) {
            R.id.llAmount, R.id.rlMenuAmount -> finishStatusView.callBack?.checkExpenses()

            R.id.flOperationOne, R.id.tvIm -> finishStatusView.callBack?.driverIM()

            R.id.flOperationTwo, R.id.tvCall -> {
                (HitchCoroutineSupportManager.getCoroutineSupport(finishStatusView.context) ?: CoroutineSupport())
                    .launch {
                        // The voice dialog path is taken only when this test result is true; a
                        // false result goes straight to the fallback checks below.
                        val voiceCheck = HitchABTestManager.checkAbTestResult("voice.call.entrance")
                        if (voiceCheck) {
                            if (finishStatusView.paxJourney.journeyType == 1) {
                                if (finishStatusView.paxJourney.agentType == 0) {
                                    // Any nonzero intervalTime, for example 5, shows the
                                    // out-of-time warning and ends the coroutine without opening
                                    // the call dialog.
                                    if (finishStatusView.paxJourney.intervalTime != 0) {
                                        finishStatusView.callBack?.orderOutTimeWarnDialog()
                                        return@launch
                                    }
                                    // Targets the journey's passenger and fills the caller fields
                                    // from the current user's chat info; fromUserType and the type
                                    // passed to getChatUserInfo are both 2.
                                    val voiceCallInfo = ImCallUserInfo().apply {
                                        this.orderGuid = finishStatusView.paxJourney.passengerJourneyGuid
                                        this.fromUserType = 2
                                        this.toUserId = finishStatusView.paxJourney.passengerId
                                        this.toNickname = finishStatusView.paxJourney.name
                                        this.toAvatarUrl = finishStatusView.paxJourney.avatar
                                        this.toAvatarIndex = finishStatusView.paxJourney.avatarIndex

                                        val self = HitchImManager.getChatUserInfo(finishStatusView.context, 2)

                                        this.fromAvatarUrl = self.avatar
                                        this.fromAvatarIndex = self.avatarIndex
                                        this.fromNickname = self.nickname
                                    }

                                    HitchCallDialog.newInstance(
                                        voiceCallInfo,
                                        finishStatusView.paxJourney.hasSupportVoiceCall,
                                        finishStatusView.phoneCallSubTitle,
                                        finishStatusView.paxJourney.voiceCallSubtitle
                                    ).apply {
                                        // When the dialog reports that a call was already placed,
                                        // callPassenger runs on the callback.
                                        onAlreadyCalled = {
                                            finishStatusView.callBack?.callPassenger()
                                        }
                                    }.show((finishStatusView.context as AppCompatActivity).supportFragmentManager)
                                    // Returning here skips the fallback chain, so callPassenger is
                                    // not also invoked directly.
                                    return@launch
                                }
                            }
                        }

                        // The order of checks matters: an expired order goes to the service
                        // contact even when agentType is 1.
                        if (finishStatusView.paxJourney.orderIsExpired) {
                            finishStatusView.callBack?.contactServiceDetail()
                        } else if (finishStatusView.paxJourney.agentType == 1) {
                            // Opens the agent call dialog, logs a page event with the order status
                            // and passenger guid, and then calls the callback's tracking hook.
                            HitchAgentOrderCallDialog.newInstance(finishStatusView.paxJourney)
                                .show((finishStatusView.context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager)

                            HitchUbt.trackPageHash(
                                HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT, hashMapOf(
                                    "order_status" to finishStatusView.paxJourney.orderStatus.toString(),
                                    "pax_journey_guid" to finishStatusView.paxJourney.passengerGuid
                                )
                            )
                            finishStatusView.callBack?.callPassengerUbt()
                        } else {
                            // Reached, for example, when the voice test is false, agentType is 0
                            // and the order has not expired.
                            finishStatusView.callBack?.callPassenger()
                        }
                    }
            }

            R.id.flOperationThree, R.id.tvSafeCenter -> finishStatusView.callBack?.clickSafeCenter()

            // This is the only case that does not go through callBack.
            R.id.rlOperationFour, R.id.rlMore -> finishStatusView.showMoreDialog()

            else -> {
            }
        }
    }
}
