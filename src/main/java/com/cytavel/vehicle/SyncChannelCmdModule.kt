/*
 * Registered as a singleton router service, this module starts sync-channel work and acknowledges
 * opened push notifications. After the home page loads, it registers the TCP message and
 * login-status receivers and reports a grey-release flag. A one-time step clears expired sync
 * records and pulls sync commands; a stored boolean preference decides whether it runs there or in
 * asyncUpdateConfiguration. The shared mIsSyncedData flag, checked and set under a lock on the
 * instance, stops that step from running twice. initialize registers a receiver that decodes
 * opened-notification payloads off the main thread and reports an acknowledgement for their
 * message id.
 */
package com.cytavel.vehicle

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.annotation.MainThread

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.event.UBTUtils
import com.cytavel.vehicle.pull.VehicleMsgAckRepo
import com.sankuai.waimai.router.annotation.RouterService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@RouterService(
    interfaces = [
        IModule::class,
        IHomePageLoadService::class,
        IActionUpdateConfiguration::class
    ],
    singleton = true
)
class SyncChannelCmdModule : IModule, IHomePageLoadService, IActionUpdateConfiguration {

    companion object {
        const val SP_KEY_APP_STARTUP_OPTIMIZE_680_ON = "app_startup_optimize_680_on"

        /**
         * This main-thread scope is created lazily on first use and runs every
         * notification-acknowledgement coroutine.
         */
        private val mMainScope: CoroutineScope by lazy { MainScope() }
    }

    /**
     * It is set once the cleanup-and-pull step has run. It is read and written inside synchronized
     * blocks, so concurrent calls from the two entry points cannot both run the step.
     */
    @Volatile
    private var mIsSyncedData = false

    override fun afterHomePageLoad(context: Context?) {
        val context = context ?: return
        // 处理TCP长链接消息
        SyncChannelCmdManager.init(context.applicationContext)
        SyncChannelCmdManager.tcpMessageReceiver.register(context.applicationContext)
        // 登录、退出消息监听
        SyncChannelCmdManager.loginStatusReceiver.register(context.applicationContext)

        // The flag defaults to false. It is read here and reported as 1 or 0 in a base-point event
        // of the hitch business type.
        val tweak: Tweak<Boolean> = SyncChannelCmdManager.greyTweaks.getBooleanTweak("sync_disable", false)
        val baseEvent = BasePointUbtEvent("sync_disable", BIZ_TYPE_HITCH).apply {
            putBusinessInfo("disable", if (tweak.getValue()) 1 else 0)
        }
        UBTUtils.trackBasePoint(baseEvent)
        // 清理过期同步记录并拉取同步指令
        synchronized(this@SyncChannelCmdModule) {
            // The step runs here only when the preference is false or absent. When the preference
            // is true, the step is left to asyncUpdateConfiguration.
            if (!mIsSyncedData && !SPHandle.getInstance(context).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
                mIsSyncedData = true
                SyncRecordManager.clearExpiredData(context)
                SyncChannelCmdManager.getSyncChannelCmd()
            }
        }
    }

    override fun asyncUpdateConfiguration(context: Context?) {
        // An Activity is replaced by its Application, so the preference lookup and database
        // cleanup get an application context. Any other non-null context is used as it is, and a
        // null context does nothing.
        val activity = (context as? Activity)

        (activity?.application ?: context)?.let {
            synchronized(this@SyncChannelCmdModule) {
                // This mirrors the check in afterHomePageLoad: this path runs only when the
                // preference is true, and only if the other path has not already run.
                if (!mIsSyncedData && SPHandle.getInstance(it).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
                    mIsSyncedData = true
                    SyncRecordManager.clearExpiredData(it)
                    SyncChannelCmdManager.getSyncChannelCmd()
                }
            }
        }
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        // The call is posted to the main dispatcher because pushClickAck must run on the main
        // thread. A null application skips registration.
        Dispatchers.Main.asExecutor().execute {
            application?.pushClickAck()
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @MainThread
    // 监听点击通知
    private fun Application.pushClickAck() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val notificationIntent = intent ?: return
                if ("cytavel.notification.opened" == notificationIntent.action) {
                    mMainScope.launch {
                        val content = notificationIntent.getStringExtra("content_notification_msg")
                            ?: return@launch

                        // 解析
                        val decodeJson = withContext(Dispatchers.Default) {
                            PushNotificationMsgNameSpace.decodeNotificationMsg(content)
                        } ?: return@launch

                        // 解析messageId
                        val messageId =  withContext(Dispatchers.Default) {
                            decodeJson.resolveMsgId()
                        }
                        // 上报
                        if (!messageId.isNullOrEmpty()) {
                            // Only a non-empty message id is reported, and it is passed with the
                            // value 4.
                            VehicleMsgAckRepo.reportMsgAck(messageId, 4)
                        }
                    }
                }
            }
        }

        // Only senders holding this permission can deliver the broadcast. The package
        // com.syvoro.easybike uses the com.cytavel prefix, and every other package uses its own
        // name.
        val packageName = if (packageName == "com.syvoro.easybike") {
            "com.cytavel.permission.INNER_RECEIVER"
        } else {
            "$packageName.permission.INNER_RECEIVER"
        }

        // The local named packageName holds the permission string, not a package name. onReceive
        // is dispatched through a handler on the main looper.
        registerReceiver(
            receiver,
            IntentFilter("cytavel.notification.opened"),
            packageName,
            Handler(Looper.getMainLooper())
        )
    }
}
