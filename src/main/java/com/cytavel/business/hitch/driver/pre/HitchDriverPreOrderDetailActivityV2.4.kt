package com.cytavel.business.hitch.driver.pre

import android.content.res.Resources
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.common.ext.throttle
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchSubTitleItem
import com.cytavel.hitch.business.model.match.model.entity.OrderTag
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicleplatform.view.dialog.auth.ItemViewData
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(),
    CTICommonFunctionPageProtocol {
    private var countDownJob: Job? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private var bubbleClicked: Boolean = false

    companion object {
        /**
         * Rounds to the nearest pixel using the system density, computed once on first use; at
         * density 2.625, 12 dp gives 31.5 + 0.5 = 32 px.
         */
        private val dp12: Int by lazy { (12 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
        private val dp10: Int by lazy { (10 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
        private val dp32: Int by lazy { (32 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
    }

    private var dynamicDialog: HLPHDynamicDialog? = null

    private fun trackHaggleBubbleClick() {
        // Sends "1" while bubbleClicked is still false and "0" once it is true.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HAGGLE_BUBBLE_TIP,
            "bubbleClick" to (if (bubbleClicked) "0" else "1")
        )
    }

    private fun bindTag5Action(orderTag: OrderTag, fragmentHolder: View) {
        throttle {
        }
    }

    private fun routeDialogParams(routeItem: HitchDriverPreUIEvent.ShowPreOrderRouteDialog): HashMap<String, String> {
        // is_group is always "0" here.
        val map: HashMap<String, String> = hashMapOf(
            Pair("pax_journey_guid", routeItem.paxJourneyGuid),
            Pair("source_before_reply", routeItem.sourceBeforeReply),
            Pair("is_group", "0")
        )
        // The driver journey key is left out entirely when its id is empty, rather than sent as an
        // empty value.
        if (!routeItem.driverJourneyGuid.isEmpty()) {
            map.put("driv_journey_guid", routeItem.driverJourneyGuid)
        }
        return map
    }

    private fun onMagicBannerChanged(magicBannerInfo: MagicBannerInfo) {
        showMagicBannerInfo(magicBannerInfo)
    }

    // Refreshes the banner's extra bottom once the container's height changes
    private fun onContainerLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only a height change triggers the refresh; moves or width changes that keep the same
        // height are ignored.
        if (bottom - top != oldBottom - oldTop) {
            updateBannerExtraBottom()
        }
    }

    private fun onSwitchCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        getConsoleVm().setSwitchChecked(isChecked)
    }

    private fun toItemViewData(item: RegisterHitchSubTitleItem?): ItemViewData {
        // A null item or null fields fall back to empty strings, so ItemViewData always gets
        // non-null text and URL.
        val text = item?.text ?: ""
        val imageUrl = item?.imageUrl ?: ""
        return ItemViewData(text = text, imageUrl = imageUrl)
    }

    // Hands a click on another view over to the given image view
    private fun performImageClick(imageView: ImageView?, view: View) {
        // When imageView is null the click is silently dropped.
        imageView?.performClick()
    }

    private fun runAlignTopMargin() {
        alignTopMargin()
    }
}
