/*
 * Shows the driver certification guide: a top image, an apply button whose label can come from
 * server content, and an optional notice link that opens a web page. updateGuideView fills these
 * from an ImageInfo and keeps the image URLs and link that the click and page tracking calls later
 * send. setTabType chooses which "source" values are logged. initAuthGuideView arms visibility
 * tracking: while armed, each time the view becomes visible a page event is logged, and the first
 * time it is hidden a page-out event is logged and tracking is disarmed. Clicks are forwarded to
 * an OnAuthTakeListener.
 */
package com.cytavel.hitch.business.main.driver.authnew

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
import com.cytavel.hitch.business.economic.common.model.entity.ImageInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter

class AuthGuideNewView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Selects the logged "source": "1" on a top-button click or "2" on page-out when true, "3" in
     * both cases when false.
     */
    private var platTab: Boolean = false
    private var activity: FragmentActivity? = null
    var onPermitSuccessListener: OnAuthTakeListener? = null
    private var coroutineSupport: CoroutineSupport? = null
    /**
     * Set only by initAuthGuideView and cleared after the first hide, so onVisibilityChanged does
     * nothing before init and after that hide until init is called again.
     */
    private var guideActive: Boolean = false
    private var isUnion: Boolean = false
    private var isMultibiz: Boolean = false
    /**
     * topPhotoUrl, secondUrl and bottomLink are only read for tracking and the link click;
     * topPhotoUrl and bottomLink are written by updateGuideView.
     */
    private var topPhotoUrl: String? = null
    private var secondUrl: String? = null
    private var bottomLink: String? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_auth_guide_new, this)
        findViewById<TextView>(R.id.topBtn).setOnClickListener {
            // The listener is notified before any tracking, and the base rule-apply event is
            // logged on every click.
            runNoQuickClick {
                onPermitSuccessListener?.onTopClick()
                val guid = DBAccessor.getInstance().getUserDBAccessor()?.getGuid().orEmpty()
                val is295= ""
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RULE_APPLY,
                    "guid" to guid, "CertifyChannel" to "1","source" to if (platTab) "1" else "3",
                    "businesstype" to "1","newid" to guid,
                    "CertifyVersion" to is295)
                // Union takes precedence: a view flagged as both union and multibiz logs only the
                // union event.
                if (isUnion){
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_APPLY_UNION_HITCH_APPLY,
                        "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!), "B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to if (platTab) "1" else "3")
                }else if (isMultibiz){
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_MULTIBIZ_HITCH_CLICK_APPLY,
                        "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!), "B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to if (platTab) "1" else "3")
                }else{
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_MULTIBIZ_HITCH_APPLY,
                        "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!), "B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                        "source" to if (platTab) "1" else "3")
                }
            }
        }

        //认证须知
        findViewById<TextView>(R.id.tv_common_problems)?.setOnClickListener {
            runNoQuickClick {
                // The link view is hidden in updateGuideView when bottomLink is empty, so this
                // also keeps the listener from being told about a click that opened nothing.
                if (bottomLink.isNullOrEmpty()) {
                    return@runNoQuickClick
                }
                context?.let {
                    HitchWebStarter.start(it, bottomLink!!)
                }
                onPermitSuccessListener?.onLinkClick()
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending coroutine work tied to this view and drops the reference, so work does
        // not outlive the window.
        coroutineSupport?.cancel()
        coroutineSupport = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!guideActive)
            return
        val is295= ""
        // INVISIBLE and GONE count as hidden; any other value, such as VISIBLE, takes the
        // page-view branch.
        if (visibility == View.INVISIBLE || visibility == View.GONE){
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_RULE_OUT,
                "guid" to DBAccessor.getInstance().getUserDBAccessor().getGuid(),"CertifyChannel" to "1","businesstype" to "1",
                "source" to if (platTab) "2" else "3")
            if (isUnion){
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRI_APPLY_UNION,
                    "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!), "B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to "1")
            }else {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_INTRODUCTION_HITCH,
                    "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!), "B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to "1")
            }
            // Disarming here means the page-out is logged once per initAuthGuideView call.
            guideActive = false
        }else{
            // Unlike page-out, a page view is logged on every visible change while armed, so
            // repeated show events log repeatedly.
            if (isUnion){
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRI_APPLY_UNION,
                    "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!),"B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to "1")
            }else{
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_APPLY_MULTIBIZ_INTRODUCTION_HITCH,
                    "A_url" to (if (topPhotoUrl.isNullOrEmpty()) "" else topPhotoUrl!!),"B_url" to (if (secondUrl.isNullOrEmpty()) is295 else secondUrl!!), "CertifyChannel" to "1", "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId(),
                    "source" to "1")
            }

        }
    }

    /**
     * Must be called for any visibility tracking to happen.
     */
    fun initAuthGuideView(ac: FragmentActivity) {
        activity = ac
        guideActive = true
    }

    fun setTabType(isPlatTab: Boolean){
        platTab = isPlatTab
    }

    /**
     * Safe to call with null: the image keeps its layout content, the button gets the default
     * label and the link is hidden.
     */
    fun updateGuideView(photoInfo: ImageInfo?) {
        topPhotoUrl = photoInfo?.top?.url
        val ivTopView = findViewById<ImageView>(R.id.topPhoto)
        // Glide shows the same bundled picture as placeholder and on load error, so a failed URL
        // never leaves the image blank.
        if (ivTopView != null && !TextUtils.isEmpty(topPhotoUrl)) {
            Glide.with(context).load(topPhotoUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().placeholder(R.drawable.hitch_auth_main_pic).error(R.drawable.hitch_auth_main_pic).into(ivTopView)
        }
        findViewById<TextView>(R.id.topBtn)?.apply {
            // Example: middle.content "Apply now" becomes the button text; a null middle or empty
            // content falls back to the fixed label.
            val hasBottom = photoInfo != null && photoInfo.middle != null && !photoInfo.middle?.content.isNullOrEmpty()
            text = findViewById<TextView>(R.id.topBtn).run { if (hasBottom) photoInfo?.middle?.content else "认证顺风车车主" }
        }
        bottomLink = photoInfo?.bottom?.link
        // The link is shown only when a non-empty link was supplied, matching the click guard
        // above.
        findViewById<TextView>(R.id.tv_common_problems)?.setVisibleOrGone(!bottomLink.isNullOrEmpty())
    }

    /**
     * Callbacks for the two clickable areas; onLinkClick fires only after a web page was started.
     */
    interface OnAuthTakeListener{
        fun onTopClick()
        fun onLinkClick()
    }

}
