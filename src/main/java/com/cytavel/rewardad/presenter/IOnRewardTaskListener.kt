package com.cytavel.rewardad.presenter

/**
 * What a reward task tells its caller: a failed load, a verified reward, and the ad closing with
 * whether the reward was granted.
 */
interface IOnRewardTaskListener {
    fun onLoadFailed(errorCode: Int, msg: String?)
    fun onRewardVerified()
    fun onAdClosed(rewarded: Boolean)
    fun onVerifyResult(isSuccess: Boolean)

    /**
     * Every callback does nothing unless overridden; a closing ad ends the task with its reward
     * result through onVerifyResult.
     */
    open class OnRewardTaskListenerWrapper : IOnRewardTaskListener {
        override fun onLoadFailed(errorCode: Int, msg: String?) {}
        override fun onRewardVerified() {}
        override fun onAdClosed(rewarded: Boolean) {
            onVerifyResult(rewarded)
        }

        override fun onVerifyResult(isSuccess: Boolean) {}
    }
}
