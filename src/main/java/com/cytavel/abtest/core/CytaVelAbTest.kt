/*
 * Keeps one shared A/B test client that reads experiment versions from local storage and keeps
 * that storage in step with the backend. Init stores the config, builds the storage and the
 * network SDK, sets the ready flag, flushes tracking events queued before init, and hands a
 * request function to RequestTimer. Synchronous lookups read the storage directly and save the
 * defaults they return. The callback lookup passes through validation, a readiness check, the
 * zero-timeout case, the local cache and finally an ExperimentSyncer request with a timeout. Sync
 * and error feedback both need the `ready` flag and the shared `storage`, and failures are sent to
 * the backend through a fire-and-forget coroutine.
 */
package com.cytavel.abtest.core

import android.content.Context

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.SplitKeyTypeEnum
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.abtest.core.net.ExperimentSyncer
import com.cytavel.abtest.core.net.RequestTimer
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.abtest.core.ubt.ABTestUbt
import com.cytavel.abtest.core.utils.AbTestUtils

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Used through the single companion instance; `initialize` runs its body once per process, guarded
 * by `initialized`.
 */
class CytaVelAbTest {

    companion object {

        /**
         * Created eagerly, so `getInstance` and `syncAbTests` always hand back this same object,
         * even before init.
         */
        private val instance = CytaVelAbTest()

        /**
         * Failure type sent with the feedback when the callback lookup hits its timeout.
         */
        const val feedbackErrorCode = "10041"

        //ab默认超时时间
        const val defaultTimeout = 400

        //超时时间
        const val timeoutMillis = 5000L

        //实验类型
        const val defaultExperimentType = "8"

        //UBTType
        const val defaultUbtType = "8"

        @JvmStatic
        fun getInstance(): CytaVelAbTest {
            return instance
        }

        /** Asks the server for fresh experiments (once the SDK is ready) and hands back the instance to read them from. */
        @JvmStatic
        fun syncAbTests(): CytaVelAbTest = instance.also { it.syncAbTestsWithServer() }

        /**
         * Ignores `b` and never sets the InitDataHolder config, so later reads of user info and
         * runListener see whatever config was set earlier, if any.
         */
        @Deprecated("请使用下面有config参数的init方法,此方法已不兼容")
        @JvmStatic
        fun init(application: Context, b: Boolean?, env: String) {
            getInstance().initialize(application, env)
        }

        @JvmStatic
        fun init(application: Context, config: HelloABTestConfig) {
            // The config is stored first because initialize, the sync request and the feedback all
            // read env and user info through InitDataHolder; a null config gives an empty env.
            InitDataHolder.setConfig(config)
            getInstance().initialize(application, InitDataHolder.getConfig()?.env ?: "")
        }

    }

    /**
     * Set by initialize, or by the synchronous lookup when it has to create storage before init.
     */
    private var env = ""

    private val tag = "abtest"

    /**
     * Null until initialize; calls on it use `?.`, so requests made before then do nothing.
     */
    private var sdk: GalileoAbSDK? = null

    private var appContext: Context? = null

    private var appVersion: String? = null

    private var deviceId: String? = null

    //初始化成功
    @Volatile
    private var ready = false

    /**
     * Set at the very start of initialize, while `ready` is set only once storage and sdk exist.
     */
    @Volatile
    private var initialized = false

    /**
     * A synchronous lookup or applySplitKeyType may create this before init; initialize then keeps
     * that instance and the env it was built with.
     */
    @Volatile
    private var storage: ExperimentStorage? = null

    /**
     * Passed to AbTestDataTransfer.markExperimentLoaded on every callback lookup; the
     * copy-on-write list lets concurrent lookups share it without locks.
     */
    private val pendingIds = CopyOnWriteArrayList<String>()

