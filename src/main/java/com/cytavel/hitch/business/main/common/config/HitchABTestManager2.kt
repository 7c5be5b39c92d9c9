package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ABTest 配置管理
 */
object HitchABTestManager2 {

    /**
     * Each experiment ID is passed as experimentId to getAbTestResult; the value equals the name
     * suffix.
     */
    const val EXPERIMENT_202507021357241403 = "202507021357241403"
    const val EXPERIMENT_202507021357241920 = "202507021357241920"
    const val EXPERIMENT_202507041910189364 = "202507041910189364"
    const val EXPERIMENT_202507041932174291 = "202507041932174291"


    const val EXPERIMENT_202506111516149293 = "202506111516149293"
    const val EXPERIMENT_202506111516162594 = "202506111516162594"
    const val EXPERIMENT_202506111516163125 = "202506111516163125"

    const val EXPERIMENT_202507021357232828 = "202507021357232828"

    const val EXPERIMENT_202204272120012570 = "202204272120012570"
    const val EXPERIMENT_202205091140142853 = "202205091140142853"
    const val EXPERIMENT_202205091140143368 = "202205091140143368"
    const val EXPERIMENT_202206202034158268 = "202206202034158268"
    const val EXPERIMENT_202207131459397663 = "202207131459397663"
    const val EXPERIMENT_202207131459398162 = "202207131459398162"
    const val EXPERIMENT_202208111342216814 = "202208111342216814"
    const val EXPERIMENT_202208111342365431 = "202208111342365431"
    const val EXPERIMENT_202208111342365947 = "202208111342365947"
    const val EXPERIMENT_202211261400237980 = "202211261400237980"
    const val EXPERIMENT_202211261400247237 = "202211261400247237"
    const val EXPERIMENT_202211261400247864 = "202211261400247864"
    const val EXPERIMENT_202307071440156333 = "202307071440156333"
    const val EXPERIMENT_202307071440403789 = "202307071440403789"
    const val EXPERIMENT_202307071440404512 = "202307071440404512"
    const val EXPERIMENT_202307171502280034 = "202307171502280034"
    const val EXPERIMENT_202307171502290498 = "202307171502290498"
    const val EXPERIMENT_202307171502291105 = "202307171502291105"
    const val EXPERIMENT_202311211637506227 = "202311211637506227"
    const val EXPERIMENT_202311211637522309 = "202311211637522309"
    const val EXPERIMENT_202311211637523009 = "202311211637523009"
    const val EXPERIMENT_202404102056530892 = "202404102056530892"
    const val EXPERIMENT_202404102056540340 = "202404102056540340"
    const val EXPERIMENT_202404102056540859 = "202404102056540859"

    /**
     * 挂起获取 AB 实验结果
     */
    suspend fun getAbTestResult(
        experimentId: String,
        appKey: String,
        timeout: Long = 500,
        params: Map<String, String>? = null,
        extra: Map<String, String>? = null,
        headerHeight: Map<String, String>? = null
    ) = suspendCancellableCoroutine<AbTestResult> { continuation ->

        CytaVelAbTest.getInstance()
            .getAbTestResult(experimentId, appKey, timeout, params, extra, headerHeight) {
                // isActive is false once the coroutine is cancelled or already resumed. A late or
                // repeated callback is therefore dropped, because resuming twice would throw. If
                // the callback never runs, the caller stays suspended until its coroutine is
                // cancelled. The timeout is only passed through to CytaVelAbTest and is not
                // enforced here.
                if (continuation.isActive) {
                    continuation.resume(it)
                }
            }
    }

    /**
     * The experiment's value as this device holds it now (cached, else the default), without
     * waiting for the server.
     */
    fun getAbTestResult(context: Context, experimentId: String, appKey: String): AbTestResult =
        CytaVelAbTest.getInstance().getAbTestResult(context, experimentId, appKey)
}
