/*
 * Decides whether a survey template may be shown and then fetches, parses and renders it,
 * reporting each outcome to a listener. The instance is a singleton: initialize(config) must run
 * before getInstance(), which otherwise throws because the backing property is lateinit. The first
 * flow runs checkFrequency, then loads a JSON template over OkHttp, builds a view in createView
 * and calls onViewReady. The second flow asks getSurveyDetail and renders inline DSL templates in
 * prepareViewV2. Both flows share the enabled flag and the frequency cache, which let a key
 * throttled by the server be refused later without another request.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.rentatix.sinan.engine.cache.TemplateLocalFrequencyCache
import com.rentatix.sinan.engine.network.SNTemplateService
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import com.rentatix.sinan.view.wukong.WukongTemplateView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

/**
 * The constructor is private, so the only instance is the one built by initialize.
 */
class SNTemplateManager private constructor(config: Config) {

    val linkStarter: SNLinkStarter
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    /**
     * Prefix that createTemplateObservable joins directly to eventKey, so it must end with its own
     * path separator.
     */
    private val templateBaseUrl: String
    /**
     * Set to true on construction. While true, cached throttled keys skip the network, and upinfo
     * false is reported as -2. While false, both checks are bypassed and the template loads
     * anyway.
     */
    private var enabled: Boolean = false
    /**
     * Holds event keys the server answered with upinfo false. Keys are added only in
     * parseFrequencyResult. It lives as long as the singleton, so calling initialize again starts
     * with an empty cache.
     */
    private val frequencyCache = TemplateLocalFrequencyCache()

    init {
        retrofit = config.platformRetrofit
        okHttpClient = config.okHttpClient
        enabled = true
        templateBaseUrl = config.templateBaseUrl
        this.linkStarter = config.snLinkStarter
    }

