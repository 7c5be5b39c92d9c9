package com.cytavel.ads.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.HBAdViewModel

/**
 * Banner ad view: loads its ad unit's creatives from the ad service and shows them in one row,
 * reporting load results and clicks to [OnAdBannerEventListener].
 */
class HBBannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseAdView(context, attrs, defStyleAttr) {

    @BindViewModel
    internal lateinit var viewModel: HBBannerAdViewModel

    private var adBannerEventListener: OnAdBannerEventListener? = null

    private val bannerView: View = hbContainerManager.initView(this, 1)

    init {
        addView(bannerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Beans of other ad units are ignored: the tag holds this view's ad unit id.
        viewModel.adsSourcesBean.observe(lifecycleOwner) {
            if (tag != it.impid) return@observe
            hbContainerManager.verifyData(it, { bean ->
                refreshData(bean)
                adBannerEventListener?.onAdLoaded()
            }, { code, msg -> onExceptionListener(code, msg) })
        }
    }

    private fun refreshData(adSourcesBean: HBAdSourcesBean?) {
        this.adSourcesBean = adSourcesBean
        hbContainerManager.refreshUI(bannerView, adSourcesBean)
    }

    internal class HBBannerAdViewModel : HBAdViewModel()

    /** Load events and creative clicks of the banner; all empty by default. */
    open class OnAdBannerEventListener : OnAdEventListener(), AdClickListener {
        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        }
    }

    override fun loadAdFormTactics(tactics: Tactics, context: Any?) {
        viewModel.loadAd(adUnitId, context, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, context: Any?, adSourcesBean: HBAdSourcesBean?) {
        viewModel.loadAd(adUnitId, context, tactics, this, adSourcesBean)
    }

    /** A failed load clears the banner before the listener hears of it. */
    override fun onExceptionListener(code: Int, msg: String, extra: HashMap<String, String>?) {
        refreshData(null)
        adBannerEventListener?.onAdFailedToLoad(code, msg)
        super.onExceptionListener(code, msg, extra)
    }

    fun setOnAdEventListener(bannerAdListener: OnAdBannerEventListener?): HBBannerAdView {
        adBannerEventListener = bannerAdListener
        setOnAdClickListener(bannerAdListener)
        return this
    }
}
