/*
 * Intercepts a pre-order navigation route and decides how the driver should navigate, based on the
 * device's default navigation category. The request's extra fields and URI query parameters supply
 * the navigation entity, the address list, the passenger journey ids and the reply and group
 * flags. If there is no usable Activity or entity, or the URI turns off the choice check, the
 * request passes to the next interceptor. Otherwise the interceptor does one of three things: it
 * starts the in-app pool navigation screen, opens an external map app, or shows a selection
 * dialog. The routing callback is completed at once in each of these cases.
 */
package com.cytavel.business.hitch.driver.pre.dialog.route

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity
import com.cytavel.business.hitch.driver.navigation.pool.PoolNaviNavigationManager
import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.hitch.business.order.navigation.HitchNaviSelectRnDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.GoogleNaviCategory
import com.cytavel.vehiclemap.component.navi.HBNaviCategorySelectDialog
import com.cytavel.vehiclemap.component.navi.HelloNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.getNaviType
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

class PreOrderNaviInterceptor : HelloUriInterceptor() {
    companion object {
        private const val TAG = "PreOrderNaviInterceptor"
    }

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val activity = request.context as? Activity
        if (activity == null) {
            Logger.warn(TAG, "intercept: context is not Activity, pass through")
            callback.onNext()
            return
        }

        // The entity is the only extra field that is required; without it the route continues
        // unchanged instead of failing.
        val navigationEntity = request.getField(HitchMapNavigationEntity::class.java, "key_pre_order_navigation_entity")
        if (navigationEntity == null) {
            Logger.warn(TAG, "intercept: navigationEntity is null, pass through")
            callback.onNext()
            return
        }

        // A list of the wrong type gives null, and elements that are not PoolNaviAddressItem are
        // dropped, so a mixed list shrinks rather than throwing.
        @Suppress("UNCHECKED_CAST")
        val addressList = request.getField(ArrayList::class.java, "key_pre_order_address_list")
            ?.let { list ->
                (list as? ArrayList<*>)?.filterIsInstance<PoolNaviAddressItem>()?.let { ArrayList(it) }
            }

        @Suppress("UNCHECKED_CAST")
        val paxJourneyGuids = request.getField(ArrayList::class.java, "key_pre_order_pax_journey_guids")
            ?.let { list ->
                (list as? ArrayList<*>)?.filterIsInstance<String>()?.let { ArrayList(it) }
            }

        // Lookup order is the request field, then the URI query parameter, then the default; for
        // example, isReply=abc gives null from toIntOrNull and so falls back to 1.
        val isReply: Int = request.getField(Int::class.javaObjectType, "key_pre_order_is_reply")
            ?: request.getUri().getQueryParameter("isReply")?.toIntOrNull()
            ?: 1

        val isGroup: Int = request.getField(Int::class.javaObjectType, "key_pre_order_is_group")
            ?: request.getUri().getQueryParameter("isGroup")?.toIntOrNull()
            ?: 0

        // An absent parameter counts as true, so the check runs unless the URI sets it to false
        // explicitly.
        val checkChooseNav = request.getUri().getBooleanQueryParameter("checkChooseNav", true)

        val naviCategory = VehicleNaviCategoryManager.getDefaultNaviCategory(activity.application, 6)

        // When the check is off, no navigation is opened and no choice is reported.
        if (!checkChooseNav) {
            callback.onNext()
            return
        }

