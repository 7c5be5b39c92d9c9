/*
 * Serves as the base for the main page's child fragments. It reads an entrance code from the
 * arguments and derives the UBT source and mode parameters from it. It renders the first
 * announcement either as a one-line notice bar or as an expanded detail panel, and it can animate
 * a text view's width down to zero. On the first show of a fragment, it may open a red packet
 * dialog. Subclasses supply getPageType, which decides whether notice clicks are tracked and which
 * page types the red packet dialog receives.
 */
package com.cytavel.hitch.business.main.common.base

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.main.driver.v2.HitchDriverAuthSuccessFragmentV2
import com.cytavel.hitch.business.main.passenger.HitchPassengerMainFragmentNew
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextDrawable
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.utils.NetworkUtil

abstract class HitchMainCommonChildFragment : HitchBaseFragment() {

    /**
     * ubt上报的入口使用
     * 0 其他
     * 1 中部入口-平台
     * 2 顶部入口-平台
     * 3 中部入口-直接运力
     * 4 顶部入口-直接运力
     */
    var entrance = 2
    /**
     * There is one dialog per fragment, reused for every call to show3 from onFragmentShow.
     */
    protected var redPacketDialog = HitchRedPacketDialog()
    /**
     * Cleared at the end of the first onFragmentShow call that gets past the subclass check,
     * whether or not a dialog was shown, so only that first show can open it.
     */
    protected var canShowRedPacket = true

    abstract fun loadData()
    abstract fun bindListeners()

    companion object {
        const val KEY_ENTRANCE = "key_entrance"
        const val ENTRANCE_1 = 1
        const val ENTRANCE_2 = 2
        const val ENTRANCE_3 = 3
        const val ENTRANCE_4 = 4
        const val ENTRANCE_5 = 5
        const val ENTRANCE_6 = 6
        const val ENTRANCE_7 = 7
        const val ENTRANCE_8 = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so without arguments or without KEY_ENTRANCE
        // the field initializer 2 is replaced by 0.
        entrance = arguments?.getInt(KEY_ENTRANCE) ?: 0
    }

    override fun getContentViewId(): Int {
        return -1
    }

    override fun onDestroyView() {
        _presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * ubt上报的入口模式
     * 0 其他
     * 1 顶部入口
     */
    fun getModeCode(): String {
        // Entrances 2 and 4 map to "1" and every other value maps to "0"; for example, entrance 3
        // gives "0".
        return if (entrance == ENTRANCE_2 || entrance == ENTRANCE_4) "1" else "0"
    }

    /**
     * ubt上报的入口来源
     * 0 其他
     * 1 直接运力入口
     */
    fun getSourceCode(): String {
        // Entrances 3 and 4 map to "1"; entrance 4 therefore yields source "1" and mode "1" in
        // getEntranceUbtParams.
        return if (entrance == ENTRANCE_3 || entrance == ENTRANCE_4) "1" else "0"
    }

    /**
     * ubt上报的入口参数
     */
    fun getEntranceUbtParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["source"] = getSourceCode()
        map["mode"] = getModeCode()
        return map
    }

    fun getHostActivity(): Activity? = getBaseActivity()

