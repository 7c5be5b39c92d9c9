/*
 * Builds an inserted-ad dialog around a carousel of template-rendered creatives. initView creates
 * a BannerViewPager whose pages come from a TemplateHolderCreator wired to the BaseAdView for
 * tracking, loading, clicks and exposure. creativeDialog then sizes that pager from the ad
 * source's ext dimensions, places it in an inflated dialog layout, styles the indicator and loads
 * the creatives. While pages are built, the pager calls back into onModifier, which wraps each
 * page in a centered, scaled frame.
 */
package com.cytavel.ads.widget

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioLinearLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.IOnTemplateModifier
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog2
import com.cytavel.hellobikeatlas.R

class HBInsertAdManager : IOnTemplateModifier {

    /**
     * Created on first use; temp_activity and temp_multi_click both render through
     * HBDSLActivityTemplate, so they differ only by key.
     */
    val templateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_style", HBDSLTemplate::class.java)
            registerTemplate("temp_activity", HBDSLActivityTemplate::class.java)
            registerTemplate("temp_multi_click", HBDSLActivityTemplate::class.java)
        }
    }

    /**
     * Set by initView and kept so that onResume and release reach the same creator the pager uses.
     */
    private var holderCreator: TemplateHolderCreator? = null

    fun creativeDialog(
        container: BaseAdView,
        child: View,
        adSourcesBean: HBAdSourcesBean
    ): Dialog? {
        val slotType = adSourcesBean.ext?.slotType
        val width = adSourcesBean.ext?.width ?: 0
        val height = adSourcesBean.ext?.height ?: 0
        // Reports code 9 and returns no dialog when either dimension is missing or non-positive or
        // slotType is absent, before the container is touched.
        if (width <= 0 || height <= 0 || slotType == null) {
            container.onExceptionListener(
                9,
                "图片宽高不能为0"
            )
            return null
        }
        // Clearing first keeps a repeated call from stacking a second dialog layout in the
        // container.
        container.removeAllViews()
        val view =
            View.inflate(container.context, R.layout.hb_ad_dialog_insert_banner, null)

        val layout: RatioLinearLayout = view.findViewById(R.id.hbDialogLayout)
        val closeButton: AppCompatImageView = view.findViewById(R.id.actionDialogClose)
        val indicatorView = view.findViewById<IndicatorView>(R.id.indicatorView)
        // The close button sits lower, at 60dp instead of 30dp, when there are several creatives.
        if ((adSourcesBean.creative?.size ?: 0) > 1) {
            (closeButton.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = getDp2px(60)
        } else {
            (closeButton.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = getDp2px(30)
        }
        // Width is scaled from a 750-wide design to the screen, and height keeps the ext aspect
        // ratio: width 600 and height 400 on a 1080px screen give 864 by 576.
        val dialogWidth =
            (width / 750.0) * child.context.resources.displayMetrics.widthPixels
        val widthPixels = dialogWidth.toInt()
        val heightPixels = (dialogWidth / (width * 1.0F / height)).toInt()
        // 设置弹窗固定大小
        child.layoutParams = ViewGroup.LayoutParams(widthPixels, heightPixels)
        layout.addView(child)
        container.addView(view)

        val hbAdvDialog =
            HBAdvertDialog2.newInstance(
                container,
                closeButton,
                widthPixels
            )

        configIndicator(child, indicatorView)
        // Pages are loaded only when child is the BannerViewPager from initView; any other child
        // is shown as it is.
        refreshUI(child, adSourcesBean)
        return hbAdvDialog
    }

    /**
     * Only a BannerViewPager gets the styled indicator attached; for any other child the indicator
     * view is hidden.
     */
    private fun configIndicator(child: View, indicatorView: IndicatorView) {
        // 指示器样式配置
        if (child is BannerViewPager) {
            indicatorView.setIndicatorColor(Color.parseColor("#66FFFFFF"))
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorStyle(5).setIndicatorRadius(2f)
                .setIndicatorSelectedRadius(2f).setIndicatorSpacing(8.toFloat())
                .setIndicatorLineWidth(8f)
                .setIndicatorSelectedLineWidth(12.toFloat())
            child.setIndicator(indicatorView as Indicator)
        } else {
            indicatorView.gone()
        }
    }

    private fun refreshBanner(
        viewPager: BannerViewPager,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        // Timing, autoplay and item ratio are applied before pages are set; a null ext leaves the
        // pager's own settings.
        adSourcesExtBean?.let {
            viewPager.setAutoTurningTime(it.carouselTime)
            viewPager.setAutoPlay(it.autoCarousel)
            viewPager.setItemRatio(it.width, it.height)
        }

        // With a null list no pages are set and turning is not started.
        list?.let {
            viewPager.setPages(it)
            viewPager.startTurning()
        }
    }

    fun initView(baseAdView: BaseAdView, slotType: Int? = 1): View {
        val manager = templateManager
        val holderCreator = TemplateHolderCreator(manager).apply {
            setITracker(baseAdView)
            setAdSourceBean(baseAdView.adSourcesBean)
            setOnTemplateDataChangedListener(baseAdView)
            setOnTemplateLoadListener(baseAdView)
            setOnTemplateInteractiveListener(baseAdView)
        }
        this.holderCreator = holderCreator
        val context = baseAdView.context
        val viewPager = BannerViewPager(context).apply {
            setParentContainer(baseAdView)
            setAdSourceBean(baseAdView.adSourcesBean)
            // The pager holds the same creator stored in the field, which refreshUI later reads
            // back.
            this.holderCreator = holderCreator
            setOnTemplateModifier(this@HBInsertAdManager)
            setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                override fun onPageSelected(position: Int, params: Map<String, String>) {
                    baseAdView.onAdExposed(false, position, params)
                }

                override fun onCellClick(adData: View, position: Int, clickExtra: Any?) {
                    if (!baseAdView.hasAdClickUrl(position) && baseAdView.hasMultiClickTemplate(
                            position
                        )
                    ) {
                        // 没有clickUrl且为多点击模板时，点击由模板内容自行处理
                        return
                    }
                    baseAdView.onAdClicked(adData, position, clickExtra)
                }
            })

            setOnTemplateClickListener(baseAdView)
        }
        return viewPager
    }

    /**
     * Called by the pager for each page. It clears the background, and when data is an
     * HBAdCreativeBean with positive w and h, it moves the page into a new centered FrameLayout,
     * with its width scaled from 750 to the screen as in creativeDialog. Otherwise the page is
     * returned unwrapped.
     */
    override fun onModifier(data: Any, container: View, childView: View): View {
        childView.setBackgroundColor(Color.TRANSPARENT)
        val creative = data as? HBAdCreativeBean ?: return childView
        val width = creative.w
        val height = creative.h
        if (width <= 0 || height <= 0) return childView
        val wPixels =
            ((width / 750.0) * childView.context.resources.displayMetrics.widthPixels).toInt()
        val heightPixels = (wPixels / (width / height)).toInt()
        val cardView = FrameLayout(container.context)

        (childView.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(-1, -1)).let { lp ->
            lp.gravity = Gravity.CENTER
            if (lp.width != wPixels || lp.height != heightPixels) {
                lp.width = wPixels
                lp.height = heightPixels
            }
            childView.layoutParams = lp
            (childView.parent as? ViewGroup)?.removeView(childView)
            cardView.addView(childView)
        }
        return cardView
    }

    /**
     * Sets the given bean on both the pager and its holder creator, replacing what initView took
     * from baseAdView.
     */
    private fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view is BannerViewPager) {
            view.setAdSourceBean(adSourcesBean)
            (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshBanner(view, adSourcesBean?.creative, adSourcesBean?.ext)
        }
    }

    /**
     * This call and release do nothing until initView has set holderCreator.
     */
    fun onResume() {
        holderCreator?.onResume()
    }

    fun release() {
        holderCreator?.release()
    }
}
