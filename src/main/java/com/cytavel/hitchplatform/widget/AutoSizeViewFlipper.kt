package com.cytavel.hitchplatform.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout

/**
 * Shows the views of an adapter one at a time. Once started it moves to the next item every flip
 * interval, playing the in animator on the incoming view and the out animator on the outgoing one;
 * with wrap_content its height follows the view on show. A single item does not flip.
 */
class AutoSizeViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var adapter: BaseAdapter? = null
    private var inAnimator: Animator? = null
    private var outAnimator: Animator? = null
    private var flipInterval = 3000L
    private var autoStart = false
    private var current = 0
    private var flipping = false

    private val observer = object : DataSetObserver() {
        override fun onChanged() = reload()

        override fun onInvalidated() = reload()
    }

    private val flipTask = object : Runnable {
        override fun run() {
            showNext()
            postDelayed(this, flipInterval)
        }
    }

    fun setAdapter(adapter: BaseAdapter?) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        reload()
    }

    fun setInAnimation(animator: Animator?) {
        inAnimator = animator
    }

    fun setOutAnimation(animator: Animator?) {
        outAnimator = animator
    }

    /** [interval] in milliseconds; a running flipper keeps going at the new pace. */
    fun setFlipInterval(interval: Int) {
        flipInterval = interval.toLong()
        if (flipping) {
            stopFlipping()
            updateFlipping()
        }
    }

    /** With auto start the flipper runs whenever it is attached and has more than one item. */
    fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
        updateFlipping()
    }

    private fun reload() {
        removeAllViews()
        val adapter = adapter
        val count = adapter?.count ?: 0
        if (current >= count) {
            current = 0
        }
        if (adapter != null && count > 0) {
            addView(adapter.getView(current, null, this))
        }
        updateFlipping()
    }

    private fun showNext() {
        val adapter = adapter ?: return
        if (adapter.count <= 1) {
            return
        }
        val old: View? = getChildAt(childCount - 1)
        current = (current + 1) % adapter.count
        val next = adapter.getView(current, null, this)
        addView(next)
        inAnimator?.clone()?.apply {
            setTarget(next)
            start()
        }
        if (old != null) {
            val out = outAnimator?.clone()
            if (out == null) {
                removeView(old)
            } else {
                out.setTarget(old)
                out.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeView(old)
                    }
                })
                out.start()
            }
        }
    }

    private fun updateFlipping() {
        val shouldFlip = autoStart && isAttachedToWindow && (adapter?.count ?: 0) > 1
        if (shouldFlip && !flipping) {
            flipping = true
            postDelayed(flipTask, flipInterval)
        } else if (!shouldFlip && flipping) {
            stopFlipping()
        }
    }

    private fun stopFlipping() {
        flipping = false
        removeCallbacks(flipTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateFlipping()
    }

    override fun onDetachedFromWindow() {
        stopFlipping()
        super.onDetachedFromWindow()
    }
}