    /**
     * 开始模版触发流程
     * @param context Context
     * @param business String
     * @param eventKey String
     * @param listener SNTemplateLifeCycleListener
     */
    fun startTemplateFlow(
        context: Context,
        business: String,
        eventKey: String,
        listener: SNTemplateLifeCycleListener
    ) {
        // No scheduler is set for this subscription. Listener callbacks run on whatever thread
        // checkFrequency emits on; for a cache hit that is the caller's thread.
        checkFrequency(business, eventKey).subscribe(object : Observer<CheckFrequencyResult> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(checkResult: CheckFrequencyResult) {
                // Upinfo false means the key is throttled. If the manager is disabled, loading
                // continues with the quesId the server returned.
                if (!checkResult.isUpinfo() && this@SNTemplateManager.isEnabled()) {
                    listener.onPrepareResult(
                        TemplatePrepareResult(
                            -2,
                            "防疲劳"
                        )
                    )
                    return
                }
                // A synchronous failure while subscribing to the template load is sent to onError
                // below, so it reaches the listener as -1.
                try {
                    loadTemplateDataAndPrepareView(
                        context,
                        eventKey,
                        checkResult.getQuesId(),
                        listener
                    )
                } catch (e: Exception) {
                    onError(e)
                }

            }

            // Every error here becomes code -1 with the throwable's message. This includes the
            // SNException -101 thrown by parseFrequencyResult, whose own code is not carried over.
            override fun onError(e: Throwable) {
                if (e is IOException) {
                    listener.onPrepareResult(TemplatePrepareResult(-1, e.message))
                } else {
                    listener.onPrepareResult(TemplatePrepareResult(-1, e.message))
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * Starts the second flow, which skips the frequency check; throttling is decided by the
     * server's isDisplay flag.
     */
    fun loadTemplate(
        context: Context,
        codeKey: String,
        surveyId: String,
        listener: SNTemplateLifeCycleListenerV2
    ) {
        loadTemplateDataAndPrepareViewV2(context, codeKey, surveyId, listener)
    }

    fun submitSurvey(businessInfo: HashMap<String, String>) {
        // An empty map sends nothing.
        if (businessInfo.size <= 0) {
            return
        }
        // Any key missing from the map is sent as an empty string, or as 0 for score. For example,
        // {"score":"4"} gives surveyGuid "" and score 4.
        val req = SurveySubmitReq()
        req.setSurveyGuid(if (businessInfo["surveyGuid"] != null) businessInfo["surveyGuid"] else "")
        req.setOptionGuid(if (businessInfo["optionGuid"] != null) businessInfo["optionGuid"] else "")
        req.setTagList(if (businessInfo["tagList"] != null) businessInfo["tagList"] else "")
        // Integer.parseInt throws NumberFormatException on a non-numeric score, and that exception
        // propagates to the caller before any request is made.
        req.setScore(if (businessInfo["score"] != null) Integer.parseInt(businessInfo["score"]) else 0)
        req.setExtra(if (businessInfo["extra"] != null) businessInfo["extra"] else "")
        req.setTemplateKey(if (businessInfo["templateKey"] != null) businessInfo["templateKey"] else "")
        // Fire-and-forget. The request runs on the IO scheduler, and the empty ApiObserver
        // discards the result, so callers learn nothing of success or failure.
        retrofit.create(SNTemplateService::class.java).surveySubmit(req)
            .subscribeOn(Schedulers.io()).subscribe(object : ApiObserver<Any>() {})
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Takes effect on the next startTemplateFlow; flows already running have already passed both
     * checks on this flag.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Forwards the map unchanged as a "compassSurvey" event through HiUBT.
     */
    fun trackEvent(businessInfo: HashMap<String, String>) {
        HiUBT.getInstance().trackEvent("compassSurvey", "平台", businessInfo)
    }

    /**
     * Chooses the view class from templateType and feeds it the template data decoded into that
     * type's bean. An unknown type throws SNException -4, which loadTemplateDataAndPrepareView
     * reports through onPrepareResult.
     */
    @Throws(SNException::class)
    fun createView(context: Context, templateModelWrapper: TemplateModelWrapper): TemplateView {
        val templateView: ViewGroup
        // Exactly five type strings are recognised; the match is exact and case-sensitive.
        when (templateModelWrapper.templateType) {
            "service_survey_template" -> {
                val snSurveyTemplateBean =
                    templateModelWrapper.getTemplateData(SNSurveyTemplateBean::class.java)
                val view = SNServiceSurveyView(context)
                templateView = view
                view.setData(snSurveyTemplateBean)
            }
            "nps_link_template" -> {
                val snOutLinkBean = templateModelWrapper.getTemplateData(SNOutLinkBean::class.java)
                val view = SNOutLinkView(context)
                templateView = view
                view.setOutLinkData(snOutLinkBean)
            }
            "operation_guid_template" -> {
                val snUseGuideBean = templateModelWrapper.getTemplateData(SNUseGuideBean::class.java)
                val view = SNUseGuideView(context)
                templateView = view
                view.setUseGuideData(snUseGuideBean)
            }
            "point_survey_template" -> {
                val snPointSurveyBean =
                    templateModelWrapper.getTemplateData(SNPointSurveyBean::class.java)
                val view = SNPointSurveyView(context)
                templateView = view
                view.setSnPointSurveyBean(snPointSurveyBean)
            }
            "problem_check_template" -> {
                val snProblemCheckBean =
                    templateModelWrapper.getTemplateData(SNProblemCheckBean::class.java)
                val view = SNProblemCheckView(context)
                templateView = view
                view.setData(snProblemCheckBean)
            }
            else -> throw SNException(-4, "模板类型" + templateModelWrapper.templateType + "暂不支持")
        }
        // The cast relies on each chosen view also implementing TemplateView. A failed cast
        // throws, and the caller's generic Exception branch reports it.
        return templateView as TemplateView
    }

    /**
     * Calls block with a view and true only when the DSL loads successfully. A blank dslUrl, a
     * showType other than INLINE, a failed load or any exception all end in block(null, false).
     */
    fun prepareViewV2(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (TemplateView?, Boolean) -> Unit
    ) {
        try {
            val dslUrl = templateModelWrapperV2.dslUrl
            // TextUtils.isEmpty treats both null and "" as empty.
            if (!TextUtils.isEmpty(dslUrl)) {
                val templateView = WukongTemplateView(context)
                val params = templateModelWrapperV2.params
                // Only inline templates are rendered, everything else reports no view
                when (templateModelWrapperV2.showType) {
                    TemplateModelWrapperV2.ShowTypeEnum.INLINE -> {
                        templateView.setMagicUrl(dslUrl, params) { success ->
                            if (success) {
                                block(templateView, true)
                            } else {
                                block(null, false)
                            }
                        }
                        // Returning here stops the fall-through call below, so the INLINE path
                        // reports only through the setMagicUrl callback.
                        return
                    }
                    else -> Unit
                }
            }
            block(null, false)
        } catch (e: Exception) {
            // Exceptions thrown while building the view or starting the load are turned into the
            // same failure report as an unsupported template.
            block(null, false)
        }
    }

    /**
     * Produces a single CheckFrequencyResult. On a cache hit it comes from memory; otherwise it
     * comes from the anti-fatigue request, sent with the business, the event key and two location
     * codes that may be null.
     */
    private fun checkFrequency(
        business: String,
        eventKey: String
    ): ObservableSource<CheckFrequencyResult> {
        return try {
            val observable: Observable<CheckFrequencyResult>
            // While enabled, an eventKey found in the local cache is answered without a request,
            // with upinfo false, which startTemplateFlow reports as -2. When disabled the server is
            // asked, as its answer carries the quesId that the template is loaded with.
            if (enabled && frequencyCache.contains(eventKey)) {
                // Limited locally: skip the request and report that there is no update
                val result = CheckFrequencyResult()
                result.setUpinfo(false)
                observable = Observable.just(result)
            } else {
                observable = retrofit.create(SNTemplateService::class.java).checkAntiFatigueInfo(
                    CheckAntiFatigueInfoReq(
                        business,
                        eventKey,
                        LocationManager.getInstance()?.cityCode4,
                        LocationManager.getInstance()?.adCode2
                    )
                ).map { response -> parseFrequencyResult(eventKey, response) }
            }
            observable
        } catch (e: InternalError) {
            val result = CheckFrequencyResult()
            result.setUpinfo(false)
            Observable.just(result)
        }
    }

    /**
     * Wraps getSurveyDetail in an Observable that emits one parsed TemplateModelWrapperV2 or an
     * error. Subscription runs on the IO scheduler and results arrive on the main thread.
     */
    private fun createTemplateObservableV2(
        context: Context,
        codeKey: String,
        surveyId: String
    ): Observable<TemplateModelWrapperV2> {
        val observable = Observable.create(ObservableOnSubscribe<TemplateModelWrapperV2> { emitter ->
            val req = GetSurveyDetailReq()
            req.setCodeKey(codeKey)
            req.setSurveyId(surveyId)
            // A missing user id is sent as an empty string, not as null.
            val userNewId = DBAccessor.getInstance().userDBAccessor.userNewId
            req.setUserNewId(
                if (null == userNewId) {
                    ""
                } else {
                    userNewId
                }
            )
            retrofit.create(SNTemplateService::class.java).getSurveyDetail(req)
                .subscribe(object : ApiObserver<HashMap<String, Any>?>() {
                    override fun onApiSuccess(o: HashMap<String, Any>?) {
                        val hashMap = o
                        if (hashMap == null) {
                            emitter.onError(SNException(-3, "服务端返回数据错误"))
                        } else {
                            val isDisplay = hashMap["isDisplay"]
                            // Only a Boolean true counts. A string "true" or a missing key leads
                            // to the -2 anti-fatigue error.
                            if (isDisplay == true) {
                                val wrapper = TemplateModelWrapperV2(hashMap)
                                try {
                                    wrapper.parse(context)
                                } catch (e: Exception) {
                                    emitter.onError(e)
                                    // The return keeps onNext from firing after a parse error has
                                    // already ended the stream.
                                    return
                                }
                                emitter.onNext(wrapper)
                                emitter.onComplete()
                            } else {
                                emitter.onError(SNException(-2, "防疲劳"))
                            }
                        }
                    }

                    // The server code is dropped here. As a plain Exception, this failure reaches
                    // the listener as -100 with the server message.
                    override fun onApiFailed(code: Int, msg: String?) {
                        emitter.onError(Exception(msg))
                    }
                })
        })
        // subscribeOn moves the request onto the IO scheduler. observeOn makes the listener calls
        // in loadTemplateDataAndPrepareViewV2 run on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the template JSON at templateBaseUrl + eventKey + "/" + quesId + ".json". For
     * example, base "B/", key "pay" and quesId "12" give "B/pay/12.json".
     */
    private fun createTemplateObservable(
        eventKey: String,
        quesId: String
    ): Observable<TemplateModelWrapper> {
        val observable = Observable.create(ObservableOnSubscribe<TemplateModelWrapper> { emitter ->
            val request = Request.Builder()
                .url(templateBaseUrl + eventKey + "/" + quesId + ".json")
                .get()
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // The body can be read only once, so the whole string is taken here before it
                    // is checked.
                    val json = response.body()!!.string()
                    // An empty body becomes SNException -3 instead of being handed to the parser.
                    if (json.isEmpty()) {
                        emitter.onError(SNException(-3, "服务端返回数据错误"))
                    } else {
                        // Only SNException from parse is caught and sent downstream. Any other
                        // exception escapes onResponse without reaching the emitter.
                        val wrapper = TemplateModelWrapper(json)
                        try {
                            wrapper.parse()
                        } catch (e: SNException) {
                            emitter.onError(e)
                            return
                        }

                        emitter.onNext(wrapper)
                        emitter.onComplete()
                    }
                }
            })
        })
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs after the frequency check passes. It loads the template and either lets the listener
     * take the model or builds the view and hands it over.
     */
    private fun loadTemplateDataAndPrepareView(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: SNTemplateLifeCycleListener
    ) {
        createTemplateObservable(eventKey, quesId).subscribe(object :
            Observer<TemplateModelWrapper> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: TemplateModelWrapper) {
                try {
                    // A listener that returns true takes over the loaded model, so no view is
                    // built and onViewReady is not called.
                    if (listener.onDataLoaded(t)) {
                        return
                    }
                    val view = this@SNTemplateManager.createView(context, t)
                    listener.onViewReady(view)
                } catch (se: SNException) {
                    listener.onPrepareResult(TemplatePrepareResult(se))
                } catch (e: Exception) {
                    listener.onPrepareResult(TemplatePrepareResult.fromException(e))
                }

            }

            // SNException keeps its code, such as -3 for an empty body. Anything else, including
            // an IOException from OkHttp, is reported as -100.
            override fun onError(e: Throwable) {
                if (e is SNException) {
                    listener.onPrepareResult(TemplatePrepareResult(e.getCode(), e.getMsg()))
                } else {
                    listener.onPrepareResult(TemplatePrepareResult(-100, "unknow error"))
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * Drives the second flow's callbacks. They arrive on the main thread because of observeOn in
     * createTemplateObservableV2.
     */
    private fun loadTemplateDataAndPrepareViewV2(
        context: Context,
        codeKey: String,
        surveyId: String,
        listener: SNTemplateLifeCycleListenerV2
    ) {
        createTemplateObservableV2(context, codeKey, surveyId).subscribe(object :
            Observer<TemplateModelWrapperV2> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: TemplateModelWrapperV2) {
                // As in the first flow, true from onModelLoaded skips building the view.
                if (listener.onModelLoaded(t)) {
                    return
                }
                prepareViewV2(context, t) { view, success ->
                    if (success && view != null) {
                        listener.onViewCreated(view)
                    } else {
                        listener.onLoadFailed()
                    }
                }
            }

            // For example, onApiFailed with message "timeout" reports -100 "timeout". SNException
            // -2 from an isDisplay that is not true reports -2 "防疲劳".
            override fun onError(e: Throwable) {
                var code = -100
                var msg: String? = "unknow error"
                if (e is SNException) {
                    code = e.getCode()
                    msg = e.getMsg()
                } else {
                    msg = e.message ?: "unknow error"
                }
                notifyPrepareResult(listener, code, msg)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Runs inside map, so the SNException thrown here becomes an onError of the frequency stream.
     */
    private fun parseFrequencyResult(
        eventKey: String,
        checkResult: HiResponse<CheckFrequencyResult>
    ): CheckFrequencyResult {
        // Any non-zero response code is treated as failure, whatever data came with it.
        if (checkResult.getCode() != 0) {
            throw SNException(-101, checkResult.getMsg())
        }

        val result = checkResult.getData()!!
        // Recording the key here is what lets checkFrequency answer later calls for it locally.
        // For example, once "pay" comes back with upinfo false, the next startTemplateFlow for
        // "pay" while enabled reports -2 without a request.
        if (!result.isUpinfo()) {
            frequencyCache.add(eventKey)
        }
        return result
    }

    /**
     * Keeps the V2 error report in one place so that every code and message pair goes through
     * onPrepareResult.
     */
    private fun notifyPrepareResult(
        listener: SNTemplateLifeCycleListenerV2,
        code: Int,
        msg: String?
    ) {
        listener.onPrepareResult(TemplatePrepareResult(code, msg))
    }

    companion object {

        /**
         * Volatile so that an instance set by initialize on one thread is visible to getInstance
         * on others.
         */
        @Volatile
        private lateinit var manager: SNTemplateManager

        @JvmStatic
        fun getInstance(): SNTemplateManager = manager

        /**
         * Each call replaces the singleton with a new manager, which is enabled and has an empty
         * frequency cache.
         */
        @JvmStatic
        fun initialize(config: Config) {
            manager = SNTemplateManager(config)
        }
    }
}
