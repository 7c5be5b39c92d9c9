/*
 * Turns scanned or typed codes into navigation, using a shared map from scan parameter names to
 * router paths. registerScanType fills that map, and it has to run before any dispatch, because
 * every lookup in an empty map fails. open parses a scanned string first. When the host matches
 * and a registered query parameter is present, the code goes straight to that route. Otherwise the
 * server resolves the raw code, and an available result opens as a web page. Manual entry and bike
 * numbers use the same map, while OCR results go to a route the caller supplies. Each outcome is
 * tracked as an analytics event.
 */
package com.cytavel.platform.scan.kernal

import android.app.Activity
import android.net.Uri

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.helloscan.manager.ScanEcho
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.ocrscan.OcrActionCallback
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter

import io.reactivex.android.schedulers.AndroidSchedulers

internal object ScanPlatformUrlHelper {

    // 扫码参数名 -> 路由地址
    private val scanHashMap: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    /**
     * This is read only by getIntentFromUbtValue2. "platform" is reported as 0, and anything else,
     * including the empty default, is reported as 1.
     */
    var source:String = ""

    @JvmStatic
    fun routeManualCode(activity: BaseManualActivity, type: String, code: String): Boolean {
        val uri = scanHashMap[type] ?: return false
        HelloRouter.build(activity, uri)
                .putField("code", code)
                .putField("type", type)
                .putField("manual", true)
                .onComplete(object : OnCompleteListener {
                    override fun onSuccess(request: HelloUriRequest) {
                        activity.finish()
                    }

                    override fun onFailure(request: HelloUriRequest, errorCode: Int) {
                        activity.onRouteFailed()
                    }
                })
                .start()
        return true
    }

    /** Hands a bike number read by OCR to the route an observer subscribed with. */
    @JvmStatic
    fun handleOcrAction(activity: Activity, route: String, bikeNo: String, callback: OcrActionCallback) {
        HelloRouter.build(activity, route)
                .putField("code", bikeNo)
                .putField("type", ScanBean.TYPE_BIKE)
                .onComplete(object : OnCompleteListener {
                    override fun onSuccess(request: HelloUriRequest) {
                        callback.onSuccess()
                    }

                    override fun onFailure(request: HelloUriRequest, errorCode: Int) {
                        callback.onError()
                    }
                })
                .start()
    }

    /**
     * Routes a bike number to the route registered for bike codes; false when none is, and the
     * scanner restarts when the route fails.
     */
    @JvmStatic
    fun dispatchBikeNo(activity: Activity, scanView: IAutoScanView, checkBikeNo: CheckBikeNo): Boolean {
        // Unlike the manual path, this also forwards the scanBy value from checkBikeNo.
        val uri = scanHashMap[ScanBean.TYPE_BIKE] ?: return false
        HelloRouter.build(activity, uri)
                .putField("code", checkBikeNo.bikeNo)
                .putField("type", ScanBean.TYPE_BIKE)
                .putField("scanBy", checkBikeNo.scanBy)
                .onComplete(object : OnCompleteListener {
                    override fun onSuccess(request: HelloUriRequest) {
                        activity.finish()
                    }

                    override fun onFailure(request: HelloUriRequest, errorCode: Int) {
                        scanView.restartScan()
                    }
                })
                .start()
        return true
    }

