/*
 * Runs one splash ad from setup to dismissal. init works out how long the ad shows. showSplashView
 * stores the ad view, schedules a delayed countdown start, sets up the festival and interaction
 * helpers and builds the skip/logo/voice overlay. A load success, from an image template or a
 * prepared video, starts the countdown and reveals the overlay. A countdown finish, a skip, a
 * video completion or a click first calls removeTimer and then notifies the listener. currentTime
 * (remaining ms) and hasStart are shared by startTimer, removeTimer, onPause and onResume.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBInteractionSplashManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HBNormalSplashManager : HBBaseSplashManager {

    private var context: Context? = null
    private var adSplashEventListener: OnAdSplashNewEventListener? = null
    private var adCreativeBean: HBAdCreativeBean? = null
    /**
     * Mute flag for the voice icon, starting true; the first tap shows the open icon, calls
     * silentSwitchOn, then flips the flag.
     */
    private var slience = true
    private var tvSkip: TextView? = null
    private var splashView: View? = null
    private var timer: Timer? = null
    /**
     * Remaining countdown in ms. init sets it, onPause replaces it with what is left, and
     * removeTimer resets it to 0 so later startTimer calls return early.
     */
    private var currentTime: Long = 0L
    /**
     * True from startTimer until removeTimer; onPause and onResume only touch the countdown while
     * it is set.
     */
    private var hasStart = false
    /**
     * Last millisUntilFinished reported by the countdown; the skip event sends it in whole
     * seconds.
     */
    private var lastTime: Long = 0L
    private var contentView: View? = null
    private var onSkipView: ConstraintLayout? = null
    private var tvAdsLogo: TextView? = null
    private var bottomShadowView: View? = null
    private var bottomConfigView: FrameLayout? = null
    private var hbAdVideo: HBAdVideoTemplate? = null
    /**
     * Time showSplashView ran, passed to onAdLoadedSuccess.
     */
    private var startTime: Long = 0L
    private val hbFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }

    private val hbInteractionSplashManager by lazy {
        HBInteractionSplashManager()
    }
    /**
     * Shared by image templates and, through videoListener, by video templates, so both paths
     * succeed and fail the same way.
     */
    private val imageLoadListener: ImageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Runs off the main thread; if initSchedule already started the countdown, startTimer
            // sees it running and returns.
            GlobalScope.launch(Dispatchers.Default) {
                startTimer(currentTime)
            }
            // Video templates are not made visible here.
            when (splashView) {
                is HBAdImageTemplate, is HBAdGifTemplate, is HBAdLottieAnimationTemplate -> {
                    splashView?.visible()
                }
            }
            showSuccess()
        }

        // Clears timer state before reporting, so no tick or finish fires after the failure; 5 is
        // the code passed to onAdFailedToLoad.
        override fun fail(errorMsg: String) {
            removeTimer()
            adSplashEventListener?.onAdFailedToLoad(
                5,
                errorMsg
            )
        }
    }

    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            imageLoadListener.success()
        }

        // Dismisses when the video ends, even if countdown time remains.
        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }
    }


    override fun getImageLoadListener() = imageLoadListener


    override fun getVideoListener() = videoListener


    override fun init(adCreativeBean: HBAdCreativeBean, context: Context) {
        this.context = context
        this.adCreativeBean = adCreativeBean
        // Example: a "temp_video" bean with no videoDuration gets 5000; a showTimeLimit of 3000
        // gives 3000L; 0 or a negative value falls back to 5000L.
        val isVideoTemplate = (adCreativeBean.templateId == "temp_video")
        val duration =
            if (isVideoTemplate) adCreativeBean.ext?.videoDuration ?: 5000
            else adCreativeBean.ext?.showTimeLimit ?: 5000
        currentTime = if (duration <= 0) {
            5000L
        } else {
            duration.toLong()
        }
    }

    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
    }

    /**
     * stopCountDown returns the remaining ms, which onResume restarts from.
     */
    override fun onPause() {
        if (hasStart) {
            //暂停倒计时，记录剩余时间
            currentTime = CountDownTimerUtil.stopCountDown()
        }
        hbAdVideo?.pause()
    }

    override fun onResume() {
        // The isRunning check keeps a second countdown from starting if one is still active.
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
    }

    /**
     * Integer division: a lastTime of 2700 gives 2.
     */
    private fun getCountDown(): Long {
        return lastTime / 1000
    }

    /**
     * Cancels both the delayed Timer and the running countdown. Each dismiss, click and failure
     * path calls this before notifying the listener.
     */
    fun removeTimer() {
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0L
    }

    /**
     * The overlay is added to parent last, so it sits above views added earlier in showSplashView.
     */
    private fun createSplashElement(parent: BaseAdView, isVideo: Boolean) {
        contentView = View.inflate(parent.context, R.layout.hb_ad_new_splash_element_view, null)
        tvSkip = contentView?.findViewById(R.id.tv_skip)
        onSkipView = contentView?.findViewById(R.id.on_skip_view)
        bottomShadowView = contentView?.findViewById(R.id.splash_bottom_view_shadow)
        bottomConfigView = contentView?.findViewById(R.id.splash_config_button)
        val ivVideoVoice = contentView?.findViewById<ImageView>(R.id.iv_video_voice)
        val viewVideoDivider = contentView?.findViewById<View>(R.id.view_video_divider)
        tvAdsLogo = contentView?.findViewById(R.id.tv_ads_logo)
        showVoiceSwitch(ivVideoVoice, viewVideoDivider, isVideo)
        ivVideoVoice?.setOnClickListener {
            if (slience) {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_open)
                hbAdVideo?.silentSwitchOn()
            } else {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_close)
                hbAdVideo?.silentSwitchOff()
            }
            slience = !slience
        }
        // The dismiss is reported before tracking; the tracking event is skipped when no creative
        // bean is found for parent.adSourceBean.
        tvSkip?.click {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
            val bean = HBAdSplashManager.getSplashCreativeBean(parent.adSourceBean) ?: return@click
            val tracker = bean.tracker
            // Falls back to "app_home_new" when the tracker or its pageId is null.
            val pageId = tracker?.pageId ?: "app_home_new"
            val clickButtonEvent = ClickButtonEvent(
                "market",
                pageId,
                "abMaster_screenOpening_skip"
            )
            clickButtonEvent.putBusinessInfo("countdown", getCountDown().toString())
            clickButtonEvent.putBusinessInfo("module_id", tracker?.moduleId)
            clickButtonEvent.putBusinessInfo("elem_id", tracker?.elem_id)
            clickButtonEvent.putBusinessInfo("create_id", tracker?.create_id)
            clickButtonEvent.putBusinessInfo("material_id", tracker?.material_id)
            clickButtonEvent.putBusinessInfo("ai_sentence", tracker?.ai_sentence)
            clickButtonEvent.putBusinessInfo("task_name", tracker?.task_name)
            clickButtonEvent.putBusinessInfo("task_id", tracker?.task_id)
            clickButtonEvent.putBusinessInfo("child_task_name", tracker?.child_task_name)
            clickButtonEvent.putBusinessInfo("child_task_id", tracker?.child_task_id)
            HiUBT.getInstance().track(clickButtonEvent)
        }
        parent.addView(contentView)
    }

    private fun showVoiceSwitch(
        ivVideoVoice: ImageView?,
        viewVideoDivider: View?,
        isShow: Boolean
    ) {
        if (isShow) {
            ivVideoVoice.visible()
            viewVideoDivider.visible()
        } else {
            ivVideoVoice.gone()
            viewVideoDivider.gone()
        }
    }


    /**
     * Rounds to the nearest second: 2499 ms shows 2 and 2500 ms shows 3.
     */
    private fun onAdTick(time: Long) {
        val countDownTime = Math.round(time.toFloat() / 1000)
        val text = context?.resources?.getString(R.string.hb_ad_skip_to_time, countDownTime)
        // post queues the text update on the view's UI thread.
        onSkipView?.post {
            // Default label used when the context is null.
            tvSkip?.text = text ?: "跳过"
        }
        logd("开屏广告倒计时----$time")
    }

    /**
     * 初始化定时器
     */
    private fun initSchedule(waitTime: Number) {
        // Only a positive wait schedules anything. After waitTime ms the countdown starts with the
        // field currentTime at that moment, even if no load success arrived. If the countdown is
        // already running or was removed, startTimer returns.
        if (waitTime.toLong() > 0L) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    //异步执行计时器
                    GlobalScope.launch(Dispatchers.Default) {
                        startTimer(currentTime)
                    }
                }
            }, waitTime.toLong())
        }
    }

    private fun initScreenConfigListener(parent: BaseAdView, adInfo: HBAdCreativeBean) {
        // The whole ad view is clickable only when there is no openScreenConfig button image;
        // otherwise clicks go through the bottom interaction area.
        if (adInfo.ext?.openScreenConfig == null || TextUtils.isEmpty(adInfo.ext?.openScreenConfig?.buttonImageUrl)) {
            parent.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(view: View) {
                    // Clicks on an ad without a link are ignored and leave the countdown running.
                    if (adInfo.link.isNullOrBlank()) {
                        return
                    }
                    removeTimer()
                    adSplashEventListener?.onAdClickedView(view)
                }
            })
        }
    }

    /**
     * The parameter shadows the field. A value of 0 or less, or a countdown already running, is
     * ignored, so duplicate starts from the load listener and the scheduled task are harmless.
     */
    internal fun startTimer(currentTime: Long) {
        if (currentTime <= 0 || CountDownTimerUtil.isRunning()) {
            return
        }
        // Set before starting so onPause can stop and save the countdown.
        hasStart = true
        CountDownTimerUtil.startToCountDown(
            currentTime,
            1000L,
            object : CountDownTimerUtil.OnCountDownTimerListener {
                override fun onFinish() {
                    removeTimer()
                    adSplashEventListener?.onAdDismissed()
                }

                override fun onNext(millisUntilFinished: Long) {
                    lastTime = millisUntilFinished
                    onAdTick(millisUntilFinished)
                }
            }
        )
    }


    /**
     * Reports load success with startTime. It shows the skip area, hides the ad logo for
     * isHelloAdSource creatives, and shows the bottom shadow only when interactionType is 3.
     */
    private fun showSuccess() {
        adSplashEventListener?.onAdLoadedSuccess(startTime)
        onSkipView.visible()
        if (adCreativeBean?.isHelloAdSource == true) {
            tvAdsLogo.gone()
        } else {
            tvAdsLogo.visible()
        }
        if (adCreativeBean?.ext?.openScreenConfig?.interactionType != 3) {
            bottomShadowView.gone()
        } else {
            bottomShadowView.visible()
        }
        showScreenConfigArea()
    }

    /**
     * The interaction callback stops the countdown and reports a click on bottomConfigView.
     */
    private fun showScreenConfigArea() {
        bottomConfigView?.let {
            hbInteractionSplashManager.initInteractionSplash(
                it,
                adCreativeBean
            ) {
                removeTimer()
                adSplashEventListener?.onAdClickedView(it)
            }
        }
    }

    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        adSplashEventListener = splashAdListener
    }


    /**
     * Without a bean from init, the ad is dismissed at once. Otherwise the delayed start is
     * scheduled before the overlay is inflated, so the countdown runs even if the load callbacks
     * never come.
     */
    override fun showSplashView(baseAdView: BaseAdView, splashView: View, waitTime: Number) {
        val adCreativeBean = this.adCreativeBean
        if (adCreativeBean != null) {
            val isVideo = splashView is HBAdVideoTemplate
            if (splashView is HBAdVideoTemplate) {
                hbAdVideo = splashView
            }
            this.splashView = splashView
            startTime = System.currentTimeMillis()
            initSchedule(waitTime)
            hbFestivalSplashManager.initFestivalSplash(baseAdView, adCreativeBean)
            initScreenConfigListener(baseAdView, adCreativeBean)
            createSplashElement(baseAdView, isVideo)
        } else {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }
    }
}