    fun showNoticeBar(container: View?, data: List<MainMarketAnnounceItem>?) {
        // The bar shows only when the user is logged in, at least one item exists and the network
        // is reachable; if any of these fails, the container is hidden and nothing else changes.
        val showBar = isLogin() && data?.isNotEmpty() == true && NetworkUtil.isNetworkAvailable(context?.applicationContext ?: mActivity)
        container?.setVisibleOrGone(showBar)
        if (showBar) {
            // Only the first announcement is displayed, even when the list holds several.
            data?.firstOrNull()?.let { item ->
                val tvNoticeBar = container?.findViewById<TextView>(R.id.tvNoticeBar)
                tvNoticeBar?.run {
                    text = item.announce
                    val hasTip = item.jumpUrl?.isNotEmpty() == true
                    // The right arrow appears only when there is a jump URL, which signals that
                    // the bar is tappable.
                    val rightDrawable = if (hasTip) {
                        mActivity.getContextDrawable(R.drawable.hitch_arrow_gray_right_small)
                    } else null
                    val leftDrawable = mActivity.getContextDrawable(R.drawable.hitch_ic_pax_main_notice_bar_icon)
                    // Passing null for the right drawable clears an arrow left over from an
                    // earlier item that had a URL.
                    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null)

                    // The click listener is attached only when jumpUrl is non-empty; otherwise
                    // any existing listener is removed.
                    if (hasTip) {
                        setOnClickListener { v: View? ->
                            trackExpressNoticeClick(item)
                            HitchWebStarter.startUrl(mActivity, item.jumpUrl ?: "")
                        }
                    } else {
                        setOnClickListener(null)
                    }
                }
            }
        }
    }

    /**
     * 展开详细公告
     */
    fun showNoticeDetail(
        container: View?,
        data: List<MainMarketAnnounceItem>?
    ) {
        val showBar = isLogin() && data?.isNotEmpty() == true && NetworkUtil.isNetworkAvailable(context?.applicationContext ?: mActivity)
        // This uses the same login, data and network check as showNoticeBar, and it hides the
        // panel when the check fails.
        if (!showBar) {
            container?.setVisibleOrGone(false)
            return
        }
        data?.firstOrNull()?.let { item ->
            val tvContent = container?.findViewById<TextView>(R.id.tvContent)
            tvContent?.text = item.announce

            val btnNoticeDetail = container?.findViewById<TextView>(R.id.btnNoticeDetail)
            btnNoticeDetail?.run {
                text = item.butDesc
                val hasTip = item.jumpUrl?.isNotEmpty() == true
                // The detail button is visible only when the item has a jump URL.
                this.setVisibleOrGone(hasTip)
            }
            if (item.jumpUrl?.isNotEmpty() == true) {
                container?.setOnClickListener { v: View? ->
                    trackExpressNoticeClick(item)
                    HitchWebStarter.startUrl(mActivity, item.jumpUrl ?: "")
                }
                getView()?.findViewById<TextView>(R.id.noticeBtn)!!.setOnClickListener { v: View? ->
                    trackExpressNoticeClick(item)
                    HitchWebStarter.startUrl(mActivity, item.jumpUrl ?: "")
                }
            }
            // The panel becomes visible only after its text, button and listeners are set.
            container?.setVisibleOrGone(true)
        }
    }

    /**
     * 收拢公告，清空文字后宽度动画缩至0
     */
    fun collapseText(textView: TextView) {
        // The layout params object is captured once, and each frame mutates its width and
        // reassigns it so the view relayouts.
        val pa = textView.layoutParams
        textView.text = ""
        val from = textView.width.toFloat()
        // A view that has not been laid out has width 0, so it skips the animation but still loses
        // its text; a width of 300 animates from 300 to 0 over 250 ms.
        if (from > 0) {
            val animator = ValueAnimator.ofFloat(from, 0f).setDuration(250L)
            animator.addUpdateListener {
                val value = it.getAnimatedValue() as Float
                pa.width = value.toInt()
                textView.layoutParams = pa
            }
            animator.start()
        }
    }

    /**
     * 公告点击上报
     */
    fun trackExpressNoticeClick(item: MainMarketAnnounceItem) {
        // Only page type 5 reports the click; other page types still navigate but log nothing.
        if (getPageType() == 5) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_NOTICE)
        }
    }

    abstract fun getPageType(): Int

    /** Called by the container after a login; nothing by default. */
    open fun onLogin() {
    }

    /** Called by the container after a logout; nothing by default. */
    open fun onLogout() {
    }

    override fun onPageReady() {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // These four fragment types return before canShowRedPacket is touched, so they never show
        // the dialog here.
        if (this is HitchDriverAuthSuccessFragmentV1
            || this is HitchDriverAuthSuccessFragmentV2
            || this is HitchDriverMainFragment
            || this is HitchPassengerMainFragmentNew
        ) {
            return
        }
        if (isLogin() && canShowRedPacket) {
            // Entrances 1 and 2 give false, entrances 3, 4 and 6 give true, and any other entrance
            // gives null, which skips the dialog entirely.
            val isRegular = when (entrance) {
                ENTRANCE_1, ENTRANCE_2 -> false
                ENTRANCE_3, ENTRANCE_4, ENTRANCE_6 -> true
                else -> {
                    null
                }
            }
            isRegular?.apply {
                // For example, entrance 3 on page type 6 calls show3(6, this fragment, true, 21),
                // while the same entrance on page type 5 passes 6.
                val dismissPageType = if (getPageType() == 6) 21 else 6
                redPacketDialog.show3(getPageType(), this@HitchMainCommonChildFragment, this, dismissPageType)
            }
        }

        canShowRedPacket = false
    }

}
