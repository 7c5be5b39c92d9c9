package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.hitch.common.ext.d
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingUISingleEvent
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.mvi.ktx.f
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.support.kotlin.extensions.j
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider

//拼车聊天页
class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {
    var safeAuthDialog: HMUIAlertDialog? = null

    private val llModifyTrip: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llModifyTrip) }

    var animatorSet2: AnimatorSet? = null

    private val llNotificationTip: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llNotificationTip) }

    private val llModifyPeopleNum: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llModifyPeopleNum) }

    private fun resendImgMessage(
        hitchChatItemEntity: HitchChatItemEntity,
        imMessage: ImMessage,
        itemAdapter: HitchChatAdapter,
        position: Int
    ) {
        // 将该方法从UI线程切换至协程
        lifecycleScope.launchWhenCreated {
            // The row is refreshed only after the resend call returns inside the coroutine, so the
            // item shows the post-resend state.
            presenter.resendImgMessage(hitchChatItemEntity, imMessage)
            itemAdapter.notifyItemChanged(position)
        }
    }

    private val llNegotiateTime: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llNegotiateTime) }

    override fun showErrorCode(code: Int, errorMsg: String) {
        // Only code 199 gets the "go to edit" label. All other codes get the acknowledge label,
        // even though most still open the routing screen.
        val positiveText =
            if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known
        HMUIDialogHelper.Builder06(this).apply {
            e(
                ContextCompat.getDrawable(
                    this@HitchChatActivity,
                    when (code) {
                        // 501 gets the timeout icon. Every other code, including 196, uses the
                        // error cross.
                        501 -> {
                            R.drawable.hitch_auth_timeout_ic
                        }
                        else -> {
                            R.drawable.hitch_error_cross
                        }
                    }
                )!!
            )
            f(
                getString(
                    when (code) {
                        // 196 and 501 share the loading title. All other codes show the failure
                        // title.
                        196 -> R.string.hitch_auth_loading
                        501 -> R.string.hitch_auth_loading
                        else -> R.string.hitch_auth_failed
                    }
                )
            )
            d(errorMsg)
            a(IDialogContentProvider.ButtonParams().apply {
                n(getString(positiveText))
                l(0)
                setOnClickListener {
                    // Codes 196 and 501 just leave the page. Every other code, including 199,
                    // opens the shift routing intent with request code 1.
                    when (code) {
                        196,
                        501 -> onBackPressed()
                        else -> {
                            startActivityForResult(
                                HitchIMServiceImpl.instance.findShiftRouttingIntent(
                                    this@HitchChatActivity,
                                    queryId
                                ), 1
                            )
                        }
                    }
                }
            })
        }.b().show()
    }

    override fun showDriverSafeAuthLoading() {
        safeAuthDialog = HMUIDialogHelper.Builder06(this).apply {
            e(ContextCompat.getDrawable(this@HitchChatActivity, R.drawable.hitch_driver_safe_auth)!!)
            f(getString(R.string.hitch_driver_safe_auth_loading))
        }.b()
        safeAuthDialog?.show()
    }

    private val llPosition: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llPosition) }

    @MainThread
    override fun appendMessage(message: HitchChatItemEntity) {
        // 判断消息类型
        message.message?.also {
            // Messages of type 101 are dropped here: they never reach the adapter and do not
            // trigger a scroll.
            if (it.type == 101) {
                return
            }
        }
        adapter.addData(message)
        scrollToEnd()
    }

    fun scrollToEnd() {
        // 将该方法从UI线程切换至协程
        lifecycleScope.launchWhenResumed {
            // Guard for an empty list, where itemCount - 1 would be -1. With 5 items this scrolls
            // to index 4.
            if (adapter.itemCount > 0) //滑动到底部
                chatRecycler.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun scrollToBottomDelayed() {
        val position = adapter.itemCount - 1
        chatRecycler.postDelayed({
            // position is captured now but used 200 ms later, so this check skips the scroll if
            // items were removed in the meantime.
            if (position < adapter.itemCount) // 暂时判断position是否小于列表长度，避免闪退
                chatRecycler.scrollToPosition(position)
        }, 200)
    }

    private val llMore: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llMore) }

    private fun updatePaxOrderVisibility(order: HitchImPaxOrderDetail) {
        // bizType 2 always hides the layout. Otherwise it is shown only for businessType 1 with an
        // order status other than 10.
        if (presenter.bizType == 2) {
            transferOperationLayout.d()
        } else if (presenter.businessType == 1) {
            if (order.status != 10) {
                transferOperationLayout.j()
            } else {
                transferOperationLayout.d()
            }
        } else {
            transferOperationLayout.d()
        }
    }

    override fun showEmptyView() {
        // Either card may be absent, so both are safe-called. The order info animation is
        // cancelled along with them.
        findTopOrderCard()?.d()
        findTopOrderCard2()?.d()
        modeIcon?.d()
        animIntegration.cancelAnim("anim_order_info")
    }

    private fun initOvertimeWaitingObserver() {
        f(overtimeVm) { event ->
            when (event) {
                is HitchChatOvertimeWaitingUISingleEvent.ShowLoading -> {
                    runCatching {
                        // Showing a dialog on a finishing or destroyed activity throws, so the
                        // event is ignored in that state. runCatching swallows any other failure.
                        if (this@HitchChatActivity.isFinishing || this@HitchChatActivity.isDestroyed) {
                            return@f
                        }
                        // An already visible dialog is reused, so this event's text and cancelable
                        // flag are not applied to it.
                        if (loadingDialog != null && loadingDialog!!.isShowing) {
                            loadingDialog!!.show()
                        } else {
                            val builder = HMUILoadingDialog.Builder(this@HitchChatActivity)
                            builder.c(event.loadingText)
                            loadingDialog = builder.a()
                            loadingDialog?.apply {
                                setCancelable(event.cancelable)
                                setCanceledOnTouchOutside(event.cancelable)
                            }
                            loadingDialog?.show()
                        }
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.HideLoading -> {
                    runCatching {
                        // The reference is cleared only when the dialog was showing. A hidden
                        // dialog keeps its reference.
                        if (loadingDialog != null) {
                            if (loadingDialog!!.isShowing) {
                                loadingDialog!!.dismiss()
                                loadingDialog = null
                            }
                        }
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastWarningEvent -> {
                    // Toasts are held until the activity is resumed, so they are not shown while
                    // it is in the background.
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.showWarning(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.HLPHPayOrderEvent -> {
                    lifecycleScope.launchWhenResumed {
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.OvertimeWaitingDoPlayEvent -> {
                    doPay(event.payModel)
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastSuccessEvent -> {
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.showSuccess(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastEvent -> {
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.show(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                else -> {}
            }
        }
    }

    private fun initPushGuide() {
        PushGuideManager.addListener(pushGuideListener)
        tvTip.setText(com.cytavel.hellobikeatlas.R.string.hitch_push_guide_top_tip)
        closeIconView.setOnClickListener(this::onPushGuideDisagreeClick)
        tvOpen.setOnClickListener(this::onPushGuideAgreeClick)

        // The tip is marked as shown right after it is made visible. The hidden branch records
        // nothing.
        if (PushGuideManager.shouldShowTopTip(this)) {
            llNotificationTip.j()
            PushGuideManager.markTopTipShown()
        } else {
            llNotificationTip.d()
        }
    }
}
