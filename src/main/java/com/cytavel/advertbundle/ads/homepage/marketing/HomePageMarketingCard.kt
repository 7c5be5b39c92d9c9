/*
 * Shows a home-page card with a header image and a marketing ad view, switching between a default
 * state and a marketing state. Incoming module data is turned into ad slot beans and passed, with
 * the four slot IDs, to the marketing manager. The manager's callback moves the card into the
 * marketing state. Null data or a revert moves it back to the default state. Binding applies the
 * state only when the status or data has changed. In the default state, and whenever marketing
 * starts, the card sends "homepage_marketing_event" with a promotion flag, top color and height.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdModuleBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.HBMarketingAdManager
import com.cytavel.ads.widget.HBMarketingAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.utils.DeviceUtil

/***
 * 首页营销卡片
 */
class HomePageMarketingCard : SimpleCard(), HBMarketingAdManager.MarketingCallBack {
    //总方块数
    override fun getItemCount() = 1

    /**
     * Lazy, so the manager is built on first use. By then parent may be set; if parent is null, a
     * null context is passed.
     */
    private val marketingManager by lazy { HBMarketingAdManager(parent?.context) }
    private var headImageView: ImageView? = null
    private var marketingAdView: HBMarketingAdView? = null
    private var headImage: Drawable? = null
    private var container: View? = null

    /**
     * Filled in by setDefaultImage and added to every event's viewHeight. It stays 0 until a
     * default-state bind has run with a context.
     */
    private var marketingHeadHeight: Int = 0
    private var topColor: String? = null

    //记录广告位列表
    private var hbAdsSourceBeans: List<HBAdSourcesBean>? = null

    private var status = DEFAULT_STATUS
    /**
     * 0 matches neither state constant, so the first bind always runs.
     */
    private var lastStatus = 0
    private var curData: HBMarketingAdSourcesBean? = null
    /**
     * Compared to curData with ==, so the bean's equals decides whether a rebind is skipped.
     */
    private var lastData: HBMarketingAdSourcesBean? = null

    private var view: View? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        marketingManager.onDestroy()
        super.onDestroy()
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)


    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_home_page_marketing, parent, false)
        this.view = view
        headImageView = view.findViewById(R.id.header_iv)
        marketingAdView = view.findViewById(R.id.container_ad_view)
        container = view.findViewById(com.alipay.mobile.beephoto.R.id.container)

        // The manager gets the ad view here, before any refresh can reach it.
        marketingManager.initView(marketingAdView)

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        //条件未满足，不重复设置数据
        if (status == lastStatus && lastData == curData) return

        // The applied state is recorded first, so a later bind with the same status and data
        // returns early.
        lastStatus = status
        lastData = curData
        when (status) {
            MARKETING_STATUS -> {
                loge("MARKETING_STATUS", "mantianxing")
                marketingAdView?.visible()
                marketingManager.refresh(curData)
                // Despite the name, this sets the container's height to 8dp.
                setBottomMargin(8f)
            }
            DEFAULT_STATUS -> {
                loge("DEFAULT_STATUS", "mantianxing")
                setDefaultImage()
                marketingAdView?.gone()
                setBottomMargin(0f)
                // The default state sends no promotion, the stored topColor and viewHeight 0, so
                // only the header height is reported.
                sendMarketingAction(false, topColor, 0)

            }
        }

        // The header image is set after either branch. In the default state it replaces the
        // transparent image, and a null headImage leaves that transparent image in place.
        headImage?.run {
            headImageView?.setImageDrawable(this)
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        //如果非营销消息，尝试切换为非营销界面
        if (moduleData == null) {
            hbAdsSourceBeans = null
            marketingManager.clearData()
            showDefaultStatus(null, null)
            return
        }


        //尝试展示营销界面
        val moduleBean = try {
            gs.run {
                val jsonInfo = toJson(moduleData)
                fromJson<HBMarketingAdModuleBean>(jsonInfo, object : TypeToken<HBMarketingAdModuleBean>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        hbAdsSourceBeans = moduleBean?.adm
        populate()
    }

    private fun populate() {
        // Only a true isMarketing changes the status. With false, headImage and curData are
        // updated, but the status and the display are left as they are.
        marketingManager.initData(hbAdsSourceBeans,
                HomePageMarketingConstants.adIdFirst,
                HomePageMarketingConstants.adIdSecond,
                HomePageMarketingConstants.adIdThird,
                HomePageMarketingConstants.adIdFourth,
                true, this) { drawable, isMarketing, bean ->
            headImage = drawable
            curData = bean

            if (isMarketing) {
                status = MARKETING_STATUS
                show()
            }
        }
    }


    /**
     * 营销开始
     */
    override fun onMarketing(bean: HBMarketingEventBean?) {
        // With a null bean, the event carries false, the default color and only the header height.
        sendMarketingAction(bean?.withPromotion, bean?.topColor, bean?.viewHeight)
    }

    private fun sendMarketingAction(withPromotion: Boolean?, topColor: String?, viewHeight: Int?) {
        val bundle = Bundle().apply {
            putBoolean("withPromotion", withPromotion ?: false)
            // A null or empty color falls back to "008BFF".
            putString("topColor", if (TextUtils.isEmpty(topColor)) "008BFF" else topColor)
            // Example: viewHeight 120 with marketingHeadHeight 200 sends 320.
            putInt("viewHeight", (viewHeight ?: 0) + marketingHeadHeight)
        }
        sendEvent("homepage_marketing_event", bundle)
    }

    /**
     * 营销恢复
     */
    override fun revert(marketToNavi: HBMarketingEventBean?, headImage: Drawable?, topColor: String?) {
        // marketToNavi is not used; only the image and color are kept for the default state.
        showDefaultStatus(headImage, topColor)
    }

    private fun showDefaultStatus(headImage: Drawable?, topColor: String?) {
        // Clearing curData means the next bind sees the default status with null data.
        curData = null
        this@HomePageMarketingCard.headImage = headImage
        this@HomePageMarketingCard.topColor = topColor
        status = DEFAULT_STATUS
        show()
    }

    private fun setBottomMargin(bottom: Float) {
        container?.run {
            (layoutParams as ConstraintLayout.LayoutParams).run {
                height = DeviceUtil.dp2px(this@HomePageMarketingCard.context, bottom)
                container?.layoutParams = this
            }
        }
    }

    private fun setDefaultImage() {
        // Without a context, marketingHeadHeight keeps its previous value and the header is left
        // untouched.
        if (context == null) return

        //处理沉浸式状态栏头部padding
        marketingHeadHeight = HBUIDisplayHelper.getStatusBarHeight(context) + DeviceUtil.dp2px(context, 60f)
        headImageView?.layoutParams?.height = marketingHeadHeight
        headImageView?.setImageResource(R.color.color_transparent)
    }

    companion object {
        private const val DEFAULT_STATUS = 1
        private const val MARKETING_STATUS = 2
    }

    fun getView(): View? {
        return view
    }

    /**
     * Replaces the reference stored by onCreateViewHolder, which getView then returns.
     */
    fun setView(view: View?) {
        this.view = view
    }
}
