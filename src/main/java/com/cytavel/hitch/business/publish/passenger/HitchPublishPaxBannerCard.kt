/*
 * Drives the top banner area of the passenger publish card from an activity-scoped banner view
 * model, choosing between a magic banner, a coupon strip, or neither. On create it subscribes to
 * the magicBannerInfo and couponInfo state properties, and each emission rewrites the visibility,
 * backgrounds and click handlers of views looked up by id in the host activity. A showed magic
 * banner takes precedence over the coupon. Whenever the shown layout changes, a RefreshPeekHeight
 * event goes through an activity-scoped page event dispatcher: from the banner load callbacks in
 * the magic branch, or straight after the coupon branch otherwise.
 */
package com.cytavel.hitch.business.publish.passenger

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glideMock.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEvent
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEventDispatcher
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerUIState
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxBannerVM
import com.cytavel.hitch.business.widget.cornerlayout.RCRelativeLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchCornerTransform
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeClickListener
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchPublishPaxBannerCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Obtained from the activity's ViewModel store, so this card reads the same instance as any
     * other component of the activity that asks for this class; it is created lazily on first use
     * in initUIState.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity)[HitchPublishPaxBannerVM::class.java]
    }

    /**
     * Activity-scoped as well, so the RefreshPeekHeight and ShowHighwayTipsDialog intents sent
     * below reach whatever else observes this dispatcher.
     */
    private val pageEventDispatcher by lazy {
        ViewModelProviders.of(activity)[HitchPublishPaxPageEventDispatcher::class.java]
    }

    /**
     * Subscribes to two properties of the banner UI state; the block receives both values together
     * and decides the whole layout from them, so the magic banner flag is checked before the
     * coupon flag is looked at.
     */
    private fun initUIState() {
        observeProperty2(
            viewModel,
            HitchPublishPaxBannerUIState::magicBannerInfo,
            HitchPublishPaxBannerUIState::couponInfo,
        ) { (magicBannerInfo, couponInfo) ->
            if (magicBannerInfo.showed) {
                // An empty bgColor leaves the earlier backgrounds untouched; a non-empty one goes
                // to Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse.
                if (magicBannerInfo.bgColor.isNotEmpty()) {
                    val magicBannerBackground =
                        hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                    magicBannerBackground?.run {
                        val rounds = DeviceUtil.dp2px(hostActivity, 12f).toFloat()
                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.setColor(Color.parseColor(magicBannerInfo.bgColor))
                        // GradientDrawable reads cornerRadii as x/y pairs for top-left, top-right,
                        // bottom-right and bottom-left, so only the two top corners get the 12dp
                        // radius and the bottom edge stays square.
                        gradientDrawable.cornerRadii =
                            floatArrayOf(rounds, rounds, rounds, rounds, 0f, 0f, 0f, 0f)
                        background = gradientDrawable
                    }
                    val bottomBg =
                        hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                    // Painting the bottom corner view with the same colour makes it continue the
                    // banner's background below the rounded container.
                    bottomBg?.setBackgroundColor(Color.parseColor(magicBannerInfo.bgColor))
                }
                val magicBannerContent =
                    hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                magicBannerContent?.run {
                    val magicViewInfoList = mutableListOf<MagicViewInfo>()
                    // The lambda parameter shadows the outer magicBannerInfo, so inside this loop
                    // the name means one banner entry. Entries with empty texts are skipped, which
                    // is why list positions here differ from positions in magicBanners.
                    magicBannerInfo.magicBanners.forEach { magicBannerInfo ->
                        if (magicBannerInfo.texts.isNotEmpty()) {
                            val magicViewInfo = MagicViewInfo()
                            magicViewInfo.magicCode = magicBannerInfo.magicCode
                            magicViewInfo.dslUrl = magicBannerInfo.dslUrl
                            val dslData = DslData()
                            // The entry's images, texts and url are stored in the DSL data under
                            // these string keys, and the banner view gets them from there.
                            dslData["imgs"] = magicBannerInfo.imgs
                            dslData["texts"] = magicBannerInfo.texts
                            dslData["url"] = magicBannerInfo.url
                            magicViewInfo.dslInfo = dslData
                            magicViewInfoList.add(magicViewInfo)

                            // Only entries with magicCode 1 log an exposure with their texts, and
                            // they do so every time this observer runs with the banner showed.
                            if(magicBannerInfo.magicCode == 1) {
                                HitchUbt.trackExposeHash(
                                    HitchExposeUbtLogValues.EXPOSE_CREATE_ORDER_TIPS,
                                    mapOf("detail" to magicBannerInfo.texts.toList())
                                )
                            }
                        }
                    }
                    // The load listener decides visibility only after loading ends. Full and
                    // partial success show the banner and hide the coupon layout, while failure
                    // hides everything. Each outcome then asks for a peek height refresh.
                    loadBanner(
                        MagicBannerInfo(magicViewInfoList),
                        loadStateListener = object : OnBannerLoadStateListener {
                            override fun onLoadSuccess() {
                                hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                                    ?.setVisibleOrGone(true)
                                hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                                    ?.setVisibleOrGone(true)
                                hostActivity.findViewById<ImageView>(R.id.ivTopShadowBgDown)
                                    ?.setVisibleOrGone(true)

                                hostActivity.findViewById<FrameLayout>(R.id.couponLayout)
                                    ?.setVisibleOrGone(false)
                                pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.RefreshPeekHeight)
                            }

                            override fun onLoadFailed() {
                                hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                                    ?.setVisibleOrGone(false)
                                hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                                    ?.setVisibleOrGone(false)
                                hostActivity.findViewById<ImageView>(R.id.ivTopShadowBgDown)
                                    ?.setVisibleOrGone(false)

                                hostActivity.findViewById<FrameLayout>(R.id.couponLayout)
                                    ?.setVisibleOrGone(false)

                                // Failure undoes the bgColor paint from above. The colour is first
                                // cleared, then replaced by the shadow drawable, which becomes the
                                // view's background.
                                hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                                    ?.setBackgroundColor(Color.TRANSPARENT)
                                hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                                    ?.setBackgroundResource(R.drawable.hitch_bg_big_shadow_down)

                                pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.RefreshPeekHeight)
                            }

                            // A partial result is handled like full success, so one loaded entry
                            // is enough to keep the banner visible.
                            override fun onLoadPartialSuccessOrFailed(
                                successList: List<MagicViewInfo>,
                                failedList: List<MagicViewInfo>
                            ) {
                                hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                                    ?.setVisibleOrGone(true)
                                hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                                    ?.setVisibleOrGone(true)
                                hostActivity.findViewById<ImageView>(R.id.ivTopShadowBgDown)
                                    ?.setVisibleOrGone(true)

                                hostActivity.findViewById<FrameLayout>(R.id.couponLayout)
                                    ?.setVisibleOrGone(false)
                                pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.RefreshPeekHeight)
                            }
                        }
                    )
                }

                // The click listener is set again on every emission, replacing the previous one,
                // so it always reads the latest magicBanners list.
                hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                    ?.setOnBannerCubeClickListener(object : OnBannerCubeClickListener {
                        override fun onCubeClick(url: String, index: Int): Boolean {
                            // index is compared against positions among the magicBanners with
                            // non-empty texts; only entries with magicCode 1 open the highway tips
                            // dialog and log the click.
                            magicBannerInfo.magicBanners.filter { it.texts.isNotEmpty() }
                                .forEachIndexed { i, needByInfo ->
                                if (needByInfo.magicCode == 1 && i == index) {
                                    pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.ShowHighwayTipsDialog)

                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_HITCH_CREATE_ORDER_TIPS,
                                        mapOf("detail" to needByInfo.texts.toList())
                                    )
                                }
                            }
                            // True is returned for every cube click, whether or not an entry
                            // matched the index.
                            return true
                        }
                    })
            } else {
                // The coupon strip is only considered when the magic banner is not showed; the
                // magic banner views are hidden here so the two never appear together.
                if (couponInfo.showed) {
                    hostActivity.findViewById<FrameLayout>(R.id.couponLayout)
                        ?.setVisibleOrGone(true)
                    hostActivity.findViewById<ConstraintLayout>(R.id.couponContent)
                        ?.setVisibleOrGone(true)
                    hostActivity.findViewById<ImageView>(R.id.ivTopShadowBgDown)
                        ?.setVisibleOrGone(true)

                    hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                        ?.setVisibleOrGone(false)
                    hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                        ?.setVisibleOrGone(false)

                    hostActivity.findViewById<RichTextView>(R.id.couponDetail)
                        ?.setRichText(couponInfo.detail)
                    hostActivity.findViewById<TextView>(R.id.couponButton)?.text =
                        couponInfo.buttonText
                    // The listener reads couponInfo from this emission; a later emission installs
                    // a new listener with fresh values.
                    hostActivity.findViewById<TextView>(R.id.couponButton)
                        ?.setOnClickListener {
                            runNoQuickClick {
                                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_COUPON_BUY)
                                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_PUBLISH_CARD_BUY)
                                // The coupon page is opened for a result with request code 2184,
                                // so any result from it comes back to the host activity under that
                                // code.
                                HitchWebStarter.instance.startUrlForResult(
                                    hostActivity,
                                    couponInfo.clickUrl,
                                    2184
                                )
                            }
                        }
                    // Both exposure events are logged on every emission in which the coupon is
                    // showed, not only the first one.
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_COUPON)
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ECONOMIC_PAX_PUBLISH_BUY_CARD)
                    // The same rounded drawable is set as the view background and also loaded
                    // through Glide with a 12dp top-corner transform into that ImageView.
                    val bgColor =
                        hostActivity.getDrawable(R.drawable.hitch_shape_radius_12_solid_ffe4d1)
                    hostActivity.findViewById<ImageView>(R.id.couponBackground)?.let {
                        it.background = bgColor
                        Glide.with(it)
                            .load(bgColor)
                            .transform(
                                HitchCornerTransform(
                                    dpToPxInt(12),
                                    0,
                                    HitchCornerTransform.CornerType.TOP
                                )
                            )
                            .into(it)
                    }
                    // The bottom corner view takes the coupon's FFE4D1 colour resource so the
                    // strip continues below the card edge.
                    hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                        ?.setBackgroundColor(hostActivity.getContextColor(R.color.hitch_color_FFE4D1))
                } else {
                    // With neither banner nor coupon showed, every banner view is hidden and the
                    // bottom corner goes back to the shadow drawable, matching the magic banner
                    // failure case.
                    hostActivity.findViewById<FrameLayout>(R.id.couponLayout)
                        ?.setVisibleOrGone(false)
                    hostActivity.findViewById<ConstraintLayout>(R.id.couponContent)
                        ?.setVisibleOrGone(false)
                    hostActivity.findViewById<RCRelativeLayout>(R.id.magicBannerLayout)
                        ?.setVisibleOrGone(false)
                    hostActivity.findViewById<MagicBannerView>(R.id.magicBannerContent)
                        ?.setVisibleOrGone(false)
                    hostActivity.findViewById<ImageView>(R.id.ivTopShadowBgDown)
                        ?.setVisibleOrGone(false)

                    hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                        ?.setBackgroundColor(Color.TRANSPARENT)
                    hostActivity.findViewById<ImageView>(R.id.bottomCornerBackground)
                        ?.setBackgroundResource(R.drawable.hitch_bg_big_shadow_down)
                }
                // The non-magic branches change visibility synchronously, so the peek height
                // refresh goes out here; the magic branch does it in its load callbacks instead.
                pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.RefreshPeekHeight)
            }
        }
    }

    /**
     * The state subscription starts when the card's lifecycle owner is created, before setupViews
     * runs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        initUIState()

        setupViews()
    }

    private fun setupViews() {

    }
}