        // The in-app pool navigation is reported with type 1, and it needs the address list;
        // without the list the route completes with 500.
        if (naviCategory is HelloNaviCategory) {
            HitchNaviExperiment.reportNaviChoice(7, 1)
            if (addressList != null) {
                PoolNaviActivity.start(activity, addressList, navigationEntity, paxJourneyGuids, isReply, isGroup)
                callback.onComplete(200)
            } else {
                Logger.warn(TAG, "intercept: addressList is null, cannot open PoolNaviActivity")
                callback.onComplete(500)
            }
        } else if (naviCategory != null) {
            HitchNaviExperiment.reportNaviChoice(7, getNaviType(naviCategory))
            openNaviApp(activity, naviCategory, navigationEntity, addressList)
            callback.onComplete(200)
        } else {
            // With no default category, the report value is 100 or 99 depending on whether the
            // device is in the journey-scene experiment.
            HitchNaviExperiment.reportNaviChoice(
                7,
                if (HitchNaviExperiment.isExperimentHit(activity, HitchNaviExperiment.NaviScene.JOURNEY)) 100 else 99
            )
            showNaviSelectDialog(activity, addressList, navigationEntity, paxJourneyGuids, isReply, isGroup)
            // The route completes before the user picks anything; the choice is handled later in
            // the dialog callback.
            callback.onComplete(200)
        }
    }

    /**
     * Only the four listed map categories open an app; any other category matches no branch and
     * does nothing.
     */
    private fun openNaviApp(activity: Activity, naviCategory: INaviCategory, entity: HitchMapNavigationEntity, addressList: ArrayList<PoolNaviAddressItem>?) {
        val builder = PoolNaviNavigationManager.with(activity)
            .setNavigationEntity(entity)
            .setAddressList(addressList)
        when (naviCategory) {
            is GDNaviCategory -> builder.openGaode(false)
            is BaiduNaviCategory -> builder.openBaidu(false)
            is QQNaviCategory -> builder.openTencent(false)
            is GoogleNaviCategory -> builder.openGoogle(false)
        }
    }

    private fun showNaviSelectDialog(activity: Activity, addressList: ArrayList<PoolNaviAddressItem>?, entity: HitchMapNavigationEntity, paxJourneyGuids: ArrayList<String>?, isReply: Int, isGroup: Int) {
        val appCompatActivity = activity as? AppCompatActivity
        // Without an AppCompatActivity there is no fragment manager for the dialogs, so pool
        // navigation starts directly; if the address list is null, nothing opens.
        if (appCompatActivity == null) {
            if (addressList != null) {
                PoolNaviActivity.start(activity, addressList, entity, paxJourneyGuids, isReply, isGroup)
            }
            return
        }
        // The dialog is built only after the navigation config arrives in this callback.
        HitchNaviExperiment.fetchNaviConfig(appCompatActivity, HitchNaviExperiment.NaviScene.JOURNEY) { result ->
            val naviRequest = NaviRequest()
            naviRequest.showDefaultNaviCheckBox = true
            naviRequest.checkedDefaultNavi = true
            val selectNaviCallback = object : VehicleNaviCategoryManager.ISelectNaviCallback {
                // The in-app category starts pool navigation, and every other category goes
                // through openNaviApp. Returning true in every case reports the selection as
                // handled.
                override fun onSelectNaviCallback(naviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean {
                    when (naviCategory) {
                        is HelloNaviCategory -> {
                            if (addressList != null) {
                                PoolNaviActivity.start(activity, addressList, entity, paxJourneyGuids, isReply, isGroup)
                            }
                        }
                        else -> openNaviApp(activity, naviCategory, entity, addressList)
                    }
                    return true
                }
            }
            // These tracking parameters are passed to both dialog variants.
            val ubtParams = hashMapOf(
                "pax_journey_guid" to entity.currentPaxJourneyGuid,
                "pax_journey_status" to "10"
            )

            // Wrapped in a lambda so that the plain branch and the RN dialog's fallback show the
            // same dialog with identical arguments.
            val showLegacyDialog = {
                HBNaviCategorySelectDialog.show(
                    appCompatActivity.supportFragmentManager,
                    naviRequest,
                    selectNaviCallback,
                    null,
                    entity.driverJourneyGuid ?: "",
                    null,
                    ubtParams,
                    result.getConfigItems(),
                    result.isRecommendEnabled(),
                    result.isDefaultNaviEnabled(),
                    null,
                    null
                )
            }
            // The config result decides which dialog variant is tried first.
            if (result.useRnDialog()) {
                // The RN dialog falls back to the legacy dialog when it cannot be shown
                HitchNaviSelectRnDialog.show(
                    appCompatActivity,
                    HitchNaviExperiment.NaviScene.JOURNEY,
                    result,
                    naviRequest,
                    ubtParams,
                    selectNaviCallback
                ) { showLegacyDialog() }
            } else {
                showLegacyDialog()
            }
        }
    }
}
