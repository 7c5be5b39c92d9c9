/*
 * Shows a splash-screen ad: the view model publishes an ad-source bean, this view checks that it
 * belongs to this slot, builds a template view from its first creative and hands display to a
 * splash manager. The path runs loadAdFormTactics, then viewModel.loadAd, then pretreatmentData,
 * which narrows the bean to one creative, then the LiveData observer, then createSplashView.
 * Manager callbacks become timing tracking, exposure reporting and page-listener calls. Every
 * failure goes through onExceptionListener, which also calls onSkip. Pause, resume and destroy are
 * forwarded to the manager, and the companion checks the cache and starts a background load
 * worker.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TrackerBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.util.HashMap

/**
 *  开屏控件V2
 */
class HBNewSplashAdViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Set from the creative chosen in createSplashView and read later by onAdLoadedSuccess to save
     * the tip, so it holds whichever creative was shown last.
     */
    private var creativeId: String? = null

    /**
     * 开屏管理类
     */
    private var hbSplashManager: HBBaseSplashManager? = null

    /**
     * 开屏回调
     */
    private var splashPageListener: OnSplashPageListener? = null

    /**
     * 广告ViewModel
     */
    @BindViewModel
    internal lateinit var viewModel: HBNewSplashAdViewModel

    /**
     * 开屏显示时间
     */
    private var waitTime: Number = 500

    /**
     * 新开屏开关，为false时不展示开屏
     */
    private var switchSplashView = true

    /**
     * 开屏模板
     */
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        // The key "temp_video" must match the templateId check in createSplashView, which also
        // flags that creative as special video.
        HBAdTemplateManager().apply {
            registerTemplate("temp_video", HBAdVideoTemplate::class.java)
        }
    }

    /**
     * 数据不属于当前广告位时报错，否则创建开屏视图
     */
    private val observer = Observer<HBAdSourcesBean> {
        // tag is the ad unit id stored by setAdUnitIdTag, so data published for another slot is
        // rejected; a null bean with a non-null tag also ends here.
        if (tag != it?.impid) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return@Observer
        }
        createSplashView(it)
    }

    init {

        val ccSplashSetting = ConfigCenterManager.Companion.getInstance().getModuleConfig("Platform")

        // The 500 fallback applies only when getValue returns null; the default passed in is 0.
        waitTime = ccSplashSetting.getValue("screenopenning_seconds", 0) ?: 500

        switchSplashView =
            ccSplashSetting.getValue("splash_switch_new_config", true) ?: true

        // Observing in init needs viewModel to be assigned before this block runs, or the lateinit
        // access throws.
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }

    /**
     * 创建开屏视图
     * @param adSourcesBean HBAdSourcesBean 本地数据
     */
    private fun createSplashView(adSourcesBean: HBAdSourcesBean?) {

        // Checks run in order: switch off, then null bean, then no creatives; each reports an
        // error and so also triggers onSkip.
        if (!switchSplashView) {
            onExceptionListener(8, "开屏开关已关闭!")
            return
        }

        if (adSourcesBean == null) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return
        }

        // Stored on the base view so displayTime and onAdLoadedSuccess can fetch the splash
        // creative again later.
        this.adSourcesBean = adSourcesBean
        val adCreativeBeans = adSourcesBean.creative
        if (adCreativeBeans.isNullOrEmpty()) {
            onExceptionListener(6, "本地缓存广告未到展示时间!")
            return
        }
        // Only the first creative is used; pretreatmentData has already replaced the list with the
        // single selected creative.
        val adCreativeBean = adCreativeBeans[0]
        creativeId = adCreativeBean.id
        //视频模板标记 specialVideo
        if ("temp_video" == adCreativeBean.templateId) {
            adCreativeBean.modeSegment?.segment?.put("specialVideo", true)
        }

        // The manager is created once and reused, so a later call runs init on the same instance
        // again.
        initSplashManager()

        hbSplashManager?.run {
            // init must come before the listener and the template, because initView passes in the
            // manager's image and video listeners.
            init(adCreativeBean, context)
            initSplashEventListener()

            //创建模版
            val adTemplate = initView(this@HBNewSplashAdViewV2, adCreativeBean, context)
            if (adTemplate == null) {
                onExceptionListener(
                    3,
                    "模版不匹配!"
                )
                imageLoadListener?.fail("模版不匹配!")
                return
            }
            //防止重复添加
            if (childCount != 0) {
                onExceptionListener(9, "重复加载!")
                return
            }
            addView(adTemplate, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            splashPageListener?.onSplashLoaded(adTemplate, adCreativeBean)

            // waitTime comes from the config center, or 500 if the value read was null.
            showSplashView(this@HBNewSplashAdViewV2, adTemplate, waitTime)
        }
    }

    /**
     * Reports the time from startTime to now in milliseconds under the key "seconds", e.g. start
     * 1000 and now 1750 gives "750".
     */
    private fun displayTime(startTime: Long) {
        val adCreativeBean =
            HBAdSplashManager.getSplashCreativeBean(adSourcesBean)
        val tracker: TrackerBean? = adCreativeBean?.tracker
        val pageId: String? = tracker?.pageId
        val moduleId: String? = tracker?.moduleId
        val exposeEvent =
            ExposeEvent("market", pageId, moduleId, "market_screenopenning_seconds", 1).apply {
                putBusinessInfo("elem_id", tracker?.elem_id)
                putBusinessInfo("create_id", tracker?.create_id)
                putBusinessInfo("task_id", tracker?.task_id)
                putBusinessInfo("child_task_id", tracker?.child_task_id)
                putBusinessInfo("material_id", tracker?.material_id)
                putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
            }
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 初始化监听事件
     */
    private fun initSplashEventListener() {
        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            override fun onAdFailedToLoad(code: Int, msg: String) {
                onExceptionListener(code, msg)
            }

            // Order: record timing, save the tip for the shown creative, report exposure, then
            // tell the page listener that rendering succeeded.
            override fun onAdLoadedSuccess(startTime: Long) {
                displayTime(startTime)
                HBAdSplashManager.saveTip(creativeId)
                //上报曝光
                onAdExposed(true)
                val adCreativeBean =
                    HBAdSplashManager.getSplashCreativeBean(adSourcesBean)
                splashPageListener?.onSplashRenderSuccess(adCreativeBean)
            }

            override fun onAdDismissed() {
                splashPageListener?.onSkip()
                logd("开屏广告倒计时结束！！")
            }

            // A click first goes through the base click handling, then schedules onSkip.
            override fun onAdClickedView(adClickedView: View) {
                onAdClicked(adClickedView)
                onSplashClicked(adClickedView)
            }
        })
    }


    /**
     * 创建开屏管理类
     */
    private fun initSplashManager() {
        if (hbSplashManager == null) {
            hbSplashManager = HBNormalSplashManager()
        }
    }

    /**
     * 创建开屏模板视图
     */
    private fun initView(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean,
        context: Context
    ): View? {
        // A new creator is made on each call, but all of them share the one lazily built template
        // manager.
        val templateHolderCreator = TemplateHolderCreator(splashTemplateManager)
        templateHolderCreator.adSourceBean = baseAdView.adSourceBean
        val adTemplate =
            templateHolderCreator.createTemplateWithListener(
                context,
                0,
                adCreativeBean, hbSplashManager?.imageLoadListener, hbSplashManager?.videoListener
            )
        return adTemplate?.getView()
    }

    /**
     * 开屏点击
     */
    private fun onSplashClicked(adClickedView: View) {
        val delayTime: Long = 500 // 500ms
        // The skip runs on the clicked view's handler after 500 ms, which leaves the click
        // handling time to start first.
        adClickedView.postDelayed({ splashPageListener?.onSkip() }, delayTime)
        logd("开屏广告被点击！！")
    }

    /**
     * BaseAdView 退出销毁
     */
    override fun onDestroy() {
        // The manager is released before the base view tears down.
        hbSplashManager?.onDestroy()
        super.onDestroy()
    }

    /**
     * 加载广告
     */
    override fun loadAdFormTactics(tactics: Tactics, adUnitId: Any?) {
        // Passes both the view's own adUnitId field and the adUnitId parameter, which shadows it
        // here.
        viewModel.loadAd(this.adUnitId, adUnitId, tactics, this)
    }

    override fun loadAdFormTactics(
        tactics: Tactics,
        adUnitId: Any?,
        partnerData: HBAdSourcesBean?
    ) {
        //开屏未使用
    }

    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        error: HashMap<String, String?>?
    ) {
        logd("errorCode:$errorCode---message:$message")
        /** 广告异常时走skip*/
        splashPageListener?.onSkip()
        super.onExceptionListener(errorCode, message, error)
    }

    /**
     * HBAdView onPause
     */
    override fun onPause() {
        hbSplashManager?.onPause()
        super.onPause()
    }

    /**
     * HBAdView onResume
     */
    override fun onResume() {
        hbSplashManager?.onResume()
        super.onResume()
    }

    override fun setAdUnitIdTag(tag: String?) {
        // Sets the View tag that the observer compares against impid.
        this.tag = tag
    }

    /**
     * 设置开屏监听
     */
    fun setOnSplashListener(splashPageListener: OnSplashPageListener?) {
        this.splashPageListener = splashPageListener
    }

    class HBNewSplashAdViewModel : HBAdViewModel() {
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (adSourcesBean: HBAdSourcesBean) -> Unit,
            error: ((code: Int, msg: String) -> Unit)?
        ) {
            // Loading stops with an error when the path is null or listFiles returns null, which
            // for java.io.File means the path is not a readable directory.
            val path = Setting.PATH
            if (path == null) {
                error?.invoke(
                    5,
                    "本地文件路径为空"
                )
                return
            }
            if (File(path).listFiles() == null) {
                error?.invoke(
                    5,
                    "本地文件为空"
                )
                return
            }
            HBAdSplashManager.selectCreative(adSourcesBean, {
                // Replaces the creative list with a one-element list of the selected creative
                // before publishing.
                adSourcesBean.creative = listOf(it)
                success(adSourcesBean)
            }, { code, msg ->
                error?.invoke(code, msg)
            })
        }
    }

    companion object {
        fun hasAdvert(adUnitId: String): Boolean {
            // Reports whether a cached ad exists for the unit, without loading it.
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        fun startWorker(adUnitId: String) {
            // Packs the unit id under the key "adUnitId" into WorkManager Data for
            // HBSplashLoadDataWorker.
            val workData = Data.Builder().apply {
                putString(
                    "adUnitId",
                    adUnitId
                )
            }.build()
            HBDownloadManager.startWorker(workData, HBSplashLoadDataWorker::class.java)
        }
    }

}
