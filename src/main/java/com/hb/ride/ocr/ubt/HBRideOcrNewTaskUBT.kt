/*
 * Reports the stages of an OCR task to HiUBT analytics. Every public method builds a
 * BasePointUbtEvent of type apm_ocr_task with the same second argument. It tags the event with an
 * ocr_state name for the stage, adds the task and scan ids and stage data, and tracks it; any
 * exception inside the try is printed and the event is dropped. The two SO-check methods first ask
 * the SDK's so manager, through getNeedDownloadSoType, whether the two model environments are
 * cached, using check-only mode so nothing is loaded. Counts are sent one-based, booleans become
 * the strings 0 for true and 1 for false, and durations get an ms suffix.
 */
package com.hb.ride.ocr.ubt

import android.content.Context

import com.hb.ride.ocr.HBRideOCRSdk
import com.hb.ride.ocr.abtest.HBRideOCRABTestManager
import com.hb.ride.ocr.consts.HBOcrType
import com.hb.ride.ocr.ocr.so_env.HBRideOCRSoEnvConfigManager
import com.hb.ride.ocr.ocr.so_env.config.HBRideOCRSoEnvHeHeSdkConfig
import com.hb.ride.ocr.ocr.so_env.config.HBRideOCRSoEnvPreCheckConfig
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Holds no state; each method reads its inputs at call time, so the methods can be called in any
 * order.
 */
object HBRideOcrNewTaskUBT {

    /**
     * Turns two cache checks into the so_type code. For each env it tries checkLocal and then
     * check-only checkCache. It keeps the result only for the HBRideOCRSoEnvHeHeSdkConfig env and
     * the HBRideOCRSoEnvPreCheckConfig env and ignores all other envs. Trace: pre-check cached and
     * HeHe missing gives 1, HeHe cached and pre-check missing gives 2, both missing gives 3, and
     * both cached leaves 0.
     */
    private fun getNeedDownloadSoType(context: Context): Int {
        // soType 0：SO都存在，1：需要下载核心模型，2：需要下载预校验模型 3：模型都需要下载
        var soType = 0
        try {
            var isCoreModelCacheCan = false
            var isPreCheckModelCacheCan = false
            for (oc in HBRideOCRSoEnvConfigManager.requestEnvList) {
                // 本地是否有包
                var isCompleteSoFind = HBRideOCRSdk.ocrSoEnvManager?.checkLocal(context, oc) ?: false
                if (!isCompleteSoFind) {
                    // 本地是否有缓存
                    isCompleteSoFind =
                        HBRideOCRSdk.ocrSoEnvManager?.checkCache(context, oc, true) ?: false
                }
                // An env absent from requestEnvList leaves its flag false and counts as needing a
                // download.
                if (oc.envName == HBRideOCRSoEnvHeHeSdkConfig.envName) {
                    isCoreModelCacheCan = isCompleteSoFind
                } else if (oc.envName == HBRideOCRSoEnvPreCheckConfig.envName) {
                    isPreCheckModelCacheCan = isCompleteSoFind
                }
            }
            if (isPreCheckModelCacheCan && !isCoreModelCacheCan) {
                soType = 1
            } else if (!isPreCheckModelCacheCan && isCoreModelCacheCan) {
                soType = 2
            } else if (!isPreCheckModelCacheCan && !isCoreModelCacheCan) {
                soType = 3
            }
        } catch (e: Exception) {
            // An exception before the code is chosen leaves soType at 0, which reads as everything
            // present.
            e.printStackTrace()
        }
        return soType
    }

