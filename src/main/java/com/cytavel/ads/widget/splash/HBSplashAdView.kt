/*
 * Shows a splash ad. A load request goes through HBSplashAdViewModel, which checks the local cache
 * directory and narrows the ad source to one selected creative. The observer in init takes the
 * first creative, works out its display time, builds a template view and adds it. It also
 * schedules a delayed start of the countdown. When the media loads, the countdown starts through
 * CountDownTimerUtil and the ad is reported as exposed; each tick and the final dismissal go to
 * OnAdSplashEventListener. onPause stores the remaining time in currentTime and onResume restarts
 * from it, while removeTimer clears that state so no later resume restarts the countdown.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.visible
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Deprecated("已不再使用", ReplaceWith("HBNewSplashAdView"))
class HBSplashAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseAdView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Display time in milliseconds, used when the creative gives no time or a value of zero or
         * less.
         */
        private const val DEFAULT_TIME_LIMIT = 5000 //ms

        /**
         * Delay before the scheduled countdown start, used only when the config lookup in init
         * yields null.
         */
        private const val DEFAULT_SPLASH_DURATION = 500

        private const val TANGRAM_CONFIG = "screenopenning_seconds"

        private const val BURY_SEGEMENT = "market_screenopenning_seconds"

        /**
         * Reports whether HBAdSplashManager holds a cached ad for this unit id.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * Passes the unit id under the key "adUnitId" to an HBSplashLoadDataWorker started through
         * HBDownloadManager.
         */
        fun startWorker(adUnitId: String) {
            val keyValuesOutput = Data.Builder()
            keyValuesOutput.putString("adUnitId", adUnitId)
            val data = keyValuesOutput.build()
            HBDownloadManager.startWorker(data, HBSplashLoadDataWorker::class.java)
        }
    }

    /**
     * Receives loaded, tick, dismissed and failure callbacks; also registered as the click
     * listener by setOnAdEventListener.
     */
    private var adSplashEventListener: OnAdSplashEventListener? = null

    /**
     * Remaining display time in milliseconds. It is set from the creative in init, replaced on
     * pause and reset to 0 by removeTimer, which makes startTimer a no-op.
     */
    private var currentTime = 0L

    private var creativeId: String? = null

    /**
     * Set when the template view is ready; buryDisplayTime measures elapsed time from here.
     */
    private var startTime: Long = 0

    private var timer: Timer? = null

    /**
     * Last remaining-time value reported by the countdown, in milliseconds.
     */
    private var lastTime: Long = 0


    private val hbFestivalSplashManager: HBFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }

    private val splashTemplateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager()
    }

    private val splashViewHolderCreator: TemplateHolderCreator by lazy {
        TemplateHolderCreator(splashTemplateManager).setAdSourceBean(adSourcesBean)
    }

    private var splashView: ITemplate? = null

    /**
     * True from the moment startTimer starts a countdown until removeTimer runs; onResume restarts
     * only while it is true.
     */
    private var hasStart = false

    private var hbAdVideo: HBAdVideoTemplate? = null


    @BindViewModel
    internal lateinit var viewModel: HBSplashAdViewModel

    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            // startTimer is posted to the main dispatcher; it returns early if a countdown is
            // already running, so the scheduled start in init cannot double it.
            GlobalScope.launch(Dispatchers.Main) {
                startTimer(currentTime)
            }
            when (splashView) {
                is HBAdImageTemplate -> {
                    (splashView as HBAdImageTemplate).visible()
                }
                is HBAdGifTemplate -> {
                    (splashView as HBAdGifTemplate).visible()
                }
                is HBAdLottieAnimationTemplate -> {
                    (splashView as HBAdLottieAnimationTemplate).visible()
                }
            }
            showSuccess()
        }

        // Stops any countdown before reporting error code 5 with the loader's message.
        override fun fail(errorMsg: String) {
            removeTimer()
            onExceptionListener(5, errorMsg)
        }

    }
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        // A prepared video is handled like a loaded image: it starts the countdown and reports
        // exposure.
        override fun onPrepared() {
            imageLoadListener.success()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }

        // The end of the video dismisses the ad without waiting for the countdown.
        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }
    }

    private fun buryDisplayTime() {
        val creativeBean = getCreativeBean()
        val tracker = creativeBean?.tracker
        ExposeEvent("market", tracker?.pageId, tracker?.moduleId, BURY_SEGEMENT, 1).also {
            it.putBusinessInfo("elem_id", tracker?.elem_id)
            it.putBusinessInfo("create_id", tracker?.create_id)
            it.putBusinessInfo("task_id", tracker?.task_id)
            it.putBusinessInfo("child_task_id", tracker?.child_task_id)
            it.putBusinessInfo("material_id", tracker?.material_id)
            // The value sent is the milliseconds elapsed since startTime, as a string.
            it.putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
            HiUBT.getInstance().track(it)
        }
    }


    /**
     * Adds a white label at the top-start corner. Its text size is the radius_12 dimension in
     * pixels, and all four margins are the radius_16 dimension.
     */
    private fun showAdvertLogo() {
        AppCompatTextView(context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.cytavel.hellobikeatlas.R.dimen.radius_12)
            )
            val params = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val padding = context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.radius_16)
            params.setMargins(padding, padding, padding, padding)
            params.gravity = Gravity.START or Gravity.TOP
            this@HBSplashAdView.addView(this, params)
        }
    }

    /**
     * Runs once the media is shown: it records display time, saves a tip for creativeId, reports
     * exposure, then notifies onAdLoaded.
     */
    private fun showSuccess() {
        buryDisplayTime()
        HBAdSplashManager.saveTip(creativeId)
        onAdExposed(true)
        adSplashEventListener?.onAdLoaded()
    }

    /**
     * Counts down currentTime milliseconds in 1000 ms steps. It returns without effect when the
     * time is zero or less, or when CountDownTimerUtil already has a countdown running.
     */
    internal fun startTimer(currentTime: Long) {
        if (currentTime <= 0 || CountDownTimerUtil.isRunning()) {
            return
        }
        hasStart = true
        CountDownTimerUtil.startToCountDown(
            currentTime, 1000,
            object : CountDownTimerUtil.OnCountDownTimerListener {
                override fun onNext(millisUntilFinished: Long) {
                    lastTime = millisUntilFinished
                    adSplashEventListener?.onAdTick(millisUntilFinished)
                }

                // removeTimer runs before onAdDismissed, so a resume after dismissal does not
                // restart the countdown.
                override fun onFinish() {
                    removeTimer()
                    adSplashEventListener?.onAdDismissed()
                }

            })
    }

    open class OnAdSplashEventListener : OnAdEventListener(), AdClickListener {

        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

        open fun onAdDismissed() {}

        open fun onAdTick(time: Long) {}
    }


    /**
     * Whole seconds left, by integer division; for example, a lastTime of 4200 gives 4.
     */
    fun getCountDown() = lastTime / 1000

    /**
     * Returns the first creative after filling its tracker from the source's ext at index 0, or
     * null when the creative list is null or empty.
     */
    fun getCreativeBean(): HBAdCreativeBean? {
        val adsSourcesBean = adSourcesBean
        if (adsSourcesBean?.creative == null || (adsSourcesBean.creative?.size ?: 0) < 1) {
            return null
        }
        return adsSourcesBean.creative?.get(0)?.apply {
            fillTracker(adsSourcesBean.ext, 0)
        }
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this@HBSplashAdView)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
    }

    /**
     * Clears the countdown and the scheduled start before releasing the video template.
     */
    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
        super.onDestroy()

    }

    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String,String>?
    ) {
        // The splash listener hears the failure first, then the base class handles it with the
        // extra map.
        adSplashEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message,extra)
    }

    override fun onPause() {
        // The value returned by stopCountDown becomes currentTime, which onResume passes back to
        // startTimer.
        currentTime = CountDownTimerUtil.stopCountDown()
        hbAdVideo?.pause()
        super.onPause()

    }

    override fun onResume() {
        // Restarts only a countdown that was started and not removed, still has time left and is
        // not already running.
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
        super.onResume()
    }

    /**
     * Cancels both the scheduled start and the running countdown, then zeroes currentTime so later
     * startTimer calls do nothing.
     */
    fun removeTimer() {
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0
    }


    class HBSplashAdViewModel : HBAdViewModel() {

        /**
         * Before data is published, a null Setting.PATH ends with error 5. The same happens when
         * File.listFiles returns null, which it does for a path that is not a directory or cannot
         * be read. An empty directory still goes on to selection.
         */
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (data: HBAdSourcesBean) -> Unit,
            error: ((code: Int, error: String) -> Unit)?
        ) {

            val path: String? = Setting.PATH
            if (path == null) {
                error?.invoke(5, "本地文件路径为空")
                return
            }

            val file = File(path)
            val listFiles = file.listFiles()
            if (listFiles == null) {
                error?.invoke(5, "本地文件为空")
                return
            }

            // On success the same bean is changed in place so its creative list holds only the
            // selected creative, then passed on.
            HBAdSplashManager.selectCreative(
                adSourcesBean, callback = {
                    success.invoke(adSourcesBean.apply {
                        this.creative = listOf(
                            it
                        )
                    })
                }, errorListener = { code, message ->
                    error?.invoke(code, message)
                }
            )
        }


    }


    fun setOnAdEventListener(splashAdListener: OnAdSplashEventListener?): HBSplashAdView {
        this.adSplashEventListener = splashAdListener
        setOnAdClickListener(splashAdListener)
        return this@HBSplashAdView
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        this.setTag(adUnitId)
    }

    init {
        // The config lookup is given 0 as its default; DEFAULT_SPLASH_DURATION applies only if the
        // lookup itself returns null.
        val duration: Number = ConfigCenterManager.getInstance()
            .getConfig("Platform").getValue(TANGRAM_CONFIG, 0) ?: DEFAULT_SPLASH_DURATION

        viewModel.adsSourcesBean.observe(lifecycleOwner
        ) { tAdsSourcesBean ->

            if (tAdsSourcesBean == null) {
                // A null result reports error 8 and leaves adSourcesBean unchanged.
                onExceptionListener(
                    8,
                    "本地缓存缓存文件不存在!"
                )
                return@observe
            } else {
                adSourcesBean = tAdsSourcesBean
            }
            val creativeList: List<HBAdCreativeBean>? = tAdsSourcesBean.creative
            //创意为空
            if (creativeList == null || creativeList.isEmpty()) {
                // A bean with no creatives reports error 6 and shows nothing.
                onExceptionListener(6, "本地缓存广告未到展示时间!")
                return@observe
            }

            //展示创意
            val creative = creativeList[0]
            creativeId = creative.id
            // The source field depends on the template id: "temp_video" reads videoDuration, and
            // any other id reads showTimeLimit. For example, 3000 gives 3000L, while null, 0 or -1
            // gives 5000L.
            currentTime = (if (creative.templateId == "temp_video") {
                creative.ext?.videoDuration ?: DEFAULT_TIME_LIMIT
            } else {
                creative.ext?.showTimeLimit ?: DEFAULT_TIME_LIMIT
            }).let {
                if (it <= 0) {
                    DEFAULT_TIME_LIMIT.toLong()
                } else {
                    it.toLong()
                }
            }

            val template = splashViewHolderCreator.createTemplateWithListener(
                context = context,
                position = 0,
                data = creative,
                imageLoadListener = imageLoadListener,
                videoListener = videoListener
            )
            val view = template?.view
            // With no view, listeners first receive error 3, then error 5 through
            // imageLoadListener.fail, which also clears the countdown.
            if (view == null) {
                onExceptionListener(3, "模版不匹配!")
                imageLoadListener.fail("模版不匹配!")
                return@observe
            }
            if (view is HBAdVideoTemplate) {
                hbAdVideo = view
            }
            startTime = System.currentTimeMillis()
            // The childCount check runs before addView, so the delayed start is scheduled only for
            // the first view added to this layout. It starts the countdown after duration
            // milliseconds even if the media has not reported loading.
            if (duration.toLong() > 0 && childCount == 0) {
                timer?.cancel()
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        GlobalScope.launch(Dispatchers.Main) {
                            startTimer(currentTime)
                        }
                    }
                }, duration.toLong())
            }
            // A second delivery while a view is already attached reports error 9 and does not add
            // another view.
            if (childCount != 0) {
                onExceptionListener(9, "重复加载!")
                return@observe
            }

            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            hbFestivalSplashManager.initFestivalSplash(this, creative)

            // The label is added for every advertiser value other than "hello".
            if (creative.advertiser != "hello") {
                showAdvertLogo()
            }
            // Creatives carrying openScreenConfig return here, before the whole-view click handler
            // below is set.
            if(creative.ext?.openScreenConfig != null){
                return@observe
            }
            setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(view: View) {
                    // A null or blank link makes the click do nothing, so the countdown keeps
                    // running.
                    if (creative.link.isNullOrBlank()) {
                        return
                    }
                    // The countdown is stopped before the click is reported, so it cannot dismiss
                    // the ad afterwards.
                    removeTimer()
                    onAdClicked(view)
                }

            })

        }

    }
}
