/*
 * Routes Flutter-side page URLs to native Android code by registering one URL handler with
 * FlutterBoostWrapper when the module is initialized. The handler takes the path from each URL and
 * tries the cases in order: an exact match in a shared path-to-handler table, a mini-program path
 * that is swallowed, and any other "/hitch/" path, which opens a Flutter page. Mapped handlers get
 * a coroutine scope, which is the activity's lifecycle scope when available and otherwise a
 * module-wide fallback scope. Any exception ends in a log, a toast and a false result.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ToastUtils
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.hitch.flutter.handler.AutoShareSettingHandler
import com.cytavel.hitch.flutter.handler.EmergencyContactHandler
import com.cytavel.hitch.flutter.handler.FlutterOpenH5Handler
import com.cytavel.hitch.flutter.handler.HitchChangeTaxiHandler
import com.cytavel.hitch.flutter.handler.HitchChatConversationHandler
import com.cytavel.hitch.flutter.handler.HitchDriveHomePageNewHandler
import com.cytavel.hitch.flutter.handler.HitchDriverHomepageHandler
import com.cytavel.hitch.flutter.handler.HitchDriverPreOrderDetailHandler
import com.cytavel.hitch.flutter.handler.HitchDriverPublishHandler
import com.cytavel.hitch.flutter.handler.HitchDriverRegisterHandler
import com.cytavel.hitch.flutter.handler.HitchOrderDetailDriverHandler
import com.cytavel.hitch.flutter.handler.HitchOrderDetailHandler
import com.cytavel.hitch.flutter.handler.HitchPassengerPublishHandler
import com.cytavel.hitch.flutter.handler.HitchPaxPublishHandler
import com.cytavel.hitch.flutter.handler.HitchPaxSchemaReplaceCallServiceHandler
import com.cytavel.hitch.flutter.handler.HitchRestJourneyHandler
import com.cytavel.hitch.flutter.handler.HitchRouteSchemaHandler
import com.cytavel.hitch.flutter.handler.HitchStartTypeDriverEventBusHandler
import com.cytavel.hitch.flutter.handler.HitchStartTypeDriverModeHandler
import com.cytavel.hitch.flutter.handler.HitchStartTypePaxEventBusHandler
import com.cytavel.hitch.flutter.handler.IHitchFlutterUrlHandler
import com.cytavel.hitch.flutter.handler.LoginHandler
import com.cytavel.hitch.flutter.handler.PlatformCreditHomeHandler
import com.cytavel.hitch.flutter.handler.PlatformUserChangeMobileHandler
import com.cytavel.hitch.flutter.handler.PlatformWalletBalanceHandler
import com.cytavel.hitch.flutter.handler.PlatformWalletRedPacketHandler
import com.cytavel.hitch.flutter.handler.SearchAddressHandler
import com.cytavel.hitch.flutter.handler.SelectContactHandler
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.IModule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class FlutterModule : IModule {
    /**
     * Fallback scope for contexts that are not a FragmentActivity. Work here is not tied to any
     * screen lifecycle. SupervisorJob keeps one failing child coroutine from cancelling its
     * siblings.
     */
    private val mCoroutineScope by lazy { CoroutineScope(Dispatchers.Default + SupervisorJob()) }

    companion object {
        /**
         * Lives in the companion, so the table and its handler instances are built once on first
         * access and then shared by every FlutterModule and every URL.
         */
        val mUrlHandlerMap: Map<String, IHitchFlutterUrlHandler> by lazy {
            mapOf(
                // 通用
                "/platform/wechat/notice/h5" to FlutterOpenH5Handler(),
                "/platform/open/h5" to FlutterOpenH5Handler(),
                "/hitch/user/driver/register" to HitchDriverRegisterHandler(),
                "/platform/user/changemobile" to PlatformUserChangeMobileHandler(),
                "/platform/wallet/redPacket" to PlatformWalletRedPacketHandler(),
                "/platform/wallet/balance" to PlatformWalletBalanceHandler(),
                "/platform/credit/home" to PlatformCreditHomeHandler(),

                // 行程
                "/hitch/reset/journey" to HitchRestJourneyHandler(),
                "/hitch/change/taxi" to HitchChangeTaxiHandler(),
                "/hitch/order/detail/self" to HitchOrderDetailHandler(),
                "/hitch/order/detail/driver" to HitchOrderDetailDriverHandler(),

                // 聊天
                "/hitch/chat/conversation" to HitchChatConversationHandler(),

                // 乘客
                "/hitch/passenger/emergency_contact" to EmergencyContactHandler(),
                "/hitch/passenger/auto_share" to AutoShareSettingHandler(),

                // 车主
                "/hitch/driver/person_homepage" to HitchDriverHomepageHandler(),

                "/hitch/select_contact" to SelectContactHandler(),
                "/hitch/search_address" to SearchAddressHandler(),
                "/hitch/user/login_page" to LoginHandler(),

                "/hitch/endType/passenger/publish" to HitchPassengerPublishHandler(),
                "/hitch/endType/driver/publish" to HitchDriverPublishHandler(),

                "/hitch/startType/passenger/eventbus" to HitchStartTypePaxEventBusHandler(),
                "/hitch/startType/driver/eventbus" to HitchStartTypeDriverEventBusHandler(),
                "/hitch/startType/driverMode" to HitchStartTypeDriverModeHandler(),

                "/hitch/route_schema" to HitchRouteSchemaHandler(),

                "/hitch/pax_publish" to HitchPaxPublishHandler(),
                "/hitch/pax_schema/replace_call_service" to HitchPaxSchemaReplaceCallServiceHandler(),

                "/hitch/eco_order/detail" to HitchDriverPreOrderDetailHandler(),
                "/hitch/source_eco/home_page" to HitchDriveHomePageNewHandler()
            )
        }
    }

    override fun initialize(application: Application, bundle: Bundle?) {
        // Each call to initialize registers another handler.
        FlutterBoostWrapper.addUrlHandler(object : UrlHandler {
            override fun handleUrl(
                context: Context,
                url: String,
                params: Map<String, Any>?,
                requestCode: Int,
                extras: Map<String, Any>?,
            ): Boolean {
                // The try wraps both parsing and the handler or FlutterOpenHelper calls, so
                // failures inside a handler also reach the catch below.
                return try {
                    // URLs with a null or empty path are dropped here, so the when below only sees
                    // non-empty paths.
                    val uri = Uri.parse(url)?.takeIf { !TextUtils.isEmpty(it.path) }
                    val path = uri?.path ?: return false
                    when {
                        // The table is checked first, so mapped "/hitch/" paths go to their
                        // handler and never reach the generic Flutter-page branch.
                        mUrlHandlerMap.containsKey(path) -> {
                            // The mapped handler's Boolean is returned as is. The elvis operator
                            // turns a null lookup into false.
                            mUrlHandlerMap[path]?.handleUrl(
                                context,
                                (context as? FragmentActivity)?.lifecycleScope ?: mCoroutineScope,
                                url,
                                params,
                                requestCode,
                                extras
                            ) ?: false
                        }
                        // Reports the URL as handled without opening anything, so no later branch
                        // or other handler acts on it.
                        path == "/platform/wechat/notice/miniprogram" -> {
                            // 视为已处理，不做跳转
                            true
                        }
                        // A catch-all for unmapped hitch paths, for example "/hitch/foo" with no
                        // table entry.
                        path.startsWith("/hitch/") -> {
                            // 打开flutter 页面
                            if (requestCode > 0 && context is Activity) {
                                // 需要结果返回处理
                                FlutterOpenHelper.openActivity(context, url, params, requestCode)
                            } else {
                                // Used when requestCode is zero or negative, or when the context
                                // is not an Activity, so no result is delivered back.
                                FlutterOpenHelper.openPage(context, url, params)
                            }
                            // Returned after either open call, whether or not the page actually
                            // appears.
                            true
                        }
                        else -> false
                    }
                } catch (e: Exception) {
                    // The message may be null. The exception itself is still passed to the logger.
                    Logger.e("FlutterModule", e.message, e)
                    ToastUtils.showShort(e.message)
                    // A failure is reported as not handled.
                    false
                }
            }

        })
    }
}
