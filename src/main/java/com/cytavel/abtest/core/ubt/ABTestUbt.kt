/*
 * Sends A/B test exposure events through HiUBT. An experiment whose isMetrics is null or true is
 * reported at once as an ABTEST event, with standard parameters plus custom metrics. An experiment
 * whose isMetrics is false is instead logged to ExceptionInfoStorage on an IO thread. Those
 * records are sent together as one EXPERIMENT_EXCEPTION event when the newest cached record is not
 * from today or the cache holds 100. initExceptionInfoStorage must run first, because until then
 * the storage is null and every ?. call on it does nothing. Experiments can also be queued with
 * addWaitUBTTrackList and sent later with uploadWaitUBTTrackList.
 */
package com.cytavel.abtest.core.ubt

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExceptionInfoJsonParser
import com.cytavel.abtest.core.storage.ExceptionInfoStorage
import com.cytavel.abtest.core.utils.AbTestUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.thread.pool.HelloIOThreadExecutor
import java.util.concurrent.CopyOnWriteArrayList

object ABTestUbt {

    // 最大缓存上报的 异常 AbExceptionInfo 数量
    private const val KEY_EXCEPTION_MAX_SIZE = 100

    // 缓存当前应用版本号
    private var appVersion: String? = null

    // AB 异常上报缓存到本地
    @Volatile
    private var exceptionInfoStorage: ExceptionInfoStorage? = null

    // 等待上报UBT的实验列表
    private val waitTrackExperimentList: CopyOnWriteArrayList<AbWaitTrackExperimentInfo> by lazy {
        CopyOnWriteArrayList<AbWaitTrackExperimentInfo>()
    }

    // 自定义abtest数据上报UBT的key,与系统key相同的放入 galileo_conflict_metrics 上报
    private val abtestUbtDefaultKeys = arrayListOf(
        "experiment_id",
        "version_id",
        "ab_stage",
        "split_key",
        "ab_cache_expire_time",
        "ab_error_code",
        "galileo_isSync",
        "galileo_retain_one",
        "galileo_retain_two",
        "galileo_retain_three",
        "galileo_retain_four",
        "galileo_retain_five",
        "galileo_conflict_metrics"
    )