    /**
     * The outer try covers only parsing and the synchronous setup of the request or route.
     * Exceptions thrown later inside the asynchronous callbacks are not caught here, which is why
     * onApiSuccess has its own try.
     */
    fun open(scanView: IAutoScanView, scanResult: String, convert: AutoDisposeConverter<HiResponse<ServerResult>>, impl: OpenLockPresenterImpl?) {

        val echo = ScanEcho()
        val context = scanView.context
        // The echo is started before any branch so that every path below can play its success or
        // error feedback.
        echo.start(context)

        val activity = scanView.activity
        try {
            // A null result means either the host did not match or no query parameter was
            // registered, and either case falls through to the server lookup.
            val scanBean = parseScanBean(scanResult)
            if (scanBean == null) {
                val request = GetResultRequest()
                // The server gets the untouched scanned string, not a parsed part of it.
                request.originalCode = scanResult
                scanView.showLoading()
                ScanNetClient.getService(ScanCodeService::class.java)
                        .getResult(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(convert)
                        .subscribe(object : ApiObserver<ServerResult>(impl) {
                            override fun onApiSuccess(data: ServerResult) {

                                try {
                                    // The response can arrive after the user has left the screen.
                                    // In that case it returns before hiding the loading indicator
                                    // or playing feedback.
                                    if (activity.isDestroyed || activity.isFinishing) {
                                        return
                                    }
                                    scanView.hideLoading()
                                    if (data == null) return
                                    // When the result is available, the returned realValue opens
                                    // in a web page and the scanner finishes. When it is not, the
                                    // scan view is closed with error feedback and no page is
                                    // opened.
                                    if (data.available) {
                                        val event = BasePointUbtEvent("scan.activity", "platform")
                                        HiUBT.getInstance().track(event)
                                        WebStarter.with(activity)
                                                .url(data.realValue)
                                                .start()
                                        activity.finish()
                                        // Feedback is still played through scanView.context after
                                        // finish has been requested.
                                        echo.playFeedbackFor(scanView.context, ScanEcho.successFeedbackDuration())
                                    } else {
                                        val event = BasePointUbtEvent("scan.code.other", "platform")
                                        HiUBT.getInstance().track(event)
                                        closeScanView(scanResult, scanView)
                                        echo.playFeedbackFor(scanView.context, ScanEcho.errorFeedbackDuration())
                                    }
                                } catch (e: Exception) {
                                    val event = BasePointUbtEvent("scan.code.exception", "platform")
                                    HiUBT.getInstance().track(event)
                                    e.printStackTrace()
                                    echo.playFeedbackFor(scanView.context, ScanEcho.errorFeedbackDuration())
                                }
                            }

                            override fun onApiFailed(code: Int, msg: String?) {
                                val event = BasePointUbtEvent("scan.activity.fail", "platform")
                                HiUBT.getInstance().track(event)
                                // Restarting the scanner lets the user try again after a failed
                                // server call.
                                scanView.restartScan()
                                echo.playFeedbackFor(scanView.context, ScanEcho.errorFeedbackDuration())
                            }
                        })

                // This runs as soon as the subscription is set up, before any response arrives, so
                // it records that the server-lookup branch was taken, not what the result was.
                reportScanDone(scanResult, "接口")

            } else {
                //路由
                echo.playFeedbackFor(scanView.context, ScanEcho.successFeedbackDuration())
                // Success feedback has already played by this point, before the router reports
                // whether the route exists. A later failure restarts the scanner without first
                // closing the view.
                HelloRouter.build(activity, scanBean.routeUrl)
                        .putField("code", scanBean.code)
                        .putField("type", scanBean.type)
                        .putField("scanResultString",scanResult)
                        .onComplete(object : OnCompleteListener {
                            override fun onSuccess(request: HelloUriRequest) {
                                reportDispatchSuccess(scanResult, scanBean)
                                activity.finish()
                            }

                            override fun onFailure(request: HelloUriRequest, errorCode: Int) {
                                reportDispatchError(errorCode, scanResult, scanBean)
                                scanView.restartScan()
                            }

                        })
                        .start()
                // Like the server branch, this is reported right after start(), independent of the
                // routing outcome.
                reportScanDone(scanResult, "路由", scanBean)
            }

        } catch (e: Exception) {
            // This is reached when parsing or the synchronous setup throws. The error is logged
            // and reported, and the scanner restarts so the screen stays usable.
            echo.playFeedbackFor(scanView.context, ScanEcho.errorFeedbackDuration())
            Logger.error("Scan", e)
            reportRescanException(e.message)
            scanView.restartScan()
        }

    }

    /**
     * Example: with "bike" registered, a string on the expected host with query "?foo=1&bike=123"
     * yields ScanBean("bike", "123") with bike's route. Parameter names are tried in the order the
     * Uri returns them, and the first registered one wins. Strings that are not URLs have no host
     * and return null.
     */
    private fun parseScanBean(scanResult: String): ScanBean? {
        val uri = Uri.parse(scanResult)
        // The host must match exactly, so a subdomain or a different host goes to the server
        // lookup.
        if ("qr.example" != uri.host) return null
        val queryParameterNames = uri.queryParameterNames
        for (name in queryParameterNames) {
            val routeUrl = scanHashMap[name] ?: continue
            return ScanBean(name, uri.getQueryParameter(name)).withRouteUrl(routeUrl)

        }

        return null

    }


    /**
     * Registering a key again replaces its previous route, so the last call for a key wins.
     */
    fun registerScanType(key: String, value: String) {
        scanHashMap[key] = value
    }


    private fun closeScanView(tag: String, scanView: IAutoScanView) {

       scanView.closeView()
    }

    /**
     * A missing scanBean is sent as an empty string, so the event always carries the field.
     */
    private fun reportDispatchError(errorCode: Int, scanResult: String, scanBean: ScanBean?) {
        val event = BasePointUbtEvent("scan.dispatchError", "platform").putBusinessInfo("errorCode", errorCode.toString()).putBusinessInfo("result", scanResult)
                .putBusinessInfo("scanBean", scanBean?.toString() ?: "")
        HiUBT.getInstance().track(event)
    }

    private fun reportDispatchSuccess(scanResult: String, scanBean: ScanBean?) {
        val event = BasePointUbtEvent("scan.dispatch_success", "platform").putBusinessInfo("result", scanResult)
                .putBusinessInfo("scanBean", scanBean?.toString() ?: "")

        HiUBT.getInstance().track(event)
    }

    /**
     * The event carries the time, the handler name, the raw result, the business line and source
     * from addBusinessInfo, and the branch label. scanBean defaults to null for the server branch.
     */
    private fun reportScanDone(scanResult: String, handleType: String, scanBean: ScanBean? = null) {
        val event = BasePointUbtEvent("scan.done", "platform")
                .putBusinessInfo("time", System.currentTimeMillis().toString()).putBusinessInfo("handler", "ScanPlatformUrlHelper").putBusinessInfo("result", scanResult)
                .addBusinessInfo(scanBean).putBusinessInfo("handleType", handleType)
        HiUBT.getInstance().track(event)
    }

    private fun reportRescanException(exception: String?) {
        val event = BasePointUbtEvent("scan.exception.rescan", "platform").putBusinessInfo("exception", exception ?: "")
        HiUBT.getInstance().track(event)

    }

    /**
     * BusinessLine is the bean's route URL, or empty when there is no bean. source comes from the
     * source field.
     */
    private fun BasePointUbtEvent.addBusinessInfo(scanBean: ScanBean? = null): BasePointUbtEvent {
        this.putBusinessInfo("BusinessLine", scanBean?.routeUrl ?: "")
        return this.putBusinessInfo("source", getIntentFromUbtValue2())
    }


    private fun getIntentFromUbtValue2(): Int {
        // For example, with source set to "platform" the value is 0, and left at "" it is 1.
        return if (ScanPlatformUrlHelper.source == "platform") 0 else 1
    }


}
