/*
 * Shows and edits the saved navigation preferences for one business line, and lets the user pick
 * which navigation provider is the default. Callers start it through the companion launchers,
 * which put business type, caller type and optional order details into the Intent extras. init
 * reads those extras, loads the saved NaviSetting JSON and asks VehicleNaviCategoryManager for the
 * current category. It then wires the listeners and fills the views. Each toggle or mode change
 * writes the whole settings object back as JSON and sends a tracking event. The controls are
 * enabled only while the chosen category type is 1.
 */
package com.cytavel.vehiclemap.business.setting.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.recommend.extension.setGoneOrVisible
import com.cytavel.vehiclemap.business.setting.config.NavigationConfig
import com.cytavel.vehiclemap.business.setting.model.NaviSetting
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.MapNavigationSettingHelper
import com.cytavel.vehiclemap.util.UbtUtils
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.map_navi_activity_navigation_setting.*

class NavigationSettingActivity : BaseBackActivity() {

    // Extra keys shared by every launcher and by init, so both sides must use the same names.
    companion object {
        private const val BUSINESS_TYPE = "businessType"
        private const val FROM_TYPE = "fromType"
        private const val BUSINESS_SCE = "businessSce"
        private const val ORDER_ID = "orderId"
        private const val DRIVER_ORDER_ID = "driverOrderId"

        /**
         * Starts the page for a result with only business and caller type; the order extras stay
         * absent and init falls back to their defaults.
         */
        fun launchForResult(
            context: Activity,
            fromType: Int,
            requestCode: Int,
            businessType: Int
        ) {
            context.startActivityForResult(
                Intent(context, NavigationSettingActivity::class.java).apply {
                    putExtra(BUSINESS_TYPE, businessType)
                    putExtra(FROM_TYPE, fromType)
                },
                requestCode
            )
        }


        fun launch(
            context: Context,
            fromType: Int,
            businessType: Int
        ) {
            context.startActivity(
                Intent(context, NavigationSettingActivity::class.java).apply {
                    putExtra(BUSINESS_TYPE, businessType)
                    putExtra(FROM_TYPE, fromType)
                }
            )
        }

        // 订单中打开设置页
        fun launchForResult(
            context: Activity,
            fromType: Int,
            businessSce: Int,
            driverOrderId: String,
            orderId: String,
            businessType: Int,
            requestCode: Int
        ) {
            // Order variant of the launcher, adding the scene and both order ids so tracking
            // events can be tied to the order.
            context.startActivityForResult(
                Intent(context, NavigationSettingActivity::class.java).apply {
                    putExtra(BUSINESS_TYPE, businessType)
                    putExtra(FROM_TYPE, fromType)
                    putExtra(BUSINESS_SCE, businessSce)
                    putExtra(DRIVER_ORDER_ID, driverOrderId)
                    putExtra(ORDER_ID, orderId)
                },
                requestCode
            )
        }

        // 订单中打开设置页
        fun launch(
            context: Context,
            fromType: Int,
            businessSce: Int,
            driverOrderId: String,
            orderId: String,
            businessType: Int
        ) {
            context.startActivity(
                Intent(context, NavigationSettingActivity::class.java).apply {
                    putExtra(BUSINESS_TYPE, businessType)
                    putExtra(FROM_TYPE, fromType)
                    putExtra(BUSINESS_SCE, businessSce)
                    putExtra(DRIVER_ORDER_ID, driverOrderId)
                    putExtra(ORDER_ID, orderId)
                }
            )
        }
    }

    // fromType, businessSce and the order ids are passed to tracking as read from the Intent; they
    // stay null only if the Intent is null.
    private var fromType: Int? = null
    // Assigned in init before any listener can fire; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var settings: NaviSetting
    // Default business line, used when the extra is missing; the same 24 is repeated in init.
    private var businessType = 24
    private var businessSce: Int? = null
    private var orderId: String? = null
    private var driverOrderId: String? = null

    // 当前设定的默认导航
    private var naviType: Int? = null