    /**
     * 上报异常UBT ：reportUbt()
     */
    @Synchronized
    private fun reportUbt(experiment: Experiment) {
        // @Synchronized on the object keeps the read, check, report, clear and add steps from
        // interleaving between IO tasks. The current record is added only after a flush, so it
        // starts the next batch. For example, with 3 cached records and the last one from
        // yesterday, those 3 are sent, the cache is cleared and the cache size becomes 1.
        try {
            val abExceptionList = exceptionInfoStorage?.getCache()
            if (abExceptionList.isNullOrEmpty()) {
                exceptionInfoStorage?.add(getNewAbExceptionInfo(experiment.experimentId))
                return
            }
            // The last cached record is taken as the newest one.
            val latestReportTime = abExceptionList[abExceptionList.size - 1].currentTime
            if (!enoughReportConditions(latestReportTime, abExceptionList.size)) {
                exceptionInfoStorage?.add(getNewAbExceptionInfo(experiment.experimentId))
                return
            }
            reportExceptionUbt(abExceptionList)
            exceptionInfoStorage?.clearCache()
            exceptionInfoStorage?.add(getNewAbExceptionInfo(experiment.experimentId))
        } catch (e: Exception) {
            // Failures are reported as a custom event carrying the message, never rethrown.
            HiUBT.getInstance().track(CustomUbtEvent("reportUbt: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * 上报正常UBT
     */
    private fun reportNormalUbt(e: Experiment?, customMetrics: Map<String, String>?) {
        try {
            if (e==null) return
            val param = hashMapOf<String, String>()
            param["ab_stage"] = "${e.stageId}"
            param["experiment_id"] = e.experimentId
            param["version_id"] = e.versionId
            param["split_key"] = e.splitKey
            param["ab_error_code"] = e.ubtResultType ?: ""
            param["ab_cache_expire_time"] = e.cacheExpireTime ?: ""
            // Only an explicit false gives "0"; null and true both give "1".
            param["galileo_isSync"] = if (e.isSync == false) "0" else "1"
            // Custom keys that match abtestUbtDefaultKeys are bundled into one JSON string so they
            // cannot overwrite standard parameters. For example, {"version_id":"x","page":"home"}
            // adds page=home and galileo_conflict_metrics={"version_id":"x"}.
            if (customMetrics.isNullOrEmpty().not()) {
                val metricsMap = hashMapOf<String, String>()
                val metricsMapConflict = hashMapOf<String, String>()
                customMetrics?.forEach { m ->
                    if (checkKeyConflict(m.key)) {
                        metricsMapConflict[m.key] = m.value
                    } else {
                        metricsMap[m.key] = m.value
                    }
                }
                if (metricsMap.isNotEmpty()) {
                    param.putAll(metricsMap)
                }
                if (metricsMapConflict.isNotEmpty()) {
                    param["galileo_conflict_metrics"] = JsonUtils.toJson(metricsMapConflict)
                }
            }
            trackAbtest(param)
        } catch (e1: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("reportNormalUbt: ${e1.message}", "ab_exception_info"))
        }
    }

    /**
     * 检测key是否与系统默认key冲突
     */
    private fun checkKeyConflict(key:String): Boolean {
       return abtestUbtDefaultKeys.contains(key)
    }

    /**
     * AB 异常上报UBT
     */
    private fun reportExceptionUbt(exceptionInfoList: List<AbExceptionInfo>?) {
        try {
            exceptionInfoList ?: return
            val param = hashMapOf<String, String>()
            param["experiments"] = ExceptionInfoJsonParser.toJsonNoTime(exceptionInfoList)
            trackExceptionAbtest(param)
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("reportExceptionUbt: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * 达到上报条件
     */
    private fun enoughReportConditions(latestReportTime: Long?, listSize: Int): Boolean {
        // A missing time counts as 0, which is not today, so it forces a flush; otherwise a flush
        // happens only once the cache reaches KEY_EXCEPTION_MAX_SIZE.
        return !AbTestUtils.checkIsToday(latestReportTime ?: 0L) || listSize >= KEY_EXCEPTION_MAX_SIZE
    }

    /**
     * 生成默认 AbExceptionInfo
     */
    private fun getNewAbExceptionInfo(experimentId: String?): AbExceptionInfo {
        // A null experiment id is stored as "".
        return AbExceptionInfo(experimentId ?: "", System.currentTimeMillis(), appVersion)
    }

    /**
     * 添加等待上报UBT的实验列表
     */
    fun addWaitUBTTrackList(waitTrackExperimentInfo: AbWaitTrackExperimentInfo) {
        waitTrackExperimentList.add(waitTrackExperimentInfo)
    }

    /**
     * 上报等待上报UBT的实验列表
     */
    fun uploadWaitUBTTrackList() {
        if (waitTrackExperimentList.isEmpty()) return
        HelloIOThreadExecutor.instance.execute {
            try {
                // Works on a snapshot and removes only the snapshot's items, so entries added
                // while this task runs stay queued for the next call.
                val reported = waitTrackExperimentList.toList()
                reported.forEach {
                    it.run {
                        // Goes through the public reportUbt, so entries with isMetrics false are
                        // handed on to a further IO task.
                        reportUbt(experiment, customMetrics)
                    }
                }
                reported.forEach { waitTrackExperimentList.remove(it) }
            } catch (e: Exception) {
                HiUBT.getInstance().track(CustomUbtEvent("updateWaitUbtList: ${e.message}", "ab_exception_info"))
                e.printStackTrace()
            }
        }
    }

    // 初始化 AB 异常上报缓存
    fun initExceptionInfoStorage(appVersion: String?, env: String) {
        // appVersion is replaced on every call, but the storage is created only once, so env from
        // later calls has no effect.
        this.appVersion = appVersion
        if (exceptionInfoStorage == null) {
            exceptionInfoStorage = ExceptionInfoStorage(env)
        }
    }

    /**
     * 上报实验UBT，isMetrics 为 false 时在子线程走异常上报
     */
    fun reportUbt(e: Experiment?, customMetrics: Map<String, String>?) {
        e?.let {
            // A null isMetrics is treated as a normal metrics report.
            if (it.isMetrics == null || it.isMetrics == true) {
                reportNormalUbt(e, customMetrics)
            } else {
                HelloIOThreadExecutor.instance.execute {
                    reportUbt(e)
                }
            }
        }
    }

    private fun trackEvent(event: BasePointUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    fun trackAbtest(params: HashMap<String, String>) {
        val event = BasePointUbtEvent(Event.ABTEST, Category.PLATFORM)
        event.addParams(params)
        trackEvent(event)
    }

    private fun trackExceptionAbtest(params: HashMap<String, String>) {
        val event = BasePointUbtEvent(Event.EXPERIMENT_EXCEPTION, Category.MARKET)
        event.addParams(params)
        trackEvent(event)
    }

    /**
     * Same event as the map overload, built from pairs converted by toHashMap.
     */
    fun trackAbtest(vararg params: Pair<String, String>) {
        val event = BasePointUbtEvent(Event.ABTEST, Category.PLATFORM)
        event.addParams(toHashMap(params))
        trackEvent(event)
    }

    // 值为 null 的参数不上报
    private fun toHashMap(pairs: Array<out Pair<String, Any?>>): HashMap<String, String> {
        // Each non-null value is stored as its toString() text.
        val hashMap = HashMap<String, String>()
        for (pair in pairs) {
            val second = pair.second
            if (second != null) {
                hashMap[pair.first] = second.toString()
            }
        }
        return hashMap
    }

    private object Event {
        const val ABTEST = "triggerExpose_galileo_ab"
        const val EXPERIMENT_EXCEPTION = "triggerExpose_galileo_ab_abnormal"
    }

    private object Category {
        const val PLATFORM = "platform"
        const val MARKET = "market"
    }

}
