/*
 * Runs one reward task and acts as the contract's view. start stores the listener, clears the
 * reward flag and asks the presenter to load a SessionResult for the slot. The presenter reports
 * back through the view callbacks. onVerifyResult sets the flag, and onAdClosed hands it to the
 * listener. Releasing clears the listener first, then releases the presenter.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.ext.Setting
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.ui.widget.HMUIToast

internal class RewardTaskImpl(context: Activity) : BaseRewardTask(context), IRewardTask, IRewardTaskContract.IRewardTaskView {

    private var listener: IOnRewardTaskListener? = null
    private val presenter: IRewardTaskContract.IRewardTaskPresenter = RewardTaskPresenter(
        view = this,
        context = context
    )
    /**
     * Set only by onVerifyResult and reset on every start, so onAdClosed reports the latest
     * verification for the current task.
     */
    private var rewarded: Boolean = false

    override fun isRewarded(): Boolean = rewarded

    /**
     * 加载结果
     */
    override fun onLoadFailed(code: Int, message: String?) {
        logInfo("RewardTaskImpl >> onLoadFailed $code $message")
        // Retryable codes are only logged, so the listener hears nothing and no toast appears.
        if (!Setting.isRetryableErrorCode(code)) {
            listener?.onLoadFailed(code, message)
            showToast("加载失败，请重试")
        }
    }

    /**
     * 开始领取流程
     * @param adSlot 广告位
     * @param listener 完成领取任务的回调
     */
    override fun start(adSlot: AdSlot, listener: IOnRewardTaskListener?) {
        this.listener = listener
        this.rewarded = false
        val sessionResult = SessionResult(adSlot)
        presenter.load(sessionResult)
    }

    override fun showToast(message: String?) {
        // A null, empty or whitespace-only message shows no toast.
        if (message.isNullOrBlank()) return
        context?.let { HMUIToast.toast(it.applicationContext, message) }
    }

    /**
     * 验证奖励结果
     */
    override fun onVerifyResult(success: Boolean, code: Int, message: String?) {
        rewarded = success
        if (success) listener?.onRewardVerified()
    }

    override fun release() {
        releaseResources()
    }

    override fun onAdShown() { /* no-op */ }

    override fun onAdClicked() { /* no-op */ }

    override fun onAdClosed() {
        listener?.onAdClosed(rewarded)
    }

    override fun releaseResources() {
        super.releaseResources()
        listener = null
        presenter.release()
    }
}