    override fun getContentView(): Int {
        return R.layout.map_navi_activity_navigation_setting;
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        super.init()
        intent?.apply {
            // getIntExtra returns the given default when the key is absent, so a plain launch
            // leaves businessSce at 0 rather than null, and the order ids at null.
            businessType = getIntExtra(BUSINESS_TYPE, 24)
            fromType = getIntExtra(FROM_TYPE, 0)
            businessSce = getIntExtra(BUSINESS_SCE, 0)
            driverOrderId = getStringExtra(DRIVER_ORDER_ID)
            orderId = getStringExtra(ORDER_ID)
        }
        // For an Int? this is the same test as fromType != 1, so the picker's visibility flips
        // only when the caller passed 1.
        navigationSelectView.setGoneOrVisible(fromType == null || fromType != 1)
        val settingsJson = MapNavigationSettingHelper.getSettingsJson(this)
        // Nothing saved yet gives an empty string, so a default NaviSetting is used instead of
        // parsing.
        settings = if (settingsJson.isEmpty()) {
            NaviSetting()
        } else {
            GsonUtils.fromJson<NaviSetting>(settingsJson, NaviSetting::class.java)
        }
        // Category type decides below whether the setting controls are usable; a null category can
        // give a null naviType.
        naviType = NavigationConfig.getCategoryType(
            VehicleNaviCategoryManager.getCurrentCategory(this, businessType)
        )
        // Falls back to the built-in label when there is no current category or its name is null.
        tvNavigationTitle.text = VehicleNaviCategoryManager
            .getCurrentCategory(this, businessType)?.categoryName ?: "示例内置"
        // Listeners are attached before the initial values are pushed into the views.
        initListener()
        initSelectData()
    }

    private fun initListener() {
        navigationSelectView.setOnClickListener {
            showNavigationDialog()
        }

        navigationSettingSwitchLayout.setOnNavigationSettingListener { isRoadCondition, isScaleSmartScaling, isDefaultOpenNavi,isShowFinishLine ->
            settings.apply {
                showTraffic = isRoadCondition
                autoZoomMap = isScaleSmartScaling
                turnOnNavi = isDefaultOpenNavi
                showVectorline = isShowFinishLine
            }
            // Saving after every change keeps storage in step with the screen, so the page needs
            // no save step on exit.
            MapNavigationSettingHelper
                .saveSettings(this, JSONObject.toJSONString(settings))
            UbtUtils.trackNaviSettings(
                naviType,
                settings,
                businessType,
                businessSce, driverOrderId, orderId
            )
        }

        navigationMultipleSelectView.setOnNavigationMultipleChangeListener { broadCaseMode, trackingMode, dayNightMode ->
            settings.apply {
                broadcastMode = broadCaseMode
                // The lambda parameter trackingMode shadows the property inside apply, so the
                // activity-qualified receiver is needed to assign the field.
                this@NavigationSettingActivity.settings.trackingMode = trackingMode
                mapViewModeType = dayNightMode
            }
            MapNavigationSettingHelper
                .saveSettings(this, JSONObject.toJSONString(settings))
            UbtUtils.trackNaviSettings(
                naviType,
                settings,
                businessType,
                businessSce, driverOrderId, orderId
            )
        }
    }

    /**
     * 初始化数据
     */
    private fun initSelectData() {
        navigationSettingSwitchLayout.run {
            setRoadCondition(settings.showTraffic)
            setScaleSmartScaling(settings.autoZoomMap)
            setDefaultOpenNavi(settings.turnOnNavi)
            setShowFinishLine(settings.showVectorline)
        }
        navigationMultipleSelectView.setBroadCaseMode(settings.broadcastMode)
        navigationMultipleSelectView.setDayNightMode(settings.mapViewModeType)
        navigationMultipleSelectView.setTrackingMode(settings.trackingMode)
        // Example: a category of type 2 disables both control groups, while type 1 enables them
        // and toggles the tips text the other way.
        navigationSettingSwitchLayout.setDisable(naviType == null || naviType != 1)
        navigationMultipleSelectView.setDisable(naviType == null || naviType != 1)
        tvNaviTips.setGoneOrVisible(naviType != null && naviType == 1)
    }

    /**
     * 选择导航类型
     */
    private fun showNavigationDialog() {
        // The dialog is asked to mark the current default navigation as checked.
        VehicleNaviCategoryManager
            .showSelectNaviDialog(
                this,
                NaviRequest(
                    businessLine = businessType,
                    isCheckedDefaultNavi = true
                ),
                object : VehicleNaviCategoryManager.ISelectNaviCallback {
                    @SuppressLint("SetTextI18n")
                    override fun onSelectNaviCallback(
                        naviCategory: INaviCategory,
                        naviRequest: NaviRequest?
                    ): Boolean {
                        // Only the in-memory type, title and enabled state are refreshed here;
                        // this callback writes nothing to the saved settings.
                        naviType = NavigationConfig.getCategoryType(naviCategory)
                        tvNavigationTitle.text = naviCategory.categoryName
                        navigationSettingSwitchLayout.setDisable(naviType == null || naviType != 1)
                        navigationMultipleSelectView.setDisable(naviType == null || naviType != 1)
                        tvNaviTips.setGoneOrVisible(naviType != null && naviType == 1)
                        return true
                    }
                },
                null
            )
    }

    override fun onLeftAction() {
        onBackPressed()
    }

    // Always reports RESULT_OK with an empty Intent, so callers learn that the page closed, not
    // what changed; they must re-read the saved settings.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets the super call with begin and end trace calls, so the
        // recorded span covers the framework's own work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
