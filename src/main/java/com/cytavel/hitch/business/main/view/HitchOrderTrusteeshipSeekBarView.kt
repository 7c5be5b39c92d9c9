/*
 * A RelativeLayout wrapping a seek bar whose raw progress is shifted by min, so the bar runs from
 * 0 to max-min while shown values run from min to max. Each progress change shows the value with a
 * unit, reports a tip level through tipCallback based on where the value sits in the range, and
 * reports through callback whether the value differs from the one given to initAttributeAttr. Call
 * initAttributeAttr before use: until then the type is WAY_DEGREE, min is 0 and defaultValue is
 * null, so callback always reports true.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.cytavel.ads.ext.getDrawableRef
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import kotlinx.android.synthetic.main.hitch_driver_order_trusteeship_seekbar.view.*
import kotlin.math.max

class HitchOrderTrusteeshipSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Gets SHOW_TYPE_1, 2 or 3 on every progress change; which level a value maps to depends on
     * type.
     */
    var tipCallback: ((Int) -> Unit)? = null
    /**
     * Gets true when the shown value differs from the initial value passed to initAttributeAttr.
     */
    var callback: ((Boolean) -> Unit)? = null
    var type: Int = WAY_DEGREE
    /**
     * Offset added to raw seek bar progress to get the shown value.
     */
    var min: Int = 0
    /**
     * Holds the shown value (raw progress plus min), not the raw bar position.
     */
    var currentProgress: Int? = null
    private var defaultValue: Int? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.hitch_driver_order_trusteeship_seekbar, this
        )

        initListeners()


        // splitTrack only exists from API 21; turning it off draws the track unbroken under the
        // thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar?.splitTrack = false
        }


    }

    private fun initListeners() {
        seekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            private val doubleTap = DoubleTapCheck()
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val unit = if (type == WAY_DEGREE) "%以上" else "公里内"
                val value =progress+min
                tvSeekBarContent?.text = "$value$unit"


                // Upper bound in shown units; for min 1 and max 21 the bar max is 20, so this
                // gives 21.
                val max = (seekBar?.max ?: 0)+min


                when(type){
                    WAY_DEGREE->{
                        when{
                            // Route-match thresholds: 95 and up gives level 1, 71 to 94 gives
                            // level 3, and 70 or less gives level 2.
                            value>=95 ->{
                                tipCallback?.invoke(SHOW_TYPE_1)
                            }

                            value>70 ->{
                                tipCallback?.invoke(SHOW_TYPE_3)
                            }
                            else -> {
                                tipCallback?.invoke(SHOW_TYPE_2)
                            }

                        }
                    }

                    DISTANCE_START_POINT->{
                        when{
                            // The low cutoff is 10% of the upper bound but at least 1. With upper
                            // bound 21 it is 2.1, so values up to 2 give level 1, values of 15.75
                            // or more (16 to 21) give level 2, and 3 to 15 give level 3.
                            value <= max(max*0.1,1.toDouble()) ->{
                                tipCallback?.invoke(SHOW_TYPE_1)
                            }

                            value >= max*0.75 ->{
                                tipCallback?.invoke(SHOW_TYPE_2)
                            }
                            else -> {
                                tipCallback?.invoke(SHOW_TYPE_3)
                            }
                        }
                    }

                    // Uses the same cutoffs as the start-point distance branch.
                    DISTANCE_END_POINT->{
                        when{
                            value <= max(max*0.1,1.toDouble()) ->{
                                tipCallback?.invoke(SHOW_TYPE_1)
                            }

                            value >= max*0.75 ->{
                                tipCallback?.invoke(SHOW_TYPE_2)
                            }
                            else -> {
                                tipCallback?.invoke(SHOW_TYPE_3)
                            }
                        }
                    }
                }
                currentProgress = value
                // Compares nullable Ints by value, so a null default never equals a real value.
                callback?.invoke(currentProgress != defaultValue)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                doubleTap.isNotDoubleTap()
            }
        })
    }

    /**
     * The progress argument uses shown units, not raw bar units; the bar gets progress-min.
     */
    fun initAttributeAttr(type: Int = WAY_DEGREE, min: Int = 0, max: Int  = 0, progress: Int  = 0, name: String = "顺路度", index: Int = -1) {
        val unit =   if (type == WAY_DEGREE) {
            seekBar?.progressDrawable = getDrawableRef(R.drawable.hitch_layout_order_trusteeship_percent_progress_bg_behind)
            "%以上"
        } else {
            seekBar?.progressDrawable = getDrawableRef(R.drawable.hitch_layout_order_trusteeship_percent_progress_bg_front)
            "公里内"
        }

        tvSeekBarTitle?.text =name

        if (type == WAY_DEGREE) {
            tvSeekBarStart?.text = "更多订单"
            tvSeekBarEnd?.text = "更顺路"
        } else {
            // Distance types label the bar ends with the numeric min and max plus a distance unit.
            tvSeekBarStart?.text = "$min"+(if (type == WAY_DEGREE) "%" else "公里")
            tvSeekBarEnd?.text = "$max"+(if (type == WAY_DEGREE) "%" else "公里")
        }


        // min and type are set before the bar's max and progress, so any listener call those
        // setters trigger uses the new offset and thresholds.
        this.min = min
        this.type = type
        seekBar?.max = max-min
        seekBar?.progress = progress-min
        this@HitchOrderTrusteeshipSeekBarView.currentProgress = progress
        defaultValue = progress
        // Text is set directly because the listener fires only when the raw progress actually
        // changes.
        tvSeekBarContent?.text = "$progress$unit"
        if(index == 1) {//index=1 时设置顶部间距为16dp
            (topView as? LinearLayout)?.run {
                (layoutParams as LinearLayout.LayoutParams).topMargin = 16.dpToPxInt()
                // Assigning the same params back makes the view lay out again with the new margin.
                layoutParams = layoutParams
            }
        }
    }


    companion object {
        /**
         * Type codes choose the unit, the drawable and the tip thresholds.
         */
        const val WAY_DEGREE = 1 //顺路度
        const val DISTANCE_START_POINT = 2 //起点距离
        const val DISTANCE_END_POINT = 3 //终点距离

        /**
         * Tip levels passed to tipCallback; see the per-type cutoffs in the listener.
         */
        const val SHOW_TYPE_1 = 1
        const val SHOW_TYPE_2 = 2
        const val SHOW_TYPE_3 = 3
    }



}
