/*
 * Shows a bottom-sheet list of installed navigation apps and starts navigation in the one the user
 * picks. newInstance stores a navigation entity and a start-address flag in the arguments, and
 * onCreate reads them back. onViewCreated builds one row per installed category and logs an
 * exposure event. Tapping a row logs a click, may post a PlayTTSEvent(false), runs
 * stopTTSCallback, dismisses the dialog, then hands a type code to HitchNavigationManager. Callers
 * set orderStatus, orderReceiverStatus and stopTTSCallback directly; getUbtMap reads these
 * together with packageId to build tracking parameters.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.details.newdriver.entity.PlayTTSEvent
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import org.greenrobot.eventbus.EventBus

/**
 * 选择地图弹框
 */
class HitchChooseMapDialog : HitchBaseDialog() {

    /**
     * Passed through toIntOrDefault(-1) before it reaches navigation, but sent as the raw string
     * in tracking maps.
     */
    var orderStatus: String = ""

    var entity: HitchMapNavigationEntity? = null
    var hasStartAddress = false
    var stopTTSCallback: (() -> Unit)? = null
    //包裹id
    var packageId : String = ""
    /**
     * Read only by getUbtMap when packageId is non-empty: true leaves package_status blank, false
     * puts orderStatus into it.
     */
    var orderReceiverStatus : Boolean = true

    companion object {
        const val KEY_ADDRESS_INFO = "key_address_info"
        const val KEY_IS_START_ADDRESS = "key_is_start_address"
        const val NORMAL_SCENE = 1//普通场景
        const val PACKAGE_SCENE = 2//跑腿场景

        /**
         * Both parameters are optional; a null entity is still written to the arguments, and
         * onCreate replaces it with a fresh default entity.
         */
        fun newInstance(entity: HitchMapNavigationEntity? = null, mIsStartAddress: Boolean = false) = HitchChooseMapDialog().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_ADDRESS_INFO, entity)
                putBoolean(KEY_IS_START_ADDRESS, mIsStartAddress)
            }
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.hitch_choose_map_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is absent, a new default entity is used; the safe cast gives null only
        // when the stored value has another type.
        entity = (arguments?.get(KEY_ADDRESS_INFO) ?: HitchMapNavigationEntity()) as? HitchMapNavigationEntity
        hasStartAddress = arguments?.getBoolean(KEY_IS_START_ADDRESS, false) ?: false
        // Overwrites any packageId set before onCreate; a non-empty value switches getUbtMap to
        // its package-scene shape.
        packageId = entity?.packageId  ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    private fun bindView(rootView: ViewGroup): ViewGroup? {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.hitch_item_map_view, rootView, false)
        return inflate as? ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        val mapList =
            VehicleNaviCategoryManager.getNaviCategories().filter {
                it.isInstalled(context!!) && it.packageName() != "com.syvoro.easybike"
            }
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SELECT_MAP_TYPE,getUbtMap().apply {
            // Category ids are turned into strings with "1" inserted at the front for the system
            // option, so two installed apps give a value shaped like "[1, a, b]".
            put("map_type",mapList.run{ this.mapTo(mutableListOf<String?>()) { it?.getCategoryId().toString() }}.apply{ this.add(0, "1")}.toString())
        })  
        val container = this.view?.findViewById<LinearLayout>(R.id.mapListView)
        container?.apply {
            // Clearing first keeps rows from piling up if the view is set up again.
            removeAllViews()
            mapList.forEach { category: INaviCategory ->
                val group = bindView(this) ?: return@forEach
                group.findViewById<TextView>(R.id.mapName).text = category.getDisplayName()
                group.setOnClickListener {
                    // The code is chosen from the concrete category class; any other category
                    // falls back to "1", which startNavigateByType treats as system navigation.
                    val mapType = when (category) {
                        is GDNaviCategory -> "2"
                        is BaiduNaviCategory -> "3"
                        is QQNaviCategory -> "4"
                        else -> "1"
                    }
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SELECT_MAP_TYPE,getUbtMap().apply {
                        put("map_type",category.getCategoryId().toString())
                    })  
                    // The PlayTTSEvent(false) is posted only for the three third-party apps, while
                    // stopTTSCallback runs for every choice.
                    if (mapType != "1") {
                        EventBus.getDefault().post(PlayTTSEvent(false))
                    }
                    stopTTSCallback?.invoke()
                    dismiss()
                    // The dialog is dismissed first, then navigation starts using the dialog's
                    // fields; orderStatus "5" becomes 5 and "abc" becomes -1.
                    startNavigateByType(mapType, this@HitchChooseMapDialog.context!!, entity, orderStatus.toIntOrDefault(-1), hasStartAddress)
                }
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                addView(group, LinearLayout.LayoutParams(-1, -2))
            }
        }

        // This button logs a click with map_type "1" and dismisses without starting any
        // navigation.
        this.view?.findViewById<TextView>(R.id.btn)?.setOnClickListener {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SELECT_MAP_TYPE,getUbtMap().apply {
                put("map_type","1")
            })
            dismiss()
        }
    }

    /**
     *跳转并开始导航
     * @param type 1->系统 2->高德 3->百度 4->腾讯
     */
    private fun startNavigateByType(
        type: String = "1", context: Context, entity: HitchMapNavigationEntity? = null, orderStatus: Int = -1,
        hasStartAddress: Boolean = false, callBack: (() -> Unit)? = null  
    ) {
        // A null entity is replaced with an empty one, so the manager always receives an entity.
        val manager = HitchNavigationManager.create(context)
            .setOrderStatus(orderStatus)
            .setNavigationEntity(entity ?: HitchMapNavigationEntity())
        // A type outside "1" to "4" matches the empty else branch and starts nothing.
        when (type) {
            "1" -> {
                manager.navigateToDestination(hasStartAddress)
            }
            "2" -> {
                manager.navigateWithGDNavi(hasStartAddress)
            }
            "3" -> {
                manager.navigateWithBaiduNavi(hasStartAddress)
            }
            "4" -> {
                manager.navigateWithQQNavi(hasStartAddress)
            }
            else -> {
            }
        }
    }



    /**
     * Every branch fills all five keys, using empty strings for the ones that do not apply. For
     * example, with packageId "P1", orderReceiverStatus false and orderStatus "3", the map has
     * package_status "3" and order_status "". With an empty packageId, order_status gets
     * orderStatus and pax_journey_guid comes from the entity.
     */
    private fun getUbtMap() : HashMap<String, String>{
        return when {
            (packageId != "") -> {
                when {
                    (orderReceiverStatus) -> {
                        hashMapOf<String,String>(
                            "pax_journey_guid" to "",
                            "package_status" to "",
                            "driv_journey_guid" to (entity?.driverJourneyGuid ?: ""),
                            "package_id" to packageId,
                            "order_status" to "")
                    }
                    else -> {
                        hashMapOf<String,String>(
                            "pax_journey_guid" to "",
                            "package_status" to orderStatus,
                            "driv_journey_guid" to (entity?.driverJourneyGuid ?: ""),
                            "package_id" to packageId,
                            "order_status" to "")
                    }
                }

            }
            else -> {
                hashMapOf<String,String>(
                    "pax_journey_guid" to (entity?.currentPaxJourneyGuid ?: ""),
                    "order_status" to orderStatus,
                    "driv_journey_guid" to (entity?.driverJourneyGuid ?: ""),
                    "package_id" to "",
                    "package_status" to "")
            }
        }
    }
}
