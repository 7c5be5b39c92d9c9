/*
 * Custom snackbar shown inside an activity's window. Builder setters fill a Params object.
 * Builder.show then creates a HitchSnackBar, whose init builds a SnackView from those params, and
 * attaches it. Where the view goes depends on its gravity. It is attached only once, so later show
 * calls on the same bar only replay the icon animation when asked. dismiss passes its callback on
 * to the SnackView.
 */
package com.cytavel.hitch.business.widget.hitchsnackbar

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * 自定义SnackBar
 *
 */
class HitchSnackBar(var context: Activity, var params: Params) {

    /**
     * Created in init, so it is not null after construction.
     */
    private var snackView: SnackView? = null

    companion object {
        const val LENGTH_INDEFINITE = -2
        const val LENGTH_SHORT = -1
    }

    init {
        // The view is built and given its params when the bar is constructed, before any show
        // call.
        snackView = SnackView(context)
        snackView?.setParams(params)
    }

    /**
     * The callback goes to SnackView.dismiss and is separate from Params.dismissaction, which is
     * set through the Builder.
     */
    fun dismiss(action: (() -> Unit)? = null) {
        snackView?.dismiss(action)
    }

    fun show(startAnimation: Boolean, parent: ViewGroup? = null) {
        snackView?.also {
            with(context.window.decorView as ViewGroup) {
                // Without a given parent, the activity's content view is used; it is looked up
                // even when the view goes into the decor view.
                val tempParent = parent ?: findViewById<View>(android.R.id.content) as ViewGroup
                // Adding only when detached lets show run again just to rerun the animation.
                // Adding a view that already has a parent throws IllegalStateException.
                if (it.parent == null) {
                    // Bottom-gravity views go into the given parent or the content view; others,
                    // including the default TOP, go straight into the decor view.
                    if (it.layoutGravity == Gravity.BOTTOM) {
                        tempParent.addView(it)
                    } else {
                        this.addView(it)
                    }
                }
                if (startAnimation) {
                    it.startIconAnimate()
                }
            }
        }
    }

    /**
     * Collects settings into a single Params; each show call builds a new HitchSnackBar and
     * SnackView from that same Params instance.
     */
    class Builder(var context: Activity) {

        private val params = Params()

        fun setAction(resId: Int, onActionClickListener: OnActionClickListener): Builder {
            // The string resource is resolved at call time through the activity.
            params.action = context.getString(resId)
            params.onActionClickListener = onActionClickListener
            return this
        }

        fun setAction(action: String, onActionClickListener: OnActionClickListener): Builder {
            params.action = action
            params.onActionClickListener = onActionClickListener
            return this
        }

        fun setActionColor(color: Int): Builder {
            params.actionColor = color
            return this
        }

        fun setActionIcon(actionIcon: Int): Builder {
            params.actionIcon = actionIcon
            return this
        }

        /**
         * Sets the icon and listener but leaves the action text unset.
         */
        fun setActionWithIcon(actionIcon: Int, onActionClickListener: OnActionClickListener): Builder {
            setActionIcon(actionIcon)
            params.onActionClickListener = onActionClickListener
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            params.backgroundColor = color
            return this
        }

        /**
         * @param onActionClickListener 条目点击事件
         * @param dismiss 消失事件
         */
        fun setBarAction(onActionClickListener: OnActionClickListener, dismiss: (() -> Unit)? = null): Builder {
            // Kept in fields apart from those setAction fills, so both listeners can be set at
            // once.
            params.onBarActionClickListener = onActionClickListener
            params.dismissaction = dismiss
            return this
        }

        fun setDuration(duration: Long): Builder {
            params.duration = duration
            return this
        }

        fun setIcon(iconResId: Int): Builder {
            params.iconResId = iconResId
            return this
        }

        fun setLayoutGravity(gravity: Int): Builder {
            params.layoutGravity = gravity
            return this
        }

        fun setLayoutId(layoutId: Int): Builder {
            params.layoutId = layoutId
            return this
        }

        fun setMessage(resId: Int): Builder {
            params.message = context.getString(resId)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            params.message = message
            return this
        }

        fun setMessageColor(color: Int): Builder {
            params.messageColor = color
            return this
        }

        fun setShowMode(showMode: Int): Builder {
            params.showMode = showMode
            return this
        }

        fun setTitle(resId: Int): Builder {
            params.title = context.getString(resId)
            return this
        }

        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        fun setTitleColor(color: Int): Builder {
            params.titleColor = color
            return this
        }

        fun show(startAnimation: Boolean = false, parent: ViewGroup? = null): HitchSnackBar {
            val bar = create()
            bar.show(startAnimation, parent)
            return bar
        }

        private fun create(): HitchSnackBar {
            return HitchSnackBar(context, params)
        }
    }

    interface OnActionClickListener {
        fun onClick()
    }

    /**
     * Defaults apply when a Builder setter is not called: 2000 for duration, Gravity.TOP for
     * layoutGravity and -1 for showMode.
     */
    class Params {

        var action: String? = null
        var actionColor: Int = 0
        var actionIcon: Int = 0
        var backgroundColor: Int = 0
        var dismissaction: (() -> Unit)? = null
        var duration: Long = 2000
        var iconResId: Int = 0
        var layoutGravity: Int = Gravity.TOP
        var layoutId: Int = 0
        var message: CharSequence? = null
        var messageColor: Int = 0
        var onActionClickListener: OnActionClickListener? = null
        var onBarActionClickListener: OnActionClickListener? = null
        var showMode: Int = -1
        var title: String? = null
        var titleColor: Int = 0
    }
}
