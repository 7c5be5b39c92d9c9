/*
 * Draws a horizontal bar of up to five tabs, each keyed by an integer type from 1 to 5, and moves
 * an indicator view and a scroll view when the selection changes. A click passes the double-tap
 * guard, then setSelectTab restyles the texts in setSelectView, computes the indicator offset in
 * changeBottomLineStatus and scrolls a neighbouring tab into view in checkItemScroll before the
 * listener is told. typeList holds the shown tabs in display order and typeItemWidthMap caches
 * their measured text widths; both feed the offset arithmetic, so showTab must keep them current.
 * currentType and preType start at 0, meaning nothing is selected yet.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import kotlinx.android.synthetic.main.hitch_view_top_tab_layout_new.view.*

class HitchMainTabLayoutNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Direction codes for checkItemScroll; RIGHT_TO_LEFT is picked only when the previous tab's
    // index is larger, so equal indexes count as LEFT_TO_RIGHT.
    companion object {
        const val SCROLL_LEFT_TO_RIGHT = 1
        const val SCROLL_RIGHT_TO_LEFT = 2
    }


    // Created at the end of init and consulted by onClick, which drops any click for which
    // isNotDoubleTap reports false.
    private lateinit var doubleTap: DoubleTapCheck
    private var selectedTextColor = Color.WHITE
    private var normalTextColor = Color.WHITE
    private var bottomLineDrawable: Drawable? = null
    // Sizes are in pixels: configParameters stores getDimension results and setSelectView applies
    // them with COMPLEX_UNIT_PX, so the 15F default means 15 px, not 15 sp.
    private var selectedTextSize = 0F
    private var normalTextSize = 0F
    private var enableSelectedTextBold = false
    private var enableNormalTextBold = false
    private var lineBottomSpace = 0
    private var bottomLineAnimDuration: Long = 0

    private var onTabChangedListener: OnTabChangedListener? = null
    // 0 means no tab has been selected yet; changeBottomLineStatus rewrites a 0 in either field to
    // 1 before using them.
    private var currentType = 0
    private var preType = 0
    // Shown tabs in left-to-right order; indexes into this list drive both the indicator offset
    // and the scroll direction. The default order is the same one reSortTypeList produces, with 5
    // right after 2.
    private val typeList = mutableListOf(1, 2, 5, 3, 4)
    // Natural text width per type in pixels; a 0 marks a width still to be measured and makes
    // checkItemWidthAndMeasure measure all five again.
    private val typeItemWidthMap = hashMapOf<Int, Int>(1 to 0, 2 to 0, 5 to 0, 3 to 0, 4 to 0)
    // Gap between neighbouring tabs in pixels, added once for each index step in the indicator
    // offset.
    private var itemMargin = 0f

    // The layout is inflated into this view before any synthetic view reference is used, and
    // attributes are read before listeners attach; the two assignments here are overwritten by
    // configParameters, whose defaults are the same values.
    init {
        enableSelectedTextBold = true
        bottomLineAnimDuration = 250
        itemMargin = resources.getDimension(R.dimen.padding_20)
        LayoutInflater.from(context).inflate(R.layout.hitch_view_top_tab_layout_new, this)
        configParameters(context, attrs)
        layoutPassenger.setOnClickListener(this)
        layoutDriver.setOnClickListener(this)
        layoutCarLife.setOnClickListener(this)
        layoutExpress.setOnClickListener(this)
        layoutXTab.setOnClickListener(this)
        doubleTap = DoubleTapCheck()
    }

    // Works out how far the indicator moves from preType's tab to currentType's tab and starts
    // that scroll. Moving right, the offset is the margins crossed plus the widths of the tabs in
    // between plus the old tab's width; moving left it is the mirror, counting the new tab's width
    // instead. Example with order 1,2,5,3,4, widths 60,60,80,70,50 and margin 40: from 1 (index 0)
    // to 3 (index 3) gives 3*40 + (60+80) + 60 = 320, and back from 3 to 1 gives -120 - 140 - 60 =
    // -320.
    private fun changeBottomLineStatus() {
        //修复异常值导致UI异常
        if (currentType == 0) {
            currentType = 1
        }
        if (preType == 0) {
            preType = 1
        }
        // Widths must be known before the offset is summed; on the first selection they may still
        // be 0.
        checkItemWidthAndMeasure()
        // Reached, for example, on the first selection of tab 1, since preType was just raised
        // from 0 to 1; the indicator then gets a margin update with that tab's width instead of a
        // scroll.
        if (currentType == preType) {
            layoutIndicator?.updateMarginStart(typeItemWidthMap[currentType] ?: 0)
            return
        }
        val preIndex = typeList.indexOf(preType)
        val currIndex = typeList.indexOf(currentType)
        //距离
        val distance = (currIndex - preIndex) * itemMargin
        val preItemMoveWidth = typeItemWidthMap[preType] ?: 0
        val currItemMoveWidth = typeItemWidthMap[currentType] ?: 0
        val i = if (preIndex > currIndex) {
            var t = 0
            if (preIndex - currIndex > 1) {
                for (j in currIndex + 1 until preIndex) {
                    t -= typeItemWidthMap[typeList[j]] ?: 0
                }
            }
            t - currItemMoveWidth
        } else {
            var t = 0
            if (currIndex - preIndex > 1) {
                for (j in preIndex + 1 until currIndex) {
                    t += typeItemWidthMap[typeList[j]] ?: 0
                }
            }
            t + preItemMoveWidth
        }
        // startScroll receives the signed pixel offset, truncated to Int, and the cached width of
        // the newly selected tab.
        layoutIndicator.startScroll(
            (distance + i).toInt(),
            currItemMoveWidth
        )
        checkItemScroll(preIndex,currIndex)
    }

    // Keeps one neighbour of the newly selected tab visible in the scroll view, and only when more
    // than three tabs are shown. Going right to index 2 or beyond, the tab before it is aligned to
    // the scroll view's left edge; going left to an index of at most size minus 3, the tab after
    // it is aligned to the right edge. With five tabs, moving right to index 0 or 1, or left to
    // index 3 or 4, scrolls nothing.
    private fun checkItemScroll(preItemPos : Int,currItemPos : Int){
        if (typeList.size <= 3) return
        val scrollOrientation = if(preItemPos > currItemPos) SCROLL_RIGHT_TO_LEFT else SCROLL_LEFT_TO_RIGHT
        val maxPos = typeList.size - 1
        when(scrollOrientation){
            SCROLL_LEFT_TO_RIGHT -> {
                if (currItemPos < 2) return
                //将上一个item的左边缘与scrollView的左边缘对齐
                scrollView.post {
                    val sX = itemLeftLocation(getTab(typeList[currItemPos-1]))
                    val rX = itemLeftLocation(scrollView)
                    scrollView.smoothScrollBy(sX-rX,0)
                }
            }
            else -> {
                if (currItemPos > maxPos - 2) return
                //将下一个item的右边缘与scrollView的右边缘对齐
                scrollView.post {
                    val sX = itemRightLocation(getTab(typeList[currItemPos+1]))
                    val rX = itemRightLocation(scrollView)
                    scrollView.smoothScrollBy(sX-rX,0)
                }
            }
        }
    }

    // Measures all five texts and sizes the indicator to span the shown tabs: the widths of 1 and
    // 2 plus one margin are always counted, and each visible tab among 5, 3 and 4 adds one margin
    // and its width. With widths 60,60,80,70,50, margin 40 and all visible, the width is
    // 60+40+60+40+80+40+70+40+50 = 480 px. A text that measures 0 wide leaves the guard open, so
    // every later call measures again.
    private fun checkItemWidthAndMeasure() {
        // Widths are measured only while some width is still 0. After that they stay cached until
        // showTab clears them.
        if (!typeItemWidthMap.values.any { it == 0 }) return
        measureItemWidth(tvPassenger, 1)
        measureItemWidth(tvDriver, 2)
        measureItemWidth(tvExpress, 5)
        measureItemWidth(tvCarLife, 3)
        measureItemWidth(tvXTab, 4)
        var totalWidth = 0
        totalWidth += typeItemWidthMap[1] ?: 0
        totalWidth += itemMargin.toInt()
        totalWidth += (typeItemWidthMap[2] ?: 0)
        if (layoutExpress.isVisible()) {
            totalWidth += itemMargin.toInt()
            totalWidth += (typeItemWidthMap[5] ?: 0)
        }
        if (layoutCarLife.isVisible()) {
            totalWidth += itemMargin.toInt()
            totalWidth += (typeItemWidthMap[3] ?: 0)
        }
        if (layoutXTab.isVisible()) {
            totalWidth += itemMargin.toInt()
            totalWidth += (typeItemWidthMap[4] ?: 0)
        }
        // The cast requires layoutIndicator's parent to be a RelativeLayout.
        val layoutParams = layoutIndicator.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = totalWidth
        layoutIndicator.layoutParams = layoutParams
    }

    // A newly shown type is appended at the end and a hidden one removed by value; showTab calls
    // reSortTypeList right after, which restores the display order.
    private fun checkTypeList(show: Boolean, type: Int) {
        if (!show) typeList.remove(type)
        else {
            if (!typeList.contains(type)) {
                typeList.add(type)
            }
        }
    }

    // Reads attributes by raw index, so each index must match the attribute's position in
    // R.styleable.HitchMainTabLayout. Dimension defaults are returned unscaled, so they are
    // pixels, and a missing drawable falls back to a bundled shape.
    private fun configParameters(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HitchMainTabLayout)
        lineBottomSpace = typedArray.getDimension(2, 8F).toInt()
        normalTextSize = typedArray.getDimension(6, 15F)
        selectedTextSize = typedArray.getDimension(8, 15F)
        normalTextColor = typedArray.getColor(5, Color.WHITE)
        selectedTextColor = typedArray.getColor(7, Color.WHITE)
        enableNormalTextBold = typedArray.getBoolean(3, false)
        enableSelectedTextBold = typedArray.getBoolean(4, true)
        bottomLineAnimDuration = typedArray.getInt(0, 250).toLong()
        bottomLineDrawable = typedArray.getDrawable(1)
                ?: ContextCompat.getDrawable(context, R.drawable.hitch_shape_white_strokes_radis_3)
        typedArray.recycle()
    }

    // Maps a type to its tab container; any other value gives null, which the location helpers
    // turn into a toast and 0.
    private fun getTab(type: Int): View? {
        return when (type) {
            1 -> layoutPassenger
            2 -> layoutDriver
            5 -> layoutExpress
            3 -> layoutCarLife
            4 -> layoutXTab
            else -> null
        }
    }

    // Screen x of the view's left edge; screen coordinates make it comparable with the scroll
    // view's own position. A null view shows a toast and yields 0.
    private fun itemLeftLocation(itemView: View?) : Int{
        return if(itemView == null) {
            showToast(context, "Tab配置异常")
            return 0
        }else{
            val location = IntArray(2)
            itemView.getLocationOnScreen(location)
            location[0]
        }
    }

    // Right edge as screen x plus measured width, so it relies on the view having been measured.
    private fun itemRightLocation(itemView: View?) : Int{
        return if(itemView == null) {
            showToast(context, "Tab配置异常")
            return 0
        }else{
            val location = IntArray(2)
            itemView.getLocationOnScreen(location)
            location[0] + itemView.measuredWidth
        }
    }

    // UNSPECIFIED lets the text report its natural width regardless of the parent's size or the
    // view's visibility.
    private fun measureItemWidth(view: View, type: Int) {
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        typeItemWidthMap[type] = view.measuredWidth
    }

    // Sorts types ascending, then moves 5 directly after 2 when both are shown. Sorting puts 5
    // after 2, so removing it first does not shift 2's index. Example: with 3 hidden, [1,2,4,5]
    // becomes [1,2,5,4]; with 2 hidden, [1,3,4,5] stays as it is.
    private fun reSortTypeList() {
        typeList.sort()
        //送货tab紧跟在车主tab之后
        val index2 = typeList.indexOf(2)
        val index5 = typeList.indexOf(5)
        if (!(index5 == -1 || index2 == -1)) {
            val index = index2 + 1
            if (index != index5) {
                typeList.removeAt(index5)
                typeList.add(index, 5)
            }
        }
    }

    // Gives the currentType text the selected colour, size and typeface and the other four the
    // normal ones, then moves the indicator; that step reads preType, so this must run before
    // setSelectTab advances preType.
    private fun setSelectView() {
        tvPassenger.setTextColor(if (currentType == 1) selectedTextColor else normalTextColor)
        tvDriver.setTextColor(if (currentType == 2) selectedTextColor else normalTextColor)
        tvCarLife.setTextColor(if (currentType == 3) selectedTextColor else normalTextColor)
        tvXTab.setTextColor(if (currentType == 4) selectedTextColor else normalTextColor)
        tvExpress.setTextColor(if (currentType == 5) selectedTextColor else normalTextColor)
        tvPassenger.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 1) selectedTextSize else normalTextSize)
        tvDriver.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 2) selectedTextSize else normalTextSize)
        tvCarLife.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 3) selectedTextSize else normalTextSize)
        tvXTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 4) selectedTextSize else normalTextSize)
        tvExpress.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 5) selectedTextSize else normalTextSize)
        val normalTypeface = if (enableNormalTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val selectedTypeface = if (enableSelectedTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvPassenger.typeface = if (currentType == 1) selectedTypeface else normalTypeface
        tvDriver.typeface = if (currentType == 2) selectedTypeface else normalTypeface
        tvCarLife.typeface = if (currentType == 3) selectedTypeface else normalTypeface
        tvXTab.typeface = if (currentType == 4) selectedTypeface else normalTypeface
        tvExpress.typeface = if (currentType == 5) selectedTypeface else normalTypeface
        changeBottomLineStatus()
    }

    fun getCurrentType(): Int {
        return currentType
    }

    // Reports whether a type's corner badge is visible; unknown types and absent views give false.
    fun getCornerIconStatus(type: Int): Boolean {
        return when (type) {
            1 -> {
                ivPaxAdvert?.isVisible() ?: false
            }
            2 -> {
                ivDriverAdvert?.isVisible() ?: false
            }
            3 -> {
                ivCarLifeAdvert?.isVisible() ?: false
            }
            4 -> {
                ivXTabAdvert?.isVisible() ?: false
            }
            5 -> {
                ivExpressAdvert?.isVisible() ?: false
            }
            else -> false
        }
    }

    // Clicks rejected by the double-tap check and views other than the five tab containers are
    // ignored.
    override fun onClick(v: View) {
        if (!doubleTap.isNotDoubleTap()) return
        val type = when (v.id) {
            R.id.layoutPassenger -> 1
            R.id.layoutDriver -> 2
            R.id.layoutCarLife -> 3
            R.id.layoutXTab -> 4
            R.id.layoutExpress -> 5
            else -> return
        }
        setSelectTab(type)
    }

    // Once the view has a size, fills the width cache and sizes the indicator if any width is
    // still unmeasured.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        checkItemWidthAndMeasure()
    }

    fun getOnTabChangedListener(): OnTabChangedListener? {
        return onTabChangedListener
    }

    fun setOnTabChangedListener(onTabChangedListener: OnTabChangedListener?) {
        this.onTabChangedListener = onTabChangedListener
    }

    // On the very first call preType is still 0. setSelectView rewrites it to 1 before the
    // listener calls, so onSelected receives 1 as the previous type and onUnSelected is skipped.
    fun setSelectTab(type: Int) {
        // prePosition is captured before setSelectView, which may rewrite preType from 0 to 1.
        // Selecting the current tab again only calls onReselected, without restyling or moving the
        // indicator. On a change, onSelected runs before onUnSelected, and preType advances only
        // after both.
        val prePosition = preType
        currentType = type
        if (prePosition != type) {
            setSelectView()
            onTabChangedListener?.onSelected(type, preType)
            if (prePosition != 0) onTabChangedListener?.onUnSelected(prePosition)
            preType = type
        } else {
            onTabChangedListener?.onReselected(type)
        }

    }

    // The badge shows only when asked and its tab container is visible, so a hidden tab's badge
    // stays gone; the image is loaded either way, a null URL being passed as an empty string.
    fun showCornerIcon(type: Int, show: Boolean, picUrl: String? = null) {
        val icon = when (type) {
            1 -> findViewById<ImageView>(R.id.ivPaxAdvert)
            2 -> findViewById<ImageView>(R.id.ivDriverAdvert)
            3 -> findViewById<ImageView>(R.id.ivCarLifeAdvert)
            4 -> findViewById<ImageView>(R.id.ivXTabAdvert)
            5 -> findViewById<ImageView>(R.id.ivExpressAdvert)
            else -> null
        }
        val itemLayout = when (type) {
            1 -> findViewById<RelativeLayout>(R.id.layoutPassenger)
            2 -> findViewById<RelativeLayout>(R.id.layoutDriver)
            3 -> findViewById<RelativeLayout>(R.id.layoutCarLife)
            4 -> findViewById<RelativeLayout>(R.id.layoutXTab)
            5 -> findViewById<RelativeLayout>(R.id.layoutExpress)
            else -> null
        }
        val itemShow = itemLayout?.isVisible() ?: false
        val tempShow = show && itemShow
        icon?.setVisibleOrGone(tempShow)
        icon?.loadImageUrl(picUrl ?: "")
    }

    // Shows or hides a tab, keeps typeList in step and relabels the tab. Tab 5 takes its label
    // from IExpressService when the router returns that service with a name, else a built-in
    // default; other tabs put a non-empty tabName into the first child of their container, which
    // must be a TextView. An unknown type changes no view but still re-sorts the list and
    // remeasures.
    fun showTab(type: Int, show: Boolean, tabName: String = "") {
        val mTab = when (type) {
            1 -> {
                checkTypeList(show, 1)
                findViewById<RelativeLayout>(R.id.layoutPassenger)
            }
            2 -> {
                checkTypeList(show, 2)
                findViewById<RelativeLayout>(R.id.layoutDriver)
            }
            3 -> {
                checkTypeList(show, 3)
                findViewById<RelativeLayout>(R.id.layoutCarLife)
            }
            4 -> {
                checkTypeList(show, 4)
                findViewById<RelativeLayout>(R.id.layoutXTab)
            }
            5 -> {
                checkTypeList(show, 5)
                findViewById<RelativeLayout>(R.id.layoutExpress)
            }
            else -> null
        }
        reSortTypeList()
        mTab?.setVisibleOrGone(show)
        if (type == 5) {
            tvExpress.text = HelloRouter.getService(IExpressService::class.java)?.expressTabName() ?: "顺风送货"
        } else {
            if (tabName.isNotEmpty()) {
                val textView = mTab?.children?.first() as TextView?
                if (textView != null) {
                    textView.text = tabName
                }
            }
        }
        // The set of tabs or a label changed, so the cached widths are measured again.
        for (key in typeItemWidthMap.keys) typeItemWidthMap[key] = 0
        checkItemWidthAndMeasure()
    }

    // Called from setSelectTab; on a change, onSelected gets the new and previous types before
    // onUnSelected gets the previous one.
    interface OnTabChangedListener {
        /**
         * 选中tab
         * @param type 当前选中tab的标识
         */
        fun onSelected(type: Int, preType: Int)

        /**
         * 重选tab
         * @param type 需要重选tab的标识
         */
        fun onReselected(type: Int)

        /**
         * 取消选中tab
         * @param type 取消选中tab的标识
         */
        fun onUnSelected(type: Int)
    }
}
