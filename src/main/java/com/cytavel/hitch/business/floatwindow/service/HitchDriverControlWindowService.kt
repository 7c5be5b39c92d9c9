/*
 * Runs a started, unbound service that shows the driver floating window and keeps its image in
 * step with shared data in HitchDriverFloatWindowManager. onStartCommand adds the inflated layout,
 * registers an observer, applies the current data and wires clicks. State 1 or 2 selects an image,
 * and any other value, including null data, stops the service. onDestroy then removes the
 * observer, cancels coroutines and dismisses the window. A click opens the data's router URL with
 * isSingleTask=true and records a tracking event.
 */
package com.cytavel.hitch.business.floatwindow.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.floatwindow.HitchDriverFloatWindowManager
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowData
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger

class HitchDriverControlWindowService : Service() {

    /**
     * Inflated once on first access, so repeated start commands reuse the same view.
     */
    private val floatingLayout: View by lazy {
        View.inflate(applicationContext, R.layout.hitch_driver_control_window, null)
    }
    /**
     * Created in onCreate; cancelled and nulled in onDestroy.
     */
    private var coroutineSupport: CoroutineSupport? = null

    companion object {
        const val TAG = "FloatingWindowServiceTAG"

        /**
         * Returns silently without a cached account; any exception from startService is caught and
         * logged, so callers never see a failure.
         */
        fun startService(context: Context) {
            if (!HitchDriverFloatWindowUtils.hasCachedAccount()) {
                return
            }
            Logger.info(TAG, "准备启动服务")
            if (HitchDriverFloatWindowUtils.shouldShowFloatWindow(context)) {
                Logger.info(TAG, "启动服务开始")
                try {
                    context.startService(Intent(context, HitchDriverControlWindowService::class.java))
                    Logger.info(TAG, "启动服务成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.info(TAG, "启动服务失败")
                }
            }
        }

        fun stopService(context: Context) {
            try {
                context.stopService(Intent(context, HitchDriverControlWindowService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        coroutineSupport = CoroutineSupport()
    }

    override fun onDestroy() {
        // Removed first, so data changes during teardown no longer reach this instance; the same
        // observer object must be passed here as was added.
        HitchDriverFloatWindowManager.removeDataObserver(dataObserver)
        super.onDestroy()
        Logger.info(TAG, "service 销毁 ！ ")
        coroutineSupport?.cancelAllCoroutines()
        coroutineSupport = null
        HitchDriverFloatWindowManager.dismissFloatWindow()
    }

    private val dataObserver = Observer<HitchFloatingWindowData> { data ->
        onDataChanged(data)
    }

    private fun updateImage(data: HitchFloatingWindowData?) {
        // Null data or a null state falls to else; stopping the service triggers onDestroy, which
        // dismisses the window.
        when (data?.state) {
            1 -> {
                floatingLayout.findViewById<ImageView>(R.id.floatWindowImage).setImageResource(R.drawable.hitch_floating_window_waiting_to_leave)
            }
            2 -> {
                floatingLayout.findViewById<ImageView>(R.id.floatWindowImage).setImageResource(R.drawable.hitch_floating_window_on_the_road)
            }
            else -> stopService(Utils.getApp())
        }
    }

    private fun onDataChanged(data: HitchFloatingWindowData?) {
        updateImage(data)
        Logger.info(TAG, "触发了数据变化 status = ${data?.state}, driverOrderId = ${data?.driverOrderId} , passengerOrderId = ${data?.passengerOrderId}")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "开始添加view")
        // If adding the view throws BadTokenException, the service stops itself and returns
        // START_NOT_STICKY so it is not recreated; other exceptions propagate.
        try {
            HitchDriverFloatWindowManager.showFloatWindow(floatingLayout)
            Logger.info(TAG, "添加view成功")
        } catch (e: WindowManager.BadTokenException) {
            stopSelf()
            Logger.info(TAG, "添加view失败")
            return START_NOT_STICKY
        }

        // Registered only after the window was added, then the current data is applied directly so
        // the image is correct before any change arrives.
        HitchDriverFloatWindowManager.addDataObserver(dataObserver)

        updateImage(HitchDriverFloatWindowManager.floatingWindowData)
        HitchDriverFloatWindowManager.displayFloatWindow()

        floatingLayout.setOnClickListener {
            onFloatClick(it)
        }

        // START_STICKY lets the system recreate the service after it is killed, running this
        // method again with a null intent.
        return START_STICKY
    }

    private fun onFloatClick(view: View) {
        runNoQuickClick(1000L) {
            Logger.info(TAG, "悬浮窗点击")
            try {
                // With null data nothing happens; a null routerUrl skips navigation but still
                // records the click.
                HitchDriverFloatWindowManager.floatingWindowData?.let { data ->
                    data.routerUrl?.let { routerUrl ->
                        val uriBuilder = Uri.parse(routerUrl).buildUpon()
                        uriBuilder.appendQueryParameter("isSingleTask", "true")
                        val newRouterUrl = uriBuilder.toString()
                        Logger.e(TAG, "routerUrl = $newRouterUrl")
                        HitchWebStarter.startUrl(this, newRouterUrl)
                    }
                    // Null fields are sent as empty strings and the state as its decimal text.
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_CLICK_FLOAT,
                        "hitch_driver_float_state" to (data.state?.toString() ?: ""),
                        "driver_guid" to (data.driverOrderId ?: ""),
                        "pass_journey_guid" to (data.passengerOrderId ?: ""),
                        "package_id" to (data.packageId ?: "")
                    )
                }
            } catch (e: Exception) {
                // Failures from parsing, launching or tracking are printed and swallowed, so a
                // click never crashes the service.
                e.printStackTrace()
            }
        }
    }
}
