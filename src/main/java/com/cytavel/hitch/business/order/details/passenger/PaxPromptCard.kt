/*
 * Shows a banner card on the host activity, driven by the passenger view model's banner LiveData.
 * onCreate starts observing, and each emission rebinds the banner. An empty or null value hides
 * the banner and its gap line; otherwise each entry's msgType is copied into its dslInfo, the
 * banner is loaded, and both views are shown on full or partial success. Exposure and click events
 * are tracked with parameters read from the same view model, and a native callback from the banner
 * can open the rules dialog.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import kotlinx.coroutines.launch

// 乘客违约提示 banner 卡片
class PaxPromptCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created lazily on first access, so the observer, tracking parameters and dialog call all
     * share one view model instance.
     */
    private val viewModel by lazy { ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java] }
    private fun observeBanners() {
        // Each emission rebinds the whole banner, because it is observed with this card as the
        // lifecycle owner.
        viewModel.magicBannerInfos.observe(this) { bindBanner(it) }
    }

    private fun bindBanner(bannerInfo: MagicBannerInfo?) {
        val banner = hostActivity.findViewById<MagicBannerView>(R.id.mbvBreakPromiseCard)
        val gapLine = hostActivity.findViewById<View>(R.id.gapLine)
        // A null info or an empty list hides both views and skips loading.
        if (bannerInfo == null || bannerInfo.magicBanners.isNullOrEmpty()) {
            banner.makeGone()
            gapLine?.makeGone()
            return
        }

        // Copies msgType into each banner's dslInfo. Blank types are skipped, and entries with a
        // null dslInfo get nothing.
        bannerInfo.magicBanners?.forEach {
            if (!TextUtils.isEmpty(it.msgType)) {
                it.dslInfo?.put("msgType", it.msgType)
            }
        }
        bannerInfo.align = 1
        banner.loadBanner(bannerInfo, null, object : OnBannerLoadStateListener {
            override fun onLoadSuccess() {
                gapLine?.makeVisible()
                banner.makeVisible()
                // Sends one exposure event per entry whose msgType is "1", so two such entries
                // send two events.
                bannerInfo.magicBanners?.forEach {
                    if (it.msgType == "1") {
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_CARD, getParams())
                    }
                }
            }

            override fun onLoadFailed() {
                gapLine?.makeGone()
                banner.makeGone()
            }

            // Only the entries that loaded are counted for exposure, but the views are still shown
            // even though some entries failed.
            override fun onLoadPartialSuccessOrFailed(successList: List<MagicViewInfo>, failedList: List<MagicViewInfo>) {
                successList.forEach {
                    if (it.msgType == "1") {
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_CARD, getParams())
                    }
                }
                gapLine?.makeVisible()
                banner.makeVisible()
            }
        })
        banner.setOnBannerCubeCallNativeListener(object : OnBannerCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>, position: Int) {
                // An explicit clickBanner wins. Without it, {"key":"value"} yields "1" and any
                // other map yields null, which matches no branch.
                val clickBanner = params["clickBanner"] ?: if (params["key"] == "value") {
                    "1"
                } else {
                    null
                }
                when (clickBanner) {
                    "1" -> {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_BREAK_PROMISE_CARD, getParams())
                        // Runs in lifecycleScope so the suspending dialog call is cancelled with
                        // this owner's lifecycle.
                        lifecycleScope.launch {
                            HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(activity, 1, viewModel.passengerOrderGuid, checkSource = "3")
                        }
                    }

                    "2" -> {
                    }
                }
            }
        })
    }

    /**
     * Builds a fresh map on each call, so the current status is read each time. A null status
     * becomes the text "null".
     */
    private fun getParams() = hashMapOf(
        "orderId" to viewModel.passengerOrderGuid,
        "service_type" to "1",
        "pax_journey_status" to viewModel.passengerOrderStatus.value.toString(),
    )

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Starts observing only after the superclass onCreate has run.
        observeBanners()
    }

}
