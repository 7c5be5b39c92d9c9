/*
 * Builds the interactive overlay on a splash ad and wires the gesture that starts the ad's action.
 * initInteractionSplash picks a layout by the config's interactionType: 1 shows a button, 2 or 3
 * show a configured area. Each show method detaches the overlay this instance added before,
 * inflates a layout, and loads the button art through initInteractionImage, which reports back
 * through SplashConfigListener so text is revealed only once the art has loaded. Clicks or an
 * upward swipe go through interactionFinished, which runs the caller's block only when the
 * creative has a non-blank link. The instance keeps the last added view, a cached inflater and the
 * last touch-down Y between calls.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdCreativeBean.OpenScreenConfigBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.magiccube.utils.LottieHelper
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs

class HBInteractionSplashManager {


    /**
     * Called once the button art has loaded, so the show methods can reveal their text only after
     * the image or animation is ready.
     */
    interface SplashConfigListener {
        fun loadSuccess()
    }

    /**
     * Overlay most recently added to a container; initView detaches it before a new one is built,
     * so repeated calls do not stack overlays.
     */
    private var view: View? = null
    /**
     * Created from the first container's context and reused for every later inflate by this
     * instance.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Y in pixels of the last ACTION_DOWN, kept so the matching ACTION_UP can measure the swipe.
     */
    private var downY = 0

    /**
     * Nothing is loaded when the URL is null. On success configListener.loadSuccess is called;
     * failures are silent, so loadSuccess is not called.
     */
    private fun initInteractionImage(
        buttonImageUrl: String?, buttonImageType: Int,
        lottieView: SafeLottieAnimationView?, interactionIcon: ImageView?,
        configListener: SplashConfigListener
    ) {
        buttonImageUrl?.let {
            loge("buttonImageUrl: $it")
            // The local name comes from the URL's hash, so the same URL always maps to the same
            // file name.
            val fileName = FileUtils.getAbsoluteFileName(abs(it.hashCode()).toString())

            // 2: lottie animation, otherwise a plain image
            if (buttonImageType == 2) {
                loge("lottie: ")
                lottieView?.let { lottieView ->
                    lottieView.visibility = View.VISIBLE

                    var hasCache = false
                    //优先使用本地文件
                    if (!fileName.isNullOrEmpty()) {
                        // Opening a missing file or any other exception is swallowed and leaves
                        // hasCache false, which makes the URL load below the fallback.
                        try {
                            val cacheKey = LottieHelper.cacheKey(it)
                            val inputStream = FileInputStream(File(fileName))
                            lottieView.setAnimation(
                                inputStream,
                                cacheKey
                            )
                            hasCache = true
                        } catch (_: Exception) {
                        }
                    }

                    if (!hasCache) {
                        lottieView.setAnimationFromUrl(it)
                    }
                    lottieView.repeatCount = LottieDrawable.INFINITE
                    lottieView.playAnimation()
                    // The listener is registered after playAnimation, and its callback is the only
                    // route to loadSuccess for the animated case.
                    lottieView.addLottieOnCompositionLoadedListener {
                        configListener.loadSuccess()
                    }
                    // An empty failure listener means a failed animation load is ignored rather
                    // than reported.
                    lottieView.setFailureListener { }
                }

            } else {
                // Unlike the animation path, the local name is used whenever it is non-empty,
                // without checking that the file exists.
                val downloadUrl = if (!fileName.isNullOrEmpty()) {
                    fileName
                } else {
                    it
                }
                interactionIcon?.let { icon ->
                    icon.visibility = View.VISIBLE
                    ImageLoaderManager.load(
                        strategy = ImageRequestStrategy.create(downloadUrl),
                        imageView = icon,
                        onError = {
                        },
                        onSuccess = { configListener.loadSuccess() },
                    )
                }
            }
        }
    }

    /**
     * A null view is skipped; otherwise every click goes through interactionFinished.
     */
    private fun clickSplashAdsButton(view: View?, adBean: HBAdCreativeBean?, block: () -> Unit) {
        view?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                interactionFinished(adBean, block)
            }
        })
    }

    /**
     * Only detaches the old overlay; the view field keeps pointing at it until a show method
     * stores the new one.
     */
    private fun initView() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * A null creative or a null or blank link makes every gesture a no-op.
     */
    private fun interactionFinished(adBean: HBAdCreativeBean?, block: () -> Unit) {
        if (adBean?.link.isNullOrBlank()) {
            return
        }
        block.invoke()
    }

    private fun showInteractionButton(
        openBean: OpenScreenConfigBean,
        contentViewGroup: ViewGroup,
        adBean: HBAdCreativeBean?,
        block: () -> Unit
    ) {
        loge("showInteractionButton")
        // Runs before the URL check below, so an empty URL leaves the container with no overlay at
        // all.
        initView()

        val inflater = layoutInflater ?: LayoutInflater.from(contentViewGroup.context)
        layoutInflater = inflater
        // Inflated without attaching, so it joins the container only after being fully configured.
        val view = inflater.inflate(R.layout.hb_ad_splash_config_button, contentViewGroup, false)
        val buttonLl = view.findViewById<LinearLayout>(R.id.btnContentLl)
        val buttonText = view.findViewById<TextView>(R.id.btnContentTv)
        val backLottieView = view.findViewById<SafeLottieAnimationView>(R.id.backLottieView)
        val backIv = view.findViewById<ImageView>(R.id.backIv)
        val arrowIv = view.findViewById<ImageView>(R.id.arrowIv)
        if (TextUtils.isEmpty(openBean.buttonImageUrl)) {
            return
        }
        buttonText?.includeFontPadding = false

        openBean.buttonText?.let {
            buttonText?.text = it
        }


        initInteractionImage(
            openBean.buttonImageUrl, openBean.buttonImageType,
            backLottieView, backIv,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    // The button row is revealed only when configType is 1; posting runs the
                    // change on the row's message queue.
                    if (openBean.configType == 1) {
                        buttonLl?.post {
                            buttonLl.visibility = View.VISIBLE
                        }
                    }
                }
            })

        // The whole inflated view, not just the row, accepts the click.
        view.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                interactionFinished(adBean, block)
            }
        })

        openBean.buttonTintColor?.let {
            buttonText?.setTextColor(HBAdSplashManager.rgba2Color(it))
            // SRC_IN tints the arrow's visible pixels with the button color while keeping its
            // shape.
            arrowIv?.setColorFilter(HBAdSplashManager.rgba2Color(it), PorterDuff.Mode.SRC_IN)
        }


        contentViewGroup.addView(view)
        this.view = view
    }

    private fun showInteractionConfigArea(
        openBean: OpenScreenConfigBean,
        contentViewGroup: ViewGroup,
        adBean: HBAdCreativeBean?,
        block: () -> Unit
    ) {
        loge("showInteractionConfigArea")
        initView()

        val inflater = layoutInflater ?: LayoutInflater.from(contentViewGroup.context)
        layoutInflater = inflater
        val view = inflater.inflate(
            R.layout.hb_ad_splash_interaction_config_area,
            contentViewGroup,
            false
        )
        val buttonFrame = view.findViewById<FrameLayout>(R.id.interaction_frame)
        val buttonText = view.findViewById<TextView>(R.id.interaction_content_tv)
        val backLottieView = view.findViewById<SafeLottieAnimationView>(R.id.interaction_lottie_view)
        val backIv = view.findViewById<ImageView>(R.id.interaction_icon)
        val arrowTv = view.findViewById<TextView>(R.id.interaction_arrow_tv)

        openBean.buttonText?.let {
            buttonText?.text = it
        }

        openBean.buttonBottomText?.let {
            arrowTv?.text = it
        }

        // The cast requires the arrow text to sit in a LinearLayout; any other parent would throw
        // ClassCastException.
        arrowTv?.let {
            val params =
                it.layoutParams as LinearLayout.LayoutParams
            if (openBean.openScreenType == 1) {
                //类型为1时，文案距离底部显示48dp
                params.bottomMargin = DpUtils.dp2px(48f)
            } else {
                params.bottomMargin = 0
            }
        }

        initInteractionImage(
            openBean.buttonImageUrl, openBean.buttonImageType,
            backLottieView, backIv,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    loge("loadSuccess")
                    // Both texts become visible together, only after the art has loaded.
                    buttonText?.post {
                        buttonText.visibility = View.VISIBLE
                        arrowTv?.visibility = View.VISIBLE
                    }
                }
            })

        // 2: click interaction, 3: swipe-up interaction
        if (openBean.interactionType == 2) {
            // Interaction type 2 makes the frame, the main text and the bottom text separate
            // triggers for the same action.
            clickSplashAdsButton(buttonFrame, adBean, block)
            clickSplashAdsButton(buttonText, adBean, block)
            clickSplashAdsButton(arrowTv, adBean, block)
        } else if (openBean.interactionType == 3) {
            // Only the down and up positions are compared, not the path between them. Example:
            // down at 900 and up at 780 gives 120, which exceeds 100 and fires; up at 820 gives 80
            // and does nothing.
            view.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.y.toInt()
                    }
                    MotionEvent.ACTION_UP -> {
                        val upY = event.y.toInt()
                        if (downY - upY > 100) {
                            interactionFinished(adBean, block)
                        }
                    }
                }
                // Returning true claims ACTION_DOWN so the view keeps getting the rest of the
                // gesture, including ACTION_UP.
                true
            }
        }

        openBean.buttonTintColor?.let {
            buttonText?.setTextColor(HBAdSplashManager.rgba2Color(it))
            arrowTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
        }

        contentViewGroup.addView(view)
        this.view = view
    }

    /**
     * A null creative, ext or config returns at once. Interaction types other than 1, 2 and 3 add
     * nothing and leave any earlier overlay in place.
     */
    fun initInteractionSplash(
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        val openScreenConfig = creativeBean?.ext?.openScreenConfig ?: return
        when (openScreenConfig.interactionType) {
            1 -> {
                showInteractionButton(openScreenConfig, viewGroup, creativeBean, interactionBlock)
            }
            2, 3 -> {
                showInteractionConfigArea(openScreenConfig, viewGroup, creativeBean, interactionBlock)
            }
        }
    }


}
