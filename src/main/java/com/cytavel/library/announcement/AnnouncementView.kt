/*
 * A FrameLayout announcement bar that inflates its layout, applies XML attributes and hands the
 * page lifecycle to an AnnouncementController, while reporting page, exposure and click events.
 * init sets up the controller's data path and installs a listener. That listener fills in the text
 * and shows the bar for each announcement, or hides the bar when none arrive. A click reads the
 * controller's current announcement and passes its skipUrl to the skipHandler in
 * AnnouncementManager's configuration. Calls must go init, then onPageIn, then onPageOut.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.announcement.inter.IController
import com.cytavel.library.announcement.model.AnnouncementModel

class AnnouncementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IController {

    /**
     * Created in the init block, so it exists before init() is called, but its looper and queue
     * are only built by init().
     */
    var announcementController: AnnouncementController

    init {
        LayoutInflater.from(context).inflate(R.layout.lib_view_announcement, this, true)
        announcementController = AnnouncementController()
        super.setOnClickListener(object : View.OnClickListener {
            // Each listener has its own DoubleTapCheck; a tap it rejects returns before any
            // navigation or tracking.
            private val doubleTapCheck = DoubleTapCheck()
            override fun onClick(v: View?) {
                if (!doubleTapCheck.isNotDoubleTap()) return
                var currentAnnouncement = announcementController.getCurrentAnnouncement()
                if (currentAnnouncement != null) {
                    // Reads AnnouncementManager.configuration, which throws if initConfiguration
                    // has not run; a null skipHandler only skips navigation, and the click is
                    // still tracked.
                    var function = AnnouncementManager.configuration.skipHandler
                    if (function != null) {
                        function(context, currentAnnouncement.skipUrl ?: "")
                    }
                    try {
                        HiUBT.getInstance().track(
                            ClickButtonEvent(
                                "platform",
                                "library_announcement",
                                "click_announcement"
                            ).apply {
                                putAllBusinessInfo(
                                    mapOf(
                                        "id" to currentAnnouncement.id.toString(),
                                        "scene" to currentAnnouncement.type.toString()
                                    )
                                )
                            }
                        )
                    } catch (e: Exception) {

                    }
                }
            }
        })
        // The typed array is recycled in finally, so it is released even when applying an
        // attribute throws.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.AnnouncementView, 0, 0)
        try {
            findViewById<TextView>(R.id.tv_content).apply {
                // Defaults are white text and 13 raw pixels, since the size is set in
                // COMPLEX_UNIT_PX and getDimension returns pixels.
                setTextColor(ta.getColor(R.styleable.AnnouncementView_textColor, Color.WHITE))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, ta.getDimension(
                        R.styleable.AnnouncementView_textSize, 13f
                    )
                )
            }
            findViewById<ImageView>(R.id.iv_notify_icon).apply {
                setImageResource(
                    ta.getResourceId(
                        R.styleable.AnnouncementView_bell_icon,
                        R.drawable.lib_announcement_icon_default
                    )
                )
            }
            findViewById<ImageView>(R.id.iv_jump_icon).apply {
                setImageResource(
                    ta.getResourceId(
                        R.styleable.AnnouncementView_enter_icon,
                        R.drawable.lib_announcement_icon_white_enter
                    )
                )
            }
            // Icon visibility from XML is only the starting state; onShow later sets the jump icon
            // from each announcement's skipUrl.
            findViewById<ImageView>(R.id.iv_notify_icon).apply {
                visibility =
                    if (ta.getBoolean(R.styleable.AnnouncementView_showBellIcon, true)) View.VISIBLE else View.GONE
            }
            findViewById<ImageView>(R.id.iv_jump_icon).apply {
                visibility =
                    if (ta.getBoolean(R.styleable.AnnouncementView_showEnterIcon, true)) View.VISIBLE else View.GONE
            }
            // The bar starts hidden unless isVisiable is true in XML, and onShow makes it visible
            // once data arrives.
            visibility =
                if (ta.getBoolean(R.styleable.AnnouncementView_isVisiable, false)) View.VISIBLE else View.GONE

        } catch (e: Exception) {
        } finally {
            ta.recycle()
        }
        // The default background applies only when no background came from XML or a style.
        if (background == null) background = ContextCompat.getDrawable(
            context,
            R.drawable.lib_announcement_shape_default_bg
        )

    }

    /**
     * The controller runs first, so a missing init throws before the page view is tracked.
     */
    override fun onPageIn() {
        announcementController.onPageIn()
        try {
            HiUBT.getInstance().track(
                PageViewEvent("platform", "library_announcement")
            )
        } catch (e: Exception) {

        }

    }

    /**
     * The leave event is tracked before the loop stops, and tracking errors are swallowed, so the
     * loop always stops.
     */
    override fun onPageOut() {
        try {
            HiUBT.getInstance().track(
                PageViewOutEvent("platform", "library_announcement")
            )
        } catch (e: Exception) {

        }
        announcementController.onPageOut()

    }

    /**
     * Must be called before onPageIn. Setting the listener needs the looper that the controller's
     * init has just built, so the order of these two calls matters.
     */
    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        announcementController.init(context, noticeType, cacheFirst)
        announcementController.setAnnouncementListener(object : OnAnnouncementListener {
            override fun onEmpty() {
                visibility = View.GONE
            }

            override fun onShow(announcementModel: AnnouncementModel) {
                findViewById<TextView>(R.id.tv_content).text = announcementModel.content
                visibility = View.VISIBLE
                // An announcement without a skipUrl hides the jump arrow even when showEnterIcon
                // is true.
                if (!announcementModel.skipUrl.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.iv_jump_icon).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_jump_icon).visibility = View.GONE
                }
                // Each onShow sends one exposure event carrying the announcement id and type.
                try {
                    HiUBT.getInstance().track(
                        ExposeEvent(
                            "platform",
                            "library_announcement",
                            "expose_announcement",
                            "${announcementModel.id}",
                            1
                        ).apply {
                            putAllBusinessInfo(
                                mapOf(
                                    "id" to announcementModel.id.toString(),
                                    "scene" to announcementModel.type.toString()
                                )
                            )
                        }
                    )
                } catch (e: Exception) {

                }
            }
        })
    }


}
