/*
 * Startup task that runs after NetTask, then configures and initializes the A/B test SDK and
 * subscribes it to login and logout events. The config takes the app name from manifest meta-data,
 * uses the injected environment, and gets a location source that queries LocationManager. A local
 * broadcast receiver forwards login success and logout success to the SDK instance. Any exception
 * during setup is printed and swallowed.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.config.IABTestLocationInfo
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task
import java.util.Collections

class AbTestTask(
        private val context: Context,
        private val isRelease: Boolean,
        private val env: String
) : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList<Class<out Task>>(NetTask::class.java)
    }

    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    override fun run() {
        try {
            val config = HelloABTestConfig()
            config.setAppName(MetaDataUtils.getMetaDataInApp("AB_TEST_APP_NAME"))
            config.env = env
            // Each getter reads LocationManager at call time, so the SDK sees the current location
            // rather than the one at init.
            config.locationInfo = object : IABTestLocationInfo {
                override fun getAdCode(): String? {
                    return LocationManager.getInstance().curAdCode
                }

                override fun getCityCode(): String? {
                    return LocationManager.getInstance().curCityCode
                }

                override fun getLatitude(): Double {
                    return LocationManager.getInstance().curLatLng.latitude
                }

                override fun getLongitude(): Double {
                    return LocationManager.getInstance().curLatLng.longitude
                }
            }
            config.runListener = AbTestRunListener()

            CytaVelAbTest.init(context, config)

            // The null check stops a second run of this task from registering another receiver;
            // this private field is set only here.
            if (loginOrOutReceiver == null) {
                loginOrOutReceiver = LoginOrOutReceiver()
                loginOrOutReceiver?.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                    override fun onLoginSuccess() {
                        CytaVelAbTest.getInstance().onLogin()
                    }

                    override fun onLogoutSuccess() {
                        CytaVelAbTest.getInstance().onLogout()
                    }

                })
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.cytavel.login.action")
                intentFilter.addAction("com.cytavel.logout.action")
                // Only in-process local broadcasts carrying the two actions above reach the
                // receiver.
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(loginOrOutReceiver!!, intentFilter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
