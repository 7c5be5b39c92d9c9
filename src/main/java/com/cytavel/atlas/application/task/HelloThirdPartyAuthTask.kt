package com.cytavel.atlas.application.task

import com.cytavel.startup.TaskDispatcher
import com.cytavel.startup.task.Task
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.init.config.PlatformConfig

/**
 * Sets up the third-party auth platforms that the app holds (Alipay and the carriers' one-tap
 * login through MobTech and CMCC), so the login pages find them ready. Run by hand (as
 * HelloThirdPartyAuthAction does) it takes the start's Application.
 */
class HelloThirdPartyAuthTask(private val needWait: Boolean) : Task() {

    override fun needWait(): Boolean = needWait

    override fun run() {
        val context = mContext ?: TaskDispatcher.getApplication()
        val configs = listOf<String?>("ALIPAY", "MOBTECH", "CMCC").associateWith { PlatformConfig(it!!) }
        HelloThirdPartyAuth.init(context, configs)
    }
}