    // OCR前置拦截检查完成，precheck_result 0：成功，1：失败
    fun ocrNewTaskFinishPreCheck(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int,
        isPreCheckSuccess: Boolean,
        preCheckErrorCode: Int,
        preCheckImage: String
    ) {
            val preCheckResult = if (isPreCheckSuccess) {
                "0"
            } else {
                "1"
            }
            try {
                val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
                hiUbtEvent.putBusinessInfo("ocr_state", "finish_pre_check")
                hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
                hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
                // Pre-check events send the attempt under precheck_count, not ocr_task_count;
                // ocrTaskCount 0 is sent as 1.
                hiUbtEvent.putBusinessInfo("precheck_count", ocrTaskCount + 1)
                hiUbtEvent.putBusinessInfo(
                    "precheck_result",
                    preCheckResult
                )
                hiUbtEvent.putBusinessInfo("precheck_error_code", preCheckErrorCode)
                // The image string is sent as given, with no length limit applied here.
                hiUbtEvent.putBusinessInfo("precheck_image", preCheckImage)
                HiUBT.getInstance().track(hiUbtEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    // 边缘裁剪任务完成，side_cut_result 0：成功，1：失败
    fun ocrNewTaskFinishSideCut(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int,
        isSideCutSuccess: Boolean
    ) {
            val sideCutResult = if (isSideCutSuccess) {
                "0"
            } else {
                "1"
            }
            try {
                val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
                hiUbtEvent.putBusinessInfo("ocr_state", "finish_side_cut")
                hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
                hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
                // The same one-based count as the start-side-cut event, under the same key.
                hiUbtEvent.putBusinessInfo("ocr_task_count", ocrTaskCount + 1)
                hiUbtEvent.putBusinessInfo("side_cut_result",sideCutResult)
                HiUBT.getInstance().track(hiUbtEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    // OCR任务识别结果，reg_state 0：成功，1：失败
    fun ocrNewTaskOcrFixResult(
        ocrTaskId: String,
        ocrScanId: String,
        regChannel: HBOcrType,
        ocrTaskCount: Int,
        regOriText: String,
        ocrTimeConsume: Long,
        regImage: String,
        isRegSuccess: Boolean,
        regBikeNo: String,
        hbTraceId: String,
        seqNo: String
    ) {
            val regState = if (isRegSuccess) {
                "0"
            } else {
                "1"
            }

        try {
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "ocr_fix_result")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            // An UnKnow channel is sent as an empty string here, while the request-start and
            // response events send the type number for every channel.
            hiUbtEvent.putBusinessInfo("reg_channel",if (regChannel == HBOcrType.UnKnow) "" else regChannel.type.toString())
            hiUbtEvent.putBusinessInfo("ocr_task_count", ocrTaskCount + 1)
            hiUbtEvent.putBusinessInfo("reg_ori_text", regOriText)
            // The duration is sent as text, so 350 becomes "350ms".
            hiUbtEvent.putBusinessInfo("ocr_time_consume","${ocrTimeConsume}ms")
            hiUbtEvent.putBusinessInfo("reg_image", regImage)
            hiUbtEvent.putBusinessInfo("reg_state", regState)
            hiUbtEvent.putBusinessInfo("reg_bike_no", regBikeNo)
            // Only this stage reports hbTraceId and seqNo.
            hiUbtEvent.putBusinessInfo("hbTraceId", hbTraceId)
            hiUbtEvent.putBusinessInfo("seqNo", seqNo)
            HiUBT.getInstance().track(hiUbtEvent)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 发起OCR请求
    fun ocrNewTaskOcrRequestStart(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int,
        regChannel: HBOcrType
    ) {
        try {
        val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
        hiUbtEvent.putBusinessInfo("ocr_state", "ocr_request_start")
        hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
        hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
        hiUbtEvent.putBusinessInfo("ocr_task_count", ocrTaskCount + 1)
        // Sends regChannel.type even when the channel is UnKnow.
        hiUbtEvent.putBusinessInfo("reg_channel", regChannel.type.toString())
        HiUBT.getInstance().track(hiUbtEvent)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 收到OCR结果回调
    fun ocrNewTaskOcrResponsesFinish(
        ocrTaskId: String,
        ocrScanId: String,
        regChannel: HBOcrType,
        ocrTaskCount: Int,
        regOriText: String,
        regTimeConsume: Long
    ) {
        try {
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "ocr_responses_finish")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            hiUbtEvent.putBusinessInfo("reg_channel", regChannel.type.toString())
            hiUbtEvent.putBusinessInfo("ocr_task_count", ocrTaskCount + 1)
            hiUbtEvent.putBusinessInfo("reg_ori_text", regOriText)
            // The key here is reg_time_consum, not the ocr_time_consume key used by
            // ocrNewTaskOcrFixResult, so queries must use each spelling as it is.
            hiUbtEvent.putBusinessInfo("reg_time_consum","${regTimeConsume}ms")
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 打开app检查模型是否需要下载，so_state 0：都已存在
    fun ocrNewTaskOpenAppInitSo(
        context: Context,
        ocrIsEnable: Boolean
    ) {
        try {
            // Runs the same check-only cache lookup as the scan page, so calling it at app start
            // loads no libraries.
            val soType = getNeedDownloadSoType(context)
            // soType 0：SO都存在，1：需要下载核心模型，2：需要下载预校验模型 3：模型都需要下载
            val soState = if (soType == 0) {
                0
            } else {
                1
            }
            // Uses the same inverted string mapping: an enabled OCR is sent as "0".
            val isOcrEnable = if (ocrIsEnable) {
                "0"
            } else {
                "1"
            }
            // This event carries no task or scan ids.
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "open_app_download_so")
            hiUbtEvent.putBusinessInfo("so_state", soState)
            hiUbtEvent.putBusinessInfo("so_type", soType)
            hiUbtEvent.putBusinessInfo("ocr_is_enable", isOcrEnable)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 扫码页面检查模型是否需要下载，so_state 0：都已存在
    fun ocrNewTaskScanInitSo(
        context: Context,
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int
    ) {
        try {
            // The same so_type check as ocrNewTaskOpenAppInitSo, but tied to the task and scan
            // ids.
            val soType = getNeedDownloadSoType(context)
            // soType 0：SO都存在，1：需要下载核心模型，2：需要下载预校验模型 3：模型都需要下载
            val soState = if (soType == 0) {
                0
            } else {
                1
            }
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "check_so_or_download")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            hiUbtEvent.putBusinessInfo("so_state", soState)
            hiUbtEvent.putBusinessInfo("so_type", soType)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 扫码页面开始OCR，上报ab实验配置和城市
    fun ocrNewTaskScanOcrStart(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int
    ) {
        try {
            // The AB config string and city code are read when this is called; if reading them
            // throws, the event is dropped.
            val abConfigString = HBRideOCRABTestManager.getAllABConfig()
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "start_ocr")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            hiUbtEvent.putBusinessInfo("ab_config", abConfigString)
            hiUbtEvent.putBusinessInfo("ocr_citycode", HBRideOCRSdk.mHBRideOCRExtOpt.ocrCustomInfo.cityCode)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 开始OCR前置拦截检查
    fun ocrNewTaskStartPreCheck(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int
    ) {
        try {
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "start_pre_check")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            // Same key and one-based value as ocrNewTaskFinishPreCheck.
            hiUbtEvent.putBusinessInfo("precheck_count", ocrTaskCount + 1)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 启动OCR前置拦截任务，precheck_state 0：启用，1：未启用
    fun ocrNewTaskStartPreCheckTask(
        ocrTaskId: String,
        ocrScanId: String,
        isPreCheckEnable: Boolean,
        ocrTaskCount: Int
    ) {
            // Enabled is sent as "0" and disabled as "1", the same mapping as the result flags.
            val preCheckState = if (isPreCheckEnable) {
                "0"
            } else {
                "1"
            }
        try {

            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "start_pre_check_task")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            hiUbtEvent.putBusinessInfo(
                "precheck_state",
                preCheckState
            )
            hiUbtEvent.putBusinessInfo("precheck_count", ocrTaskCount + 1)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 开始边缘裁剪，side_cut_state 0：启用，1：未启用
    fun ocrNewTaskStartSideCut(
        ocrTaskId: String,
        ocrScanId: String,
        ocrTaskCount: Int,
        isSideCutEnable: Boolean
    ) {
            val sideCutState = if (isSideCutEnable) {
                "0"
            } else {
                "1"
            }
        try {
            val hiUbtEvent = BasePointUbtEvent("apm_ocr_task", "oho")
            hiUbtEvent.putBusinessInfo("ocr_state", "start_side_cut")
            hiUbtEvent.putBusinessInfo("ocr_taskid", ocrTaskId)
            hiUbtEvent.putBusinessInfo("ocr_scanid", ocrScanId)
            // Uses ocr_task_count, as the side-cut finish event does, rather than precheck_count.
            hiUbtEvent.putBusinessInfo("ocr_task_count", ocrTaskCount + 1)
            hiUbtEvent.putBusinessInfo("side_cut_state", sideCutState)
            HiUBT.getInstance().track(hiUbtEvent)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

}
