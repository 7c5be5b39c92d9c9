/*
 * Drives the WeChat notice card pinned to the bottom of the host activity, reacting to single
 * events from an activity-scoped BottomNoticeVM and to the card's close and open buttons. Events
 * from the view model slide the card in or out, hide it, swap its message text or show a follow
 * dialog. The open button and the dialog's follow callback share one path: it logs a click, then
 * either opens a WeChat mini program or updates the notice status through the repository. Both of
 * those outcomes end by submitting a sync action back to the view model. Listeners are wired in
 * onCreate.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.BottomNoticeUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.activity.AssociateActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BottomNoticeCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to the activity, so other components of the same activity share this instance, its
     * animation flags and its events.
     */
    private val vm by lazy {
        ViewModelProviders.of(activity)[BottomNoticeVM::class.java]
    }

    /**
     * Slides the card up from one card height below its place to show it, or down by one card
     * height to hide it, each over 300 ms. wxTipShown is true only while showing and
     * bindWechatChecked only while hiding; each direction refuses to start while the other is
     * running.
     */
    private fun animateBottomNotice(shown: Boolean) {
        if (shown) {
            //正在隐藏中
            if (vm.bindWechatChecked || hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE) return
            vm.wxTipShown = true
            vm.bindWechatChecked = false

            // Made visible before the animation starts so the slide-in is drawn.
            hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            val view = hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout) ?: return
            view.animation?.cancel()

            // Y goes from 1 (a full own height below) to 0 (resting place); X stays at 0.
            val translateAnim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1F,
                TranslateAnimation.RELATIVE_TO_SELF, 0F
            )
            translateAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationStart(p0: Animation?) {}
                override fun onAnimationEnd(p0: Animation?) {
                    vm.wxTipShown = false
                }
            })
            translateAnim.duration = 300
            view.animation = translateAnim
            translateAnim.start()
        } else {
            //正在显示中
            if (vm.wxTipShown || hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) return
            vm.bindWechatChecked = true
            vm.wxTipShown = false

            val view = hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout) ?: return
            view.animation?.cancel()
            // Y goes from 0 to 1, moving the card its own height down and out of view.
            val translateAnim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1F
            )
            translateAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationStart(p0: Animation?) {}
                // The card becomes GONE only once the slide finishes, so it stays in layout during
                // the animation.
                override fun onAnimationEnd(p0: Animation?) {
                    vm.bindWechatChecked = false
                    hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
                }
            })
            translateAnim.duration = 300
            view.animation = translateAnim
            translateAnim.start()
        }
    }

    private fun bindEvents() {
        // Each event kind maps to one UI reaction; all run on the activity's observer.
        observeSingleEvent(vm) {
            when (it) {
                is BottomNoticeUISingleEvent.CloseWeChatFollowTipsEvent -> hideBottomNotice()
                is BottomNoticeUISingleEvent.WxNoticeOnBottomLayoutEvent -> animateBottomNotice(it.show)
                is BottomNoticeUISingleEvent.LayoutBackTopActionEvent -> updateMessageText()
                is BottomNoticeUISingleEvent.ShowAutoReceiveFollowTipsEvent -> showFollowWechatDialog(it.noticeItem)
            }
        }
    }

    private fun bindClickListeners() {
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxCloseButton)?.setOnClickListener { onCloseClicked(it) }
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxOpenButton)?.setOnClickListener { onOpenClicked(it) }
    }

    /**
     * Hides the card at once with no animation and without touching the animation flags, after
     * asking the view model to recalculate the bottom notice.
     */
    private fun onCloseClicked(v: View) {
        vm.closedByUser = true
        vm.submitAction(BottomNoticeUIAction.CalculateWeChatNoticeBottomAction)
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        updateMessageText()
    }

    private fun onOpenClicked(v: View) {
        handleWeChatNotice()
    }

    /**
     * Shared by the open button and the follow dialog's callback, so both log the same click.
     */
    private fun handleWeChatNotice() {
        hashMapOf(
            "driv_journey_guid" to vm.journeyGuid,
            "driv_route_guid" to ""
        ).run {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_GOTO_BIND_WECHAT, this)
        }

        // Does nothing when no notice data has been loaded yet.
        vm.wechatNoticeData.value?.let { wechatNoticeInfoItem ->
            when (wechatNoticeInfoItem.followStatus) {
                false -> {
                    //如果用户没关注
                    if (isWeChatInstalled(requireActivity())) {
                        // The mini program argument values are passed through as they stand.
                        HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                            requireActivity(), wechatNoticeInfoItem.miniProgramId, wechatNoticeInfoItem.getMiniProgramPath(
                                4, ImManager.getImUserId(), 2, 13
                            ), if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
                        )

                        // After a 100 ms delay, launchWhenResumed holds the sync until the
                        // lifecycle is resumed, so if the activity has paused for the mini
                        // program, the sync runs when the user comes back.
                        lifecycleScope.launch {
                            delay(100)
                            lifecycleScope.launchWhenResumed {
                                vm.submitAction(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
                            }
                        }
                    } else {
                        // Without WeChat installed, only a toast is shown and no sync is
                        // submitted.
                        HMUIToast.toast(activity, requireActivity().getString(R.string.hitch_wechat_not_install))
                    }
                }
                true -> {
                    //如果用户已关注
                    lifecycleScope.launch {
                        // Called directly on the repository inside the lifecycle scope, so the
                        // request is tied to this activity's lifetime.
                        val response = com.cytavel.hitch.business.model.repo.HitchCommonRepo.updateWeChatNoticeStatus(
                            UpdateWechatNoticeStatusRequest()
                                .apply {
                                    type = 2
                                    activeStatus = 1
                                }
                        )

                        // On failure nothing is shown and no sync is submitted.
                        if (response.isSuccess) {
                            HMUIToast.toast(activity, requireActivity().getString(R.string.hitch_wechat_open_success))
                            vm.submitAction(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
                        }
                    }
                }
            }
        }
    }

    private fun hideBottomNotice() {
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.makeGone()
        updateMessageText()
    }

    /**
     * Hides the small message and shows the big one; calling it again changes nothing.
     */
    private fun updateMessageText() {
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.message)?.setVisibleOrGone(false)
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.messageBig)?.setVisibleOrGone(true)
    }

    private fun showFollowWechatDialog(wechatInfoItem: WechatNoticeItem) {
        val fragment = HitchAutoReceiveFollowWechatDialog.newInstance(wechatInfoItem)
        // Following from the dialog reuses the open-button path, including its tracking and sync.
        fragment.followCallback = {
            handleWeChatNotice()
        }
        fragment.show(hostActivity.supportFragmentManager)
    }

    /**
     * Events and click listeners are bound once per activity creation.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        bindEvents()
        bindClickListeners()
    }

}
