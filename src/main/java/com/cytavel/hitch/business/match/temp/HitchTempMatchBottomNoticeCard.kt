/*
 * Connects a bottom WeChat notice panel and the back button on the host activity to an MVI view
 * model. Clicks are turned into actions and submitted to the view model. One-shot events coming
 * back from it drive toasts, dialogs, a mini-program launch, finishing the activity, and showing
 * or sliding the panel. The view model is created lazily and scoped to the activity, and it starts
 * observing the lifecycle and loading state on first access. The noticeShowing and noticeHiding
 * flags track the running slide, so overlapping show and hide requests neither restart nor undo
 * each other.
 */
package com.cytavel.hitch.business.match.temp

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchBottomNoticeUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchBottomNoticeUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchBottomNoticeUIState
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchBottomNoticeVM
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity

class HitchTempMatchBottomNoticeCard(activity: AppCompatActivity) : AssociateActivity(activity) {
    
    /**
     * The first access happens inside initEvents. That access fetches the activity-scoped
     * instance, registers it as a lifecycle observer and hooks up the loading observer, all
     * exactly once.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(HitchTempMatchBottomNoticeVM::class.java).also {
            activity.lifecycle.addObserver(it)
            // 处理loading状态
            it.loadingState.observe(activity, Observer { isLoading ->
                val baseActivity = activity as? BaseActivity
                // A null value is treated like false and hides loading. A host that is not a
                // BaseActivity gets no loading indicator at all.
                if (isLoading == true) {
                    baseActivity?.showLoading()
                } else {
                    baseActivity?.hideLoading()
                }
            })
        }
    }

    private fun initEvents() {
        observeSingleEvent(viewModel) {
            when (it) {
                is HitchTempMatchBottomNoticeUIEvent.ToastEvent -> {
                    (activity as? BaseActivity)?.showMessage(it.msg)
                }
                is HitchTempMatchBottomNoticeUIEvent.ShowWeChatNoticeEvent -> {
                    updateNoticeViews(it.show)
                }
                is HitchTempMatchBottomNoticeUIEvent.WeChatNoticeOnBottomLayoutEvent -> {
                    // A newState of 1 slides the panel out. Any other value, for example 0 or 2,
                    // slides it in.
                    animateNotice(it.newState != 1)
                }
                is HitchTempMatchBottomNoticeUIEvent.ShowRetainDialogEvent -> {
                    HitchRetainDialog.newInstance(it.weChatData, 2).show(fm)
                }
                is HitchTempMatchBottomNoticeUIEvent.FinishActivityEvent -> {
                    requireActivity().finish()
                }
                is HitchTempMatchBottomNoticeUIEvent.LaunchMiniProgramEvent -> {
                    HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                        requireActivity(),
                        it.userName,
                        it.path,
                        it.miniprogramType
                    )
                }
                is HitchTempMatchBottomNoticeUIEvent.ShowAutoReceiveFollowTipsEvent -> {
                    val dialog = HitchAutoReceiveFollowWechatDialog.newInstance(it.noticeItem)
                    // Following from this dialog submits the same action as tapping the open
                    // button, so the view model handles both the same way.
                    dialog.followCallback = {
                        viewModel.submitAction(HitchTempMatchBottomNoticeUIAction.HandleWeChatNoticeAction(true))
                    }
                    dialog.show(hostActivity.supportFragmentManager)
                }
            }
        }

        observeState(viewModel) {
            // renderState does nothing, so state emissions cause no visible change. All UI here
            // comes from events.
            renderState(it)
        }
    }
    
    private fun renderState(state: HitchTempMatchBottomNoticeUIState) {
        // Nothing to render here; the UI is driven by events
    }

    // 更新通知视图
    private fun updateNoticeViews(isShow: Boolean) {
        // This shows or hides the whole panel. The two text swaps below run regardless of isShow,
        // so after any call message is GONE and messageBig is VISIBLE.
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.let {
            setVisibleOrGone(it, isShow)
        }
        
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.message)?.let {
            setVisibleOrGone(it, false)
        }
        
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.messageBig)?.let {
            setVisibleOrGone(it, true)
        }
    }
    
    /**
     * This is true from the start of a slide-in until its end callback. It is also cleared when a
     * slide-out begins.
     */
    private var noticeShowing = false
    /**
     * This is true from the start of a slide-out until its end callback runs or a show request
     * clears it.
     */
    private var noticeHiding = false
    