    /**
     * A second call returns at once, even with a different context or env.
     */
    private fun initialize(context: Context, env: String) {
        if(initialized){
            return
        }
        Logger.d(tag, "CytaVelAbTest init")
        initialized = true
        appContext = context.applicationContext//获取app Context做全局上下文
        this.env = env
        // The `!!` holds because appContext was assigned on the line above.
        deviceId = AbTestUtils.getDeviceId(appContext!!)
        appVersion = AbTestUtils.getAppVersion(appContext!!)
        // Storage built by an earlier synchronous lookup is kept here, not replaced.
        var experimentStorage = storage
        if(experimentStorage == null){
            experimentStorage = ExperimentStorage(appContext!!, env)
            storage = experimentStorage
        }
        sdk = GalileoAbSDK(env)
        // Set only after storage and sdk exist, so anything that checks `ready` can use both; the
        // synchronous lookup also relies on it to choose between reporting and queuing.
        ready = true
        ABTestUbt.initExceptionInfoStorage(deviceId,env)

        //初始化成功后上报等待中的UBT埋点
        ABTestUbt.uploadWaitUBTTrackList()
        // Resolves to the private member below, which has no readiness check, not to the companion
        // function.
        syncAbTests()
    }

    /**
     *上报错误接口
     * @param  id 实验id
     * @param errorCode 错误编码
     * @param errorMsg  错误描述信息
     */
    private fun sendFeedback(id: String?, errorCode: String, errorMsg: String) {
        // A null id is sent as an empty experimentId, while the assignment lookup still gets the
        // original, possibly null id.
        val experimentId = id ?: ""
        val request = AbFeedbackRequest(
            experimentId = experimentId,
            failType = errorCode,
            traceInfo = errorMsg,
            userGuid = InitDataHolder.getConfig()?.userInfo?.getGuid(),
            userNewId = InitDataHolder.getConfig()?.userInfo?.getUserId(),
            appVersion = appVersion,
            ssId = deviceId,
            timestamp = System.currentTimeMillis(),
            failAction = AbTestUtils.getAssignment(id)
        )
        // Runs on the Default dispatcher and the caller doesn't wait for it; the result of the
        // call is not read.
        GlobalScope.launch(Dispatchers.Default) {
            sdk?.feedbackAbTestResult(request)
        }
    }

    //SDK初始化的时候会根据RequestTimer中的请求函数在一定的时间发起同步请求
    private fun syncAbTests() {
        // The request is built inside the lambda, so config versions and user info are read again
        // each time RequestTimer runs it.
        val timer = RequestTimer {
            val request = AbRequest(
                configVersion = storage?.getConfigVersions(),
                userGuid = InitDataHolder.getConfig()?.userInfo?.getGuid(),
                userNewId = InitDataHolder.getConfig()?.userInfo?.getUserId(),
                appVersion = appVersion,
                ssId = deviceId,
                lastModifyTime = System.currentTimeMillis()
            ).apply {
                // True only when storage exists and has no local data; false when storage is null.
                isNewLoad = storage?.let { !it.hasLocalData() } ?: false
            }
            val res = sdk?.getAbTestResult(request)
            // A null response, for example when sdk is null, gives a failure with empty message
            // and detail; otherwise the server code and msg are passed on.
            if (res == null || !res.isSuccess) {
                return@RequestTimer RequestTimer.ResultInfo().apply {
                    isSuccess = false
                    message = res?.code?.toString() ?: ""
                    detail = res?.msg ?: ""
                }
            }
            val models = res.data as List<Experiment>?
            if (models.isNullOrEmpty()) {
                // An empty or null list also counts as a failure, with error "15", and leaves the
                // stored experiments untouched.
                val errorInfo = AbTestErrorInfo("15")
                return@RequestTimer RequestTimer.ResultInfo().apply {
                    isSuccess = false
                    message = errorInfo.getCode()
                    detail = errorInfo.getMessage()
                }
            }

            val start = System.currentTimeMillis()
            Logger.d(
                tag,
                "ab result = ${models.size}"
            )
            // An exception while saving is swallowed, and the run is still reported as a success.
            try {
                storage?.saveExperiments(models as ArrayList<Experiment>)
            } catch (e: Exception) {
            }
            val end = System.currentTimeMillis() - start
            Logger.d(
                tag,
                "ab result = ${models.size}, end = $end"
            )
            return@RequestTimer RequestTimer.ResultInfo().apply {
                isSuccess = true
            }
        }
        // The runListener gets every result. A failure is also sent as feedback with no experiment
        // id: a response with code 500 goes out with failType "500".
        timer.setCallback {
            InitDataHolder.getConfig()?.runListener?.invoke(it)
            if (it == null || !it.isSuccess) {
                val errorCode = it?.message ?: ""
                val errorMsg = it?.detail ?: ""
                sendFeedback(null, errorCode, errorMsg)
            }
        }
        timer.start()

    }

