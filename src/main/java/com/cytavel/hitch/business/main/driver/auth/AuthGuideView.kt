/*
 * A custom FrameLayout for the driver-auth guide screen: it shows a top image and a button label
 * taken from a PhotoInfo, and it reports page, page-out and click events through HitchUbt. The
 * host should call setTabType before initAuthGuideView, because initAuthGuideView logs the rule
 * page at once and sets pageActive. After that, onVisibilityChanged logs page entry while the view
 * is visible. The first time it is hidden, it logs page-out and clears pageActive, so later
 * visibility changes log nothing until initAuthGuideView runs again. Tapping the top button tells
 * onPermitSuccessListener first and then logs the click events, all inside runNoQuickClick.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.runNoQuickClick

class AuthGuideView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    /**
     * Called on each top-button tap handled by runNoQuickClick, before any tracking; when it is
     * null, a tap only logs events.
     */
    var onPermitSuccessListener: OnAuthTakeListener? = null
    private var fragmentActivity: FragmentActivity? = null
    private var coroutineSupport: CoroutineSupport? = null
    /**
     * Picks the "source" value, and page and click events use different codes: with platTab true,
     * trackClick sends "1" and trackPage sends "2"; with it false, both send "3".
     */
    private var platTab = false
    /**
     * Gates onVisibilityChanged logging; it is set by initAuthGuideView and cleared after the
     * first hide.
     */
    private var pageActive: Boolean = false
    /** 是否聚合流程 */
    private var unionMode = false
    /** 是否多业务流程 */
    private var multibizMode = false
    /**
     * Holds the last PhotoInfo.guideUrl; it is sent as "A_url", or "" when null.
     */
    private var guideUrl: String? = null
    /**
     * Sent as "B_url" in every tracking payload, or "" when null.
     */
    private var secondaryUrl: String? = null

    interface OnAuthTakeListener {
        fun onPermitSuccess()
    }

    init {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children directly to this view, which is
        // why findViewById here finds topBtn and topPhoto.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_auth_guide, this)
        findViewById<TextView>(R.id.topBtn).setOnClickListener { v ->
            onTopButtonClick(v)
        }
    }

    private fun onTopButtonClick(v: View) {
        runNoQuickClick {
            onPermitSuccessListener?.onPermitSuccess()
            // Falls back to "" when either the user DB accessor or its guid is null; the same
            // value is sent as both "guid" and "newid".
            val guid: String = DBAccessor.getInstance().getUserDBAccessor()?.getGuid() ?: ""
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_RULE_APPLY,
                "guid" to guid,
                "CertifyChannel" to "1",
                "source" to if (platTab) "1" else "3",
                "businesstype" to "1",
                "newid" to guid,
                "CertifyVersion" to ""
            )
            // Exactly one follow-up apply event is logged. unionMode is checked first, so it wins
            // when both flags are true, and with neither flag set CLICK_MULTIBIZ_HITCH_APPLY is
            // sent.
            if (unionMode) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_APPLY_UNION_HITCH_APPLY,
                    "A_url" to (guideUrl ?: ""),
                    "B_url" to (secondaryUrl ?: ""),
                    "CertifyChannel" to "1",
                    "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to if (!platTab) "3" else "1"
                )
            } else if (multibizMode) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_MULTIBIZ_HITCH_CLICK_APPLY,
                    "A_url" to (guideUrl ?: ""),
                    "B_url" to (secondaryUrl ?: ""),
                    "CertifyChannel" to "1",
                    "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to if (!platTab) "3" else "1"
                )
            } else {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_MULTIBIZ_HITCH_APPLY,
                    "A_url" to (guideUrl ?: ""),
                    "B_url" to (secondaryUrl ?: ""),
                    "CertifyChannel" to "1",
                    "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to if (!platTab) "3" else "1"
                )
            }

        }

    }

    /**
     * Sends the same payload as the apply-click events, under the introduction exposure key.
     */
    private fun trackIntroExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_APPLY_MULTIBIZ_INTRODUCTION_HITCH,
            "A_url" to (guideUrl ?: ""),
            "B_url" to (secondaryUrl ?: ""),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
            "source" to if (!platTab) "3" else "1"
        )
    }

    private fun trackApplyExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_MULTIBIZ_HITCH_APPLY_EXPOSURE,
            "A_url" to (guideUrl ?: ""),
            "B_url" to (secondaryUrl ?: ""),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
            "source" to if (!platTab) "3" else "1"
        )
    }


    /**
     * Logs the rule page right away, with source "2" or "3" taken from platTab at this moment, and
     * turns on visibility tracking.
     */
    fun initAuthGuideView(ac: FragmentActivity) {
        fragmentActivity = ac
        pageActive = true
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_DRIV_APPLY_RULE,
            "guid" to DBAccessor.getInstance().getUserDBAccessor().getGuid(),
            "CertifyChannel" to "1",
            "businesstype" to "1",
            "source" to if (platTab) "2" else "3"
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any coroutine work tied to this view and drops the reference, so a later detach
        // does not cancel it twice.
        coroutineSupport?.cancel()
        coroutineSupport = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (pageActive) {
            // Only VISIBLE counts as shown; both INVISIBLE and GONE take the page-out path. The
            // callback can also fire when an ancestor's visibility changes.
            if (visibility != INVISIBLE && visibility != GONE) {
                if (unionMode) {
                    HitchUbt.trackPage(
                        HitchPageUbtLogValues.PAGE_DRI_APPLY_UNION,
                        "A_url" to (guideUrl ?: ""),
                        "B_url" to (secondaryUrl ?: ""),
                        "CertifyChannel" to "1",
                        "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to "1"
                    )
                } else {
                    // Unlike the click events, page events here always send source "1", whatever
                    // platTab is.
                    HitchUbt.trackPage(
                        HitchPageUbtLogValues.PAGE_APPLY_MULTIBIZ_INTRODUCTION_HITCH,
                        "A_url" to (guideUrl ?: ""),
                        "B_url" to (secondaryUrl ?: ""),
                        "CertifyChannel" to "1",
                        "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to "1"
                    )
                }
            } else {
                // Page-out logs the rule page-out first, with a platTab-based source, and then the
                // union or multibiz page-out.
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_RULE_OUT,
                    "guid" to DBAccessor.getInstance().getUserDBAccessor().getGuid(),
                    "CertifyChannel" to "1",
                    "businesstype" to "1",
                    "source" to if (platTab) "2" else "3"
                )
                if (unionMode) {
                    HitchUbt.trackPageOut(
                        HitchPageOutUbtLogValues.PAGE_DRI_APPLY_UNION,
                        "A_url" to (guideUrl ?: ""),
                        "B_url" to (secondaryUrl ?: ""),
                        "CertifyChannel" to "1",
                        "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to "1"
                    )
                } else {
                    HitchUbt.trackPageOut(
                        HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_INTRODUCTION_HITCH,
                        "A_url" to (guideUrl ?: ""),
                        "B_url" to (secondaryUrl ?: ""),
                        "CertifyChannel" to "1",
                        "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to "1"
                    )
                }
                // Clearing the flag means a second hide does not log page-out again, and a later
                // show logs no page entry until the view is re-initialised.
                pageActive = false
            }
        }
    }


    /**
     * Affects only events logged after this call.
     */
    fun setTabType(isPlatTab: Boolean) {
        platTab = isPlatTab
    }


    /**
     * A null photoInfo clears guideUrl, leaves the image as it is and puts the default label on
     * the button.
     */
    fun updateGuideView(photoInfo: PhotoInfo?) {
        guideUrl = photoInfo?.guideUrl
        val topPhoto = findViewById<ImageView>(R.id.topPhoto)
        val imgUrl: String? = guideUrl
        // Skips loading when the URL is null or empty, so the image keeps whatever it last showed.
        if (topPhoto != null && !TextUtils.isEmpty(imgUrl)) {
            // Caches both the source and the transformed image on disk and skips the fade-in; the
            // same drawable serves as placeholder and as error image.
            val builder = Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.drawable.hitch_auth_main_pic)
                .error(R.drawable.hitch_auth_main_pic)
            builder.into(topPhoto)
        }
        if (findViewById<TextView?>(R.id.topBtn) != null) {
            val el = photoInfo?.buttonText
            // A null or empty buttonText falls back to the fixed default label.
            if (el != null && el.length > 0) {
                findViewById<TextView>(R.id.topBtn).text = el
            } else {
                findViewById<TextView>(R.id.topBtn).text = "认证顺风车车主"
            }
        }
    }


}
