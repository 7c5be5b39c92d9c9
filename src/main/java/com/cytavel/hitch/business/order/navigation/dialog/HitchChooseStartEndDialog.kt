/*
 * A bottom sheet that lets a driver choose between navigating to an order's start or its end.
 * create() packs the navigation entity, order status and a grey-inner-navigation flag into
 * arguments, and onCreate reads them back. onViewCreated wires the close and two navigate buttons
 * to onClick, which drops repeat taps, starts navigation through HitchNavigationManager and logs a
 * click event. When both passengers' orders are at status 30, navigating to the start may first
 * open AutoRoutePassengerDialog, which asks whether to switch to the other passenger. The title
 * set by setDialogTitle is applied in onViewCreated, and the params set by setParams are read when
 * a navigation starts.
 */
package com.cytavel.hitch.business.order.navigation.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.event.ChangeRecommendPaxEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Every navigation path ends by dismissing this dialog, immediately or from a callback, and each
 * dismissal is logged by trackDismiss.
 */
class HitchChooseStartEndDialog : HitchBaseDialog(), View.OnClickListener {
    /**
     * Filled from arguments in onCreate. It stays null if the argument is missing or has another
     * type; the code then falls back to empty objects or skips tracking.
     */
    private var navigationEntity: HitchMapNavigationEntity? = null

    /**
     * Defaults to 0. Status 10 turns off the second flag passed to the navigation manager, 30 on
     * both passengers enables the two-passenger path, and 40 or 50 highlights the end button.
     */
    private var orderStatus = 0
    private var title: CharSequence? = null
    /**
     * When true, startNavigation opens the driver's map order detail instead of an external
     * navigation app.
     */
    private var greyInnerNavigation = false
    private val doubleTapCheck = DoubleTapCheck()
    /**
     * Stores the caller's map itself and passes it to the manager as dialog params when navigation
     * starts.
     */
    private var params = HashMap<String, String>()

    override fun getContentViewId() =
        R.layout.hitch_dialog_choose_start_end_position

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    /**
     * Takes effect only if called before onViewCreated runs, because the title is applied only
     * there.
     */
    fun setDialogTitle(title: CharSequence) {
        this.title = title
    }

    fun setParams(params: HashMap<String, String>) {
        this.params = params
    }

    /** A moved pick-up point becomes the start this dialog navigates to. */
    fun updateAddress(address: HitchRouteAddr?, location: String?) {
        // A null address or a null entity changes nothing. The view is not refreshed; the new
        // start is used on the next navigation click.
        address?.let { navigationEntity?.setStartInfo(it) }
    }

    override fun onClick(view: View?) {
        // A tap that DoubleTapCheck reports as a repeat is ignored, so navigation cannot be
        // launched twice.
        if (!doubleTapCheck.isNotDoubleTap()) return

        when (view?.id) {
            R.id.ivNavigateToStart -> {
                navigateToStart()
                // The click is logged after navigation has been started, so it is logged even
                // though the dialog may already be dismissing. Index 0 means start and 1 means
                // end.
                trackNavigateClick(0)
            }
            R.id.ivNavigateToEnd -> {
                startNavigation(false)
                trackNavigateClick(1)
            }
            R.id.ivClose -> {
                dismiss()
            }
        }
    }

    /**
     * Only when both passengers' order status is 30 does this build a separate entity for the
     * current passenger. Any other case, including a null entity, falls through to the plain
     * startNavigation(true).
     */
    private fun navigateToStart() {
        val entity = this.navigationEntity

        if (entity?.currentPaxOrderInfo?.orderStatus == 30
            && entity?.otherPaxOrderInfo?.orderStatus == 30
        ) {
            // Start and end come from the current passenger's own positions, and a missing
            // position becomes an empty HitchRouteAddr. The point-type list and both passengers'
            // order info are carried over.
            val newEntity = HitchMapNavigationEntity()
                .setStartInfo(
                    entity?.currentPaxOrderInfo?.startPosition
                        ?: HitchRouteAddr()
                )
                .setEndInfo(
                    entity?.currentPaxOrderInfo?.endPosition
                        ?: HitchRouteAddr()
                )
                .setPaxPointTypeList(
                    entity?.paxPointTypeList ?: ArrayList()
                )
                .setPaxInfo(
                    entity?.currentPaxOrderInfo, entity?.otherPaxOrderInfo
                )
            // Missing journey guids become empty strings so the new entity never holds null guids.
            newEntity.currentPaxJourneyGuid = entity?.currentPaxJourneyGuid ?: ""
            newEntity.driverJourneyGuid = entity?.driverJourneyGuid ?: ""

            // If this returns false, navigation waits until the driver has answered the recommend
            // dialog.
            if (shouldUseNavigationApp()) {
                HitchNavigationManager.create(requireActivity())
                    .setOrderStatus(orderStatus)
                    .setNavigationEntity(newEntity)
                    .setDialogParams(params)
                    .startNavigationFlow(true, orderStatus != 10)
                dismiss()
            } else {
                showRecommendDialog(newEntity)
            }
        } else startNavigation(true)
    }

