/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and wiring six child
 * views to six optional callback interfaces. Construction inflates first. Then, only when XML
 * attributes are present, it applies a light or dark theme, the title, the right text, the bottom
 * divider and the right images. A click passes from a child view through a private handler to
 * whichever listener the host last set, so a click with no listener set does nothing. The right
 * text and the two right images share one slot: showing text hides both images, and showing either
 * image hides the text.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.NoDoubleClickListener

/**
 * @description hmui title bar.
 */
class HMUITopBar : RelativeLayout {
    /**
     * Style value 0 selects the light theme in initViewThemeStyle and any other value selects the
     * dark theme. It is also the fallback when the attribute is absent.
     */
    companion object {
        /**
         * default title bar theme
         */
        const val DEFAULT_THEME_STYLE_TYPE = 0
    }

    /**
     * These are bound once in initView, so every public setter relies on the constructor having
     * finished inflating before it runs.
     */
    private lateinit var leftIv: ImageView
    private lateinit var leftCloseTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var rightTextTv: TextView
    private lateinit var rightIv: ImageView
    private lateinit var rightOtherIv: ImageView
    private lateinit var bottomSplit: View

    /**
     * Listeners start unset and are read at click time, so replacing one takes effect on the next
     * click and a null one swallows the click.
     */
    private var onBackClickListener: OnLeftActionClickListener? = null
    private var onLeftCloseClickListener: OnLeftCloseClickListener? = null
    private var onRightTextClickListener: OnRightTextClickListener? = null
    private var onTitleClickListener: OnTitleClickListener? = null
    private var onRightImgClickListener: OnRightImgClickListener? = null
    private var onRightOtherImgClickListener: OnRightOtherImgClickListener? = null

    /**
     * This constructor passes null attrs, so no theme, title or right-side content is applied and
     * the inflated layout's own appearance stays.
     */
    constructor(context: Context):super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        initView(context)

        if (attrs != null) {
            // The TypedArray must be recycled after the last read, so recycle has to stay at the
            // end of this block.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar)
            val colorStyle = typedArray.getInt(11, DEFAULT_THEME_STYLE_TYPE)
            val bgColor = typedArray.getResourceId(12, -1)
            // The theme only recolours views and sets the background and never changes visibility,
            // so the setters below decide what is shown.
            initViewThemeStyle(colorStyle, bgColor)
            val title = typedArray.getString(13)
            setTitleText(title)
            val rightText = typedArray.getString(7)
            setRightText(rightText)
            val isBottomSplit = typedArray.getBoolean(0, false)
            // The false default leaves the divider GONE unless XML turns it on.
            setBottomSplit(isBottomSplit)
            // Images are applied after the right text, so a valid image hides that text again. For
            // example, text "Save" plus an icon leaves only the icon, while an unset image (-1)
            // just hides rightIv and keeps "Save".
            val rightIv = typedArray.getResourceId(4, -1)
            setRightImage(rightIv)
            val rightOtherIv = typedArray.getResourceId(5, -1)
            setRightOtherImage(rightOtherIv)
            typedArray.recycle()
        }
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the layout's children to this bar, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.hmui_vehicle_top_bar, this)

        leftIv = findViewById(R.id.leftIv)
        leftCloseTv = findViewById(R.id.leftCloseTv)
        titleTv = findViewById(R.id.titleTv)
        rightTextTv = findViewById(R.id.rightTextTv)
        rightIv = findViewById(R.id.rightIv)
        rightOtherIv = findViewById(R.id.rightOtherIv)
        bottomSplit = findViewById(R.id.bottomSplit)

        leftIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onLeftBackArrowClick()
            }

        })
        // Only the close text uses a plain lambda; the other five views go through
        // NoDoubleClickListener and its onNoDoubleClick.
        leftCloseTv.setOnClickListener { onLeftCloseClick() }
        rightTextTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightTextClick()
            }

        })

        titleTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onTitleClick()
            }

        })
        rightIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightImgClick()
            }

        })
        rightOtherIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightOtherImgClick()
            }

        })
    }

    /**
     * The light theme always paints a white background and ignores bgResId. The dark theme uses
     * bgResId only when it is not -1 and otherwise keeps the layout's own background. Only the
     * dark branch recolours leftCloseTv.
     */
    private fun initViewThemeStyle(colorStyle: Int, bgResId: Int) {
        if (colorStyle == DEFAULT_THEME_STYLE_TYPE) {
            //将主题色设置为浅色
            titleTv.setTextColor(resources.getColor(R.color.ph_text_color_242729))
            rightTextTv.setTextColor(resources.getColor(R.color.ph_text_color_242729))
            leftIv.setImageResource(R.drawable.top_bar_back_icon_black)
            setBackgroundResource(R.color.hmui_config_color_white)
        } else {
            //将主题色设置为深色
            titleTv.setTextColor(resources.getColor(R.color.hmui_config_color_white))
            rightTextTv.setTextColor(resources.getColor(R.color.hmui_config_color_white))
            leftIv.setImageResource(R.drawable.top_bar_back_icon_white)
            leftCloseTv.setTextColor(resources.getColor(R.color.hmui_config_color_white))
            if (bgResId != -1) {
                setBackgroundResource(bgResId)
            }
        }
    }

    private fun onLeftBackArrowClick() {
        onBackClickListener?.onClick()
    }

    private fun onLeftCloseClick() {
        onLeftCloseClickListener?.onClick()
    }

    private fun onRightImgClick() {
        onRightImgClickListener?.onClick()
    }

    private fun onRightOtherImgClick() {
        onRightOtherImgClickListener?.onClick()
    }

    private fun onRightTextClick() {
        onRightTextClickListener?.onClick()
    }

    private fun onTitleClick() {
        onTitleClickListener?.onClick()
    }

    fun setBottomSplit(isVisible: Boolean) {
        // GONE rather than INVISIBLE means a hidden view gives up its space in the RelativeLayout.
        bottomSplit.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setLeftClose(isVisible: Boolean) {
        leftCloseTv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnLeftClickListener(onBackClickListener: OnLeftActionClickListener?) {
        this.onBackClickListener = onBackClickListener
    }

    /**
     * Unlike the other listener setters, this one takes a non-null parameter, so it cannot clear
     * its listener.
     */
    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        this.onLeftCloseClickListener = onLeftCloseClickListener
    }

    fun setOnRightImgClickListener(onRightImgClickListener: OnRightImgClickListener?) {
        this.onRightImgClickListener = onRightImgClickListener
    }

    fun setOnRightOtherImgClickListener(onRightOtherImgClickListener: OnRightOtherImgClickListener?) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener
    }

    fun setOnRightTextClickListener(onRightTextClickListener: OnRightTextClickListener?) {
        this.onRightTextClickListener = onRightTextClickListener
    }

    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener?) {
        this.onTitleClickListener = onTitleClickListener
    }

    /**
     * set right btn image resource.
     */
    fun setRightImage(@DrawableRes rid: Int) {
        // -1 means no image here, matching the XML default. A real resource shows rightIv and
        // hides the right text but leaves rightOtherIv unchanged.
        if (rid != -1) {
            rightIv.setImageResource(rid)
            rightIv.visibility = View.VISIBLE
            rightTextTv.visibility = View.GONE
        } else {
            rightIv.visibility = View.GONE
        }
    }

    fun setRightOtherImage(@DrawableRes rid: Int) {
        // This follows the same rule as setRightImage for the second icon, so both icons can be
        // visible together.
        if (rid != -1) {
            rightOtherIv.setImageResource(rid)
            rightOtherIv.visibility = View.VISIBLE
            rightTextTv.visibility = View.GONE
        } else {
            rightOtherIv.visibility = View.GONE
        }
    }

    /**
     * set right btn text.
     */
    fun setRightText(action: String?) {
        // Null or empty text hides only the text and leaves the images as they are. Non-empty text
        // shows it and hides both images.
        if (TextUtils.isEmpty(action)) {
            rightTextTv.visibility = View.GONE
        } else {
            rightTextTv.visibility = View.VISIBLE
            rightTextTv.text = action
            rightIv.visibility = View.GONE
            rightOtherIv.visibility = View.GONE
        }
    }

    fun setTitleText(title: String?) {
        // Null or empty input hides the title instead of showing it blank, and the previous text
        // stays in the hidden view.
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }
    }

    fun showRightImgView(isVisible: Boolean) {
        // This toggles visibility only and does not touch the right text, so it can show rightIv
        // next to a visible rightTextTv.
        rightIv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showRightOtherImgView(isVisible: Boolean) {
        rightOtherIv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Each interface has a single no-argument onClick, so the host learns which element was tapped
     * only from the setter it registered through.
     */
    interface OnLeftActionClickListener {
        fun onClick()
    }

    interface OnLeftCloseClickListener {
        fun onClick()
    }

    interface OnRightTextClickListener {
        fun onClick()
    }

    interface OnTitleClickListener {
        fun onClick()
    }

    interface OnRightImgClickListener {
        fun onClick()
    }

    interface OnRightOtherImgClickListener {
        fun onClick()
    }
}
