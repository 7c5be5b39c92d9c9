/*
 * Shows one of several announcement banners on the home screen, chosen by a type index, and
 * reports taps and dismissals to its owner through two callbacks. The init block inflates the
 * layout, builds an index-to-container list and wires each close button to hide this whole view
 * and fire the close callback. showNotice then hides every container, reveals the one at the given
 * index and fills its text, button and icon from the announcement item. The callbacks stay unset
 * until their setters run, and until then taps still hide the view where the code does so but
 * report nothing.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.guideview.DimenUtil

class HitchNewHomeNoticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each constant doubles as an index into viewList, so its value picks the container that
     * showNotice reveals.
     */
    companion object {
        const val NOTICE_AUTH_FAIL = 0
        const val NOTICE_MEDIAN = 1
        const val NOTICE_NORMAL = 2
        const val NOTICE_DRIVER_CREDIT = 3
    }

    /**
     * Both callbacks are null until their setters run, and every call site uses a safe call, so an
     * unset callback is skipped silently.
     */
    private var noticeViewCloseCallback: (() -> Unit)? = null
    private var noticeViewClickCallback: ((type: Int, announceItem: MainMarketAnnounceItem) -> Unit)? =
        null
    /**
     * Position in this list must match the NOTICE_ constant values, because showNotice looks
     * containers up by type.
     */
    private val viewList: ArrayList<View> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_notice_new, this)

        // Indices 0 and 1 both hold the auth-fail container, so NOTICE_AUTH_FAIL and NOTICE_MEDIAN
        // share one layout and differ only in how showNotice fills it.
        viewList.add(findViewById<View>(R.id.noticeAuthFailNew))
        viewList.add(findViewById<View>(R.id.noticeAuthFailNew))
        viewList.add(findViewById<View>(R.id.normalNoticeNew))
        viewList.add(findViewById<View>(R.id.normalNoticeNewStyle1))

        // Each close button hides the whole notice view, not only its own container, then notifies
        // the owner.
        findViewById<View>(R.id.noticeAuthFailNew).findViewById<View>(R.id.notice_close_new)
            ?.setOnClickListener {
                this@HitchNewHomeNoticeView.makeInvisible()
                noticeViewCloseCallback?.invoke()
            }
        findViewById<View>(R.id.normalNoticeNew).findViewById<View>(R.id.notice_close_new)
            ?.setOnClickListener {
                this@HitchNewHomeNoticeView.makeInvisible()
                noticeViewCloseCallback?.invoke()
            }
        findViewById<View>(R.id.normalNoticeNewStyle1).findViewById<View>(R.id.notice_close_new)
            ?.setOnClickListener {
                this@HitchNewHomeNoticeView.makeInvisible()
                noticeViewCloseCallback?.invoke()
            }
    }

    fun setNoticeCloseCallback(noticeViewCloseCallback: () -> Unit) {
        this.noticeViewCloseCallback = noticeViewCloseCallback
    }

    fun setNoticeViewClickCallback(noticeViewClickCallback: (type: Int, announceItem: MainMarketAnnounceItem) -> Unit) {
        this.noticeViewClickCallback = noticeViewClickCallback
    }

    /**
     * Click listeners are set again on every call, replacing those from an earlier call, so the
     * lambdas always hold the latest item.
     */
    fun showNotice(type: Int, announceItem: MainMarketAnnounceItem?) {
        viewList.forEach {
            it.visibility = View.GONE
        }

        // A type outside 0..3 leaves every container gone, and no branch below matches.
        viewList.getOrNull(type)?.visibility = View.VISIBLE

        when (type) {
            NOTICE_AUTH_FAIL -> {
                // With a null item the container is already visible but keeps whatever text it
                // showed before.
                announceItem ?: return
                val authFailView = findViewById<View>(R.id.noticeAuthFailNew)
                authFailView?.findViewById<TextView>(R.id.tvAuthFailNew)?.run {
                    text = announceItem.announce
                }
                val btn = authFailView?.findViewById<TextView>(R.id.btnAuthFailNew) ?: return

                // Auth failure always shows the button with a fixed label, whatever the item
                // carries.
                btn.setText(R.string.hitch_driver_auth_fail_detail)
                btn.setVisibleOrGone(true)

                btn.setOnClickListener {
                    noticeViewClickCallback?.invoke(type, announceItem)
                }
            }
            NOTICE_MEDIAN -> {
                announceItem ?: return
                val authFailView = findViewById<View>(R.id.noticeAuthFailNew)
                authFailView?.findViewById<TextView>(R.id.tvAuthFailNew)?.run {
                    text = announceItem.announce
                }
                val btn = authFailView?.findViewById<TextView>(R.id.btnAuthFailNew) ?: return

                btn.text = announceItem.butDesc
                // The button shows only when butDesc has text, and its tap is logged before the
                // callback runs.
                btn.setVisibleOrGone(!announceItem.butDesc.isNullOrEmpty())

                btn.setOnClickListener {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ADD_INFORMATION)
                    noticeViewClickCallback?.invoke(type, announceItem)
                }
            }
            NOTICE_NORMAL -> {
                announceItem ?: return

                val normalNoticeView = findViewById<View>(R.id.normalNoticeNew)
                normalNoticeView?.findViewById<TextView>(R.id.tvContentNew)
                    ?.run { text = announceItem.announce }

                val btn =
                    normalNoticeView?.findViewById<TextView>(R.id.btnNoticeDetailNew) ?: return

                btn.text = announceItem.butDesc
                // Visibility follows jumpUrl, not the label, so an item with a label but no
                // jumpUrl hides the button, and one with a jumpUrl but no label shows a button
                // with no text.
                btn.setVisibleOrGone(
                    !announceItem.jumpUrl.isNullOrEmpty()
                )

                btn.setOnClickListener {
                    noticeViewClickCallback?.invoke(type, announceItem)
                }

            }
            NOTICE_DRIVER_CREDIT -> {
                announceItem ?: return

                val normalNoticeView = findViewById<View>(R.id.normalNoticeNewStyle1)
                normalNoticeView?.findViewById<TextView>(R.id.tvContentNew)?.run {
                    text = announceItem.announce
                    // Tapping the text reports the click, hides only this style's container, then
                    // fires the close callback, so the owner sees a click followed by a close.
                    setOnClickListener {
                        noticeViewClickCallback?.invoke(type, announceItem)
                        this@HitchNewHomeNoticeView.findViewById<View>(R.id.normalNoticeNewStyle1)?.makeInvisible()
                        noticeViewCloseCallback?.invoke()
                    }
                }

                val iconView = normalNoticeView?.findViewById<ImageView>(R.id.ivIcon) ?: return

                // A remote icon is forced to 30 by 16 dp before loading; otherwise the size goes
                // back to wrap_content so the bundled drawable sets its own size.
                if (announceItem.iconUrl.isNotEmpty()) {
                    // The cast yields null when the params are not ConstraintLayout ones, and the
                    // resize is then skipped while the image still loads.
                    val margins = iconView.layoutParams as? ConstraintLayout.LayoutParams
                    margins?.apply {
                        width = DimenUtil.dp2px(iconView.context, 30f)
                        height = DimenUtil.dp2px(iconView.context, 16f)
                    }
                    iconView.loadAvatar(announceItem.iconUrl)
                } else {
                    val margins = iconView.layoutParams as? ConstraintLayout.LayoutParams
                    margins?.apply {
                        width = LayoutParams.WRAP_CONTENT
                        height = LayoutParams.WRAP_CONTENT
                    }
                    iconView.setImageResource(R.drawable.hitch_awesome_blue_icon)
                }
            }
        }
    }
}
