/*
 * Routes incoming navigation deep links. process offers the intent's URI to each registered
 * NaviSchemeService in turn. The first service that returns true ends that loop, and a service
 * that throws is printed and skipped. The path is then matched on its own, and only the
 * driving-navigation path yields an intent to launch.
 */
package com.cytavel.map.navigator.scheme

import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.map.navigator.drive.DefaultDriveNaviActivity
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

class HelloNaviSchemeActivity : SchemeActivity() {

    companion object {
        val TAG = HelloNaviSchemeActivity::class.java.simpleName
    }

    private var statusJob: CoroutineSupport? = null

    override fun process(path: String, adSource: String?): Intent? {
        Logger.info(TAG, "path:$path")
        //对查询的结果走下service
        intent?.data?.let {
            HelloRouter.getServices(NaviSchemeService::class.java).forEach { service ->
                try {
                    if (service.onSchemeReceived(this@HelloNaviSchemeActivity, it)) {
                        Logger.info(
                            TAG,
                            "${service.javaClass.simpleName} process $path $adSource"
                        )
                        return@let
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        // Runs even when a service claimed the URI, because return@let leaves only the let block,
        // not process.
        when (path) {
            "/hlmap_driver_navigation" -> return driveNaviIntent()
            else -> {}
        }
        return null
    }

    fun driveNaviIntent(): Intent {
        // Copies the incoming intent, with its data and extras, and points the copy at
        // DefaultDriveNaviActivity.
        return Intent(intent).setClass(this, DefaultDriveNaviActivity::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        statusJob = CoroutineSupport()
        super.onCreate(savedInstanceState)
    }
}
