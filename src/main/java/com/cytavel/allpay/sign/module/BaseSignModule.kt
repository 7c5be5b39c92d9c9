/*
 * Shared base for every signing channel: it holds the host activity, the result listener and the
 * sign parameters, and it runs the common result check. Callers go through startSign, which lets a
 * subclass veto with canSign and otherwise hands off to the subclass's doSign. startQuerying shows
 * a loading dialog, waits 3000 ms on the main looper, then asks the server about the contract's
 * scene, dismisses the dialog, tells the listener, and sends a tracking event with the outcome and
 * the elapsed seconds. Each async step first checks isActivityGone and does nothing once the
 * activity is finishing or destroyed.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.listener.FLModuleListener
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 签约 base module
 */
abstract class BaseSignModule constructor(@JvmField var activity: Activity) {

    /**
     * Receives the final outcome; every call goes through a safe call, so a null listener silently
     * drops results, and some subclasses set it to null after the first notification.
     */
    var listener: OnSignResultListener? = null

    /**
     * Created lazily by showLoading and reused after that; dismissLoading does nothing while it is
     * still null.
     */
    private var loadingDialog: PayLoading? = null

    /**
     * Handed by subclasses to the channel SDK or web page (Alipay auth, payV2, the scheme web
     * page); empty until the caller sets it.
     */
    var signParams: String = ""

    var extraParams: String = ""

    var signType: String = ""

    var resultCallback: SignModuleResultCallback? = null

    var flModuleListener: FLModuleListener? = null

    /**
     * Bound to the main looper, so the delayed query in startQuerying runs on the main thread
     * whichever thread called it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    companion object {

        /**
         * 查询签约结果并上报
         */
        private fun checkSignResult(
            module: BaseSignModule,
            currentScene: String,
            startTime: Long,
            signContractBean: SignContractBean
        ) {
            // The query fires 3000 ms after it was scheduled, so the activity may already be gone;
            // no request is made in that case.
            if (module.isActivityGone()) {
                return
            }

            val service = HelloAllPayNetClient.createService(PaySignService::class.java)
            val request = CheckSignResultRequest()
            // Only the scene of the contract being signed is queried.
            request.sceneList = listOf(currentScene)
            // Results are observed on the main thread because the callbacks below dismiss the
            // dialog and notify the listener.
            service.checkSignResult(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<List<Any>?>() {
                    private fun onSignResult(res: List<Any>?) {
                        // activity 已经销毁了
                        if (module.isActivityGone()) {
                            return
                        }
                        module.dismissLoading()
                        // Milliseconds since startQuerying, as float seconds; the 3000 ms delay is
                        // included, e.g. 3450 ms elapsed gives 3.45.
                        val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                        // A null or empty list is a failure (RES_DATA_EMPTY); any non-empty list
                        // counts as success whatever it contains.
                        if (res == null || res.isEmpty()) {
                            module.listener?.onFail(
                                HBSignErrorType.RES_DATA_EMPTY.errorCode,
                                HBSignErrorType.RES_DATA_EMPTY.errorMsg
                            )
                            reportResult(
                                module,
                                signContractBean,
                                0,
                                queryDuration,
                                HBSignErrorType.RES_DATA_EMPTY.errorMsg
                            )
                            return
                        }
                        module.listener?.onSuccess()
                        reportResult(module, signContractBean, 1, queryDuration, null)
                    }

                    override fun onApiSuccess(res: List<Any>?) {
                        onSignResult(res)
                    }

                    override fun onApiFailed(errorCode: Int, msg: String?) {
                        if (module.isActivityGone()) {
                            return
                        }
                        module.dismissLoading()

                        // Fallback text used when the server sends no message.
                        val failMsg = msg ?: "签约失败"

                        module.listener?.onFail(errorCode, failMsg)

                        val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                        reportResult(module, signContractBean, 0, queryDuration, failMsg)
                    }

                    // A missing or invalid login is reported as NOT_LOGIN and tracked as a failure
                    // with code 0.
                    override fun notLoginOrTokenInvalid() {
                        if (module.isActivityGone()) {
                            return
                        }
                        module.dismissLoading()
                        module.listener?.onFail(
                            HBSignErrorType.NOT_LOGIN.errorCode,
                            HBSignErrorType.NOT_LOGIN.errorMsg
                        )
                        val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                        reportResult(
                            module,
                            signContractBean,
                            0,
                            queryDuration,
                            HBSignErrorType.NOT_LOGIN.errorMsg
                        )
                    }

                })
        }

        // Bridges the companion code to the private instance reportResult.
        private fun reportResult(
            module: BaseSignModule,
            signContractBean: SignContractBean,
            resultCode: Int,
            duration: Float,
            failMsg: String?
        ) {
            module.reportResult(signContractBean, resultCode, duration, failMsg)
        }

    }

    /**
     * resultCode 签约结果状态 1:成功 0:失败 3:用户取消
     * duration    查询所花费的时间，单位为秒
     */
    private fun reportResult(
        signContractBean: SignContractBean,
        resultCode: Int,
        duration: Float,
        failMsg: String?
    ) {
        // queryTimes is always 1 because each startQuerying call makes exactly one request;
        // failMsg is set only when non-null, so the bean keeps its own default on success.
        HBSignTrack.pfpResult(
            signContractBean,
            HBSignTrack.SignResultTrackBean().apply {
                this.resultCode = resultCode
                queryDuration = duration
                queryTimes = 1
                if (failMsg != null) {
                    this.failMsg = failMsg
                }
            }
        )
    }

    /**
     * 延时查询签约结果
     */
    fun startQuerying(signContractBean: SignContractBean) {
        // Read before the delay so the query uses the scene of this contract.
        val currentScene = signContractBean.sceneType

        val loading = activity.getString(R.string.sign_ali_wx_querying)
        showLoading(loading)

        // Taken before the delay, so the reported duration covers the wait as well as the request.
        val startTime = System.currentTimeMillis()

        // One check only, 3000 ms later; the loading dialog stays up until that check answers.
        handler.postDelayed(
            {
                checkSignResult(this, currentScene, startTime, signContractBean)
            },
            3000L
        )

    }

    /**
     * @param originRequest 返回的整个服务端返回的实体
     */
    fun startSign(originRequest: String) {
        // When a subclass returns false, nothing happens and the listener gets no callback.
        if (!canSign()) {
            return
        }
        doSign(originRequest)
    }

    /**
     * @param originRequest 返回的整个服务端返回的实体
     */
    abstract fun doSign(originRequest: String)

    /**
     * 是否可以签约，默认为 true
     */
    open fun canSign(): Boolean {
        return true
    }

    /**
     * 生命周期销毁
     */
    open fun onDestroy() {

    }

    fun showLoading(loading: String) {
        if (loadingDialog == null) {
            loadingDialog = PayLoading(activity)
        }
        loadingDialog?.showLoading(loading, false)
    }

    open fun onPrepare() {
    }

    fun dismissLoading() {
        // Errors from hiding the dialog are caught and printed, so the listener callbacks that
        // follow still run.
        try {
            loadingDialog?.hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checked by every async callback in the signing modules before touching the dialog or the
     * listener.
     */
    fun isActivityGone(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }
}
