/*
 * Inflates a search header made of an arrow icon, a hint text and a search button, and forwards
 * their taps to a single Callback. The arrow's meaning depends on arrowState: in the back state a
 * tap calls onClickBack, and otherwise it calls onClickDown. setArrowState rotates the icon to
 * match the state. The hint and the button both call onClickSearch, each passing its own constant
 * so the receiver can tell them apart.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * 搜索 view
 */
class HitchNewSwitchSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at 0, which equals ARROW_STATE_BACK, so the header is in the back state before any
     * setArrowState call.
     */
    private var arrowState = 0

    private var callback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_new_pax_search_header, this)
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            if (arrowState == ARROW_STATE_BACK) {
                callback?.onClickBack()
            } else {
                callback?.onClickDown()
            }
        }
        findViewById<TextView>(R.id.tvSearchHint).setOnClickListener {
            callback?.onClickSearch(CLICK_SEARCH_BY_SEARCH_HINT)
        }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            callback?.onClickSearch(CLICK_SEARCH_BY_SEARCH_BTN)
        }
    }

    /**
     * 设置箭头状态
     */
    fun setArrowState(arrowState: Int) {
        // An unchanged state skips both the animation and the assignment, so a first call with
        // ARROW_STATE_BACK does nothing.
        if (this.arrowState == arrowState) {
            return
        }

        // The back state rotates the icon to 90 degrees and any other value rotates it to 0. The
        // rotation is queued while arrowState updates immediately, so clicks see the new state
        // before the animation begins.
        post(
            if (arrowState == ARROW_STATE_BACK) {
                Runnable {
                    findViewById<ImageView>(R.id.ivArrow).animate().rotation(90f).start()
                }
            } else {
                Runnable {
                    findViewById<ImageView>(R.id.ivArrow).animate().rotation(0f).start()
                }
            }
        )

        this.arrowState = arrowState
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    companion object {
        /**
         * 内部点击
         */
        const val CLICK_SEARCH_BY_SEARCH_HINT = 0

        /**
         * 来自搜索按钮
         */
        const val CLICK_SEARCH_BY_SEARCH_BTN = 1

        /**
         * 返回 箭头状态
         */
        const val ARROW_STATE_BACK = 0

        /**
         * 下拉 箭头状态
         */
        const val ARROW_STATE_DOWN = 1
    }

    interface Callback {
        /**
         * 点击返回
         */
        fun onClickBack()

        /**
         * 点击下拉
         */
        fun onClickDown()

        /**
         * 点击搜索
         */
        fun onClickSearch(clickType: Int)
    }
}
