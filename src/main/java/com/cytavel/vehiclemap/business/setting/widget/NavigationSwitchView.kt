/*
 * A labelled on/off switch row. It inflates a layout with a title, a switch image and a divider,
 * and can take its initial title, state and divider visibility from XML attributes. Clicks on the
 * image flip the stored state, redraw the image and notify the registered callback. The image
 * shows one of three looks: disabled, open, or closed. The open look depends on businessType, and
 * setBusinessType does not redraw, so it must be called before setOpen or setDisable for its look
 * to show.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.setVisible

class NavigationSwitchView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All constructors funnel here, so inflation and attribute reading happen exactly once after
     * the FrameLayout is built.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private lateinit var imgSwitch: ImageView
    private lateinit var line: View
    private lateinit var tvTitle: TextView

    private var businessType: Int? = null
    private var leftTitle: String? = null
    private var isOpen: Boolean = false
    private var isShowLine: Boolean = false
    private var isDisable: Boolean = false

    private var listener: ((Boolean) -> Unit)? = null

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(R.layout.map_navi_item_navigation_setting_switch_single, this)
        imgSwitch = findViewById(R.id.imgSwitch)
        line = findViewById(com.alipay.mobile.antui.R.id.line)
        tvTitle = findViewById(R.id.tvTitle)
        // Without attrs, for example when built in code, the title stays empty, the state stays
        // closed and the divider keeps its layout default until the setters are called.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.NavigationSwitchView)
            // The indexes are positions in the NavigationSwitchView styleable array, so they must
            // follow its declared attribute order: 0 is open, 1 is title and 2 is show line.
            leftTitle = typedArray.getString(1)
            isOpen = typedArray.getBoolean(0, false)
            isShowLine = typedArray.getBoolean(2, false)
            line.setVisible(isShowLine)
            tvTitle.text = leftTitle
            // isDisable is still false here, so this always draws the initial open or closed
            // image.
            setOpen(isOpen)
            typedArray.recycle()
        }
        // The click handler is attached whether or not attrs were given.
        initListener()
    }

    private fun initListener() {
        imgSwitch.setOnClickListener {
            isOpen = !isOpen
            setOpen(isOpen)
            // Only a user click reaches the callback, after the image is updated; programmatic
            // setOpen calls never invoke it.
            listener?.invoke(isOpen)
        }
    }

    private fun setDrawable(drawable: Drawable?) {
        imgSwitch.setImageDrawable(drawable)
    }

    fun isOpen(): Boolean {
        return isOpen
    }


    fun setBusinessType(businessType: Int) {
        this.businessType = businessType
    }

    /**
     * Disabling blocks clicks and shows the grey title and disabled image whatever the state.
     * Enabling restores the dark title and redraws from the stored isOpen, because setOpen only
     * records state while disabled.
     */
    fun setDisable(disable: Boolean) {
        this.imgSwitch.isClickable = !disable
        this.isDisable = disable
        if (disable) {
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_879099))
            setDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.navi_setting_switch_disable
                )
            )
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_242629))
            if (isOpen) {
                // A businessType of 24 selects navi_setting_switch_open; null or any other value
                // selects the blue open image.
                if (businessType == null || businessType != 24) {
                    setDrawable( //普通蓝色开关
                        ContextCompat.getDrawable(
                            context, R.drawable.navi_setting_switch_blue_open
                        )
                    )
                } else {
                    setDrawable(
                        ContextCompat.getDrawable(
                            context, R.drawable.navi_setting_switch_open
                        )
                    )
                }
            } else {
                setDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.navi_setting_switch_close
                    )
                )
            }
        }
    }

    fun setLeftTitle(title: String) {
        this.tvTitle.text = title
    }

    fun setOnNavigationChangeListener(listener: (open: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * The state is stored before the disabled check, so a change made while disabled appears once
     * setDisable(false) redraws.
     */
    fun setOpen(isOpen: Boolean) {
        this.isOpen = isOpen
        if (isDisable) return
        if (isOpen) {
            if (businessType == null || businessType != 24) {
                setDrawable( //普通蓝色开关
                    ContextCompat.getDrawable(
                        context, R.drawable.navi_setting_switch_blue_open
                    )
                )
            } else {
                setDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.navi_setting_switch_open
                    )
                )
            }
        } else {
            setDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.navi_setting_switch_close
                )
            )
        }
    }

}
