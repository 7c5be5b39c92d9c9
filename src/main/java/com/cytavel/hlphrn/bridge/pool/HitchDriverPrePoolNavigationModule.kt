/*
 * Bridges React Native to a driver's pool navigation flow, so JS can open in-app navigation or
 * hand the trip to an external map app. openInnerNavigation checks its inputs and finds the host
 * activity by page id. It turns the "config" map into JSON, with whole-number doubles first made
 * into ints, and parses it into PoolNaviConfigModel on the UI thread. If the top-level
 * checkChooseNav flag is false it starts PoolNaviActivity directly. If true, it uses the stored
 * default navigation category, or else shows a selection dialog, either the RN or the legacy one,
 * as the experiment config decides.
 */
package com.cytavel.hlphrn.bridge.pool

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity
import com.cytavel.business.hitch.driver.navigation.pool.PoolNaviNavigationManager
import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem
import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviConfigModel
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.hitch.business.order.navigation.HitchNaviSelectRnDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.GoogleNaviCategory
import com.cytavel.vehiclemap.component.navi.HBNaviCategorySelectDialog
import com.cytavel.vehiclemap.component.navi.HelloNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import kotlinx.coroutines.launch

/**
 * 供 RN 打开拼车内部导航页的模块
 */
@Keep
class HitchDriverPrePoolNavigationModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JS looks up this module by this exact string, so renaming it breaks every JS caller.
     */
    override fun getName(): String = "HitchDriverPrePoolNavigationModule"

    @ReactMethod
    fun openInnerNavigation(params: ReadableMap?, hrnPageId: String?) {
        // A null params map is logged and dropped, and nothing is opened.
        if (params == null) {
            Logger.warn("HitchDriverPrePoolNavModule", "openInnerNavigation: params is null, skip")
            return
        }
        // A null page id is passed on as an empty string. If no activity is resolved, the call
        // ends here with only a warning.
        val activity = RNContainerUtil.getActivityByPageId(hrnPageId ?: "") ?: run {
            Logger.warn("HitchDriverPrePoolNavModule", "openInnerNavigation: currentActivity is null, skip")
            return
        }
        val config = params.getMap("config") ?: run {
            Logger.warn("HitchDriverPrePoolNavModule", "openInnerNavigation: config is null, skip")
            return
        }
        Logger.info("HitchDriverPrePoolNavModule", "openInnerNavigation: hrnPageId=$hrnPageId, config=$config")
        // toHashMap gives every JS number as a Double, so normalizing lets integer fields in the
        // model parse from values like 3.0.
        val map = config.toHashMap()
        val normalizedMap = normalizeNumbers(map)
        val jsonStr = JsonUtils.toJsonOrNull(normalizedMap)
        // A null or empty serialization result stops the call before any UI work is queued.
        if (jsonStr.isNullOrEmpty()) {
            Logger.warn("HitchDriverPrePoolNavModule", "openInnerNavigation: json serialize failed, skip")
            return
        }
        // Parsing and all navigation start inside this block, on the activity's UI thread, because
        // it launches activities and dialogs.
        activity.runOnUiThread {
            try {
                // A model that fails to parse to null returns silently, without the warnings the
                // other early exits write.
                val configModel = JsonUtils.fromJson(jsonStr, PoolNaviConfigModel::class.java) ?: return@runOnUiThread
                val addressList = configModel.toAddressList()
                if (addressList.isEmpty()) {
                    Logger.warn("HitchDriverPrePoolNavModule", "openInnerNavigation: addressList is empty, skip")
                    return@runOnUiThread
                }
                val navigationEntity = configModel.toNavigationEntity()
                // checkChooseNav 取自顶层参数，而非 config
                val checkChooseNav = params.hasKey("checkChooseNav") && params.getBoolean("checkChooseNav")
                // When the flag is true, the app choice takes over, and the direct
                // PoolNaviActivity start below is skipped.
                if (checkChooseNav) {
                    navigateWithDefaultOrDialog(activity, configModel, addressList, navigationEntity)
                    return@runOnUiThread
                }
                // The address list is copied into an ArrayList, and so are the journey guids when
                // present; null guids stay null.
                PoolNaviActivity.start(
                    activity,
                    ArrayList(addressList),
                    navigationEntity,
                    configModel.paxJourneyGuids?.let { ArrayList(it) },
                    configModel.isReply,
                    1
                )
            } catch (e: Throwable) {
                // Any throwable from parsing or launching is swallowed and logged at debug level,
                // so the JS caller gets no error signal.
                Logger.debug("HitchDriverPrePoolNavModule", "openInnerNavigation error: ${e.message}")
            }
        }
    }

    /** 递归将整数值的 Double 转为 Int */
    private fun normalizeNumbers(map: HashMap<String, Any?>): HashMap<String, Any?> {
        // Keys are copied unchanged; only values are rewritten, through normalizeValue.
        val out = HashMap<String, Any?>(map.size)
        for ((k, v) in map) {
            out[k] = normalizeValue(v)
        }
        return out
    }

    private fun normalizeValue(value: Any?): Any? {
        // A Double becomes an Int only when it has no fractional part and fits in Int range: 7.0
        // becomes 7, 2.5 stays 2.5, and 1e10 stays a Double because it exceeds Int.MAX_VALUE. NaN
        // and infinities also stay Doubles, since x % 1.0 for them is NaN, not 0.0. Nested maps
        // and lists are rebuilt recursively, and every other type passes through as is.
        return when (value) {
            is Double -> if (value % 1.0 == 0.0 && value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) value.toInt() else value
            is HashMap<*, *> -> @Suppress("UNCHECKED_CAST") normalizeNumbers(value as HashMap<String, Any?>)
            is ArrayList<*> -> ArrayList(value.map { normalizeValue(it) })
            else -> value
        }
    }

    private fun navigateWithDefaultOrDialog(
        activity: android.app.Activity,
        configModel: PoolNaviConfigModel,
        addressList: List<PoolNaviAddressItem>,
        navigationEntity: HitchMapNavigationEntity
    ) {
        val application = activity.application
        // A non-null default category means the user is not asked. It is dispatched at once.
        val defaultCategory: INaviCategory? =
            VehicleNaviCategoryManager.getDefaultCategory(application, 6)
        when {
            defaultCategory != null -> {
                // HelloNaviCategory opens the in-app pool navigation. The four external categories
                // each hand the entity to PoolNaviNavigationManager, always passing false. Any
                // other category type does nothing.
                when (defaultCategory) {
                    is HelloNaviCategory -> {
                        PoolNaviActivity.start(
                            activity,
                            ArrayList(addressList),
                            navigationEntity,
                            configModel.paxJourneyGuids?.let { ArrayList(it) },
                            configModel.isReply,
                            1
                        )
                    }
                    is GDNaviCategory -> {
                        PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByGD(false)
                    }
                    is BaiduNaviCategory -> {
                        PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByBaidu(false)
                    }
                    is QQNaviCategory -> {
                        PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByQQ(false)
                    }
                    is GoogleNaviCategory -> {
                        PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByGoogle(false)
                    }
                    else -> { /* no-op */ }
                }
            }
            else -> {
                // With no default category stored, the user picks an app from a dialog.
                showNaviSelectDialog(activity, configModel, addressList, navigationEntity)
            }
        }
    }

    private fun showNaviSelectDialog(
        activity: android.app.Activity,
        configModel: PoolNaviConfigModel,
        addressList: List<PoolNaviAddressItem>,
        navigationEntity: HitchMapNavigationEntity
    ) {
        // The dialog path needs AppCompatActivity for lifecycleScope and supportFragmentManager.
        // Any other activity falls back to the in-app pool navigation without asking.
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity == null) {
            PoolNaviActivity.start(
                activity,
                ArrayList(addressList),
                navigationEntity,
                configModel.paxJourneyGuids?.let { ArrayList(it) },
                configModel.isReply,
                1
            )
            return
        }

        // The coroutine is bound to the activity's lifecycle, so it is cancelled if the activity
        // is destroyed before the config arrives.
        appCompatActivity.lifecycleScope.launch {
            HitchNaviExperiment.runNaviConfig(appCompatActivity) { result ->
                HitchNaviExperiment.report(8, if (result.shouldShowRn()) 100 else 99)
                // The request makes the dialog show its default-navigation checkbox, already
                // checked.
                val naviRequest = NaviRequest().apply {
                    showDefaultNaviCheckBox = true
                    checkedDefaultNavi = true
                }
                // Both dialogs share this callback, so a pick is dispatched the same way as a
                // stored default in navigateWithDefaultOrDialog. It returns true for every
                // category, including unrecognized ones.
                val callback = object : VehicleNaviCategoryManager.ISelectNaviCallback {
                    override fun onSelectNaviCallback(selectedNaviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean {
                        when (selectedNaviCategory) {
                            is HelloNaviCategory -> {
                                PoolNaviActivity.start(
                                    activity,
                                    ArrayList(addressList),
                                    navigationEntity,
                                    configModel.paxJourneyGuids?.let { ArrayList(it) },
                                    configModel.isReply,
                                    1
                                )
                            }
                            is GDNaviCategory -> {
                                PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByGD(false)
                            }
                            is BaiduNaviCategory -> {
                                PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByBaidu(false)
                            }
                            is QQNaviCategory -> {
                                PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByQQ(false)
                            }
                            is GoogleNaviCategory -> {
                                PoolNaviNavigationManager.get(activity).withEntity(navigationEntity).navigateByGoogle(false)
                            }
                            else -> { /* no-op */ }
                        }
                        return true
                    }
                }
                // Wrapped in a lambda so it runs only when needed: in the else branch, or as the
                // RN dialog's fallback. A null driverJourneyGuid is passed as an empty string.
                val legacyDialog = {
                    HBNaviCategorySelectDialog.show(
                        appCompatActivity.supportFragmentManager,
                        naviRequest,
                        callback,
                        null,
                        navigationEntity.driverJourneyGuid ?: "",
                        null,
                        null,
                        result.getTitle(),
                        result.getSubtitle(),
                        result.getButtonText(),
                        1
                    )
                }
                // When the config asks for the RN dialog, the legacy dialog is still handed over
                // as legacyDialogFallback for HitchNaviSelectRnDialog to call.
                if (result.shouldShowRn()) {
                    HitchNaviSelectRnDialog.show(
                        activity = appCompatActivity,
                        scene = HitchNaviExperiment.NaviScene.JOURNEY,
                        config = result,
                        naviRequest = naviRequest,
                        extraParams = emptyMap(),
                        callback = callback,
                        legacyDialogFallback = { legacyDialog() },
                    )
                } else {
                    legacyDialog()
                }
            }
        }
    }
}
