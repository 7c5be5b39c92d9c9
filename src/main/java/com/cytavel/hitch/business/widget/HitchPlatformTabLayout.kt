/*
 * Draws a row of four driver tabs and keeps the selected tab styled and reported to a listener;
 * each tab is keyed by an integer type of 2, 3, 7 or 8. A tap or a call to setSelectTab records
 * the type in curType. setSelectView then restyles all four labels, and changeBottomLineStatus
 * shows only the chosen tab's underline. curType also carries a flag, set through
 * setCurTypeSecond, that switches the type-8 tab to an alternate underline and colours.
 * showTabCorner compares a corner badge with the copy kept in HitchSp, stores it and shows a badge
 * image only when it changed; tapping that tab hides the image again.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.wrapper.JsonWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Style values are read from the HitchMainTabLayout attributes. No tab is selected until
 * setSelectTab runs, because curType.first starts at 0, so labels keep their layout styling until
 * then.
 */
class HitchPlatformTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Filters taps in onClick: a click is dropped when isNotDoubleTap() returns false.
     */
    private val doubleTap = DoubleTapCheck()
    /**
     * Holds the selected tab type and a flag. For type 8 only, the flag picks the alternate
     * underline drawable and text colours. It starts at 0, which matches no tab.
     */
    private var curType = 0 to false
    /**
     * Last type that setSelectTab changed to. It tells a new selection from a reselection and is
     * the previous type passed to the listener.
     */
    private var preType = 0
    private var enableNormalTextBold: Boolean = false
    private var enableSelectedTextBold: Boolean = true
    /**
     * Label sizes are in pixels, since setSelectView applies them with COMPLEX_UNIT_PX.
     */
    private var normalTextSize: Float = 0f
    private var selectedTextSize: Float = 0f
    private var lineBottomSpace = 0
    var onTabChangedListener: OnTabChangedListener? = null

    /**
     * Inflating into this attaches the tab views to the layout. Attributes are read before the
     * click listeners are set, and no tab is styled here.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_platform_tab_layout, this)
        configParameters(context, attrs)
        view.findViewById<RelativeLayout>(R.id.rlHitchDriver).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlCarLife).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlEcoDriver).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlEcoCarpoolDriver).setOnClickListener(this)
    }

    /**
     * Shows the underline of the selected type and hides the other three. Any other type, such as
     * the initial 0, leaves every underline as it was. For type 8, the flag in curType picks the
     * underline's background.
     */
    private fun changeBottomLineStatus() {
        when(curType.first) {
            2 -> {
                findViewById<View>(R.id.bottomLineHitchDriver).makeVisible()
                findViewById<View>(R.id.bottomLineCarLife).makeInvisible()
                findViewById<View>(R.id.bottomLineEcoDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineEcoCarpoolDriver).makeInvisible()
            }
            3 -> {
                findViewById<View>(R.id.bottomLineCarLife).makeVisible()
                findViewById<View>(R.id.bottomLineHitchDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineEcoDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineEcoCarpoolDriver).makeInvisible()
            }
            7 -> {
                findViewById<View>(R.id.bottomLineEcoDriver).makeVisible()
                findViewById<View>(R.id.bottomLineHitchDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineEcoCarpoolDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineCarLife).makeInvisible()
            }
            8 -> {
                findViewById<View>(R.id.bottomLineEcoCarpoolDriver).makeVisible()
                findViewById<View>(R.id.bottomLineEcoDriver).makeInvisible()
                findViewById<View>(R.id.bottomLineCarLife).makeInvisible()
                findViewById<View>(R.id.bottomLineHitchDriver).makeInvisible()
                if(curType.second) {
                    findViewById<View>(R.id.bottomLineEcoCarpoolDriver).background = ContextCompat.getDrawable(context, R.drawable.hitch_platform_carpool_tab_line_bg)
                }else {
                    findViewById<View>(R.id.bottomLineEcoCarpoolDriver).background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_white_strokes_radis_3)
                }
            }
        }
    }

    private fun configParameters(context: Context, attrs: AttributeSet?) {
        // Both sizes default to 16sp, converted to pixels with the current display metrics. Normal
        // labels default to regular weight and selected labels to bold.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HitchMainTabLayout)

        // indices into R.styleable.HitchMainTabLayout
        normalTextSize =
            typedArray.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, context.resources.displayMetrics))
        selectedTextSize =
            typedArray.getDimension(8, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, context.resources.displayMetrics))

        enableNormalTextBold =
            typedArray.getBoolean(3, false)
        enableSelectedTextBold =
            typedArray.getBoolean(4, true)

        // Every attribute must be read before the array is recycled.
        typedArray.recycle()
    }

    /**
     * Returns a pair of hex colour strings: the first for the type-8 label, the second for the
     * others. Both entries are the same unless type 8 is selected with the flag set.
     */
    private fun getTextColor(): Pair<String, String> {
        return when {
            curType.first == 8 && curType.second -> Pair("#242629", "#5A6066")
            else -> Pair("#ffffff", "#ffffff")
        }
    }

    /**
     * Restyles all four labels from curType in one pass, so it must run after curType changes. The
     * selected type gets selectedTextSize and selectedTypeface, and the rest get the normal ones.
     */
    private fun setSelectView() {
        findViewById<TextView>(R.id.tvHitchDriver).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (curType.first == 2) selectedTextSize else normalTextSize
        )
        findViewById<TextView>(R.id.tvCarLife).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (curType.first == 3) selectedTextSize else normalTextSize
        )
        findViewById<TextView>(R.id.tvEcoDriver).setTextSize(TypedValue.COMPLEX_UNIT_PX,
            if (curType.first == 7) selectedTextSize else normalTextSize)
        findViewById<TextView>(R.id.tvEcoCarpoolDriver).setTextSize(TypedValue.COMPLEX_UNIT_PX,
            if (curType.first == 8) selectedTextSize else normalTextSize)

        val normalTypeface = if (enableNormalTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val selectedTypeface =
            if (enableSelectedTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        findViewById<TextView>(R.id.tvHitchDriver).typeface =
            if (curType.first == 2) selectedTypeface else normalTypeface
        findViewById<TextView>(R.id.tvCarLife).typeface =
            if (curType.first == 3) selectedTypeface else normalTypeface
        findViewById<TextView>(R.id.tvEcoDriver).typeface =
            if (curType.first == 7) selectedTypeface else normalTypeface
        findViewById<TextView>(R.id.tvEcoCarpoolDriver).typeface =
            if (curType.first == 8) selectedTypeface else normalTypeface

        // Only the type-8 label can take the first colour, and only when type 8 is selected with
        // the flag set. For example, selecting type 2 gives every label the second colour.
        getTextColor().run {
            findViewById<TextView>(R.id.tvEcoCarpoolDriver).setTextColor(if (curType.first == 8 && curType.second) {
                Color.parseColor(first)
            }else{
                Color.parseColor(second)
            })

            findViewById<TextView>(R.id.tvHitchDriver).setTextColor(Color.parseColor(second))
            findViewById<TextView>(R.id.tvCarLife).setTextColor(Color.parseColor(second))
            findViewById<TextView>(R.id.tvEcoDriver).setTextColor(Color.parseColor(second))
        }

        // The underline depends on the same curType, so it is updated after the labels.
        changeBottomLineStatus()
    }

    /**
     * Selected type, or 0 before any selection.
     */
    val currentType: Int
        get() = curType.first

    /**
     * Types 2 and 3 are checked on their label, but 7 and 8 on their container, which
     * setEcoDriverTabVisible and the showEco methods toggle. Unknown types report false.
     */
    fun isTabShow(type: Int): Boolean {
        return when (type) {
            2 -> findViewById<TextView>(R.id.tvHitchDriver).isVisible()
            3 -> findViewById<TextView>(R.id.tvCarLife).isVisible()
            7 -> findViewById<RelativeLayout>(R.id.rlEcoDriver).isVisible()
            8 -> findViewById<RelativeLayout>(R.id.rlEcoCarpoolDriver).isVisible()
            else -> false
        }
    }

    /**
     * Maps each container to its type and selects it through setSelectTab, so the listener is
     * notified. It then hides that tab's corner badge image.
     */
    override fun onClick(v: View) {
        if (doubleTap.isNotDoubleTap().not()) {
            return
        }
        when (v.id) {
            R.id.rlHitchDriver -> {
                setSelectTab(2)
                findViewById<ImageView>(R.id.ivHitchAdvert).makeGone()
            }
            R.id.rlCarLife -> {
                setSelectTab(3)
                findViewById<ImageView>(R.id.ivCarLifeAdvert).makeGone()
            }
            R.id.rlEcoDriver -> {
                setSelectTab(7)
                findViewById<ImageView>(R.id.ivEcoAdvert).makeGone()
            }
            R.id.rlEcoCarpoolDriver -> {
                setSelectTab(8)
                findViewById<ImageView>(R.id.ivEcoCarpoolAdvert).makeGone()
            }
        }
    }

    /**
     * Keeps the selected type, changes the flag and restyles at once, without notifying the
     * listener.
     */
    fun setCurTypeSecond(value: Boolean) {
        curType = curType.first to value
        setSelectView()
    }

    fun setDriverTabName(name: String) {
        findViewById<TextView>(R.id.tvHitchDriver)?.text = name
    }

    /**
     * Empty text is ignored, so the label keeps its current name.
     */
    fun setEcoCarpoolDriverText(text: String) {
        if (text.isNotEmpty()) {
            findViewById<TextView>(R.id.tvEcoCarpoolDriver).text = text
        }
    }

    /**
     * Same effect on the type-7 container as showEcoDriverTab.
     */
    fun setEcoDriverTabVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.rlEcoDriver).makeVisible()
        } else {
            findViewById<RelativeLayout>(R.id.rlEcoDriver).makeGone()
        }
    }

    /**
     * A new type restyles, then calls onSelected(new, previous) and onUnSelected(previous) before
     * preType is updated. For example, going from 3 to 8 sends onSelected(8, 3) and then
     * onUnSelected(3). Passing the same type again only calls onReselected, with no restyling. On
     * the first call, the previous type passed is 0.
     */
    fun setSelectTab(type: Int) {
        if (preType != type) {
            curType = type to curType.second
            setSelectView()
            onTabChangedListener?.onSelected(type, preType)
            onTabChangedListener?.onUnSelected(preType)
            preType = type
        } else {
            curType = type to curType.second
            onTabChangedListener?.onReselected(type)
        }
    }

    /**
     * Toggles the whole type-8 container, which is what isTabShow(8) reads.
     */
    fun showEcoCarpoolDriverTab(show: Boolean) {
        findViewById<RelativeLayout>(R.id.rlEcoCarpoolDriver)?.setVisibleOrGone(show)
    }

    fun showEcoDriverTab(show: Boolean) {
        findViewById<RelativeLayout>(R.id.rlEcoDriver)?.setVisibleOrGone(show)
    }

    /**
     * Toggles the label of the given type, not its container, and renames it only when tabName is
     * non-empty. Unknown types do nothing.
     */
    fun showTab(type: Int, show: Boolean, tabName: String = "") {
        val tab = when (type) {
            2 -> findViewById<TextView>(R.id.tvHitchDriver)
            3 -> findViewById<TextView>(R.id.tvCarLife)
            7 -> findViewById<TextView>(R.id.tvEcoDriver)
            8 -> findViewById<TextView>(R.id.tvEcoCarpoolDriver)
            else -> null
        }
        tab?.setVisibleOrGone(show)
        if (tabName.isNotEmpty()) {
            tab?.text = tabName
        }
    }

    /**
     * Reads and parses the stored badge on the IO dispatcher, then acts only when none is stored
     * or its icon or type differs. The new badge is serialised on IO and saved, as an empty string
     * if serialisation gives null. Corner type 7 then targets the type-2 tab, 3 the type-3 tab and
     * 8 the type-7 tab. The image is shown and loaded unless that tab is the selected one.
     */
    suspend fun showTabCorner(corner: MainMarketInfo.DriverTabCornerInfo) {
        val local = withContext(Dispatchers.IO) {
            JsonWrapper.fromJson(
                HitchSp.getDataSp().getPlatformHomeDriverTabCorner(),
                MainMarketInfo.DriverTabCornerInfo::class.java
            )
        }
        if (local == null || !(local.driverTabCornerIcon == corner.driverTabCornerIcon && local.driverTabCornerType == corner.driverTabCornerType)
        ) { // 不一致，保存
            HitchSp.getDataSp().setPlatformHomeDriverTabCorner(withContext(Dispatchers.IO) {
                JsonWrapper.toJson(corner)
            }.orEmpty())
            // Other corner types are saved without showing anything. An unchanged badge skips this
            // whole block, so a badge hidden by a tap stays hidden until a different badge is
            // passed in.
            when (corner.driverTabCornerType) {
                7 -> {
                    if (curType.first == 2) {
                        return
                    }else {
                        findViewById<ImageView>(R.id.ivHitchAdvert).apply {
                            makeVisible()
                            loadAvatar(corner.driverTabCornerIcon)
                        }
                    }
                }
                3 -> {
                    if (curType.first == 3) {
                        return
                    }else {
                        findViewById<ImageView>(R.id.ivCarLifeAdvert).apply {
                            makeVisible()
                            loadAvatar(corner.driverTabCornerIcon)
                        }
                    }
                }
                8 -> {
                    if (curType.first == 7) {
                        return
                    }else {
                        findViewById<ImageView>(R.id.ivEcoAdvert).apply {
                            makeVisible()
                            loadAvatar(corner.driverTabCornerIcon)
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks fired by setSelectTab with the tab types 2, 3, 7 and 8. On the first selection,
     * the previous type is 0.
     */
    interface OnTabChangedListener {

        fun onSelected(type: Int, preType: Int)

        fun onUnSelected(type: Int)

        fun onReselected(type: Int)
    }
}