    /**
     * Works before init. On a hit it returns the stored values as type 1. On a miss it returns the
     * defaults as type 2 and saves them with resultType "8", so the next call with the same id
     * finds them and returns type 1.
     */
    fun getAbTestResult(
        context: Context,
        env: String,
        experimentId: String,
        defaultVersionID: String,
        defaultArgsMap: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult {
        val error = AbTestDataTransfer.validateParams(experimentId,defaultVersionID,defaultArgsMap)
        if(error != null){
            return error
        }
        // Storage is null only if neither initialize nor an earlier lookup ran; the env given here
        // then also overwrites the `env` field.
        if (storage == null) {
            this@CytaVelAbTest.env = env
            val application = context.applicationContext
            storage = ExperimentStorage(application, env)
        }
        // The `!!` holds because storage was ensured just above.
        var experiment = storage!!.getExperiments()[experimentId]
        val abTestResult: AbTestResult
        if (experiment != null) {
            val versionId = experiment.versionId
            val versionArgs = experiment.versionArgs
            //命中实验，返回实验值
            abTestResult =
                AbTestResult(experimentId, versionId, versionArgs, 1)
        } else {
            abTestResult = AbTestResult(
                experimentId = experimentId,
                versionId = defaultVersionID,
                versionArgs = defaultArgsMap,
                type = 2
            )
            //没有命中实验，在缓存建立实验数据，上报ubt
            val experimentModel = Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                versionArgs = defaultArgsMap,
                resultType = defaultExperimentType
            )
            experiment = experimentModel
            AbTestDataTransfer.saveExperiment( experimentModel, this@CytaVelAbTest.storage)
        }
        // Before init the event is queued; initialize flushes the queue once ready is set.
        if(ready) {
            ABTestUbt.reportUbt(experiment, customMetrics)
        }else{
            ABTestUbt.addWaitUBTTrackList(AbWaitTrackExperimentInfo(experiment,customMetrics))
        }
        return abTestResult
    }