    /**
     * Order type 1 logs carpool start or end clicks. Order type 2 logs express sender or receiver
     * clicks with point and driver coordinates. A null entity or any other type logs nothing.
     */
    private fun trackNavigateClick(index: Int) {
        val entity = this.navigationEntity
        if (entity != null && entity.orderType == 1) {
            when (index) {
                0 -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_START,
                        hashMapOf(
                            "pax_journey_status" to orderStatus.toString(),
                            "pax_journey_guid" to (entity.currentPaxJourneyGuid ?: "")
                        )
                    )
                }

                1 -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_END,
                        hashMapOf(
                            "pax_journey_status" to orderStatus.toString(),
                            "pax_journey_guid" to (entity.currentPaxJourneyGuid ?: "")
                        )
                    )
                }
            }
            // Returning here keeps a type 1 order from also being checked against the express
            // branch.
            return
        }

        if (entity != null && entity.orderType == 2) {
            // With no known location, the driver coordinates are logged as formatted 0.0 values.
            val latLng = LocationManager.getInstance().latLng
            val lng0 = latLng?.longitude ?: 0.0
            val lat0 = latLng?.latitude ?: 0.0
            val lng = HitchNumUtils.formatDecimal(lng0)
            val lat = HitchNumUtils.formatDecimal(lat0)
            when (index) {
                0 -> {
                    // A coordinate string that cannot be parsed is logged as 0.0. For example, a
                    // startLon of "120.5" is parsed to 120.5 and then passed to formatDecimal.
                    val lng1 = HitchNumUtils.formatDecimal((entity.startLon).toDoubleOrDefault(0.0))
                    val lat1 = HitchNumUtils.formatDecimal((entity.startLat).toDoubleOrDefault(0.0))
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_EXPRESS_PRE_NAVI_POPUP_SENDER_POINT,
                        hashMapOf(
                            "sender_journey_guid" to (entity.currentPaxJourneyGuid ?: ""),
                            "sender_point_gps" to "$lng1,$lat1",
                            "driv_gps" to "$lng,$lat"
                        )
                    )
                }
                // The receiver event uses the entity's end coordinates in place of its start.
                1 -> {
                    val lng1 = HitchNumUtils.formatDecimal((entity.endLon).toDoubleOrDefault(0.0))
                    val lat1 = HitchNumUtils.formatDecimal((entity.endLat).toDoubleOrDefault(0.0))
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_EXPRESS_PRE_NAVI_POPUP_RECEIVER_POINT,
                        hashMapOf(
                            "sender_journey_guid" to (entity.currentPaxJourneyGuid ?: ""),
                            "receiver_point_gps" to "$lng1,$lat1",
                            "driv_gps" to "$lng,$lat"
                        )
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * If the driver does not select, navigation uses the entity built for the current passenger.
     * If the driver selects, the same entity is changed in place to the other passenger's start
     * and end, and ChangeRecommendPaxEvent is posted.
     */
    private fun showRecommendDialog(entity: HitchMapNavigationEntity) {
        val dialog = AutoRoutePassengerDialog.newInstance(entity, false)
        dialog.setCallBack(object : AutoRoutePassengerDialog.SelectCallBack {
            override fun onSelect(selected: Boolean) {
                // The manager is built when the callback fires; requireActivity throws
                // IllegalStateException if this fragment is no longer attached by then.
                val manager = HitchNavigationManager.create(requireActivity())
                    .setOrderStatus(orderStatus)
                    .setDialogParams(params)

                if (!selected) {
                    // The navigation launch and the dismiss run only when coroutine is non-null.
                    coroutine?.launch {
                        manager.setNavigationEntity(entity)
                            .startNavigationFlow(true, orderStatus != 10)
                        dismiss()
                    }
                } else {
                    // Only start and end change to the other passenger's positions. The guids set
                    // in navigateToStart stay those of the current passenger.
                    entity
                        .setStartInfo(
                            navigationEntity?.otherPaxOrderInfo?.startPosition
                                ?: HitchRouteAddr()
                        )
                        .setEndInfo(
                            navigationEntity?.otherPaxOrderInfo?.endPosition
                                ?: HitchRouteAddr()
                        )
                        .setPaxPointTypeList(
                            navigationEntity?.paxPointTypeList ?: ArrayList()
                        )
                        .setPaxInfo(
                            navigationEntity?.currentPaxOrderInfo, navigationEntity?.otherPaxOrderInfo
                        )

                    coroutine?.launch {
                        manager.setNavigationEntity(entity)
                            .startNavigationFlow(true, orderStatus != 10)
                        // The event is posted after the navigation flow is started and before this
                        // dialog is dismissed.
                        EventBus.getDefault().post(ChangeRecommendPaxEvent())
                        dismiss()
                    }
                }
            }
        })
        // The host context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Runs from the dismiss listener, so it logs one page-out for every way the dialog closes.
     */
    private fun trackDismiss(dialog: DialogInterface) {
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG,
            "sender_journey_guid" to
                    (navigationEntity?.currentPaxJourneyGuid ?: "")
        )
    }

    /**
     * A point-type list whose size is not exactly 4, including an empty one, returns true. With 4
     * entries it returns true only if the first entry is 1. For example, [1,2,1,2] gives indexOf 0
     * and true, while [2,1,2,1] gives 1 and false, which leads to the recommend dialog.
     */
    private fun shouldUseNavigationApp(): Boolean {
        val types =
            navigationEntity?.paxPointTypeList ?: ArrayList()
        if (types.size != 4) return true
        return types.indexOf(1) == 0
    }

    private fun startNavigation(navigateToStart: Boolean) {
        var manager = HitchNavigationManager.create(requireActivity())
            .setOrderStatus(orderStatus)
        // A null entity is replaced by an empty HitchMapNavigationEntity so the manager always
        // receives one.
        manager = manager.setNavigationEntity(
            navigationEntity ?: HitchMapNavigationEntity()
        )

        if (greyInnerNavigation) {
            manager.openDriverMapOrderDetail(navigateToStart)
        } else {
            // With no navigation app available, the default-navigation dialog is shown. This
            // dialog is dismissed only from that dialog's callback, and the return keeps it open
            // until then.
            if (!manager.hasAvailableNavi()) {
                manager.showDefaultNavigationDialog(navigateToStart) {
                    dismiss()
                }
                return
            }
            // Params are passed to the manager only on this path, not on the grey inner path.
            manager.setDialogParams(params)
                .startNavigateWithSet(navigateToStart, orderStatus != 10)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the field defaults: a null entity, status 0 and false.
        arguments?.run {
            navigationEntity =
                getSerializable(KEY_MAP_NAVIGATION_DATA) as? HitchMapNavigationEntity
            orderStatus = getInt(KEY_ORDER_STATUS, 0)
            greyInnerNavigation = getBoolean(
                KEY_GREY_INNER_NAVIGATION, false
            )
        }

        // Both the page view and the two expose events are logged on every creation, whatever the
        // order type, while click tracking depends on the order type.
        val event = HitchPageUbtLogValues.PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG
        HitchUbt.trackPage(
            event, "sender_journey_guid" to (navigationEntity?.currentPaxJourneyGuid ?: "")
        )

        //埋点曝光
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_NAVI_START,
            hashMapOf(
                "pax_journey_status" to orderStatus.toString(),
                "pax_journey_guid" to (navigationEntity?.currentPaxJourneyGuid ?: "")
            )
        )
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_NAVI_END,
            hashMapOf(
                "pax_journey_status" to orderStatus.toString(),
                "pax_journey_guid" to (navigationEntity?.currentPaxJourneyGuid ?: "")
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside the sheet cancels it, which also triggers the dismiss listener.
        setCanceledOnTouchOutside(true)
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.setOnClickListener(this)
        // Set here, so close, navigation and outside touches all reach trackDismiss.
        setOnDismissListener {
            trackDismiss(it)
        }

        // Statuses 40 and 50 highlight the end button and every other status highlights the start
        // button, so exactly one of the two is selected.
        if (orderStatus == 40 || orderStatus == 50) {
            view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.isSelected = false
            view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.isSelected = true
        } else {
            view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.isSelected = true
            view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.isSelected = false
        }

        // 快递单要改图标
        val entity = this.navigationEntity
        // Express orders (type 2) swap both icons. This is skipped if the fragment has no
        // activity.
        if (entity != null && entity.orderType == 2) {
            activity?.let {
                view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.express_ic_navigate_to_start
                    )
                )
                view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.express_ic_navigate_to_end
                    )
                )
            }
        }

        // A null or empty title leaves the layout's own title text in place.
        title?.let {
            if (it.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.tvTitle)?.text = it
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    companion object {
        private const val KEY_MAP_NAVIGATION_DATA = "key_map_navigation_data"
        private const val KEY_ORDER_STATUS = "key_order_status"
        private const val KEY_GREY_INNER_NAVIGATION = "key_grey_inner_navigation"

        /**
         * Arguments are used in place of constructor parameters so the values can be read again in
         * onCreate when the dialog is recreated. greyInnerNavigation defaults to false.
         */
        fun create(
            entity: HitchMapNavigationEntity,
            orderStatus: Int,
            greyInnerNavigation: Boolean = false
        ): HitchBaseDialog {
            val dialog = HitchChooseStartEndDialog()
            dialog.arguments = Bundle().apply {
                putSerializable(KEY_MAP_NAVIGATION_DATA, entity)
                putInt(KEY_ORDER_STATUS, orderStatus)
                putBoolean(KEY_GREY_INNER_NAVIGATION, greyInnerNavigation)
            }
            return dialog
        }
    }
}
