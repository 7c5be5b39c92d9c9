package com.cytavel.hitch.business.widget.hitchsnackbar

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The bar that [HitchSnackBar] attaches: an icon, a title and message, and an action (text or
 * icon). A bar in LENGTH_SHORT mode removes itself after the duration; LENGTH_INDEFINITE stays
 * until dismissed.
 */
class SnackView(private val activity: Activity) : LinearLayout(activity) {

    private val iconView = ImageView(activity)
    private val titleView = TextView(activity)
    private val messageView = TextView(activity)
    private val actionView = TextView(activity)
    private val actionIconView = ImageView(activity)
    private var params: HitchSnackBar.Params? = null

    var layoutGravity: Int = Gravity.TOP
        private set

    private val autoDismiss = Runnable { dismiss() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val texts = LinearLayout(activity).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(messageView)
        }
        addView(iconView)
        addView(texts, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        addView(actionView)
        addView(actionIconView)
    }

    fun setParams(params: HitchSnackBar.Params) {
        this.params = params
        layoutGravity = params.layoutGravity
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, params.layoutGravity)
        if (params.backgroundColor != 0) setBackgroundColor(params.backgroundColor)
        bindImage(iconView, params.iconResId)
        bindText(titleView, params.title, params.titleColor)
        bindText(messageView, params.message, params.messageColor)
        bindText(actionView, params.action, params.actionColor)
        bindImage(actionIconView, params.actionIcon)
        actionView.setOnClickListener { params.onActionClickListener?.onClick() }
        actionIconView.setOnClickListener { params.onActionClickListener?.onClick() }
        setOnClickListener { params.onBarActionClickListener?.onClick() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(autoDismiss)
        if (params?.showMode != HitchSnackBar.LENGTH_INDEFINITE) {
            postDelayed(autoDismiss, params?.duration ?: 0L)
        }
    }

    /** Plays a short pulse on the icon. */
    fun startIconAnimate() {
        if (iconView.visibility != View.VISIBLE) return
        iconView.startAnimation(ScaleAnimation(1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 300L
            repeatCount = 1
            repeatMode = Animation.REVERSE
        })
    }

    /** Removes the bar, then runs the bar's own dismiss callback and the given action. */
    fun dismiss(action: (() -> Unit)? = null) {
        removeCallbacks(autoDismiss)
        (parent as? ViewGroup)?.removeView(this)
        params?.dismissaction?.invoke()
        action?.invoke()
    }

    private fun bindText(view: TextView, text: CharSequence?, colorRes: Int) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (colorRes != 0) view.setTextColor(ContextCompat.getColor(activity, colorRes))
    }

    private fun bindImage(view: ImageView, resId: Int) {
        if (resId != 0) view.setImageResource(resId)
        view.visibility = if (resId != 0) View.VISIBLE else View.GONE
    }
}