    /**
     * Uses the `env` field, which is still empty before any init.
     */
    fun getAbTestResult(
        context: Context,
        experimentId: String,
        defaultVersionID: String,
        defaultArgsMap: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult {
       return getAbTestResult(context,env,experimentId,defaultVersionID,defaultArgsMap,customMetrics)
    }

    /** The experiment's value as this device holds it now (cache or default), without a server round trip. */
    @JvmOverloads
    fun getAbTestCacheResultWithId(
        context: Context,
        experimentId: String,
        defaultVersionID: String,
        defaultArgsMap: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult = getAbTestResult(context, experimentId, defaultVersionID, defaultArgsMap, customMetrics)

    //从服务器同步
    fun syncAbTestsWithServer() {
        // Does nothing before init completes; the companion `syncAbTests` and onLogin/onLogout go
        // through here.
        if (!ready) {
            return
        }
        syncAbTests()
    }

    /**
     * Invokes the callback from one of several exits: validation error, not ready (error 14),
     * timeout 0, fresh cache, unsynced cache, or the network path with its timeout.
     */
    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        timeout: Long = defaultTimeout.toLong(),
        defaultArgsMap: Map<String, String>? = null,
        customArgsMap: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null,
        callback: (AbTestResult) -> Unit,
    ) {
        // 参数校验
        val error =
            AbTestDataTransfer.validateParams(experimentId, defaultVersionID, defaultArgsMap)
        if (error != null) {
            callback(error)
            return
        }

        //SDK未初始化，返回默认值及错误信息
        if (!ready || storage == null) {
            // Neither saves nor reports anything, since storage may not exist yet.
            callback(AbTestResult(experimentId, defaultVersionID, defaultArgsMap, 2,
                AbTestErrorInfo("14")))
            return
        }
        // The time returned here is used both for the cache expiry check and as the request
        // timestamp.
        val currentTime = AbTestDataTransfer.markExperimentLoaded(experimentId, pendingIds)
        val experiment = storage!!.getExperiments()[experimentId]
        // A result of 0 skips the network and the cache checks.
        val correctTimeout = AbTestUtils.getRealTimeout(timeout, experiment)
        //超时时间为0时直接返回默认值
        if (correctTimeout == 0L) {
            // The callback runs first, then the default is saved with its timeout of 0; no
            // tracking event is sent on this path.
            callback(AbTestResult(experimentId, defaultVersionID, defaultArgsMap, 2))
            AbTestDataTransfer.saveExperiment(Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                timeout = correctTimeout,
                versionArgs = defaultArgsMap,
                resultType = defaultExperimentType
            ), storage)
            return
        }
        //检查是否有本地缓存
        if (experiment != null && !experiment.isExperimentExpire(currentTime)) {
            //有本地实验缓存且版本没有过期
            val versionId = experiment.versionId
            val versionArgs = experiment.versionArgs
            callback(
                AbTestResult(
                    experimentId = experimentId,
                    versionId = versionId,
                    versionArgs = versionArgs,
                    type = 1
                )
            )
            ABTestUbt.reportUbt(experiment, customMetrics)
            return
        }
        // An expired entry with isSync false is still served from the cache without a request; a
        // null isSync does not match.
        if(experiment != null && experiment.isSync == false){
            val versionId = experiment.versionId
            val versionArgs = experiment.versionArgs
            callback(
                AbTestResult(
                    experimentId = experimentId,
                    versionId = versionId,
                    versionArgs = versionArgs,
                    type = 1
                )
            )
            ABTestUbt.reportUbt(experiment, customMetrics)
            return
        }
        //请求网络获取实验数据
        val syncer = ExperimentSyncer(
            sdk, appVersion, InitDataHolder.getConfig()?.userInfo?.getGuid(), InitDataHolder.getConfig()?.userInfo?.getUserId(), deviceId
        )
        // 设置超时处理,超时后返回缓存或默认数据
        syncer.setTimeout(correctTimeout) {
            // Runs when the request takes longer than correctTimeout. A cached entry is returned
            // as type 1 with error 13, even if expired; without one, the defaults are returned and
            // saved. Feedback is sent in both cases.
            val errorInfo = AbTestErrorInfo("13")
            if (experiment != null) {
                callback(AbTestResult(experimentId, experiment.versionId, experiment.versionArgs,
                    1, errorInfo))
                ABTestUbt.reportUbt(experiment, customMetrics)
            }else{
                callback(
                    AbTestResult(
                        experimentId = experimentId,
                        versionId = defaultVersionID,
                        versionArgs = defaultArgsMap,
                        type = 2,
                        errorInfo = errorInfo
                    )
                )
                AbTestDataTransfer.saveExperiment(Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    timeout = correctTimeout,
                    versionArgs = defaultArgsMap,
                    resultType = defaultExperimentType
                ), storage)

            }
            sendFeedback(experimentId, CytaVelAbTest.feedbackErrorCode, "")
        }
        // Without a cached entry, the cache fields go out as 0 and empty strings.
        syncer.startRequest(
            AbTestResultSingleRequest(
                experimentId = experimentId,
                cacheTime = experiment?.localCacheTime ?: 0,
                cacheVersion = experiment?.versionId ?: "",
                defaultArgs = defaultArgsMap,
                customVariable = customArgsMap,
                timestamp = currentTime,
                configVersion = experiment?.configVersion ?: ""
            ),
            object : ExperimentSyncer.ISingleResultRequestListener {
                // Null data falls back to the cached entry, and feedback "15" is sent only if the
                // data did not come from the cache. Non-null data gets its ubtResultType from the
                // cached entry and the default version.
                override fun onSuccess(newExperimentData: Experiment?,isFromCache: Boolean) {
                    val errorCode = "15"
                    val errorMsg = AbTestErrorInfo(errorCode).getMessage() ?: ""
                    var result = newExperimentData
                    if (result == null) {
                        //未获取到实验数据时使用缓存实验
                        if(!isFromCache){
                            sendFeedback(experimentId, errorCode, errorMsg)
                        }
                        result = experiment
                    } else {
                        result.ubtResultType = (
                            AbTestDataTransfer.resolveResultType(
                                result,
                                experiment,
                                defaultVersionID
                            )
                        )
                    }
                    // Neither fresh nor cached data: handleLoadResult decides what the callback
                    // gets, using code 15.
                    if (result == null) {//网络请求failed，且没有缓存数据,返回传过来的默认值
                        // "15" parses to 15, so the 0 fallback is not reached here.
                        AbTestDataTransfer.handleLoadResult(storage, isFromCache, callback, experimentId, defaultVersionID, defaultArgsMap, correctTimeout, errorCode.toIntOrNull() ?: 0, errorMsg)
                        return
                    }
                    //没有从缓存获取过实验数据且网络获取到了实验数据，需要更新事实数据
                    if (!isFromCache) {
                        // Type 0 marks a fresh network result; it is reported, then saved. When
                        // isFromCache is true, this method neither calls back nor saves.
                        callback(
                            AbTestResult(
                                result.experimentId, result.versionId,
                                result.versionArgs, 0
                            )
                        )
                        ABTestUbt.reportUbt(result, customMetrics)
                        AbTestDataTransfer.saveExperiment(result, storage)
                    }

                }

                // handleLoadResult produces the callback result first; the feedback then carries
                // the numeric code as text.
                override fun onError(errorCode: Int, errorMessage: String,isFromCache: Boolean) {
                    var errorMsg = errorMessage
                    AbTestDataTransfer.handleLoadResult(storage, isFromCache, callback, experimentId, defaultVersionID, defaultArgsMap, correctTimeout, errorCode, errorMessage)
                    if (errorMsg == null) {
                        errorMsg = ""
                    }
                    sendFeedback(experimentId, errorCode.toString(), errorMsg)
                }
            })
    }

    /**
     * Passes null for the default args, the custom args and the metrics.
     */
    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        timeout: Long,
        callback: (AbTestResult) -> Unit,
    ) {
        getAbTestResult(experimentId, defaultVersionID, timeout, null, null, null, callback)
    }

    /** The experiment's result with the default timeout; [map] goes to the backend as custom variables, as text. */
    fun fetchTestResult(
        experimentId: String,
        defaultVersionID: String,
        map: Map<String, Any?>? = null,
        callback: (AbTestResult) -> Unit,
    ) {
        // Values are turned into text and null becomes an empty string: {"age" to 3, "x" to null}
        // becomes {"age" to "3", "x" to ""}.
        getAbTestResult(experimentId, defaultVersionID, defaultTimeout.toLong(), null,
            map?.mapValues { it.value?.toString() ?: "" }, null, callback)
    }

    //使用默认超时时间
    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        callback: (AbTestResult) -> Unit,
    ) {
        // Named arguments leave the three maps at their null defaults.
        getAbTestResult(
            experimentId = experimentId,
            timeout = defaultTimeout.toLong(),
            defaultVersionID = defaultVersionID,
            callback = callback
        )
    }

    // The user changed: experiments split by user no longer hold, so they are dropped and fetched anew
    fun onLogin() {
        // Both steps return early before init, so a login then changes nothing.
        applySplitKeyType()
        syncAbTestsWithServer()
    }

    /**
     * Does the same two steps as onLogin.
     */
    fun onLogout() {
        applySplitKeyType()
        syncAbTestsWithServer()
    }

    //移除分割类型为user的实验
    fun applySplitKeyType() {
        if (!ready) {
            return
        }
        // After init, storage is already set, so this branch only guards the null case; the `!!`
        // on appContext holds because ready is set only after appContext.
        if (storage == null) {
            storage = ExperimentStorage(appContext!!, env)
        }
        // Only experiments whose split key type matches the USER code are removed; the sync that
        // follows fetches them again.
        storage?.removeBySplitKeyType(SplitKeyTypeEnum.USER.getSplitKeyTypeCode())
    }

}
