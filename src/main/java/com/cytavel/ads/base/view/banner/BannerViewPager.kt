package com.cytavel.ads.base.view.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * A carousel of an ad unit's creatives: one template page each, built by [holderCreator], turning
 * on its own every auto-turning interval while auto play is on, with an [Indicator] following it.
 */
class BannerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnBannerPageChangeListener {
        fun onPageSelected(position: Int, params: Map<String, String>)

        fun onCellClick(adData: View, position: Int, clickExtra: Any?)
    }

    var holderCreator: TemplateHolderCreator? = null

    private val viewPager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private val pages = ArrayList<HBAdCreativeBean>()
    private val templates = HashMap<Int, ITemplate>()
    private var parentContainer: BaseAdView? = null
    private var adSourcesBean: HBAdSourcesBean? = null
    private var templateModifier: IOnTemplateModifier? = null
    private var pageChangeListener: OnBannerPageChangeListener? = null
    private var templateClickListener: IOnTemplateClickListener? = null
    private var indicator: Indicator? = null
    private var itemRoudHelper: HBItemRoudHelper? = null
    private var autoTurningTime = DEFAULT_TURNING_TIME
    private var autoPlay = false
    private var ratioWidth = 0
    private var ratioHeight = 0

    private val turning = object : Runnable {
        override fun run() {
            if (pages.size > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % pages.size
                handler.postDelayed(this, autoTurningTime)
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(position)
                pageChangeListener?.onPageSelected(position, emptyMap())
            }
        })
    }

    fun setParentContainer(container: BaseAdView) {
        parentContainer = container
    }

    fun setAdSourceBean(adSourcesBean: HBAdSourcesBean?) {
        this.adSourcesBean = adSourcesBean
    }

    fun setOnTemplateModifier(modifier: IOnTemplateModifier?) {
        templateModifier = modifier
    }

    fun setBannerPageChangeListener(listener: OnBannerPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setOnTemplateClickListener(listener: IOnTemplateClickListener?) {
        templateClickListener = listener
    }

    fun setIndicator(indicator: Indicator?) {
        this.indicator = indicator
        indicator?.setPageCount(pages.size)
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        itemRoudHelper = helper
        templates.values.forEach { it.setItemRoundCorner(helper) }
    }

    /** The interval in milliseconds; zero or less keeps the default. */
    fun setAutoTurningTime(time: Long) {
        autoTurningTime = if (time > 0) time else DEFAULT_TURNING_TIME
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        if (!autoPlay) stopTurning()
    }

    /** Pages keep width:height; zero in either turns the ratio off. */
    fun setItemRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    fun setPages(list: List<HBAdCreativeBean>) {
        stopTurning()
        templates.values.forEach { it.release() }
        templates.clear()
        pages.clear()
        pages.addAll(list)
        viewPager.adapter = BannerAdapter()
        indicator?.setPageCount(pages.size)
        if (pages.isNotEmpty()) pageChangeListener?.onPageSelected(0, emptyMap())
    }

    fun startTurning() {
        stopTurning()
        if (autoPlay && pages.size > 1) handler.postDelayed(turning, autoTurningTime)
    }

    fun stopTurning() {
        handler.removeCallbacks(turning)
    }

    override fun onDetachedFromWindow() {
        stopTurning()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (ratioWidth > 0 && ratioHeight > 0 && width > 0) {
            val height = width * ratioHeight / ratioWidth
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private inner class BannerAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val creative = pages[position]
            val template = holderCreator?.createTemplate(context, position, creative, null, null)
            if (template == null) {
                val empty = View(context)
                container.addView(empty)
                return empty
            }
            templates[position] = template
            template.setItemRoundCorner(itemRoudHelper)
            // A click inside the page goes through the page-change listener when there is one.
            template.setOnOnTemplateClickListener(object : IOnTemplateClickListener {
                override fun onAdClicked(view: View, position: Int, url: Any?) {
                    pageChangeListener?.onCellClick(view, position, url)
                        ?: templateClickListener?.onAdClicked(view, position, url)
                }
            })
            val page = templateModifier?.onModifier(creative, this@BannerViewPager, template.view) ?: template.view
            (page.parent as? ViewGroup)?.removeView(page)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
            templates.remove(position)?.release()
        }
    }

    companion object {
        private const val DEFAULT_TURNING_TIME = 3000L
    }
}
