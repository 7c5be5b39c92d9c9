package com.cytavel.business.hitch.common.config

import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 新首页优化实验：命中时首页只保留乘客、消息、我的三个 tab
 */
object NewHomeOptExperimentHelper {

    const val EXPERIMENT_ID = "hitch_new_home_opt_experiment"
    const val APP_KEY = "hitch_new_home_opt_app"
    const val HIT_VERSION_ID = "hitch_new_home_opt_hit"

    /** 最近一次拉取的实验结果，拉取前按未命中 */
    @Volatile
    private var hit = false

    private val scope = MainScope()

    fun checkExperiment() {
        scope.launch {
            hit = HitchABTestManager2.getAbTestResult(EXPERIMENT_ID, APP_KEY).versionID == HIT_VERSION_ID
        }
    }

    fun isExperimentHit(): Boolean = hit
}