    private fun animateNotice(show: Boolean) {
        if (show) {
            // Returns early when a slide-in is already running or the notice is already on screen
            // and not sliding out, so repeated show events never restart the animation.
            if (noticeShowing || (!noticeHiding && hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE)) {
                return
            }
            // Clearing noticeHiding cancels any pending slide-out: that animation's end callback
            // then sees false and leaves the panel VISIBLE.
            noticeShowing = true
            noticeHiding = false

            // The panel must be VISIBLE before animating, otherwise the slide-in would not be
            // drawn.
            hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.let { view ->
                view.animation?.cancel()
                // The panel moves only on Y, from one full own height below its place (1f) up to
                // it (0f). For example, a 200px-tall panel starts 200px lower.
                val animation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
                )
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        noticeShowing = false
                    }
                })
                // The slide takes 300 ms. noticeShowing stays true for that time, so repeated show
                // events return early.
                animation.duration = 300
                view.animation = animation
                animation.start()
            }
        } else {
            // Visibility stays VISIBLE until the slide-out ends; a show request that arrives
            // during a slide-out replaces it and the notice stays VISIBLE.
            if (noticeHiding || hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) {
                return
            }
            // Clearing noticeShowing lets a show request made during this slide-out get past its
            // guard and reverse the panel.
            noticeHiding = true
            noticeShowing = false
            hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.let { view ->
                view.animation?.cancel()
                // This is the reverse of the slide-in, from its place (0f) to one own height below
                // (1f).
                val animation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
                )
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // If a show request started after this slide-out, it has already cleared
                        // noticeHiding. The callback then returns here, and the panel is not set
                        // to GONE.
                        if (!noticeHiding) {
                            return
                        }
                        noticeHiding = false
                        // The panel is set to GONE only once the slide has finished, so it stays
                        // visible while moving off screen.
                        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
                    }
                })
                animation.duration = 300
                view.animation = animation
                animation.start()
            }
        }
    }
    
    // 点击事件处理
    private fun bindClickListeners() {
        // 返回按钮
        hostActivity.findViewById<ImageView>(R.id.ivTopBarLeft)?.setOnClickListener {
            onBackClick(it)
        }
        
        // 微信通知关闭按钮
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxCloseButton)?.setOnClickListener {
            onWeChatCloseClick(it)
        }

        // 微信通知开启按钮
        hostActivity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxOpenButton)?.setOnClickListener {
            onWeChatOpenClick(it)
        }
    }

    private fun onBackClick(view: View) {
        // The back tap does not finish the activity directly. The view model answers with a
        // FinishActivityEvent or a ShowRetainDialogEvent.
        viewModel.submitAction(HitchTempMatchBottomNoticeUIAction.ClickBackAction)
    }

    private fun onWeChatCloseClick(view: View) {
        // Closing and opening send the same action with false and true. The view model then
        // decides which notice events follow.
        viewModel.submitAction(HitchTempMatchBottomNoticeUIAction.HandleWeChatNoticeAction(false))
    }

    private fun onWeChatOpenClick(view: View) {
        viewModel.submitAction(HitchTempMatchBottomNoticeUIAction.HandleWeChatNoticeAction(true))
    }
    
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // initEvents runs first, which creates the view model and subscribes to its events before
        // any click listener can submit an action.
        initEvents()
        bindClickListeners()
    }
}
